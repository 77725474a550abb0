/*
 * Lets the user rotate and crop a photo, then returns the path of the saved crop to the caller.
 * onCreate reads the source either as an intent data URI or as a path extra. SaveImageTask decodes
 * it on a pool thread and posts messages 3, 4 and 1 to show progress, hide it and hand over the
 * bitmap. The crop button cuts the bitmap on the main thread, writes it on a plain thread and
 * then, back on the main thread, sets a RESULT_OK intent with the output path and finishes.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppUtils;
import app.util.ImageLoader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braroza.cinema.vn.R;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CropPhotoActivity extends BaseFragmentActivity implements View.OnClickListener {
    public CropImageView cropView;
    /**
     * Where the crop is written: taken from an intent extra, or, when that is empty, a file named
     * photo in the screenshot directory.
     */
    public String outputPath = "";
    public String imagePath;
    public Uri imageUri;

    public final void init() {
        ((TextView) findViewById(R.id.txt_top_bar_title)).setText(getString(R.string.edit_photo));
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        findViewById(R.id.btn_top_bar_left).setOnClickListener(this);
        findViewById(R.id.crop).setOnClickListener(this);
        findViewById(R.id.rotate).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        cropView = findViewById(R.id.cropImageView);

    }

    /**
     * A null bitmap from decoding shows an error and closes the screen. Progress dialog changes
     * are skipped once the activity is finishing.
     */
    @Override
    public void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    Bitmap bm = (Bitmap) msg.obj;
                    cropView.setImageBitmap(bm);
                } else {
                    AppUtils.showShortToast(R.string.error_message);
                    finish();
                }
                break;
            case 3:
                if (!isFinishing()) {
                    showProgressDialog(0);
                }
                break;
            case 4:
                if (!isFinishing()) {
                    dismissProgressDialog();
                }
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_bar_left:
            case R.id.btn_right_menu:
            case R.id.cancel:
                finish();
                break;
            case R.id.crop:
                try {
                    // The crop is taken on the main thread and only the save moves off it; an
                    // exception before the thread starts closes the dialog and shows an error.
                    final Bitmap bitmap = cropView.getCroppedBitmap();
                    if (!isFinishing()) {
                        showProgressDialog(0);
                    }

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The worker thread reads outputPath; saved is final so the
                            // main-thread runnable can use it.
                            final boolean saved = ImageLoader.saveBitmap(bitmap, outputPath);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        dismissProgressDialog();
                                    }
                                    if (saved) {
                                        Intent intent = new Intent();
                                        // The result carries the class name as a tag, and the
                                        // output path under the same key that passes the source
                                        // path in.
                                        intent.putExtra("result_tag", CropPhotoActivity.class.getSimpleName());
                                        intent.putExtra("EXT_IMAGE_URI", outputPath);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        AppUtils.showShortToast(R.string.error_message);
                                    }

                                }
                            });
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                    if (!isFinishing()) {
                        dismissProgressDialog();
                    }
                    AppUtils.showShortToast(R.string.error_message);
                }
                break;
            case R.id.rotate:
                // Each tap turns the image a further 90 degrees.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_photo_activity);
        // When a data URI is present, SaveImageTask uses it instead of the path extra.
        imageUri = getIntent().getData();
        imagePath = getIntent().getStringExtra("EXT_IMAGE_URI");
        outputPath = getIntent().getStringExtra("CropPhotoActivity.ext_image_uri");
        if (TextUtils.isEmpty(outputPath)) {
            outputPath = AppUtils.getScreenshotDirectory() + "/" + "photo";
        }
        init();
        // Despite its name, this task loads and decodes the source image.
        SaveImageTask task = new SaveImageTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        public Message msg;

        SaveImageTask() {
            // The message is obtained up front and filled in doInBackground; it stays empty when
            // decoding fails, which message 1 treats as an error.
            msg = handler.obtainMessage(1);
        }

        @Override
        public void onPreExecute() {
            handler.sendEmptyMessage(3);
        }

        @Override
        public Void doInBackground(Void... params) {
            if (imageUri != null) {
                // Below API 29 the URI is decoded directly. From 29 on, the content is first
                // copied through a file descriptor into a temp media file and decoded from there.
                // Any failure leaves msg.obj null.
                if (Build.VERSION.SDK_INT < 29) {
                    msg.obj = ImageLoader.decodeUri(CropPhotoActivity.this, imageUri);
                } else {
                    try {
                        ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(imageUri, "r", null);
                        FileInputStream fis = new FileInputStream(pfd.getFileDescriptor());
                        final File fileImage = AppUtils.getMediaFile("image_uri_temp");
                        FileUtils.copy(fis, new FileOutputStream(fileImage));
                        msg.obj = ImageLoader.decodeFile(fileImage.toString());
                    } catch (Exception e) {
                    }
                }
            } else {
                msg.obj = ImageLoader.decodeFile(imagePath);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // The hide-progress message is queued ahead of the bitmap message, so the dialog
            // closes before the image is set.
            handler.sendEmptyMessage(4);
            handler.sendMessage(msg);
        }
    }
}
