/*
 * Drives the side menu that shows the signed-in member's card, points and spending, and forwards
 * every menu tap to the host activity. onCreateView binds the views and routes their clicks to
 * onClick. onAttach takes the host as the MenuStateListener. onViewCreated subscribes to the
 * activity-scoped UserAccountViewModel, so each account update reaches onUserAccountChanged, which
 * switches between a signed-out and a signed-in layout. When a card number exists, a worker thread
 * encodes a CODE_39 barcode and posts the bitmap back as handler message 2, and handleMessage then
 * reveals the barcode group.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.ImageLoader;
import app.util.MenuStateListener;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.UserAccount;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import me.grantland.widget.AutofitTextView;

public class MainRightMenu extends BaseFragment {
    public TextView userName;
    public TextView membershipNo;
    public TextView cardPickupHint;
    public TextView membershipNoTitle;
    public TextView totalSpentLabel;
    public TextView bookingByMovies, bookingByTheater;
    public LinearLayout menuHome;
    public LinearLayout menuMyCgv;
    public LinearLayout menuCgvCinema;
    public LinearLayout menuSpecialCinema;
    public LinearLayout menuNewOffers;
    public LinearLayout menuMyTicket;
    public LinearLayout menuReward;
    public LinearLayout menuProduct;
    public LinearLayout menuGiftCard;
    public ImageView menuSettings;
    public ImageView accountImage;
    public ImageView menuNotification;
    public AutofitTextView totalSpent;
    public AutofitTextView rewardsPoint;
    public ImageView barcodeImage;
    public ImageView memberLevelIcon;
    public ImageView u22Icon;
    public ViewGroup logoutView;
    public Group barcodeGroup;
    public Group premiumGroup;
    /**
     * Host activity, set in onAttach and cleared in onDetach; while it is null, onClick drops
     * taps.
     */
    public MenuStateListener listener;
    public final int layoutVariant = 2;

    @Override
    public void onUserAccountChanged(UserAccount userAccount) {
        super.onUserAccountChanged(userAccount);
        // An empty email is treated as signed out: every account figure, the barcode, the level
        // icon and the logout entry are hidden, and the name field becomes the login prompt.
        if (TextUtils.isEmpty(userAccount.getEmail())) {
            userName.setText(R.string.login_signup);
            // Signed out, the right padding on the name is 0; signed in, it is set to seven times
            // the top padding, e.g. 4 px on top gives 28 px on the right.
            userName.setPadding(userName.getPaddingLeft(), userName.getPaddingTop(),
                    0, userName.getPaddingBottom());
            barcodeGroup.setVisibility(View.GONE);
            membershipNoTitle.setVisibility(View.GONE);
            cardPickupHint.setVisibility(View.GONE);
            getView().findViewById(R.id.total_spent_label).setVisibility(View.GONE);
            getView().findViewById(R.id.reward_point_label).setVisibility(View.GONE);
            totalSpent.setVisibility(View.GONE);
            rewardsPoint.setVisibility(View.GONE);
            logoutView.setVisibility(View.GONE);
            memberLevelIcon.setVisibility(View.GONE);
        } else {
            totalSpentLabel.setText(getString(R.string.total_spend) + " " + userAccount.getCurrentYearRewardPoint());
            userName.setText(userAccount.getFullName());
            userName.setPadding(userName.getPaddingLeft(), userName.getPaddingTop(),
                    userName.getPaddingTop() * 7, userName.getPaddingBottom());
            rewardsPoint.setText(AppUtils.formatNumber(userAccount.getRewardPoint()));
            totalSpent.setText(AppUtils.formatPrice(userAccount.getRewardTotal(), true));
            logoutView.setVisibility(View.VISIBLE);
            accountImage.invalidate();
            getView().findViewById(R.id.total_spent_label).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.reward_point_label).setVisibility(View.VISIBLE);
            totalSpent.setVisibility(View.VISIBLE);
            rewardsPoint.setVisibility(View.VISIBLE);
            memberLevelIcon.setVisibility(View.VISIBLE);
            // VIP maps to vip_ic, VVIP and YOUNG both map to vvip_ic, and any other level falls
            // back to member_ic.
            if (userAccount.getVipLevel() == UserAccount.LEVEL_VIP) {
                memberLevelIcon.setImageResource(R.drawable.vip_ic);
            } else if (userAccount.getVipLevel() == UserAccount.LEVEL_VVIP) {
                memberLevelIcon.setImageResource(R.drawable.vvip_ic);
            } else if (userAccount.getVipLevel() == UserAccount.LEVEL_YOUNG) {
                memberLevelIcon.setImageResource(R.drawable.vvip_ic);
            } else {
                memberLevelIcon.setImageResource(R.drawable.member_ic);
            }
            // The barcode group is not shown here; it appears only when handleMessage receives
            // message 2 from the barcode thread. Without a card number, the pickup hint shows
            // instead.
            if (!TextUtils.isEmpty(userAccount.getCardNumber())) {
                loadBarcodeAsync(userAccount.getCardNumber());
                membershipNoTitle.setVisibility(View.VISIBLE);
                membershipNoTitle.setText(getString(R.string.membership_card));
                cardPickupHint.setVisibility(View.GONE);
                membershipNo.setText(userAccount.getCardNumber());
            } else {
                membershipNoTitle.setVisibility(View.GONE);
                barcodeGroup.setVisibility(View.GONE);
                cardPickupHint.setVisibility(View.VISIBLE);
            }
            // The U22 icon shows only when getU22Type() is exactly 1.
            u22Icon.setVisibility(userAccount.getU22Type() == 1 ? View.VISIBLE : View.GONE);
        }
        // The avatar is loaded now and again one second later through the handler. loadAvatar
        // checks the context first, so the delayed reload is skipped if the fragment has been
        // detached by then.
        ImageLoader.load(getContext(), accountImage, userAccount.getImageUrl(), R.drawable.ic_avatar, 0,
                ImageLoader.DEFAULT_OPTIONS, null);
        handler.postDelayed(() -> loadAvatar(userAccount), 1000);
    }

    private void loadAvatar(UserAccount userAccount) {
        // getContext() is null once the fragment is detached, so a reload posted before detaching
        // does nothing.
        if (getContext() != null) {
            ImageLoader.load(getContext(), accountImage, userAccount.getImageUrl(), R.drawable.ic_avatar, 0,
                    ImageLoader.DEFAULT_OPTIONS, null);
        }
    }

    /**
     * Runs on the thread started by loadBarcodeAsync. The width comes from AppConfig.barcodeWidth
     * and the height from a dimension resource.
     */
    private void generateBarcode(String cardNo) {
        Bitmap bitmap = null;
        try {
            BarcodeEncoder barcodeHelper = new BarcodeEncoder();
            int width = AppConfig.barcodeWidth;
            int height = getResources().getDimensionPixelSize(R.dimen.dimen_40_80);
            BitMatrix bmMatrix = barcodeHelper.encode(cardNo, BarcodeFormat.CODE_39, width, height);
            bitmap = barcodeHelper.createBitmap(bmMatrix);
        } catch (Exception ignored) {
        }

        // The bitmap is handed back through the fragment's handler instead of touching views from
        // the worker thread.
        Message msg = handler.obtainMessage(2);
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 2 carries the barcode bitmap from generateBarcode. The fade animates the
            // group appearing.
            case 2:
                if (barcodeImage != null) {
                    barcodeImage.setImageBitmap((Bitmap) msg.obj);
                }
                TransitionManager.beginDelayedTransition((ViewGroup) getView(), new Fade());
                barcodeGroup.setVisibility(View.VISIBLE);
                // The premium group follows the session's U22 URL, not the account passed to
                // onUserAccountChanged.
                if (!TextUtils.isEmpty(UserSession.getUserAccount().getU22Url()))
                    premiumGroup.setVisibility(View.VISIBLE);
                else
                    premiumGroup.setVisibility(View.GONE);
                break;
            default:
                super.handleMessage(msg);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this fragment gets the same ViewModel instance as anything
        // else asking that activity's provider. Observing with the view lifecycle owner stops
        // updates once the view is destroyed.
        activityViewModel =
                new ViewModelProvider(this.requireActivity()).get(UserAccountViewModel.class);
        activityViewModel.getUserAccountLiveData().observe(getViewLifecycleOwner(), this::onUserAccountChanged);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.main_right_menu, null);

        menuHome = rootView.findViewById(R.id.menu_home);
        menuMyCgv = rootView.findViewById(R.id.menu_my_cgv);
        menuCgvCinema = rootView.findViewById(R.id.menu_cgv_cinema);
        menuSpecialCinema = rootView.findViewById(R.id.menu_special_cinema);
        menuMyTicket = rootView.findViewById(R.id.menu_my_ticket);
        menuNewOffers = rootView.findViewById(R.id.menu_new_offers);
        menuReward = rootView.findViewById(R.id.menu_reward);
        menuGiftCard = rootView.findViewById(R.id.menu_gift_card);
        menuProduct = rootView.findViewById(R.id.menu_product);

        menuSettings = rootView.findViewById(R.id.menu_settings);
        menuNotification = rootView.findViewById(R.id.menu_notification);
        accountImage = rootView.findViewById(R.id.account_image);
        userName = rootView.findViewById(R.id.user_name);
        membershipNo = rootView.findViewById(R.id.membership_no);
        cardPickupHint = rootView.findViewById(R.id.get_card_at_site);
        membershipNoTitle = rootView.findViewById(R.id.membership_no_title);
        totalSpent = rootView.findViewById(R.id.total_spent);
        rewardsPoint = rootView.findViewById(R.id.rewards_point);
        bookingByMovies = rootView.findViewById(R.id.booking_by_movies);
        bookingByTheater = rootView.findViewById(R.id.booking_by_theater);
        totalSpentLabel = rootView.findViewById(R.id.total_spent_label);
        barcodeImage = rootView.findViewById(R.id.barcode);
        memberLevelIcon = rootView.findViewById(R.id.member_level_ic);
        u22Icon = rootView.findViewById(R.id.ic_u22);
        logoutView = rootView.findViewById(R.id.logout);
        barcodeGroup = rootView.findViewById(R.id.barcode_group);
        premiumGroup = rootView.findViewById(R.id.premium_group);

        // Every bound clickable view uses this fragment as its listener, and onClick passes only
        // the view id on. The layout ids are therefore what the host switches on.
        menuHome.setOnClickListener(this);
        userName.setOnClickListener(this);
        menuMyCgv.setOnClickListener(this);
        menuCgvCinema.setOnClickListener(this);
        menuMyTicket.setOnClickListener(this);
        menuSpecialCinema.setOnClickListener(this);
        menuReward.setOnClickListener(this);
        menuGiftCard.setOnClickListener(this);

        menuProduct.setOnClickListener(this);
        menuNewOffers.setOnClickListener(this);
        menuSettings.setOnClickListener(this);
        menuNotification.setOnClickListener(this);
        accountImage.setOnClickListener(this);
        bookingByMovies.setOnClickListener(this);
        bookingByTheater.setOnClickListener(this);
        rootView.findViewById(R.id.premium_section).setOnClickListener(this);
        logoutView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host here means taps after detach go nowhere instead of reaching a finished
        // activity.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onMenuItemSelected(view.getId());
        }
    }

    public final void loadBarcodeAsync(final String barcodeNumber) {
        // An empty number starts nothing. Each call starts a fresh thread, and earlier threads are
        // not stopped, so their messages still arrive.
        if (!TextUtils.isEmpty(barcodeNumber)) {
            Thread thread = new Thread(() -> generateBarcode(barcodeNumber));
            thread.start();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement MenuStateListener; otherwise attaching fails with a
            // ClassCastException carrying a clearer message.
            listener = (MenuStateListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnDrawerItemSelectedListener.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preference is read on every resume, so a change made elsewhere shows up when the
        // menu returns.
        setRewardVisible(UserSession.getBoolean("KEY_E_GIFT_DISPLAY", "common_preference_name"));
    }

    public void setRewardVisible(boolean enabled) {
        // menuReward is null before onCreateView has run, so calls made earlier are ignored.
        if (menuReward != null)
            menuReward.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
