/*
 * Lists the signed-in member's gift cards in a RecyclerView, and a click opens the gift detail or
 * add-gift screen. A fragment-scoped GiftCollectionViewModel does the loading, and its Resource
 * results reach handleResource. On success, handleResource stores the list in the activity-scoped
 * UserAccountViewModel, whose gift LiveData observer draws it through onGiftsChanged and
 * showGifts. The giftItems field keeps the last list shown, so onViewCreated can show it again
 * without a new request. Pull-to-refresh repeats the load unless one is already running.
 */
package com.braroza.cinema.vn.ui.MyGiftCollection;

import app.util.UserSession;
import app.util.GiftCollectionViewModel;
import app.util.UserAccountViewModel;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.Resource;
import app.util.ColorDividerDecoration;
import app.util.BaseFragment;
import app.util.BaseListAdapter;
import app.util.ItemClickListener;
import app.util.AppDirections;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class MyGiftCollection extends BaseFragment implements ItemClickListener {
    public RecyclerView recyclerView;
    /**
     * This field holds the last list passed to showGifts and stays null until one arrives.
     * onViewCreated uses that null to choose between showing the list and loading it.
     */
    public ArrayList<GiftItem> giftItems;
    public GiftAdapter adapter;
    public View emptyView, loadingView;
    public ShimmerFrameLayout shimmerLayout;
    public GiftCollectionViewModel giftViewModel;

    /**
     * This runs as the submitList commit callback, so the empty state matches the list the adapter
     * actually holds.
     */
    private void updateEmptyView(ArrayList list) {
        if (list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void handleResource(Resource resource) {
        // hideLoading runs for every status first, so a LOADING result hides the indicator and
        // then shows it again.
        hideLoading();
        switch (resource.getStatus()) {
            case SUCCESS:
                // Only successful results with api key 102 are copied into the shared gift list.
                // Other successful results change nothing but the loading state.
                if (resource.getApiKey() == 102) {
                    // Setting this activity-scoped LiveData is what updates the screen, because
                    // the observer registered in onViewCreated calls onGiftsChanged. The cast
                    // expects the data to be an ArrayList of GiftItem.
                    accountViewModel.getGiftItems().setValue((ArrayList<GiftItem>) resource.getData());
                }
                break;
            case ERROR:
                // On error the message is shown as a toast and every loading indicator is cleared,
                // while the rows already in the adapter stay on screen.
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                loadingView.setVisibility(View.GONE);
                shimmerLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                break;
            case LOADING:
                showLoading();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated against container without attaching it, so its XML layout params
        // are applied.
        View view = inflater.inflate(R.layout.my_gift_collection, container, false);
        shimmerLayout = view.findViewById(R.id.shimmer_layout);
        recyclerView = view.findViewById(R.id.rcv);
        emptyView = view.findViewById(R.id.empty_view);
        ((TextView) emptyView.findViewById(R.id.empty_text))
                .setText(getString(R.string.field_is_empty, getString(R.string.collection)));
        loadingView = view.findViewById(R.id.loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(),
                RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new ColorDividerDecoration(getResources().getColor(R.color.TicketDetailBG), getResources().getDimensionPixelOffset(R.dimen.dimen_1_2)));
        // The GiftItem instance is the DiffUtil item callback that submitList uses to compare the
        // old and new lists.
        adapter = new GiftAdapter(requireActivity(), new GiftItem());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        view.findViewById(R.id.btn_add_card).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        accountViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountChanged);
        accountViewModel.getGiftItems().observe(getViewLifecycleOwner(), (ArrayList<GiftItem> giftItems) -> {
            onGiftsChanged(giftItems);
        });
        // Unlike the account model, the gift loader is scoped to this fragment, so its result
        // LiveData is not shared with other screens.
        giftViewModel = new ViewModelProvider(this).get(GiftCollectionViewModel.class);
        giftViewModel.getResult().observe(getViewLifecycleOwner(), resource -> handleResource(resource));
        if (giftItems != null) {
            showGifts(giftItems);
        } else {
            // The view model may hold no account yet. In that case loadGifts falls back to the
            // session account.
            loadGifts(accountViewModel.getAccount().getValue());
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        titleText.setText(R.string.collection);
        rightMenuButton.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, Object item, View view) {
        if (item instanceof GiftItem) {
            navigate(AppDirections.myGiftDetail(((GiftItem) item).getId()));
        }
    }

    @Override
    public void onRefresh() {
        // isLoading keeps a second request from starting while one is running. The spinner stops
        // in showGifts or in the error branch.
        if (!isLoading()) {
            swipeRefreshLayout.setRefreshing(true);
            loadGifts(accountViewModel.getAccount().getValue());
        }
    }

    @Override
    public void onAccountChanged(UserAccount account) {
        super.onAccountChanged(account);
        // Only an empty email, meaning signed out, reacts here by calling onLoggedOut. Other
        // account changes leave this screen as it is.
        if (TextUtils.isEmpty(account.getEmail())) {
            onLoggedOut();
        }
    }

    public final void showGifts(ArrayList<GiftItem> gifts) {
        giftItems = gifts;
        // The empty view is updated only after the diff is applied. For example, an empty list
        // first clears the rows and then shows the empty text.
        adapter.submitList(gifts, () -> updateEmptyView(gifts));
        loadingView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    public final void loadGifts(UserAccount account) {
        // A null account means the view model has none yet, so the session account is used. An
        // empty email then makes no request at all.
        if (account == null) {
            account = UserSession.getCurrentAccount();
        }
        if (!TextUtils.isEmpty(account.getEmail())) {
            giftViewModel.loadGiftCards(account.getEmail(), account.getUserId());
        }
    }

    public final void onGiftsChanged(ArrayList<GiftItem> giftItems) {
        // Null values from the shared LiveData are skipped, so the screen keeps its last list.
        if (giftItems != null) {
            showGifts(giftItems);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_card:
                navigate(AppDirections.giftAdd());
                break;
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    public static class GiftAdapter extends BaseListAdapter<GiftItem> {
        public Context context;

        /**
         * The diff callback decides which rows change when a new list is submitted. The context is
         * kept for image loading and string lookups in onBindViewHolder.
         */
        public GiftAdapter(Context context, DiffUtil.ItemCallback diffCallback) {
            super(diffCallback);
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GiftViewHolder viewHolder = (GiftViewHolder) holder;
            ImageLoader.load(context, viewHolder.imageView, getItem(position).getImage(), 0, 0,
                    ImageLoader.DEFAULT_OPTIONS, null);
            viewHolder.cardNumberText.setText(getItem(position).getDisplayName());
            viewHolder.cardAmountText.setText(AppUtils.formatPrice(getItem(position).getAmount(), true));
            // The expiry line joins the expired_date string, a colon and the raw date text from
            // the item, without formatting the date.
            viewHolder.purchaseDateText.setText(context.getString(R.string.expired_date) + ": " + getItem(position).getExpiredDate());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.my_gift_item, parent, false);
            return new GiftViewHolder(view);
        }

        public class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;
            public TextView cardNumberText, cardAmountText, purchaseDateText;

            public GiftViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                cardNumberText = itemView.findViewById(R.id.card_number);
                cardAmountText = itemView.findViewById(R.id.card_amount);
                purchaseDateText = itemView.findViewById(R.id.purchase_date);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Clicks are ignored when no listener is set. The fragment registers itself as the
                // listener in onCreateView.
                if (GiftAdapter.this.itemClickListener != null) {
                    // getBindingAdapterPosition() is the holder's position. Clicks that arrive while
                    // the holder has no position, for example during removal, are dropped.
                    if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                        GiftAdapter.this.itemClickListener.onItemClick(getBindingAdapterPosition(), GiftAdapter.this.getItem(getBindingAdapterPosition()), v);
                    }
                }
            }
        }
    }
}
