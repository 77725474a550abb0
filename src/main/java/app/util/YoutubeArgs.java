package app.util;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Arguments of the YouTube player destination (graph nav_youtube): "youtubeId", and
 * "asChildFragment", set when the player is shown inside another screen, which hides its top bar.
 */
public class YoutubeArgs {

    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public static YoutubeArgs fromBundle(Bundle bundle) {
        YoutubeArgs args = new YoutubeArgs();
        // This is set before any read so that the bundle unparcels its values with this app's
        // classes.
        bundle.setClassLoader(YoutubeArgs.class.getClassLoader());
        args.arguments.put("youtubeId", bundle.containsKey("youtubeId") ? bundle.getString("youtubeId") : null);
        // A missing flag is stored as false, never null, so the unboxing in isHideTopBar cannot
        // fail.
        args.arguments.put("asChildFragment", bundle.containsKey("asChildFragment") && bundle.getBoolean("asChildFragment"));
        return args;
    }

    public String getVideoId() {
        return (String) arguments.get("youtubeId");
    }

    public boolean isHideTopBar() {
        return (boolean) arguments.get("asChildFragment");
    }
}
