/*
 * Fragment that lists, for one movie, the cinemas and sessions on a chosen day within a 30-day
 * date strip, filtered either by the recommended list or by region, and optionally by movie
 * format. Picking a date calls loadSessions, and the CinemaLoader replies through one observed
 * Resource stream. An api key 5 reply brings the date/location groups and recent cinemas, which
 * triggers loadCinemas. A -1000 reply then brings the filtered cinema list and the movie types
 * shown in the adapters. The fields hold the selection state (pageIndex, dayIndex, formatIndex,
 * filterMode, selectedRegion, dateLocation) across view recreation, and onViewCreated resets it
 * and reloads only when the language changed or elapsedTime exceeds 5. Tapping a session opens the
 * seat map, or the login screen when no user is signed in.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Analytics;
import app.util.BaseFragment;
import app.util.BookingListener;
import app.util.CinemaListAdapter;
import app.util.CinemaLoader;
import app.util.ColorDividerDecoration;
import app.util.DateAdapter;
import app.util.LoginLauncher;
import app.util.MovieDetailArgs;
import app.util.MovieTypeAdapter;
import app.util.Resource;
import app.util.UserSession;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.AutoResizeTextView;
import com.braroza.cinema.vn.database.room.db.CacheDB;
import com.braroza.cinema.vn.database.room.entity.RecentCinemaEntity;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.DateLocationCinemaItem;
import com.braroza.cinema.vn.entity.LocationCinema;
import com.braroza.cinema.vn.entity.MovieTypeItem;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.TopBannerItem;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for its own views and reply button, and as the date and session
 * listener of the adapters, so every user action passes through onClick, onDateSelected or
 * onSessionSelected.
 */
public class BookingByMovieDetail extends BaseFragment implements BookingListener {
    public MoviesItem movie;
    public RecyclerView recyclerView;
    public DateAdapter dateAdapter;
    public MovieTypeAdapter movieTypeAdapter;
    public CinemaListAdapter cinemaAdapter;
    public TextView movieFormatText, recommendText, recommendCountText, regionText, regionCountText, selectedDateText;
    /**
     * Formats offered in the format dialog; whenever this class builds the list, entry 0 is the
     * "all" item, so formatIndex 0 means no format filter.
     */
    public ArrayList<MovieTypeItem> movieTypes = new ArrayList<>();
    /**
     * Thirty consecutive days starting today, shown seven per pager page; a day's position is
     * pageIndex * 7 + dayIndex.
     */
    public ArrayList<Date> dates = new ArrayList<>();
    public ArrayList<CinemaItem> cinemas = new ArrayList<>();
    public ArrayList<RecentCinemaEntity> recentCinemas = new ArrayList<>();
    /**
     * First date/location group of the latest api key 5 reply, or an empty item when that reply
     * had none; region navigation and loadCinemas both read it.
     */
    public DateLocationCinemaItem dateLocation = new DateLocationCinemaItem();
    public ViewGroup movieFormatLayout, regionLayout, recommendLayout, emptyView, dateHeader;
    public View calendarView;
    public androidx.appcompat.app.AlertDialog formatDialog;
    public String movieKey;
    /**
     * filterMode 0 is the recommended list and 1 is a region; selectedRegion -1 means no region;
     * cinemaCount is the unfiltered recommended count and totalCinemaCount the sum over all
     * location groups.
     */
    public int formatIndex = 0, pageIndex = 0, dayIndex = 0, cinemaCount = 0, totalCinemaCount = 0, filterMode = 0, selectedRegion = -1;
    /**
     * Set in onPause from the adapter's header count, so a recreated view can tell whether the
     * empty view was showing beside the calendar header.
     */
    public boolean isMultiCinema;
    public ViewPager datePager;
    public CinemaLoader viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The region screen returns its choice under the key "SELECTED_REGION"; registering with
        // this fragment as owner ties the listener to the fragment's lifecycle rather than to its
        // view.
        getParentFragmentManager().setFragmentResultListener("SELECTED_REGION", this, (requestKey, bundle) -> onSelectedRegionResult(requestKey, bundle));
        if (getArguments() != null) {
            // Both the movie and its key are read from the same arguments bundle; the movie drives
            // titles, the reload button and every load request.
            movie = MovieDetailArgs.fromBundle(getArguments()).getMovie();
            movieKey = MovieDetailArgs.fromBundle(getArguments()).getMovieKey();
            Analytics.logMovieDetail(requireActivity(), movie);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.booking_by_movies_detail, null);
        movieFormatLayout = (ViewGroup) view.findViewById(R.id.lin_movie_format);
        movieFormatText = (TextView) view.findViewById(R.id.movie_format);
        regionLayout = (ViewGroup) view.findViewById(R.id.lin_region);
        recommendLayout = (ViewGroup) view.findViewById(R.id.lin_recommend);
        recommendText = (TextView) view.findViewById(R.id.recommend);
        regionText = (TextView) view.findViewById(R.id.region);
        regionCountText = (TextView) view.findViewById(R.id.num_region);
        recommendCountText = (TextView) view.findViewById(R.id.num_recommend);

        recyclerView = (RecyclerView) view.findViewById(R.id.rcv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new ColorDividerDecoration(requireActivity(), getResources().getColor(R.color.grey_menu_item), 1));

        // create session empty view
        emptyView = (ViewGroup) View.inflate(getActivity(), R.layout.session_empty_view, null);
        ((TextView) emptyView.findViewById(R.id.txt_empty)).setText(R.string.there_is_no_session);
        // The calendar becomes the first header of the cinema list, so the date strip scrolls
        // together with the cinemas.
        calendarView = View.inflate(getActivity(), R.layout.calendar_view, null);
        dateHeader = (ViewGroup) calendarView.findViewById(R.id.lin_date_header);
        selectedDateText = (TextView) calendarView.findViewById(R.id.selected_date);
        datePager = (ViewPager) calendarView.findViewById(R.id.date_pager);
        // Only page changes matter here: swiping to another week recolours and relabels the day
        // header for that page.
        datePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                updateDayLabels(position); // label color on top date header
            }
        });

        // The reload button is offered only for a movie with coming status 1 whose release date
        // falls from today to 30 days ahead; fixed-width yyyyMMdd strings compare in date order,
        // so string comparison gives an inclusive date range check.
        if (movie.getComingStatusId() == 1 && !movie.getReleaseDate().isEmpty()) {
            Calendar cal = Calendar.getInstance();
            String currentMonth = AppUtils.formatDate(cal.getTime(), "yyyyMMdd");
            cal.add(Calendar.DATE, 30);
            String nextDate = AppUtils.formatDate(cal.getTime(), "yyyyMMdd");

            if (currentMonth.compareToIgnoreCase(movie.getReleaseDate()) <= 0 && nextDate.compareToIgnoreCase(movie.getReleaseDate()) >= 0) {
                emptyView.findViewById(R.id.btn_reload).setVisibility(View.VISIBLE);
                // The button is handled in onClick, which jumps the date strip to the release day.
                emptyView.findViewById(R.id.btn_reload).setOnClickListener(this);
            } else {
                emptyView.findViewById(R.id.btn_reload).setVisibility(View.GONE);
            }
        } else {
            emptyView.findViewById(R.id.btn_reload).setVisibility(View.GONE);
        }

        regionLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        movieFormatLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is scoped to the fragment and outlives the view, while the observation is
        // tied to the view lifecycle owner so each recreated view gets one active observer.
        viewModel = new ViewModelProvider(this).get(CinemaLoader.class);
        viewModel.getResponse().observe(this.getViewLifecycleOwner(), nh -> onSessionStateChanged(nh));
        movieFormatText.setText(getString(R.string.all));
        // loadedLanguage and elapsedTime come from the base class; either a language change or an
        // elapsedTime above 5 discards the saved selection and cinema list.
        boolean languageChanged = !UserSession.getLanguage().equals(loadedLanguage);

        //reset variable
        if (languageChanged || elapsedTime > 5L) {
            dates = new ArrayList<>();
            movieTypes = new ArrayList<>();
            dayIndex = 0; pageIndex = 0; formatIndex = 0; selectedRegion = -1; filterMode = 0; isMultiCinema = false;
            dateLocation = new DateLocationCinemaItem();
            cinemas = new ArrayList<>(); cinemaCount = 0; totalCinemaCount = 0;
        }

        movieTypeAdapter = new MovieTypeAdapter(getActivity(), movieTypes);
        // Built only when empty: the first pass keeps today and each later pass adds one day,
        // giving 30 dates at indices 0 to 29.
        if (dates.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < 30; i++) {
                if (i != 0) {
                    calendar.add(Calendar.DATE, 1);
                }
                dates.add(calendar.getTime());
            }
        }
        dateAdapter = new DateAdapter(getActivity(), dates);
        dateAdapter.setOnDateSelectListener(this);
        cinemaAdapter = new CinemaListAdapter(getActivity(), cinemas);
        cinemaAdapter.setMovie(movie);
        cinemaAdapter.setListener(this);
        // The calendar must be added as a header before the adapter is set, because the header
        // count is later used to detect the empty view.
        cinemaAdapter.addHeaderView(calendarView);

        // add bottom padding
        View viewError = new View(getActivity());
        viewError.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen_50_100)));
        cinemaAdapter.addFooterView(viewError);
        datePager.setAdapter(dateAdapter);
        recyclerView.setAdapter(cinemaAdapter);

        // Restores the saved day; for example page 2, day 3 selects position 2 * 7 + 3 = 17.
        dateAdapter.setSelectedPosition(pageIndex * 7 + dayIndex);
        datePager.setCurrentItem(pageIndex);
        showSelectedDate(pageIndex, dayIndex);

        // Bold text marks the active filter: recommended when filterMode is 0, region otherwise.
        if (filterMode == 0) {
            recommendCountText.setTypeface(null, Typeface.BOLD);
            recommendText.setTypeface(null, Typeface.BOLD);
            regionText.setTypeface(null, Typeface.NORMAL);
            regionCountText.setTypeface(null, Typeface.NORMAL);
        } else {
            recommendCountText.setTypeface(null, Typeface.NORMAL);
            recommendText.setTypeface(null, Typeface.NORMAL);
            regionText.setTypeface(null, Typeface.BOLD);
            regionCountText.setTypeface(null, Typeface.BOLD);
        }

        recommendCountText.setText(String.valueOf(cinemaCount));
        regionCountText.setText(String.valueOf(totalCinemaCount));

        // A saved format index restores its label only when the types list still holds that index;
        // with no types yet, a lone "all" item keeps the dialog from being empty.
        if (formatIndex > 0) {
            if (movieTypes.size() > formatIndex) {
                movieFormatText.setText(movieTypes.get(formatIndex).getTypeName());
                movieTypeAdapter.setSelectedPosition(formatIndex);
            }
        } else if (movieTypes.size() == 0) {
            MovieTypeItem movieTypeItem = new MovieTypeItem();
            movieTypeItem.setTypeName(getString(R.string.all));
            movieTypes.add(movieTypeItem);
        }
        movieTypeAdapter.notifyDataSetChanged();

        // Restores the list state without a request: cinemas present hide the empty view; an empty
        // list shows the empty view if it was showing before pausing, otherwise the calendar is
        // hidden but keeps its space.
        if (!cinemaAdapter.isEmpty()) {
            cinemaAdapter.removeHeaderView(emptyView);
            if (calendarView.getVisibility() != View.VISIBLE) {
                calendarView.setVisibility(View.VISIBLE);
            }
        } else {
            if (isMultiCinema) {
                cinemaAdapter.addHeaderView(emptyView);
            } else {
                calendarView.setVisibility(View.INVISIBLE);
            }
        }

        // The location icon and the adapter's location flag are enabled only when both latitude
        // and longitude are present.
        updateLocationIcon(TextUtils.isEmpty(AppConfig.getLatitude()) || TextUtils.isEmpty(AppConfig.getLongitude()) ? false : true);

        // Only a reset state triggers a fetch; otherwise the cinemas kept in the fields are shown
        // as they were.
        if (languageChanged || elapsedTime > 5L) {
            loadSessions(movie.getMoviesId(), dates.get(pageIndex * 7 + dayIndex), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relabels the visible week on every resume so the "today" marker follows the current
        // date.
        updateDayLabels(pageIndex); // reload tabs label only
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        topBarTitle.setText(movie.getName());
        topBarRightButton.setVisibility(View.VISIBLE);
        ImageViewCompat.setImageTintList(topBarRightButton, null);
        topBarRightButton.setOnClickListener(this);
    }

    @Override
    public void onSessionSelected(CinemaItem cinemaItem, MoviesItem movieItem, CodeSessionItem item) {
        // A session without cinema and movie is treated as a link item: it opens its service link
        // as a url banner, and does nothing when the link is empty.
        if (cinemaItem == null && movieItem == null && item != null) {
            if (!TextUtils.isEmpty(item.getServiceLink())) {
                TopBannerItem topBannerItem = new TopBannerItem();
                topBannerItem.setUrl(item.getServiceLink());
                topBannerItem.setType("url");
                openBanner(topBannerItem);
            }
            return;
        }

        if (item != null) {
            // An empty user id means no signed-in user, so HostActivity is launched through the
            // main activity's login launcher with ext_mode_param 1 instead of booking.
            if (UserSession.getUserAccount().getUserId().equals("")) {
                //need login
                Intent intent = new Intent(requireActivity(), HostActivity.class);
                intent.putExtra("ext_mode_param", 1);
                ((MainActivity) requireActivity()).launchLogin(intent);
            } else {
                // The recent-cinema record keyed by the user's email is written on a background
                // thread and navigation does not wait for it.
                AsyncTask.execute(() -> CacheDB.getInstance(MyApplication.getInstance()).getSessionCacheDao().insert(RecentCinemaEntity.fromCinema(UserSession.getUserAccount().getEmail(), cinemaItem)));
                // The seat map gets the date from dateLocation parsed as yyyy-MM-dd, which is the
                // server's date rather than the picked index in dates.
                navigate(BookingByMovieDetailDirections.actionToSeatMap(item, cinemaItem, movieItem, AppUtils.parseDate(dateLocation.getDate(), "yyyy-MM-dd")));
            }
        } else {
            // A tap on a cinema row itself, with no session, toggles that row between expanded and
            // collapsed.
            if (cinemaItem != null) {
                cinemaItem.setExpand(!cinemaItem.isExpand());
                cinemaAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The calendar is always one header, so more than one header means the empty view was
        // attached.
        isMultiCinema = cinemaAdapter.getHeaderCount() > 1;
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh while a load is running is dropped; otherwise the current day is
        // reloaded with needRefresh true.
        if (isLoading()) {
            return;
        }
        loadSessions(movie.getMoviesId(), dates.get(pageIndex * 7 + dayIndex), true);
    }

    @Override
    public void onDateSelected(int pageIndex, int dayIndex) {
        showSelectedDate(pageIndex, dayIndex);
        this.dayIndex = dayIndex;
        this.pageIndex = pageIndex;
        loadSessions(movie.getMoviesId(), dates.get(pageIndex * 7 + dayIndex), false);
    }

    /**
     * Click handling for the views of this screen.
     *
     * @param view - View
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;

            case R.id.btn_top_bar_right:
                // The location button only requests a location when latitude or longitude is
                // missing; with a location set, the tap does nothing.
                if (TextUtils.isEmpty(AppConfig.getLatitude()) || TextUtils.isEmpty(AppConfig.getLongitude())) {
                    //need update location
                    LoginLauncher.requestLocation((MainActivity) getActivity());
                }
                break;

            case R.id.lin_movie_format:
                showFormatDialog(formatIndex);
                break;

            case R.id.lin_region:
                // The region screen opens only when the current date has at least one location
                // group to choose from.
                if (dateLocation != null && dateLocation.getLocationCinemas().size() > 0) {
                    navigate(BookingByMovieDetailDirections.actionToSelectRegion(dateLocation.getLocationCinemas()));
                }
                break;

            case R.id.lin_recommend:
                // Returning to the recommended list clears region and format and reloads
                // unfiltered; tapping it while already recommended does nothing.
                if (filterMode != 0) {
                    filterMode = 0;
                    selectedRegion = -1;
                    formatIndex = 0;
                    loadCinemas(filterMode, dateLocation, selectedRegion, "", recentCinemas);
                }
                break;

            case R.id.btn_reload:
                // Looks up the release date among the 30 dates; for example index 9 becomes page 9
                // / 7 = 1 and day 9 % 7 = 2, after which the pager, selection and sessions follow
                // that day.
                if (!movie.getReleaseDate().isEmpty() && dates.size() > 0) {
                    int movieDatePending = -1;
                    for (int i = 0; i < dates.size(); i++) {
                        if (AppUtils.formatDate(dates.get(i), "yyyyMMdd").equalsIgnoreCase(movie.getReleaseDate())) {
                            movieDatePending = i;
                            break;
                        }
                    }

                    if (movieDatePending != -1) {
                        pageIndex = movieDatePending / 7;
                        dayIndex = movieDatePending % 7;
                        showSelectedDate(pageIndex, dayIndex);
                        dateAdapter.setSelectedPosition((pageIndex * 7 + dayIndex));
                        datePager.setCurrentItem(pageIndex, true);
                        dateAdapter.notifyDataSetChanged();
                        loadSessions(movie.getMoviesId(), dates.get(pageIndex * 7 + dayIndex), false);
                    }
                }
                break;

            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * The filtered result arrives later through the observer as a -1000 reply, not as a return
     * value.
     */
    public final void loadCinemas(int filterMode, DateLocationCinemaItem dateLocationValue, int groupIndex, String format, ArrayList<RecentCinemaEntity> entities) {
        viewModel.loadFilteredCinemas(filterMode, dateLocationValue, groupIndex, format, entities);
    }

    /**
     * A page is relabelled only when dates reaches its start plus the number of header cells; with
     * seven cells, page 1 starts at 7 and needs at least 14 dates.
     */
    public final void updateDayLabels(int pageIndex) {
        int startPos = pageIndex * 7;
        if (dates != null && dates.size() >= startPos + dateHeader.getChildCount()) { // current page is full of day
            for (int i = 0; i < dateHeader.getChildCount(); i++) {
                AutoResizeTextView header = (AutoResizeTextView) dateHeader.getChildAt(i);
                // Every cell is reset to grey first so a cell that was "today" on another page
                // does not keep the highlight.
                header.setTextColor(getResources().getColor(R.color.grey_847363));
                if (DateUtils.isToday(dates.get(startPos + i).getTime())) {
                    header.setText(getString(R.string.today));
                    header.setTextColor(getResources().getColor(R.color.ColorPrimary));
                } else {
                    String day = AppUtils.formatDate(dates.get(startPos + i), "EEE");
                    // In English only the first letter of the weekday is kept, so "Mon" becomes
                    // "M".
                    if (UserSession.getLanguage().equalsIgnoreCase("en")) {
                        day = day.substring(0, 1);
                    }
                    ((TextView) dateHeader.getChildAt(i)).setText(day);
                }
            }
        }
    }

    /**
     * The progress indicator is shown before the request and is hidden by the -1000 success or the
     * api key 5 error branch.
     */
    public final void loadSessions(String movieKey, Date date, boolean needRefresh) {
        showProgress();
        viewModel.loadCinemas(movieKey, date, needRefresh);
    }

    /**
     * Dispatches on status and api key: loading 5 shows the loading state, success 5 carries
     * date/location data, success -1000 carries cinemas and types, and error 5 reports a failed
     * load.
     */
    private void onSessionStateChanged(Resource nh) {
        setupToolbar();
        switch (nh.getStatus()) {
            case LOADING:
                int loadingType = nh.getApiKey();
                switch (loadingType) {
                    case 5:
                        showLoading();
                        break;
                    default:
                        break;
                }
                break;
            case SUCCESS:
                int successType = nh.getApiKey();
                switch (successType) {
                    case -1000:
                        // cinema list and movie types
                        hideProgress(); // hide progress

                        // The reply map holds the cinema list under "key_cinemas" and a map whose
                        // keys are the format names under "key_movie_types".
                        HashMap<String, Object> respMap = (HashMap<String, Object>) nh.getData();
                        ArrayList<CinemaItem> data = (ArrayList<CinemaItem>) respMap.get("key_cinemas");
                        HashMap<String, Object> types = (HashMap<String, Object>) respMap.get("key_movie_types");
                        regionCountText.setText(String.valueOf(totalCinemaCount));

                        // reset movie types
                        if (formatIndex == 0 && types != null) {
                            if (movieTypes == null) {
                                movieTypes = new ArrayList<>();
                            } else {
                                movieTypes.clear();
                            }
                            MovieTypeItem movieTypeItem = new MovieTypeItem();
                            movieTypeItem.setTypeName(getString(R.string.all));
                            movieTypes.add(movieTypeItem);
                            for (Map.Entry<String, Object> type : types.entrySet()) {
                                MovieTypeItem item = new MovieTypeItem();
                                item.setTypeName(type.getKey());
                                movieTypes.add(item);
                            }
                            movieTypeAdapter.setSelectedPosition(formatIndex);
                            movieTypeAdapter.notifyDataSetChanged();
                            movieFormatText.setText(movieTypes.get(formatIndex).getTypeName());
                        }

                        if (filterMode == 0) {
                            recommendCountText.setTypeface(null, Typeface.BOLD);
                            recommendText.setTypeface(null, Typeface.BOLD);
                            regionText.setTypeface(null, Typeface.NORMAL);
                            regionCountText.setTypeface(null, Typeface.NORMAL);
                            // The recommended count is taken only from unfiltered recommended
                            // results, so a format-filtered reply does not change it.
                            if (data != null && formatIndex == 0) {
                                cinemaCount = data.size();
                                recommendCountText.setText(String.valueOf(cinemaCount));
                            }
                        } else {
                            recommendCountText.setTypeface(null, Typeface.NORMAL);
                            recommendText.setTypeface(null, Typeface.NORMAL);
                            regionText.setTypeface(null, Typeface.BOLD);
                            regionCountText.setTypeface(null, Typeface.BOLD);
                        }

                        if (data != null) {
                            cinemas.clear();
                            cinemas.addAll(data);
                            if (cinemas.size() > 0) {
                                // The first cinema opens expanded so its sessions are visible
                                // without a tap.
                                cinemas.get(0).setExpand(true); // first item is always expanded
                            }

                            cinemaAdapter.notifyDataSetChanged();
                        }

                        // Check show time contain session on pick date
                        String currentDate = dateLocation.getDate();
                        if (!TextUtils.isEmpty(currentDate) && !currentDate.equalsIgnoreCase(AppUtils.formatDate(dates.get(pageIndex * 7 + dayIndex), "yyyy-MM-dd"))) {
                            for (int i = 0; i < dates.size(); i++) {
                                if (currentDate.equalsIgnoreCase(AppUtils.formatDate(dates.get(i), "yyyy-MM-dd"))) {
                                    pageIndex = i / 7;
                                    dayIndex = i % 7;
                                    showSelectedDate(pageIndex, dayIndex);
                                    dateAdapter.setSelectedPosition(i);
                                    dateAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }

                        //check if need show empty view
                        if (!cinemaAdapter.isEmpty()) {
                            cinemaAdapter.removeHeaderView(emptyView);
                        } else {
                            cinemaAdapter.addHeaderView(emptyView);
                        }
                        if (calendarView.getVisibility() != View.VISIBLE) {
                            calendarView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 5:
                        // date and location data
                        HashMap<String, Object> homeListMap = (HashMap<String, Object>) nh.getData();
                        // Only the first date/location group is used; a missing or empty list
                        // resets dateLocation to an empty item.
                        ArrayList<DateLocationCinemaItem> dateLocationList = (ArrayList<DateLocationCinemaItem>) homeListMap.get("key_date_location_cinema");
                        ArrayList<RecentCinemaEntity> recentCinemaEntities = (ArrayList<RecentCinemaEntity>) homeListMap.get("key_recent_cinema_entity");
                        // Recent cinemas are replaced only when the reply includes them, so a
                        // reply without them keeps the earlier list for recommendations.
                        if (recentCinemaEntities != null) {
                            recentCinemas = recentCinemaEntities; // update recent cinemas
                        }

                        if (dateLocationList != null && dateLocationList.size() > 0) {
                            dateLocation = dateLocationList.get(0);
                        } else {
                            dateLocation = new DateLocationCinemaItem(); // reset date location
                        }

                        // count the cinemas of all locations
                        totalCinemaCount = 0;
                        for (int i = 0; i < dateLocation.getLocationCinemas().size(); i++) {
                            totalCinemaCount += ((LocationCinema) dateLocation.getLocationCinemas().get(i)).getCinemaItems().size();
                        }

                        // Every new date resets region, format and filter mode, then asks for the
                        // unfiltered recommended list.
                        selectedRegion = -1;
                        formatIndex = 0;
                        filterMode = 0;
                        loadCinemas(filterMode, dateLocation, -1, "", recentCinemas);
                        break;
                    default:
                        break;
                }
                break;
            case ERROR:
                int errorType = nh.getApiKey();
                switch (errorType) {
                    case 5:
                        // A failed date load still hides progress, keeps the strip on the server's
                        // date when it differs, and shows the error code's message or a generic
                        // message.
                        hideProgress();
                        // Check show time contain session on pick date
                        String currentDate = dateLocation.getDate();
                        if (!TextUtils.isEmpty(currentDate) && !currentDate.equalsIgnoreCase(AppUtils.formatDate(dates.get(pageIndex * 7 + dayIndex), "yyyy-MM-dd"))) {
                            for (int i = 0; i < dates.size(); i++) {
                                if (currentDate.equalsIgnoreCase(AppUtils.formatDate(dates.get(i), "yyyy-MM-dd"))) {
                                    dayIndex = i % 7;
                                    pageIndex = i / 7;
                                    showSelectedDate(pageIndex, dayIndex);
                                    dateAdapter.setSelectedPosition(i);
                                    dateAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }

                        AppUtils.showShortToast(nh.getErrorCode() != null ? nh.getErrorCode().getMessage() : getString(R.string.error_message));
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public final void showFormatDialog(int checkedItem) {
        // The format adapter supplies the dialog rows and checkedItem preselects the current
        // format; choosing a row goes to onFormatSelected.
        formatDialog = new MaterialAlertDialogBuilder(requireActivity(), R.style.Cgv_ThemeOverlay_MaterialDesignAlertDialog).setTitle("")
                .setSingleChoiceItems(movieTypeAdapter, checkedItem, (dialogInterface, which) -> onFormatSelected(dialogInterface, which)).create();
        formatDialog.show();
    }

    private void onFormatSelected(DialogInterface dialogInterface, int which) {
        // Choosing the current format only closes the dialog; a new choice reloads with the active
        // filter and region, sending an empty format for the "all" item.
        if (formatIndex != which) {
            formatIndex = which;
            movieTypeAdapter.setSelectedPosition(formatIndex);
            movieFormatText.setText(movieTypes.get(which).getTypeName());

            loadCinemas(filterMode, dateLocation, selectedRegion, formatIndex == 0 ? "" : movieTypes.get(which).getTypeName(), recentCinemas);
        }
        formatDialog.dismiss();
    }

    /**
     * Handles the region chosen on the region screen.
     */
    private void onSelectedRegionResult(String requestKey, Bundle bundle) {
        // A missing value yields -1, which loadCinemas receives as the group index.
        selectedRegion = bundle.getInt("SELECTED_REGION", -1);
        selectRegion(selectedRegion);
    }

    /**
     * Shows the cinemas of the given region.
     *
     * @param groupIndex - selected index
     */
    public void selectRegion(int groupIndex) {
        // Choosing a region switches to region mode and clears the format, so the result shows
        // every format of that region.
        filterMode = 1;
        formatIndex = 0;
        loadCinemas(filterMode, dateLocation, groupIndex, "", recentCinemas);
    }

    public final void showSelectedDate(int pageIndex, int dayIndex) {
        // The bound check keeps an out-of-range index from reaching dates; Vietnamese uses the
        // full month name and other languages the short month before the day.
        if (dates != null && dates.size() > pageIndex * 7 + dayIndex) {
            if (UserSession.getLanguage().equalsIgnoreCase("vi")) {
                selectedDateText.setText(AppUtils.formatDate(dates.get(pageIndex * 7 + dayIndex), "EEEE dd MMMM, yyyy"));
            } else {
                selectedDateText.setText(AppUtils.formatDate(dates.get(pageIndex * 7 + dayIndex), "EEEE MMM dd, yyyy"));
            }
        }
    }

    public void updateLocationIcon(boolean hasLocation) {
        // Switches between the enabled and disabled location icon and redraws the list so cinema
        // rows follow the same flag.
        topBarRightButton.setImageResource(hasLocation ? R.drawable.ic_location : R.drawable.ic_location_disable);
        cinemaAdapter.setLocationEnabled(hasLocation);
        cinemaAdapter.notifyDataSetChanged();
    }
}
