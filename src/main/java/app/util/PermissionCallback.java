package app.util;

/**
 * Answer of a permission rationale dialog: go on to ask for the permission, or give up.
 */
public interface PermissionCallback {
    /**
     * The user accepted the rationale. PermissionHelper then asks the system for the permission.
     */
    void onGranted();

    /**
     * The user declined the rationale. PermissionHelper then reports the permission as denied or
     * rejected.
     */
    void cancel();
}
