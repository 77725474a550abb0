/*
 * Bridges the app to external wallet apps for one order and returns the outcome to the activity
 * that started it. Launched with an OrderInfoItem extra, onCreate either opens the order's payment
 * URL in another app ("momo", "shopeepay") or runs the ZaloPayManager flow ("zalo_pay"). The
 * wallets come back through a deep link, which reaches onNewIntent, or a new onCreate for the
 * ZaloPay return scheme. Outcomes are reported with RESULT_OK, success carrying the order under
 * ext_order_info_params and failure carrying error_message, so callers must read the extras rather
 * than the result code. A delayed handler message closes the activity if it stays in front two
 * seconds after a resume.
 */
package com.braroza.cinema.vn.ui;

import app.util.BuildConfigFlags;
import app.util.ZaloPayListener;
import app.util.ZaloPayManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.OrderInfoItem;
import com.braroza.cinema.vn.utils.ZaloPayment;

import vn.weldalia.sdk.Environment;
import vn.weldalia.sdk.ZaloPayError;

public class MerchantPaySchemeCallBackActivity extends BaseFragmentActivity {
    /**
     * Order being paid, read from the launching intent and reread in onNewIntent if still null.
     */
    public OrderInfoItem orderInfo;
    /**
     * True between onResume and onPause; message 1 finishes the activity only while it is true.
     */
    public boolean isResumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_partner_host);
        orderInfo = (OrderInfoItem) getIntent().getSerializableExtra("ext_order_info_params");
        // Only the first creation starts a payment; a recreated activity launches nothing again.
        if (savedInstanceState == null) {
            if (orderInfo != null && !TextUtils.isEmpty(orderInfo.getPaymentMethod())) {
                try {
                    if (orderInfo.getPaymentMethod().equalsIgnoreCase("momo")
                            || orderInfo.getPaymentMethod().equalsIgnoreCase("shopeepay")) {
                        // Hands the payment URL to whichever app handles it and stays open; the
                        // wallet's return link arrives in onNewIntent.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(orderInfo.getPaymentUrl()));
                        startActivity(intent);
                    } else if (orderInfo.getPaymentMethod().equalsIgnoreCase("zalo_pay")) {
                        try {
                            // A wrong extra type or a non-numeric app id throws here and lands in
                            // the inner catch, which reports the generic error.
                            ZaloPayment.ZaloPayInfo zaloPayInfo = (ZaloPayment.ZaloPayInfo) orderInfo.getMerchantExtraInfo();
                            // Resetting before init keeps a previous order's app id and
                            // environment from being reused.
                            ZaloPayManager.reset();
                            ZaloPayManager.init(Integer.parseInt(zaloPayInfo.getAppId()), BuildConfigFlags.isProduction ? Environment.PRODUCTION : Environment.SANDBOX);
                            // The return URI's scheme is the one that onCreate and onNewIntent
                            // check before passing the intent to handleResult.
                            ZaloPayManager.getInstance().payOrder(this, zaloPayInfo.getToken(), "cgv_zalopay://result", new ZaloPayListener() {
                                @Override
                                public void onPaymentSucceeded(final String transactionId, final String transToken, final String appTransID) {
                                    Intent intent = new Intent();
                                    intent.putExtra("ext_order_info_params", orderInfo);
                                    // Success returns the order itself; error and cancel return
                                    // different error_message strings.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void onPaymentError(final ZaloPayError zaloPayError, final String transactionId, final String transToken) {
                                    Intent intent = new Intent();
                                    intent.putExtra("error_message", getString(R.string.op_int_code_other));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void onPaymentCanceled(final String transactionId, final String transToken) {
                                    Intent intent = new Intent();
                                    intent.putExtra("error_message", getString(R.string.op_code99));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        } catch (Exception ignor) {
                            Intent intent = new Intent();
                            intent.putExtra("error_message", getString(R.string.op_int_code_other));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // Finishes without setResult, so the caller gets RESULT_CANCELED and no
                    // extras. For example, when no app can open the payment URL, startActivity
                    // throws and ends here.
                    finish();
                }
            } else if (getIntent().getData() != null && "cgv_zalopay".equalsIgnoreCase(getIntent().getData().getScheme())) {
                try {
                    if (ZaloPayManager.getInstance() != null) {
                        ZaloPayManager.getInstance().handleResult(getIntent());
                    }
                } catch (Exception ignor) {
                } finally {
                    finish();
                }
            } else {
                // No payment method and no return link: the order extra is sent back unchanged as
                // a success, even if it was absent.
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
        // Same ZaloPay return handling as in onCreate, with finish in finally so a failing
        // handleResult still closes the activity.
        if (intent.getData() != null && "cgv_zalopay".equalsIgnoreCase(intent.getData().getScheme())) {
            try {
                if (ZaloPayManager.getInstance() != null) {
                    ZaloPayManager.getInstance().handleResult(intent);
                }
            } catch (Exception ignor) {
            } finally {
                finish();
            }
        } else {
            // A return intent without data or without a scheme sets no result and only finishes.
            if (intent.getData() != null && !TextUtils.isEmpty(intent.getData().getScheme())) {
                String resultCodeStr;
                Intent data = new Intent();
                if (orderInfo == null) {
                    orderInfo = (OrderInfoItem) getIntent().getSerializableExtra("ext_order_info_params");
                }
                String scheme = intent.getData().getScheme();
                // A resultCode of "0" counts as success and stores the whole return URI string as
                // the order's merchant extra info. Any other value reports the link's message
                // parameter, or the generic string if it is empty.
                if ("cgvcinemasvietnam.momo".equalsIgnoreCase(scheme)) {
                    resultCodeStr = intent.getData().getQueryParameter("resultCode");
                    if ("0".equalsIgnoreCase(resultCodeStr)) {
                        orderInfo.setMerchantExtraInfo(intent.getData().toString());
                        data.putExtra("ext_order_info_params", orderInfo);
                    } else {
                        String msg = intent.getData().getQueryParameter("message");
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.op_int_code_other);
                        }
                        data.putExtra("error_message", msg);
                    }
                    setResult(RESULT_OK, data);
                } else {
                    String merchantCode = intent.getData().getQueryParameter("merchant_code");
                    // Any other scheme is recognised only by merchant_code=shopeepay; unmatched
                    // links finish without setting a result.
                    if (merchantCode != null && merchantCode.equalsIgnoreCase("shopeepay")) {
                        String code = intent.getData().getQueryParameter("result_code");
                        String msg = getString(R.string.op_int_code_other);
                        // "100" is success. "201" to "204" each get their own string, and any
                        // other code, e.g. "205" or a missing one, keeps the generic message.
                        if ("100".equals(code)) {
                            data.putExtra("ext_order_info_params", orderInfo);
                        } else {
                            if ("201".equalsIgnoreCase(code)) {
                                msg = getString(R.string.spp_201);
                            } else if ("202".equalsIgnoreCase(code)) {
                                msg = getString(R.string.spp_202);
                            } else if ("203".equalsIgnoreCase(code)) {
                                msg = getString(R.string.spp_203);
                            } else if ("204".equalsIgnoreCase(code)) {
                                msg = getString(R.string.spp_204);
                            }
                            data.putExtra("error_message", msg);
                        }
                        setResult(RESULT_OK, data);
                    }
                }
            }
            // Every non-ZaloPay return ends the activity, whether or not a result was set.
            finish();
        }
    }

    @Override
    public void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Closes the activity only if it is still in front when the delayed message
                // arrives.
                if (isResumed) finish();
                break;
            default:
                super.onHandlerMessage(msg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume and never removed. If the user comes back from a wallet without a
        // return link, the activity finishes two seconds later with the last result set, or none.
        handler.sendEmptyMessageDelayed(1, 2000);
        isResumed = true;
    }
}
