/*
 * Drives the account avatar flow in Robolectric against the server from AppStart.startServer. The
 * gallery test forwards the pick result to MainActivity and runs CropPhotoActivity to its end. It
 * then downloads the account's new image URL and checks that it decodes to a 500 by 500 bitmap.
 * The camera test grants the camera permission, opens CameraActivity from the avatar dialog and
 * taps its buttons while no camera is open. Each test stops the server in finally, so a failed
 * assertion does not leave it running.
 */
package com.braroza.cinema.vn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.braroza.cinema.vn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import app.util.UserSession;
import standin.server.StandInServer;

/** The avatar from the side menu: a photo picked from the gallery, cropped, uploaded to the server. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    @Test
    public void aPickedPhotoIsCroppedAndBecomesTheAccountsAvatarOnTheServer() throws Exception {
        // Started before MainActivity is built and the login runs, since both request data from
        // it.
        StandInServer server = AppStart.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppStart.logIn(AppStart.loginScreen());

            // The avatar's dialog: its first option is the gallery.
            main.findViewById(R.id.account_image).performClick();
            // getLatestDialog returns the most recently shown dialog, so the cast holds only if
            // the avatar tap's dialog was the last one shown.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getListView().performItemClick(null, 0, 0);
            // Robolectric records started activities instead of launching them; this intent later
            // identifies the request in receiveResult.
            Intent pick = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());

            // An 800 by 600 source that is not square, so the 500 by 500 result shows that the
            // crop squared it and scaled it.
            File photo = new File(main.getCacheDir(), "picked.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Delivers RESULT_OK with the file's URI as the gallery's answer to the recorded pick
            // intent.
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            Intent cropIntent = shadowOf(main).getNextStartedActivity();
            // Built from the intent MainActivity started, so the crop screen gets the picked
            // photo's URI.
            CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, cropIntent).setup().get();
            // Waits for the image to load into cropView; tapping crop earlier would have no image
            // to crop.
            AppStart.runUntil(() -> crop.cropView.getDrawable() != null);
            crop.findViewById(R.id.crop).performClick();
            // Waiting for isFinishing makes sure the result code and intent are set before they
            // are read below.
            AppStart.runUntil(crop::isFinishing);
            shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

            // The square crop, scaled to 500 px, is the avatar the server now serves.
            AppStart.runUntil(() -> !UserSession.getAccount().getImageUrl().isEmpty());
            // Read over the network, so the server must still be running here.
            try (InputStream in = new URL(UserSession.getAccount().getImageUrl()).openStream()) {
                Bitmap avatar = BitmapFactory.decodeStream(in);
                assertEquals(500, avatar.getWidth());
                assertEquals(500, avatar.getHeight());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void theCameraChosenForTheAvatarTakesTapsOnItsButtonsBeforeItHasOpened() throws Exception {
        StandInServer server = AppStart.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppStart.logIn(AppStart.loginScreen());
            // Granted before the camera option is tapped, so the permission is already held when
            // it is chosen.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);

            // The avatar's dialog: its second option is the camera.
            main.findViewById(R.id.account_image).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

            // No camera has opened here, as on a device that is still opening it.
            camera.findViewById(R.id.flash).performClick();
            camera.findViewById(R.id.switch_camera).performClick();
            // Passes only if neither tap finishes the activity while no camera has opened.
            assertFalse(camera.isFinishing());
        } finally {
            server.stop();
        }
    }
}
