/*
 * Lets the user pick one usable gift card and returns it to the screen that opened this one.
 * loadGifts asks a fragment-scoped view model for the cards. handleResult posts the response under
 * key 102 into the gift list of the activity-scoped account view model, and that list's observer,
 * displayUsableGifts, keeps only cards with a positive amount and passes them to displayGifts.
 * displayGifts restores any earlier selection and submits the list. Confirming stores selectedGift
 * in a fragment result and goes back, while the top-bar right text opens the gift history screen.
 */
package com.braroza.cinema.vn.ui.MyGiftSelection;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.BaseListAdapter;
import app.util.ColorDividerDecoration;
import app.util.GiftListViewModel;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.Resource;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class MyGiftSelection extends BaseFragment implements ItemClickListener
{
    /**
     * Last filtered list shown. onViewCreated reuses it, so a recreated view does not fetch again.
     */
    public ArrayList<GiftItem> gifts;
    public GiftListViewModel viewModel;

    public MyGiftSelectionAdapter adapter;
    public View emptyView;
    /**
     * Gift the user last tapped. It is null until a row is chosen, or after a new list no longer
     * contains that card, and confirm refuses to continue while it is null.
     */
    public GiftItem selectedGift;
    public ShimmerFrameLayout shimmerLayout;
    public RecyclerView recyclerView;
    public View loadingView;
    public Button confirmButton;

    /**
     * Besides toggling the empty view, this enables the confirm button only when at least one card
     * can be picked.
     */
    private void showEmptyState(ArrayList listData) {
        if (listData.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
        } else {
            emptyView.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.my_gift_selection, container, false);
        shimmerLayout = layout.findViewById(R.id.shimmer_layout);
        recyclerView = layout.findViewById(R.id.rcv);
        emptyView = layout.findViewById(R.id.empty_view);
        ((TextView)emptyView.findViewById(R.id.empty_text)).setText(
                getString(R.string.field_is_empty, getString(R.string.collection)));
        loadingView = layout.findViewById(R.id.loading);
        confirmButton = layout.findViewById(R.id.btn_confirm);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        recyclerView.addItemDecoration(new ColorDividerDecoration(getResources().getColor(R.color.TicketDetailBG),
                getResources().getDimensionPixelOffset(R.dimen.dimen_1_2)));
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new MyGiftSelectionAdapter(requireActivity(), new GiftItem());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        confirmButton.setOnClickListener(this);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);
        // The gift list lives in the activity-scoped view model, so this observer also receives
        // any list already stored there. Every list that is posted passes through the amount
        // filter before it is displayed.
        userViewModel.getGifts().observe(getViewLifecycleOwner(), this::displayUsableGifts);
        viewModel = new ViewModelProvider(this).get(GiftListViewModel.class);
        viewModel.getResult().observe(getViewLifecycleOwner(), resource -> {
            handleResult(resource);
        });
        // gifts already holds the filtered list, so displaying it again skips both the request and
        // the filter.
        if (gifts != null) {
            displayGifts(gifts);
        } else {
            loadGifts(userViewModel.getAccount().getValue());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        rightMenuButton.setVisibility(View.GONE);
        titleView.setText(R.string.collection);
    }

    @Override
    public void onItemClick(int position, Object data, View view) {
        // Only stores the item. The adapter moves the check mark itself before it calls this
        // listener.
        if (data instanceof GiftItem) {
            selectedGift = (GiftItem) data;
        }
    }

    @Override
    public void onRefresh() {
        // Pulls are ignored while isBusy() returns true. handleResult stops the spinner again
        // after a success or an error.
        if (!isBusy()) {
            swipeRefresh.setRefreshing(true);
            loadGifts(userViewModel.getAccount().getValue());
        }
    }

    @Override
    public void onAccountLoaded(UserAccount account) {
        super.onAccountLoaded(account);
        if (TextUtils.isEmpty(account.getEmail())) {
            goBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;

            case R.id.btn_confirm:
                // Without a selection the user only sees a toast and the screen stays open.
                if (selectedGift == null) {
                    AppUtils.showLongToast(R.string.please_select_one_item);
                } else {
                    // Hand the chosen gift back to the calling screen
                    Bundle result = new Bundle();
                    // The same string serves as the request key and the bundle key. The listener
                    // on the calling screen must use it to read the serialized gift.
                    result.putSerializable("MyGiftSelection.CARD_SELECTED", selectedGift);
                    getParentFragmentManager().setFragmentResult("MyGiftSelection.CARD_SELECTED", result);
                    goBack();
                }
                break;

            case R.id.text_top_bar_right:
                navigate(new ActionOnlyNavDirections(R.id.myGiftHistory));
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    public static class MyGiftSelectionAdapter extends BaseListAdapter<GiftItem> {
        /**
         * Adapter position of the checked row, or NO_POSITION when no row is checked. Row clicks
         * and displayGifts both change it.
         */
        public int selectedPosition = RecyclerView.NO_POSITION;
        public Context context;

        public MyGiftSelectionAdapter(Context context, DiffUtil.ItemCallback diffCallback) {
            super(diffCallback);
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SelectionViewHolder) holder).bind(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_gift_item, parent, false);
            return new SelectionViewHolder(view);
        }

        public class SelectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView image;
            public TextView cardNumber;
            public TextView purchaseDate;
            public TextView amount;
            public ImageView check;

            public SelectionViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.image);
                cardNumber = view.findViewById(R.id.card_number);
                amount = view.findViewById(R.id.card_amount);
                check = view.findViewById(R.id.check);
                purchaseDate = view.findViewById(R.id.purchase_date);
                view.setOnClickListener(this);
            }

            void bind(int position) {
                ImageLoader.load(context, image, getItem(position).getImage(),
                        0, 0, ImageLoader.DEFAULT_OPTIONS, null);
                cardNumber.setText(getItem(position).getName());
                amount.setText(AppUtils.formatPrice(getItem(position).getAmount(),true));
                purchaseDate.setText(context.getString(R.string.expired_date)
                        + ": " + getItem(position).getExpiredDate());
                // Only the row at selectedPosition shows the check, and every other rebound row
                // hides it. This keeps a recycled view from carrying a stale mark.
                if (position == selectedPosition) {
                    check.setVisibility(View.VISIBLE);
                } else {
                    check.setVisibility(View.GONE);

                }
            }

            @Override
            public void onClick(View view) {
                // Tapping the row that is already checked does nothing, so a selection can be
                // moved to another row but not cleared.
                if (itemClickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION
                        && getBindingAdapterPosition() != selectedPosition) {
                    if (getBindingAdapter() != null) {
                        // Refresh the old and the new selected rows
                        getBindingAdapter().notifyItemChanged(selectedPosition);
                        // The position is updated between the two notifications. As a result, the
                        // old row is rebound without the check and the new row is rebound with it.
                        selectedPosition = getBindingAdapterPosition();
                        getBindingAdapter().notifyItemChanged(selectedPosition);
                        itemClickListener.onItemClick(getBindingAdapterPosition(), getItem(getBindingAdapterPosition()), view);
                    }
                }
            }
        }
    }

    private void handleResult(Resource result) {
        // hideLoading runs for every status. On success the list is not drawn here: postValue
        // delivers it to displayUsableGifts later, on the main thread. On ERROR the shimmer is
        // also hidden, so the error does not leave placeholders on screen.
        hideLoading();
        switch (result.getStatus()) {
            case SUCCESS:
                switch (result.getApiKey()) {
                    // Response of the gift list request
                    case 102:
                        userViewModel.getGifts().postValue((ArrayList) result.getData());
                        loadingView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        break;

                    default:
                        break;
                }
                break;

            case ERROR:
                AppUtils.showLongToast(result.getErrorCode().getMessage());
                loadingView.setVisibility(View.GONE);
                shimmerLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                break;
        }
    }

    /**
     * Carries a previous selection over to the new list by id, ignoring case. For example, if the
     * card chosen earlier now sits at index 3, the check moves to row 3 and selectedGift becomes
     * the fresh object. If the card is missing, selectedPosition and selectedGift are cleared.
     */
    public final void displayGifts(ArrayList<GiftItem> gifts) {
        // The selection is recomputed only when both the new list and a previous pick exist. When
        // nothing was picked before, adapter.selectedPosition is left as it is.
        if (gifts != null && selectedGift != null) {
            String selectedId = selectedGift.getId();
            adapter.selectedPosition = RecyclerView.NO_POSITION;
            selectedGift = null;
            for (int i = 0; i < gifts.size(); i++) {
                // The ids are compared ignoring case, so a stored id "ab12" matches "AB12" in the
                // new list.
                if (gifts.get(i).getId().equalsIgnoreCase(selectedId)) {
                    adapter.selectedPosition = i;
                    selectedGift = gifts.get(i);
                    break;
                }
            }
        }

        this.gifts = gifts;
        adapter.submitList(gifts, () -> {
            // A full rebind is needed because the checked position can change while the items
            // still compare equal. DiffUtil alone would then leave the check on the old row.
            adapter.notifyDataSetChanged();
            showEmptyState(gifts);
        });

        // Once a list has been submitted, the shimmer placeholder is hidden and the list container
        // is shown.
        shimmerLayout.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
    }

    public final void loadGifts(UserAccount userAccount) {
        // When the view model has no account yet, the one in UserSession is used. No request is
        // sent if that account has no email; otherwise the email and user id are sent.
        if (userAccount == null) {
            userAccount = UserSession.getCurrentAccount();
        }
        if (TextUtils.isEmpty(userAccount.getEmail())) {
            return;
        }
        viewModel.loadGiftCards(userAccount.getEmail(), userAccount.getUserId());
    }

    /**
     * Keeps only cards whose amount is above zero. For example, amounts of 50000, 0 and 20000
     * leave two cards, and an empty result shows the empty view with confirm disabled.
     */
    public final void displayUsableGifts(ArrayList<GiftItem> allGifts) {
        if (allGifts == null) {
            return;
        }
        ArrayList<GiftItem> usableGifts = new ArrayList<>();
        for (int i = 0; i < allGifts.size(); i++) {
            if (allGifts.get(i).getAmount() > 0) {
                usableGifts.add(allGifts.get(i));
            }
        }
        displayGifts(usableGifts);
    }
}
