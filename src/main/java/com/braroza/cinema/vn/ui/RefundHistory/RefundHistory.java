/*
 * Shows the signed-in user's refund history as a vertical list of transactions, driven by a view
 * model whose result LiveData moves the screen between loading, list and error states. The account
 * is read from the session in onCreate. The list and adapter are built in onCreateView over one
 * shared transactions list. onViewCreated subscribes to results before it requests a load. A load
 * runs only when the account has a user id and either the session user differs or the list is
 * still empty, and pull-to-refresh reloads unless a load is already running. Tapping a ticket
 * transaction whose refundable value is 2 opens the ticket refund screen.
 */
package com.braroza.cinema.vn.ui.RefundHistory;

import app.util.AppUtils;
import app.util.AppDirections;
import app.util.ColorDividerDecoration;
import common.RefundHistoryViewModel;
import app.util.Resource;
import common.TransactionAdapter;
import app.util.UserSession;
import app.util.BaseFragment;
import app.util.ItemClickListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.TicketTransactionItem;
import com.braroza.cinema.vn.entity.TransactionInterface;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.viewModel.Status;

import java.util.ArrayList;

public class RefundHistory extends BaseFragment implements ItemClickListener {

    public RecyclerView recyclerView;
    public TransactionAdapter adapter;
    /**
     * The adapter holds this same list. showTransactions changes it in place and then notifies the
     * adapter, so the field must not be reassigned after onCreateView.
     */
    public ArrayList<TransactionInterface> transactions = new ArrayList<>();
    public ViewGroup emptyView;
    public UserAccount account;
    public RefundHistoryViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.refund_history_fragment, null);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ColorDividerDecoration(requireActivity(), getResources().getColor(R.color.transparent),
                getResources().getDimensionPixelSize(R.dimen.dimen_10_20)));
        adapter = new TransactionAdapter(requireContext(),
                transactions);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment. Observing with the view lifecycle owner stops
        // delivery once the view is destroyed.
        viewModel = new ViewModelProvider(this).get(RefundHistoryViewModel.class);
        viewModel.getResult().observe(getViewLifecycleOwner(), this::handleState);

        // loadedUserId is the key held in this fragment, compared with the current session to catch
        // a change of user.
        boolean sessionChanged = !UserSession.getUserId().equals(loadedUserId);
        // For example, the same user returning with a filled list skips the reload, while a
        // different session user or an empty list triggers one. An empty account user id never
        // loads.
        if (!TextUtils.isEmpty(account.getUserId()) && (sessionChanged || transactions.isEmpty())) {
            loadHistory(account.getUserId());
        }
    }

    public final void loadHistory(String userId) {
        viewModel.loadHistory(userId);
    }

    /**
     * Hides the spinner on SUCCESS and ERROR. SUCCESS replaces the rows with the data cast to a
     * raw list, and ERROR toasts the error message. Statuses other than these three are ignored.
     */
    private void handleState(Resource stateKey) {
        if (stateKey.getStatus() == Status.LOADING) {
            showLoading();
        } else if (stateKey.getStatus() == Status.SUCCESS) {
            hideLoading();
            showTransactions((ArrayList) stateKey.getData());
        } else if (stateKey.getStatus() == Status.ERROR) {
            hideLoading();
            AppUtils.showLongToast(stateKey.getErrorCode().getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        titleView.setText(getString(R.string.refund_history));
    }

    @Override
    public void onItemClick(int pos, Object object, View childView) {
        if (object instanceof TicketTransactionItem) {
            TicketTransactionItem item = (TicketTransactionItem) object;
            // Only refundable value 2 navigates. Other values and non-ticket items do nothing on
            // tap.
            if (item.getRefundable() == 2) {
                navigate(AppDirections.ticketRefund(item.getTransactionId(), null));
            }
        }
    }

    @Override
    public void onRefresh() {
        // Returns early while a load is running, so requests do not overlap, and also when there
        // is no user id to load for.
        if (isLoading() || TextUtils.isEmpty(account.getUserId())) {
            return;
        }
        loadHistory(account.getUserId());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right_menu) {
            toggleDrawer(Gravity.END);
        } else {
            super.onClick(v);
        }
    }

    /**
     * A null list leaves the current rows and empty view untouched. An empty list clears the rows
     * and shows the empty view.
     */
    public final void showTransactions(ArrayList<TransactionInterface> items) {
        if (items != null) {
            transactions.clear();
            transactions.addAll(items);
            if (items.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. onViewCreated and onRefresh use this copy of the account rather than
        // reading the session again.
        account = UserSession.getAccount();
    }
}
