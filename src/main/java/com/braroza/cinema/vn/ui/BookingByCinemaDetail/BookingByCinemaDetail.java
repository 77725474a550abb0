/*
 * Shows one cinema's sessions for a chosen day, lets the user filter them by session type, and
 * opens the seat map, cinema info or movie info. onActivityCreated builds a 30-day date list paged
 * in weeks of 7, puts the date pager in a header view of the movie list, and starts a load only
 * when the language changed or more than 5 minutes elapsed. loadSessions runs a LoadSessionsTask
 * whose result comes back as message 1. handleMessage then keeps the first day's data, rebuilds
 * the type filter through applyMovieData and buildMovieTypes, and moves the date selection if the
 * server answered for another day. Dates are always addressed as weekIndex * 7 + dayIndex.
 */
package com.braroza.cinema.vn.ui.BookingByCinemaDetail;

import app.util.AppUtils;
import app.util.Analytics;
import app.util.BaseFragment;
import app.ServerApi;
import app.util.ColorDividerDecoration;
import app.util.DateAdapter;
import app.util.MovieAdapter;
import app.util.MovieTypeAdapter;
import app.util.ArgumentsParser;
import app.util.UserSession;
import app.util.BookingListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavDirections;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.AutoResizeTextView;
import com.braroza.cinema.vn.database.room.db.CacheDB;
import com.braroza.cinema.vn.database.room.entity.RecentCinemaEntity;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.DateMovieItem;
import com.braroza.cinema.vn.entity.MovieTypeItem;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.TopBannerItem;
import com.braroza.cinema.vn.ui.HostActivity;
import com.braroza.cinema.vn.ui.MainActivity;
import com.braroza.cinema.vn.ui.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingByCinemaDetail extends BaseFragment implements BookingListener {
  RecyclerView                 sessionList;
  CinemaItem                   cinema;

  ViewGroup          cinemaTypeLayout;
  TextView           cinemaTypeText;

  MovieTypeAdapter                movieTypeAdapter;
  /**
   * Entries of the type dialog; after buildMovieTypes, entry 0 is the "all" item and each later
   * entry is one distinct session code value.
   */
  ArrayList<MovieTypeItem>        movieTypes               = new ArrayList<>();
  /**
   * Session count per non-empty code value, refilled by buildMovieTypes; its iteration order sets
   * the order of the types after "all".
   */
  HashMap<String, Integer>        typeMap                  = new HashMap<>();
  DateAdapter                     dateAdapter;
  ArrayList<Date>                 dates                    = new ArrayList<>();
  MovieAdapter                    movieAdapter;
  ArrayList<MoviesItem>           movies                   = new ArrayList<>();
  /**
   * Data of the day on screen, the first item of the last successful response, or an empty item
   * when the server returned none.
   */
  DateMovieItem                   movieData                = new DateMovieItem();
  AlertDialog                     typeDialog;
  /**
   * Index into movieTypes of the active filter; buildMovieTypes resets it to 0.
   */
  int                             selectedTypeIndex        = 0;
  /**
   * Set in onPause and read when the view is rebuilt in onActivityCreated, where it decides
   * whether an empty list shows emptyView or hides the calendar.
   */
  boolean                         hasMultipleItems;
  View                            calendarView;

  ViewGroup dateHeader;
  ViewPager                       datePager;

  TextView selectedDateText;

  /**
   * Page of the date pager and day within that page; for example weekIndex 2 with dayIndex 3
   * selects dates entry 17.
   */
  int               weekIndex = 0;
  int               dayIndex  = 0;
  String            selectedTypeName;
  ViewGroup         emptyView;
  /**
   * Load in flight; loadSessions cancels it before starting another, so only the newest request
   * reaches handleMessage.
   */
  LoadSessionsTask  loadTask;

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    View view = layoutInflater.inflate(R.layout.booking_by_cinema_detail, null);

    cinemaTypeLayout = view.findViewById(R.id.lin_cinema_type);
    cinemaTypeText   = view.findViewById(R.id.cinema_type);

    // Taps on the type selector are handled by this fragment's onClick.
    cinemaTypeLayout.setOnClickListener(this);

    sessionList  = view.findViewById(R.id.rcv);

    sessionList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    sessionList.addItemDecoration(new ColorDividerDecoration(requireActivity(),
      getResources().getColor(R.color.grey_menu_item), 1));

    // Inflated once and added to or removed from movieAdapter's headers as the list becomes empty
    // or filled; its first child is cast to TextView.
    emptyView = (ViewGroup) View.inflate(getActivity(), R.layout.empty_view, null);
    ((TextView)emptyView.getChildAt(0)).setText(R.string.there_is_no_session);
    ((TextView)emptyView.getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL);

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Relabels the weekday header of the current page, so the "today" mark is recomputed each time
    // the screen comes back.
    updateDateHeader(weekIndex);
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      // Message 1 is posted by LoadSessionsTask.onPostExecute with its ResponseData as obj.
      case 1:
        if (msg.obj != null) {
          ResponseData responseObject = (ResponseData) msg.obj;
          if (responseObject.getData() != null) {
            // After a successful parse in doInBackground, data holds a list of at most one
            // DateMovieItem.
            ArrayList<DateMovieItem> movieItems = (ArrayList<DateMovieItem>) responseObject.getData();
            if (movieItems.size() > 0) {
              movieData = movieItems.get(0);
            } else {
              movieData = new DateMovieItem();
            }

            applyMovieData(movieData, selectedTypeName);

          } else {
            // On a request or parse failure movieData keeps the previous day's data and the list
            // is left unchanged.
            AppUtils.showShortToast(responseObject.getErrorMessage());
          }
        }

        // if the returned sessions belong to another date, select that date
        String date = movieData.getDate();
        if (!TextUtils.isEmpty(date)) {
          // This check also runs on the error path, using the kept movieData. Example: if the
          // server returns the date of entry 9 while the selection is entry 0, the loop stops at i
          // = 9, giving weekIndex 1 and dayIndex 2.
          if (!date.equalsIgnoreCase(AppUtils.formatDate(dates.get(weekIndex * 7 + dayIndex), "yyyy-MM-dd"))) {
            for (int i = 0; i < dates.size(); i ++) {
              if (date.equalsIgnoreCase(AppUtils.formatDate(dates.get(i), "yyyy-MM-dd"))) {
                weekIndex = i / 7;
                dayIndex = i % 7;

                updateSelectedDate(weekIndex, dayIndex);
                dateAdapter.setSelectedPosition(i);
                dateAdapter.notifyDataSetChanged();
                break;
              }
            }
          }
        }

        // Runs for every message 1, success or failure, so the loading state always ends.
        finishLoading();

        break;

      default:
        super.handleMessage(msg);
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      // selectedTypeName is the type to preselect; it is read only here, so every later load
      // reapplies the same preselection.
      cinema = ArgumentsParser.fromBundle(getArguments()).getCinemaItem();
      selectedTypeName = ArgumentsParser.fromBundle(getArguments()).getMovieType();
      Analytics.trackCinemaView(requireActivity(), cinema);
    }
  }

  @Override
  public void initTopBar() {
    super.initTopBar();

    titleView.setText(cinema.getName());
  }

  @Override
  public void onSessionSelected(CinemaItem cinema, MoviesItem movie, CodeSessionItem codeSessionItem) {
    // A call carrying only a session is treated as a link entry: a non-empty service link is
    // opened as a "url" banner, and anything else is ignored.
    if (cinema == null && movie == null && codeSessionItem != null) {
      if (!TextUtils.isEmpty(codeSessionItem.getServiceLink())) {
        TopBannerItem specialScreenItem = new TopBannerItem();
        specialScreenItem.setUrl(codeSessionItem.getServiceLink());
        specialScreenItem.setType("url");
        openBanner(specialScreenItem);
      }
      return;
    }

    if (codeSessionItem != null) {
      // An empty user id means no one is logged in; login is then launched through the host
      // activity, which must be a MainActivity for the cast to succeed.
      if (!UserSession.getInstance().getUserId().equals("")) {
        // Stores the cinema as recent for the account's email on a background thread, without
        // waiting for it before navigating.
        AsyncTask.execute(() -> CacheDB.getInstance(MyApplication.getInstance()).getSessionCacheDao().insert(RecentCinemaEntity.fromCinema(UserSession.getUserAccount().getEmail(), cinema)));
        // The seat map date comes from movieData, the day the server answered for, not from the
        // dates list.
        NavDirections action = BookingByCinemaDetailDirections.toSeatMap(codeSessionItem, cinema, movie, AppUtils.parseDate(movieData.getDate(), "yyyy-MM-dd"));
        navigate(action);
      } else {
        Intent intent = new Intent(requireActivity(), HostActivity.class);
        intent.putExtra("ext_mode_param", 1);
        ((MainActivity) requireActivity()).launchLogin(intent);
      }
    } else if (cinema != null) {
      NavDirections action = BookingByCinemaDetailDirections.toCinemaInfo(cinema);
      navigate(action);
    } else if (movie != null) {
      NavDirections action = BookingByCinemaDetailDirections.toMovieInfo(movie);
      navigate(action);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    hasMultipleItems = movieAdapter.getItemCount() > 1;
  }

  @Override
  public void onRefresh() {
    // Ignored while a load runs; unlike date taps and the first load, a refresh passes needMore as
    // true.
    if (!isLoading()) {
      loadSessions(cinema.getCinemaId(), dates.get(weekIndex * 7 + dayIndex), true);
    }
  }

  @Override
  public void onDateSelected(int week, int day) {
    // Takes the new indexes as arguments, so it can run before the fields are updated.
    updateSelectedDate(week, day);
    dayIndex = day;
    weekIndex = week;

    loadSessions(cinema.getCinemaId(), dates.get(weekIndex * 7 + dayIndex), false);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The dialog opens with the current filter checked.
      case R.id.lin_cinema_type: {
        showTypeDialog(selectedTypeIndex);
        break;
      }

      case R.id.btn_right_menu: {
        openDrawer(Gravity.END);
        break;
      }

      default:
        super.onClick(v);
        break;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Default label; the type restore below may replace it.
    cinemaTypeText.setText(R.string.all);

    boolean changed = false;
    // loadedLanguage and elapsedMinutes belong to BaseFragment. When neither condition holds, the
    // fields keep their state from the previous view and no request is made.
    if (!UserSession.getLanguage().equals(loadedLanguage) || elapsedMinutes > 5L) {
      changed = true;

      dates = new ArrayList<>();
      movieTypes = new ArrayList<>();

      dayIndex = 0;
      weekIndex = 0;
      selectedTypeIndex = 0;
      hasMultipleItems = false;
      movieData = new DateMovieItem();
      movies = new ArrayList<>();
    }

    movieTypeAdapter = new MovieTypeAdapter(getActivity(), movieTypes);

    // Fills 30 consecutive days starting now: i = 0 uses the current time and each later step adds
    // one day. With 7-day pages this gives weekIndex 0 to 4, where week 4 has only days 0 and 1.
    if (dates.size() <= 0) {
      Calendar now = Calendar.getInstance();
      for (int i = 0; i < 30; i ++) {
        if (i != 0) {
          now.add(Calendar.DATE, 1);
        }
        dates.add(now.getTime());
      }
    }

    dateAdapter = new DateAdapter(getActivity(), dates);
    dateAdapter.setOnDateSelectListener(this);

    movieAdapter = new MovieAdapter(getActivity(), movies);
    movieAdapter.setCinema(cinema);
    movieAdapter.setOnSessionClickListener(this);
    sessionList.setAdapter(movieAdapter);

    // A fresh calendar header is inflated each time and attached to the new movieAdapter below.
    calendarView = View.inflate(getActivity(), R.layout.calendar_view, null);
    dateHeader = calendarView.findViewById(R.id.lin_date_header);
    selectedDateText = calendarView.findViewById(R.id.selected_date);

    // Calendar view
    datePager = calendarView.findViewById(R.id.date_pager);
    datePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageSelected(int position) {
        // Relabels the weekday header for the week scrolled to, without changing the selected day.
        updateDateHeader(position);
      }
    });

    movieAdapter.addHeaderView(calendarView);

    datePager.setAdapter(dateAdapter);
    // The selected day is set before the pager jumps to its week, so the restored page shows the
    // highlight.
    dateAdapter.setSelectedPosition(weekIndex * 7 + dayIndex);
    datePager.setCurrentItem(weekIndex);
    updateSelectedDate(weekIndex, dayIndex);

    // A kept filter is restored only while its index is still in range. An empty list instead gets
    // a placeholder "all" entry counting movieData's movies, which is 0 after a reset.
    if (selectedTypeIndex > 0) {
      if (movieTypes.size() > selectedTypeIndex) {
        cinemaTypeText.setText(movieTypes.get(selectedTypeIndex).getTypeName());
        movieTypeAdapter.setSelectedPosition(selectedTypeIndex);
      }
    } else if (movieTypes.size() == 0){
      // no data yet, add the default "all" type
      MovieTypeItem movieType = new MovieTypeItem();
      movieType.setTypeName(getString(R.string.all));
      movieType.setChecked(true);
      movieType.setNumberMoviesInType(movieData.getMoviesItems().size());
      movieTypes.add(movieType);
    }
    movieTypeAdapter.notifyDataSetChanged();

    // Empty after a visit that had items shows the empty message. Otherwise the calendar stays
    // hidden until applyMovieData makes it visible.
    if (movieAdapter.isEmpty()) {
      if (hasMultipleItems) {
        movieAdapter.addHeaderView(emptyView);
      } else {
        calendarView.setVisibility(View.INVISIBLE);
      }
    } else {
      movieAdapter.removeHeaderView(emptyView);
      if (calendarView.getVisibility() != View.VISIBLE) {
        calendarView.setVisibility(View.VISIBLE);
      }
    }

    // Loads only after the reset above; otherwise the restored lists are shown as they are.
    if (changed) {
      loadSessions(cinema.getCinemaId(), dates.get(weekIndex * 7 + dayIndex), false);
    }
  }

  /**
   * Rebuilds the types, which selects "all", then refills movies. A movieType that matches a type
   * name, ignoring case, selects that type and filters by it. An unmatched name falls back to
   * filterMovies(""). An empty or null name is passed to filterMovies unchanged.
   */
  private void applyMovieData(DateMovieItem movieData, String movieType) {
    buildMovieTypes(movieData);
    movies.clear();

    if (!TextUtils.isEmpty(movieType)) {
      boolean hasType = false;

      for (int i = 0; i < movieTypes.size(); i ++) {
        if (movieTypes.get(i).getTypeName().equalsIgnoreCase(movieType)) {
          hasType = true;
          selectedTypeIndex = i;
          movieTypeAdapter.setSelectedPosition(i);
          movieTypeAdapter.notifyDataSetChanged();
          cinemaTypeText.setText(movieTypes.get(selectedTypeIndex).getTypeName());
          break;
        }
      }

      if (hasType) {
        if (movieData != null) {
          movies.addAll(movieData.filterMovies(movieType));
        }
      } else {
        if (movieData != null) {
          movies.addAll(movieData.filterMovies(""));
        }
      }
    } else {
      if (movieData != null) {
        movies.addAll(movieData.filterMovies(movieType));
      }
    }

    // The calendar is shown after every data load, whether or not the list is empty.
    if (movieAdapter.isEmpty()) {
      movieAdapter.addHeaderView(emptyView);
    } else {
      movieAdapter.removeHeaderView(emptyView);
    }
    if (calendarView.getVisibility() != View.VISIBLE) {
      calendarView.setVisibility(View.VISIBLE);
    }

    movieAdapter.notifyDataSetChanged();
  }

  /**
   * Labels the header children with weekday names for dates startDay onward. It returns early when
   * dates lacks an entry for every child; with 7 children, week 4 would need 35 dates but the list
   * has 30, so its labels stay as they were.
   */
  private void updateDateHeader(int weekIndex) {
    int startDay = weekIndex * 7;
    if (dates == null || dates.size() < startDay + dateHeader.getChildCount()) return;

    for (int i = 0; i < dateHeader.getChildCount(); i ++) {
      AutoResizeTextView dayName = (AutoResizeTextView) dateHeader.getChildAt(i);
      // The grey color is set first because the same views are relabeled on each page change, and
      // a former "today" cell must lose its highlight.
      dayName.setTextColor(getResources().getColor(R.color.grey_847363));

      if (DateUtils.isToday(dates.get(startDay + i).getTime())) {
        dayName.setText(getString(R.string.today));
        dayName.setTextColor(getResources().getColor(R.color.ColorPrimary));
      } else {
        String day = AppUtils.formatDate(dates.get(startDay + i), "EEE");
        if (UserSession.getLanguage().equalsIgnoreCase("en")) {
          // English labels keep only the first letter of the short weekday name.
          day = day.substring(0, 1);
        }
        ((TextView)dateHeader.getChildAt(i)).setText(day);
      }
    }
  }

  private void updateSelectedDate(int weekIndex, int dayIndex) {
    // Out-of-range indexes leave the text unchanged; Vietnamese uses the full month name, other
    // languages the short one.
    if (dates != null && dates.size() > weekIndex * 7 + dayIndex) {
      if (UserSession.getLanguage().equalsIgnoreCase("vi")) {
        selectedDateText.setText(AppUtils.formatDate(dates.get(weekIndex * 7 + dayIndex), "EEEE dd MMMM, yyyy"));
      } else {
        selectedDateText.setText(AppUtils.formatDate(dates.get(weekIndex * 7 + dayIndex), "EEEE MMM dd, yyyy"));
      }
    }
  }

  /**
   * Counts sessions per code value over all movies of the day. The "all" entry instead counts
   * movies, so two movies with three typed sessions each give "all" 2 but the types 6 in total.
   */
  private void buildMovieTypes(DateMovieItem movieData) {
    if (movieTypes == null) {
      movieTypes = new ArrayList<>();
    } else {
      movieTypes.clear();
    }

    if (typeMap == null) {
      typeMap = new HashMap<>();
    } else {
      typeMap.clear();
    }

    int allSessionCount = 0;

    if (movieData != null) {
      for (int i = 0; i < movieData.getMoviesItems().size(); i++) {
        ArrayList<CodeSessionItem> sessionItems = ((MoviesItem) movieData.getMoviesItems().get(i)).getCodeSessionItems();
        for (int j = 0; j < sessionItems.size(); j ++) {
          String type = sessionItems.get(j).getCodeValue();
          if (!TextUtils.isEmpty(type)) {
            if (typeMap.get(type) == null) {
              typeMap.put(type, 1);
            } else {
              typeMap.put(type, typeMap.get(type) + 1);
            }
          }
        }
      }

      allSessionCount = movieData.getMoviesItems().size();
    }

    // add all type first
    MovieTypeItem all = new MovieTypeItem();
    all.setTypeName(getString(R.string.all));
    all.setNumberMoviesInType(allSessionCount);
    all.setChecked(true);
    movieTypes.add(all);

    // A HashMap gives no set order, so types after "all" are not sorted.
    Iterator it = typeMap.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry pair = (Map.Entry)it.next();

      MovieTypeItem movieType = new MovieTypeItem();
      movieType.setNumberMoviesInType((Integer) pair.getValue());
      movieType.setTypeName((String) pair.getKey());
      movieTypes.add(movieType);
    }

    selectedTypeIndex = 0;
    cinemaTypeText.setText(getString(R.string.all));

    movieTypeAdapter.setSelectedPosition(selectedTypeIndex);
    movieTypeAdapter.notifyDataSetChanged();
  }

  private void loadSessions(String cinemaId, Date date, boolean needMore) {
    // showLoading comes before the cancel so that isLoading reads true for the whole time a
    // request is pending.
    showLoading();
    if (loadTask != null) loadTask.cancel(true);
    loadTask = new LoadSessionsTask(cinemaId, date, needMore);
    // The thread pool executor lets the new request start even while the cancelled one is still
    // running.
    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * The adapter supplies the rows; a choice goes to onTypeSelected, which also dismisses the
   * dialog.
   */
  private void showTypeDialog(int checkedItem) {
    typeDialog = new AlertDialog.Builder(getActivity())
        .setTitle("")
        .setSingleChoiceItems(movieTypeAdapter, checkedItem, (dialog, which) -> onTypeSelected(dialog, which))
        .create();
    typeDialog.show();
  }

  /**
   * Choosing the checked row only dismisses the dialog. Any other row refilters movieData by the
   * adapter's selected type name, without touching emptyView.
   */
  private void onTypeSelected(DialogInterface dialog, int which) {
    if (selectedTypeIndex != which) {
      selectedTypeIndex = which;
      movieTypeAdapter.setSelectedPosition(selectedTypeIndex);
      cinemaTypeText.setText(movieTypes.get(which).getTypeName());

      movies.clear();
      movies.addAll(movieData.filterMovies(movieTypeAdapter.getSelectedTypeName()));
      movieAdapter.notifyDataSetChanged();
    }

    typeDialog.dismiss();
  }

  /**
   * Fetches one cinema's sessions for one day off the main thread and parses them, then passes the
   * result back through the fragment's handler.
   */
  class LoadSessionsTask extends AsyncTask<Void, Void, Void> {
    ResponseData response;
    String cinemaId;
    Date date;
    boolean needMore;

    public LoadSessionsTask(String cinemaId, Date date, boolean needMore) {
      this.cinemaId = cinemaId;
      this.date = date;
      this.needMore = needMore;
    }

    @Override
    protected void onPreExecute() {
      showProgress();
    }

    @Override
    protected Void doInBackground(Void... voids) {
      // The request date is written as two-digit day, two-digit month and four-digit year, with no
      // separators.
      response = ServerApi.loadSessionsByDate(cinemaId, AppUtils.formatDate(date, "ddMMyyyy"), needMore);

      // On a parse failure getData() is cleared, so handleMessage takes the error branch.
      if (response.getData() != null) {
        try {
          // The response body must be a JSON string holding a "data" array; only its first element
          // is turned into a DateMovieItem.
          JSONObject result = new JSONObject((String) response.getData());
          JSONArray items = result.getJSONArray("data");

          ArrayList<DateMovieItem> movieItems = new ArrayList<>();
          if (items.length() > 0) {
            // always get first item in the list
            movieItems.add(new DateMovieItem(items.getJSONObject(0)));
          }

          response.setData(movieItems);

        } catch (Exception e){
          response.setData(null);
        }
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
      hideProgress();

      // The message is sent only when the task was not cancelled; otherwise any queued message 1
      // is dropped.
      Message msg = handler.obtainMessage(1);
      msg.obj = response;
      if (!isCancelled()) {
        handler.sendMessage(msg);
      } else {
        handler.removeMessages(1);
      }
    }
  }
}
