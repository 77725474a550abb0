/*
 * Lets the user crop and rotate a photo, optionally over a frame image, and then hands the saved
 * crop to EditActivity. onCreate reads the ticket, price info, image path and clear-photo flag
 * from the intent, then starts the photo load through PermissionUtils with MSG_IMAGE_LOADED.
 * Background work runs in two AsyncTasks: ImageLoadTask loads the photo or a frame, and
 * SaveCropTask saves the crop. Both report back as messages whose what code selects a branch of
 * handleMessage. The expand/collapse button's selected state doubles as the full-image flag sent
 * to the editor, and selectedFrame carries the frame picker's choice through to that hand-off.
 */
package com.braroza.cinema.vn.ui;

import common.CommonUtils;
import common.CropConfig;
import common.ImageLoader;
import common.ImageRequest;
import common.ImageUtils;
import common.CacheStrategy;
import common.PermissionCallback;
import common.PermissionUtils;
import common.PhotoTicketPriceInfo;
import common.PhotoTicketSummary;
import common.ImageLayoutType;
import common.TicketDetail;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.CropView;

import java.io.File;
import java.net.URL;

public class CropActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Message codes handled in handleMessage: MSG_SHOW_PROGRESS only shows progress, while
     * MSG_CROP_SAVED carries a File and the two LOADED codes carry a Bitmap; a null obj on the
     * last three means the work failed.
     */
    private static final int MSG_SHOW_PROGRESS = 1;
    private static final int MSG_CROP_SAVED = 2;
    private static final int MSG_IMAGE_LOADED = 3;
    private static final int MSG_FRAME_LOADED = 4;

    public ImageView expandCollapseButton;
    public TextView expandCollapseText;
    public CropView cropView;
    public String imagePath;

    public Bitmap croppedBitmap;

    public TicketDetail ticketDetail;
    public SaveCropTask saveCropTask;
    public ImageLoadTask imageLoadTask;
    public PhotoTicketPriceInfo priceInfo;
    /**
     * True when the price info lists at least one frame; it decides whether the frame button gets
     * a click listener or is only tinted grey.
     */
    public boolean hasFrames;
    public boolean isClearPhoto;
    /**
     * Frame chosen in the frame picker, or null; it is sent to the editor only while cropView
     * still reports a frame image.
     */
    public PhotoTicketSummary selectedFrame;

    /**
     * Only one permission dialog is kept: each show method, and loadImage, dismisses the previous
     * one first.
     */
    public AlertDialog permissionDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity (saved state present) closes instead of rebuilding, so the crop
        // flow only runs from a fresh intent.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CropConfig.setEnabled(false);
        ticketDetail = (TicketDetail) getIntent().getSerializableExtra("ext_ticket_detail");
        priceInfo = (PhotoTicketPriceInfo) getIntent().getSerializableExtra("ext_photo_ticket_price_info");
        // The price-info extra must be present and carry a frame list; an empty list disables
        // frame picking.
        hasFrames = priceInfo.getFrames().size() > 0;
        imagePath = getIntent().getStringExtra("CameraActivity.ext_image_path");
        isClearPhoto = getIntent().getBooleanExtra("ext_is_clear_photo", false);
        setContentView(R.layout.activity_crop);
        setupViews();
        // The decoded photo is delivered later as a MSG_IMAGE_LOADED message; until then Next taps
        // are ignored because cropView.getBitmap() is checked for null.
        PermissionUtils.loadImageWithCheck(this, imagePath, MSG_IMAGE_LOADED);
    }

    private void setupViews() {
        cropView = findViewById(R.id.cropView1);
        expandCollapseText = ((TextView) findViewById(R.id.txt_expand_collapse));
        // Without frames the button is tinted grey and gets no click listener, so taps on it do
        // nothing.
        if (!hasFrames) {
            ((ImageView) findViewById(R.id.pick_frame))
                    .setColorFilter(getResources().getColor(R.color.grey_dad6cc));
        } else {
            findViewById(R.id.pick_frame).setOnClickListener(this);
        }
        setupTopBar();
        expandCollapseButton = findViewById(R.id.expand_collapse);
        expandCollapseButton.setOnClickListener(this);
        findViewById(R.id.right_90).setOnClickListener(this);
    }

    /**
     * Crops and writes the current cropView image off the main thread; the File, or null, goes
     * back through a MSG_CROP_SAVED message.
     */
    public class SaveCropTask extends AsyncTask<Void, Void, File> {
        /**
         * Obtained when the task object is built; onClick builds a new task for each save, so each
         * message is sent once.
         */
        public Message resultMessage = handler.obtainMessage(MSG_CROP_SAVED);

        @Override
        public void onPreExecute() {
            handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            super.onPreExecute();
        }

        @Override
        public File doInBackground(Void... params) {
            // The crop bitmap is recycled right after saving, so croppedBitmap must not be drawn
            // or reused once this method returns.
            croppedBitmap = cropView.getCroppedBitmap();
            File result = ImageUtils.saveToFile(croppedBitmap);
            croppedBitmap.recycle();
            return result;
        }

        @Override
        public void onPostExecute(File result) {
            resultMessage.obj = result;
            handler.sendMessage(resultMessage);
        }
    }

    /**
     * Loads either the photo (MSG_IMAGE_LOADED) or a frame image (any other request type) in the
     * background. It then posts message with the Bitmap in obj, or with a null obj when the frame
     * path is empty or loading throws.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Void> {
        public Message message;
        public String imagePath;
        public Bitmap bitmap;
        public int requestType;

        /**
         * requestType is also the message's what code, so it picks both the load route here and
         * the branch in handleMessage.
         */
        public ImageLoadTask(String imagePath, int requestType) {
            this.imagePath = imagePath;
            this.requestType = requestType;
            message = handler.obtainMessage(requestType);
        }

        @Override
        public void onPreExecute() {
            handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... params) {
            try {
                if (requestType == MSG_IMAGE_LOADED) {
                    // Paths starting with http are downloaded and decoded with default options;
                    // anything else is treated as a local file path.
                    if (imagePath.startsWith("http") || imagePath.startsWith("https")) {
                        Uri uri = Uri.parse(imagePath);
                        bitmap = BitmapFactory.decodeStream(new URL(uri.toString()).openStream(), null, null);
                        message.obj = bitmap;
                    } else {
                        // Local photos are decoded downsampled for a 672 by 1032 target and then
                        // passed, with their path, through ImageUtils.correctOrientation, whose
                        // result is what gets delivered.
                        Bitmap photo = ImageUtils
                                .decodeSampled(new File(imagePath).getAbsolutePath(), 672, 1032);
                        bitmap = ImageUtils.correctOrientation(imagePath, photo);
                        message.obj = bitmap;
                    }

                } else {
                    // Frames go through ImageLoader with the ALL disk-cache strategy, sized to
                    // CropConfig.WIDTH by HEIGHT; an empty frame URL skips loading and leaves obj
                    // null.
                    if (!TextUtils.isEmpty(imagePath)) {
                        ImageRequest<String> request = ImageLoader.with(CropActivity.this)
                                .load(imagePath)
                                .asBitmap();
                        request.setDiskCacheStrategy(CacheStrategy.ALL);
                        message.obj = request.override(CropConfig.WIDTH, CropConfig.HEIGHT).get();
                    }
                }
            } catch (Exception e) {
                // A failed load leaves message.obj null, which the handler reports as an error
            }
            return null;
        }

        @Override
        public void onPostExecute(Void null1) {
            handler.sendMessage(message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the frame picker started from onClick, and 2 is the editor started
        // after a crop is saved.
        switch (requestCode) {
            case 1: // frame picker
                if (resultCode == RESULT_OK) {
                    selectedFrame = (PhotoTicketSummary) data
                            .getSerializableExtra("ext_selected_frame");
                    // A null frame means none was chosen, so the frame is cleared and the button
                    // is shown selected with its grey tint removed, which makes it usable again.
                    if (selectedFrame != null) {
                        // The frame image loads asynchronously and comes back as MSG_FRAME_LOADED.
                        PermissionUtils.loadImageWithCheck(this, selectedFrame.getImageUrl(), MSG_FRAME_LOADED);
                    } else {
                        cropView.setFrameBackground(null);
                        expandCollapseButton.setSelected(true);
                        expandCollapseButton.setImageResource(R.drawable.editor_filled);
                        expandCollapseText.setText(R.string.collapse);
                        expandCollapseButton.clearColorFilter();
                    }
                }
                break;
            case 2: // editor
                if (resultCode == RESULT_OK) {
                    // The editor's result is passed back to this activity's caller; the crop
                    // screen closes whether or not the editor succeeded.
                    setResult(RESULT_OK, data);
                }
                finish();

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_PROGRESS:
                showProgress(0);
                break;
            // A failed photo load closes the screen, since there is nothing to crop.
            case MSG_IMAGE_LOADED:
                hideProgress();
                if (msg.obj != null) {
                    cropView.setBitmap((Bitmap) msg.obj);
                } else {
                    CommonUtils.showToast(R.string.error_message);
                    finish();
                }
                break;
            // With a frame shown, the button is forced to selected (full image) and greyed, and
            // onClick ignores it while cropView holds a frame. A failed frame load only shows a
            // toast and removes the tint.
            case MSG_FRAME_LOADED:
                hideProgress();
                if (msg.obj != null) {
                    cropView.setFrameBackground((Bitmap) msg.obj);
                    expandCollapseButton.setSelected(true);
                    expandCollapseButton.setImageResource(R.drawable.editor_filled);
                    expandCollapseButton.setColorFilter(getResources().getColor(R.color.grey_dad6cc));
                    expandCollapseText.setText(R.string.collapse);
                } else {
                    CommonUtils.showToast(R.string.error_message);
                    expandCollapseButton.clearColorFilter();
                }
                break;
            case MSG_CROP_SAVED:
                hideProgress();
                if (msg.obj != null) {
                    Intent intent = new Intent(this, EditActivity.class);
                    intent.putExtra("CameraActivity.ext_image_path", ((File) msg.obj).getAbsolutePath());
                    intent.putExtra("ext_ticket_detail", ticketDetail);
                    intent.putExtra("ext_is_clear_photo", isClearPhoto);
                    // The frame is passed on only when cropView still holds a frame image and a
                    // frame was picked.
                    if (cropView.getFrameImage() != null) {
                        if (selectedFrame != null) {
                            intent.putExtra("ext_frame_photo", selectedFrame);
                        }
                    }
                    // The selected state stands for the full-image layout, so the editor is told
                    // through the full_image extra.
                    if (expandCollapseButton.isSelected()) {
                        intent.putExtra("full_image", true);
                    }
                    startActivityForResult(intent, 2);
                } else {
                    CommonUtils.showToast(R.string.error_message);
                }

                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    public final void setupTopBar() {
        ((TextView) findViewById(R.id.txt_top_bar_title)).setText(R.string.layout);
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        TextView txtRight = findViewById(R.id.text_top_bar_right);
        txtRight.setText(R.string.next);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setOnClickListener(this);
        findViewById(R.id.btn_top_bar_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_90:
                cropView.rotateBitmap();
                break;
            case R.id.btn_top_bar_left:
            case R.id.actionBarLeftButton:
                finish();
                break;
            case R.id.expand_collapse:
                // While a frame is applied, the layout stays in the full-image state set when the
                // frame loaded.
                if (cropView.getFrameImage() != null) {
                    return;
                }
                // Each tap flips selection; selected means IMAGE_FULL with the filled icon and
                // collapse label, and unselected means IMAGE_WITH_TEXT with the small icon and
                // expand label.
                expandCollapseButton.setSelected(!expandCollapseButton.isSelected());
                if (expandCollapseButton.isSelected()) {
                    cropView.setLayoutType(ImageLayoutType.IMAGE_FULL);
                    expandCollapseButton.setImageResource(R.drawable.editor_filled);
                    expandCollapseText.setText(R.string.collapse);
                } else {
                    cropView.setLayoutType(ImageLayoutType.IMAGE_WITH_TEXT);
                    expandCollapseButton.setImageResource(R.drawable.editor_small);
                    expandCollapseText.setText(R.string.expand);
                }
                break;
            case R.id.text_top_bar_right:
                // Ignored until a photo is set and while an earlier save is still running, so
                // repeated taps cannot start two saves at once.
                if (cropView.getBitmap() == null
                        || (saveCropTask != null && saveCropTask.getStatus() == AsyncTask.Status.RUNNING))
                    return;
                saveCropTask = new SaveCropTask();
                saveCropTask.execute();
                break;
            case R.id.pick_frame:
                if (hasFrames) {
                    Intent intent = new Intent(this, SelectFramePhotoActivity.class);
                    intent.putExtra("ext_photo_ticket_price_info", priceInfo);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    /**
     * Shows a non-cancelable storage permission dialog; the callback variant below differs only in
     * using the rationale builder that takes a PermissionCallback.
     */
    public void showStoragePermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionDialog = CommonUtils
                .createPermissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, true);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    public void showStoragePermissionDialogWithCallback(PermissionCallback callback) {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionDialog = CommonUtils
                .createPermissionRationaleDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, callback, this, true);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    /**
     * Starts a fresh ImageLoadTask; requestType selects photo or frame loading and becomes the
     * result message code.
     */
    public void loadImage(String path, int requestType) {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        imageLoadTask = new ImageLoadTask(path, requestType);
        imageLoadTask.execute();
    }

    public void closeActivity() {
        finish();
    }
}
