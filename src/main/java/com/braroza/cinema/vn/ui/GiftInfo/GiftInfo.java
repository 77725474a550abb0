/*
 * Collects the recipient's name, email and an optional message for an eGift while showing the
 * chosen theme and price. onCreate takes the theme and price from the navigation arguments, and
 * onViewCreated binds them. Text watchers flag the name and email fields while typing, and the
 * next button re-checks both through validateGiftInfo before it builds the user-info map. That
 * map, keyed recipient_email, recipient_name and message, travels with the theme and price through
 * GiftInfoDirections to GiftConfirm. An account with an empty email closes the screen.
 */
package com.braroza.cinema.vn.ui.GiftInfo;

import app.util.AppUtils;
import app.util.BaseFragment;
import androidx.core.text.HtmlCompat;
import app.util.ImageLoader;
import app.GiftInfoArgs;
import app.util.UserAccountViewModel;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.google.android.material.textfield.TextInputLayout;
import com.shuhart.stepview.StepView;

import java.util.HashMap;

public class GiftInfo extends BaseFragment {
    public StepView stepView;
    public ImageView giftImage;
    public TextView amountText, infoLabel;
    public TextInputLayout nameLayout, emailLayout, messageLayout;
    /**
     * Filled in onCreate; bindGiftDetails and the toolbar title read both items, so the screen
     * needs both arguments.
     */
    public GiftItem.GiftThemeDetailItem themeItem;
    public GiftItem.GiftPriceItem priceItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_info, container, false);

        stepView = view.findViewById(R.id.step_view);
        giftImage = view.findViewById(R.id.image);
        amountText = view.findViewById(R.id.amount);
        infoLabel = view.findViewById(R.id.lbl_info);
        nameLayout = view.findViewById(R.id.til_name);
        emailLayout = view.findViewById(R.id.til_email);
        messageLayout = view.findViewById(R.id.til_message);

        // Only name and email get the required marker; the message field is never checked.
        AppUtils.addRequiredAsterisk(nameLayout);
        AppUtils.addRequiredAsterisk(emailLayout);

        view.findViewById(R.id.btn_next).setOnClickListener(this);

        // Live check on the name: clearing the field shows the error and typing anything removes
        // it. Unlike validateGiftInfo it does not trim, so spaces alone clear the error here but
        // still fail when Next is tapped.
        nameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString()))
                    nameLayout.setError(getString(R.string.field_is_not_empty,
                                    getString(R.string.name)));
                else {
                    // setErrorEnabled(false) clears the message and also releases the space the
                    // layout keeps for it.
                    nameLayout.setErrorEnabled(false);
                }
            }
        });

        // Runs on each edit, so the email error stays from the first character until
        // AppUtils.isValidEmail accepts the text.
        emailLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!AppUtils.isValidEmail(editable.toString()))
                    emailLayout.setError(getString(R.string.email_invalid));
                else {
                    emailLayout.setErrorEnabled(false);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userAccountViewModel = new ViewModelProvider(requireActivity())
                .get(UserAccountViewModel.class);
        userAccountViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);
        bindGiftDetails(themeItem, priceItem);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        titleView.setText(themeItem.getName());
        rightMenuButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The map is built only after validation passes and holds trimmed text; an empty
                // message is stored as "" rather than left out.
                if (validateGiftInfo()) {
                    HashMap<String, String> userInfo = new HashMap<>();
                    userInfo.put("recipient_email", emailLayout.getEditText().getText().toString().trim());
                    userInfo.put("recipient_name", nameLayout.getEditText().getText().toString().trim());
                    userInfo.put("message", messageLayout.getEditText().getText().toString().trim());
                    // GiftInfoDirections throws on a null theme or price, so both must have come
                    // from the arguments in onCreate.
                    navigateTo(GiftInfoDirections.toGiftConfirm(themeItem, priceItem, userInfo));
                }
                break;

            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;

            default:
                super.onClick(view);
        }
    }

    @Override
    public void onAccountLoaded(UserAccount account) {
        super.onAccountLoaded(account);

        // Checked on every account emission; an empty or null email returns to the previous
        // screen.
        if (TextUtils.isEmpty(account.getEmail()))
            popBackStack();
    }

    public final void bindGiftDetails(GiftItem.GiftThemeDetailItem giftItem,
                                 GiftItem.GiftPriceItem selectedPrice) {
        // Index 0 puts the step indicator on the first step; GiftConfirm later sets it to 1.
        stepView.go(0, false);
        ImageLoader.load(requireActivity(), giftImage, giftItem.getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);

        // The amount string is parsed before formatting, so "100000" becomes 100000L; a
        // non-numeric string makes Long.parseLong throw.
        amountText.setText(AppUtils.formatPrice(Long.parseLong(selectedPrice.getAmount()),
                true));

        // Each line break of any kind becomes <br /> so that it survives HTML parsing instead of
        // collapsing into a space.
        infoLabel.setText(HtmlCompat.fromHtml(giftItem.getDescription()
                .replaceAll("\\R", "<br />"), 0));
    }

    /**
     * Stops at the first failing field, sets its error and moves focus there, so one tap flags
     * only one field; the name is checked before the email.
     */
    public final boolean validateGiftInfo() {
        if (TextUtils.isEmpty(nameLayout.getEditText().getText().toString().trim())) {
            nameLayout.setError(getString(R.string.field_is_not_empty,
                    getString(R.string.name)));
            nameLayout.requestFocus();
            return false;
        }

        if (!AppUtils.isValidEmail(emailLayout.getEditText().getText().toString().trim())) {
            emailLayout.setError(getString(R.string.email_invalid));
            emailLayout.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments both items stay null.
        if (getArguments() != null) {
            themeItem = GiftInfoArgs.fromBundle(getArguments()).getGiftItem();
            priceItem = GiftInfoArgs.fromBundle(getArguments()).getSelectedPrice();
        }
    }
}
