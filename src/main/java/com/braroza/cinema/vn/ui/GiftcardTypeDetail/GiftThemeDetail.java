/*
 * Shows one gift card theme (title, image, terms text and a row of price chips) and sends the user
 * on to checkout or to the gift-info screen with the chosen theme and price. The theme id comes
 * from the navigation arguments in onCreate, and any saved price and theme are restored there too.
 * onViewCreated then either binds the theme it already holds or asks the detail view model to load
 * it by id; handleDetailState binds the result. themeDetail and selectedPrice are filled by
 * loading, restoring and chip selection, and are read by the buy buttons and by
 * onSaveInstanceState.
 */
package com.braroza.cinema.vn.ui.GiftcardTypeDetail;

import app.util.AppDirections;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.GiftThemeDetailFragmentArgs;
import app.util.GiftThemeDetailViewModel;
import app.util.ImageLoader;
import app.util.Resource;
import app.util.UserAccountViewModel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem.GiftPriceItem;
import com.braroza.cinema.vn.entity.GiftItem.GiftThemeDetailItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.HostActivity;
import com.braroza.cinema.vn.ui.MainActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

public class GiftThemeDetail extends BaseFragment {

    public ShimmerFrameLayout shimmerLayout;
    public NestedScrollView scrollView;
    public ChipGroup amountGroup;
    public ImageView imageView;
    public TextView tocContent, amountText;
    /**
     * Read from the fragment arguments in onCreate; it is only used to request a load when no
     * themeDetail is held.
     */
    public String themeId;
    public GiftThemeDetailItem themeDetail;
    /**
     * Set from a chip's tag in selectAmount, defaulted in populateAmounts, or restored in
     * onCreate; while it is null both buy buttons do nothing.
     */
    public GiftPriceItem selectedPrice;
    public GiftThemeDetailViewModel detailViewModel;

    /**
     * Each chip's tag holds its GiftPriceItem. When a chip is unchecked the group passes
     * View.NO_ID, for which findViewById returns null, so nothing changes.
     */
    private void selectAmount(ChipGroup group, int checkedId) {
        if (group.findViewById(checkedId) != null) {
            try {
                GiftPriceItem price = (GiftPriceItem)group.findViewById(checkedId).getTag();
                // The text is set before selectedPrice, so if the amount string fails to parse,
                // the exception is swallowed and both the text and selectedPrice keep their old
                // values.
                amountText.setText(AppUtils.formatPrice(Long.parseLong(price.getAmount()), true));
                selectedPrice = price;
            }
            catch (Exception ignored) {}
        }
    }

    private void handleDetailState(Resource resource) {
        // The loading indicator is hidden for every status; statuses other than SUCCESS and ERROR
        // do nothing more.
        hideLoading();
        switch (resource.getStatus()) {
            case SUCCESS:
                // Only a success result whose api key is 97 is taken as theme detail; other
                // successes are ignored.
                if (resource.getApiKey() == 97) {
                    themeDetail = (GiftThemeDetailItem) resource.getData();
                    bindThemeDetail(themeDetail);
                }
                break;
            case ERROR:
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                // On error only the shimmer is hidden, and the scroll view keeps whatever
                // visibility it had.
                shimmerLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.gift_theme_detail, container, false);
        shimmerLayout = rootView.findViewById(R.id.shimmer_layout);
        scrollView = rootView.findViewById(R.id.sv);
        amountGroup = rootView.findViewById(R.id.cg_amount);
        imageView = rootView.findViewById(R.id.image);
        tocContent = rootView.findViewById(R.id.toc_content);
        amountText = rootView.findViewById(R.id.amount);
        // Both buy buttons are handled by this fragment's onClick.
        rootView.findViewById(R.id.btn_buy_now).setOnClickListener(this);
        rootView.findViewById(R.id.btn_buy_as_gift).setOnClickListener(this);
        // This also fires for the programmatic check() in populateAmounts, which is how the amount
        // text gets its first value.
        amountGroup.setOnCheckedChangeListener((group, checkedId) -> selectAmount(group, checkedId));
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The price is stored even when null, so a restore brings back null as well.
        outState.putSerializable("save_state_selected_amount", selectedPrice);
        if (themeDetail != null) {
            outState.putSerializable("save_state_gift_theme_detail", themeDetail);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The account view model is scoped to the activity and shared with its other fragments;
        // the detail view model below is scoped to this fragment.
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountChanged);
        detailViewModel = new ViewModelProvider(this).get(GiftThemeDetailViewModel.class);
        detailViewModel.getThemeDetail().observe(getViewLifecycleOwner(), this::handleDetailState);
        // A theme is already held when onCreate restored it or the fragment instance kept it
        // across a view rebuild, so no reload is made.
        if (themeDetail != null) {
            bindThemeDetail(themeDetail);
        }
        else if (!TextUtils.isEmpty(themeId)) {
            detailViewModel.loadThemeDetail(themeId, true);
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        rightButton.setVisibility(View.GONE);
        // Before the detail is known the title is blank; bindThemeDetail sets it once data
        // arrives.
        if (themeDetail != null) {
            titleText.setText(themeDetail.getName());
        }
        else {
            titleText.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_buy_now:
                // A missing account or an empty user id counts as logged out. The login launch
                // needs the host activity to be MainActivity.
                if (userAccountViewModel.getAccount().getValue() == null || TextUtils.isEmpty(userAccountViewModel.getAccount().getValue().getUserId())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity)requireActivity()).launchLogin(intent);
                }
                else {
                    // A tap before the theme has loaded, or before a price exists, is ignored.
                    if (themeDetail != null && selectedPrice != null) {
                        // Buy now goes to checkout with no movie or pay item and an ordinal of 0.
                        AppDirections.GiftPaymentDirection action = GiftThemeDetailFragmentDirections.actionGiftThemeDetailToCheckout(themeDetail, selectedPrice, null, null,0);
                        navigate(action);
                    }
                }
                break;
            case R.id.btn_buy_as_gift:
                if (userAccountViewModel.getAccount().getValue() == null || TextUtils.isEmpty(userAccountViewModel.getAccount().getValue().getUserId())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity)requireActivity()).launchLogin(intent);
                }
                else {
                    if (themeDetail != null && selectedPrice != null) {
                        GiftThemeDetailFragmentDirections.ActionGiftThemeDetailToGiftInfo action = GiftThemeDetailFragmentDirections.actionGiftThemeDetailToGiftInfo(themeDetail, selectedPrice);
                        navigate(action);
                    }
                }
                break;
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            default:
                // Any other view id falls back to BaseFragment's handling.
                super.onClick(view);
        }
    }

    /**
     * Rebuilds the chip row from the list. An empty list returns early and leaves the existing
     * chips. Example: prices [A, B, C] with a restored selection whose id matches B
     * case-insensitively gives checkedIndex 1, so B is checked. With no match, the first chip is
     * checked; if ids repeat, the last match wins.
     */
    public final void populateAmounts(ArrayList<GiftPriceItem> amountList) {
        if (amountList.isEmpty()) {
            return;
        }
        if (amountGroup.getChildCount() > 0) {
            amountGroup.removeAllViews();
        }
        int checkedIndex = 0;
        for (int i = 0; i < amountList.size(); i++) {
            Chip amountChip = (Chip)LayoutInflater.from(requireActivity()).inflate(R.layout.amount_chip_item, null, false);
            amountChip.setText(AppUtils.formatPrice(Long.parseLong(amountList.get(i).getAmount()), false));
            amountChip.setTag(amountList.get(i));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // ChipGroup checks chips by id, so each chip needs its own id for check() and the
                // listener lookup.
                amountChip.setId(View.generateViewId());
            }
            amountGroup.addView(amountChip);
            if (selectedPrice != null && selectedPrice.getId().equalsIgnoreCase(amountList.get(i).getId())) {
                checkedIndex = i;
            }
        }
        // Checking the chip calls selectAmount, which shows its amount and normally sets
        // selectedPrice.
        amountGroup.check(amountGroup.getChildAt(checkedIndex).getId());
        // If selectedPrice is still null here, the checked chip's price is taken directly from its
        // tag.
        if (selectedPrice == null) {
            selectedPrice = (GiftPriceItem) amountGroup.getChildAt(checkedIndex).getTag();
        }
    }

    public final void bindThemeDetail(GiftThemeDetailItem detail) {
        // A null detail leaves the shimmer showing and the content hidden.
        if (detail != null) {
            titleText.setText(detail.getName());
            ImageLoader.load(requireActivity(), imageView, detail.getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
            tocContent.setText(detail.getNotes());
            // The chips are built before the content is made visible, so the amount is already
            // shown when the scroll view appears.
            populateAmounts(detail.getPrices());
            shimmerLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            GiftThemeDetailFragmentArgs args = GiftThemeDetailFragmentArgs.fromBundle(getArguments());
            themeId = args.getThemeId();
        }
        if (savedInstanceState != null) {
            selectedPrice = (GiftPriceItem)savedInstanceState.get("save_state_selected_amount");
            // A theme already held in memory is kept rather than replaced by the saved copy.
            if (themeDetail == null && savedInstanceState.get("save_state_gift_theme_detail") != null) {
                themeDetail = (GiftThemeDetailItem)savedInstanceState.getSerializable("save_state_gift_theme_detail");
            }
        }
    }

    @Override
    public void onAccountChanged(UserAccount account) {
        super.onAccountChanged(account);
    }
}
