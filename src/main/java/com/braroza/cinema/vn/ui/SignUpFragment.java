/*
 * Drives a form that either registers a new account (signUpMode 0) or edits the signed-in account
 * from UserSession (signUpMode 1). Touching the date, gender, city, district or cinema fields
 * opens a single-choice dialog; an empty list triggers a load through signUpViewModel instead, and
 * onLookupResult stores the returned list and opens the dialog. Submitting validates the form,
 * fills a UserAccount and hands it to signUpViewModel. Results come back through three observed
 * view models: onLookupResult, onRegisterResult and onAccountResult. onRegisterResult can start a
 * 60-second resend countdown, which runs as one-second handler messages that relabel and lock the
 * submit button.
 */
package com.braroza.cinema.vn.ui;

import app.AuthViewModel;
import app.SharedViewModel;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Analytics;
import app.util.BaseFragment;
import app.util.DeleteAccountDialog;
import app.util.FragmentFactoryUtil;
import app.util.Resource;
import app.util.SignUpViewModel;
import app.util.SpinnerDatePickerDialog;
import app.util.UserSession;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.ProvinceDistrictItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.viewModel.Status;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

/**
 * toolbar and handler are fields inherited from BaseFragment, and this class is passed as the
 * click listener, so BaseFragment must implement View.OnClickListener and dispatch handler
 * messages to handleMessage.
 */
public class SignUpFragment extends BaseFragment {
    public AppBarLayout appBarLayout;
    public TextInputLayout nameLayout;
    public TextInputLayout emailLayout;
    public TextInputLayout phoneLayout;
    public TextInputLayout passwordLayout;
    public TextInputLayout dobLayout;
    public TextInputLayout genderLayout;
    public TextInputLayout cityLayout;
    public TextInputLayout districtLayout;
    public TextInputLayout cinemaLayout;
    public CheckBox signUpCheckBox1;
    public CheckBox signUpCheckBox2;
    public CheckBox signUpCheckBox3;
    public CheckBox termOfUseCheckBox;
    public Button signUpButton;

    public AutoCompleteTextView dobInput;
    public AutoCompleteTextView genderInput;
    public AutoCompleteTextView cityInput;
    public AutoCompleteTextView districtInput;
    public AutoCompleteTextView cinemaInput;

    public MaterialTextView deleteAccountText;
    /**
     * Read from the arguments in onCreate. Most branches test only 0 or 1, so any other value
     * skips both the registration and the edit paths.
     */
    public int signUpMode;

    /**
     * Each of the city, district, cinema and gender dialogs is built on first use and then reused.
     * Its adapter and initial checked item stay fixed from that first build.
     */
    public AlertDialog cityDialog;
    public AlertDialog districtDialog;
    public AlertDialog cinemaDialog;
    public AlertDialog genderDialog;
    public AlertDialog otpDialog;
    /**
     * Built once. Its maximum date and any preset date are applied only when it is created.
     */
    public SpinnerDatePickerDialog datePicker;

    /**
     * Scoped to the activity, so other fragments of the same activity can post to
     * getVerifiedResult. otpViewModel and signUpViewModel are scoped to this fragment.
     */
    public SharedViewModel accountViewModel;
    public AuthViewModel otpViewModel;
    public SignUpViewModel signUpViewModel;

    public ImageView bannerImage;

    /**
     * Seconds left before the submit button unlocks. handleMessage lowers it by one each second,
     * and onResume restarts the ticks while it is above zero.
     */
    public int resendCountdown;

    /**
     * Holds the confirmed birth date. fillForm and the birthday confirmation dialog set it.
     * showDatePicker works on its own local Calendar of the same name.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * An index of -1 means nothing is chosen. It is passed as the dialog's checked item, and
     * genderIndex also becomes the gender code in the submitted account.
     */
    public int cityIndex = -1;
    public int districtIndex = -1;
    public int cinemaIndex = -1;
    public int genderIndex = -1;

    /**
     * Each id is empty until a choice is made, and validateForm rejects an empty id even when the
     * matching text field shows a name. The ids and genderIndex go through onSaveInstanceState;
     * the loaded lists do not.
     */
    public String regionId = "";
    public String districtId = "";
    public String cinemaId = "";

    /**
     * These list instances are handed to the cached dialogs, so onLookupResult clears and refills
     * them rather than replacing them. An empty list makes the field's handler request a load
     * instead of opening the dialog.
     */
    public ArrayList<ProvinceDistrictItem> cities = new ArrayList<>();
    public ArrayList<ProvinceDistrictItem> districts = new ArrayList<>();
    public ArrayList<CinemaItem> cinemas = new ArrayList<>();

    /**
     * The argument key must match the one read in onCreate. If it is missing, getInt returns 0 and
     * the fragment opens in registration mode.
     */
    public static Fragment newInstance(int signUpMode) {
        Bundle arg = new Bundle();
        arg.putInt("ext_singup_mode", signUpMode);

        Fragment fragment = new SignUpFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View v = View.inflate(getActivity(), R.layout.signup, null);

        appBarLayout = v.findViewById(R.id.app_bar);
        toolbar = v.findViewById(R.id.tool_bar);
        bannerImage = v.findViewById(R.id.banner);

        nameLayout = v.findViewById(R.id.til_name);
        phoneLayout = v.findViewById(R.id.til_phone_number);
        emailLayout = v.findViewById(R.id.til_email);
        passwordLayout = v.findViewById(R.id.til_password);
        dobLayout = v.findViewById(R.id.til_dob);
        genderLayout = v.findViewById(R.id.til_gender);
        cityLayout = v.findViewById(R.id.til_city);
        districtLayout = v.findViewById(R.id.til_district);
        cinemaLayout = v.findViewById(R.id.til_prefer_theater);
        dobInput = v.findViewById(R.id.auto_dob);
        genderInput = v.findViewById(R.id.auto_gender);
        cityInput = v.findViewById(R.id.auto_city);
        districtInput = v.findViewById(R.id.auto_district);
        cinemaInput = v.findViewById(R.id.auto_prefer_theater);
        deleteAccountText = v.findViewById(R.id.delete_account);
        termOfUseCheckBox = v.findViewById(R.id.term_of_use);
        signUpCheckBox1 = v.findViewById(R.id.signup_text_1);
        signUpCheckBox2 = v.findViewById(R.id.signup_text_2);
        signUpCheckBox3 = v.findViewById(R.id.signup_text_3);
        signUpButton = v.findViewById(R.id.btn_sign_up);

        // Both clicks reach onClick, which branches on the view id.
        deleteAccountText.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        // The touch listener acts on ACTION_UP and returns false, so normal touch handling such as
        // focus still runs. The parsed date only matters the first time, because showDatePicker
        // applies it only while creating the picker.
        dobInput.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showDatePicker(TextUtils.isEmpty(dobInput.getText().toString()) ? null : AppUtils.parseDate(dobInput.getText().toString(), "dd/MM/yyyy"));
            }
            return false;
        });
        genderInput.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showGenderDialog(genderIndex);
            }
            return false;
        });
        // With no cities loaded, only a load is requested. onLookupResult's key 12 branch then
        // fills the list and opens the dialog, so the user needs a single touch.
        cityInput.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (cities == null || cities.isEmpty()) {
                    signUpViewModel.loadCities(false);
                } else {
                    showCityDialog(cities, cityIndex);
                }
            }
            return false;
        });
        // Districts depend on the chosen city. With no regionId, a toast asks for the city instead
        // of starting a load.
        districtInput.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (districts == null || districts.isEmpty()) {
                    if (!TextUtils.isEmpty(regionId)) {
                        signUpViewModel.loadDistricts(regionId, false);
                    } else {
                        AppUtils.showLongToast(getString(R.string.field_please_enter, getString(R.string.city)));
                    }
                } else {
                    showDistrictDialog(districts, districtIndex);
                }
            }
            return false;
        });
        // fillForm calls loadCinemas with false as the second argument instead of true.
        // onLookupResult's key 6 branch opens the dialog only when the result's first flag is
        // TRUE; otherwise it just matches cinemaId.
        cinemaInput.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (cinemas == null || cinemas.isEmpty()) {
                    signUpViewModel.loadCinemas(false, true);
                } else {
                    showCinemaDialog(cinemas, cinemaIndex);
                }

            }
            return false;
        });
        // The end icons repeat the touch handlers above, so tapping the icon behaves the same as
        // tapping the field.
        dobLayout.setEndIconOnClickListener(view -> showDatePicker(TextUtils.isEmpty(dobInput.getText().toString()) ? null : AppUtils.parseDate(dobInput.getText().toString(), "dd/MM/yyyy")));
        genderLayout.setEndIconOnClickListener(view -> showGenderDialog(genderIndex));
        cityLayout.setEndIconOnClickListener(view -> {
            if (cities == null || cities.isEmpty()) {
                signUpViewModel.loadCities(false);
            } else {
                showCityDialog(cities, cityIndex);
            }
        });
        districtLayout.setEndIconOnClickListener(view -> {
            if (districts == null || districts.isEmpty()) {
                if (!TextUtils.isEmpty(regionId)) {
                    signUpViewModel.loadDistricts(regionId, false);
                } else {
                    AppUtils.showLongToast(getString(R.string.field_please_enter, getString(R.string.city)));
                }
            } else {
                showDistrictDialog(districts, districtIndex);
            }
        });
        cinemaLayout.setEndIconOnClickListener(view -> {
            if (cinemas == null || cinemas.isEmpty()) {
                signUpViewModel.loadCinemas(false, true);
            } else {
                showCinemaDialog(cinemas, cinemaIndex);
            }
        });
        // In mode 0 the button is enabled only when all four boxes are checked. Each listener
        // combines its own new state b with the other three. For example, unchecking box 2 while
        // the others are checked gives false && … = false, which disables the button.
        signUpCheckBox1.setOnCheckedChangeListener((compoundButton, b) -> {
            if (signUpMode == 0) {
                signUpButton.setEnabled(b && termOfUseCheckBox.isChecked() && signUpCheckBox2.isChecked() && signUpCheckBox3.isChecked());
            }
        });
        signUpCheckBox2.setOnCheckedChangeListener((compoundButton, b) -> {
            if (signUpMode == 0) {
                signUpButton.setEnabled(b && termOfUseCheckBox.isChecked() && signUpCheckBox1.isChecked() && signUpCheckBox3.isChecked());
            }
        });
        signUpCheckBox3.setOnCheckedChangeListener((compoundButton, b) -> {
            if (signUpMode == 0) {
                signUpButton.setEnabled(b && termOfUseCheckBox.isChecked() && signUpCheckBox1.isChecked() && signUpCheckBox2.isChecked());
            }
        });
        termOfUseCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (signUpMode == 0) {
                signUpButton.setEnabled(b && signUpCheckBox1.isChecked() && signUpCheckBox2.isChecked() && signUpCheckBox3.isChecked());
            }
        });

        // Date of birth and gender get no asterisk, and validateForm does not require them either.
        AppUtils.addRequiredAsterisk(nameLayout);
        AppUtils.addRequiredAsterisk(phoneLayout);
        AppUtils.addRequiredAsterisk(emailLayout);
        AppUtils.addRequiredAsterisk(passwordLayout);
        AppUtils.addRequiredAsterisk(cityLayout);
        AppUtils.addRequiredAsterisk(districtLayout);
        AppUtils.addRequiredAsterisk(cinemaLayout);
        ((TextView) v.findViewById(R.id.required_field_label)).setText(Html.fromHtml(getString(R.string.required_field)));

        return v;
    }

    private void onBackClick(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * Acts only on a SUCCESS with api key 38 from the activity-scoped result. It checks the form
     * again and builds a new UserAccount from the fields. The payload's shape decides what
     * happens: in mode 0 the pair's second String goes to register; in mode 1 a Pair or an
     * ArrayList picks updateAccount or updateAccountWithOtp.
     */
    private void onAccountResult(Resource resource) {
        if (resource.getStatus() == Status.SUCCESS) {
            if (resource.getApiKey() == 38) {
                if (validateForm(signUpMode)) {
                    UserAccount accountInfo = new UserAccount();

                    accountInfo.setFullName(nameLayout.getEditText().getText().toString());
                    // In mode 1 the email field is disabled, so the email comes from the session
                    // account.
                    accountInfo.setEmail(signUpMode == 1 ? UserSession.getAccount().getEmail() : emailLayout.getEditText().getText().toString());

                    if (TextUtils.isEmpty(dobInput.getText().toString())) {
                        accountInfo.setBirthDay("");
                    } else {
                        accountInfo.setBirthDate(AppUtils.parseDate(dobInput.getText().toString(), "dd/MM/yyyy"));
                    }

                    // Gender is encoded as no choice → "0", index 0 → "1", index 1 → "2". This
                    // matches the decoding in fillForm.
                    accountInfo.setGender(genderIndex < 0 ? "0" : String.valueOf(genderIndex + 1));
                    accountInfo.setRegionId(regionId);
                    accountInfo.setRegion(cityInput.getText().toString());
                    accountInfo.setDistrictId(districtId);
                    accountInfo.setDistrict(districtInput.getText().toString());
                    accountInfo.setPreferTheater(cinemaId);

                    if (signUpMode == 0) {
                        // The cast is unchecked. In mode 0 the payload must be a Pair whose second
                        // element is a String.
                        Pair<Boolean, String> result = (Pair<Boolean, String>) resource.getData();
                        accountInfo.setPhone(phoneLayout.getEditText().getText().toString());
                        accountInfo.setPassword(passwordLayout.getEditText().getText().toString());
                        signUpViewModel.register(accountInfo, result.second);
                    } else if (signUpMode == 1) {
                        if (resource.getData() instanceof Pair) {
                            Pair<String, String> result = (Pair<String, String>) resource.getData();
                            // The pair's first element becomes the stored phone. The phone typed
                            // in the form is passed separately, together with the pair's second
                            // element.
                            accountInfo.setPhone(result.first);
                            signUpViewModel.updateAccount(accountInfo, phoneLayout.getEditText().getText().toString(), result.second);
                        } else if (resource.getData() instanceof ArrayList) {
                            ArrayList<String> data = (ArrayList<String>) resource.getData();
                            signUpViewModel.updateAccountWithOtp(accountInfo, phoneLayout.getEditText().getText().toString(), data);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hiding first lets every emission clear the previous spinner. Only LOADING shows it again.
     */
    private void onRegisterResult(Resource resource) {
        hideLoading();

        switch (resource.getStatus()) {
        case LOADING:
            showLoading();
            break;
        case ERROR:
            AppUtils.showLongToast(resource.getErrorCode() == null ? getString(R.string.error_message) : resource.getErrorCode().getErrorMessage());

            break;
        case SUCCESS: {
            switch (resource.getApiKey()) {
            // Keys 37 and 70 both start the 60-second lock, with the first tick one second out,
            // and push OtpFragment. They differ only in the third and fourth arguments: false with
            // "" for 37, true with the pair's second element for 70.
            case 37: {
                Pair<String, String> result = (Pair<String, String>) resource.getData();
                resendCountdown = 60;
                setSubmitEnabled(false);
                handler.sendEmptyMessageDelayed(1, 1000);

                ((HostActivity) requireActivity())
                    .showFragment(OtpFragment.newInstance(result.first, signUpMode == 0 ? "register" : "edit", false, ""), true);
            }
            break;
            case 70: {
                Pair<String, String> result = (Pair<String, String>) resource.getData();
                resendCountdown = 60;
                setSubmitEnabled(false);
                handler.sendEmptyMessageDelayed(1, 1000);

                ((HostActivity) requireActivity()).showFragment(OtpFragment.newInstance(result.first, signUpMode == 0 ?
                    "register" : "edit", true, result.second), true);
            }
            break;
            }
        }
        break;
        }
    }

    /**
     * Handles every result from signUpViewModel. It branches on status and then on api key, and it
     * either refills lists, fills the form, moves to another screen or finishes the activity.
     */
    private void onLookupResult(Resource resource) {
        hideLoading();

        switch (resource.getStatus()) {
        case LOADING:
            showLoading();
            break;
        case ERROR:
            AppUtils.showLongToast(resource.getErrorCode() == null ? getString(R.string.error_message) : resource.getErrorCode().getErrorMessage());
            // On error, key 14 logs a failed sign-up, key 15 closes the activity, and key 16 with
            // a list payload still opens OtpFragment. That list needs at least four elements:
            // elements 0 and 1 are joined with "*" and element 3 is passed on.
            if (resource.getApiKey() == 14) {
                Analytics.logSignUp(requireActivity(), false);
            } else if (resource.getApiKey() == 15) {
                requireActivity().finish();
            } else if (resource.getApiKey() == 16 && resource.getData() != null
                && resource.getData() instanceof ArrayList) {
                ArrayList<String> data = (ArrayList<String>) resource.getData();
                ((HostActivity) requireActivity()).showFragment(OtpFragment.newInstance(data.get(0) + "*" + data.get(1), signUpMode == 0 ? "register" : "edit",
                    true, data.get(3)), true);
            }

            break;
        case SUCCESS:
            switch (resource.getApiKey()) {
            // Keys 12 and 13 replace the list contents in place, so a cached dialog shows the new
            // items, and then open the dialog with the current checked index.
            case 12:
                cities.clear();
                cities.addAll((Collection<? extends ProvinceDistrictItem>) resource.getData());
                showCityDialog(cities, cityIndex);
                break;
            case 13:
                districts.clear();
                districts.addAll((Collection<? extends ProvinceDistrictItem>) resource.getData());
                showDistrictDialog(districts, districtIndex);
                break;
            // Key 14 shows the success toast, logs the sign-up, and opens the fragment that
            // FragmentFactoryUtil creates from the returned email.
            case 14: {
                AppUtils.showLongToast(R.string.sign_up_success);
                Analytics.logSignUp(requireActivity(), true);
                UserAccount account = (UserAccount) resource.getData();
                ((HostActivity) requireActivity()).showFragment(FragmentFactoryUtil.newInstance(account.getEmail()), true);
            }
            break;
            // Key 15 fills the form only when the returned account has an email.
            case 15: {
                UserAccount accountInfo = (UserAccount) resource.getData();
                if (!TextUtils.isEmpty(accountInfo.getEmail())) {
                    fillForm(accountInfo);
                }

            }
            break;
            case 16: {
                AppUtils.showLongToast(R.string.update_success);
                requireActivity().setResult(Activity.RESULT_OK);
                requireActivity().finish();
            }
            break;
            case 9: {
                AppUtils.showLongToast(R.string.sign_up_success);
                Analytics.logSignUp(requireActivity(), true);
                requireActivity().setResult(Activity.RESULT_OK);
                requireActivity().finish();
            }
            break;
            // Key 41 with a Pair payload asks the user to choose a phone or email OTP channel. Any
            // other payload counts as a finished update and closes with RESULT_OK.
            case 41: {
                if (resource.getData() instanceof Pair) {
                    Pair<String, UserAccount> pair = (Pair<String, UserAccount>) resource.getData();
                    showOtpDialog(pair.first, pair.second.getEmail());
                } else {
                    AppUtils.showLongToast(R.string.update_success);
                    requireActivity().setResult(Activity.RESULT_OK);
                    requireActivity().finish();
                }
            }
            break;
            // Key 83 starts MainActivity in a new, cleared task, so Back cannot return to this
            // screen, and then finishes this activity.
            case 83: {
                AppUtils.showLongToast(R.string.your_account_has_been_deleted);
                Intent intent = new Intent(requireActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                requireActivity().finish();
            }
            break;
            case 6: {
                Pair<Boolean, ArrayList<CinemaItem>> result = (Pair<Boolean, ArrayList<CinemaItem>>) resource.getData();
                cinemas.clear();
                cinemas.addAll(result.second);

                if (result.first == Boolean.TRUE) {
                    showCinemaDialog(cinemas, cinemaIndex);
                } else {
                    // This restores the saved choice by comparing cinemaId with each cinema id,
                    // ignoring case, and stops at the first match. If nothing matches, the field
                    // text and cinemaIndex stay as they were.
                    for (int i = 0; i < cinemas.size(); i++) {
                        if (cinemas.get(i).getCinemaId().equalsIgnoreCase(cinemaId)) {
                            cinemaInput.setText(cinemas.get(i).getName());
                            cinemaIndex = i;
                            break;
                        }
                    }
                }

            }
            break;
            // Key 35 asks the user to confirm the returned phone. Confirm sends a "register" OTP
            // to that phone, while the other button returns focus to the phone field so it can be
            // changed.
            case 35: {
                UserAccount accountInfo = (UserAccount) resource.getData();

                if (!TextUtils.isEmpty(accountInfo.getEmail())) {
                    AppUtils
                        .createImageDialog(requireActivity(), R.drawable.ic_text, getString(R.string.please_confirm_your_phone, accountInfo.getPhone()), getString(R.string.confirm),
                            getString(R.string.change), (dialog, which) -> {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                otpViewModel.sendOtp(accountInfo.getPhone(), "register", false);
                            } else {
                                phoneLayout.requestFocus();
                            }

                            dialog.dismiss();
                        }).show();
                }
            }
            break;
            }
            // This break ends the SUCCESS case after the inner switch on api keys.
            break;
        }
    }

    /**
     * A null account is ignored. The text fields are always overwritten, but region, district and
     * cinema change only when the account has a value, so earlier choices survive empty fields.
     * getGender must not be null, because equalsIgnoreCase is called on it.
     */
    public final void fillForm(UserAccount accountInfo) {
        if (accountInfo != null) {
            nameLayout.getEditText().setText(accountInfo.getFullName());
            phoneLayout.getEditText().setText(accountInfo.getPhone());
            emailLayout.getEditText().setText(accountInfo.getEmail());

            if (accountInfo.getGender().equalsIgnoreCase("1")) {
                genderInput.setText(R.string.male);
                genderIndex = 0;
            } else if (accountInfo.getGender().equalsIgnoreCase("2")) {
                genderInput.setText(R.string.female);
                genderIndex = 1;
            } else {
                genderInput.setText("");
                genderIndex = -1;
            }

            // Emptiness is tested on getBirthDay but the text comes from getBirthDate. A known
            // birth date locks both date controls so it cannot be changed.
            if (!TextUtils.isEmpty(accountInfo.getBirthDay())) {
                dobInput.setText(AppUtils.formatDate(accountInfo.getBirthDate(), "dd/MM/yyyy"));
                calendar.setTime(accountInfo.getBirthDate());
                dobInput.setEnabled(false);
                dobLayout.setEnabled(false);
            } else {
                dobInput.setEnabled(true);
                dobLayout.setEnabled(true);
            }

            if (!TextUtils.isEmpty(accountInfo.getRegion())) {
                cityInput.setText(accountInfo.getRegion());
                regionId = accountInfo.getRegionId();
            }

            if (!TextUtils.isEmpty(accountInfo.getDistrict())) {
                districtInput.setText(accountInfo.getDistrict());
                districtId = accountInfo.getDistrictId();
            }

            // Only the id is known here, so the cinema list is loaded to resolve the name. The key
            // 6 branch of onLookupResult then sets the text and cinemaIndex.
            if (!TextUtils.isEmpty(accountInfo.getPreferTheater())) {
                cinemaId = accountInfo.getPreferTheater();
                signUpViewModel.loadCinemas(false, false);
            }
        }
    }

    /**
     * Disabling puts the remaining seconds into the label, for example "… 42" while
     * resendCountdown is 42. Enabling restores the label for the current mode.
     */
    public final void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            signUpButton.setEnabled(true);
            signUpButton.setText(signUpMode == 0 ? R.string.register : R.string.edit_account);
        } else {
            signUpButton.setEnabled(false);
            signUpButton.setText(getString(R.string.continue_in_second, resendCountdown));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // LinkMovementMethod makes the links in the HTML text tappable, which fromHtml alone does
        // not do.
        termOfUseCheckBox.setText(Html.fromHtml(getString(R.string.learn_more_about_signup)));
        signUpCheckBox3.setText(Html.fromHtml(getString(R.string.singup_text_3)));

        termOfUseCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        signUpCheckBox3.setMovementMethod(LinkMovementMethod.getInstance());

        // These watchers give feedback while typing. validateForm repeats the same checks at
        // submit time, and those are the checks that block submission.
        nameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = editable.toString().trim();
                // After trimming, the name needs an inner space. For example, "Ann" shows the
                // error and "Ann Lee" clears it.
                if (!name.contains(" ")) {
                    nameLayout.setError(getString(R.string.full_name_two_word_above));
                } else {
                    nameLayout.setErrorEnabled(false);
                }
            }
        });
        deleteAccountText.setVisibility(signUpMode == 1 ? View.VISIBLE : View.GONE);
        if (signUpMode == 0) {
            // The checkbox listeners fire only on change, so the starting enabled state is set
            // here from the current boxes.
            signUpButton.setEnabled(termOfUseCheckBox.isChecked() &&
                signUpCheckBox1.isChecked() && signUpCheckBox2.isChecked() && signUpCheckBox3.isChecked());
            // The email watcher is only added in mode 0, because in mode 1 the email field is
            // disabled.
            emailLayout.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!AppUtils.isValidEmail(editable.toString())) {
                        emailLayout.setError(getString(R.string.email_invalid));
                    } else {
                        emailLayout.setErrorEnabled(false);
                    }
                }
            });
        }

        phoneLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // There are two stages. isValidPhone must pass first, and then at least 9 digits
                // must remain after digitsOnly. For example, a value that passes but keeps 8
                // digits still shows phone_must_larger_nine.
                if (!AppUtils.isValidPhone(editable.toString())) {
                    phoneLayout.setError(getString(R.string.invalid_phone_number));
                } else {
                    String phoneDigits = AppUtils.digitsOnly(phoneLayout.getEditText().getText().toString());
                    if (phoneDigits.length() < 9) {
                        phoneLayout.setError(getString(R.string.phone_must_larger_nine));
                    } else {
                        phoneLayout.setErrorEnabled(false);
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
                // An empty password clears the error, 1 to 5 characters show it, and 6 or more
                // clear it. The full rule is checked by matchesPassword at submit time.
                if (editable.length() > 0 && editable.length() < 6) {
                    passwordLayout.setError(getString(R.string.password_at_least, getString(R.string.password)));
                } else {
                    passwordLayout.setErrorEnabled(false);
                }
            }
        });

        // On first creation in mode 1, a session without an email goes back immediately. Otherwise
        // the registration-only controls are hidden, and the account is loaded unless regionId is
        // already set. On restore, the same controls are hidden again with no reload and no screen
        // log.
        if (savedInstanceState == null) {
            if (signUpMode == 1) {
                if (TextUtils.isEmpty(UserSession.getAccount().getEmail())) {
                    requireActivity().onBackPressed();
                } else {
                    Analytics.logScreen(requireActivity(), "Account_info");

                    passwordLayout.setVisibility(View.GONE);
                    termOfUseCheckBox.setVisibility(View.GONE);
                    signUpCheckBox1.setVisibility(View.GONE);
                    signUpCheckBox2.setVisibility(View.GONE);
                    signUpCheckBox3.setVisibility(View.GONE);
                    signUpButton.setText(R.string.edit_account);
                    emailLayout.setEnabled(false);

                    // The date controls are locked when the field already holds a date and left
                    // editable when it is empty. fillForm applies the same rule after the account
                    // loads.
                    if (TextUtils.isEmpty(dobInput.getText().toString())) {
                        dobInput.setEnabled(true);
                        dobLayout.setEnabled(true);
                    } else {
                        dobInput.setEnabled(false);
                        dobLayout.setEnabled(false);
                    }

                    if (TextUtils.isEmpty(regionId)) {
                        signUpViewModel.loadAccount(UserSession.getAccount().getUserId());
                    }
                }
            } else {
                Analytics.logScreen(requireActivity(), "Register");
            }
        } else {
            if (signUpMode == 1) {
                passwordLayout.setVisibility(View.GONE);
                termOfUseCheckBox.setVisibility(View.GONE);
                signUpCheckBox1.setVisibility(View.GONE);
                signUpCheckBox2.setVisibility(View.GONE);
                signUpCheckBox3.setVisibility(View.GONE);
                signUpButton.setText(R.string.edit_account);
                emailLayout.setEnabled(false);

                if (TextUtils.isEmpty(dobInput.getText().toString())) {
                    dobInput.setEnabled(true);
                    dobLayout.setEnabled(true);
                } else {
                    dobInput.setEnabled(false);
                    dobLayout.setEnabled(false);
                }
            }
        }
    }

    /**
     * Runs on every start, so the action bar setup and the banner size are applied again each time
     * the fragment becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();

        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.width = AppConfig.screenWidth;
        // The app bar height is the screen width divided by 1.4150944. For example, a width of
        // 1080 gives 1080 / 1.4150944 ≈ 763.2, truncated to 763.
        params.height = (int) (params.width * 1.0F / 1.4150944F);
        toolbar.setNavigationOnClickListener(this::onBackClick);

        if (signUpMode == 1) {
            // Mode 1 hides the banner, so the fixed banner height is replaced with WRAP_CONTENT.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            activity.getSupportActionBar().setTitle(R.string.account_information);

            appBarLayout.setBackgroundResource(R.color.ColorPrimary);
            bannerImage.setVisibility(View.GONE);
        } else {
            activity.getSupportActionBar().setTitle(R.string.register);

        }
    }

    /**
     * The observers are bound to the view lifecycle, so a recreated view gets fresh observers
     * rather than extra ones. The view models must exist before any touch handler calls
     * signUpViewModel.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        accountViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        accountViewModel.getVerifiedResult().observe(getViewLifecycleOwner(), resource -> onAccountResult(resource));

        otpViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        otpViewModel.getOtpResult().observe(getViewLifecycleOwner(), resource -> onRegisterResult(resource));

        signUpViewModel = new ViewModelProvider(this).get(SignUpViewModel.class);
        signUpViewModel.getAccountResult().observe(getViewLifecycleOwner(), resource -> onLookupResult(resource));
    }

    /**
     * Only the first call uses date. Later calls reopen the same picker with whatever it last
     * showed. Picking a day opens a confirmation dialog: OK stores the date in the field and
     * this.calendar, and No reopens the picker.
     */
    public final void showDatePicker(Date date) {
        if (datePicker == null) {
            Calendar calendar = Calendar.getInstance();
            ContextThemeWrapper themeWrapper = AppUtils.isSamsungLollipop() ?
                new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog) :
                new ContextThemeWrapper(getActivity(), R.style.SpinnerDatePickerDialogTheme);

            datePicker =
                new SpinnerDatePickerDialog(themeWrapper, (view, year, monthOfYear, dayOfMonth) -> {
                    final Calendar c = Calendar.getInstance();
                    // c is only used to format the date for the confirmation text. The stored
                    // value goes through this.calendar, which is the field rather than the local
                    // calendar of the outer method.
                    c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

                    AppUtils.createImageDialog(requireActivity(), R.drawable.ic_fireworks,
                        getString(R.string.is_your_birth_day, AppUtils.formatDate(c.getTime(), "dd/MM/yyyy")), getString(R.string.ok),
                        getString(R.string.no), (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            this.calendar.set(year, monthOfYear, dayOfMonth);
                            dobInput.setText(AppUtils.formatDate(this.calendar.getTime(), "dd/MM/yyyy"));
                        } else {
                            if (datePicker != null) {
                                datePicker.show();
                            }
                        }

                        dialog.dismiss();
                    }).show();
                }, calendar.get(Calendar.YEAR) - 12, calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            // The newest selectable birthday is exactly 12 years ago
            calendar = Calendar.getInstance();
            // The picker's initial date is twelve years before today, and so is the latest date it
            // allows.
            int year = calendar.get(Calendar.YEAR) - 12;
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            // Resetting to epoch zero clears the milliseconds, which set(year, month, day, 0, 0,
            // 0) leaves unchanged. The maximum becomes exactly 00:00:00.000 on the day twelve
            // years back.
            calendar.setTimeInMillis(0);
            calendar.set(year, month, dayOfMonth, 0, 0, 0);
            datePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());

            if (date != null) {
                calendar.setTime(date);
                datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            }
        }
        datePicker.show();
    }

    /**
     * index only sets the checked row when the dialog is first built. A choice writes genderIndex,
     * which onAccountResult and onClick turn into the gender code.
     */
    public final void showGenderDialog(int index) {
        if (genderDialog == null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),
                R.layout.simple_list_item_single_choice, R.id.text1, getResources().getStringArray(R.array.gender));
            String title = getString(R.string.gender);

            genderDialog = new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(title).setSingleChoiceItems(adapter, index, (dialog, index1) -> {
                    genderIndex = index1;
                    genderInput.setText(adapter.getItem(index1));
                    dialog.dismiss();
                }).create();
        }

        genderDialog.show();
    }

    /**
     * Choosing a different city clears districtId, the district list, the index and the text. The
     * next district touch then loads the districts of the new regionId. The new regionId is the
     * chosen item's value turned into a String.
     */
    public final void showCityDialog(ArrayList<ProvinceDistrictItem> list, int checkedIndex) {
        if (cityDialog == null) {
            ArrayAdapter<ProvinceDistrictItem> adapter = new ArrayAdapter<>(requireActivity(),
                R.layout.simple_list_item_single_choice, R.id.text1, list);
            String title = getString(R.string.select_city);

            cityDialog = new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(title).setSingleChoiceItems(adapter, checkedIndex, (dialog, which) -> {
                    if (this.cityIndex != which) {
                        this.districtId = "";

                        districts.clear();
                        districtIndex = -1;
                        districtInput.setText("");
                    }

                    this.cityIndex = which;
                    cityInput.setText(list.get(which).getLabel());
                    this.regionId = "" + list.get(which).getValue();
                    dialog.dismiss();
                }).create();
        }

        cityDialog.show();
    }

    /**
     * districtId is the chosen item's value as a String, and validateForm requires it to be
     * non-empty.
     */
    public final void showDistrictDialog(ArrayList<ProvinceDistrictItem> list, int checkedIndex) {
        if (districtDialog == null) {
            ArrayAdapter<ProvinceDistrictItem> adapter = new ArrayAdapter<>(requireActivity(),
                R.layout.simple_list_item_single_choice, R.id.text1, list);
            String title = getString(R.string.select_district);

            districtDialog = new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(title).setSingleChoiceItems(adapter, checkedIndex, (dialog, which) -> {
                    this.districtIndex = which;
                    districtInput.setText(list.get(which).getLabel());
                    this.districtId = "" + list.get(which).getValue();
                    dialog.dismiss();
                }).create();
        }

        districtDialog.show();
    }

    /**
     * Built again on every call. The one-element array holds the chosen channel because a lambda
     * can only capture effectively final variables. Row 0, the phone, is checked and chosen by
     * default.
     */
    public final void showOtpDialog(String phone, String email) {
        final String[] methodBox = {phone};

        View titleView = View.inflate(requireActivity(), R.layout.dialog_image_header, null);
        ImageView imageView = titleView.findViewById(R.id.image);
        imageView.setImageResource(R.drawable.ic_text);

        TextView titleText = titleView.findViewById(R.id.title);
        titleText.setText(R.string.choose_otp_method_info);
        titleText.setVisibility(View.VISIBLE);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),
            R.layout.simple_list_item_single_choice, R.id.text1, new String[]{AppUtils.maskString(phone), AppUtils.maskString(email)});

        otpDialog = new MaterialAlertDialogBuilder(requireActivity(), R.style.Cgv_ThemeOverlay_MaterialDesignAlertDialog)
            .setCustomTitle(titleView).setSingleChoiceItems(adapter, 0, (dialog, which) -> {
                if (which == 0) {
                    methodBox[0] = phone;
                } else {
                    methodBox[0] = email;
                }
            }).create();
        otpDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.confirm),
            (dialog, which) -> {
                dialog.dismiss();

                // The email channel is chosen when the held value equals email, ignoring case. It
                // sends through the secondary route with the phone attached; otherwise the OTP
                // goes to the phone.
                if (methodBox[0].equalsIgnoreCase(email)) {
                    otpViewModel.sendOtpWithSecondary(email, phone, "edit", false);
                } else {
                    otpViewModel.sendOtp(phone, "edit", false);
                }
            });

        otpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
            (dialog, which) -> dialog.dismiss());

        otpDialog.show();
    }

    /**
     * A choice sets the text, the index and cinemaId together, so validateForm sees a matching
     * name and id.
     */
    public final void showCinemaDialog(ArrayList<CinemaItem> list, int checkedIndex) {
        if (cinemaDialog == null) {
            ArrayAdapter<CinemaItem> adapter = new ArrayAdapter<>(requireActivity(),
                R.layout.simple_list_item_single_choice, R.id.text1, list);
            String title = getString(R.string.select_cinema);

            cinemaDialog = new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(title).setSingleChoiceItems(adapter, checkedIndex, (dialog, which) -> {
                    this.cinemaInput.setText(list.get(which).getName());
                    this.cinemaIndex = which;
                    this.cinemaId = list.get(which).getCinemaId();
                    dialog.dismiss();
                }).create();
        }

        cinemaDialog.show();
    }

    /**
     * Only the ids and genderIndex are restored. The lists start empty again and are reloaded when
     * a field is touched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.signUpMode = getArguments().getInt("ext_singup_mode");
        }
        if (savedInstanceState != null) {
            this.regionId = savedInstanceState.getString("save_state_region_id", "");
            this.districtId = savedInstanceState.getString("save_state_district_id", "");
            this.cinemaId = savedInstanceState.getString("save_state_cinema_id", "");
            this.genderIndex = savedInstanceState.getInt("save_state_gender_index", this.genderIndex);
        }
    }

    /**
     * These keys must match the ones read in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("save_state_region_id", this.regionId);
        outState.putString("save_state_district_id", this.districtId);
        outState.putString("save_state_cinema_id", this.cinemaId);
        outState.putInt("save_state_gender_index", this.genderIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * On submit in mode 0, the session's UserAccount object is changed directly from the form
     * before it is checked. In mode 1, the same object goes to checkAccountUpdate along with the
     * typed phone.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.auto_dob:
            String date = dobInput.getText().toString();
            showDatePicker(TextUtils.isEmpty(date) ? null : AppUtils.parseDate(date, "dd/MM/yyyy"));
            break;
        case R.id.auto_city:
            if (cities == null || cities.isEmpty()) {
                signUpViewModel.loadCities(false);
            } else {
                showCityDialog(cities, cityIndex);
            }
            break;
        case R.id.auto_prefer_theater:
            if (cinemas == null || cinemas.isEmpty()) {
                signUpViewModel.loadCinemas(false, true);
            } else {
                showCinemaDialog(cinemas, cinemaIndex);
            }
            break;
        case R.id.delete_account:
            DeleteAccountDialog accountDialog = new DeleteAccountDialog();

            accountDialog.show(getChildFragmentManager(), "DeleteAccountBts");

            break;
        case R.id.btn_sign_up:
            if (validateForm(signUpMode)) {
                UserAccount accountInfo = UserSession.getAccount();
                String phone = phoneLayout.getEditText().getText().toString();

                accountInfo.setFullName(nameLayout.getEditText().getText().toString());
                accountInfo.setEmail(signUpMode == 1 ? accountInfo.getEmail() : emailLayout.getEditText().getText().toString());
                // A phone already in the session account is kept. The typed phone is used only
                // when the session has none, and mode 1 still passes the typed phone separately.
                accountInfo.setPhone(TextUtils.isEmpty(accountInfo.getPhone()) ? phone : accountInfo.getPhone());

                if (TextUtils.isEmpty(dobInput.getText().toString())) {
                    accountInfo.setBirthDay("");
                } else {
                    accountInfo.setBirthDate(AppUtils.parseDate(dobInput.getText().toString(), "dd/MM/yyyy"));
                }

                accountInfo.setGender(genderIndex < 0 ? "0" : String.valueOf(genderIndex + 1));
                accountInfo.setRegionId(regionId);
                accountInfo.setRegion(cityInput.getText().toString());
                accountInfo.setDistrictId(districtId);
                accountInfo.setDistrict(districtInput.getText().toString());
                accountInfo.setPreferTheater(cinemaId);

                if (signUpMode == 0) {
                    accountInfo.setPassword(passwordLayout.getEditText().getText().toString());
                    signUpViewModel.checkRegistration(accountInfo);
                } else if (signUpMode == 1) {
                    signUpViewModel.checkAccountUpdate(accountInfo, phone);
                }
            }
            break;
        }
    }

    /**
     * Checks run in a fixed order: name, phone format, phone digits, then email and password in
     * mode 0 only, then city, district and cinema. The first failure shows its error or toast and
     * returns false. Each dropdown needs both its text and its id.
     */
    public final boolean validateForm(int signUpMode) {
        if (!nameLayout.getEditText().getText().toString().trim()
            .contains(" ")) {
            nameLayout.setError(getString(R.string.full_name_two_word_above));
            nameLayout.requestFocus();
            return false;
        } else if (!AppUtils.isValidPhone(phoneLayout.getEditText().getText().toString())) {
            phoneLayout.setError(getString(R.string.invalid_phone_number));
            phoneLayout.requestFocus();
            return false;
        } else if (AppUtils.digitsOnly(phoneLayout.getEditText().getText()
            .toString())
            .length() < 9) {
            phoneLayout.setError(getString(R.string.phone_must_larger_nine));
            phoneLayout.requestFocus();
            return false;
        } else if (signUpMode == 0

            && !AppUtils.isValidEmail(emailLayout.getEditText().getText()
            .toString())) {
            emailLayout.setError(getString(R.string.email_invalid));
            emailLayout.requestFocus();
            return false;
        } else if (signUpMode == 0
            && !AppUtils.matchesPassword(passwordLayout.getEditText().getText()
            .toString())) {
            passwordLayout.setError(getString(R.string.password_rule, getString(R.string.password)));
            passwordLayout.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(cityInput.getText()
            .toString()
            .trim())
            || TextUtils.isEmpty(regionId)) {
            AppUtils.showShortToast(String.format(getString(R.string.field_please_enter), getString(R.string.city)));
            return false;
        } else if (TextUtils.isEmpty(districtInput.getText()
            .toString()
            .trim())
            || TextUtils.isEmpty(districtId)) {
            AppUtils.showShortToast(String.format(getString(R.string.field_please_enter), getString(R.string.district)));
            return false;
        } else if (TextUtils.isEmpty(cinemaInput.getText()
            .toString()
            .trim())
            || TextUtils.isEmpty(cinemaId)) {
            AppUtils.showShortToast(String.format(getString(R.string.field_please_enter), getString(R.string.prefer_theater)));
            return false;
        }

        return true;
    }

    /**
     * Message what 1 is one tick of the resend countdown. All other messages go to the base class.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // one-second tick of the resend countdown
        case 1:
            // Decrementing before the test means a start of 60 gives labels 59 down to 1, and the
            // 60th tick unlocks the button. Clamping to 0 guards against a value that was already
            // 0 or below.
            if (--resendCountdown <= 0) {
                resendCountdown = 0;
                setSubmitEnabled(true);
            } else {
                setSubmitEnabled(false);
                handler.sendEmptyMessageDelayed(1, 1000);
            }
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

    /**
     * Removing pending ticks before sending a new one keeps a single chain running. Two chains
     * would shorten the countdown.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (resendCountdown > 0) {
            setSubmitEnabled(false);
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }
}
