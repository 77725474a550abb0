/*
 * Shows a payment page in a WebView and reports the outcome to the calling activity. onCreate
 * reads an OrderInfoItem from the intent and, depending on its payment method, loads a payment URL
 * or posts a form. PaymentWebViewClient watches every page load for a method-specific result URL
 * prefix. When the prefix matches, it hides the WebView and reads the result code from the query
 * string. On success the same order item is returned with RESULT_OK, immediately or after a delay.
 * On failure a toast is shown and the activity finishes without setting a result. Back and the
 * top-left button both ask for confirmation before leaving.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppUtils;
import app.util.UrlCodec;
import app.util.UserSession;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatActivity;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.OrderInfoItem;
import com.braroza.cinema.vn.utils.ViettelInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookingActivity3 extends AppCompatActivity implements View.OnClickListener {
    public WebView webView;
    public ProgressBar progressBar;
    public String paymentUrl;
    /**
     * Holds the lowercased payment method, because the switch statements in PaymentWebViewClient
     * compare it against lowercase labels with exact matching.
     */
    public String paymentType = "";
    public OrderInfoItem orderInfo;

    // Result
    public String resultCode;
    public String resultMessage;
    /**
     * Seconds to wait before returning a successful result, taken from the result URL's
     * secondDelay parameter. It stays 0 when the parameter is absent or not a number.
     */
    public int secondDelay;

    /**
     * Returns the same OrderInfoItem under the same extra key it arrived with, so the caller reads
     * it back with that key.
     */
    private void returnOrderResult() {
        Intent it = new Intent();
        it.putExtra("ext_order_info_params", orderInfo);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Finishing without setResult leaves the default RESULT_CANCELED, so a confirmed exit tells
     * the caller the payment was not completed.
     */
    private void onBackExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    private void onLeftExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    /**
     * Needs the booking_activity3 layout to be set first. The progress bar starts hidden and is
     * shown and hidden by PaymentWebViewClient.
     */
    public final void init() {
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        TextView txt = findViewById(R.id.txt_top_bar_title);
        txt.setText(AppUtils.getStringInLocale(this, R.string.payment, UserSession.getLanguage()));
        View btnBack = findViewById(R.id.btn_top_bar_left);
        btnBack.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.wv);
        webView.getSettings().setJavaScriptEnabled(true);

        // The client has to be set before any URL is loaded, or the first pages would not be
        // watched for the result URL.
        webView.setWebViewClient(new PaymentWebViewClient());

        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        BookingActivity3 thiz = this;
        String language = UserSession.getLanguage();
        AppUtils.createAlertDialog(this, "",
                AppUtils.getStringInLocale(thiz, R.string.do_you_want_to_exit, language),
                AppUtils.getStringInLocale(thiz, R.string.ok, language),
                AppUtils.getStringInLocale(thiz, R.string.cancel, language), (dialog, which) -> thiz.onBackExitConfirmed(dialog, which)).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_bar_left:
                BookingActivity3 thiz = this;
                String language = UserSession.getLanguage();
                AppUtils.createAlertDialog(this, "",
                        AppUtils.getStringInLocale(thiz, R.string.do_you_want_to_exit, language),
                        AppUtils.getStringInLocale(thiz, R.string.ok, language),
                        AppUtils.getStringInLocale(thiz, R.string.cancel, language), (dialog, which) -> thiz.onLeftExitConfirmed(dialog, which)).show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // 2 = night mode, 1 = day mode
            AppCompatDelegate.setDefaultNightMode(UserSession.isDarkTheme() ? 2 : 1);
        }

        setContentView(R.layout.booking_activity3);

        Intent i = getIntent();
        // Without an order item or a payment method the activity finishes with no result. The
        // return stops the code below from dereferencing orderInfo.
        OrderInfoItem item = (OrderInfoItem) i.getSerializableExtra("ext_order_info_params");
        orderInfo = item;
        if (item != null && !TextUtils.isEmpty(item.getPaymentMethod())) {
            init();
        }
        else {
            finish();
            return;
        }

        // Locale.ROOT keeps lowercasing independent of the device language.
        paymentType = orderInfo.getPaymentMethod().toLowerCase(Locale.ROOT);
        // A method that matches none of these branches leaves the WebView empty, with nothing
        // loaded.
        if (paymentType.equalsIgnoreCase("viettel")) {
            paymentUrl = orderInfo.getPaymentUrl();

            // Load Viettel
            webView.loadUrl(paymentUrl);
        }
        else if (paymentType.equalsIgnoreCase("viettel_wallet")) {
            // The merchant extra info must be a ViettelInfo for this method; the cast fails
            // otherwise.
            postViettelWalletForm((ViettelInfo) orderInfo.getMerchantExtraInfo());
        }
        else if (paymentType.equalsIgnoreCase("onepay") || paymentType.equalsIgnoreCase("onepayquocte")) {
            paymentUrl = orderInfo.getPaymentUrl();

            // Load OnePay
            webView.loadUrl(paymentUrl);
        }
        else if (paymentType.equalsIgnoreCase("grabpay")) {
            paymentUrl = orderInfo.getPaymentUrl();

            // Load GrabPay
            webView.loadUrl(paymentUrl);
        }
    }

    /**
     * Sends the ten fields as a UTF-8 form-encoded POST body to the wallet API URL. The two
     * numeric limits are turned into their decimal text.
     */
    public final void postViettelWalletForm(ViettelInfo info) {
        // Post
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("order_id", info.getOrderId()));
        nameValuePairs.add(new BasicNameValuePair("merchant_msisdn", info.getMerchantMsisdn()));
        nameValuePairs.add(new BasicNameValuePair("merchant_code", info.getMerchantCode()));
        nameValuePairs.add(new BasicNameValuePair("version", info.getVersion()));
        nameValuePairs.add(new BasicNameValuePair("type", info.getType()));
        nameValuePairs.add(new BasicNameValuePair("trans_amount_limit", String.valueOf(info.getTransAmountLimit())));
        nameValuePairs.add(new BasicNameValuePair("daily_amount_limit", String.valueOf(info.getDailyAmountLimit())));
        nameValuePairs.add(new BasicNameValuePair("pageSuccess", info.getPageSuccess()));
        nameValuePairs.add(new BasicNameValuePair("pageError", info.getPageError()));
        nameValuePairs.add(new BasicNameValuePair("pageResult", info.getPageResult()));
        webView.postUrl(info.getUrlCallApi(), UrlCodec.buildQuery(nameValuePairs, "UTF-8").getBytes(Charset.forName("UTF-8")));
    }

    public class PaymentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow every link and redirect itself, so
            // onPageStarted and onPageFinished see the result URL when it arrives.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            AppUtils.logLongMessage("API", "start = " + url);
            super.onPageStarted(view, url, favicon);

            // indexOf(...) == 0 is a prefix test: a result URL followed by any query string
            // matches. The WebView is hidden as soon as such a page starts, so the raw result page
            // is not shown while it is read.
            switch (paymentType) {
                case "viettel":
                    if (url.indexOf("https://www.cgv.vn/resultviettel.php") == 0) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    break;
                case "viettel_wallet":
                    if (url.indexOf(((ViettelInfo) orderInfo.getMerchantExtraInfo()).getPageSuccess()) == 0) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    break;
                case "onepay":
                case "onepayquocte":
                case "grabpay":
                    // The result URL comes from a stored setting, with a built-in fallback used
                    // when the setting is missing.
                    if (url.indexOf(AppUtils.getUrlSetting("payment_result_url", "https://www.cgv.vn/result.php")) == 0) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.INVISIBLE);
            AppUtils.logLongMessage("API", "finish = " + url);
            super.onPageFinished(view, url);

            switch (paymentType) {
                case "viettel":
                    // The "viettel" flow counts error_code "00" as success. Example: a result URL
                    // with error_code=00 returns the order right away, while error_code=05 shows
                    // its message and finishes.
                    if (url.indexOf("https://www.cgv.vn/resultviettel.php") == 0) {
                        try {
                            Uri uri = Uri.parse(url);
                            resultCode = uri.getQueryParameter("error_code");
                            resultMessage = uri.getQueryParameter("message");
                        } catch (Exception e) {

                        }

                        // A missing error_code leaves resultCode null, so the payment is treated
                        // as failed.
                        boolean success = "00".equalsIgnoreCase(resultCode);
                        if (success) {
                            delayThenFinish(BookingActivity3.this, 0);
                        }
                        else {
                            if (!TextUtils.isEmpty(resultMessage)) {
                                AppUtils.showLongToast(resultMessage);
                            }
                            else {
                                AppUtils.showLongToast(R.string.op_int_code_other);
                            }

                            // Finishes without setResult, so the caller gets RESULT_CANCELED after
                            // the toast.
                            finish();
                        }
                    }
                    break;
                case "viettel_wallet":
                    // The wallet flow matches the pageSuccess prefix sent in the form. It reads
                    // its message from error_message rather than message.
                    if (url.indexOf(((ViettelInfo) orderInfo.getMerchantExtraInfo()).getPageSuccess()) == 0) {
                        try {
                            Uri uri = Uri.parse(url);
                            resultCode = uri.getQueryParameter("error_code");
                            resultMessage = uri.getQueryParameter("error_message");
                        } catch (Exception e) {

                        }

                        boolean success = "00".equalsIgnoreCase(resultCode);
                        if (success) {
                            delayThenFinish(BookingActivity3.this, 0);
                        }
                        else {
                            if (!TextUtils.isEmpty(resultMessage)) {
                                AppUtils.showLongToast(resultMessage);
                            }
                            else {
                                AppUtils.showLongToast(R.string.op_int_code_other);
                            }

                            finish();
                        }
                    }
                    break;
                case "onepay":
                case "onepayquocte":
                case "grabpay":
                    if (url.indexOf(AppUtils.getUrlSetting("payment_result_url", "https://www.cgv.vn/result.php")) == 0) {
                        // Reads all parameters case-insensitively. A secondDelay that is not
                        // numeric is ignored, and the other keys are still read.
                        Uri uri;

                        try {
                            uri = Uri.parse(url);
                            for (String key : uri.getQueryParameterNames()) {
                                String value = uri.getQueryParameter(key);
                                AppUtils.logLongMessage("API", "key = " + key + ", value = " + value);

                                // Only these three keys are used. A key that appears more than
                                // once gives the value returned by getQueryParameter, which is the
                                // first one.
                                if (key.equalsIgnoreCase("vpc_TxnResponseCode")) {
                                    resultCode = value;
                                }
                                else if (key.equalsIgnoreCase("message")) {
                                    resultMessage = value;
                                }
                                else if (key.equalsIgnoreCase("secondDelay")) {
                                    try {
                                        secondDelay = Integer.parseInt(value);
                                    } catch (NumberFormatException e) {

                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                        // These flows count code "0" as success, unlike the "00" used above.
                        // Example: vpc_TxnResponseCode=0&secondDelay=3 returns the order after 3
                        // seconds.
                        boolean success = "0".equalsIgnoreCase(resultCode);
                        if (success) {
                            delayThenFinish(BookingActivity3.this, secondDelay);
                        }
                        else {
                            if (!TextUtils.isEmpty(resultMessage)) {
                                AppUtils.showLongToast(resultMessage);
                            }
                            else {
                                AppUtils.showLongToast(R.string.op_int_code_other);
                            }

                            finish();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * A positive delay defers the result through the WebView's handler. Example: 3 gives 3000 ms.
     * The cast to long happens before the multiplication, so a large number of seconds cannot
     * overflow an int. A delay of zero or less returns the result immediately.
     */
    public final void finishWithDelay(int delaySecond) {
        if (delaySecond > 0) {
            webView.postDelayed(this::returnOrderResult, (long) delaySecond * 1000);
        }
        else {
            Intent it = new Intent();
            it.putExtra("ext_order_info_params", orderInfo);
            setResult(RESULT_OK, it);
            finish();
        }
    }

    /**
     * Static wrapper so the WebView client can trigger the result path through an explicit
     * activity reference.
     */
    public static void delayThenFinish(BookingActivity3 thiz, int delaySecond) {
        thiz.finishWithDelay(delaySecond);
    }
}
