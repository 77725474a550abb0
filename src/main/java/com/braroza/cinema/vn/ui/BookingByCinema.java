/*
 * Shows the cinemas from ServerApi.loadCinemaLocations in two forms: an expandable list grouped by
 * LocationCinema, and a flat list of every CinemaItem built into the list's header. loadCinemas
 * starts a LoadCinemasTask, which parses the JSON off the main thread and sorts each group by the
 * distance of its first cinema. The task sends the result to handleMessage as message 0.
 * handleMessage refills the shared locations list, refreshes the adapter, and rebuilds the header
 * list on an AsyncTask thread, posting the view work back through handler. goToCinemaDetail
 * decides which navigation action a tapped cinema opens and which title and analytics screen name
 * are used.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppConfig;
import app.util.AppDirections;
import app.util.AppUtils;
import app.util.Analytics;
import app.util.BaseFragment;
import app.ServerApi;
import app.util.CinemaLocationAdapter;
import app.util.LoginLauncher;
import app.util.ArgsReader;
import app.util.UserSession;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.LocationCinema;
import com.braroza.cinema.vn.entity.ResponseData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A tap on a cinema, in either the grouped list or the header list, goes to
 * AppDirections.cinemaDetail when goToCinemaDetail is true and to
 * CinemaDetailRouter.createActionToDetail when it is false.
 */
public class BookingByCinema extends BaseFragment {

    public ExpandableListView cinemaList;
    public View footerFrame;
    /**
     * Set from the footer's visibility in onPause and applied again in onViewCreated, so the
     * scroll-to-top footer keeps its state when the view is rebuilt.
     */
    public boolean footerShown;

    /**
     * Group data behind the expandable list. handleMessage clears and refills it in place,
     * setLocationMode re-sorts it, and updateAllList flattens it for the header.
     */
    public ArrayList<LocationCinema> locations = new ArrayList<LocationCinema>();
    public CinemaLocationAdapter adapter;
    /**
     * Read from the arguments in onCreate and changed later only through setCinemaDetailMode. It
     * picks the navigation target, the title and the tracked screen name.
     */
    public boolean goToCinemaDetail;

    public ViewGroup cinemaContainer;
    public TextView recommendText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the flag keeps its default of false, so taps use
            // CinemaDetailRouter.
            goToCinemaDetail = ArgsReader.fromBundle(getArguments()).isGoToCinemaDetail();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.booking_by_cinema, null);
        cinemaList = (ExpandableListView) contentView.findViewById(R.id.exp_lv);
        cinemaList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Nothing happens when the adapter has no child at the tapped position. The
                // listener always returns false whether or not it navigates.
                if (adapter.getChild(groupPosition, childPosition) != null) {
                    if (goToCinemaDetail) {
                        navigate(AppDirections.cinemaDetail(adapter.getChild(groupPosition, childPosition)));
                    } else {
                        navigate(CinemaDetailRouter.createActionToDetail(adapter.getChild(groupPosition, childPosition)));
                    }
                }
                return false;
            }
        });

        View headerView = View.inflate(getActivity(), R.layout.booking_by_cinema_lv_header, null);
        View footerView = View.inflate(getActivity(), R.layout.home_list_footer, null);
        recommendText = (TextView) headerView.findViewById(R.id.recommend);
        cinemaContainer = (ViewGroup) headerView.findViewById(R.id.lin_cinema);

        footerView.findViewById(R.id.btn_scroll_top).setOnClickListener(this);

        // The header is added as not selectable, so the list itself ignores taps on it; the cinema
        // rows inside it get their own click listeners in renderCinemaItems.
        cinemaList.addHeaderView(headerView, null, false);
        cinemaList.addFooterView(footerView);

        footerFrame = footerView.findViewById(R.id.fra_footer);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before setLocationMode runs on the next line, because that method
        // calls adapter.setShowDistance and notifyDataSetChanged.
        adapter = new CinemaLocationAdapter(getActivity(), locations);
        cinemaList.setAdapter(adapter);
        // Location mode is on only when both the stored latitude and the stored longitude are
        // non-empty; if either one is empty, distances are hidden.
        setLocationMode(!TextUtils.isEmpty(AppConfig.getLatitude()) && !TextUtils.isEmpty(AppConfig.getLongitude()));
        // The footer visibility recorded in onPause is restored here, before any reload can
        // change it.
        footerFrame.setVisibility(footerShown ? View.VISIBLE : View.GONE);
        // The reload is skipped only when all three hold: the session user equals loadedUserId,
        // elapsedMinutes is at most 30, and locations already has entries. For example, 30 minutes
        // keeps the existing list, while 31 minutes or an empty list calls loadCinemas(false).
        if (UserSession.getUserId().equals(loadedUserId) && elapsedMinutes <= 30 && locations.size() != 0) {
            return;
        }
        loadCinemas(false);
    }

    /**
     * Rebuilds the header's flat cinema list from scratch. It returns early if the fragment is not
     * attached to an activity. A null list is treated as empty, which leaves the container with no
     * rows.
     */
    public final void renderCinemaItems(ArrayList<CinemaItem> cinemas, boolean isShowDistance) {

        if (getActivity() == null)
            return;

        // Old rows are removed first, so calling this again replaces the list instead of adding to
        // it.
        cinemaContainer.removeAllViews();

        ArrayList<CinemaItem> displayItems = cinemas != null ? cinemas : new ArrayList<CinemaItem>();

        for (int i = 0; i < displayItems.size(); i++) {
            final CinemaItem cinemaItem = displayItems.get(i);
            View cinemaItemView = View.inflate(getActivity(), R.layout.cinema_simple_item, null);
            TextView cinemaName = (TextView) cinemaItemView.findViewById(R.id.cinema_name);
            ImageView cinemaNew = (ImageView) cinemaItemView.findViewById(R.id.ic_cinema_new);
            ImageView cinemaPreferRecent = (ImageView) cinemaItemView.findViewById(R.id.ic_prefer_recent);
            TextView cinemaDistance = (TextView) cinemaItemView.findViewById(R.id.distance);
            View cinemaArrow = cinemaItemView.findViewById(R.id.arrow);

            cinemaArrow.setVisibility(View.GONE);
            cinemaName.setText(cinemaItem.getName());
            Spannable spannableName = new SpannableString(cinemaItem.getName());
            try {
                // The first three characters of the name are coloured. For a name shorter than
                // three characters, setSpan throws, the exception is swallowed, and the name is
                // shown with no colour.
                spannableName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ColorPrimary)), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception ignored) {
            }
            cinemaName.setText(spannableName);
            // A preference value of 1 or 2 replaces the distance with an icon: 2 shows the
            // favourite icon and 1 shows the recent icon. Any other value falls through to the
            // distance branch.
            if (cinemaItem.getCinemaPreferRecent() == 1
                    || cinemaItem.getCinemaPreferRecent() == 2) {
                cinemaDistance.setVisibility(View.GONE);
                cinemaPreferRecent.setVisibility(View.VISIBLE);
                cinemaPreferRecent.setImageResource(cinemaItem.getCinemaPreferRecent() == 2 ? R.drawable.ic_favorite
                        : R.drawable.ic_recent);
            } else {
                if (isShowDistance) {
                    // Gives the formatted distance from the stored user coordinates to this
                    // cinema.
                    cinemaDistance.setText(AppUtils.formatDistance(AppConfig.getLatitude(), AppConfig.getLongitude(), cinemaItem.getLatitude(), cinemaItem.getLongitude(),
                                    true));
                    cinemaDistance.setVisibility(View.VISIBLE);
                } else {
                    cinemaDistance.setVisibility(View.GONE);
                }
            }

            // The "new" badge depends only on isNew and is shown in both the preference and
            // distance cases.
            if (cinemaItem.isNew()) {
                cinemaNew.setVisibility(View.VISIBLE);
            } else {
                cinemaNew.setVisibility(View.GONE);
            }

            cinemaItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCinemaItemClick(cinemaItem, v);
                }
            });
            // Show the separator on every item except the last
            if (i < displayItems.size() - 1) {
                cinemaItemView.findViewById(R.id.separate_line).setVisibility(View.VISIBLE);
            }
            cinemaContainer.addView(cinemaItemView);
        }

    }

    /**
     * Uses the same routing rule as the expandable list's child clicks, so both lists open the
     * same destination.
     */
    private void onCinemaItemClick(CinemaItem item, View v) {
        if (goToCinemaDetail) {
            navigate(AppDirections.cinemaDetail(item));
        } else {
            navigate(CinemaDetailRouter.createActionToDetail(item));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scroll_top:
                // Position 0 is the header view, so this scrolls back to the header list.
                cinemaList.smoothScrollToPosition(0);
                break;
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.btn_top_bar_right:
                // if no location, check location
                if (TextUtils.isEmpty(AppConfig.getLatitude()) || TextUtils.isEmpty(AppConfig.getLongitude())) {
                    // Happens only when a coordinate is missing; with a location already stored,
                    // tapping the button does nothing. It relies on the host activity being a
                    // MainActivity.
                    LoginLauncher.launch((MainActivity) getActivity());
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Shows the scroll-to-top footer only when the child view found at the index returned by
     * getLastVisiblePosition exists and its bottom lies below the list's height. Otherwise,
     * including when no such child exists, the footer is hidden.
     */
    private void updateScrollTopButton() {
        // update footer scroll top
        int lastVisPos = cinemaList.getLastVisiblePosition();
        if (cinemaList.getChildAt(lastVisPos) != null && cinemaList.getChildAt(lastVisPos).getBottom() > cinemaList.getHeight()) {
            footerFrame.setVisibility(View.VISIBLE);
        } else {
            footerFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on an AsyncTask thread and receives the raw list from the response. It flattens every
     * location's cinemas into one list ordered by CinemaItem.sortWithRecent, and only the
     * rendering is posted through handler.
     */
    private void updateNearbyList(ArrayList resultCinemaList, final boolean isShowDistance) {
        ArrayList<CinemaItem> allCinemas = new ArrayList<CinemaItem>();
        for (LocationCinema location : (ArrayList<LocationCinema>) resultCinemaList) {
            allCinemas.addAll(location.getCinemaItems());
        }
        final ArrayList<CinemaItem> sortedAll = CinemaItem.sortWithRecent(allCinemas);

        // update UI
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only this posted runnable touches views; everything before it is list work that
                // can run off the main thread.
                applyNearbyList(sortedAll, isShowDistance);
            }
        });
    }

    /**
     * Exists only to hand the sorted nearby result to renderCinemaItems.
     */
    private void applyNearbyList(ArrayList<CinemaItem> result, boolean isShowDistance) {
        renderCinemaItems(result, isShowDistance);
    }

    /**
     * Same flattening as updateNearbyList, but it reads the fragment's current locations list.
     * setLocationMode uses it so the header matches the freshly sorted groups.
     */
    private void updateAllList(final boolean isShowDistance) {
        ArrayList<CinemaItem> allCinemaItems = new ArrayList<CinemaItem>();
        for (LocationCinema location : locations) {
            allCinemaItems.addAll(location.getCinemaItems());
        }
        final ArrayList<CinemaItem> sortedAll = CinemaItem.sortWithRecent(allCinemaItems);

        // update UI
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyAllList(sortedAll, isShowDistance);
            }
        });
    }

    /**
     * Exists only to hand the sorted full list to renderCinemaItems.
     */
    private void applyAllList(ArrayList<CinemaItem> result, boolean isShowDistance) {
        renderCinemaItems(result, isShowDistance);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh during a load is ignored; otherwise it reloads with true passed to
        // loadCinemas.
        if (!isLoading()) {
            loadCinemas(true);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 0 comes only from LoadCinemasTask.onPostExecute, with the task's ResponseData as
        // obj.
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    ResponseData result = (ResponseData) msg.obj;
                    // After doInBackground, null data means either the request gave no data or
                    // parsing failed; in both cases the error message is shown as a toast.
                    if (result.getData() != null) {
                        final boolean isShowDistance = !TextUtils.isEmpty(AppConfig.getLatitude()) && !TextUtils.isEmpty(AppConfig.getLongitude());
                        final ArrayList cinemas = (ArrayList) result.getData();

                        // The header list is built from the response object itself, not from
                        // locations, so the background work does not depend on the clear and
                        // refill that follow.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                updateNearbyList(cinemas, isShowDistance);
                            }
                        });

                        // The list is refilled in place and then notifyDataSetChanged is called,
                        // so the expandable list shows the new groups already sorted by the task.
                        locations.clear();
                        locations.addAll((Collection<? extends LocationCinema>) result.getData());
                        adapter.setShowDistance(isShowDistance);
                        adapter.notifyDataSetChanged();

                        // The footer check is delayed 100 ms so it runs after the list has had a
                        // chance to lay out the new rows it measures.
                        cinemaList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateScrollTopButton();
                            }
                        }, 100);
                    } else {
                        AppUtils.showShortToast(result.getErrorMessage());
                    }
                }

                // Loading is hidden for every message 0, including one whose obj is null.
                hideLoading();
                break;
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * The boolean is passed to LoadCinemasTask as withLocation and then to
     * ServerApi.loadCinemaLocations.
     */
    public final void loadCinemas(boolean silent) {
        showLoading();
        // A running task is cancelled before the new one starts, so only the latest task is stored
        // in loadTask.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadCinemasTask(silent);
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of waiting behind other
        // AsyncTasks on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public LoadCinemasTask loadTask;

    /**
     * Does the network call and JSON parsing in doInBackground, then hands the same ResponseData
     * to handler in onPostExecute.
     */
    public class LoadCinemasTask extends AsyncTask<Void, Void, Void> {
        public ResponseData responseData;
        public boolean withLocation;

        public LoadCinemasTask(boolean location) {
            this.withLocation = location;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Before the replacement below, the data is expected to be a JSON string whose "data"
            // member is an array of location objects.
            responseData = ServerApi.loadCinemaLocations(withLocation);
            if (responseData.getData() != null) {
                try {
                    // The response string is replaced by a sorted list of LocationCinema. If
                    // parsing throws, the data is cleared.
                    JSONArray locationListJson = new JSONObject((String) responseData.getData()).getJSONArray("data");
                    ArrayList<LocationCinema> processedList = new ArrayList<LocationCinema>();

                    for (int i = 0; i < locationListJson.length(); i++) {
                        LocationCinema location = new LocationCinema(locationListJson.getJSONObject(i));
                        // Each location's own cinemas are sorted by CinemaItem's natural ordering
                        // before the groups are sorted, so item 0 is the one used for the group
                        // comparison.
                        Collections.sort(location.getCinemaItems());
                        processedList.add(location);
                    }
                    Collections.sort(processedList, new Comparator<LocationCinema>() {
                        @Override
                        public int compare(LocationCinema loc1, LocationCinema loc2) {
                            Float distance1 = 0F;
                            Float distance2 = 0F;
                            // Groups are compared by the distance of their first cinemas. If
                            // either group has no cinemas, both distances stay at 0 and the pair
                            // counts as equal.
                            if (loc1.getCinemaItems().size() > 0 && loc2.getCinemaItems().size() > 0) {
                                CinemaItem cinema1 = (CinemaItem) loc1.getCinemaItems().get(0);
                                CinemaItem cinema2 = (CinemaItem) loc2.getCinemaItems().get(0);
                                distance1 = AppUtils.distanceInMeters(cinema1.getLatitude(), cinema1.getLongitude(), AppConfig.getLatitude(), AppConfig.getLongitude());
                                distance2 = AppUtils.distanceInMeters(cinema2.getLatitude(), cinema2.getLongitude(), AppConfig.getLatitude(), AppConfig.getLongitude());
                            }
                            // A distance of -1 places that group after any group with a known
                            // distance. For example, -1 against 500 returns 1, so loc1 sorts
                            // later; -1 against -1 returns 0.
                            if (distance1 == -1) {
                                return distance2 >= 0 ? 1 : 0;
                            } else if (distance2 == -1) {
                                return distance1 >= 0 ? -1 : 0;
                            } else {
                                return distance1.compareTo(distance2);
                            }
                        }
                    });

                    responseData.setData(processedList);
                } catch (Exception e) {
                    responseData.setData(null);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // If the task was cancelled, no message is sent, and any message 0 still queued on
            // handler is removed so it cannot be handled.
            Message msg = handler.obtainMessage(0);
            msg.obj = responseData;
            if (!isCancelled()) {
                handler.sendMessage(msg);
            } else {
                handler.removeMessages(0);
            }
        }
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        // The title follows goToCinemaDetail. setCinemaDetailMode uses the same choice when the
        // mode changes.
        if (goToCinemaDetail) {
            titleView.setText(getString(R.string.cgv_cinemas));
        } else {
            titleView.setText(getString(R.string.select_cinema));
        }
        // The button starts with the disabled-location icon and no tint; setLocationMode switches
        // it to the location icon once coordinates exist.
        rightButton.setImageResource(R.drawable.ic_location_disable);
        ImageViewCompat.setImageTintList(rightButton, null);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
    }

    /**
     * Does nothing when the mode is unchanged or the fragment has no arguments; in the second case
     * the field is not updated either. Otherwise it writes the new value into the arguments
     * bundle, then updates the field and the title.
     */
    public void setCinemaDetailMode(boolean isCinemaDetailMode) {
        if (goToCinemaDetail != isCinemaDetailMode) {
            Bundle arg = getArguments();
            if (arg != null) {
                arg.putBoolean("is_go_to_cinema_detail", isCinemaDetailMode);
                goToCinemaDetail = isCinemaDetailMode;

                if (goToCinemaDetail) {
                    titleView.setText(getString(R.string.cgv_cinemas));
                } else {
                    titleView.setText(getString(R.string.select_cinema));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name tracked on each resume follows the current mode.
        String trackerName = goToCinemaDetail ? "Select_Cinema_Info" : "BookingByTheater";
        Analytics.trackScreen(requireActivity(), trackerName);
    }

    /**
     * With location mode on, it sorts each group's cinemas and then the groups by the distance of
     * their first cinema, using the same rule as LoadCinemasTask. With it off, the current order
     * is kept and only the distances are hidden.
     */
    public void setLocationMode(boolean isLocationMode) {
        if (isLocationMode) {
            rightButton.setImageResource(R.drawable.ic_location);
            adapter.setShowDistance(true);
            //sort by range
            for (int i = 0; i < locations.size(); i++) {
                Collections.sort(locations.get(i).getCinemaItems());
            }
            Collections.sort(locations, new Comparator<LocationCinema>() {
                @Override
                public int compare(LocationCinema loc1, LocationCinema loc2) {
                    Float distance1 = 0F;
                    Float distance2 = 0F;
                    if (loc1.getCinemaItems().size() > 0 && loc2.getCinemaItems().size() > 0) {
                        CinemaItem cinema1 = (CinemaItem) loc1.getCinemaItems().get(0);
                        CinemaItem cinema2 = (CinemaItem) loc2.getCinemaItems().get(0);
                        distance1 = AppUtils.distanceInMeters(cinema1.getLatitude(), cinema1.getLongitude(), AppConfig.getLatitude(), AppConfig.getLongitude());
                        distance2 = AppUtils.distanceInMeters(cinema2.getLatitude(), cinema2.getLongitude(), AppConfig.getLatitude(), AppConfig.getLongitude());
                    }
                    if (distance1 == -1) {
                        return distance2 >= 0 ? 1 : 0;
                    } else if (distance2 == -1) {
                        return distance1 >= 0 ? -1 : 0;
                    } else {
                        return distance1.compareTo(distance2);
                    }
                }
            });
        } else {
            rightButton.setImageResource(R.drawable.ic_location_disable);
            adapter.setShowDistance(false);
        }
        // The adapter is notified in both branches, so the distance flag and any new order appear
        // at once.
        adapter.notifyDataSetChanged();

        // update cinema list
        final boolean isShowDistance = isLocationMode;
        // The header list is then rebuilt on an AsyncTask thread from the just-sorted locations,
        // using the same distance setting.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                updateAllList(isShowDistance);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The recorded value is applied to footerFrame on the next onViewCreated.
        footerShown = footerFrame.getVisibility() == View.VISIBLE;
    }


}
