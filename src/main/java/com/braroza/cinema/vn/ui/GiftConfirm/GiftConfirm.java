/*
 * Shows the chosen eGift theme, price and recipient details for review before payment. onCreate
 * reads the theme, price and user-info map from the navigation arguments, and onViewCreated binds
 * them together with the sender's name and email from the shared account. The user-info map uses
 * the keys recipient_name, recipient_email and message that GiftInfo writes, and the next button
 * forwards all three values to the payment screen. An account with an empty email leaves the
 * screen whenever the account LiveData emits.
 */
package com.braroza.cinema.vn.ui.GiftConfirm;

import app.util.AppDirections;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.GiftConfirmArgs;
import androidx.core.text.HtmlCompat;
import app.util.ImageLoader;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.shuhart.stepview.StepView;

import java.util.HashMap;

public class GiftConfirm extends BaseFragment {
    public StepView stepView;
    /**
     * Filled in onCreate from the arguments; binding and the toolbar title both dereference it, so
     * the screen needs it present.
     */
    public GiftItem.GiftThemeDetailItem themeItem;
    public GiftItem.GiftPriceItem priceItem;
    /**
     * It starts as an empty map so binding works before onCreate fills it from the arguments.
     */
    public HashMap<String, String> userInfo = new HashMap<>();

    public ImageView giftImage;
    /**
     * Looked up once in onCreateView and written only by bindConfirmDetails.
     */
    public TextView amountText, infoLabel, recipientNameText, recipientEmailText,
                     senderNameText, senderEmailText, messageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_confirm, container, false);

        stepView = view.findViewById(R.id.step_view);
        giftImage = view.findViewById(R.id.image);
        recipientNameText = view.findViewById(R.id.recipient_name);
        recipientEmailText = view.findViewById(R.id.recipient_email);
        messageText = view.findViewById(R.id.message);
        senderEmailText = view.findViewById(R.id.sender_email);
        senderNameText = view.findViewById(R.id.sender_name);
        infoLabel = view.findViewById(R.id.lbl_info);
        amountText = view.findViewById(R.id.amount);

        view.findViewById(R.id.btn_next).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userAccountViewModel = new ViewModelProvider(requireActivity())
                .get(UserAccountViewModel.class);

        userAccountViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);
        // Binds with whatever account value is present at this moment; bindConfirmDetails falls
        // back to the session user when the LiveData holds none yet.
        bindConfirmDetails(userAccountViewModel.getAccount().getValue(), themeItem, priceItem, userInfo);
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
                // Theme, price and user-info map go on exactly as received, with null and 0L for
                // the last two payment arguments.
                navigateTo(AppDirections.giftPayment(themeItem, priceItem, userInfo, null, 0L));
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

        // Runs on every emission of the account, not only the first, so a later account without an
        // email also closes the screen.
        if (TextUtils.isEmpty(account.getEmail()))
            popBackStack();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments the fields keep their initial values: both items stay null and
        // userInfo stays the empty map.
        if (getArguments() != null) {
            themeItem = GiftConfirmArgs.fromBundle(getArguments()).getGiftItem();
            priceItem = GiftConfirmArgs.fromBundle(getArguments()).getSelectedPrice();
            userInfo = GiftConfirmArgs.fromBundle(getArguments()).getUserInfoHash();
        }
    }

    public final void bindConfirmDetails(UserAccount account, GiftItem.GiftThemeDetailItem giftItem,
                                    GiftItem.GiftPriceItem selectedPrice, HashMap userInfo) {

        if (account == null)
            account = UserSession.getCurrentUser();

        // Index 1 moves the step indicator one step past GiftInfo, which sets index 0.
        stepView.go(1, false);
        ImageLoader.load(requireActivity(), giftImage, giftItem.getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);

        // The amount arrives as a digit string, so "150000" becomes 150000L before formatting; a
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        amountText.setText(AppUtils.formatPrice(Long.parseLong(selectedPrice.getAmount()),
                true));

        // \R matches any line-break sequence, so "A\r\nB" becomes "A<br />B"; without this, HTML
        // parsing would collapse each break into a space.
        infoLabel.setText(HtmlCompat.fromHtml(giftItem.getDescription()
                .replaceAll("\\R", "<br />"), 0));
        // The three keys read here are the ones GiftInfo puts into the map before navigating.
        recipientNameText.setText((String) userInfo.get("recipient_name"));
        recipientEmailText.setText((String) userInfo.get("recipient_email"));
        senderNameText.setText(account.getFullName());
        senderEmailText.setText(account.getEmail());
        messageText.setText((String) userInfo.get("message"));
    }
}
