package app.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.braroza.cinema.vn.ui.CameraActivity;

/**
 * Runs CameraActivity's permission-gated actions: the camera mode and taking a picture need the
 * camera, the preview mode needs the storage. Each runs at once when its permission is granted;
 * otherwise a rationale is shown first when the system asks for one, or the permission is
 * requested and handlePermissionResult runs the action, or closes the screen when it was denied.
 */
public final class PermissionHelper {

    private static final int REQUEST_CAPTURE = 20;
    private static final int REQUEST_CAMERA_MODE = 21;
    private static final int REQUEST_PREVIEW_MODE = 22;

    private static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    private static final String[] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionHelper() {
    }

    /**
     * Takes a picture once the camera permission is granted.
     */
    public static void requestCameraPermissions(CameraActivity activity) {
        if (hasPermissions(activity, PERMISSION_CAMERA)) {
            activity.capturePicture();
        } else if (shouldShowRationale(activity, PERMISSION_CAMERA)) {
            activity.showCameraPermissionRationale(request(activity, PERMISSION_CAMERA, REQUEST_CAPTURE));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSION_CAMERA, REQUEST_CAPTURE);
        }
    }

    /**
     * Shows displayMode (1: preview, needs the storage; else camera, needs the camera) once its
     * permission is granted.
     */
    public static void checkStartPermissions(CameraActivity activity, int displayMode) {
        boolean preview = displayMode == 1;
        String[] permissions = preview ? PERMISSION_STORAGE : PERMISSION_CAMERA;
        int requestCode = preview ? REQUEST_PREVIEW_MODE : REQUEST_CAMERA_MODE;
        if (hasPermissions(activity, permissions)) {
            activity.setDisplayMode(preview ? 1 : 0);
        } else if (shouldShowRationale(activity, permissions)) {
            if (preview) {
                activity.showStoragePermissionRationale(request(activity, permissions, requestCode));
            } else {
                activity.showCameraPermissionRationale(request(activity, permissions, requestCode));
            }
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Granted: the action runs. Denied: the screen closes; when the system will not ask again,
     * the "denied" dialog shows first.
     */
    public static void handlePermissionResult(CameraActivity activity, int requestCode, int[] grantResults) {
        boolean granted = isGranted(grantResults);
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (granted) {
                    activity.capturePicture();
                } else if (!shouldShowRationale(activity, PERMISSION_CAMERA)) {
                    activity.showCameraPermissionDialog();
                } else {
                    activity.onPermissionDenied();
                }
                break;
            case REQUEST_CAMERA_MODE:
                if (granted) {
                    activity.setDisplayMode(0);
                } else if (!shouldShowRationale(activity, PERMISSION_CAMERA)) {
                    activity.showCameraPermissionDialog();
                } else {
                    activity.onPermissionDenied();
                }
                break;
            case REQUEST_PREVIEW_MODE:
                if (granted) {
                    activity.setDisplayMode(1);
                } else if (!shouldShowRationale(activity, PERMISSION_STORAGE)) {
                    activity.showWriteStoragePermissionDialog();
                } else {
                    activity.onPermissionRejected();
                }
                break;
            default:
                break;
        }
    }

    private static PermissionCallback request(CameraActivity activity, String[] permissions, int requestCode) {
        return new PermissionCallback() {
            @Override
            public void onGranted() {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }

            @Override
            public void cancel() {
                if (requestCode == REQUEST_PREVIEW_MODE) {
                    activity.onPermissionRejected();
                } else {
                    activity.onPermissionDenied();
                }
            }
        };
    }

    private static boolean hasPermissions(CameraActivity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean shouldShowRationale(CameraActivity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
