/*
 * Builds the settings screen: it inflates the layout, registers the fragment as click listener for
 * every row, and sets each option from UserSession when the view is created and again on resume.
 * Every tap goes through onClick, which dispatches on the view id. Some cases change a stored
 * preference (language, notifications, dark theme, biometric login) after a confirmation dialog or
 * prompt. Others navigate to another destination or open a WebViewActivity page chosen by the
 * stored language. Each preference change writes to UserSession and flips the matching check view
 * in the same step, so the views mirror the stored values. A language change ends by restarting
 * the host MainActivity so the new language applies to the whole app.
 */
package com.braroza.cinema.vn.ui;

import app.util.LoginLauncher;
import app.util.AppDirections;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.ActionOnlyNavDirections;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.UserAccount;

import java.util.concurrent.Executor;

/**
 * Rows register this fragment itself as their listener, so any view id that onClick does not
 * handle falls through to BaseFragment.onClick; titleText and menuIcon used in onStart also come
 * from BaseFragment.
 */
public class Setting extends BaseFragment {

    /**
     * All view fields are assigned in onCreateView and stay null before it runs, so every later
     * lifecycle method and click handler relies on that call having happened.
     */
    public CheckedTextView englishOption;
    public CheckedTextView vietnameseOption;
    public CheckBox notificationCheck;
    public CheckBox biometricCheck;
    public CheckBox darkThemeCheck;
    public CheckBox locationCheck;
    /**
     * The biometric row and its section label are always shown or hidden together in onResume.
     */
    public View biometricRow;
    public View biometricLabel;
    public TextView accountText;
    public TextView versionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // container.
        View root = inflater.inflate(R.layout.setting_fragment, null);

        accountText = root.findViewById(R.id.account);

        englishOption = root.findViewById(R.id.english);
        vietnameseOption = root.findViewById(R.id.vietnamese);

        notificationCheck = root.findViewById(R.id.chk_notification);
        biometricCheck = root.findViewById(R.id.chk_biometric);
        darkThemeCheck = root.findViewById(R.id.chk_dark_theme);
        locationCheck = root.findViewById(R.id.chk_location);

        versionText = root.findViewById(R.id.version);

        // onClick dispatches on the view id, so a new row needs both a listener registered here
        // and a matching case in onClick.
        englishOption.setOnClickListener(this);
        vietnameseOption.setOnClickListener(this);
        root.findViewById(R.id.lin_account).setOnClickListener(this);
        root.findViewById(R.id.lin_notification).setOnClickListener(this);
        root.findViewById(R.id.lin_location).setOnClickListener(this);
        biometricLabel = root.findViewById(R.id.lbl_security_authenticate);
        biometricRow = root.findViewById(R.id.lin_biometric);

        // Only the listener is set here; whether the row is visible is decided in onResume on
        // every return to the screen.
        biometricRow.setOnClickListener(this);
        root.findViewById(R.id.lin_dark_theme).setOnClickListener(this);
        // The dark theme row is shown only when the SDK level is above JELLY_BEAN (16); on older
        // devices it is removed from the layout.
        root.findViewById(R.id.lin_dark_theme).setVisibility(
                Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? View.VISIBLE : View.GONE);

        // These rows only navigate to another destination or open a WebViewActivity page; none of
        // them changes stored state.
        root.findViewById(R.id.lin_faq).setOnClickListener(this);
        root.findViewById(R.id.lin_version).setOnClickListener(this);
        root.findViewById(R.id.lin_term_of_use).setOnClickListener(this);
        root.findViewById(R.id.lin_payment_policies).setOnClickListener(this);
        root.findViewById(R.id.lin_privacy_policies).setOnClickListener(this);
        root.findViewById(R.id.lin_cgv_rule).setOnClickListener(this);
        root.findViewById(R.id.lin_compayny_profile).setOnClickListener(this);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The biometric row appears only when the device supports biometrics and the stored
        // account has a non-empty email. Its check state is read from "key_biometric_authenticate"
        // in the "common_preference_name" store, which is the same key that showBiometricPrompt
        // writes.
        if (AppUtils.isBiometricAvailable(getActivity())) {
            if (TextUtils.isEmpty(UserSession.getUserAccount().getEmail())) {
                biometricRow.setVisibility(View.GONE);
                biometricLabel.setVisibility(View.GONE);
            } else {
                biometricRow.setVisibility(View.VISIBLE);
                biometricLabel.setVisibility(View.VISIBLE);
                biometricCheck.setChecked(UserSession.getBoolean(
                        "key_biometric_authenticate", "common_preference_name"));
            }
        } else {
            biometricRow.setVisibility(View.GONE);
            biometricLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to the activity, so account data is shared with other fragments
        // of the same activity; observing with the view lifecycle owner stops updates once this
        // view is destroyed.
        accountViewModel = new ViewModelProvider(getActivity()).get(UserAccountViewModel.class);
        accountViewModel.getAccountLiveData().observe(getViewLifecycleOwner(), this::onAccountChanged);

        // Any stored language other than "vi" (compared case-insensitively) checks English, so
        // exactly one option ends up checked.
        if (UserSession.getLanguage().equalsIgnoreCase("vi")) {
            vietnameseOption.setChecked(true);
            englishOption.setChecked(false);
        } else {
            englishOption.setChecked(true);
            vietnameseOption.setChecked(false);
        }
        // On API 33 (TIRAMISU) and above, posting notifications needs the POST_NOTIFICATIONS
        // runtime permission, so a stored "on" flag alone is not enough. If the permission is
        // missing, the box is left as it is and a permission request is started through
        // LoginLauncher. Below API 33, the box simply mirrors the stored flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (UserSession.isNotificationEnabled()) {
                int permissionState = ContextCompat.checkSelfPermission(getActivity(),
                        "android.permission.POST_NOTIFICATIONS");
                if (permissionState == PackageManager.PERMISSION_GRANTED) {
                    notificationCheck.setChecked(true);
                } else {
                    LoginLauncher.requestNotificationPermission((MainActivity) getActivity());
                }
            } else {
                notificationCheck.setChecked(false);
            }
        } else {
            notificationCheck.setChecked(UserSession.isNotificationEnabled());
        }
        darkThemeCheck.setChecked(UserSession.isDarkTheme());
        versionText.setText("2.8.0");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart rather than onCreateView so the shared top bar gets this screen's title
        // back each time the fragment becomes visible again.
        titleText.setText(getString(R.string.setting));
        menuIcon.setVisibility(View.GONE);
    }

    @Override
    public void onAccountChanged(UserAccount account) {
        super.onAccountChanged(account);
        accountText.setText(account.getFullName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.english: {
                // Tapping the option that is already checked does nothing. Otherwise a
                // confirmation dialog is shown, and only its positive button calls setLanguage.
                // For example, with "vi" stored, tapping English and pressing Continue runs
                // setLanguage("en"), which restarts the activity.
                if (!englishOption.isChecked()) {
                    AppUtils.createAlertDialog(getActivity(), getString(R.string.change_language_alert_title),
                            getString(R.string.change_language_alert_message), getString(R.string.continue_),
                            getString(R.string.cancel), (dialog, which) -> {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    setLanguage("en");
                                }
                            }).show();
                }
                break;
            }
            case R.id.vietnamese: {
                // Same flow as the English case: only the positive button switches the language,
                // here to "vi".
                if (!vietnameseOption.isChecked()) {
                    AppUtils.createAlertDialog(getActivity(), getString(R.string.change_language_alert_title),
                            getString(R.string.change_language_alert_message), getString(R.string.continue_),
                            getString(R.string.cancel), (dialog, which) -> {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    setLanguage("vi");
                                }
                            }).show();
                }
                break;
            }
            // Both the checkbox and its row open the prompt. The check state flips only in the
            // success callback, so a cancelled or failed prompt leaves the setting unchanged.
            case R.id.chk_biometric:
            case R.id.lin_biometric:
                showBiometricPrompt();
                break;
            case R.id.lin_account:
                // With an empty email, HostActivity is started through MainActivity.launchLogin
                // with "ext_mode_param" set to 1. Otherwise the app navigates to the
                // password-verification destination.
                if (TextUtils.isEmpty(UserSession.getUserAccount().getEmail())) {
                    Intent intent = new Intent(getActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity) getActivity()).launchLogin(intent);
                } else {
                    navigate(new ActionOnlyNavDirections(R.id.action_settingFragment_to_verifyPassword));
                }
                break;
            case R.id.lin_notification:
                // On API 33 and above, turning notifications on goes through the permission
                // request instead of checking the box here, while turning them off clears the box
                // and the stored flag at once. Below API 33, the box toggles and the stored flag
                // copies its new state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!notificationCheck.isChecked()) {
                        if (getContext() != null) {
                            LoginLauncher.requestNotificationPermission((MainActivity) getContext());
                        }
                    } else {
                        notificationCheck.setChecked(false);
                        UserSession.setNotificationEnabled(false);
                    }
                } else {
                    notificationCheck.setChecked(!notificationCheck.isChecked());
                    UserSession.setNotificationEnabled(notificationCheck.isChecked());
                }
                break;
            case R.id.chk_dark_theme:
            case R.id.lin_dark_theme:
                // The change is applied only on the positive button: the box flips, the flag is
                // saved, and the default night mode is set to 2 (MODE_NIGHT_YES) or 1
                // (MODE_NIGHT_NO), which AppCompat applies to its running activities.
                AppUtils.createAlertDialog(getActivity(), null, getString(R.string.change_language_alert_message),
                        getString(R.string.continue_), getString(R.string.cancel), (dialog, which) -> {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                darkThemeCheck.setChecked(!darkThemeCheck.isChecked());
                                UserSession.setDarkTheme(darkThemeCheck.isChecked());
                                AppCompatDelegate.setDefaultNightMode(darkThemeCheck.isChecked() ? 2 : 1);
                            }
                        }).show();
                break;
            case R.id.lin_faq:
                navigate(AppDirections.faq());
                break;
            case R.id.lin_version:
                navigate(new ActionOnlyNavDirections(R.id.action_settingFragment_to_version));
                break;
            case R.id.lin_term_of_use: {
                // Each page row opens WebViewActivity with its title under "ext_title" and its
                // page address under "ext_url_params". The English page is chosen only when the
                // stored language equals "en" exactly; any other value gets the Vietnamese page.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("ext_title", getString(R.string.term_of_use));
                intent.putExtra("ext_url_params", UserSession.getLanguage().equals("en")
                        ? "https://www.movietheater.example/skin/frontend/theater/default/html/pages/terms-of-use-en.html"
                        : "https://www.movietheater.example/skin/frontend/theater/default/html/pages/terms-of-use-vn.html");
                startActivity(intent);
                break;
            }
            case R.id.lin_payment_policies: {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("ext_title", getString(R.string.payment_policies));
                intent.putExtra("ext_url_params", UserSession.getLanguage().equals("en")
                        ? "https://www.movietheater.example/skin/frontend/theater/default/html/pages/payment-policy-en.html"
                        : "https://www.movietheater.example/skin/frontend/theater/default/html/pages/payment-policy-vn.html");
                startActivity(intent);
                break;
            }
            case R.id.lin_privacy_policies: {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("ext_title", getString(R.string.privacy_policies));
                intent.putExtra("ext_url_params", UserSession.getLanguage().equals("en")
                        ? "https://www.movietheater.example/skin/frontend/theater/default/html/pages/privacy-policy-en.html"
                        : "https://www.movietheater.example/skin/frontend/theater/default/html/pages/privacy-policy-vn.html");
                startActivity(intent);
                break;
            }
            case R.id.lin_cgv_rule: {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("ext_title", getString(R.string.cgv_rules));
                intent.putExtra("ext_url_params", UserSession.getLanguage().equals("en")
                        ? "https://www.movietheater.example/en/house-rules"
                        : "https://www.movietheater.example/default/house-rules");
                startActivity(intent);
                break;
            }
            case R.id.lin_compayny_profile: {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("ext_title", getString(R.string.company_profile));
                intent.putExtra("ext_url_params", UserSession.getLanguage().equals("en")
                        ? "https://www.movietheater.example/skin/frontend/theater/default/html/pages/company-profile-en.html"
                        : "https://www.movietheater.example/skin/frontend/theater/default/html/pages/company-profile-vn.html");
                startActivity(intent);
                break;
            }
            default:
                // Ids not handled here, such as top bar buttons, go to the base handler.
                super.onClick(v);
                break;
        }
    }

    public final void showBiometricPrompt() {
        // The main-thread executor makes the callbacks run on the UI thread, so they can touch the
        // check view directly.
        Executor executor = ContextCompat.getMainExecutor(getActivity());
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(
                            @NonNull BiometricPrompt.AuthenticationResult result) {
                        // Only success is handled. It flips the box and stores the new state under
                        // the key that onResume reads back, so the setting survives leaving and
                        // re-entering the screen.
                        super.onAuthenticationSucceeded(result);
                        biometricCheck.setChecked(!biometricCheck.isChecked());
                        UserSession.putBoolean("key_biometric_authenticate",
                                biometricCheck.isChecked(), "common_preference_name");
                        AppUtils.showLongToast(getString(R.string.authenticate_success));
                    }
                });
        // The prompt's title and allowed authenticators come from
        // AppUtils.buildBiometricPromptInfo.
        biometricPrompt.authenticate(AppUtils.buildBiometricPromptInfo());
    }

    /**
     * Writes the flag under "key_notification" in the "common_preference_name" store and sets the
     * box to match, keeping the view and the stored value in step.
     */
    public void setNotificationEnabled(boolean enabled) {
        UserSession.putBoolean("key_notification", enabled, "common_preference_name");
        notificationCheck.setChecked(enabled);
    }

    /**
     * A code equal to "en" (case-insensitive) checks English, and any other code checks
     * Vietnamese. The code is stored before the restart so the recreated activity reads the new
     * value. The cast requires the host activity to be a MainActivity.
     */
    public final void setLanguage(String code) {
        if (code.equalsIgnoreCase("en")) {
            englishOption.setChecked(true);
            vietnameseOption.setChecked(false);
        } else {
            englishOption.setChecked(false);
            vietnameseOption.setChecked(true);
        }
        UserSession.setLanguage(code);
        ((MainActivity) getActivity()).restartActivity();
    }
}
