/*
 * Drives MainActivity's runtime-permission flows. Each public entry point checks the permissions
 * and does one of three things: it calls the activity's action directly, hands the activity a
 * rationale dialog built by request(), or calls ActivityCompat.requestPermissions with a request
 * code. The activity must pass its onRequestPermissionsResult here, so that the request code picks
 * the matching action or denial dialog. Location takes two steps: requestLocation leads to
 * requestLocationSettings, and onLocationSettingsResolved leads to requestLocationUpdates. The
 * class keeps no state; the request code is the only link between a request and its result.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.braroza.cinema.vn.ui.MainActivity;

/**
 * Runs MainActivity's permission-gated actions: each one runs at once when its permissions are
 * granted; otherwise a rationale is shown first when the system asks for one, or the permissions
 * are requested and onRequestPermissionsResult runs the action or tells the user it was denied.
 */
public final class LoginLauncher {

    /**
     * These request codes pair each requestPermissions call with its branch in
     * onRequestPermissionsResult, so they must stay distinct; a code not listed here falls to the
     * default case and is ignored.
     */
    private static final int REQUEST_LOCATION = 10;
    private static final int REQUEST_LOCATION_UPDATES = 11;
    private static final int REQUEST_CAMERA = 12;
    private static final int REQUEST_STORAGE = 13;
    private static final int REQUEST_NOTIFICATION = 14;

    /**
     * Both location permissions are requested together; hasPermissions needs every one, while
     * isGranted accepts a result in which either was granted.
     */
    private static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    private static final String[] PERMISSION_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] PERMISSION_NOTIFICATION = {Manifest.permission.POST_NOTIFICATIONS};

    private LoginLauncher() {
    }

    /**
     * Asks for the location (the screens' "find me" buttons).
     */
    public static void launch(MainActivity activity) {
        requestLocation(activity);
    }

    public static void requestLocation(MainActivity activity) {
        if (hasPermissions(activity, PERMISSION_LOCATION)) {
            // Both permissions are already held, so the flow goes straight to the activity's
            // location settings check with no system dialog.
            activity.requestLocationSettings();
        } else if (shouldShowRationale(activity, PERMISSION_LOCATION)) {
            // The rationale dialog receives a callback: accepting it asks the system under
            // REQUEST_LOCATION, and dismissing it feeds a denial through
            // onRequestPermissionsResult.
            activity.showLocationPermissionDialog(request(activity, PERMISSION_LOCATION, REQUEST_LOCATION));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSION_LOCATION, REQUEST_LOCATION);
        }
    }

    /**
     * After the location settings were switched on: start reading the location.
     */
    public static void onLocationSettingsResolved(MainActivity activity) {
        if (hasPermissions(activity, PERMISSION_LOCATION)) {
            activity.requestLocationUpdates();
        } else if (shouldShowRationale(activity, PERMISSION_LOCATION)) {
            // This is the same flow as requestLocation but under REQUEST_LOCATION_UPDATES, so a
            // later grant resumes with requestLocationUpdates instead of the settings check.
            activity.showLocationPermissionDialog(request(activity, PERMISSION_LOCATION, REQUEST_LOCATION_UPDATES));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSION_LOCATION, REQUEST_LOCATION_UPDATES);
        }
    }

    public static void requestCameraPermission(MainActivity activity) {
        if (hasPermissions(activity, PERMISSION_CAMERA)) {
            activity.openCamera();
        } else if (shouldShowRationale(activity, PERMISSION_CAMERA)) {
            activity.showCameraPermissionDialog(request(activity, PERMISSION_CAMERA, REQUEST_CAMERA));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }

    public static void requestStoragePermission(MainActivity activity) {
        if (hasPermissions(activity, PERMISSION_STORAGE)) {
            activity.openGallery();
        } else if (shouldShowRationale(activity, PERMISSION_STORAGE)) {
            activity.showStoragePermissionDialog(request(activity, PERMISSION_STORAGE, REQUEST_STORAGE));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSION_STORAGE, REQUEST_STORAGE);
        }
    }

    /**
     * Unlike the other entry points there is no rationale step before the system request; the
     * rationale check is made only after a denial.
     */
    public static void requestNotificationPermission(MainActivity activity) {
        if (hasPermissions(activity, PERMISSION_NOTIFICATION)) {
            activity.refreshSettings();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSION_NOTIFICATION, REQUEST_NOTIFICATION);
        }
    }

    /**
     * Granted: the action runs. Denied: the "denied" dialog, or for notifications, when the system
     * will not ask again, the prompt to enable them in the settings.
     */
    public static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        // Computed once for whichever case matches; see isGranted for how a result with several
        // permissions counts.
        boolean granted = isGranted(grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (granted) {
                    activity.requestLocationSettings();
                } else {
                    activity.showLocationPermissionDialog();
                }
                break;
            case REQUEST_LOCATION_UPDATES:
                if (granted) {
                    activity.requestLocationUpdates();
                } else {
                    activity.showLocationPermissionDialog();
                }
                break;
            case REQUEST_CAMERA:
                if (granted) {
                    activity.openCamera();
                } else {
                    activity.showCameraPermissionDialog();
                }
                break;
            case REQUEST_STORAGE:
                if (granted) {
                    activity.openGallery();
                } else {
                    activity.showStoragePermissionDialog();
                }
                break;
            case REQUEST_NOTIFICATION:
                if (granted) {
                    activity.refreshSettings();
                } else if (!shouldShowRationale(activity, PERMISSION_NOTIFICATION)) {
                    activity.showNotificationPermissionPrompt();
                } else {
                    activity.showNotificationPermissionDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the rationale dialog's callback. It captures activity, permissions and requestCode,
     * so the eventual result lands in the same switch case as a direct request would.
     */
    private static PermissionCallback request(MainActivity activity, String[] permissions, int requestCode) {
        return new PermissionCallback() {
            @Override
            public void onGranted() {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }

            @Override
            public void cancel() {
                // A one-element denied array makes isGranted return false, so cancelling the
                // rationale runs the same denial branch as refusing the system dialog.
                onRequestPermissionsResult(activity, requestCode, new int[]{PackageManager.PERMISSION_DENIED});
            }
        };
    }

    /**
     * True only if every permission is granted; an empty array returns true.
     */
    static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True if the system asks for a rationale for any one of the permissions.
     */
    static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    static boolean isGranted(int[] grantResults) {
        // An empty array, as delivered when the request was interrupted, counts as denied.
        if (grantResults.length == 0) {
            return false;
        }
        // A single grant is enough: fine location denied and coarse granted gives {DENIED,
        // GRANTED}, which returns true.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
