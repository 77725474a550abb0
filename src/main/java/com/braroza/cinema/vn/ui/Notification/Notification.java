/*
 * Lists the user's notifications and opens the screen each one points to. The fragment-scoped view
 * model fetches the list and publishes Resource states. handleState turns each state into the
 * progress dialog, a toast, or a call to setNotifications, which refills the one list the adapter
 * was given and redraws it. A click maps the item's type and id to a navigation target. A fetch
 * starts on view creation only for a new user or an empty list, and on pull-to-refresh only when
 * no load is running.
 */
package com.braroza.cinema.vn.ui.Notification;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.ItemClickListener;
import app.util.ColorDividerDecoration;
import app.util.AppDirections;
import app.util.NotificationAdapter;
import app.util.NotificationViewModel;
import app.util.Resource;
import app.util.UserSession;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CommonNotificationsItem;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.NewsOffersItem;
import com.braroza.cinema.vn.entity.SpecialCinemaItem;

import java.util.ArrayList;

public class Notification extends BaseFragment implements ItemClickListener {

    public RecyclerView recyclerView;
    public NotificationAdapter adapter;
    public NotificationViewModel viewModel;
    public ViewGroup emptyView;
    /**
     * Created once with the fragment and handed to the adapter by reference, so it outlives the
     * view. setNotifications changes it in place rather than replacing it, so the adapter keeps
     * reading the same list.
     */
    public ArrayList<CommonNotificationsItem> notifications = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_fragment, null);

        recyclerView = view.findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new ColorDividerDecoration(getResources().getColor(R.color.ColorDivider), 1));

        // Inflated with no parent, so its layout params are set by hand. The empty view takes
        // nearly the full screen height: a 2000 px screen minus a 100 px offset gives 1900 px.
        emptyView = (ViewGroup) View.inflate(getActivity(), R.layout.common_empty_view, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.height = AppConfig.screenHeight - getResources().getDimensionPixelOffset(R.dimen.dimen_48_96);
        emptyView.setLayoutParams(layoutParams);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this).get(NotificationViewModel.class);
        // Observing with the view lifecycle owner stops updates when the view is destroyed, and
        // the next onViewCreated subscribes again.
        viewModel.getResult().observe(getViewLifecycleOwner(), this::handleState);

        adapter = new NotificationAdapter(requireActivity(), notifications);
        adapter.setEmptyView(emptyView);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The list survives view recreation, so returning for the same user with data already
        // loaded reuses it without a request. A changed user id or an empty list starts an
        // unforced fetch.
        if (!UserSession.getUserId().equals(lastUserId) || notifications.size() == 0) {
            loadNotifications(false);
        }
    }

    private void handleState(Resource state) {
        // The progress dialog is hidden first; only LOADING shows it again.
        hideLoading();
        switch (state.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                setNotifications((ArrayList<CommonNotificationsItem>) state.getData());
                hideLoading();
                break;
            case ERROR:
                AppUtils.showLongToast(state.getErrorCode().getMessage());
                hideLoading();
                break;
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        titleView.setText(getString(R.string.notification));
    }

    /**
     * Types are matched ignoring case. For cinema, movie and blog, an id opens that item's detail
     * screen, and an empty id falls back to the matching list or booking screen. The special type
     * always opens its detail with whatever id is set, and any other type does nothing.
     */
    @Override
    public void onItemClick(int position, Object item, View view) {
        if (item instanceof CommonNotificationsItem) {
            CommonNotificationsItem i = (CommonNotificationsItem) item;
            if (i.getType().equalsIgnoreCase("cinema")) {
                if (!TextUtils.isEmpty(i.getId())) {
                    CinemaItem cinemaItem = new CinemaItem();
                    cinemaItem.setCinemaId(i.getId());
                    navigate(AppDirections.cinemaDetail(cinemaItem));
                } else {
                    navigate(AppDirections.bookingByCinema(false));
                }
            } else if (i.getType().equalsIgnoreCase("movie")) {
                if (!TextUtils.isEmpty(i.getId())) {
                    MoviesItem moviesItem = new MoviesItem();
                    moviesItem.setMoviesId(i.getId());
                    navigate(AppDirections.moviesDetail(moviesItem));
                } else {
                    navigate(AppDirections.bookingByMovie());
                }
            } else if (i.getType().equalsIgnoreCase("blog")) {
                if (!TextUtils.isEmpty(i.getId())) {
                    NewsOffersItem newsOffersItem = new NewsOffersItem();
                    newsOffersItem.setNewsOfferId(i.getId());
                    navigate(AppDirections.newsOffersDetail(newsOffersItem));
                } else {
                    navigate(AppDirections.newsOffers());
                }
            } else if (i.getType().equalsIgnoreCase("bookingByMovie")) {
                navigate(AppDirections.bookingByMovie());
            } else if (i.getType().equalsIgnoreCase("bookingByTheater")) {
                navigate(AppDirections.bookingByCinema(false));
            } else if (i.getType().equalsIgnoreCase("special")) {
                SpecialCinemaItem item1 = new SpecialCinemaItem();
                item1.setId(i.getId());
                navigate(AppDirections.specialCinemaDetail(item1));
            }
        }
    }

    @Override
    public void onRefresh() {
        // The request is skipped while one is in flight, so repeated pulls do not stack fetches.
        // Refreshes pass true, while the first load passes false.
        if (!isLoading()) {
            loadNotifications(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the right menu button is handled here, opening the drawer from the end edge; every
        // other id goes to the base class.
        switch (view.getId()) {
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    public void setNotifications(ArrayList<CommonNotificationsItem> newData) {
        // A null payload leaves the current list and the empty view as they are.
        if (newData != null) {
            notifications.clear();
            notifications.addAll(newData);
            // The adapter shares the refilled list, so it reports whether the new list is empty.
            if (adapter.isEmptyViewShown()) {
                adapter.showEmptyView(emptyView);
            } else {
                adapter.hideEmptyView(emptyView);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The flag goes straight to the view model, and the result comes back through the observer set
     * in onViewCreated rather than as a return value.
     */
    public void loadNotifications(boolean forced) {
        viewModel.fetchNotifications(forced);
    }
}
