/*
 * newInstance packs the title and URL into the fragment arguments, onCreate reads them back into
 * fields, and onCreateView inflates the sheet, sets the title, wires the close button and loads
 * the URL in a WebView with JavaScript enabled. A WebViewClient shows the progress bar when a page
 * starts loading and hides it when it finishes. onDestroyView destroys the WebView and clears the
 * field, so it goes away with the sheet's view.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braroza.cinema.vn.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet showing one web page under a title; the close button dismisses it. Shown with the
 * tag "WebViewBtsDialogFragment".
 */
public class WebViewDialogFragment extends BottomSheetDialogFragment {
    public String title;
    public String url;
    public WebView webView;
    public ProgressBar progressBar;

    public static WebViewDialogFragment newInstance(String title, String url) {
        // Arguments, unlike plain fields, are kept when the system recreates the fragment, so
        // onCreate finds the title and URL again.
        Bundle arguments = new Bundle();
        arguments.putString("ext_title", title);
        arguments.putString("ext_url_params", url);
        WebViewDialogFragment dialog = new WebViewDialogFragment();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("ext_title");
            url = getArguments().getString("ext_url_params");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview_bts_dialog, container, false);
        TextView titleText = rootView.findViewById(R.id.txt_top_bar_title);
        titleText.setText(title);
        rootView.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        progressBar = rootView.findViewById(R.id.progress);

        webView = rootView.findViewById(R.id.wv);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With a WebViewClient set, links tapped in the page load inside this WebView rather than
        // in another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(url);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the field after destroy keeps later code from using a destroyed WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
