/*
 * Runs one payment for an order passed in through start. onCreate opens a session with
 * PaymentManager and observes its payment steps. handlePaymentState sends each step either to the
 * progress or pay-button views or to the init and exec result handlers. Those handlers chain
 * further PaymentManager.initPayment calls, start Otp3dsActivity for 3DS or OTP input, or end the
 * activity. Answers from Otp3dsActivity come back through onActivityResult, which resumes with the
 * saved pendingData. Each new call gets a fresh paymentSession, and steps for any other session
 * are dropped.
 */
package com.renreren.sdk.v2.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import a.ActivityResolver
import a.Logger
import a.Order
import a.PaymentManager
import a.PaymentRequest
import a.PaymentResponse
import a.PaymentSession
import a.PaymentStep
import a.SdkHelper
import a.ThreeDsResult
import com.renreren.sdk.v2.R
import com.renreren.sdk.v2.activity.view.RenreRenActionBar

class PaymentActivity : BaseInstallationActivity(),
    RenreRenActionBar.OnActionBarListener {

    companion object {
        /**
         * Wraps the order and language in a PaymentRequest under key_request_data, which
         * requestData later reads back with getSerializableExtra, so the request must be
         * Serializable; the invoker must resolve to an Activity, or the !! throws.
         */
        fun <T : Any> start(invoker: T, order: Order, language: String) {
            val activity: Activity = ActivityResolver.resolveActivity(invoker)!!
            val intent = Intent(activity, PaymentActivity::class.java).apply {
                putExtra("key_request_data",
                    PaymentRequest(
                        orderInfo = order,
                        language = language
                    )
                )
            }
            ActivityResolver.startActivity(invoker, intent)
        }
    }

    /**
     * Read from the launching intent on first access and then cached; onCreate is the first
     * reader.
     */
    private val requestData: PaymentRequest by lazy {
        intent.getSerializableExtra("key_request_data") as PaymentRequest
    }

    override fun getStatusBarColor(): Int {
        return R.color.status_bar_blue
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_payment
    }

    /**
     * Holds the payload that onActivityResult resends together with the 3DS or OTP answer; empty
     * means nothing is stored yet.
     */
    private var pendingData: String = ""
    /**
     * Copied from the order in onCreate and echoed in every result built by finishWithResult.
     */
    private var merchantOrderId: String = ""
    /**
     * Identifies the request whose steps this activity accepts; it is replaced before each
     * PaymentManager call, see handlePaymentState.
     */
    private var paymentSession = PaymentSession()

    private lateinit var actionBar: RenreRenActionBar
    private lateinit var btnPay: Button
    private lateinit var tvInfo: TextView
    private lateinit var progressBar: View

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initViews() {
        actionBar = findViewById(R.id.actionBar)
        actionBar.setListener(this)
        btnPay = findViewById(R.id.btnUseRenreRen)
        // Hands the whole request, including any redirect URL set by updateRedirect, to
        // SdkHelper.launch and closes this screen without setting a result.
        btnPay.setOnClickListener {
            SdkHelper.launch(
                this,
                requestData
            )
            finish()
        }
        tvInfo = findViewById(R.id.tvInfo)
        progressBar = findViewById(R.id.progressBar)
    }

    /**
     * Action bar back ends the payment with status 104, while the system back key does nothing,
     * see onBackPressed.
     */
    override fun onBackClicked() {
        finishWithResult(104)
    }

    fun showProcessing() {
        progressBar.visibility = View.VISIBLE
        btnPay.visibility = View.GONE
        actionBar.setActionVisible(false)
        tvInfo.setText(R.string.airpaysdk_label_order_processing)
    }

    fun showPayButton() {
        progressBar.visibility = View.GONE
        btnPay.visibility = View.VISIBLE
        actionBar.setActionVisible(true)
        tvInfo.setText(R.string.airpaysdk_label_pay_with_renreren)
    }

    /**
     * Always reports RESULT_OK, so the outcome lives in the status extra; the exec handlers pass 0
     * on success, and errMsg stays null unless an error arrived with an action message.
     */
    fun finishWithResult(statusCode: Int, errMsg: String? = null) {
        val data = Intent()
        data.putExtra("order_staus", statusCode)
        data.putExtra("air_pay_merchant_order_id", merchantOrderId)
        data.putExtra("error_msg", errMsg)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    fun handlePaymentState(step: PaymentStep?) {
        // Steps whose session is not equal to the current one are dropped, so replacing
        // paymentSession before each call makes late steps from earlier calls harmless, as long as
        // separately created sessions compare unequal.
        if (step == null || paymentSession != step.session) {
            Logger.log("PaymentActivity.handlePaymentState() - wrong request ${step?.session?.id}")
            return
        }
        // Type 0 is only logged, and types outside 0 to 3 are ignored.
        when (step.type) {
            0 -> {
                Logger.log("PaymentActivity.handlePaymentState() - ${step.session.id}")
            }
            1 -> {
                Logger.log("PaymentActivity.handlePaymentState() - PROCESSING - ${step.session.id}")
                showProcessing()
            }
            2 -> {
                Logger.log("PaymentActivity.handlePaymentState() - INIT - ${step.session.id}")
                handleInitPaymentResult(step.result)
            }
            3 -> {
                Logger.log("PaymentActivity.handlePaymentState() - EXEC - ${step.session.id}")
                handleExecPaymentResult(step.result)
            }
        }
    }

    private fun handleInitPaymentResult(data: PaymentResponse?) {
        // A missing response closes the screen without setResult, so the caller gets the default
        // canceled result.
        if (data == null) {
            Logger.log("PaymentActivity.handleInitPaymentResult(): NULL RESPONSE")
            finish()
            return
        }
        if (data.action != null) {
            when (data.action!!.type) {
                0 -> {
                    if (data.errorCode != 0) {
                        Logger.log("PaymentActivity.handleInitPaymentResult(): NONE - ERROR ${data.errorCode}")
                        return finishWithResult(data.errorCode, data.action?.message)
                    }
                    Logger.log("PaymentActivity.handleInitPaymentResult(): NONE - Success")
                    this.showProcessing()
                    // The new session is set before initPayment so steps left over from the
                    // finished init call fail the filter; the payload is also kept in pendingData
                    // for a later 3DS or OTP round.
                    paymentSession = PaymentSession()
                    pendingData = data.payload ?: ""
                    PaymentManager.initPayment(paymentSession, pendingData)
                }
                1 -> {
                    Logger.log("PaymentActivity.handleInitPaymentResult(): 3DS")
                    this.showProcessing()
                    pendingData = data.payload ?: ""
                    // The boolean selects 3DS (false) or OTP (true); processing stays on screen
                    // until onActivityResult resumes the flow.
                    Otp3dsActivity.start(this, false, data.action!!.actionData, data.action!!.message ?: "")
                }
                2 -> {
                    Logger.log("PaymentActivity.handleInitPaymentResult(): OTP")
                    this.showProcessing()
                    pendingData = data.payload ?: ""
                    Otp3dsActivity.start(this, true, data.action!!.actionData, data.action!!.message ?: "")
                }
                3 -> {
                    Logger.log("PaymentActivity.handleInitPaymentResult(): Redirect")
                    showPayButton()
                    // From here the pay button leads to SdkHelper.launch with this redirect URL
                    // stored on the request.
                    requestData.updateRedirect(data.action!!.actionData?.redirectUrl)
                }
            }
        } else {
            if (data.errorCode != 0) {
                Logger.log("PaymentActivity.handleInitPaymentResult(): ERROR ${data.errorCode}")
                finishWithResult(data.errorCode, data.action?.message)
            } else {
                Logger.log("PaymentActivity.handleInitPaymentResult(): Success")
                // pendingData is not updated on this path, so it keeps any earlier payload.
                paymentSession = PaymentSession()
                PaymentManager.initPayment(paymentSession, data.payload!!)
            }
        }
    }

    private fun handleExecPaymentResult(data: PaymentResponse?) {
        if (data == null) {
            Logger.log("PaymentActivity.handleExecPaymentResult(): NULL RESPONSE")
            finish()
            return
        }
        if (data.action != null) {
            when (data.action!!.type) {
                0 -> {
                    // With action type 0 the payment always ends here: status is the errorCode,
                    // and the message is added only on error.
                    if (data.errorCode != 0) {
                        Logger.log("PaymentActivity.handleExecPaymentResult(): NONE - ERROR ${data.errorCode}")
                        finishWithResult(data.errorCode, data.action?.message)
                    } else {
                        Logger.log("PaymentActivity.handleExecPaymentResult(): NONE - Success")
                        finishWithResult(data.errorCode)
                    }
                }
                1 -> {
                    Logger.log("PaymentActivity.handleExecPaymentResult(): 3DS")
                    this.showProcessing()
                    // A payload already saved during init is kept; the exec payload is stored only
                    // when none is present.
                    if (TextUtils.isEmpty(pendingData)) {
                        pendingData = data.payload ?: ""
                    }
                    Otp3dsActivity.start(this, false,  data.action!!.actionData, data.action!!.message ?: "")
                }
                2 -> {
                    Logger.log("PaymentActivity.handleExecPaymentResult(): OTP")
                    this.showProcessing()
                    if (TextUtils.isEmpty(pendingData)) {
                        pendingData = data.payload ?: ""
                    }
                    Otp3dsActivity.start(this, true,  data.action!!.actionData, data.action!!.message ?: "")
                }
                3 -> {
                    Logger.log("PaymentActivity.handleExecPaymentResult(): Redirect")
                    this.showPayButton()
                    requestData.updateRedirect(data.action!!.actionData?.redirectUrl)
                }
            }
        } else {
            // Any response without an action ends the payment, with the errorCode as status.
            if (data.errorCode != 0) {
                Logger.log("PaymentActivity.handleExecPaymentResult(): ERROR ${data.errorCode}")
                finishWithResult(data.errorCode, data.action?.message)
            } else {
                Logger.log("PaymentActivity.handleExecPaymentResult(): Success")
                finishWithResult(data.errorCode)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only request code 4369 is handled here; an error extra ends the payment with its int
            // value, falling back to 5 if the extra holds no int.
            4369 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.hasExtra("key_error_occurred")) {
                        finishWithResult(data.getIntExtra("key_error_occurred", 5))
                    } else {
                        // Any of the three answers may be null; ThreeDsResult turns them into
                        // params sent with pendingData under a fresh session.
                        val paRes: String? = data?.getStringExtra("PaRes")
                        val md: String? = data?.getStringExtra("MD")
                        val otp: String? = data?.getStringExtra("OTP")
                        paymentSession = PaymentSession()
                        PaymentManager.initPayment(paymentSession, pendingData,
                            ThreeDsResult(paRes, md, otp).toParams())
                    }
                } else {
                    // Any result code other than RESULT_OK ends the payment with status 5.
                    finishWithResult(5)
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an order the screen closes before any session or observer is set up.
        if (requestData.orderInfo == null) {
            finish()
            return
        }
        this.merchantOrderId = (requestData.orderInfo as Order).merchantOrderId
        // The session is assigned before createSession and before observing, so the first steps
        // delivered can match it; observation is tied to this activity's lifecycle.
        paymentSession = PaymentSession()
        PaymentManager.createSession(paymentSession, requestData.orderInfo as Order, requestData.language)
        PaymentManager.paymentState.observe(this, Observer {
            this.handlePaymentState(it)
        })
    }

    /**
     * Because super is not called, the screen can only be left through the action bar, the pay
     * button or a finished result.
     */
    override fun onBackPressed() {
        // do nothing
    }
}
