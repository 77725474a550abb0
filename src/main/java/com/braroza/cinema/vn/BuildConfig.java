package com.braroza.cinema.vn;

/**
 * Build constants of this variant, as the build of an Android app generates them.
 */
public final class BuildConfig {
    public static final Boolean DEBUG = Boolean.TRUE;
}
