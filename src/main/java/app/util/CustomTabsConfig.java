package app.util;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * A page opened in a browser custom tab: the VIEW intent with the custom-tab extras (close icon,
 * exit animations) and the start animations. CustomTabLauncher opens it.
 */
public class CustomTabsConfig {

    public final Intent intent;
    public final Bundle startAnimationBundle;

    public CustomTabsConfig(Intent intent, Bundle startAnimationBundle) {
        this.intent = intent;
        this.startAnimationBundle = startAnimationBundle;
    }

    public static class CustomTabsBuilder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);
        private Bundle startAnimationBundle;

        public CustomTabsBuilder() {
            // The session extra, even empty, is what marks the intent as a custom-tab request.
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(extras);
        }

        public CustomTabsBuilder setCloseButtonIcon(Bitmap icon) {
            intent.putExtra("android.support.customtabs.extra.CLOSE_BUTTON_ICON", icon);
            return this;
        }

        public CustomTabsBuilder setStartAnimations(Context context, int enterResId, int exitResId) {
            startAnimationBundle = ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle();
            return this;
        }

        public CustomTabsBuilder setExitAnimations(Context context, int enterResId, int exitResId) {
            intent.putExtra("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE",
                    ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle());
            return this;
        }

        public CustomTabsConfig build() {
            return new CustomTabsConfig(intent, startAnimationBundle);
        }
    }
}
