/*
 * Runs a full-screen CameraView that captures one picture, writes its bytes to a file path and
 * returns that path to the caller as an activity result. onCreate restores flash index, grid flag
 * and lens facing from UserSession preferences and registers a listener: onCameraOpened re-applies
 * those settings through applyCameraOptions, and onPictureTaken writes the file and finishes. The
 * flash, grid and switch-camera taps change a setting and store it under the same preference keys.
 * displayMode (0 camera, 1 preview) survives recreation and is handed to PermissionHelper in
 * onStart, while setDisplayMode swaps the visible controls and opens or closes the camera only
 * when the needed permission is granted.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.PermissionHelper;
import app.util.PermissionCallback;
import app.util.UserSession;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.braroza.cinema.vn.R;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class CameraActivity extends BaseFragmentActivity implements View.OnClickListener {
    public CameraView        cameraView;
    public ImageView         takePictureButton;
    public ImageView         flashButton;
    public ImageView         switchCameraButton;
    public ImageView         gridButton;
    public TextView          okButton;
    public TextView          retryButton;
    public ImageView         previewImage;
    public String            imagePath        = "";
    /**
     * Index into both flashModes and flashIcons. It is restored straight from preferences and
     * passed to get() on those lists, so it must stay within 0..2.
     */
    public int               flashIndex       = 0;
    public Facing            facing           = Facing.BACK;
    public boolean           gridEnabled      = false;
    /**
     * Set in capturePicture and cleared in onPictureTaken. While it is true, capture taps and
     * camera switching are ignored.
     */
    public boolean           capturing;

    public int               displayMode      = 0;    // 0: Camera. 1: Preview.

    /**
     * Parallel lists: the same index gives a flash mode and its icon, with 0 as OFF, 1 as ON and 2
     * as AUTO.
     */
    public List<Flash> flashModes      = Arrays.asList(Flash.OFF, Flash.ON, Flash.AUTO);
    public List<Integer> flashIcons     = Arrays.asList(R.drawable.vector_ic_flash_off, R.drawable.vector_ic_flash_on, R.drawable.vector_ic_flash_auto);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_picture:
                // On API 18 and lower the tap goes through
                // PermissionHelper.requestCameraPermissions. Newer versions capture right away.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    PermissionHelper.requestCameraPermissions(this);
                } else {
                    capturePicture();
                }

                break;
            case R.id.flash:
                // Camera options stay null until the camera has opened, so there is nothing yet to
                // check support against.
                if (cameraView.getCameraOptions() == null) break;
                for (int i = 0; i < flashIcons.size(); i++) {

                    // Tries the following modes in turn, wrapping with modulo, and takes the first
                    // one the camera supports. Example: flashIndex 2 (AUTO) with OFF and ON
                    // supported gives (2+1)%3=0, so OFF. If only OFF is supported and OFF is
                    // current, delta 3 gives (0+3)%3=0 and OFF is picked again.
                    int delta = i + 1; // Add one to loop from the NEXT element.
                    if (cameraView.getCameraOptions().getSupportedFlash().contains(flashModes.get((flashIndex + delta) % flashModes.size()))) {
                        // The assignment inside the get() updates flashIndex first, so the icon,
                        // the stored preference and setFlash all use the new index.
                        flashButton.setImageResource(flashIcons.get(flashIndex = ((flashIndex + delta) % flashModes.size())));
                        UserSession.putInt("KEY_CAMERA_FLASH", flashIndex, "common_preference_name");
                        cameraView.setFlash(flashModes.get(flashIndex));

                        break;
                    }
                }
                break;

            case R.id.grid:
                // Toggles the grid, stores the new flag and updates the icon to match the flag.
                gridEnabled = !gridEnabled;
                if (gridEnabled) {
                    cameraView.setGrid(Grid.DRAW_3X3);
                } else {
                    cameraView.setGrid(Grid.OFF);
                }
                UserSession.putBoolean("KEY_CAMERA_GRID", gridEnabled, "common_preference_name");
                gridButton.setImageResource(gridEnabled ? R.drawable.vector_ic_grid_on : R.drawable.vector_ic_grid_off);
                break;

            case R.id.switch_camera:
                // Ignored during a capture or before the camera has opened. When the other lens is
                // not supported, neither facing nor the preference changes.
                if (capturing || cameraView.getCameraOptions() == null) return;
                Facing newFacing = (facing == Facing.BACK) ? Facing.FRONT : Facing.BACK;
                if (cameraView.getCameraOptions().getSupportedFacing().contains(newFacing)) {
                    cameraView.setFacing(newFacing);
                    facing = newFacing;

                    // Stored as 0 for BACK and 1 for FRONT. onCreate reads 0 as BACK and any other
                    // value as FRONT.
                    int value = (facing == Facing.BACK) ? 0 : 1;
                    UserSession.putInt("KEY_CAMERA_BACK", value, "common_preference_name");
                }

                break;

            // Returns imagePath exactly as stored, under the same extra keys that onPictureTaken
            // uses.
            case R.id.ok: {
                Intent intent = new Intent();
                intent.putExtra("result_tag", "CameraActivity");
                intent.putExtra("CameraActivity.ext_image_path", imagePath);
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
            }

            case R.id.retry:
                // Goes back to camera mode. Without camera permission the activity finishes
                // instead.
                setDisplayMode(0);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Bind view.
        setContentView(R.layout.activity_camera);
        cameraView = (CameraView) findViewById(R.id.cameraView);
        takePictureButton = (ImageView) findViewById(R.id.take_picture);
        flashButton = (ImageView) findViewById(R.id.flash);
        switchCameraButton = (ImageView) findViewById(R.id.switch_camera);
        gridButton = (ImageView) findViewById(R.id.grid);
        okButton = (TextView) findViewById(R.id.ok);
        retryButton = (TextView) findViewById(R.id.retry);
        previewImage = (ImageView) findViewById(R.id.preview);

        // Setup
        takePictureButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        gridButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // The stored index is used without a range check, both for the icon below and later in
        // applyCameraOptions.
        flashIndex = UserSession.getInt("KEY_CAMERA_FLASH", "common_preference_name");

        gridEnabled = UserSession.getBoolean("KEY_CAMERA_GRID", "common_preference_name");

        int selectBackFront = UserSession.getInt("KEY_CAMERA_BACK", "common_preference_name");
        facing = (selectBackFront == 0) ? Facing.BACK : Facing.FRONT;
        cameraView.setFacing(facing);

        flashButton.setImageResource(flashIcons.get(flashIndex));
        gridButton.setImageResource(gridEnabled ? R.drawable.vector_ic_grid_on : R.drawable.vector_ic_grid_off);

        // Registered before imagePath is resolved further down. The file is written to whatever
        // imagePath holds when a picture arrives.
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                byte[] input = result.getData();
                // Cleared before the write, so a failed write still lets the user tap capture
                // again.
                capturing = false;

                try {
                    // The FileOutputStream replaces any existing file at imagePath with the
                    // picture bytes.
                    File file = new File(imagePath);
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(input);
                    fos.close();

                    // Transfer the file path out to the caller.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result_tag", "CameraActivity");
                    // Returns the absolute path of the written file. The ok button returns
                    // imagePath as stored instead.
                    resultIntent.putExtra("CameraActivity.ext_image_path", file.getAbsolutePath());
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();

                } catch (Exception e) {
                    // On any failure the user sees a toast and the activity stays open.
                    AppUtils.showShortToast(R.string.error_message);
                }
            }

            @Override
            public void onCameraOpened(CameraOptions cameraOptions) {
                // Flash, grid and tap-to-focus depend on CameraOptions, which only exist once the
                // camera is open, so they are applied here.
                applyCameraOptions();
            }
        });

        // The caller can choose the destination through the same extra key that carries the
        // result. A missing or empty value falls back to a "photo" file in the screenshot
        // directory.
        imagePath = getIntent().getStringExtra("CameraActivity.ext_image_path");
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = AppUtils.getScreenshotDirectory() + "/photo";
        }

        if (savedInstanceState != null) {
            // The restored mode reaches PermissionHelper through onStart, which runs after this
            // method.
            displayMode = savedInstanceState.getInt("CameraActivity.display_mode", 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so permissions are checked
        // again each time.
        PermissionHelper.checkStartPermissions(this, displayMode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("CameraActivity.display_mode", displayMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The camera is released while paused. It is reopened through open() in setDisplayMode(0)
        // or capturePicture.
        cameraView.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cameraView.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant and denial handling is delegated to PermissionHelper, which gets this activity and
        // the request code.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    public void capturePicture() {
        // A second tap while a picture is in progress is dropped.
        if (capturing) return;

        capturing = true;
        boolean opened = cameraView.isOpened();
        // With the camera open the picture is taken and onPictureTaken clears capturing; with it
        // closed, capturing is cleared and the camera is opened.
        if (opened) {
            cameraView.takePicture();
        } else {
            // A tap on a closed camera does not queue a capture. It only opens the camera, and the
            // user must tap again.
            capturing = false;
            cameraView.open();
        }
    }

    public void applyCameraOptions() {

        CameraOptions options = cameraView.getCameraOptions();
        if (options == null) {
            return;
        }
        // If the stored mode is unsupported, the icon shows OFF but flashIndex stays as it is and
        // setFlash is not called. Example: stored 1 (ON) on a lens without flash shows the OFF
        // icon while flashIndex remains 1.
        if (options.getSupportedFlash().contains(flashModes.get(flashIndex))) {
            flashButton.setImageResource(flashIcons.get(flashIndex));
            cameraView.setFlash(flashModes.get(flashIndex));
        } else {
            flashButton.setImageResource(flashIcons.get(0)); // OFF
        }

        // This only turns the grid on. When gridEnabled is false the view keeps its current grid
        // setting.
        if (gridEnabled) {
            cameraView.setGrid(Grid.DRAW_3X3);
        }

        // A tap is mapped to autofocus only when the camera supports it. Otherwise taps do
        // nothing.
        if (options.isAutoFocusSupported()) {
            cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
        } else {
            cameraView.mapGesture(Gesture.TAP, GestureAction.NONE);
        }
    }

    /**
     * Both permission outcomes simply close the activity.
     */
    public void onPermissionRejected() {
        finish();
    }

    public void onPermissionDenied() {
        finish();
    }

    /**
     * The rationale dialog gets the callback so the permission flow can continue from the dialog.
     */
    public void showStoragePermissionRationale(final PermissionCallback rationale) {
        Dialog dialog = AppUtils.createPermissionRationaleDialog(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, rationale,this, true);
        dialog.show();
    }

    public void showWriteStoragePermissionDialog() {
        Dialog dialog = AppUtils.createPermissionDeniedDialog(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, CameraActivity.this, true);
        dialog.show();
    }

    public void showCameraPermissionRationale(final PermissionCallback rationale) {
        Dialog dialog = AppUtils.createPermissionRationaleDialog(Manifest.permission.CAMERA,
                rationale, CameraActivity.this, true);
        dialog.show();
    }

    public void showCameraPermissionDialog() {
        Dialog dialog = AppUtils.createPermissionDeniedDialog(Manifest.permission.CAMERA, CameraActivity.this, true);
        dialog.show();
    }

    /**
     * Mode 1 needs write-storage permission and shows the preview, while any other value is
     * treated as camera mode and needs camera permission. A missing permission finishes the
     * activity, but displayMode is still assigned at the end.
     */
    public void setDisplayMode(int mode) {
        if (mode == 1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                flashButton.setVisibility(View.GONE);
                takePictureButton.setVisibility(View.GONE);
                switchCameraButton.setVisibility(View.GONE);
                cameraView.setVisibility(View.GONE);
                gridButton.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.VISIBLE);

                // Decodes the file at imagePath for the preview, then closes the camera because
                // the preview hides it.
                Bitmap bitmap = ImageLoader.decodeFile(imagePath);
                previewImage.setImageBitmap(bitmap);
                cameraView.close();
            } else {
                finish();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                flashButton.setVisibility(View.VISIBLE);
                takePictureButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.VISIBLE);
                gridButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                previewImage.setVisibility(View.GONE);

                cameraView.open();
            } else {
                finish();
            }
        }
        displayMode = mode;
    }
}
