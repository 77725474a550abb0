/*
 * Relays a VNPay payment between the VNPay SDK screen and whoever started this activity. On first
 * creation with merchant "vnpay", it reads the order and its VNPay extra info, launches
 * VNP_AuthenticationActivity with the payment url, terminal code and return scheme, and registers
 * handleResult for SDK callbacks. Any other merchant returns at once. A new intent delivered to
 * the running activity hands the order info back. Every exit sets RESULT_OK; cancel and failure
 * differ from completion only by a toast and by carrying no order data.
 */
package com.braroza.cinema.vn.ui;

import app.util.BuildConfigFlags;
import app.util.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.OrderInfoItem;
import com.braroza.cinema.vn.utils.VNPay;
import com.vnpay.authentication.VNP_AuthenticationActivity;

public class VNPaySchemeCallBackActivity extends BaseFragmentActivity {
    public OrderInfoItem orderInfo;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.vnpay_host);
        findViewById(R.id.cancel).setOnClickListener((View v) -> onCancelClick(v));
        // Guarded so that recreating the activity does not launch the SDK screen a second time.
        if (bundle == null) {
            String merchant = getIntent().getStringExtra("ext_merchant");
            if (!TextUtils.isEmpty(merchant) && merchant.equalsIgnoreCase("vnpay")) {
                orderInfo = (OrderInfoItem) getIntent().getSerializableExtra("ext_order_info_params");
                VNPay data = (VNPay) orderInfo.getMerchantExtraInfo();
                Intent intent = new Intent(this, VNP_AuthenticationActivity.class);
                intent.putExtra("url", data.getUrl());
                intent.putExtra("scheme", "cgvcinemasvietnam_vnpay");
                intent.putExtra("tmn_code", data.getTmnCode());
                // Sandbox mode follows the build's debug flag.
                intent.putExtra("isSandBox", BuildConfigFlags.debug); //Bật/Tắt Sandbox
                // The static SDK callback is registered before the SDK screen starts, so its first
                // action is received here.
                VNP_AuthenticationActivity.setSdkCompletedCallback(action -> handleResult(action));
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("ext_order_info_params", orderInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent lastData = new Intent();
        // orderInfo is not saved across recreation, so the launch intent's copy is used when the
        // field is empty.
        if (orderInfo == null) {
            orderInfo = (OrderInfoItem) getIntent().getSerializableExtra("ext_order_info_params");
        }
        lastData.putExtra("ext_order_info_params", orderInfo);
        setResult(RESULT_OK, lastData);
        finish();
    }

    private void onCancelClick(View v) {
        AppUtils.showLongToast(R.string.spp_201);
        setResult(RESULT_OK);
        finish();
    }

    //Handles results: success, fail, cancel
    private void handleResult(String action) {
        // Back or cancel inside the SDK counts as a user cancel.
        if ("AppBackAction".equalsIgnoreCase(action) || "WebBackAction".equalsIgnoreCase(action)) { //User press BACK key or press Cancel button.
            AppUtils.showLongToast(R.string.spp_201);
            setResult(RESULT_OK);
            finish();
        } else if ("CallMobileBankingApp".equalsIgnoreCase(action)) {
            // Call Mobile Banking App to make a payment
        } else {
            // Any other action string is treated as a failed transaction.
            AppUtils.showLongToast(R.string.merchant_transaction_fail);
            setResult(RESULT_OK);
            finish();
        }
    }
}
