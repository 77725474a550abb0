/*
 * Lists movies in a RecyclerView fed by MoviesViewModel, with a toggle that narrows the list by
 * movie type and a footer that scrolls back to the top. onViewCreated sets up the observer,
 * reapplies the toggle and footer state, and starts a fetch when one is needed. Each successful
 * result fills the shared movies list, reapplies the filter and then posts FooterVisibilityUpdater
 * to decide whether to show the footer. Clicking a movie navigates to its booking detail.
 */
package com.braroza.cinema.vn.ui.BookingByMovie;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.ColorDividerDecoration;
import app.util.AppDirections;
import app.util.ItemClickListener;
import app.util.MovieListAdapter;
import app.MoviesViewModel;
import app.util.Resource;
import app.util.UserSession;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.MoviesItem;

import java.util.ArrayList;
import java.util.Collection;

public class BookingByMovie extends BaseFragment implements ItemClickListener {

    public TextView movieTypeText;
    public ImageView movieTypeIcon;
    public RecyclerView recyclerView;
    public ViewGroup emptyView;
    public View footerView;
    /**
     * When true, the adapter filter receives "0"; when false, it receives an empty string. Kept on
     * the fragment, so the choice outlives a rebuilt view.
     */
    public boolean filterByType;
    /**
     * Recorded in onPause and applied in onViewCreated, so a rebuilt view shows the footer as it
     * was until the next load decides again.
     */
    public boolean footerVisible;

    /**
     * Cleared and refilled in place and never reassigned, so it stays the same list object that
     * onCreateView hands to MovieListAdapter. FooterVisibilityUpdater reads its size.
     */
    public ArrayList<MoviesItem> movies = new ArrayList<>();
    public MovieListAdapter moviesAdapter;
    public MoviesViewModel viewModel;

    /**
     * hideLoading runs for every status. On ERROR the movies already held stay as they are and
     * only a toast is shown.
     */
    private void onMoviesLoaded(Resource resource) {
        hideLoading();
        switch (resource.getStatus()) {
            case SUCCESS:
                movies.clear();
                movies.addAll((Collection) resource.getData());
                refreshFilter();

                // Jumps to the top first, then waits 100 ms so the new rows are laid out before
                // the footer check measures the last visible row.
                recyclerView.scrollToPosition(0);
                recyclerView.postDelayed(new FooterVisibilityUpdater(this), 100);

                hideRefresh();
                break;
            case ERROR:
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                hideRefresh();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.booking_by_movies, null);

        rootView.findViewById(R.id.lin_movie_type).setOnClickListener(this);
        movieTypeText = rootView.findViewById(R.id.movie_type);
        movieTypeIcon = rootView.findViewById(R.id.ic_movie_type);

        recyclerView = rootView.findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new ColorDividerDecoration(getActivity(), getResources().getColor(R.color.grey_menu_item), 1));

        emptyView = (ViewGroup) View.inflate(getActivity(), R.layout.empty_view, null);
        // The empty layout's first child is cast to TextView, so that layout must keep a TextView
        // at index 0.
        TextView noMovieText = (TextView) emptyView.getChildAt(0);
        noMovieText.setText(R.string.there_is_no_movie);

        moviesAdapter = new MovieListAdapter(getActivity(), movies);
        moviesAdapter.setEmptyView(emptyView);
        moviesAdapter.setItemClickListener(this);

        recyclerView.setAdapter(moviesAdapter);

        // Although named headerView, this layout is added as the adapter footer. Only its
        // fra_footer part is shown or hidden, and its scroll-top button is routed to onClick.
        View headerView = View.inflate(getActivity(), R.layout.home_list_footer, null);
        footerView = headerView.findViewById(R.id.fra_footer);

        headerView.findViewById(R.id.btn_scroll_top).setOnClickListener(this);
        moviesAdapter.addFooterView(headerView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The observer is bound to the view lifecycle, so it is removed when the view is destroyed
        // and added again the next time onViewCreated runs.
        viewModel = new ViewModelProvider(this).get(MoviesViewModel.class);
        viewModel.getMovies().observe(getViewLifecycleOwner(), resource -> {
            onMoviesLoaded(resource);
        });

        // Reapplied before any fetch, so movies kept from an earlier view appear with the current
        // toggle at once.
        updateTypeIndicator(filterByType);
        refreshFilter();

        footerView.setVisibility(footerVisible ? View.VISIBLE : View.GONE);

        // Movies are fetched again when the user changed, elapsedMinutes is above 5, or nothing is held
        // yet. Otherwise the movies already held are reused.
        if (!UserSession.getUserId().equals(loadedUserId) || elapsedMinutes > 5L || movies.size() == 0) {
            loadMovies(false);
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        toolbarTitle.setText(getString(R.string.select_your_movie));
    }

    @Override
    public void onItemClick(int index, Object data, View view) {
        if (data instanceof MoviesItem) {
            // The detail destination receives the chosen movie and an empty string as its second
            // argument.
            navigateTo(AppDirections.bookingByMovieDetail((MoviesItem) data, ""));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        footerVisible = footerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onRefresh() {
        // Skipped while a load is running, so repeated pull-to-refresh gestures do not start
        // overlapping fetches.
        if (!isLoading()) {
            loadMovies(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.btn_scroll_top:
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.lin_movie_type:
                // Each tap flips the flag, then the icon and the list are updated to match.
                filterByType = !filterByType;
                updateTypeIndicator(filterByType);
                refreshFilter();
                break;
            default:
                super.onClick(view);
        }
    }

    public final void updateTypeIndicator(boolean isByType) {
        if (isByType) {
            movieTypeText.setTextColor(getResources().getColor(R.color.ColorPrimary));
            movieTypeIcon.setImageResource(R.drawable.ic_check);
        } else {
            movieTypeText.setTextColor(getResources().getColor(R.color.grey_ab9c90));
            movieTypeIcon.setImageResource(R.drawable.ic_check_disable);
        }
    }

    public final void refreshFilter() {
        // Applies the filter text, then asks the adapter to refresh. This runs on every toggle and
        // after every successful load.
        moviesAdapter.getFilter().filter(filterByType ? "0" : "");
        moviesAdapter.refresh();
    }

    public final void loadMovies(boolean refresh) {
        // Shows the spinner before the fetch. onMoviesLoaded hides it whatever the result status.
        showLoading();
        viewModel.fetch(refresh);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
