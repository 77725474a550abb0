package app.util;

import android.os.Bundle;

import java.util.HashMap;

/**
 * The argument of the gift theme detail: the theme id ("giftTypeDetailId") the gift home and the
 * category list put.
 */
public class GiftThemeDetailFragmentArgs {
    public final HashMap arguments = new HashMap();

    /**
     * A missing giftTypeDetailId key or a null value throws IllegalArgumentException.
     */
    public static GiftThemeDetailFragmentArgs fromBundle(Bundle bundle) {
        GiftThemeDetailFragmentArgs args = new GiftThemeDetailFragmentArgs();
        // The loader is set before reading, as in the other argument classes, so bundle contents
        // unparcel with the app's class loader.
        bundle.setClassLoader(GiftThemeDetailFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("giftTypeDetailId")) {
            throw new IllegalArgumentException("Required argument \"giftTypeDetailId\" is missing and does not have an android:defaultValue");
        }
        // A key holding something other than a String also reads as null and is rejected below.
        String themeId = bundle.getString("giftTypeDetailId");
        if (themeId == null) {
            throw new IllegalArgumentException("Argument \"giftTypeDetailId\" is marked as non-null but was passed a null value.");
        }
        args.arguments.put("giftTypeDetailId", themeId);
        return args;
    }

    public String getThemeId() {
        // This is never null on an instance built by fromBundle.
        return (String) arguments.get("giftTypeDetailId");
    }
}
