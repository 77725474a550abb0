/*
 * Displays a web page in an in-app WebView under a top bar with a close button. onCreate first
 * lets handleIntent turn a "url_in_app" link into a fixed page URL and title: the host names the
 * document and the first path segment picks "vn" or "en". It then falls back to the
 * "ext_url_params" and "ext_title" extras, and init wires the views and loads the page. WebClient
 * shows the progress bar while a page loads, and it hands mailto: and tel: links to other apps
 * instead of loading them.
 */
package com.braroza.cinema.vn.ui;

import app.UserAgentUtils;
import app.util.AppUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braroza.cinema.vn.R;

import java.util.List;

public class WebViewActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    public TextView titleText;
    public ImageView closeButton;
    public ProgressBar progressBar;
    public WebView webView;

    public String url;
    /**
     * After onCreate this is never null: values from the link come first, then the extra, then an
     * empty string.
     */
    public String title;

    /**
     * Must run after setContentView, because it looks up views from that layout. It enables
     * JavaScript and sets the app's user agent before the first load.
     */
    public final void init() {
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.txt_top_bar_title);
        closeButton = (ImageView) findViewById(R.id.btn_top_bar_left);
        progressBar = (ProgressBar) this.findViewById(R.id.progress);
        closeButton
                .setImageResource(R.drawable.ic_close);
        // One dimension value pads all four sides of the close icon.
        int padding = getResources().getDimensionPixelSize(
                R.dimen.dimen_15_30);
        closeButton.setPadding(padding, padding,
                padding, padding);
        titleText.setText(title);
        closeButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.wv);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(UserAgentUtils.getUserAgent());
        // WebClient is installed before loadUrl, so the first page's start and finish callbacks
        // already reach it.
        webView.setWebViewClient(new WebClient());
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Stays hidden until WebClient.onPageStarted shows it.
        progressBar.setVisibility(View.INVISIBLE);
        titleText.setText(title);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled; any other view id does nothing.
        switch (v.getId()) {

            case R.id.btn_top_bar_left:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the extras fallback, so a URL or title taken from the link overrides the
        // extras.
        handleIntent(getIntent());
        setContentView(R.layout.webview_activity);

        if (url == null || TextUtils.isEmpty(url)) {
            url = getIntent()
                    .getStringExtra("ext_url_params");
        }

        if (title == null || TextUtils.isEmpty(title)) {
            title = getIntent().getStringExtra("ext_title");
        }

        if (title == null) {
            title = "";
        }

        init();
        webView.loadUrl(url);
    }

    /**
     * Maps a "url_in_app" link to a page URL and title. For example, host "term_of_use" with path
     * "/en" selects the English terms page and the terms title. A language other than "vn" or "en"
     * sets only the title. An unknown host or another scheme changes nothing, and any exception
     * leaves both fields as they were.
     */
    public final void handleIntent(Intent intent) {
        Uri intentData = intent.getData();
        if (intentData == null) {
            return;
        }

        try {
            String scheme = intentData.getScheme();
            String host = intentData.getHost();
            List<String> segments = intentData.getPathSegments();
            if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("url_in_app")) {
                if (!TextUtils.isEmpty(host)) {
                    if (host.equalsIgnoreCase("term_of_use")) {
                        // Only the terms branch checks that a path segment exists. In the other
                        // branches a link without one throws, and the catch below absorbs it.
                        if (segments != null && segments.size() > 0) {
                            if (segments.get(0).equalsIgnoreCase("vn")) {
                                url = "https://mv.example/skin/frontend/theme/default/html/pages/terms-of-use-vn.html";
                            } else if (segments.get(0).equalsIgnoreCase("en")) {
                                url = "https://mv.example/skin/frontend/theme/default/html/pages/terms-of-use-en.html";
                            }
                            title = getString(R.string.term_of_use);
                        }
                    } else if (host.equalsIgnoreCase("privacy_policies")) {
                        if (segments.get(0).equalsIgnoreCase("vn")) {
                            url = "https://mv.example/skin/frontend/theme/default/html/pages/privacy-policy-vn.html";
                        } else if (segments.get(0).equalsIgnoreCase("en")) {
                            url = "https://mv.example/skin/frontend/theme/default/html/pages/privacy-policy-en.html";
                        }
                        title = getString(R.string.privacy_policies);
                    } else if (host.equalsIgnoreCase("member_ship")) {
                        if (segments.get(0).equalsIgnoreCase("vn")) {
                            url = "https://mv.example/skin/frontend/theme/default/html/pages/membership-terms-conditions-vn.html";
                        } else if (segments.get(0).equalsIgnoreCase("en")) {
                            url = "https://mv.example/skin/frontend/theme/default/html/pages/membership-terms-conditions-en.html";
                        }
                        title = getString(R.string.member_benefits);
                    } else if (host.equalsIgnoreCase("cgv_rule")) {
                        if (segments.get(0).equalsIgnoreCase("vn")) {
                            url = "https://mv.example/default/house-rules";
                        } else if (segments.get(0).equalsIgnoreCase("en")) {
                            url = "https://mv.example/en/house-rules";
                        }
                        title = getString(R.string.cgv_rules);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Inner class, so it can reach progressBar and call the activity's startActivity.
     */
    public class WebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            progressBar.setVisibility(View.INVISIBLE);
            AppUtils.logLongMessage("API",
                    "finish = " + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            progressBar.setVisibility(View.VISIBLE);
            AppUtils.logLongMessage("API",
                    "start = " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                // Returning true stops the WebView from loading the link itself. A missing handler
                // app also returns true, so nothing happens on tap.
                if (url.startsWith("mailto:")) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri
                            .parse(url)));
                    return true;
                } else if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url)));
                    return true;
                }
            } catch (ActivityNotFoundException e) {
                return true;
            }
            // Every other URL is loaded normally inside the WebView.
            return false;
        }

    }

}
