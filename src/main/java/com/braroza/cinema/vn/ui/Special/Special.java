/*
 * Shows special cinemas in a two-column grid with a header and a scroll-to-top footer, and opens a
 * detail screen for a tapped cinema. Data comes from SpecialViewModel: loadCinemas shows the
 * loading state and asks the view model to load, and each observed Resource goes to handleState,
 * which replaces the items on success. The view model is created in onViewCreated, so loadCinemas
 * and onRefresh depend on that having run.
 */
package com.braroza.cinema.vn.ui.Special;

import app.util.UserSession;
import app.SpecialViewModel;
import app.util.AppUtils;
import app.util.Resource;
import app.util.BaseFragment;
import app.ViewTypeProvider;
import app.SpecialAdapter;
import app.util.ItemClickListener;
import app.util.AppDirections;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.SpecialCinemaItem;

import java.util.ArrayList;
import java.util.List;

public class Special extends BaseFragment implements ItemClickListener {
    public RecyclerView                 recyclerView;
    public SpecialAdapter               adapter;
    public SpecialViewModel             viewModel;
    public View                         footerView;
    /**
     * Backing list given to SpecialAdapter at creation; handleState refills it in place.
     */
    public ArrayList<SpecialCinemaItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.special_fragment, null);
        recyclerView = view.findViewById(R.id.rcv_grid);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The span is looked up per position from the adapter at call time; if the adapter is not
        // a ViewTypeProvider every item takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of any type other than 0 take the full row
                if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof ViewTypeProvider) {
                    ViewTypeProvider provider = (ViewTypeProvider) recyclerView.getAdapter();
                    if (provider.getViewType(position) != 0) {
                        return layoutManager.getSpanCount();
                    }
                }
                return 1;
            }
        });

        adapter = new SpecialAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // header
        View header = View.inflate(getActivity(), R.layout.special_cinema_gv_header, null);

        // footer
        View view2 = View.inflate(getActivity(), R.layout.home_list_footer, null);
        footerView = view2.findViewById(R.id.fra_footer);
        // The footer's scroll-to-top button is handled in onClick, which smooth-scrolls to
        // position 0.
        view2.findViewById(R.id.btn_scroll_top).setOnClickListener(this);
        footerView.setVisibility(View.VISIBLE);

        adapter.addHeaderView(header);
        adapter.addFooterView(view2);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(SpecialViewModel.class);
        // Observing before the load below lets the LOADING, SUCCESS or ERROR states that load
        // produces reach handleState.
        viewModel.getCinemas().observe(getViewLifecycleOwner(), resource -> handleState(resource));

        // Reload when the session changed, the data is too old or nothing is loaded yet
        if (!UserSession.getUserId().equals(loadedUserId) || elapsedMinutes > 60 || items.size() == 0) {
            loadCinemas(false);
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        titleView.setText(getString(R.string.cgv_special));
    }

    @Override
    public void onItemClick(int position, Object object, View view) {
        if (object instanceof SpecialCinemaItem) {
            SpecialCinemaItem item = (SpecialCinemaItem) object;
            navigate(AppDirections.specialCinemaDetail(item));
        }
    }

    /**
     * Pull-to-refresh forces a load, but is ignored while a load is already showing as in
     * progress.
     */
    @Override
    public void onRefresh() {
        if (isLoading()) return;
        loadCinemas(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.btn_scroll_top:
                recyclerView.smoothScrollToPosition(0);
                break;
            default:
                super.onClick(v);
        }
    }

    public final void loadCinemas(boolean force) {
        showLoading();
        viewModel.load(force);
    }

    /**
     * The refresh indicator is hidden for every state. A SUCCESS with null data keeps the current
     * items; ERROR shows the error message as a long toast and leaves items as they were.
     */
    private void handleState(Resource<List<SpecialCinemaItem>> resource) {
        hideRefresh();
        switch (resource.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                if (resource.getData() != null) {
                    items.clear();
                    items.addAll(resource.getData());
                    adapter.notifyDataSetChanged();
                }
                hideLoading();
                break;
            case ERROR:
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                hideLoading();
                break;
        }
    }
}
