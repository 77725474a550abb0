package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * The screens' builder of a browser custom tab (close icon, start and exit animations), over androidx.browser's
 * CustomTabsIntent.Builder; CustomTabLauncher opens what it builds.
 */
public class CustomTabsConfig {

    /**
     * Each setter forwards to the androidx builder and returns this, so calls chain. Start
     * animations run when the tab opens and exit animations when it closes.
     */
    public static class CustomTabsBuilder {
        private final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        public CustomTabsBuilder setCloseButtonIcon(Bitmap icon) {
            builder.setCloseButtonIcon(icon);
            return this;
        }

        public CustomTabsBuilder setStartAnimations(Context context, int enterResId, int exitResId) {
            builder.setStartAnimations(context, enterResId, exitResId);
            return this;
        }

        public CustomTabsBuilder setExitAnimations(Context context, int enterResId, int exitResId) {
            builder.setExitAnimations(context, enterResId, exitResId);
            return this;
        }

        public CustomTabsIntent build() {
            return builder.build();
        }
    }
}
