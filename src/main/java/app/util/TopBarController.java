package app.util;

import android.app.Activity;
import android.view.View;

/**
 * Shows or hides a screen's top bar (hidden while a video plays fullscreen).
 */
public class TopBarController {
    public final Activity activity;
    public final View topBar;

    public TopBarController(Activity activity, View topBar) {
        this.activity = activity;
        this.topBar = topBar;
    }

    public void show() {
        topBar.setVisibility(View.VISIBLE);
    }

    /**
     * GONE, not INVISIBLE, so the bar gives up its space to the content below it, such as a
     * fullscreen video.
     */
    public void hide() {
        topBar.setVisibility(View.GONE);
    }
}
