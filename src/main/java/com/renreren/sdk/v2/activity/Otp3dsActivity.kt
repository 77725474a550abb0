/*
 * Runs a 3-D Secure card check in one of two modes: a native one-time-code form, or the card
 * issuer's page loaded in a WebView. The start method launches it with an Otp3dsRequest extra,
 * which is read lazily, and onCreate uses its isTransparent flag to choose the mode. In web mode,
 * startWebPage posts PaReq, MD and TermUrl to the ACS URL through a self-submitting hidden form.
 * When a loaded URL ends with the term URL, injected JavaScript hands PaRes and MD to the HTMLOUT
 * interface, and onPaResReceived returns them. Every outcome, including going back, is reported
 * with RESULT_OK, so the caller must tell outcomes apart by their extras.
 */
package com.renreren.sdk.v2.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.renreren.sdk.v2.R
import com.renreren.sdk.v2.activity.view.RenreRenActionBar
import com.renreren.sdk.v2.data.Otp3dsRequest
import com.renreren.sdk.v2.data.ThreeDsData
import com.renreren.sdk.v2.util.Logger

class Otp3dsActivity : BaseInstallationActivity(), WebPageCallback, RenreRenActionBar.OnActionBarListener {
    /**
     * Lazy, so the intent is read on first use; onCreate reads it before super.onCreate to pick
     * the theme. The cast throws if the extra is missing or has another type.
     */
    val requestData by lazy {
        intent.getSerializableExtra("key_request_data") as Otp3dsRequest
    }

    companion object {
        /**
         * When threeDsData is null, nothing is launched and the calling activity never gets a
         * result.
         */
        fun start(activity: PaymentActivity, transparent: Boolean, threeDsData: ThreeDsData?, actionMessage: String) {
            if (threeDsData != null) {
                val intent = Intent(activity, Otp3dsActivity::class.java)
                    .putExtra(
                        "key_request_data",
                    Otp3dsRequest (
                        transparent,
                        threeDsData,
                        actionMessage
                    ))
                // The result comes back to the calling activity's onActivityResult with request
                // code 4369.
                activity.startActivityForResult(intent, 4369)
            }
        }
    }

    lateinit var webView : WebView
    lateinit var webViewContainer : View
    lateinit var actionBar : RenreRenActionBar
    lateinit var progressBar : ProgressBar
    lateinit var otpContainer: View
    lateinit var tvOtpDesc: TextView
    lateinit var edtOtp: EditText
    lateinit var btnCancel: View
    lateinit var btnSubmit: View
    override fun getLayoutId(): Int  = R.layout.activity_otp_3ds
    override fun getStatusBarColor(): Int = R.color.bg_color_white
    override fun shouldShowActionBar(): Boolean = true

    /**
     * Returns whatever is typed under the "OTP" extra; the text watcher in initViews disables
     * submit while the field is empty.
     */
    fun submitOtp() {
        val otp = edtOtp.text.toString()
        val intent = Intent()
        intent.putExtra("OTP", otp)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
     override fun initViews() {
        webViewContainer = findViewById(R.id.webViewContainer)
        progressBar = findViewById(R.id.progressBar)
        actionBar = findViewById(R.id.actionBar)
        actionBar.setListener(this)
        webView = findViewById(R.id.webView)
        webView.webViewClient = OtpWebViewClient(this)
        webView.webChromeClient = OtpWebChromeClient(this)
        // The name "HTMLOUT" must match the window.HTMLOUT call injected in onPageLoaded.
        webView.addJavascriptInterface(HtmlOutInterface(this), "HTMLOUT")
        val settings = webView.settings
        settings.setSupportMultipleWindows(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.userAgentString = settings.userAgentString + " SamplePay/6"
        otpContainer = findViewById(R.id.otpContainer)
        btnCancel = findViewById(R.id.btnCancel)
        btnCancel.setOnClickListener{onBackPressed()}
        btnSubmit = findViewById(R.id.btnSubmit)
        btnSubmit.setOnClickListener { submitOtp() }
        tvOtpDesc = findViewById(R.id.dialogDesc)
        // The description text from the request replaces the layout's text only when it is
        // non-empty.
        if (!TextUtils.isEmpty(requestData.otpDescription))
            tvOtpDesc.text = requestData.otpDescription
        edtOtp = findViewById(R.id.edtOtp)
        edtOtp.addTextChangedListener(object : TextWatcher {
             override fun afterTextChanged(s: Editable?) {
                 // A null Editable counts as empty and disables submit.
                 btnSubmit.isEnabled = s?.isNotEmpty() ?: false
             }
             override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
             override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
         })

    }

    private fun startWebPage() {
        val threeDsData = requestData.threeDsData
        // LinkedHashMap keeps insertion order, so the hidden inputs appear as PaReq, MD, TermUrl.
        val regexBuilder = LinkedHashMap<String, String?>()
        regexBuilder["PaReq"] = threeDsData.paReq
        regexBuilder["MD"] = threeDsData.md
        regexBuilder["TermUrl"] = threeDsData.termUrl
        val data = buildAutoSubmitHtml(threeDsData.acsUrl, regexBuilder)
        // The generated HTML is loaded directly, with no base URL; the form's onload submit then
        // moves the WebView to the ACS URL.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
    }

    // Hidden form that posts the fields to the given URL as soon as the page loads
    fun buildAutoSubmitHtml(url: String, params: Map<String, String?>): String {
        val data = StringBuilder()
        // The URL is HTML-encoded so that quotes in it cannot end the action attribute early.
        data.append(
            "<html><body onload=\"document.PAEnrollForm.submit();\"><form style=\"display:none\" id=\"PAEnrollForm\" name=\"PAEnrollForm\" action=\""
                    + TextUtils.htmlEncode(url) + "\" method=\"post\"/>"
        )
        for ((key, value) in params) {
            data.append(buildHiddenInput(key, value))
        }
        data.append("</form></body></html>")
        return data.toString()
    }

    /**
     * Only the value is encoded; the name is inserted as given. For example, name "MD" with value
     * a"b gives value="a&quot;b".
     */
    fun buildHiddenInput(name: String, value: String?): String {
        return String.format(
            "<input type=\"hidden\" id=\"%1\$s\" name=\"%2\$s\" value=\"%3\$s\"/>",
            name,
            name,
            TextUtils.htmlEncode(value)
        )
    }

    override fun onPageLoaded(view: WebView?, url: String?) {
        Logger.d("Otp3dsActivity.onPageLoaded: $url")
        val termUrl = requestData.threeDsData.termUrl
        // Once the term URL is reached, hand PaRes and MD from the page to the HTMLOUT interface
        if (!TextUtils.isEmpty(termUrl) && url!!.endsWith(termUrl!!)) {
            val js = "javascript:window.HTMLOUT.getData(document.getElementsByName('PaRes')[0].value,document.getElementsByName('MD')[0].value);"
            view?.loadUrl(js)
        }
    }

    override fun getWebViewContainer(): View = webViewContainer
    override fun onBackClicked() = onBackPressed()

    /**
     * The btnCancel click and the action bar's back button both end up here, so each cancel
     * reports key_error_occurred = 104 instead of a result code of RESULT_CANCELED.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("key_error_occurred", 104)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onProgressChanged(newProgress: Int) {
        progressBar.progress = newProgress
        // The bar is shown while loading and hidden once progress reaches 100.
        progressBar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
    }

    override fun onPaResReceived(paRes: String, md: String) = returnPaResult(paRes, md)
    override fun onSubmitStateChanged(enable: Boolean) {}
    override fun onCancelStateChanged(visible: Boolean) {}

    fun returnPaResult(response: String?, md: String?) {
        val intent = Intent()
        intent.putExtra("PaRes", response)
        intent.putExtra("MD", md)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so that it applies when the views are
        // created.
        if (requestData.isTransparent)
            setTheme(R.style.Theme_Transparent)
        super.onCreate(savedInstanceState)
        if (requestData.isTransparent) {
            otpContainer.visibility = View.VISIBLE
            webViewContainer.visibility = View.GONE
        } else {
            otpContainer.visibility = View.GONE
            webViewContainer.visibility = View.VISIBLE
            startWebPage()
        }
    }

}
