/*
 * Drives a two-step password reset screen: in step 0 the user enters an email or phone and
 * AuthViewModel is asked to send an OTP, and in step 1 a new password is sent to ForgetViewModel
 * together with the reset token. Button clicks pass through validateCurrentInput before any view
 * model call, and the LiveData results come back to handleSendOtpResult, handleResetResult and
 * handleEmailVerified, which advance step, open the OTP screen or finish the activity. The step
 * and token fields are mirrored into ForgetViewModel by saveState and read back in
 * onActivityCreated, which runs after onViewCreated has obtained the view models. After a phone
 * OTP is sent, countdownSeconds is lowered once a second by handler message 0, and the continue
 * button stays disabled until it reaches 0.
 */
package com.braroza.cinema.vn.ui;

import app.util.FragmentFactoryUtil;
import app.SharedViewModel;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.Resource;
import app.AuthViewModel;
import app.ForgetViewModel;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.viewModel.Status;
import com.google.android.material.textfield.TextInputLayout;

public class ForgetPasswordFragment extends BaseFragment {
    /**
     * The one action button, labelled continue in step 0 and change password in step 1; in step 0
     * it is disabled while the countdown runs.
     */
    public Button actionButton;
    public TextInputLayout emailPhoneLayout, passwordLayout;
    public TextView introText;
    public AuthViewModel otpViewModel;
    public ForgetViewModel forgetViewModel;
    public SharedViewModel sharedViewModel;
    /**
     * step is 0 for entering the contact and 1 for the new password, and showStep, onClick and
     * validateCurrentInput branch on it; countdownSeconds is the number of seconds left before
     * continue is enabled again and is floored at 0.
     */
    public int step, countdownSeconds;
    /**
     * Token taken from the verified result and passed to resetPassword; it is set to an empty
     * string when the user goes back to step 0.
     */
    public String resetToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and the fragment manager attaches the returned
        // view itself.
        View view = View.inflate(getActivity(), R.layout.forget_password, null);

        // toolbar is not declared in this class; it is assigned here and later used by
        // setupToolbar and showStep.
        toolbar = view.findViewById(R.id.tool_bar);
        actionButton = view.findViewById(R.id.btn_action);
        introText = view.findViewById(R.id.lbl_intro);
        emailPhoneLayout = view.findViewById(R.id.til_input_email_phone);
        passwordLayout = view.findViewById(R.id.til_input_password);
        // Clicks reach this fragment's onClick, which dispatches on the view id.
        view.findViewById(R.id.btn_action).setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // khi quay lại thì cập nhật thời gian countdown
        if (countdownSeconds > 0) {
            // showStep removes any pending tick before posting a new one, so resuming leaves a
            // single one-second tick chain.
            showStep(step);
        }
    }

    public ForgetPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // step and token are kept in the view model so they survive recreation; onActivityCreated
        // reads them back.
        if(forgetViewModel != null) forgetViewModel.saveState(step, resetToken);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 0 is the tick that showStep posts. Each tick takes one second off, floors the
        // value at 0 and redraws; showStep queues the next tick only while seconds remain. For
        // example, at 1 a tick makes it 0, and showStep re-enables continue and queues nothing
        // more.
        if(msg.what == 0) {
            countdownSeconds--;
            if(countdownSeconds <= 0) {
                countdownSeconds=0;
            }
            showStep(step);
        } else super.handleMessage(msg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so the saved step and token survive recreation of the
        // fragment's view and configuration changes.
        forgetViewModel = new ViewModelProvider(this).get(ForgetViewModel.class);
        // Observers are bound to the view lifecycle, so they stop with the view and are attached
        // again when onViewCreated runs for a new view.
        forgetViewModel.getResetResult().observe(getViewLifecycleOwner(), this::handleResetResult);

        otpViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        otpViewModel.getOtpResult().observe(getViewLifecycleOwner(), this::handleSendOtpResult);

        // Activity-scoped, so OtpFragment, shown in the same activity, can post its verified
        // result to the same LiveData.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        sharedViewModel.getVerifiedResult().observe(getViewLifecycleOwner(), this::handleEmailVerified);
    }

    /**
     * Handle email/phone verified and forward to step change password
     * @param result Result with data is pair of email/phone and reset token
     * */
    private void handleEmailVerified(Resource result) {
        // Only success moves the flow on. A new observer also receives the last posted value, so
        // the contact check below keeps a result for a different input from advancing the step.
        if (result.getStatus() == Status.SUCCESS) {
            Pair data = (Pair) result.getData();

            if (data.first.toString().equalsIgnoreCase(emailPhoneLayout.getEditText().getText().toString().trim())) {
                // set values : token to reset, next step (step 1)
                resetToken = data.second.toString();
                step = 1;
                // Saved at once rather than only in onSaveInstanceState, so onActivityCreated
                // restores step 1 after any recreation.
                forgetViewModel.saveState(step, resetToken);

                showStep(step);
            }
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    /**
     * Button navigate up of toolbar
     * */
    private void onNavigationClick(View view) {
        if (step == 1) {// Change password -> quay lại nhập số điện thoại, reset lại toàn bộ
            // Going back discards the token, so reaching step 1 again requires a new verification.
            step = 0;
            resetToken = "";
            forgetViewModel.saveState(step, resetToken);
            showStep(step);
        } else {
            // In step 0 back is handled by the activity as usual.
            requireActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // Step 0 sends the trimmed contact with action "reset" and false as the third
                // argument; the resend from the email dialog passes true.
                if (step == 0) {
                    if (validateCurrentInput()) {
                        otpViewModel.sendOtp(emailPhoneLayout.getEditText().getText().toString().trim(), "reset", false);
                    }
                } else if (step == 1) {
                    if (validateCurrentInput()) {
                        // call change password endpoint
                        forgetViewModel.resetPassword(emailPhoneLayout.getEditText().getText().toString(), passwordLayout.getEditText().getText().toString(), resetToken);
                    }
                }
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Handle otp response with email/phone to reset
     * Compare input and response.. And then show dialog!
     * */
    private void handleSendOtpResult(Resource result) {
        // Loading is hidden for every status and shown again only for LOADING, so the indicator
        // follows the latest result.
        hideLoading();
        switch (result.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case ERROR:
                AppUtils.showLongToast(result.getErrorCode() != null ? result.getErrorCode().getErrorMessage() : getString(R.string.error_message));
                break;
            case SUCCESS:
                // Only a success with api key 37 is acted on; any other success leaves the screen
                // unchanged.
                if (result.getApiKey() == 37) {
                    Pair data = (Pair) result.getData();
                    // đảm bảo khớp nhau
                    if (data.first.toString().equalsIgnoreCase(emailPhoneLayout.getEditText().getText().toString().trim())) {
                        // Nếu không phải email, nhảy qua OtpFragment để nhập otp
                        if (!AppUtils.isValidEmail(data.first.toString())) {
                            // A 60-second countdown disables continue on this screen while the OTP
                            // screen sits on top of it, so going back does not allow an immediate
                            // second send.
                            countdownSeconds = 60;
                            showStep(step);

                            HostActivity hostActivity = ((HostActivity) requireActivity());
                            // Opens OtpFragment in verify mode with action "reset" and an empty
                            // title; its verified result comes back through sharedViewModel to
                            // handleEmailVerified.
                            hostActivity.showFragment(OtpFragment.newInstance((String) data.first, "reset", false, ""), true);
                        } else {
                            // Dialog thông báo đã gửi tới email, có resend
                            AppUtils.createAlertDialog(requireActivity(), "", getString(R.string.otp_email_sent, (String) data.first),
                                    getString(R.string.ok),
                                    getString(R.string.resend),
                                    (dialog1, which) -> {
                                        // OK opens the fragment built by FragmentFactoryUtil for
                                        // the email. Resend calls sendOtp again with true; that
                                        // success returns to this same handler and shows the
                                        // dialog again.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            dialog1.dismiss();

                                            HostActivity hostActivity = ((HostActivity) requireActivity());
                                            hostActivity.showFragment(FragmentFactoryUtil.newInstance((String) data.first), true);
                                        } else {
                                            // Resend otp
                                            otpViewModel.sendOtp((String) data.first, "reset", true);
                                            dialog1.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Handle reset response!!
     * */
    private void handleResetResult(Resource result) {
        // The same loading pattern as handleSendOtpResult: hidden first, and shown again only for
        // LOADING.
        hideLoading();
        switch (result.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case ERROR:
                AppUtils.showLongToast(result.getErrorCode() != null ? result.getErrorCode().getErrorMessage() : getString(R.string.error_message));
                break;
            case SUCCESS:
                AppUtils.showLongToast(R.string.change_password_successfully);
                // The activity result is set to OK only when the api key is 9, while the activity
                // is finished on every success.
                if (result.getApiKey() == 9) {
                    requireActivity().setResult(Activity.RESULT_OK);
                }
                requireActivity().finish();
                break;
        }
    }

    /**
     * Thiết lập các textchanged listener cho edittext, lấy lại step, token và hiển thị step
     * */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emailPhoneLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // validate email/phone
                if (step == 0) {
                    if (s.length() > 0 && !AppUtils.isValidEmail(s.toString()) && !AppUtils.isValidPhone(s.toString())) {
                        emailPhoneLayout.setError(getString(R.string.enter_email_or_phone_number));
                    } else {
                        emailPhoneLayout.setErrorEnabled(false);
                    }
                }
            }
        });

        passwordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // validate password
                if (step == 1) {
                    // Live hint only: 1 to 5 characters show the minimum-length error, and empty
                    // or 6 or more characters clear it. The full rule is applied on submit through
                    // matchesPassword.
                    if (passwordLayout.getEditText().getText().length() > 0 && passwordLayout.getEditText().getText().length() < 6) {
                        passwordLayout.setError(getString(R.string.password_at_least, getString(R.string.password)));
                    } else {
                        passwordLayout.setErrorEnabled(false);
                    }
                }
            }
        });

        // Step and token are read back from the view model and the screen is drawn for that step;
        // this needs forgetViewModel, which is set in onViewCreated.
        step = forgetViewModel.getStep();
        resetToken = forgetViewModel.getResetToken();
        showStep(step);
    }

    /**
     * Show ra tùy thao tác
     * @param step 0 -> Quên mật khẩu, nhập email/phone
     * 1 -> Nhập mật khẩu
     * */
    public final void showStep(int step) {
        // Pending ticks are removed first because handleMessage, onResume and the result handlers
        // all call this, so each call leaves at most one tick queued.
        handler.removeMessages(0);

        if (step == 0) {
            toolbar.setTitle(R.string.forget_password);
            introText.setText(R.string.enter_email_or_phone_number);
            emailPhoneLayout.setVisibility(View.VISIBLE);
            // INVISIBLE hides the field but keeps its space in the layout.
            passwordLayout.setVisibility(View.INVISIBLE);

            // While seconds remain, the button shows the count and the next tick is queued; at 0
            // it reads continue again.
            if (countdownSeconds > 0) {
                setContinueEnabled(false);
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                setContinueEnabled(true);
            }
        } else if (step == 1) {
            toolbar.setTitle(R.string.new_password);
            introText.setText(R.string.enter_new_password);
            emailPhoneLayout.setVisibility(View.INVISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);

            // The password field is cleared every time step 1 is drawn, which includes
            // onActivityCreated and onResume while countdownSeconds is still above 0.
            passwordLayout.getEditText().setText("");
            actionButton.setText(R.string.change_password);
            // No countdown applies in step 1: ticks were removed above and none is queued here.
            actionButton.setEnabled(true);
        }
    }

    /**
     * Bật nút tiếp tục, hoặc tắt nút và hiển thị số giây còn lại
     * */
    public final void setContinueEnabled(boolean enabled) {
        if (enabled) {
            actionButton.setEnabled(true);
            actionButton.setText(R.string.continue_);
        } else {
            actionButton.setEnabled(false);
            // Puts the remaining seconds into the label; for example, 42 gives continue_in_second
            // formatted with 42.
            actionButton.setText(getString(R.string.continue_in_second, countdownSeconds));
        }
    }

    /**
     * Kiểm tra đầu vào
     * step 0 thì validate email/phone input
     * 1 thì kiểm tra password rule input
     * @return false nếu đầu vào không hợp lệ
     * */
    public final boolean validateCurrentInput() {
        // Step 0 accepts trimmed text that is a valid email or a valid phone. Step 1 applies
        // matchesPassword, a check separate from the 6-character watcher. Any other step passes.
        if (step == 0) {
            if (!AppUtils.isValidEmail(emailPhoneLayout.getEditText().getText().toString().trim()) && !AppUtils.isValidPhone(emailPhoneLayout.getEditText().getText().toString().trim())) {
                emailPhoneLayout.setError(getString(R.string.enter_email_or_phone_number));
                // Focus moves to the field that shows the error.
                emailPhoneLayout.requestFocus();
                return false;
            }
        } else if (step == 1) {
            if (!AppUtils.matchesPassword(passwordLayout.getEditText().getText().toString())) {
                passwordLayout.setError(getString(R.string.password_rule, getString(R.string.password)));
                passwordLayout.requestFocus();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes no arguments; the flow state comes from the view models.
     */
    public static Fragment newInstance() {
        return new ForgetPasswordFragment();
    }
}
