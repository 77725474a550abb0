/*
 * Asks the signed-in user to confirm their password, either typed into the field or filled in
 * after a successful biometric prompt. Both paths go through isPasswordLongEnough and then
 * submitVerification, which hands the account email and password to PasswordViewModel. The view
 * model's result, observed from onViewCreated, drives handleVerifyResult, which toggles the
 * loading indicator, shows errors, and on success leaves this screen and starts HostActivity
 * through MainActivity. onViewCreated sets viewModel and userAccount, and the click and biometric
 * handlers read both.
 */
package com.braroza.cinema.vn.ui.VerifyPassword;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.PasswordViewModel;
import app.util.Resource;
import app.util.UserSession;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.biometric.BiometricPrompt;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.HostActivity;
import com.braroza.cinema.vn.ui.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

public class VerifyPassword extends BaseFragment {

	public TextInputLayout passwordLayout;
	public View biometricButton;
	public PasswordViewModel viewModel;
	public UserAccount userAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.verify_password, null);
	    passwordLayout = (TextInputLayout) root.findViewById(R.id.til_old_password);
	    biometricButton = root.findViewById(R.id.img_biometric);
	    biometricButton.setOnClickListener(this);
        root.findViewById(R.id.confirm).setOnClickListener(this);
        return root;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewModel  = new ViewModelProvider(this).get(PasswordViewModel.class);
		viewModel.getResult().observe(getViewLifecycleOwner(), this::handleVerifyResult);
		userAccount = UserSession.getCurrentUser();
		// Biometrics are offered only when the account has an email, the device supports
		// biometrics and the stored preference is on; failing any one of these hides the button.
		if (TextUtils.isEmpty(userAccount.getEmail())
				|| !AppUtils.isBiometricAvailable(requireActivity())
				|| !UserSession.getBoolean("key_biometric_authenticate", "common_preference_name")) {
			biometricButton.setVisibility(View.GONE);
		} else {
			biometricButton.setVisibility(View.VISIBLE);
			// When eligible, the prompt opens at once on entering the screen; on success the
			// stored account password is put into the field and submitted just as a typed one
			// would be.
			BiometricPrompt biometricPrompt = AppUtils.createBiometricPrompt(requireActivity(), this, new BiometricPrompt.AuthenticationCallback() {
				@Override
				public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
					super.onAuthenticationSucceeded(result);
					passwordLayout.getEditText().setText(userAccount.getPassword());
					if (checkPassword(VerifyPassword.this))
						submitVerificationFor(VerifyPassword.this, VerifyPassword.this.userAccount.getEmail(), VerifyPassword.this.userAccount.getPassword());
				}
			});
			biometricPrompt.authenticate(AppUtils.buildBiometricPromptInfo());
		}
	}

	/**
	 * Static forwarders let the anonymous biometric callbacks reach this fragment's final methods
	 * through an explicit instance.
	 */
	public static void submitVerificationFor(VerifyPassword verifyPassword, String email, String password) {
		verifyPassword.submitVerification(email, password);
	}

	public static boolean checkPassword(VerifyPassword verifyPassword) {
		return verifyPassword.isPasswordLongEnough();
	}

	@Override
	public void setupToolbar() {
		super.setupToolbar();
		topBarTitle.setText(R.string.account_information);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_biometric:
				// Rechecks the same three conditions as onViewCreated before each tap opens a new
				// prompt; if any fails, the tap does nothing.
				if (TextUtils.isEmpty(userAccount.getEmail())
						|| !AppUtils.isBiometricAvailable(requireActivity())
						|| !UserSession.getBoolean("key_biometric_authenticate", "common_preference_name")) {
					break;
				} else {
					BiometricPrompt biometricPrompt = AppUtils.createBiometricPrompt(requireActivity(), this, new BiometricPrompt.AuthenticationCallback() {
						@Override
						public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
							super.onAuthenticationSucceeded(result);
							passwordLayout.getEditText().setText(userAccount.getPassword());
							if (checkPassword(VerifyPassword.this))
								submitVerificationFor(VerifyPassword.this, VerifyPassword.this.userAccount.getEmail(), VerifyPassword.this.userAccount.getPassword());
						}
					});
					biometricPrompt.authenticate(AppUtils.buildBiometricPromptInfo());
				}
				break;
            case R.id.confirm:
                if (isPasswordLongEnough()) {
                    // The typed text is sent together with the session account's email.
                    submitVerification(userAccount.getEmail(), passwordLayout.getEditText().getText().toString());
                }
                break;
			case R.id.btn_right_menu:
				openDrawer(Gravity.END);
				break;
                default:
                    super.onClick(view);
		}
    }

	public final boolean isPasswordLongEnough() {
		// Counts characters as typed, so "12345" (5) shows the toast and blocks submission while
		// "123456" (6) passes.
		if (passwordLayout.getEditText().getText().length() < 6) {
			AppUtils.showLongToast(getString(R.string.password_at_least, getString(R.string.password)));
			return false;
		}
		return true;
	}

	public final void submitVerification(String email, String password) {
		viewModel.verifyPassword(email, password, true);
	}

	private void handleVerifyResult(Resource resource) {
		// Hiding first means every state starts with the indicator off, and only LOADING turns it
		// back on; an ERROR shows its message and falls through to default.
		hideLoading();
		switch (resource.getStatus()) {
			case LOADING:
				showLoading();
				break;
			case SUCCESS:
				// Success counts only for result key 1 with non-null data; any other key or null
				// data leaves the screen as it is.
				if (resource.getApiKey() == 1 && resource.getData() != null) {
					goBack();
					// The cast on the launch call needs the host activity to be a MainActivity,
					// otherwise it throws ClassCastException; the mode value reaches HostActivity
					// through the extra.
					Intent intent = new Intent(requireActivity(), HostActivity.class);
					intent.putExtra("ext_mode_param", 2);
					((MainActivity) requireActivity()).launchLogin(intent);
				}
				break;
			case ERROR:
				AppUtils.showLongToast(resource.getError().getMessage());
			default:
				break;
		}
	}
}
