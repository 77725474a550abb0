/*
 * Shows a user's transaction history in one of three modes held in type. Going by the titles and
 * analytics screen names each mode sets, 0 lists ticket transactions across two tabs, 1 lists
 * online store transactions, and 2 shows only a total-spend figure. onCreate reads the mode from
 * the arguments, onCreateView builds the list and the tab listeners, and onViewCreated either
 * reuses items already held or asks a view model to load them. Loaded lists reach handleResult,
 * which stores them as the adapter's source and calls refreshData; in mode 0 that selects a tab,
 * and the tab listener filters the adapter by tab index. The toggle button switches between modes
 * 0 and 1 through setHistoryType, and row clicks open detail screens through
 * TransactionHistoryDirections.
 */
package com.braroza.cinema.vn.ui.TransactionHistory;

import app.util.Analytics;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.BaseListAdapter;
import app.util.ItemClickListener;
import app.util.Resource;
import app.util.TransactionHistoryArgs;
import app.util.TransactionHistoryViewModel;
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GroupSaleTransactionItem;
import com.braroza.cinema.vn.entity.TicketTransactionItem;
import com.braroza.cinema.vn.entity.TransactionInterface;
import com.braroza.cinema.vn.entity.UserAccount;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistory extends BaseFragment implements ItemClickListener {

    public RecyclerView recyclerView;
    public TabLayout tabLayout;
    public TextView infoText;
    public TextView spendText;
    public View emptyView;
    public Button toggleButton;
    /**
     * Current mode: 0 ticket tabs, 1 online store list, 2 spend total. It is set from the
     * arguments in onCreate and changed by setHistoryType.
     */
    public int type = 0;
    /**
     * Tab whose items are shown in mode 0. It is also the filter constraint, which the adapter
     * matches against each item's getQuantity().
     */
    public int tabIndex = 0;
    /**
     * Full, unfiltered list from the last successful load. The adapter shows a filtered view of
     * it, and it outlives view recreation, so onViewCreated can skip reloading.
     */
    public ArrayList<TransactionInterface.TransactionItem> items;
    public TransactionHistoryViewModel viewModel;
    public TransactionHistoryAdapter adapter;
    /**
     * Cleared by the first filter completion, so the jump from an empty first tab to the second
     * happens at most once per fragment instance.
     */
    public boolean isFirstLoad = true;

    /**
     * Passed as the commit callback of submitList, so it checks the list after the differ has
     * applied it rather than the previous one.
     */
    private void updateEmptyView() {
        if (adapter.getCurrentList().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * hideLoading runs for every status, so the spinner started by requestHistory does not stay
     * up. Statuses other than SUCCESS and ERROR change nothing else.
     */
    private void handleResult(Resource resource) {
        hideLoading();
        switch (resource.getStatus()) {
            case SUCCESS:
                switch (resource.getApiKey()) {
                    case 1000:
                    case 1001:
                        // Both API keys carry a transaction list. It replaces the adapter's
                        // source, and refreshData then shows it, through tab selection in mode 0
                        // or a direct submit in mode 1.
                        items = (ArrayList<TransactionInterface.TransactionItem>) resource.getData();
                        adapter.setItems(items);
                        refreshData(type, tabIndex);
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                }
                break;
            case ERROR:
                // On failure the list already shown stays as it is; only the message is shown and
                // the pull-to-refresh indicator is stopped.
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                swipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transaction_history, null);

        infoText = view.findViewById(R.id.info);
        spendText = view.findViewById(R.id.history_spend);
        toggleButton = view.findViewById(R.id.online_ticket_toggle);
        emptyView = view.findViewById(R.id.empty_view);

        recyclerView = view.findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        tabLayout = view.findViewById(R.id.tab_bar);
        // Tab listeners are attached only in the list modes, so a fragment created in mode 2 never
        // filters by tab.
        if (type == 0 || type == 1) {
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Selecting the tab that is already selected lands here instead of
                    // onTabSelected, so the filter reruns with the current tabIndex. refreshData
                    // relies on this when it re-selects the same tab after a reload.
                    if (adapter != null) {
                        adapter.getFilter().filter(String.valueOf(tabIndex), new Filter.FilterListener() {
                            @Override
                            public void onFilterComplete(int count) {
                                if (count == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }

                                // Only once: when the first tab comes back empty, select the second tab after a delay
                                if (tabIndex == 0 && count == 0 && isFirstLoad) {
                                    isFirstLoad = false;
                                    // refreshData(0, 1) selects the second tab, which goes through
                                    // onTabSelected and filters again with tabIndex 1.
                                    TransactionHistory.this.tabLayout.postDelayed(() -> {
                                        refreshData(0, 1);
                                    }, 800);
                                } else {
                                    isFirstLoad = false;
                                }
                            }
                        });
                    }
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 maps to tabIndex 0 and any other position to 1. The info text
                    // shows only for the second tab.
                    if (tab.getPosition() == 0) {
                        tabIndex = 0;
                        infoText.setVisibility(View.GONE);
                    } else {
                        tabIndex = 1;
                        infoText.setVisibility(View.VISIBLE);
                    }

                    // The adapter is created later in onCreateView, so a selection fired before
                    // then only updates tabIndex and the info text.
                    if (adapter != null) {
                        adapter.getFilter().filter(String.valueOf(tabIndex), new Filter.FilterListener() {
                            @Override
                            public void onFilterComplete(int count) {
                                if (count == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }

                                // Only once: when the first tab comes back empty, select the second tab after a delay
                                if (tabIndex == 0 && count == 0 && isFirstLoad) {
                                    isFirstLoad = false;
                                    TransactionHistory.this.tabLayout.postDelayed(() -> {
                                        refreshData(0, 1);
                                    }, 800);
                                } else {
                                    isFirstLoad = false;
                                }
                            }
                        });
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });
        }

        // onClick handles the toggle, switching between modes 0 and 1.
        toggleButton.setOnClickListener(this);

        // The adapter is kept across view recreation, so it and its click listener are created
        // once. setItems then hands the retained items to it on every new view.
        if (adapter == null) {
            // A blank TransactionItem is passed as the DiffUtil callback the adapter uses to
            // compare rows.
            adapter = new TransactionHistoryAdapter(requireActivity(), new TransactionInterface.TransactionItem());
            adapter.setItemClickListener(this);
        }

        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name follows the mode; other type values are not tracked.
        if (type == 0) {
            Analytics.trackScreen(requireActivity(), "Ticket_TransactionHistory");
        } else if (type == 1) {
            Analytics.trackScreen(requireActivity(), "Online_TransactionHistory");
        } else if (type == 2) {
            Analytics.trackScreen(requireActivity(), "History_Spend");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The account view model is scoped to the activity, so the account is shared with other
        // screens, while the history view model belongs to this fragment.
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onUserAccountChanged);
        viewModel = new ViewModelProvider(this).get(TransactionHistoryViewModel.class);
        viewModel.getResult().observe(getViewLifecycleOwner(), this::handleResult);

        // Mode 2 refetches the account when data for a different user was loaded before, or when
        // no total is shown yet. Otherwise it redraws the total from the cached account without a
        // request.
        if (type == 2) {
            if ((!TextUtils.isEmpty(loadedUserId) && !UserSession.getUserId().equals(loadedUserId)) || TextUtils.isEmpty(spendText.getText())) {
                requestHistory(userAccountViewModel.getUserAccount().getValue(), type, true);
            } else {
                refreshData(type, tabIndex);
            }
        } else {
            // Lists are reused only for the same user, a recent load (lastLoadTime at most 30)
            // and existing items. Failing any of these reloads with the spinner shown.
            if (UserSession.getUserId().equals(loadedUserId) && lastLoadTime <= 30 && items != null) {
                refreshData(type, tabIndex);
            } else {
                requestHistory(userAccountViewModel.getUserAccount().getValue(), type, true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the background of the container holding this fragment's view; the null check covers
        // a view that has no parent yet.
        if (getView().getParent() != null)
            ((View) getView().getParent()).setBackgroundResource(R.color.ColorBackground);
        // Made visible for every mode first, then hidden again for mode 2.
        toggleButton.setVisibility(View.VISIBLE);

        int title;
        switch (type) {
            case 0:
                tabLayout.setVisibility(View.VISIBLE);
                toggleButton.setText(R.string.online_store_transaction);
                title = R.string.my_tickets;
                break;
            case 1:
                tabLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
                toggleButton.setText(R.string.ticket_transaction);
                title = R.string.online_store_transaction;
                break;
            case 2:
                tabLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                // Mode 2 hides the list area and shows only the spend text, so it has no
                // pull-to-refresh.
                swipeRefreshLayout.setVisibility(View.GONE);
                spendText.setVisibility(View.VISIBLE);
                toggleButton.setVisibility(View.GONE);
                title = R.string.spent_history;
                break;
            // Any type outside 0 to 2 leaves visibility as laid out and sets only a generic title.
            default:
                title = R.string.transaction_history;
                break;
        }
        titleText.setText(title);
    }

    @Override
    public void onItemClick(int position, Object element, View view) {
        // Rows without a transaction id do nothing on click. A ticket whose getRefundable() is 2
        // opens the refund detail route, which the adapter labels refunded; any other value, say 0
        // or 1, opens the normal ticket detail. Both routes pass null for the detail item, so only
        // the id is sent.
        if (element != null) {
            if (element instanceof TicketTransactionItem) {
                TicketTransactionItem item = (TicketTransactionItem) element;
                if (!TextUtils.isEmpty(item.getTransactionId())) {
                    if (item.getRefundable() == 2) {
                        navigate(TransactionHistoryDirections.openTicketDetailAlt(item.getTransactionId(), null));
                    } else {
                        navigate(TransactionHistoryDirections.openTicketDetail(item.getTransactionId(), null));
                    }
                }
            } else if (element instanceof GroupSaleTransactionItem) {
                GroupSaleTransactionItem saleItem = (GroupSaleTransactionItem) element;
                if (!TextUtils.isEmpty(saleItem.getTransactionId())) {
                    navigate(TransactionHistoryDirections.toProductOrderDetail(saleItem.getTransactionId()));
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Skipped while a load is running, so a pull cannot stack a second request. showLoading is
        // false because the swipe indicator already shows progress.
        if (!isLoading()) {
            requestHistory(userAccountViewModel.getUserAccount().getValue(), type, false);
        }
    }

    @Override
    public void onUserAccountChanged(UserAccount user) {
        super.onUserAccountChanged(user);

        // An account without an email is sent to login. In mode 2 each account update also
        // refreshes the total shown.
        if (TextUtils.isEmpty(user.getEmail())) {
            redirectToLogin();
        } else if (type == 2) {
            spendText.setText(user.getTotalSpendStr());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.online_ticket_toggle:
                // This local type shadows the field: mode 1 toggles to 0, and any other mode
                // toggles to 1.
                int type = this.type == 1 ? 0 : 1;
                setHistoryType(type);
                break;
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Redraws from data already held, without loading. Mode 0 goes through tab selection so the
     * tab listener filters and fills the list. Mode 1 submits the whole list and updates the empty
     * view once it is applied. Mode 2 shows the total from the account view model, falling back to
     * the session user when that has no value yet.
     */
    public final void refreshData(int type, int tabIndex) {
        if (type == 0) {
            if (tabIndex == 0) {
                tabLayout.selectTab(tabLayout.getTabAt(0));
            } else {
                tabLayout.selectTab(tabLayout.getTabAt(1));
            }
        } else if (type == 1) {
            adapter.submitList(items, this::updateEmptyView);
        } else if (type == 2) {
            emptyView.setVisibility(View.GONE);
            UserAccount item = userAccountViewModel.getUserAccount().getValue();
            if (item == null) {
                item = UserSession.getCurrentUser();
            }
            spendText.setText(item.getTotalSpendStr());
        }
    }

    /**
     * Falls back to the session user when the account view model has no value. Mode 2 results
     * arrive through the account observer; the list modes' results arrive through handleResult.
     */
    public final void requestHistory(UserAccount user, int type, boolean showLoading) {
        if (user == null) {
            user = UserSession.getCurrentUser();
        }

        if (type == 2) {
            userAccountViewModel.fetchUserAccount(user.getUserId());
        } else {
            viewModel.loadHistory(user, type, showLoading);
        }
    }

    public final void setHistoryType(int type) {
        // Does nothing when the mode is unchanged. Otherwise it records the mode in the arguments,
        // updates the title, tabs and toggle text, clears the rows shown and loads the new mode
        // with the spinner.
        if (this.type != type) {
            this.type = type;
            Bundle arguments = getArguments();
            if (arguments != null) {
                arguments.putSerializable("transactionHistoryType", this.type);
            }

            int title;
            switch (this.type) {
                case 0:
                    tabLayout.setVisibility(View.VISIBLE);
                    toggleButton.setText(R.string.online_store_transaction);
                    title = R.string.my_tickets;
                    break;
                case 1:
                    tabLayout.setVisibility(View.GONE);
                    infoText.setVisibility(View.VISIBLE);
                    toggleButton.setText(R.string.ticket_transaction);
                    title = R.string.online_store_transaction;
                    break;
                default:
                    title = 0;
                    break;
            }
            titleText.setText(title);

            tabLayout.setVisibility(this.type == 0 ? View.VISIBLE : View.GONE);
            // Clears the rows at once so the old mode's items do not show while the new load runs.
            // The adapter's source list stays until handleResult replaces it.
            adapter.submitList(null);
            requestHistory(userAccountViewModel.getUserAccount().getValue(), this.type, true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the mode stays at its default, 0.
        if (getArguments() != null) {
            TransactionHistoryArgs args = TransactionHistoryArgs.fromBundle(getArguments());
            type = args.getHistoryType();
        }
    }

    /**
     * List adapter whose visible rows are a filtered view of items. Each filter pass replaces the
     * submitted list, and each row's view type picks its layout and background.
     */
    public static class TransactionHistoryAdapter extends BaseListAdapter<TransactionInterface.TransactionItem> implements Filterable {

        public ArrayList<TransactionInterface.TransactionItem> items;

        public Context c;
        //Normal: 0 | Gold Class: 1 | L'amour: 2 | Cine Forest: 3 | IMAX: 4 | 4DX: 5 | ULTRA: 6 |
        public int[] bgResIds = {R.drawable.history_gold_class_item_bg, R.drawable.history_lamour_item_bg, R.drawable.history_cine_forest_item_bg, R.drawable.history_imax_item_bg, R.drawable.history_4dx_item_bg, R.drawable.history_ultra_4dx_item_bg};

        public TransactionHistoryAdapter(Context c, DiffUtil.ItemCallback diffCallback) {
            super(diffCallback);
            this.c = c;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the item's own getItemType(), which also picks the background in
            // onBindViewHolder.
            return getItem(position).getItemType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            // Types 1 to 3 share one special layout, 4 has its own, and 5 and 6 share another.
            // Type 0 or any other value uses the plain row.
            switch (viewType) {
                case 1:
                case 2:
                case 3:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_history_special_item, parent, false);
                    break;
                case 4:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_history_special_imax_item, parent, false);
                    break;
                case 5:
                case 6:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_history_4dx_ultra_item, parent, false);
                    break;
                default:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_history_item, parent, false);
                    break;
            }
            return new TransactionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderBase, int position) {
            TransactionViewHolder holder = (TransactionViewHolder) holderBase;

            TransactionInterface.TransactionItem item = getItem(position);
            holder.nameText.setText(item.getReference());
            holder.dateText.setText(item.getLocation());

            // The cinema name view is hidden when the currency value is empty.
            if (!TextUtils.isEmpty(item.getCurrency())) {
                holder.cinemaNameText.setVisibility(View.VISIBLE);
                holder.cinemaNameText.setText(item.getCurrency());
            } else {
                holder.cinemaNameText.setVisibility(View.GONE);
            }

            // The price text is built by AppUtils.formatPrice from getTimestamp().
            holder.priceText.setText(AppUtils.formatPrice(item.getTimestamp(), true));

            if (item instanceof TicketTransactionItem) {
                // A refunded ticket (refundable 2) shows the refunded label in place of points.
                // Otherwise a negative amount shows "-- " and any other amount its formatted
                // number; for example, 120 gives "120 " followed by the points label.
                if (((TicketTransactionItem) item).getRefundable() == 2) {
                    holder.pointText.setText(c.getString(R.string.refunded));
                } else {
                    holder.pointText.setText((item.getAmount() < 0 ? "-- " : AppUtils.formatNumber(item.getAmount()) + " ") + c.getString(R.string.rewards_point));
                }
                holder.pointText.setVisibility(View.VISIBLE);
                holder.ticketNumberText.setText(item.getStatus());
                holder.dateText.setVisibility(View.VISIBLE);
                //Special Item (not normal item)
                if (getItemViewType(position) > 0 && getItemViewType(position) <= bgResIds.length) {
                    holder.backgroundImage.setImageResource(bgResIds[getItemViewType(position) - 1]);
                }
            } else if (item instanceof GroupSaleTransactionItem) {
                holder.pointText.setText((item.getAmount() < 0 ? "-- " : AppUtils.formatNumber(item.getAmount()) + " ") + c.getString(R.string.rewards_point));
                holder.pointText.setVisibility(View.VISIBLE);
                holder.ticketNumberText.setText(item.getStatus());
                // Group sale rows hide the date view. Ticket rows set it visible again because
                // holders are recycled between both kinds.
                holder.dateText.setVisibility(View.GONE);
            }
        }

        @Override
        public Filter getFilter() {
            // Builds a new Filter on each call. performFiltering runs off the main thread and
            // publishResults on it, and a filter listener receives the count after the results are
            // published.
            return new Filter() {

                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<TransactionInterface.TransactionItem> filteredItems = searchById(constraint);
                    FilterResults results = new FilterResults();
                    results.values = filteredItems;
                    results.count = filteredItems.size();
                    return results;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // The filtered list replaces what the adapter shows, while items stays whole,
                    // so each later filter starts from the full list.
                    submitList((List<TransactionInterface.TransactionItem>) results.values);
                }
            };
        }

        @SuppressWarnings("unchecked")
        public ArrayList<TransactionInterface.TransactionItem> searchById(CharSequence constraint) {
            try {
                int id = Integer.parseInt(constraint.toString());
                ArrayList<TransactionInterface.TransactionItem> list = new ArrayList<>();

                for (TransactionInterface.TransactionItem item : items) {
                    if (item.getQuantity() == id) {
                        list.add(item);
                    }
                }

                return list;
            } catch (Exception e) {
                return items;
            }
        }

        /**
         * Sets only the filter source; nothing is shown until submitList or a filter runs.
         */
        public void setItems(ArrayList<TransactionInterface.TransactionItem> items) {
            this.items = items;
        }

        public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView backgroundImage;
            public TextView nameText;
            public TextView dateText;
            public TextView cinemaNameText;
            public TextView priceText;
            public TextView pointText;
            public TextView ticketNumberText;

            public TransactionViewHolder(View v) {
                super(v);

                backgroundImage = v.findViewById(R.id.bg);
                nameText = v.findViewById(R.id.name);
                dateText = v.findViewById(R.id.date);
                cinemaNameText = v.findViewById(R.id.cinema_name);
                priceText = v.findViewById(R.id.price);
                pointText = v.findViewById(R.id.point);
                ticketNumberText = v.findViewById(R.id.ticket_number);

                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The position is NO_POSITION while the row is being removed or rebound, so such
                // clicks are dropped instead of passing a stale item.
                if (itemClickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(getBindingAdapterPosition(), getItem(getBindingAdapterPosition()), v);
                }
            }
        }
    }
}
