/*
 * Lets the signed-in user set a new payment PIN. The two entries are checked locally before the
 * PIN is sent to a view model together with the account's phone and email. The first submit goes
 * without an OTP. When the reset call answers with error 900, the confirm button is locked for 60
 * seconds and an OTP screen is opened in HostActivity for a result. A returned OTP re-submits the
 * same PIN with it, and any other result restarts the 60-second lockout. The countdown runs on
 * delayed handler messages and is resumed in onStart if time remains. A successful reset toasts
 * any message and pops back.
 */
package com.braroza.cinema.vn.ui.ResetPin;

import app.util.AppUtils;
import app.util.Resource;
import common.ResetPinViewModel;
import app.util.UserSession;
import app.util.BaseFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.HostActivity;
import com.google.android.material.textfield.TextInputLayout;

public class ResetPin extends BaseFragment {

    public TextInputLayout newPinLayout;
    public TextInputLayout confirmPinLayout;

    public Button confirmButton;

    /**
     * Seconds left before the confirm button is enabled again, where 0 means no lockout. Kept as a
     * field so onStart can resume the ticking when the fragment starts again.
     */
    public int countdown = 0;
    /**
     * OTP sent with the most recent submit. A button press resets it to empty, so a fresh attempt
     * goes without one.
     */
    public String lastOtp = "";
    public UserAccount account;
    public ResetPinViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.reset_payment_pin, null);
        newPinLayout = view.findViewById(R.id.til_new_pin);
        confirmPinLayout = view.findViewById(R.id.til_confirm_pin);

        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes a running lockout from the remaining seconds. Pending ticks are removed first so
        // only one tick chain is active.
        if (countdown > 0) {
            confirmButton.setText(getString(R.string.continue_in_second, countdown));
            confirmButton.setEnabled(false);

            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    // Message 2 is one tick of the one-second countdown before the button is enabled again.
    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what == 2) {
            // For example, a countdown of 60 shows 59, 58 and so on, one per second, until it
            // reaches 0. The label then returns to the reset text and the button is enabled.
            countdown--;
            if (countdown <= 0) {
                countdown = 0;
                confirmButton.setText(R.string.reset_pin);
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setText(getString(R.string.continue_in_second, countdown));
                // Removing before re-posting keeps a single pending tick, so the count drops by
                // one per second.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 1000);
                confirmButton.setEnabled(false);
            }
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ResetPinViewModel.class);
        viewModel.getResult().observe(getViewLifecycleOwner(), this::handleState);
        account = UserSession.getAccount();
    }

    private void handleState(Resource stateKey) {
        // Hidden first for every status. LOADING then shows it again.
        hideProgress();
        switch (stateKey.getStatus()) {
            case SUCCESS:
                String message = (String) stateKey.getData();
                if (!TextUtils.isEmpty(message)) {
                    AppUtils.showShortToast(message);
                }
                popBackStack();
                break;
            case LOADING:
                showProgress();
                break;
            case ERROR:
                // Only errors tagged with API key 69 are handled here. Errors for other keys
                // produce no message.
                if (stateKey.getApiKey() == 69) {
                    // Error code 900 asks for OTP verification first.
                    if (stateKey.getErrorCode().getErrorCode() == 900) {
                        startOtpVerification(stateKey.getErrorCode().getMessage());
                    } else {
                        String message2 = stateKey.getErrorCode().getMessage();
                        // Falls back to the generic error text when the server message is empty.
                        AppUtils.showLongToast(TextUtils.isEmpty(message2) ? getString(R.string.error_message) : message2);
                    }
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        titleView.setText(R.string.reset_pin);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_confirm) {
            if (validatePin()) {
                // A button press always starts without an OTP. A submit with an OTP comes only
                // from onActivityResult.
                lastOtp = "";
                confirmPin(lastOtp);
            }
        } else if (id == R.id.btn_right_menu) {
            toggleDrawer(Gravity.END);
        } else {
            super.onClick(view);
        }
    }

    public final void confirmPin(String otp) {
        // The account's phone and email (the login id) go with the PIN.
        submitResetPin(account.getPhone(), account.getEmail(), newPinLayout.getEditText().getText().toString(), otp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 1 matches the OTP screen started in startOtpVerification.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The OTP comes back under otp_result. An empty value sends nothing and leaves the
                // running countdown as it is.
                lastOtp = data.getStringExtra("otp_result");
                if (!TextUtils.isEmpty(lastOtp)) {
                    confirmPin(lastOtp);
                }
            } else {
                // Any result other than RESULT_OK locks the button for another 60 seconds.
                confirmButton.setEnabled(false);
                countdown = 60;
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Starts the 60-second lockout before opening the OTP screen, so the confirm button is already
     * disabled when the user comes back. The server's error message is passed as the OTP screen's
     * title.
     */
    public final void startOtpVerification(String title) {
        countdown = 60;
        confirmButton.setText(getString(R.string.continue_in_second, countdown));
        confirmButton.setEnabled(false);
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 1000);

        Intent intent = new Intent(requireActivity(), HostActivity.class);
        intent.putExtra("ext_mode_param", 3);
        intent.putExtra("otp_action", "resetpin");
        intent.putExtra("otp_title", title);
        intent.putExtra("forward_otp", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Returns true only when the new PIN passes AppUtils.matchesPin and exactly equals the
     * confirmation text. On failure it shows the PIN-rule alert or a mismatch toast, and nothing
     * is submitted.
     */
    public final boolean validatePin() {
        if (!AppUtils.matchesPin(newPinLayout.getEditText().getText().toString())) {
            AppUtils.createAlertDialog(requireActivity(), "", getString(R.string.pin_rule),
                    getString(R.string.ok), "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                confirmPinLayout.getEditText().requestFocus();
                            }
                        }
                    }).show();
            return false;
        } else if (!newPinLayout.getEditText().getText().toString().equals(confirmPinLayout.getEditText().getText().toString())) {
            AppUtils.showLongToast(getString(R.string._not_match, getString(R.string.pin)));
            return false;
        }
        return true;
    }

    /**
     * Delegates to the view model, whose result LiveData later reaches handleState.
     */
    public final void submitResetPin(String phone, String email, String pin, String otp) {
        viewModel.resetPin(phone, email, pin, otp);
    }
}
