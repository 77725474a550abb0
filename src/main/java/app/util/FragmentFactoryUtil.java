/*
 * Login screen fragment. onCreate keeps an optional prefilled email or phone from the arguments,
 * and onCreateView binds the input layouts and routes four clickable views to onClick.
 * onViewCreated creates the LoginViewModel and observes its login result, and onActivityCreated
 * fills the email field and may start a biometric prompt. Every login path, the button or a
 * biometric callback, runs validateInputs and then viewModel.login, and handleLoginState turns
 * each result into a spinner, an error toast or a finished activity. onActivityCreated runs after
 * onViewCreated, so viewModel is already set when the auto-started prompt can call login.
 */
package app.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.ForgetPasswordFragment;
import com.braroza.cinema.vn.ui.HostActivity;
import com.braroza.cinema.vn.ui.SignUpFragment;
import com.google.android.material.textfield.TextInputLayout;

public class FragmentFactoryUtil
        extends BaseFragment {
    public TextInputLayout emailLayout;
    public TextInputLayout passwordLayout;
    public View biometricButton;
    /**
     * Set in onCreate from the "login_email_phone" argument. It stays null when newInstance got an
     * empty value, and only then can onActivityCreated offer biometric login.
     */
    public String prefillEmail;
    public LoginViewModel viewModel;

    /**
     * Called by the LiveData observer for each Resource the view model emits.
     */
    private void handleLoginState(Resource resource) {
        // The spinner is hidden on every update, so only LOADING shows it again, while ERROR and
        // SUCCESS leave it hidden.
        this.hideLoading();
        switch (resource.getStatus()) {
            case LOADING: {
                this.showLoading();
                break;
            }
            case ERROR: {
                // Uses the error code's own message when the resource carries one, and the generic
                // error_message string otherwise.
                String message = resource.getErrorCode() != null ? resource.getErrorCode().getErrorMessage() : this.getString(R.string.error_message);
                AppUtils.showLongToast(message);
                Analytics.logLogin(this.requireActivity(), false);
                break;
            }
            case SUCCESS: {
                // Success data is cast to UserAccount, and its email is recorded as the analytics
                // user before the successful login is logged.
                AnalyticsInitializer.setUser(((UserAccount) resource.getData()).getEmail(), true);
                Analytics.logLogin(this.requireActivity(), true);
                // RESULT_OK is set before finish() so the caller sees a successful login.
                this.requireActivity().setResult(Activity.RESULT_OK);
                this.requireActivity().finish();
                break;
            }
        }
    }

    /**
     * Arguments are attached only for a non-empty value. For null or "" the fragment has no
     * arguments, and onCreate leaves prefillEmail null.
     */
    public static Fragment newInstance(String emailOrPhone) {
        FragmentFactoryUtil fragmentFactoryUtil = new FragmentFactoryUtil();
        if (!TextUtils.isEmpty(emailOrPhone)) {
            Bundle bundle = new Bundle();
            bundle.putString("login_email_phone", emailOrPhone);
            fragmentFactoryUtil.setArguments(bundle);
        }
        return fragmentFactoryUtil;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates without a parent. The toolbar field is inherited from BaseFragment and is used
        // later by setupToolbar.
        View view = View.inflate(this.getActivity(), R.layout.login, null);
        this.toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        this.emailLayout = (TextInputLayout) view.findViewById(R.id.til_email_phone);
        this.passwordLayout = (TextInputLayout) view.findViewById(R.id.til_password);
        this.biometricButton = view.findViewById(R.id.img_biometric);
        // This fragment is the single click listener for the login, sign-up, forgot-password and
        // biometric views, and onClick tells them apart by view id.
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.btn_sign_up).setOnClickListener(this);
        view.findViewById(R.id.forgot_password).setOnClickListener(this);
        this.biometricButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The ViewModel is scoped to this fragment, and the observer is tied to the view
        // lifecycle, so it stops receiving results when the view is destroyed.
        this.viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        this.viewModel.getLoginResult().observe(this.getViewLifecycleOwner(), resource -> this.handleLoginState(resource));
    }

    @Override
    public void setupToolbar() {
        // Requires the host to be an AppCompatActivity with a support action bar. The up arrow
        // then sends the navigation click to the activity's back handling.
        super.setupToolbar();
        ((AppCompatActivity) this.requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) this.requireActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.toolbar.setNavigationOnClickListener(view -> this.onNavigateBack(view));
    }

    private void onNavigateBack(View view) {
        this.requireActivity().onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login: {
                // Login is sent only when both fields pass validateInputs. Otherwise the only
                // effect is the field error that validateInputs sets.
                if (this.validateInputs()) {
                    this.viewModel.login(this.emailLayout.getEditText().getText().toString(), this.passwordLayout.getEditText().getText().toString());
                }
                return;
            }
            // Sign-up and forgot-password both cast the host to HostActivity, which then shows the
            // new fragment.
            case R.id.btn_sign_up: {
                ((HostActivity) this.requireActivity()).showFragment(SignUpFragment.newInstance(0), true);
                return;
            }
            case R.id.forgot_password: {
                ((HostActivity) this.requireActivity()).showFragment(ForgetPasswordFragment.newInstance(), true);
                return;
            }
            case R.id.img_biometric: {
                // The icon does nothing unless biometrics are available, the biometric preference
                // is on and the saved account has a non-empty email.
                if (!AppUtils.isBiometricAvailable(this.requireActivity()) || !UserSession.getBoolean("key_biometric_authenticate", "common_preference_name") || TextUtils.isEmpty(UserSession.getSavedLoginAccount().getEmail())) break;
                // On success the saved account's email and password are written into the fields.
                // They then go through the same validation and login as the login button.
                AppUtils.createBiometricPrompt(this.requireActivity(), this, new BiometricPrompt.AuthenticationCallback() {

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        UserAccount userAccount = UserSession.getSavedLoginAccount();
                        FragmentFactoryUtil.this.emailLayout.getEditText().setText(userAccount.getEmail());
                        FragmentFactoryUtil.this.passwordLayout.getEditText().setText(userAccount.getPassword());
                        if (FragmentFactoryUtil.this.validateInputs()) {
                            FragmentFactoryUtil.this.viewModel.login(FragmentFactoryUtil.this.emailLayout.getEditText().getText().toString(), FragmentFactoryUtil.this.passwordLayout.getEditText().getText().toString());
                        }
                    }
                }).authenticate(AppUtils.buildBiometricPromptInfo());
                return;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Prefilling only when bundle is null keeps text restored after recreation from being
        // overwritten.
        if (bundle == null && !TextUtils.isEmpty(this.prefillEmail)) {
            this.emailLayout.getEditText().setText(this.prefillEmail);
        }
        // The prompt starts automatically, and the icon is shown, only when no email was prefilled
        // and the same three checks as the icon click pass. A prefilled email therefore hides the
        // icon.
        if (TextUtils.isEmpty(this.prefillEmail) && AppUtils.isBiometricAvailable(this.requireActivity()) && UserSession.getBoolean("key_biometric_authenticate", "common_preference_name") && !TextUtils.isEmpty(UserSession.getSavedLoginAccount().getEmail())) {
            this.biometricButton.setVisibility(View.VISIBLE);
            AppUtils.createBiometricPrompt(this.requireActivity(), this, new BiometricPrompt.AuthenticationCallback() {

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    UserAccount userAccount = UserSession.getSavedLoginAccount();
                    FragmentFactoryUtil.this.emailLayout.getEditText().setText(userAccount.getEmail());
                    FragmentFactoryUtil.this.passwordLayout.getEditText().setText(userAccount.getPassword());
                    if (FragmentFactoryUtil.this.validateInputs()) {
                        FragmentFactoryUtil.this.viewModel.login(FragmentFactoryUtil.this.emailLayout.getEditText().getText().toString(), FragmentFactoryUtil.this.passwordLayout.getEditText().getText().toString());
                    }
                }
            }).authenticate(AppUtils.buildBiometricPromptInfo());
        } else {
            // With the icon gone, the img_biometric branch of onClick cannot be reached from this
            // screen.
            this.biometricButton.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the email-or-phone field first and stops at the first empty field, so the password
     * error appears only once an email is entered. Whitespace counts as content because only the
     * length is tested.
     */
    public final boolean validateInputs() {
        if (this.emailLayout.getEditText().getText().toString().length() <= 0) {
            TextInputLayout textInputLayout = this.emailLayout;
            Object[] objectArray = new Object[]{this.getString(R.string.email_or_phone_number)};
            // The message formats field_please_enter with the field's label, and focus moves to
            // the failing field.
            textInputLayout.setError(this.getString(R.string.field_please_enter, objectArray));
            this.emailLayout.requestFocus();
            return false;
        }
        if (this.passwordLayout.getEditText().getText().toString().length() <= 0) {
            TextInputLayout textInputLayout = this.passwordLayout;
            Object[] objectArray = new Object[]{this.getString(R.string.password)};
            textInputLayout.setError(this.getString(R.string.field_please_enter, objectArray));
            this.passwordLayout.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onCreate runs before onCreateView and onActivityCreated, so prefillEmail is ready by the
        // time the fields are filled.
        if (this.getArguments() != null) {
            this.prefillEmail = this.getArguments().getString("login_email_phone");
        }
    }

}
