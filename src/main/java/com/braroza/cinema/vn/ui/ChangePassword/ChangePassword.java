/*
 * Lets a signed-in user change their password. On confirm, onClick runs validateInputs over the
 * three fields, then submitChange passes the email, old password and new password to the view
 * model. The view model's result LiveData, observed from onViewCreated, is handled in
 * handlePasswordResult. On a successful reply the cached account gets the new password, is saved
 * to the session as both user account and login account, and the screen navigates back. The
 * account field is filled from the session in onViewCreated, so a confirm click depends on that
 * step having run.
 */
package com.braroza.cinema.vn.ui.ChangePassword;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.ChangePasswordViewModel;
import app.util.Resource;
import app.util.UserSession;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.UserAccount;
import com.google.android.material.textfield.TextInputLayout;

public class ChangePassword extends BaseFragment {

    public TextInputLayout oldPasswordLayout;
    public TextInputLayout newPasswordLayout;
    public TextInputLayout verifyPasswordLayout;
    public ChangePasswordViewModel viewModel;
    public UserAccount account;

    /**
     * Loading is hidden first for every status, so only a LOADING result leaves the spinner
     * showing. SUCCESS is acted on only when the api key is 24 and the data string equals
     * "success" ignoring case; any other success reply does nothing.
     */
    private void handlePasswordResult(Resource resource) {
        hideLoading();
        switch (resource.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                if (resource.getApiKey() == 24) {
                    if (resource.getData() != null && ((String) resource.getData()).equalsIgnoreCase("success")) {
                        // The stored password is read back from the field when the reply arrives,
                        // not taken from the value passed to submitChange.
                        account.setPassword(newPasswordLayout.getEditText().getText().toString());
                        UserSession.saveUserAccount(account);
                        AppUtils.showShortToast(R.string.change_password_successfully);
                        UserSession.saveLoginAccount(account);
                        navigateBack();
                    }
                }
                break;
            case ERROR:
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.change_password, null);
        oldPasswordLayout = rootView.findViewById(R.id.til_old_password);
        newPasswordLayout = rootView.findViewById(R.id.til_new_password);
        verifyPasswordLayout = rootView.findViewById(R.id.til_verify_new_password);
        // The fragment is its own click listener, so this button is handled by the confirm branch
        // of onClick.
        rootView.findViewById(R.id.confirm).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ChangePasswordViewModel.class);
        viewModel.getResult().observe(getViewLifecycleOwner(), this::handlePasswordResult);
        account = UserSession.getCurrentAccount();
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbarTitle.setText(R.string.change_password);
    }

    @Override
    public void onClick(View v) {
        // The right menu button opens the end-side drawer, and any other view falls through to the
        // base class handler.
        switch (v.getId()) {
            case R.id.confirm:
                if (validateInputs()) {
                    submitChange(account.getEmail(), oldPasswordLayout.getEditText().getText().toString(),
                            newPasswordLayout.getEditText().getText().toString());
                }
                break;
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Checks stop at the first failure and show one toast each. The old password needs at least 6
     * characters, so "abc12" with 5 fails. The new password must pass AppUtils.matchesPassword.
     * The confirmation must equal the new password exactly, case-sensitively.
     */
    public final boolean validateInputs() {
        if (oldPasswordLayout.getEditText().getText().length() < 6) {
            AppUtils.showLongToast(getString(R.string.password_at_least, getString(R.string.password)));
            return false;
        } else if (!AppUtils.matchesPassword(newPasswordLayout.getEditText().getText().toString())) {
            AppUtils.showLongToast(getString(R.string.password_rule, getString(R.string.new_password)));
            return false;
        } else if (!newPasswordLayout.getEditText().getText().toString().equals(verifyPasswordLayout.getEditText().getText().toString())) {
            AppUtils.showLongToast(getString(R.string._not_match, getString(R.string.password)));
            return false;
        }
        return true;
    }

    public final void submitChange(String email, String oldPassword, String newPassword) {
        viewModel.changePassword(email, oldPassword, newPassword);
    }
}
