/*
 * Builds the transaction history menu and sends each tapped row to its own history page.
 * onCreateView registers the fragment as click listener for the five rows, and onClick maps the
 * tapped view's id to a destination from TicketPageFactory before passing it to navigateTo.
 */
package com.braroza.cinema.vn.ui.TicketPhotoOnlineHistory;

import app.util.BaseFragment;
import app.util.TicketPageFactory;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braroza.cinema.vn.R;

public class TicketPhotoOnlineHistory extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = View.inflate(getContext(), R.layout.ticket_photo_online_history, null);
        rootView.findViewById(R.id.lin_ticket).setOnClickListener(this);
        rootView.findViewById(R.id.lin_online_store).setOnClickListener(this);
        rootView.findViewById(R.id.lin_history_spend).setOnClickListener(this);
        rootView.findViewById(R.id.lin_history_refund).setOnClickListener(this);
        rootView.findViewById(R.id.lin_history_gift).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void setupTopBar() {
        super.setupTopBar();
        titleText.setText(R.string.transaction_history);
    }

    /**
     * The first three rows share one factory method, told apart only by the index 0, 1 or 2.
     * Refund and gift use their own factory methods.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_right_menu:
                // Gravity.END opens the drawer from the trailing edge, which is the right side in
                // left-to-right layouts.
                openDrawer(Gravity.END);
                break;

            case R.id.lin_ticket:
                navigateTo(TicketPageFactory.create(0));
                break;

            case R.id.lin_online_store:
                navigateTo(TicketPageFactory.create(1));
                break;

            case R.id.lin_history_spend:
                navigateTo(TicketPageFactory.create(2));
                break;

            case R.id.lin_history_refund:
                navigateTo(TicketPageFactory.createRefundPage());
                break;

            case R.id.lin_history_gift:
                navigateTo(TicketPageFactory.createGiftPage());
                break;

            default:
                // Ids not handled here go to BaseFragment's own click handling.
                super.onClick(v);
                break;
        }
    }
}
