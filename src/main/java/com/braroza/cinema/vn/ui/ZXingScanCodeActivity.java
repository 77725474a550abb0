/*
 * Collects a gift card number, either from the barcode scanner view or typed into a text field,
 * and returns it to the caller as the activity result before finishing. onCreate sets the layout
 * and then calls init, which looks up the views and registers scanCallback on the scanner. onStart
 * hands the camera permission check to CameraPermissionHelper, and onRequestPermissionsResult
 * forwards the grant results to the same helper. The three dialog methods share
 * permissionDeniedDialog2: each one dismisses the dialog that is up before showing or scanning, so
 * at most one of them is open.
 */
package com.braroza.cinema.vn.ui;

import common.AppDialog;
import app.util.AppUtils;
import common.CameraPermissionHelper;
import common.PermissionRequestCallback;
import common.ScanCallback;
import common.ScanPoint;
import common.ScanResult;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braroza.cinema.vn.R;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.List;

public class ZXingScanCodeActivity extends BaseFragmentActivity implements View.OnClickListener {

    public CompoundBarcodeView barcodeScanner;

    public EditText cardNumberInput;

    public androidx.appcompat.app.a_2 permissionDeniedDialog2;

    /**
     * Fires on a scan. It writes the text into the status view, which init hides, and sets result
     * code -1 (the value of RESULT_OK) with an intent built from the result, then closes the
     * screen.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBarcodeResult(ScanResult result) {
            getBarcodeView(ZXingScanCodeActivity.this).setStatusText(result.getText());
            setResult(-1, com.journeyapps.barcodescanner.b.r(result, null));
            ZXingScanCodeActivity.this.finish();
        }

        @Override
        public void onPossibleResultPoints(List<ScanPoint> resultPoints) {
        }
    };

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout; onCreate
     * keeps that order.
     */
    public final void init() {
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_top_bar_title)).setText(getString(R.string.scan_gift_card));
        findViewById(R.id.btn_top_bar_left).setOnClickListener(this);

        cardNumberInput = (EditText) findViewById(R.id.edt_gift_card_number);
        barcodeScanner = (CompoundBarcodeView) findViewById(R.id.barcode_scanner);
        barcodeScanner.b(scanCallback);

        barcodeScanner.getStatusView().setVisibility(View.GONE);

        findViewById(R.id.btn_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_top_bar_left:
                finish();
                break;
            case R.id.btn_continue:
                String cardNumberString = cardNumberInput.getText().toString();
                // An empty field shows a toast naming the gift card number field and leaves the
                // screen open. The return skips the result and the finish call.
                if(TextUtils.isEmpty(cardNumberString)) {
                    AppUtils.showShortToast(getString(R.string.field_is_not_empty, getString(R.string.gift_card_number)));
                    return;
                }else {
                    // The typed number goes under the key a scan's result uses.
                    setResult(RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, cardNumberString));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_scan_code_activity);
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and pause(View) make this same call, and the f call in onResume,
        // startScanIfCameraAvailable and resume(View) pairs with it.
        barcodeScanner.e();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Only the request code and grant results reach the helper, not the permission names.
        CameraPermissionHelper.onRequestPermissionsResult(this, i, iArr);
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeScanner.f();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the permission check repeats each time the screen comes back to
        // the foreground.
        CameraPermissionHelper.startWithPermissionCheck(this);
    }

    /**
     * Closes a permission dialog that is still showing, then starts the scanner only when the
     * device reports a camera; otherwise it shows a toast and the scanner stays idle.
     */
    public void startScanIfCameraAvailable() {
        Dialog dialog = permissionDeniedDialog2;
        if (dialog != null && dialog.isShowing()) {
            permissionDeniedDialog2.dismiss();
        }
        if (AppUtils.hasCameraFeature()) {
            barcodeScanner.f();
        } else {
            AppUtils.showShortToast(R.string.camera_not_support);
        }
    }

    public void requestCameraPermission() {
        AppDialog dialog = permissionDeniedDialog2;
        if (dialog != null) {
            dialog.dismiss();
        }
        // setCancelable(false) below keeps Back or an outside tap from closing the dialog.
        permissionDeniedDialog2 = AppUtils.createPermissionDeniedDialog("android.permission.CAMERA", this, true);
        permissionDeniedDialog2.setCancelable(false);
        permissionDeniedDialog2.show();
    }


    /**
     * Works like requestCameraPermission, but shows the rationale dialog, which is given
     * permissionListener.
     */
    public void requestCameraPermissionFrom(PermissionRequestCallback permissionListener) {
        AppDialog dialog = permissionDeniedDialog2;
        if (dialog != null) {
            dialog.dismiss();
        }
        permissionDeniedDialog2 = AppUtils.createPermissionRationaleDialog("android.permission.CAMERA", permissionListener, this, true);
        permissionDeniedDialog2.setCancelable(false);
        permissionDeniedDialog2.show();
    }

    /**
     * Static accessor that the anonymous scanCallback uses to reach the scanner of the activity
     * that owns it.
     */
    public static CompoundBarcodeView getBarcodeView(ZXingScanCodeActivity activity) {
        return activity.barcodeScanner;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner sees the key first; only keys it leaves unhandled go on to the default
        // activity handling.
        return barcodeScanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public void pause(View view) {
        barcodeScanner.e();
    }

    public void resume(View view) {
        barcodeScanner.f();
    }

    public void triggerScan(View view) {
        barcodeScanner.b(scanCallback);
    }

    /**
     * Ends the activity without setting a result.
     */
    public void closeScreen() {
        finish();
    }
}
