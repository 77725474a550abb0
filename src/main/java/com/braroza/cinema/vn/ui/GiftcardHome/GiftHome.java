/*
 * Gift card home screen: it shows the user's default card at the top and a list of categories and
 * themes below, and routes each button either to login or to a card screen. Content loads in two
 * steps through GiftHomeViewModel. loadGiftHome delivers a category, and then handleGiftState
 * requests the themes; the theme result ends both the spinner and pull-to-refresh. The card header
 * follows the shared UserAccountViewModel: account events decide whether to refresh the account,
 * and each card list picks its default entry through showGifts. selectedCategory and giftHomeItems
 * keep the last loaded data, so a rebuilt view is filled again without a new load.
 */
package com.braroza.cinema.vn.ui.GiftcardHome;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.ColorDividerDecoration;
import app.util.GiftHomeAdapter;
import app.util.GiftHomeViewModel;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.Resource;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.HostActivity;
import com.braroza.cinema.vn.ui.MainActivity;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

public class GiftHome extends BaseFragment implements ItemClickListener {
    public AppBarLayout appBar;
    public ImageView cardImage;
    public TextView cardDisplayName;
    public TextView cardValue;
    public ProgressBar loadingBar;
    public GiftHomeAdapter giftAdapter;
    public Group emptyCardGroup;
    public Group cardGroup;

    /**
     * Row placed first in the adapter list; it is stored only when a loaded category has items.
     */
    public GiftItem.GiftHomeItem selectedCategory = null;
    /**
     * Last theme list received; it is appended after the category whenever the list is rebuilt.
     */
    public ArrayList<GiftItem.GiftHomeItem> giftHomeItems = null;
    public GiftHomeViewModel giftViewModel;
    /**
     * Card shown in the header, or null for the empty state. The top-up, pay-at-POS and card image
     * actions do nothing while it is null.
     */
    public GiftItem selectedGift = null;

    /** Set once this screen has refreshed the account for its cards. */
    private boolean accountRefreshed;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gift_home, container, false);

        // set up RecycleView
        RecyclerView recyclerView = root.findViewById(R.id.rcv);
        appBar = root.findViewById(R.id.app_bar);
        loadingBar = root.findViewById(R.id.loading);
        cardImage = root.findViewById(R.id.image);
        cardDisplayName = root.findViewById(R.id.card_display_name);
        cardValue = root.findViewById(R.id.card_value);
        emptyCardGroup = root.findViewById(R.id.empty_card_group);
        cardGroup = root.findViewById(R.id.card_group);
        cardImage = root.findViewById(R.id.image);

        recyclerView.setHasFixedSize(true);
        // Change animations are turned off so that resubmitted rows do not flash. The cast assumes
        // the RecyclerView's default animator, which extends SimpleItemAnimator.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The divider colour is transparent, so the decoration only adds a gap of the dimension
        // size between rows.
        int dividerColor = getResources().getColor(R.color.transparent);
        int dividerSize = getResources().getDimensionPixelOffset(R.dimen.dimen_20_40);
        ColorDividerDecoration dividerItemDecoration = new ColorDividerDecoration(dividerColor, dividerSize);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter lives on the fragment rather than the view, so it is reused with its current
        // list when the view is rebuilt. It starts from an empty GiftHomeItem.
        if (giftAdapter == null) {
            giftAdapter = new GiftHomeAdapter(requireActivity(), new GiftItem.GiftHomeItem());
            giftAdapter.setItemClickListener(this);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(giftAdapter);

        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) ->
                onAppBarOffsetChanged(appBarLayout, verticalOffset));
        root.findViewById(R.id.btn_top_bar_left).setOnClickListener(this);
        root.findViewById(R.id.btn_collection).setOnClickListener(this);
        root.findViewById(R.id.btn_pay_at_pos).setOnClickListener(this);
        root.findViewById(R.id.btn_top_up).setOnClickListener(this);
        root.findViewById(R.id.btn_add_new_card).setOnClickListener(this);
        root.findViewById(R.id.btn_add).setOnClickListener(this);
        cardImage.setOnClickListener(this);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tied to the fragment's lifecycle rather than the view's, so the listener stays
        // registered while the view is rebuilt.
        getParentFragmentManager().setFragmentResultListener("QRCodePayment.Result", this,
                (requestKey, bundle) -> onPaymentResult(requestKey, bundle));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onUserAccountChanged);
        // Each card list from the shared account model goes to showGifts, which picks the default
        // card.
        userViewModel.getGiftCards().observe(getViewLifecycleOwner(), list -> showGifts(list));

        giftViewModel = new ViewModelProvider(this).get(GiftHomeViewModel.class);
        giftViewModel.getResult().observe(getViewLifecycleOwner(), resource -> handleGiftState(resource));

        // When this instance already holds a category, it and the stored themes are shown again
        // without a load. Otherwise the spinner appears and a first, non-refresh load starts.
        if (selectedCategory != null) {
            showCategory(selectedCategory);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            giftViewModel.loadGiftHome(false);
        }
    }

    @Override
    public void onUserAccountChanged(UserAccount userAccount) {
        super.onUserAccountChanged(userAccount);
        // Logged out: the header goes to its empty state, and the flag is cleared so that the next
        // login refreshes the cards again.
        if (TextUtils.isEmpty(userAccount.getUserId())) {
            showGiftCard(null);
            accountRefreshed = false;
        } else {
            if (this.selectedGift == null && !accountRefreshed) {
                // On the first login event the account is refreshed, which in turn sends a card
                // list to showGifts; the refreshed account's own event refreshes nothing again.
                accountRefreshed = true;
                // This reads the model's current value rather than the parameter; loadAccountCards
                // falls back to the session when that value is null.
                loadAccountCards(userViewModel.getUserAccount().getValue());
            } else {
                // Later account events, or any event while a card is already set, only redraw the
                // current card; new card lists arrive through showGifts.
                showGiftCard(this.selectedGift);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch except the drawer and the default first checks for a signed-in user.
        // Without one, it launches HostActivity with ext_mode_param 1 through
        // MainActivity.launchLogin and returns.
        switch (v.getId()) {
            case R.id.btn_collection:
                if (userViewModel.getUserAccount().getValue() == null ||
                        TextUtils.isEmpty(userViewModel.getUserAccount().getValue().getUserId())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                    return;
                }

                navigate(GiftHomeDirections.toCollection());
                break;

            case R.id.btn_pay_at_pos:
            // The card image shares this branch: it opens the card's detail by id, while the
            // button opens pay-at-POS with the whole card.
            case R.id.image:
                if (userViewModel.getUserAccount().getValue() == null ||
                        TextUtils.isEmpty(userViewModel.getUserAccount().getValue().getUserId())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                    return;
                }

                if (selectedGift != null) {
                    if (v.getId() == R.id.image) {
                        navigate(GiftHomeDirections.toGiftDetail(selectedGift.getId()));
                    } else {
                        navigate(GiftHomeDirections.toPayAtPos(selectedGift));
                    }
                }
                break;
            case R.id.btn_top_up:
                if (userViewModel.getUserAccount().getValue() == null ||
                        TextUtils.isEmpty(userViewModel.getUserAccount().getValue().getUserId())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                    return;
                }

                if (selectedGift != null) {
                    navigate(GiftHomeDirections.toGiftTopUp(selectedGift));
                }
                break;
            case R.id.btn_add:
            case R.id.btn_add_new_card:
                if (userViewModel.getUserAccount().getValue() == null ||
                        TextUtils.isEmpty(userViewModel.getUserAccount().getValue().getUserId())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                    return;
                }

                navigate(GiftHomeDirections.toAddCard());
                break;
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Returns early while isLoading reports a load in progress, so refreshes do not stack.
        if (isLoading()) {
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        // Passing true makes the load a refresh; the same flag goes to loadGiftThemes through
        // isRefreshing in handleGiftState.
        giftViewModel.loadGiftHome(true);
        // The account refresh starts alongside the content reload; its card list reaches the
        // header separately through showGifts.
        loadAccountCards(userViewModel.getUserAccount().getValue());
    }

    @Override
    public void onItemClick(int position, Object data, View v) {
        // Category rows open the list for that category with the whole item, and theme rows open
        // theme detail by id; any other data is ignored.
        if (data instanceof GiftItem.GiftHomeItem) {
            navigate(GiftHomeDirections.toGiftListByCategory(
                    (GiftItem.GiftHomeItem) data));
        } else if (data instanceof GiftItem.GiftThemeItem) {
            navigate(GiftHomeDirections.toGiftThemeDetail(
                    ((GiftItem.GiftThemeItem) data).getId()));
        }
    }

    /**
     * Pull-to-refresh is enabled only while the app bar is fully expanded, which is offset 0; any
     * collapse disables it.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

    /**
     * Rebuilds the list with the category first, then the themes. A null data submits only the
     * category, and when both are missing the adapter keeps its current list.
     */
    public final void showGiftThemes(ArrayList<GiftItem.GiftHomeItem> data) {
        ArrayList<GiftItem.GiftHomeItem> giftHomeItemList = new ArrayList<>();
        if (selectedCategory != null) {
            giftHomeItemList.add(selectedCategory);
        }

        if (data != null) {
            giftHomeItems = data;
            giftHomeItemList.addAll(data);
        }

        if (!giftHomeItemList.isEmpty()) {
            giftAdapter.submitList(giftHomeItemList);
        }
    }

    /**
     * A category with no items is neither stored nor shown, but the stored themes are still
     * listed. When nothing is available, a no-data toast appears and the adapter is left as it is.
     */
    public final void showCategory(GiftItem.GiftHomeItem data) {
        ArrayList<GiftItem.GiftHomeItem> giftHomeItemList = new ArrayList<>();
        if (data != null && !data.getItems().isEmpty()) {
            selectedCategory = data;
            giftHomeItemList.add(selectedCategory);
        }

        if (giftHomeItems != null && !giftHomeItems.isEmpty()) {
            giftHomeItemList.addAll(giftHomeItems);
        }

        if (giftHomeItemList.isEmpty()) {
            AppUtils.showLongToast(R.string.there_is_no_data);
        } else {
            giftAdapter.submitList(giftHomeItemList);
        }
    }

    /**
     * The card is stored before the views are drawn, so selectedGift always matches the header;
     * null shows the empty-card group.
     */
    public final void showGiftCard(GiftItem giftItem) {
        selectedGift = giftItem;
        if (giftItem == null) {
            emptyCardGroup.setVisibility(View.VISIBLE);
            cardGroup.setVisibility(View.GONE);
            return;
        }
        emptyCardGroup.setVisibility(View.GONE);
        cardGroup.setVisibility(View.VISIBLE);
        ImageLoader.load(requireActivity(), cardImage, selectedGift.getImage(),
                0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        cardDisplayName.setText(selectedGift.getDisplayName());
        cardValue.setText(AppUtils.formatPrice(selectedGift.getAmount(), true));
    }

    /**
     * Picks the first card whose getAsDefault() is 1. A list without such a card, including an
     * empty list, shows the empty state, while a null list changes nothing.
     */
    public final void showGifts(ArrayList<GiftItem> list) {
        if (list != null) {
            boolean isSelected = false;
            for (GiftItem giftItem : list) {
                if (giftItem.getAsDefault() == 1) {
                    isSelected = true;
                    showGiftCard(giftItem);
                    break;
                }
            }
            if (!isSelected) {
                showGiftCard(null);
            }
        }
    }

    /**
     * Uses UserSession's account when none is passed in, and calls refreshAccount only when that
     * account has a non-empty user id.
     */
    public final void loadAccountCards(UserAccount userAccount) {
        if (userAccount == null) {
            userAccount = UserSession.getUserAccount();
        }
        if (!TextUtils.isEmpty(userAccount.getUserId())) {
            userViewModel.refreshAccount(userAccount);
        }
    }

    private void handleGiftState(Resource resource) {
        hideLoading();
        switch (resource.getStatus()) {
            case SUCCESS:
                // 94 carries the home category, 95 the list of themes
                if (resource.getApiKey() == 94) {
                    showCategory((GiftItem.GiftHomeItem) resource.getData());
                    // Requesting themes only after the category arrives keeps the category row
                    // ahead of them, because showGiftThemes puts selectedCategory first.
                    giftViewModel.loadGiftThemes(swipeRefreshLayout.isRefreshing());
                }
                if (resource.getApiKey() == 95) {
                    showGiftThemes((ArrayList<GiftItem.GiftHomeItem>) resource.getData());
                    // The spinner and the refresh indicator are cleared only on the theme result
                    // or on an error, never on the category result alone.
                    loadingBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            case ERROR:
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                loadingBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    private void onPaymentResult(String requestKey, Bundle bundle) {
        // Only code 0 triggers the account refresh. Bundle.getInt returns 0 for a missing key, so
        // a bundle without the key also triggers it.
        if (bundle.getInt("QRCodePayment.Result") == 0) {
            userViewModel.refreshAccount(userViewModel.getUserAccount().getValue());
        }
    }
}
