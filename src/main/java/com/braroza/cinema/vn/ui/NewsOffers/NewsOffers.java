/*
 * Shows a vertical list of news and offers and opens the detail screen for a tapped item. A
 * ViewModel is created in onViewCreated, and its state LiveData drives handleState. handleState
 * refills the shared offers list, toggles the adapter's empty view and then schedules a footer
 * check. loadData and onRefresh only ask the ViewModel to load, and results arrive through that
 * observer. The footer with its scroll-to-top button shows only when the list overflows the
 * screen; its visibility is saved in onPause and restored when the view is rebuilt.
 */
package com.braroza.cinema.vn.ui.NewsOffers;

import app.util.AppDirections;
import app.util.BaseFragment;
import app.util.ColorDividerDecoration;
import app.util.ItemClickListener;
import app.util.NewsOffersAdapter;
import app.NewsOffersViewModel;
import app.util.Resource;
import app.util.UserSession;
import app.util.AppUtils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.NewsOffersItem;

import java.util.ArrayList;
import java.util.Collection;

public class NewsOffers extends BaseFragment implements ItemClickListener {
    public NewsOffersAdapter adapter;
    public RecyclerView recyclerView;
    public ViewGroup emptyView;
    public View footerView;//list footer holding the scroll-to-top button
    public ArrayList<CinemaItem> cinemas = new ArrayList<>();
    public ArrayList<NewsOffersItem> offers = new ArrayList<>();
    public boolean footerVisible;
    public NewsOffersViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_offers_fragment, null);
        recyclerView = v.findViewById(R.id.news_offers_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        int color = getResources().getColor(R.color.transparent);
        recyclerView.addItemDecoration(new ColorDividerDecoration(requireActivity(),
                color,
                getResources().getDimensionPixelSize(R.dimen.dimen_10_20)));

        emptyView = (ViewGroup) View.inflate(getActivity(), R.layout.empty_view, null);
        View viewF = View.inflate(getActivity(), R.layout.home_list_footer, null);
        // The whole footer layout is added to the adapter as a row, while footerView keeps only
        // its inner frame, so the button can be hidden without removing the row.
        footerView = viewF.findViewById(R.id.fra_footer);

        View btnScrollTop = viewF.findViewById(R.id.btn_scroll_top);
        btnScrollTop.setOnClickListener(this);

        adapter = new NewsOffersAdapter(getActivity(), offers);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // The footer is added after the adapter is attached to the RecyclerView and holds the
        // offers list it renders.
        adapter.addFooterView(viewF);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this).get(NewsOffersViewModel.class);
        viewModel.getState().observe(getViewLifecycleOwner(), resource -> handleState(resource));

        // Restores the visibility saved in onPause, because the view and footer are rebuilt while
        // the fragment's fields keep their values.
        footerView.setVisibility(footerVisible ? View.VISIBLE : View.GONE);
        // Reloads when the signed-in user differs from loadedUserId, when more than 30 elapsed
        // minutes have passed, or when cinemas is empty; otherwise the offers already held are
        // shown again.
        if (!UserSession.getUserId().equals(loadedUserId) || elapsedMinutes > 30 || cinemas.size() == 0)
            loadData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbarTitle.setText(getString(R.string.news_offers));
    }

    @Override
    public void onItemClick(int position, Object item, View view) {
        if (item instanceof NewsOffersItem) {
            final NewsOffersItem offersItem = (NewsOffersItem) item;
            navigate(AppDirections.newsOffersDetail(offersItem));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        footerVisible = footerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the footer only when the list overflows and the last visible row is an offer rather
     * than a later row. Example: with 5 offers, last visible position 3 and its bottom at 1200 px
     * in a 1000 px list, full is true and endOfRespond is false, so the footer shows; if position
     * 5 is visible, endOfRespond is true and it hides.
     */
    private void updateFooterVisibility() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        View view = layoutManager.findViewByPosition(lastVisible);
        // A null view means no row is laid out yet, so the footer is left as it was.
        if (view != null) {
            int bottomOffset = view.getBottom();
            boolean full = bottomOffset > recyclerView.getHeight();
            boolean endOfRespond = lastVisible >= offers.size();
            if (full && (!endOfRespond))
                footerView.setVisibility(View.VISIBLE);
            else
                footerView.setVisibility(View.GONE);
        }
    }

    private void handleState(Resource resource) {
        // The pull-to-refresh spinner is stopped for every status, including LOADING.
        hideRefresh();
        switch (resource.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                // Null data keeps the current list but still ends the loading state.
                if (resource.getData() != null) {
                    offers.clear();
                    offers.addAll((Collection) resource.getData());
                    // The empty-view choice is made after the list is refilled and before the
                    // redraw.
                    if (adapter.isEmpty())
                        adapter.addEmptyView(emptyView);
                    else
                        adapter.removeEmptyView(emptyView);
                    adapter.notifyDataSetChanged();
                    // Delayed so that the new rows are laid out before their positions and bottoms
                    // are measured.
                    recyclerView.postDelayed(this::updateFooterVisibility, 100);
                }
                hideLoading();
                break;
            case ERROR:
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                hideLoading();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Skipped while a load is running, so that refreshes do not overlap.
        if (!isLoading()) {
            loadData(true);
        }
    }

    public final void loadData(boolean refresh) {
        viewModel.load(refresh);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.btn_scroll_top:
                recyclerView.scrollToPosition(0);
                break;
            default:
                super.onClick(view);
        }
    }
}
