/*
 * Shows one movie's details and the related news and offers, and lets the user like or share the
 * movie. onCreate reads the movie id, onViewCreated asks the view model for the movie, and
 * handleResource routes each result by its API key: a movie result binds the views and requests
 * news offers, a news-offers result binds the list and requests the like status, and a like-status
 * result syncs the like button. The movie content sits in a ViewStub that the first bindMovie call
 * inflates, after which bindViews looks up every content view. Like taps change the local state at
 * once and keep the pre-change value in originalFavorite, and savePendingFavorite sends it to the
 * server in onDestroyView only when it differs.
 */
package com.braroza.cinema.vn.ui.MovieDetail;

import app.util.UserSession;
import app.util.RouteArgs;
import app.util.AppDirections;
import app.util.NewsOffersAdapter;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.Resource;
import app.util.AnalyticsInitializer;
import app.util.BaseFragment;
import app.util.MovieDetailViewModel;
import app.util.ItemClickListener;
import app.ServerApi;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.ReadMoreTextView;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.NewsOffersItem;
import com.braroza.cinema.vn.ui.HostActivity;
import com.braroza.cinema.vn.ui.MainActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class MoviesDetail extends BaseFragment implements ItemClickListener {
  /**
   * Id sent with every movie and like-status request; it is set only when the fragment has
   * arguments.
   */
  public String movieCode;
  public ShimmerFrameLayout loadingShimmer;
  /**
   * Until inflated the stub still has a parent, and bindMovie and bindNewsOffers use that as their
   * test for whether the content views exist.
   */
  public ViewStub contentStub;

  public ImageView trailerImage;
  public ImageView posterImage;
  public ImageView playIcon;
  public TextView movieName;
  public MaterialButton bookNowButton;
  public ViewGroup newsOffersContainer;
  public RecyclerView movieList;
  public RecyclerView specialList;
  public MaterialButton likeButton;
  public MaterialButton shareButton;
  public TextView ratingCode;
  public TextView releaseDate;
  public TextView genre;
  public TextView director;
  public TextView actors;
  public TextView runningTime;
  public TextView language;
  public ReadMoreTextView description;

  /**
   * Null until the first successful movie result; the field outlives the fragment view, so a
   * recreated view can bind it at once.
   */
  public MoviesItem movie;
  public ArrayList<NewsOffersItem> newsOffers = new ArrayList<>();
  public NewsOffersAdapter newsOffersAdapter;
  public MovieDetailViewModel viewModel;
  /**
   * Null means no unsaved like change; otherwise it holds the like state from before the user's
   * first tap.
   */
  public Boolean originalFavorite;

  public boolean descriptionExpanded;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      movieCode = RouteArgs.fromBundle(getArguments()).getMovieItem().getMoviesId();
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    // Only the shimmer and the stub exist in this layout before the stub is inflated; the other
    // views are found later in bindViews.
    View v = inflater.inflate(R.layout.movie_detail, null);

    loadingShimmer = v.findViewById(R.id.shimmer_layout);
    contentStub = v.findViewById(R.id.stub);

    return v;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The view model is scoped to the fragment, and observing with the view lifecycle owner stops
    // deliveries once the view is destroyed.
    viewModel = new ViewModelProvider(this).get(MovieDetailViewModel.class);
    viewModel.getResult().observe(getViewLifecycleOwner(), this::handleResource);

    /* Re-apply the saved Read More/Less state. */
    if (description != null) {
      description.setExpandCollapse(descriptionExpanded);
    }

    // bindMovie returns at once for a null movie, so on first creation the shimmer stays until the
    // request finishes; with a cached movie the new stub is inflated and bound right away.
    bindMovie(movie);
    // Passing null keeps the stored offers and only refreshes visibility and the adapter; it does
    // nothing while the stub is uninflated.
    bindNewsOffers(null);

    /* Reload unless the session is unchanged, the elapsed time is short and the movie is already loaded. */
    if (!UserSession.getUserId().equals(lastUserId) || elapsedTime > 30L || movie == null) {
      // Not forced, so the view model decides whether a cached result is enough.
      loadMovie(false);
    }
  }

  @Override public void onResume() {
    super.onResume();
    titleText.setText(getString(R.string.movies));
  }

  @Override public void onPause() {
    super.onPause();

    /* Remember the Read More/Less state. */
    if (description != null) {
      // The saved flag is true when the text is not trimmed behind its "read more". onViewCreated
      // re-applies it.
      descriptionExpanded = !description.isShowingReadMore();
    }
  }

  @Override public void onDestroyView() {
    /* Save Favorite to service */
    super.onDestroyView();

    // Runs on every view teardown, so a like change is sent once the user leaves the screen.
    savePendingFavorite();

    /* Detach adapter from RecyclerView so the framework stops referencing
     * adapter/holder/view beyond the fragment view. */
    if (movieList != null) {
      movieList.setAdapter(null);
    }
    if (newsOffersAdapter != null) {
      // Clearing the listener and the field drops the adapter's reference to this fragment;
      // bindViews builds a fresh adapter for the next view.
      newsOffersAdapter.setOnItemClickListener(null);
      newsOffersAdapter = null;
    }
  }

  @Override public void onRefresh() {
    // Pull-to-refresh is ignored while a load is running; otherwise it forces a fresh load.
    if (!isLoading()) {
      loadMovie(true);
    }
  }

  @Override public void onItemClick(int position, Object object, View sharedView) {
    if (object == null) {
      return;
    }

    // Only the news-offers adapter registers this fragment as its listener, so the object is
    // always a news item.
    NewsOffersItem item = (NewsOffersItem)object;
    navigate(AppDirections.newsOffersDetail(item));
  }

  @Override public void onClick(View v) {
    switch(v.getId()) {
      case R.id.btn_right_menu: openDrawer(Gravity.END); break;

      case R.id.rel_news_offers_all:
      case R.id.btn_all: navigate(AppDirections.newsOffers()); break;

      case R.id.book_now: {
        if (movie != null) {
          navigate(AppDirections.bookingByMovieDetail(movie, ""));
        }
        break;
      }

      case R.id.btn_like: {
        if (movie == null) {
          return;
        }

        // A signed-out user is sent to login through HostActivity, and the like state is left
        // untouched.
        if (UserSession.getInstance().getUserId().isEmpty()) {
          Intent intentLogin = new Intent(requireActivity(), HostActivity.class);
          intentLogin.putExtra("ext_mode_param", 1);
          ((MainActivity)requireActivity()).launchLogin(intentLogin);

        } else {
          /* Hold the value from before the first change */
          if (originalFavorite == null) {
            // Only the first tap records the baseline. Later taps keep it, so savePendingFavorite
            // compares against the state from before the user changed anything.
            originalFavorite = movie.isLike();
          }

          // Example: liked false with 5 likes becomes liked true with 6 and the text "6"; a second
          // tap returns to false and 5. A count of 0 shows no text.
          movie.setLike(!movie.isLike());
          likeButton.setIconResource(movie.isLike() ? R.drawable.ic_vector_favorite : R.drawable.ic_vector_favorite_border);

          movie.setNumLike(movie.getNumLike() + (!movie.isLike() ? -1 : 1));
          likeButton.setText(movie.getNumLike() > 0 ? String.valueOf(movie.getNumLike()) : "");
        }
        break;
      }

      case R.id.btn_share: {
        if (movie != null) {
          // Shares the movie name as subject and its sharing URL as the text through the system
          // chooser.
          Intent shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setType("text/plain");

          shareIntent.putExtra(Intent.EXTRA_SUBJECT, movie.getName());
          shareIntent.putExtra(Intent.EXTRA_TEXT, movie.getSharingUrl());
          startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        }
        break;
      }

      case R.id.image_trailer:
        // Matches bindMovie, which shows the play icon only when a trailer URL exists.
        if (movie != null && !TextUtils.isEmpty(movie.getTrailerUrl())) {
          navigate(AppDirections.youtubeVideo(movie.getTrailerUrl()));
        }
        break;

      default: super.onClick(v);
    }
  }

  private void handleResource(Resource resource) {
    // Runs for every status, including LOADING, whose branches do nothing.
    hideProgress();

    switch (resource.getStatus()) {
      case LOADING:
        switch (resource.getApiKey()) {
          case 3:
            break;

          case 2:
            break;

          case 81: break;
        }
        break;

      case SUCCESS:
        // A success without data changes nothing.
        if (resource.getData() == null) {
          break;
        }
        switch (resource.getApiKey()) {
          case 3: {
            // The movie result carries a MoviesItem; binding it inflates the content on the first
            // result.
            movie = (MoviesItem)resource.getData();
            bindMovie(movie);
            recordView(movie);

            // During pull-to-refresh the offers are requested with true; otherwise they are
            // requested with false, and only when none are held yet, so later plain loads reuse
            // the offers already shown.
            if (swipeRefreshLayout.isRefreshing()) {
              setLoading(true);

            } else if (newsOffers.isEmpty()) {
              setLoading(false);
            }

            /* Manual cancel pull refresh immediately */
            swipeRefreshLayout.setRefreshing(false);
            break;
          }

          case 2: {
            ArrayList<NewsOffersItem> offers = (ArrayList<NewsOffersItem>)resource.getData();
            // The offers result carries the list of news items.
            bindNewsOffers(offers);

            // The like status is requested after the offers, on both success and error, so it
            // loads whatever happens to the offers.
            reloadData();
            break;
          }

          case 81: {
            // The like-status result is a pair of the liked flag and the like count.
            Pair<Boolean, Integer> data = (Pair<Boolean, Integer>) resource.getData();
            if (movie != null) {
              movie.setLike(data.first);
              likeButton.setChecked(data.first);
              likeButton.setIconResource(movie.isLike() ? R.drawable.ic_vector_favorite : R.drawable.ic_vector_favorite_border);

              movie.setNumLike(data.second);
              movie.setNumLike(movie.getNumLike());
              likeButton.setText(movie.getNumLike() > 0 ? String.valueOf(movie.getNumLike()) : "");

              /* The server now has the value the user started from, so nothing is left to save. */
              if (originalFavorite != null && originalFavorite == data.first) {
                // Clearing the baseline stops savePendingFavorite from sending a value the server
                // already holds.
                originalFavorite = null;
              }
            }
            break;
          }
        }
        break;

      case ERROR:
        // Only a failed movie load shows a toast and hides the shimmer; the content stays
        // uninflated.
        if ((resource.getApiKey() == 3)) {
          String err = resource.getError() != null ? resource.getError().getMessage() :
              getString(R.string.error_message);

          AppUtils.showLongToast(err);
          loadingShimmer.setVisibility(View.GONE);

          /* Manual cancel pull refresh immediately */
          if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
          }
        }

        if (resource.getApiKey() == 2) {
          reloadData();
        }
        break;
    }
  }

  public final void bindMovie(MoviesItem movie) {
    if (movie == null) {
      return;
    }
    // Inflating replaces the stub in its parent, so this runs only once per view.
    if (contentStub.getParent() != null) {
      contentStub.inflate();

      /* Bind all views before calling ImageLoader view
       * Otherwise, views will be null and cause crash */
      if (getView() != null) {
        bindViews(getView());
      }
    }

    loadingShimmer.setVisibility(View.GONE);

    // The play icon mirrors whether a trailer exists, matching the trailer click check.
    if (TextUtils.isEmpty(movie.getTrailerUrl())) {
      playIcon.setVisibility(View.GONE);

    } else {
      playIcon.setVisibility(View.VISIBLE);
    }

    ImageLoader.load(getContext(), trailerImage, movie.getTrailerThumb(), 0,0, ImageLoader.DEFAULT_OPTIONS, null);
    ImageLoader.load(getContext(), posterImage, movie.getImageUrl(), 0,0, ImageLoader.DEFAULT_OPTIONS, null);

    movieName.setText(movie.getName());
    description.setText(movie.getDescription());

    // An empty date shows the undetermined text; otherwise the value is reformatted from
    // year-month-day with time to day/month/year.
    if (movie.getReleaseDate().isEmpty()) {
      releaseDate.setText(getString(R.string.un_determined));

    } else {
      releaseDate.setText(AppUtils.convertDateFormat(movie.getReleaseDate(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
    }

    genre.setText(movie.getGenre());
    director.setText(movie.getDirector());
    actors.setText(movie.getActress());

    String duration = AppUtils.formatDuration(movie.getDuration());
    // An empty formatted duration shows the undetermined text instead of a blank.
    if (TextUtils.isEmpty(duration)) {
      runningTime.setText(R.string.un_determined);

    } else {
      runningTime.setText(duration);
    }
    language.setText(movie.getLanguage());

    /* Is showing Book Now button or not */
    if (movie.isBookable()) {
      bookNowButton.setVisibility(View.VISIBLE);

    } else {
      bookNowButton.setVisibility(View.GONE);
    }

    likeButton.setText(movie.getNumLike() > 0 ? String.valueOf(movie.getNumLike()) : "");
    likeButton.setIconResource(movie.isLike() ? R.drawable.ic_vector_favorite : R.drawable.ic_vector_favorite_border);

    /* Special dimension */
    String[] sps = movie.getCodes().split(",");
    ArrayList<Integer> icons = new ArrayList<>();
    for(String sp : sps) {
      if (!TextUtils.isEmpty(sp)) {
        if (sp.equalsIgnoreCase(getString(R.string.imax))) {
          icons.add(R.drawable.ic_imax_home);

        } else if (sp.equalsIgnoreCase(getString(R.string.four_dx))) {
          icons.add(R.drawable.ic_4dx_home);

        } else if (sp.equalsIgnoreCase(getString(R.string.ultra_four_dx))) {
          icons.add(R.drawable.ic_ulltra_4dx_home);

        } else if (sp.equalsIgnoreCase(getString(R.string.three_d))) {
          icons.add(R.drawable.ic_3d_home);

        } else if (sp.equalsIgnoreCase(getString(R.string.starium))) {
          icons.add(R.drawable.ic_starium_home);

        } else if (sp.equalsIgnoreCase(getString(R.string.screenx))) {
          icons.add(R.drawable.ic_screenx_home);
        }
      }

      // The adapter is created only once per fragment and then reused on every bind.
      if (specialAdapter == null) {
        specialAdapter = new SpecialAdapter(requireActivity(), icons);
      }

      specialList.setAdapter(specialAdapter);
    }

    /* Rating code */
    String ratings = movie.getRatingCode().toUpperCase();
    if (ratings.isEmpty()) {
      ratings = getString(R.string.un_determined);

    } else if (ratings.equalsIgnoreCase("p")) {
      ratings = "P" + " - " + getString(R.string.p);

    } else if (ratings.equalsIgnoreCase("c")) {
      ratings = "C" + " - " + getString(R.string.c);

    } else if (ratings.equalsIgnoreCase("k")) {
      ratings = "K" + " - " + getString(R.string.k);

    } else if (ratings.equalsIgnoreCase("c13")) {
      ratings = "C13" + " - " + getString(R.string.c13);

    } else if (ratings.equalsIgnoreCase("t13")) {
      ratings = "T13" + " - " + getString(R.string.t13);

    } else if (ratings.equalsIgnoreCase("c16")) {
      ratings = "C16" + " - " + getString(R.string.c16);

    } else if (ratings.equalsIgnoreCase("t16")) {
      ratings = "T16" + " - " + getString(R.string.t16);

    } else if (ratings.equalsIgnoreCase("c18")) {
      ratings = "C18" + " - " + getString(R.string.c18);

    } else if (ratings.equalsIgnoreCase("t18")) {
      ratings = "T18" + " - " + getString(R.string.t18);
    }
    ratingCode.setText(ratings);
  }

  public final void bindNewsOffers(ArrayList<NewsOffersItem> offers) {
    /* The contentStub is not inflated yet.
     * The contents like Poster, MovieName,... have not been shown yet. */
    if (contentStub.getParent() != null) {
      return;
    }

    // Null keeps the current contents; otherwise the shared list is refilled in place, so the
    // adapter that holds it sees the new items.
    if (offers != null) {
      newsOffers.clear();
      newsOffers.addAll(offers);
    }

    // The section is hidden whenever there are no offers to show.
    if (!newsOffers.isEmpty()) {
      newsOffersContainer.setVisibility(View.VISIBLE);

    } else {
      newsOffersContainer.setVisibility(View.GONE);
    }

    // Safe to reach only after bindViews, which the stub check above guarantees.
    newsOffersAdapter.notifyDataSetChanged();
  }

  public final void loadMovie(boolean forceRefresh) {

    // An empty id sends no request, so the shimmer stays.
    if (!movieCode.isEmpty()) {
      viewModel.loadMovie(movieCode, forceRefresh);
    }
  }

  public void reloadData() {
    // The result comes back under the like-status key and updates the like button.
    viewModel.loadLikeStatus(UserSession.getInstance().getUserId(), movieCode);
  }

  public final void bindViews(View v) {
    initSwipeRefresh();

    trailerImage = v.findViewById(R.id.image_trailer);
    posterImage = v.findViewById(R.id.image_poster);
    playIcon = v.findViewById(R.id.ic_play);
    movieName = v.findViewById(R.id.movie_name);
    bookNowButton = v.findViewById(R.id.book_now);
    specialList = v.findViewById(R.id.rcv_special);
    newsOffersContainer = v.findViewById(R.id.lin_news_offers);
    movieList = v.findViewById(R.id.rcv);
    likeButton = v.findViewById(R.id.btn_like);
    shareButton = v.findViewById(R.id.btn_share);

    description = v.findViewById(R.id.movie_description);
    ratingCode = v.findViewById(R.id.rating_code);
    releaseDate = v.findViewById(R.id.release_date);
    genre = v.findViewById(R.id.genre);
    director = v.findViewById(R.id.director);
    actors = v.findViewById(R.id.actors);
    runningTime = v.findViewById(R.id.running_time);
    language = v.findViewById(R.id.language);

    // Collapsed text ends with " ... " and the more text, and the expanded state has no read-less
    // label.
    description.setReadMoreTexts(" ... " + getString(R.string.more), "");

    trailerImage.setOnClickListener(this);
    likeButton.setOnClickListener(this);
    shareButton.setOnClickListener(this);
    bookNowButton.setOnClickListener(this);

    /* News & Offer */
    v.findViewById(R.id.rel_news_offers_all).setOnClickListener(this);
    v.findViewById(R.id.btn_all).setOnClickListener(this);
    movieList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    specialList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    /* Snap */
    new PagerSnapHelper().attachToRecyclerView(movieList);
    movieList.addItemDecoration(new NewsOffersAdapter.ItemDecoration());

    // The adapter shares the newsOffers list instance that bindNewsOffers refills.
    newsOffersAdapter = new NewsOffersAdapter(getContext(), newsOffers);
    newsOffersAdapter.setOnItemClickListener(this);
    movieList.setAdapter(newsOffersAdapter);
  }

  public SpecialAdapter specialAdapter;

  /**
   * Shows one icon per drawable resource id in a horizontal list.
   */
  public static class SpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<Integer> items;

    public SpecialAdapter(Context context, ArrayList<Integer> items) {
      this.context = context;
      this.items = items;
    }

    public static class SpecialViewHolder extends RecyclerView.ViewHolder{
      public ImageView icon;

      public SpecialViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.ic_special);
      }
    }

    @Override
    public int getItemCount() {
      // A null list counts as empty.
      return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
      SpecialViewHolder holder = (SpecialViewHolder) h;

      holder.icon.setImageResource(items.get(position));
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int i) {

      // Not attached to the parent here; the RecyclerView adds the item itself.
      View itemView = LayoutInflater.from(p.getContext()).inflate(R.layout.movie_detail_special_item, p, false);
      return new SpecialViewHolder(itemView);
    }
  }

  public final void setLoading(boolean isLoading) {
    // Forwards the flag to the view model's news-offers request.
    viewModel.loadNewsOffers(isLoading);
  }

  private void saveFavorite() {
    // Sends the current like state; savePendingFavorite runs this on a pool thread, off the main
    // thread.
    ServerApi.setMovieLike(UserSession.getInstance().getUserId(), movie.getMoviesId(), movie.isLike());
  }

  /** Logs analytics for the displayed movie.
   *  Skipped when the movie has no id. */
  public final void recordView(MoviesItem item) {
    if (item == null || TextUtils.isEmpty(item.getMoviesId())) {
      return;
    }

    // The event name joins the movie id and name with an underscore.
    AnalyticsInitializer.logEvent(getContext(), item.getMoviesId() + "_" + item.getName());
    Analytics.trackMovie(requireActivity(), movie);
  }

  /** Saves the favorite state when it differs from the value before the user's first change. */
  public void savePendingFavorite() {
    // Example: the baseline is false and the movie is now liked, so true is sent; after two taps
    // the values match again and nothing is sent.
    if (movie != null && originalFavorite != null && originalFavorite != movie.isLike()) {
      /* Only a signed-in user can save the value */
      if (!UserSession.getInstance().getUserId().isEmpty()) {
        // The request runs on the AsyncTask thread pool so the network call stays off the main
        // thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this::saveFavorite);
        // The saved value becomes the new baseline for later changes.
        originalFavorite = null;
      }
    }
  }
}
