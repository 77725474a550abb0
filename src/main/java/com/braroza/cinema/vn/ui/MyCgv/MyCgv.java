/*
 * Shows the member profile screen: name, level badge, reward points, yearly spend, card number,
 * U22 status and avatar, plus menu rows that lead to other screens. onCreateView inflates the
 * layout, binds the views and makes this fragment the click listener for every row. onViewCreated
 * observes the activity-scoped account LiveData, so each UserAccount it emits is drawn by
 * onAccountChanged; it also asks for a refresh when the signed-in user changed or the data is
 * stale. onClick maps each view id to a MyCgvNavigation destination, and rows that need an account
 * start login when the session email is empty.
 */
package com.braroza.cinema.vn.ui.MyCgv;

import app.util.UserSession;
import app.util.UserAccountViewModel;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.MyCgvNavigation;
import app.util.BaseFragment;

import android.content.Intent;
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
import com.braroza.cinema.vn.customControls.MemberBarView;
import com.braroza.cinema.vn.entity.TopBannerItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.HostActivity;
import com.braroza.cinema.vn.ui.MainActivity;

public class MyCgv extends BaseFragment {
    /**
     * These view references are reassigned on every onCreateView, except myTicketIcon, which is
     * found in setupToolbar. onAccountChanged writes into them, so they only point at live views
     * while the fragment's view exists.
     */
    public ImageView accountImage, myTicketIcon, userLevelImage;
    public TextView userNameText, membershipNoText, membershipNoTitleText, rewardsPointText, totalSpentText, totalSpendLabelText, u22Text;
    public ViewGroup totalSpendTitleLayout, totalSpendValueLayout, u22TypeLayout, userLevelLayout;
    public View icU22, u22SeparateLine;
    public MemberBarView memberBarView;

    /**
     * Only runs while getActivity() returns non-null, because the delayed avatar reload can fire
     * after the fragment has been detached.
     */
    private void loadAvatar(UserAccount account) {
        if (getActivity() != null) {
            ImageLoader.load(getActivity(), accountImage, account.getImageUrl(), R.drawable.ic_avatar, 0,
                    ImageLoader.CIRCLE_CROP, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout params from XML are not
        // resolved against container before the fragment manager attaches the view.
        View view = inflater.inflate(R.layout.my_cgv_fragment, null);
        accountImage = view.findViewById(R.id.account_image);
        userLevelImage = view.findViewById(R.id.user_level);
        userNameText = view.findViewById(R.id.user_name);
        membershipNoText = view.findViewById(R.id.membership_no);
        membershipNoTitleText = view.findViewById(R.id.membership_no_title);
        totalSpendLabelText = view.findViewById(R.id.total_spend_label);
        totalSpentText = view.findViewById(R.id.total_spent);
        rewardsPointText = view.findViewById(R.id.rewards_point);
        totalSpendTitleLayout = view.findViewById(R.id.lin_total_spend_title);
        totalSpendValueLayout = view.findViewById(R.id.lin_total_spend_value);
        userLevelLayout = view.findViewById(R.id.lin_uer_level);
        memberBarView = view.findViewById(R.id.member_view);
        u22TypeLayout = view.findViewById(R.id.lin_u22_type);
        icU22 = view.findViewById(R.id.ic_u22);
        u22SeparateLine = view.findViewById(R.id.u22_seperate_line);
        u22Text = view.findViewById(R.id.u22_text);
        // Every registered row sends its click to this fragment's onClick, which switches on the
        // view id. A row added here needs a matching case there, or its click falls through to
        // super.onClick.
        view.findViewById(R.id.lin_account_information).setOnClickListener(this);
        view.findViewById(R.id.lin_transation_history).setOnClickListener(this);
        view.findViewById(R.id.lin_change_password).setOnClickListener(this);
        view.findViewById(R.id.lin_reset_pin).setOnClickListener(this);
        view.findViewById(R.id.lin_member_card).setOnClickListener(this);
        view.findViewById(R.id.lin_gift_voucher_coupon).setOnClickListener(this);
        view.findViewById(R.id.lin_point).setOnClickListener(this);
        accountImage.setOnClickListener(this);
        userLevelLayout.setOnClickListener(this);
        u22TypeLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model comes from the provider of requireActivity(), not the fragment, so the
        // account is shared with other screens using the same owner.
        accountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        // Observing with the view lifecycle owner stops delivery after onDestroyView, so account
        // updates do not write into the views of a destroyed layout.
        accountViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountChanged);
        // reload the account when another user was signed in at the last pause or the loaded data
        // is stale
        if (!UserSession.getUserId().equals(loadedUserId) || elapsedTime > 30L) {
            UserAccount account = UserSession.getCurrentAccount();
            // A signed-out session has an empty email, so no refresh is requested and the view
            // model keeps whatever account it already holds.
            if (!TextUtils.isEmpty(account.getEmail())) {
                accountViewModel.refreshAccount(account.getUserId());
            }
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // The title is set before the try block, so it still shows if finding or tinting the
        // ticket icon throws, for example while getView() is null.
        titleText.setText(getString(R.string.my_cgv));
        try {
            myTicketIcon = getView().findViewById(R.id.my_ticket);
            myTicketIcon.setColorFilter(getResources().getColor(R.color.ColorPrimary));
            myTicketIcon.setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAccountChanged(UserAccount account) {
        super.onAccountChanged(account);

        // An empty email counts as signed out and goes to onLoggedOut, skipping the name, level,
        // points and U22 fields. The avatar, spend, level rows and card block after this if/else
        // are still updated.
        if (TextUtils.isEmpty(account.getEmail())) {
            onLoggedOut();
        } else {
            userNameText.setText(account.getFullName());
            membershipNoText.setVisibility(View.VISIBLE);
            // LEVEL_VIP, LEVEL_VVIP and LEVEL_YOUNG each pick a badge drawable, and any other
            // level value falls back to member_ic.
            if (account.getVipLevel() == UserAccount.LEVEL_VIP) {
                userLevelImage.setImageResource(R.drawable.vip_ic);
            } else if (account.getVipLevel() == UserAccount.LEVEL_VVIP) {
                userLevelImage.setImageResource(R.drawable.vvip_ic);
            } else if (account.getVipLevel() == UserAccount.LEVEL_YOUNG) {
                userLevelImage.setImageResource(R.drawable.vvip_ic);
            } else {
                userLevelImage.setImageResource(R.drawable.member_ic);
            }
            rewardsPointText.setText(AppUtils.formatNumber(account.getRewardPoint()));
            totalSpentText.setText(AppUtils.formatPrice(account.getRewardTotal(), true));
            totalSpendLabelText.setText(getString(R.string.total_spend) + " " + account.getCurrentYearRewardPoint());
            accountImage.invalidate();
            // U22 type 0 hides the row and its divider. Types 1, 2 and 3 show the row with their
            // own string. Any other nonzero value shows the row but keeps the text from an earlier
            // bind. The small icon appears only for type 1.
            if (account.getU22Type() == 0) {
                u22TypeLayout.setVisibility(View.GONE);
                u22SeparateLine.setVisibility(View.GONE);
            } else {
                u22SeparateLine.setVisibility(View.VISIBLE);
                u22TypeLayout.setVisibility(View.VISIBLE);
                switch (account.getU22Type()) {
                    case 1:
                        u22Text.setText(R.string.u22_verify);
                        break;
                    case 2:
                        u22Text.setText(R.string.join_u22);
                        break;
                    case 3:
                        u22Text.setText(R.string.u22_block);
                        break;
                }
            }
            icU22.setVisibility(account.getU22Type() == 1 ? View.VISIBLE : View.GONE);
        }
        // The avatar is loaded here and again 1000 ms later through loadAvatar, which checks that
        // the activity is still attached. This runs for signed-out accounts too, with ic_avatar
        // passed as the drawable argument.
        ImageLoader.load(getActivity(), accountImage, account.getImageUrl(), R.drawable.ic_avatar, 0,
                ImageLoader.CIRCLE_CROP, null);
        handler.postDelayed(() -> loadAvatar(account), 1000);
        totalSpendTitleLayout.setVisibility(View.VISIBLE);
        totalSpendValueLayout.setVisibility(View.VISIBLE);
        userLevelLayout.setVisibility(View.VISIBLE);
        // A non-empty card number is shown under the member_card_no title, and the title is drawn
        // in the accent colour. Otherwise the number is hidden, and the title turns grey and
        // switches to the get_your_card_at_site string.
        if (!TextUtils.isEmpty(account.getCardNumber())) {
            membershipNoTitleText.setTextColor(getResources().getColor(R.color.color_e20086));
            membershipNoTitleText.setText(R.string.member_card_no);
            membershipNoText.setText(account.getCardNumber());
            membershipNoText.setVisibility(View.VISIBLE);
        } else {
            membershipNoText.setVisibility(View.GONE);
            membershipNoTitleText.setTextColor(getResources().getColor(R.color.grey_4a3c31));
            membershipNoTitleText.setText(R.string.get_your_card_at_site);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_point:
                navigate(MyCgvNavigation.point());
                break;
            case R.id.lin_account_information:
                // Account information, transaction history, my tickets and the avatar all need an
                // account. With an empty email they start login through MainActivity, with
                // ext_mode_param set to 1. The cast assumes requireActivity() is a MainActivity.
                if (TextUtils.isEmpty(UserSession.getCurrentAccount().getEmail())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param",
                            1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                } else {
                    navigate(MyCgvNavigation.accountInformation());
                }
                break;
            case R.id.lin_transation_history:
                if (TextUtils.isEmpty(UserSession.getCurrentAccount().getEmail())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param",
                            1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                } else {
                    navigate(MyCgvNavigation.transactionHistory());
                }
                break;
            case R.id.my_ticket:
                if (TextUtils.isEmpty(UserSession.getCurrentAccount().getEmail())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param",
                            1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                } else {
                    navigate(MyCgvNavigation.myTickets(0));
                }
                break;
            case R.id.lin_change_password:
                navigate(MyCgvNavigation.changePassword());
                break;

            case R.id.lin_reset_pin:
                navigate(MyCgvNavigation.resetPin());
                break;

            case R.id.lin_member_card:
                navigate(MyCgvNavigation.memberCard());
                break;

            case R.id.lin_gift_voucher_coupon:
                navigate(MyCgvNavigation.giftVoucherCoupon());
                break;
            case R.id.account_image:
                if (TextUtils.isEmpty(UserSession.getCurrentAccount().getEmail())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param",
                            1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                } else {
                    // The picture dialog opens only when the host is a MainActivity. With any
                    // other host, a signed-in click on the avatar does nothing.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) requireActivity()).showPictureDialog();
                    }
                }
                break;
            case R.id.lin_uer_level:
                navigate(MyCgvNavigation.memberRewards().withTab(2));
                break;
            case R.id.lin_u22_type:
                // This reads the account the shared view model holds right now. The value is null
                // before the first emission, and then the click is ignored, just as it is for U22
                // type 0.
                UserAccount account = accountViewModel.getAccount().getValue();
                if (account != null) {
                    if (account.getU22Type() != 0) {
                        TopBannerItem item = new TopBannerItem();
                        item.setType("url");
                        // The language becomes the path segment only when it equals en, ignoring
                        // case. Any other language, for example vi, becomes default, so the same
                        // U22 type opens the default-language page.
                        String domain = UserSession.getLanguage();
                        if (!domain.equalsIgnoreCase("en")) {
                            domain = "default";
                        }
                        // Each U22 type picks its own page under that segment. The item is marked
                        // as a url banner and passed to openBanner.
                        switch (account.getU22Type()) {
                            case 1:
                                item.setUrl("https://www.movies.example/" + domain + "/" +
                                        "u22");
                                break;
                            case 2:
                                item.setUrl("https://www.movies.example/" + domain + "/" +
                                        "nhap-hoi-u22");
                                break;
                            case 3:
                                item.setUrl("https://www.movies.example/" + domain + "/" +
                                        "vi-pham-u22");
                                break;
                        }
                        openBanner(item);
                    }
                }
                break;
            case R.id.btn_right_menu:
                // The toolbar's right menu button opens the drawer anchored at the end edge.
                openDrawer(Gravity.END);
                break;
            default:
                // Ids not handled above go to the base fragment's onClick.
                super.onClick(v);
                break;
        }
    }
}
