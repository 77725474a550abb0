/*
 * Shows an OTP entry screen for a contact passed in the arguments, then either verifies the code
 * or only forwards it, and hands the result back. onCreate reads the arguments and, for a phone
 * contact, starts the SMS retriever, whose receiver fills the code in through onSmsReceived.
 * onClick sends verify, forward or resend requests to AuthViewModel, and handleOtpResult reacts to
 * the LiveData result. handler message 3 lowers resendCountdown once a second, which gates the
 * resend link. A verified result goes either to the activity as the "otp_result" extra or to the
 * activity-scoped SharedViewModel, and then this screen is popped.
 */
package com.braroza.cinema.vn.ui;

import app.SharedViewModel;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.Resource;
import app.AuthViewModel;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.utils.MySmsBroadcastReceiver;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.mukesh.OtpView;

public class OtpFragment extends BaseFragment implements MySmsBroadcastReceiver.SmsListener {
    public OtpView otpView;
    public TextView emailPhoneText, introText, resendText;
    public Button activeButton;
    /**
     * OTP action from the arguments, sent again with every resend.
     */
    public String action;
    /**
     * When true, the entered code is forwarded rather than verified.
     */
    public boolean forwardOtpOnly;
    public SharedViewModel sharedViewModel;
    public AuthViewModel otpViewModel;
    /**
     * contact holds the part of the argument before '*', secondaryContact is set only when a '*'
     * is present, and forcedTitle replaces the intro text when it is not empty.
     */
    public String contact, secondaryContact, forcedTitle;
    /**
     * Starts at 60, so the resend link is disabled on first display. The field is not saved, so a
     * new instance starts again at 60.
     */
    public int resendCountdown = 60;
    /**
     * Null when no SMS is awaited; it is created and replaced by startSmsRetriever and cleared by
     * onSmsReceived and onDestroy.
     */
    public MySmsBroadcastReceiver smsReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.otp, null);

        toolbar = view.findViewById(R.id.tool_bar);
        activeButton = view.findViewById(R.id.btn_active);
        introText = view.findViewById(R.id.lbl_otp);
        otpView = view.findViewById(R.id.otp_view);
        emailPhoneText = view.findViewById(R.id.email_phone);
        resendText = view.findViewById(R.id.resend_otp);

        // The verify button and the resend link both go to onClick, which tells them apart by id.
        activeButton.setOnClickListener(this);
        resendText.setOnClickListener(this);

        return view;
    }

    /**
     * Required empty public constructor
     * */
    public OtpFragment() {
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered only if it exists, and the listener is cleared so a late
        // SMS cannot reach this fragment. It is registered only once the SMS retriever has
        // started, so it may not be registered yet.
        if (smsReceiver != null && getActivity() != null) {
            try {
                requireActivity().unregisterReceiver(smsReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            smsReceiver.setListener(null);
            smsReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // khi quay lại thì cập nhật thời gian countdown
        handler.removeMessages(3);
        // Removing first keeps at most one tick queued, so several resumes do not make the
        // countdown run faster.
        handler.sendEmptyMessageDelayed(3, 1000);
    }

    /**
     * Lấy về các dữ liệu cần thiết
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The contact argument must be present, since it is split right away.
            contact = getArguments().getString("otp_email_phone");

            // contact có thể chứa hai giá trị ngăn cách bởi '*'
            String[] splitText = contact.split("\\*");
            // For example, "x*y" gives contact "x" and secondaryContact "y"; without a '*' the
            // whole value stays in contact and secondaryContact stays null.
            if (splitText.length > 1) {
                contact = splitText[0];
                secondaryContact = splitText[1];
            }
            action = getArguments().getString("action");
            forwardOtpOnly = getArguments().getBoolean("forward_otp_only");
            forcedTitle = getArguments().getString("force_title");
        }

        // Only phone contacts wait for an SMS; a code sent to an email is typed by hand.
        if (AppUtils.isValidPhone(contact)) {
            // Init broadcast receiver
            startSmsRetriever();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 3 is the resend tick. Above 0 it shows the seconds, keeps the link disabled and
        // queues the next tick; at 0 it enables resend and queues nothing more. For example, from
        // 2 one tick shows 1 and the next enables resend.
        if (msg.what == 3) {
            resendCountdown--;

            if (resendCountdown <= 0) {
                resendCountdown = 0;
                resendText.setText(R.string.resend);
                resendText.setTextColor(getResources().getColor(R.color.ColorPrimary));
                resendText.setEnabled(true);
            } else {
                resendText.setText(getString(R.string.resend_remain, resendCountdown));
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 1000);

                resendText.setTextColor(getResources().getColor(R.color.grey_cbc0c8));
                resendText.setEnabled(false);
            }
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity scope, so ForgetPasswordFragment observes the result posted here.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // Fragment scope for this screen's own OTP requests.
        otpViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        otpViewModel.getOtpResult().observe(getViewLifecycleOwner(), this::handleOtpResult);
    }

    /**
     * Handle otp response such as result or error code...
     * Reset the resend countdown when an otp was sent,
     * pass the verified otp on or return it as activity result
     * @param result response otp
     * */
    private void handleOtpResult(Resource result) {
        // Loading is hidden for every status and shown again only for LOADING.
        hideLoading();
        switch (result.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case ERROR:
                AppUtils.showShortToast(result.getErrorCode() != null ? result.getErrorCode().getErrorMessage() : getString(R.string.error_message));
                // The link is restored only if the countdown has run out, so a failed resend can
                // be retried while a running countdown still controls it.
                if (resendCountdown <= 0) {
                    resendText.setTextColor(getResources().getColor(R.color.ColorPrimary));
                    resendText.setEnabled(true);
                    resendText.setText(R.string.resend);
                }
                break;
            case SUCCESS:
                switch (result.getApiKey()) {
                    // Keys 37 and 70 both mean a new code was sent, and both restart the 60-second
                    // countdown.
                    case 37:
                    case 70:
                        if (result.getData() != null) {
                            AppUtils.showLongToast(R.string.otp_has_sent);
                            resendCountdown = 60;// reset counter
                            resendText.setText(getString(R.string.resend_remain, resendCountdown));
                            resendText.setTextColor(getResources().getColor(R.color.grey_cbc0c8));
                            resendText.setEnabled(false);

                            // clear text
                            otpView.setText("");

                            // Restarts the tick chain, which stopped when the countdown reached 0.
                            handler.sendEmptyMessageDelayed(3, 1000);

                            // Listen for the sms again (Phone Sms Receiver)
                            if (AppUtils.isValidPhone(contact)) {
                                // Starts listening again because onSmsReceived unregistered the
                                // receiver after the previous code.
                                startSmsRetriever();
                            }
                        } else {
                            AppUtils.showShortToast(R.string.error_message);
                            if (resendCountdown <= 0) {
                                resendText.setTextColor(getResources().getColor(R.color.ColorPrimary));
                                resendText.setEnabled(true);
                                resendText.setText(R.string.resend);
                            }
                        }
                        break;
                    // Key 38 carries the verified pair; its second element is what is returned.
                    case 38:
                        if (result.getData() != null) {
                            Pair data = (Pair) result.getData();
                            if (getParentFragmentManager().getBackStackEntryCount() <= 1) {
                                // No previous screen in the back stack: return the result to the activity
                                Intent intent = new Intent();
                                intent.putExtra("otp_result", (String) data.second);
                                requireActivity().setResult(Activity.RESULT_OK, intent);
                                requireActivity().finish();
                            } else {
                                // set resource
                                sharedViewModel.getVerifiedResult().postValue(result);
                                // Returns to the screen underneath once the result is posted.
                                getParentFragmentManager().popBackStack();
                            }
                        } else {
                            AppUtils.showShortToast(R.string.error_message);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // The title is fixed; forcedTitle affects only the intro text.
        toolbar.setTitle(R.string.input_otp);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    /**
     * Button navigate up of toolbar
     * */
    private void onNavigationClick(View view) {
        // Up behaves the same as the back button.
        requireActivity().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_active:
                // send otp verify
                if (forwardOtpOnly) {
                    if (TextUtils.isEmpty(secondaryContact)) {
                        // forward email hoặc phone và otp
                        otpViewModel.forwardOtp(contact, otpView.getText().toString());
                    } else {
                        // forward email* phone và otp
                        otpViewModel.forwardOtpWithSecondary(contact, secondaryContact, otpView.getText().toString(), forcedTitle);
                    }
                } else {
                    // Verifies against the primary contact only.
                    otpViewModel.verifyOtp(contact, otpView.getText().toString());
                }
                break;
            case R.id.resend_otp:
                // no need to check isEmpty otpView
                if (resendCountdown <= 0) {
                    // The link is disabled at once so a second tap cannot send twice;
                    // handleOtpResult re-enables it on error or after the countdown.
                    resendText.setTextColor(getResources().getColor(R.color.grey_cbc0c8));
                    resendText.setEnabled(false);

                    // Phone contacts resend with one contact; any other contact uses the secondary
                    // variant, even when secondaryContact is null.
                    if (AppUtils.isValidPhone(contact)) {
                        otpViewModel.sendOtp(contact, action, true);
                    } else {
                        otpViewModel.sendOtpWithSecondary(contact, secondaryContact, action, true);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        otpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Verify is enabled at 6 or more characters; for example, 5 digits keep it
                // disabled.
                if (s.toString().length() >= 6) {
                    activeButton.setEnabled(true);
                } else {
                    activeButton.setEnabled(false);
                }
            }
        });

        // manual raise
        if (resendCountdown <= 0) {
            // Draws the link from the current countdown right away instead of waiting for the
            // first tick.
            resendText.setText(R.string.resend);
            resendText.setTextColor(getResources().getColor(R.color.ColorPrimary));
            resendText.setEnabled(true);
            resendCountdown = 0;
        } else {
            resendText.setText(getString(R.string.resend_remain, resendCountdown));
            resendText.setTextColor(getResources().getColor(R.color.grey_cbc0c8));
            resendText.setEnabled(false);
        }
        // Sets the intro text and chooses the input type from the contact.
        showContactText(contact);
    }

    /**
     * Show email or phone title
     * @param email email hoặc số điện thoại nhận mã xác thực
     * */
    public final void showContactText(String email) {
        if (!TextUtils.isEmpty(forcedTitle)) { // Có tiêu đề truyền vào thì hiển thị tiêu đề đó
            // The title from the arguments replaces the default intro text.
            introText.setText(forcedTitle);
        } else {
            introText.setText(getString(R.string.otp_intro, AppUtils.maskString(email)));
        }

        // Email thì cho nhập chữ, ngược lại chỉ nhập số
        if (AppUtils.isValidEmail(email)) {
            otpView.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            otpView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Register an SMS Retriever
     */
    public final void startSmsRetriever() {
        try {
            // The first call creates the receiver. Later calls detach the listener and unregister
            // it before it is set up again.
            if (smsReceiver == null) {
                smsReceiver = new MySmsBroadcastReceiver();
            } else {
                smsReceiver.setListener(null);
                requireActivity().unregisterReceiver(smsReceiver);
            }
            smsReceiver.setListener(this);

            // The receiver is registered once the retriever has started
            Task<Void> task = SmsRetriever.getClient(requireActivity()).startSmsRetriever();
            // Registration waits for the success callback; on failure onSmsError runs and no
            // receiver is registered.
            task.addOnSuccessListener(v -> registerSmsReceiver(v));
            task.addOnFailureListener(OtpFragment::onSmsError);
        } catch (Exception ignored) {

        }
    }

    private void registerSmsReceiver(Void aVoid) {
        IntentFilter filter = new IntentFilter();
        // This is the action that SmsRetriever broadcasts when a matching SMS arrives.
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Broadcasts are accepted only from senders holding the SEND permission given here; Play
        // services sends them from outside the app, so the receiver is exported.
        ContextCompat.registerReceiver(requireActivity(), smsReceiver, filter, "com.google.android.gms.auth.api.phone.permission.SEND", null, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onSmsReceived(String message) {
        // Takes the six characters just before the first comma; for example, "123456, code" gives
        // "123456". With no comma, indexOf returns -1 and substring(-7, -1) throws, so msg stays
        // empty.
        String msg = "";
        try {
            int index = message.indexOf(",");
            msg = message.substring(index - 6, index);
        } catch (Exception ignored) {

        }

        // The code is filled in only when it is exactly six digits; otherwise the user types it.
        if (msg.length() == 6 && TextUtils.isDigitsOnly(msg)) {
            if (otpView != null) {
                otpView.setText(msg);
            }
        }

        // The receiver is unregistered after the first message whatever its content; a resend sets
        // it up again from handleOtpResult.
        if (smsReceiver != null) {
            requireActivity().unregisterReceiver(smsReceiver);
            smsReceiver.setListener(null);
            smsReceiver = null;
        }
    }

    @Override
    public void onError(String error) {
        //do nothing
    }

    @Override
    public void onTimeout() {
        //do nothing
    }

    /**
     * Retriever failure is not reported to the user.
     */
    public static void onSmsError(Exception e) {
    }

    /**
     * New instance
     * @param contact email or phone to receive the otp
     * @param otpAction request action for otp request email/phone
     * @param forwardOtpOnly true thì chỉ chuyển tiếp otp thay vì xác thực
     * */
    public static Fragment newInstance(String contact, String otpAction, boolean forwardOtpOnly, String forcedTitle) {
        // forcedTitle may be empty, in which case showContactText shows the masked contact
        // instead.
        Fragment fragment = new OtpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("otp_email_phone", contact);
        bundle.putString("action", otpAction);
        bundle.putBoolean("forward_otp_only", forwardOtpOnly);
        bundle.putString("force_title", forcedTitle);
        fragment.setArguments(bundle);

        return fragment;
    }
}
