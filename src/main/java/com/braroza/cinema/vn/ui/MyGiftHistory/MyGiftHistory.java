/*
 * Shows the signed-in user's gift card transaction history in a vertical list. Once the view
 * exists, the fragment observes the shared account and leaves the screen when that account has no
 * email. It also observes a gift list view model that belongs to this fragment alone.
 * loadTransactions sends the account's email and password to that view model, and handleResult
 * takes the response under key 101 and passes it to showTransactions, which submits it to the
 * adapter and then updates the empty view. The transactions field keeps the last list so that a
 * recreated view can show it again without a new request.
 */
package com.braroza.cinema.vn.ui.MyGiftHistory;

import app.util.AppDirections;
import app.util.BaseFragment;
import app.util.BaseListAdapter;
import app.util.AppUtils;
import app.util.ColorDividerDecoration;
import app.util.GiftListViewModel;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.Resource;
import app.util.UserAccountViewModel;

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
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class MyGiftHistory extends BaseFragment implements ItemClickListener {

    /**
     * Last list shown. It stays on the fragment instance, so onViewCreated can redraw it after the
     * view is recreated instead of fetching again.
     */
    public ArrayList<GiftItem.GiftTransactionItem> transactions;
    public GiftListViewModel viewModel;
    public RecyclerView recyclerView;

    public MyGiftHistoryAdapter adapter;
    public View emptyView;
    public View loadingView;


    /**
     * Shows the empty view when the list has no items and hides it otherwise. It is called only
     * after the adapter has committed a list.
     */
    private void showEmptyState(ArrayList listData) {
        if (listData.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.gift_transaction_history, container, false);
        recyclerView = layout.findViewById(R.id.rcv);
        emptyView = layout.findViewById(R.id.empty_view);
        loadingView = layout.findViewById(R.id.loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // Draws a divider between rows in the TicketDetailBG colour, with a thickness taken from
        // dimen_1_2.
        recyclerView.addItemDecoration(new ColorDividerDecoration(getResources().getColor(R.color.TicketDetailBG),
                getResources().getDimensionPixelOffset(R.dimen.dimen_1_2)));

        // A fresh transaction item is passed as the DiffUtil callback that the adapter uses to
        // compare the old and new lists.
        adapter = new MyGiftHistoryAdapter(requireActivity(), new GiftItem.GiftTransactionItem());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The account view model is scoped to the activity, so it is shared with other screens.
        // The gift view model created below is scoped to this fragment.
        userViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);
        viewModel = new ViewModelProvider(this).get(GiftListViewModel.class);
        viewModel.getResult().observe(getViewLifecycleOwner(), resource -> {
            handleResult(resource);
        });
        // A cached list skips the request. Otherwise the loading view stays visible until
        // handleResult hides it; if loadTransactions returns early, no request is sent.
        if (transactions != null) {
            showTransactions(transactions);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadTransactions(userViewModel.getAccount().getValue());
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        titleView.setText(R.string.gift_history);
    }

    @Override
    public void onItemClick(int position, Object data, View view) {
        // Only data that is a GiftItem opens the detail screen, which is addressed by the item's
        // id.
        if (data instanceof GiftItem) {
            navigate(AppDirections.myGiftDetail(((GiftItem)data).getId()));
        }
    }

    @Override
    public void onRefresh() {
        // Pulls are ignored while isBusy() returns true. The spinner started here is stopped in
        // handleResult on both success and error.
        if (!isBusy()) {
            swipeRefresh.setRefreshing(true);
            loadTransactions(userViewModel.getAccount().getValue());
        }
    }

    @Override
    public void onAccountLoaded(UserAccount account) {
        super.onAccountLoaded(account);
        // Leaves the screen as soon as the account has no email, because loadTransactions cannot
        // request a history without one.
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

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Binds transaction items into my_gift_item rows. Each holder reads its item through getItem
     * at bind or click time, so it always sees the list that is currently committed.
     */
    public static class MyGiftHistoryAdapter extends BaseListAdapter<GiftItem.GiftTransactionItem> {
        public Context context;

        public MyGiftHistoryAdapter(Context context, DiffUtil.ItemCallback diffCallback) {
            super(diffCallback);
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MyGiftHistoryAdapter.HistoryViewHolder) holder).bind(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_gift_item, parent, false);
            return new HistoryViewHolder(view);
        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView image;
            public TextView cardNumber;
            public TextView purchaseDate;
            public MaterialButton amount;

            public HistoryViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.image);
                cardNumber = view.findViewById(R.id.card_number);
                amount = view.findViewById(R.id.card_amount);
                purchaseDate = view.findViewById(R.id.purchase_date);
                view.setOnClickListener(this);
            }

            /**
             * Fills one row. For example, an item of type 2 gets the top-up icon and the text of
             * the top_up string, ": " and the formatted amount; any other type gets the payment
             * icon and label instead. The name and the labelled purchase date are set the same way
             * for every type.
             */
            void bind(int position) {
                GiftItem.GiftTransactionItem item = getItem(position);
                ImageLoader.load(context, image, item.getImage(),
                        0, 0, ImageLoader.DEFAULT_OPTIONS, null);
                // Transaction type 2 is a top-up, anything else a payment
                if (item.getTransactionType() == 2) {
                    amount.setIconResource(R.drawable.ic_top_up);
                    amount.setText(context.getString(R.string.top_up) + ": "
                            + AppUtils.formatPrice(item.getTransactionAmount(), true));
                } else {
                    amount.setIconResource(R.drawable.ic_buy_myseft);
                    amount.setText(context.getString(R.string.payment) + ": "
                            + AppUtils.formatPrice(item.getTransactionAmount(), true));
                }
                cardNumber.setText(item.getName());
                purchaseDate.setText(context.getString(R.string.payment_date)
                        + ": " + item.getPurchasedDate());

            }

            @Override
            public void onClick(View view) {
                // The position is NO_POSITION while a row is being removed or before layout has
                // run. The check keeps getItem from being called with that value.
                if (itemClickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(getBindingAdapterPosition(), getItem(getBindingAdapterPosition()), view);
                }
            }
        }
    }

    /**
     * hideLoading runs first for every status. On success only key 101 is handled and other keys
     * are ignored, while ERROR shows the error message as a toast. Both handled paths stop the
     * loading view and the refresh spinner.
     */
    private void handleResult(Resource result) {
        hideLoading();
        switch (result.getStatus()) {
            case SUCCESS:
                switch (result.getApiKey()) {
                    // Response of the gift transaction request
                    case 101:
                        showTransactions((ArrayList) result.getData());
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
                swipeRefresh.setRefreshing(false);
                break;
        }
    }

    public final void showTransactions(ArrayList<GiftItem.GiftTransactionItem> transactions) {
        this.transactions = transactions;
        // The callback runs after the diff has been applied, so the empty check sees the list that
        // was actually committed.
        adapter.submitList(transactions, () -> {
            showEmptyState(transactions);
        });
    }

    /**
     * Returns without a request when there is no account or its email is empty. Otherwise it sends
     * the email together with the password.
     */
    public final void loadTransactions(UserAccount userAccount) {
        if (userAccount == null || TextUtils.isEmpty(userAccount.getEmail())) {
            return;
        }
        viewModel.fetchGifts(userAccount.getEmail(), userAccount.getPassword());
    }
}
