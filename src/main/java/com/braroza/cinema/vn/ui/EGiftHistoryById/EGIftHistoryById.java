/*
 * Shows the transaction history of one e-gift, whose detail comes from the fragment arguments.
 * onViewCreated either redisplays cachedTransactions kept from an earlier view, or shows the
 * loading view and asks the history view model for the gift's transactions. Results reach
 * handleHistoryResult, which feeds showTransactions, and pull-to-refresh repeats the request. The
 * nested TransactionAdapter draws each transaction with an icon chosen by its type. The
 * activity-scoped account observer closes the screen when the account has no email.
 */
package com.braroza.cinema.vn.ui.EGiftHistoryById;

import app.util.AppDirections;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.BaseListAdapter;
import app.util.ColorDividerDecoration;
import app.EGiftDetailArgs;
import app.EGiftHistoryViewModel;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class EGIftHistoryById extends BaseFragment implements ItemClickListener {
    public RecyclerView recyclerView;
    public TransactionAdapter adapter;
    public View loadingView;
    public View emptyView;
    public EGiftHistoryViewModel historyViewModel;
    public GiftItem.GiftDetailItem giftDetail;
    /**
     * Keeps the last list shown. While the fragment instance survives and only its view is
     * rebuilt, this list is redisplayed instead of being reloaded.
     */
    public ArrayList<GiftItem.EGiftTransactionItem> cachedTransactions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.egift_history_by_id, container, false);
        recyclerView = view.findViewById(R.id.rcv);
        emptyView = view.findViewById(R.id.empty_view);
        loadingView = view.findViewById(R.id.loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Rows are separated by a thin divider in the ticket-detail background colour.
        recyclerView.addItemDecoration(new ColorDividerDecoration(getResources().getColor(R.color.TicketDetailBG),
                getResources().getDimensionPixelOffset(R.dimen.dimen_1_2)));
        // the transaction item type also serves as the adapter's diff callback
        adapter = new TransactionAdapter(requireActivity(), new GiftItem.EGiftTransactionItem());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        accountViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);
        // Scoped to this fragment, unlike the account model, which is shared through the activity.
        historyViewModel = new ViewModelProvider(this).get(EGiftHistoryViewModel.class);
        historyViewModel.getResult().observe(getViewLifecycleOwner(), this::handleHistoryResult);
        if (cachedTransactions != null)
            showTransactions(cachedTransactions);
        else {
            loadingView.setVisibility(View.VISIBLE);
            // Loading uses the id of giftDetail, which is only set when arguments were supplied in
            // onCreate.
            historyViewModel.loadTransactions(giftDetail.getId());
        }

    }

    @Override
    public void onItemClick(int position, Object object, View view) {
        // Navigation happens only when the clicked object is a GiftItem, and its id opens the gift
        // detail screen.
        if (object instanceof GiftItem)
            navigate(AppDirections.myGiftDetail(((GiftItem) object).getId()));
    }

    @Override
    public void onRefresh() {
        // While a load is already running, a pull does not send a second request.
        if (!isLoading()) {
            swipeRefresh.setRefreshing(true);
            historyViewModel.loadTransactions(giftDetail.getId());
        }
    }

    @Override
    public void onAccountLoaded(UserAccount account) {
        super.onAccountLoaded(account);
        if (TextUtils.isEmpty(account.getEmail()))
            navigateBack();
    }

    private void handleHistoryResult(Resource resource) {
        // Both outcomes hide the loading view and stop the refresh indicator. Success is only
        // taken for api key 112, and its data is cast unchecked to the transaction list.
        hideLoading();
        switch (resource.getStatus()) {
            case SUCCESS:
                if (resource.getApiKey() == 112) {
                    showTransactions((ArrayList<GiftItem.EGiftTransactionItem>) resource.getData());
                    loadingView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
                break;
            case ERROR:
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                loadingView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the gift's display name when present, otherwise the generic history title.
        if (giftDetail != null && !TextUtils.isEmpty(giftDetail.getDisplayName()))
            toolbarTitle.setText(giftDetail.getDisplayName());
        else
            toolbarTitle.setText(R.string.history_egift);
        shadowView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right_menu)
            openDrawer(Gravity.END);
        else
            super.onClick(v);
    }

    private void updateEmptyView(ArrayList<GiftItem.EGiftTransactionItem> list) {
        if (list.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * The empty view is updated in the commit callback, after the adapter has applied the new
     * list, so it matches what is actually displayed; an empty list shows it.
     */
    public final void showTransactions(ArrayList<GiftItem.EGiftTransactionItem> transactions) {
        cachedTransactions = transactions;
        adapter.submitList(transactions, () -> updateEmptyView(transactions));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            giftDetail = EGiftDetailArgs.fromBundle(getArguments()).getGiftDetail();
    }

    /**
     * List adapter over the transactions; the stored context is used to load icon drawables in
     * bind.
     */
    public static class TransactionAdapter extends BaseListAdapter<GiftItem.EGiftTransactionItem> {
        public Context context;

        public TransactionAdapter(Context context ,@NonNull DiffUtil.ItemCallback itemCallback) {
            super(itemCallback);
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.egift_history_item, parent, false);
            return new TransactionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TransactionViewHolder) holder).bind(getItem(position));
        }

        /**
         * An inner (non-static) class, so it can reach the adapter's itemClickListener and
         * getItem.
         */
        public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public MaterialButton channelButton, amountButton;
            public TextView cinemaView, dateView;

            public TransactionViewHolder(@NonNull View itemView) {
                super(itemView);
                channelButton = itemView.findViewById(R.id.chanel);
                dateView = itemView.findViewById(R.id.date);
                cinemaView = itemView.findViewById(R.id.cinema);
                amountButton = itemView.findViewById(R.id.amount);
                itemView.setOnClickListener(this);
            }

            void bind(GiftItem.EGiftTransactionItem item) {
                channelButton.setText(item.getChannel());
                // Type codes 1 to 4 map to the deposit, top-up, use and refund icons; for example,
                // 3 shows the use icon. Any other value gets the generic icon.
                switch (item.getTransactionType()) {
                    case 1:
                        channelButton.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_deposit));
                        break;
                    case 2:
                        channelButton.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_top_up));
                        break;
                    case 3:
                        channelButton.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_use));
                        break;
                    case 4:
                        channelButton.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_refund));
                        break;
                    default:
                        channelButton.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_other));
                        break;
                }
                // An empty cinema is set explicitly, so a recycled row does not keep the previous
                // item's text.
                if (!TextUtils.isEmpty(item.getCinema()))
                    cinemaView.setText(item.getCinema());
                else
                    cinemaView.setText("");
                dateView.setText(item.getDate());
                amountButton.setText(AppUtils.formatPrice(item.getAmount(), true));
            }

            @Override
            public void onClick(View v) {
                // The position check ignores clicks on rows being removed or not yet bound, where
                // getBindingAdapterPosition returns NO_POSITION.
                if (itemClickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION)
                    itemClickListener.onItemClick(getBindingAdapterPosition(), getItem(getBindingAdapterPosition()), v);
            }
        }
    }

}
