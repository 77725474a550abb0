/*
 * Loads a native library on first use and exposes its lookup.
 */
package com.braroza.cinema.vn.utils;

public class CgvConfigs {

    static {
        System.loadLibrary("nativeLib");
    }

    public static native String getAPI(int id);
}
