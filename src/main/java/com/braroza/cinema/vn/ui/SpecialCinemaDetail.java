/*
 * Fragment that shows one special cinema: a banner, HTML description with read-more, a
 * self-advancing image slider, videos, a movie pager, a cinema list with optional distances, and
 * news and offers. The item arrives through navigation arguments in onCreate, is drawn from cached
 * fields in onViewCreated, and is refreshed through SpecialCinemaViewModel, whose results reach
 * handleResult and are dispatched by API key to the show methods. Handler message 5 drives the
 * slider every 5000 ms; onResume starts it, onPause stops it, and each tick schedules the next.
 * Movie adapter clicks come back as handler messages 100 to 102.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppConfig;
import app.util.AppDirections;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.LoginLauncher;
import app.MovieListAdapter;
import app.util.NewsOffersAdapter;
import app.util.CinemaImageAdapter;
import app.util.Resource;
import app.SpecialCinemaDetailArgs;
import app.SpecialCinemaViewModel;
import app.util.UserSession;
import app.VideoListAdapter;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.ReadMoreTextView;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.NewsOffersItem;
import com.braroza.cinema.vn.entity.SpecialCinemaItem;

import java.util.ArrayList;
import java.util.Collections;

public class SpecialCinemaDetail extends BaseFragment implements ItemClickListener {

    public ImageView specialImage;
    public ScrollView scrollView;
    public TextView titleView, movieTitleView;
    public ReadMoreTextView contentView;
    public RecyclerView imagePager, videoPager, newsOfferList;
    public ViewPager moviePager;

    public ArrayList<CinemaItem> cinemas = new ArrayList<>();
    public ArrayList<MoviesItem> movies = new ArrayList<>();
    public ArrayList<NewsOffersItem> newsOffers = new ArrayList<>();

    public CinemaImageAdapter imageAdapter;
    public VideoListAdapter videoAdapter;
    public MovieListAdapter movieAdapter;
    public NewsOffersAdapter newsOfferAdapter;

    public SpecialCinemaItem specialCinema;
    public boolean isContentExpanded;
    public ViewGroup movieSection, cinemaSection, newsOfferSection, cinemaContainer;
    public SpecialCinemaViewModel viewModel;

    /**
     * hideLoading runs for every result, so the indicator from requestDetail is dismissed even by
     * the list loads that share this observer.
     */
    private void handleResult(Resource resource) {
        hideLoading();
        switch (resource.getStatus()) {
            case SUCCESS:
                // api keys: 20 detail, 1 movies, 6 cinemas, 2 news & offers
                switch (resource.getApiKey()) {
                    case 20:
                        // Each of the three state loaders below gets true only when arg1 equals 1;
                        // any other value passes false to all of them.
                        if (resource.getData() instanceof Message) {
                            Message message = (Message) resource.getData();
                            specialCinema = (SpecialCinemaItem) message.obj;
                            showSpecialCinema(specialCinema);
                            updateLikeState(message.arg1 == 1);
                            updateFavoriteState(message.arg1 == 1);
                            updateNearbyState(message.arg1 == 1);
                        }
                        hideRefresh();
                        break;
                    case 1:
                        if (resource.getData() != null) {
                            movies.clear();
                            movies.addAll((ArrayList) resource.getData());
                            showMovies(movies);
                        }
                        break;
                    case 6:
                        if (resource.getData() != null) {
                            cinemas.clear();
                            cinemas.addAll((ArrayList) resource.getData());
                            // Cinemas are drawn in the order received here; only
                            // toggleLocationSort sorts them. Distances show only when both stored
                            // latitude and longitude are non-empty.
                            showCinemas(cinemas, (!TextUtils.isEmpty(AppConfig.getLatitude()) && !TextUtils.isEmpty(AppConfig.getLongitude())));
                        }
                        break;
                    case 2:
                        if (resource.getData() != null) {
                            newsOffers.clear();
                            newsOffers.addAll((ArrayList) resource.getData());
                            showNewsOffers(newsOffers);
                        }
                        break;
                }
                break;
            case ERROR:
                // Only a failed detail load shows a toast; failures of the other keys leave their
                // sections as they were.
                if (resource.getApiKey() == 20)
                    AppUtils.showLongToast(resource.getErrorCode().getMessage());
                hideRefresh();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.special_cinema_detail, null);
        scrollView = (ScrollView) view.findViewById(R.id.sv);
        specialImage = (ImageView) view.findViewById(R.id.ic_special);
        // The banner is a quarter of the screen width tall, e.g. 1080 px wide gives 270 px.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenWidth / 4);
        specialImage.setLayoutParams(para);
        titleView = (TextView) view.findViewById(R.id.special_title);
        contentView = (ReadMoreTextView) view.findViewById(R.id.special_cinema_content);
        imagePager = (RecyclerView) view.findViewById(R.id.rv_pager_image);
        // The slider is half the screen width tall (1080 gives 540); this same params object is
        // reused for the video pager below.
        para = new LinearLayout.LayoutParams(AppConfig.screenWidth, (int) (AppConfig.screenWidth * 0.5f));
        imagePager.setLayoutParams(para);
        LinearLayoutManager ilayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        imagePager.setLayoutManager(ilayoutManager);
        imagePager.setHasFixedSize(true);
        new PagerSnapHelper().attachToRecyclerView(imagePager);
        // display video list detail
        videoPager = (RecyclerView) view.findViewById(R.id.pager_video);
        videoPager.setLayoutParams(para);
        videoPager.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        videoPager.setHasFixedSize(true);
        new PagerSnapHelper().attachToRecyclerView(videoPager);

        movieSection = (ViewGroup) view.findViewById(R.id.lin_movies);
        movieTitleView = (TextView) view.findViewById(R.id.movie_special);

        moviePager = (ViewPager) view.findViewById(R.id.movieViewPager);
        moviePager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dimen_10_20));
        // Height is half of the width minus dimen_40_80, plus dimen_50_100; if those resolve to 40
        // and 50 px, a 1080 px screen gives 520 + 50 = 570.
        para = new LinearLayout.LayoutParams(AppConfig.screenWidth, (int) ((AppConfig.screenWidth - getResources().getDimensionPixelSize(R.dimen.dimen_40_80)) * 0.5f) + getResources().getDimensionPixelSize(R.dimen.dimen_50_100));
        para.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_10_20);
        para.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_10_20);
        moviePager.setLayoutParams(para);

        cinemaSection = (ViewGroup) view.findViewById(R.id.lin_cinema);
        cinemaContainer = (ViewGroup) view.findViewById(R.id.lin_cinema_container);

        // The collapse label is empty, so only the expand label is shown after the trimmed text.
        contentView.setReadMoreTexts(" ... " + getString(R.string.more), "");

        newsOfferSection = (ViewGroup) view.findViewById(R.id.lin_news_offers);
        newsOfferList = (RecyclerView) newsOfferSection.findViewById(R.id.newsOfferViewPager);
        // This row and btn_all both lead to the full news and offers list in onClick.
        view.findViewById(R.id.rel_news_offers_all).setOnClickListener(this);

        view.findViewById(R.id.btn_all).setOnClickListener(this);
        view.findViewById(R.id.btn_scroll_top).setOnClickListener(this);
        view.findViewById(R.id.fra_footer).setVisibility(View.VISIBLE);

        newsOfferList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        newsOfferList.setHasFixedSize(true);
        new PagerSnapHelper().attachToRecyclerView(newsOfferList);
        newsOfferList.addItemDecoration(new NewsOffersAdapter.ItemDecoration());

        return view;
    }

    @Override
    public void onPause() {
        // Dropping the pending tick stops the slider from scrolling while the fragment is paused.
        handler.removeMessages(5);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Removing first keeps a single pending tick when the fragment resumes more than once.
        handler.removeMessages(5);
        handler.sendEmptyMessageDelayed(5, 5000);
        super.onResume();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Codes 100, 101 and 102 are the ones handed to MovieListAdapter in showMovies; each
            // carries the tapped MoviesItem in obj.
            case 100:
                if (msg.obj != null)
                    navigate(AppDirections.moviesDetail((MoviesItem) msg.obj));
                break;
            case 101:
                if (msg.obj != null)
                    navigate(AppDirections.bookingByMovieDetail((MoviesItem) msg.obj, ""));
                break;
            case 102:
                if (msg.obj != null)
                    navigate(AppDirections.youtubeVideo(((MoviesItem) msg.obj).getTrailerUrl()));
                break;
            case 5:
                // auto-advance the image slider
                handler.removeMessages(5);
                // With zero or one image the tick is not rescheduled, so the slider stays still
                // until message 5 is sent again.
                if (imageAdapter != null && imageAdapter.getItemCount() > 1) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) imagePager.getLayoutManager();
                    // Moving one past the first visible position steps forward from the middle
                    // start index set in showSpecialCinema.
                    imagePager.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                    handler.sendEmptyMessageDelayed(5, 5000);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to the fragment keeps the same view model, and its result stream, across view
        // recreation.
        viewModel = new ViewModelProvider(this).get(SpecialCinemaViewModel.class);
        // Binding to the view lifecycle detaches the observer when the view is destroyed, so
        // results never touch released views.
        viewModel.getResult().observe(getViewLifecycleOwner(), this::handleResult);

        // Restores the expanded or collapsed state saved by onDestroyView when the view is
        // recreated.
        contentView.setExpandCollapse(isContentExpanded);

        // specialCinema comes from the navigation arguments in onCreate, so it must be non-null here;
        // getTitle, getContent and getImages are all dereferenced without checks.
        showSpecialCinema(specialCinema);
        // Re-renders the cinema list kept in the field, sorting it when a location is stored.
        toggleLocationSort(!TextUtils.isEmpty(AppConfig.getLatitude()) && !TextUtils.isEmpty(AppConfig.getLongitude()));
        showMovies(movies);
        showNewsOffers(newsOffers);

        // A full, non-pull load runs when the signed-in user differs from loadedUserId,
        // elapsedMinutes exceeds 30, or the item has no content, e.g. one passed from a list
        // without its description.
        if (!UserSession.getUserId().equals(loadedUserId) || elapsedMinutes > 30 || TextUtils.isEmpty(specialCinema.getContent()))
            requestDetail(false);
    }

    /**
     * Collections.sort uses CinemaItem's natural ordering and reorders the field list in place, so
     * later showCinemas calls keep that order; the top-bar icon mirrors whether sorting applies.
     */
    public void toggleLocationSort(boolean sortByLocation) {
        if (sortByLocation) {
            topBarRightButton.setImageResource(R.drawable.ic_location);
            Collections.sort(cinemas);
        } else {
            topBarRightButton.setImageResource(R.drawable.ic_location_disable);
        }
        showCinemas(cinemas, sortByLocation);
    }

    @Override
    public void setupTopBar() {
        super.setupTopBar();
        topBarTitle.setText(getString(R.string.special_theater));
        topBarRightButton.setImageResource(R.drawable.ic_location_disable);
        // Clearing the tint lets the location drawables show their own colors; toggleLocationSort
        // swaps them later.
        ImageViewCompat.setImageTintList(topBarRightButton, null);
        topBarRightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(int position, Object data, View v) {
        // NewsOffersItem clicks come from the news adapter, String clicks from the video adapter,
        // whose value is passed to the video destination.
        if (data != null) {
            if (data instanceof NewsOffersItem)
                navigate(AppDirections.newsOffersDetail((NewsOffersItem) data));
            else if (data instanceof String)
                navigate(AppDirections.youtubeVideo((String) data));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stored on the fragment so it outlives the view and is reapplied in onViewCreated. The
        // view's expanded flag is set while its text is trimmed.
        isContentExpanded = !contentView.expanded;
    }

    @Override
    public void onRefresh() {
        // The guard stops a pull from stacking a second request on one still in flight; true marks
        // it as a pull.
        if (!isLoading())
            requestDetail(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_all:
            case R.id.rel_news_offers_all:
                navigate(AppDirections.newsOffers());
                break;
            case R.id.btn_top_bar_right:
                // With a location already stored this button does nothing here; without one it
                // launches LoginLauncher, but only when hosted by MainActivity.
                if ((TextUtils.isEmpty(AppConfig.getLatitude()) || TextUtils.isEmpty(AppConfig.getLongitude())) && getActivity() instanceof MainActivity)
                    LoginLauncher.launch((MainActivity) getActivity());
                break;
            case R.id.btn_scroll_top:
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.btn_right_menu:
                // Gravity.END opens the drawer attached to the trailing edge.
                openDrawer(Gravity.END);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    public final void showCinemas(ArrayList<CinemaItem> cinemas, boolean isAllowSort) {
        // An empty list hides the whole section and leaves the previous rows in the container
        // untouched.
        if (!cinemas.isEmpty()) {
            cinemaSection.setVisibility(View.VISIBLE);
            // Rows are rebuilt from scratch on every call so a re-sort or reload never duplicates
            // them.
            cinemaContainer.removeAllViews();
            for (int i = 0; i < cinemas.size(); i++) {
                CinemaItem model = cinemas.get(i);
                final View view = View.inflate(getActivity(), R.layout.cinema_simple_item, null);
                TextView cinemaName = (TextView) view.findViewById(R.id.cinema_name);
                ImageView ic_cinemaNew = (ImageView) view.findViewById(R.id.ic_cinema_new);
                ImageView iconArrow = (ImageView) view.findViewById(R.id.arrow);
                TextView distance = (TextView) view.findViewById(R.id.distance);

                iconArrow.setVisibility(View.GONE);
                cinemaName.setText(model.getName());

                try {
                    String content = model.getName();
                    Spannable sp = new SpannableString(content);
                    // Colors the first three characters; a name shorter than three characters or
                    // null makes this throw, and the catch keeps the plain text set above.
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ColorPrimary)), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    cinemaName.setText(sp);
                } catch (Exception e) {

                }

                if (isAllowSort) {
                    // Distance runs from the stored user coordinates to the cinema's own
                    // coordinates.
                    distance.setText(AppUtils.formatDistance(AppConfig.getLatitude(), AppConfig.getLongitude(), model.getLatitude(), model.getLongitude(), true));
                    distance.setVisibility(View.VISIBLE);
                } else {
                    distance.setVisibility(View.GONE);
                }

                if (model.isNew()) {
                    ic_cinemaNew.setVisibility(View.VISIBLE);
                } else {
                    ic_cinemaNew.setVisibility(View.GONE);
                }

                view.setOnClickListener(v -> openCinemaDetail(model, v));

                // Separators go only between rows, e.g. three cinemas get lines under rows 0 and
                // 1.
                if (i < cinemas.size() - 1) {
                    view.findViewById(R.id.separate_line).setVisibility(View.VISIBLE);
                }
                cinemaContainer.addView(view);
            }
        } else {
            cinemaSection.setVisibility(View.GONE);
        }
    }

    private void openCinemaDetail(CinemaItem cinema, View v) {
        navigate(AppDirections.cinemaDetail(cinema));
    }

    public final void showMovies(ArrayList<MoviesItem> movies) {
        // Reads specialCinema's title, so it must already be set.
        movieTitleView.setText(specialCinema.getTitle());
        // A new adapter is built on each call; the handler and codes let movie taps reach
        // handleMessage.
        movieAdapter = new MovieListAdapter(getActivity(), movies);
        movieAdapter.setHandler(handler);
        movieAdapter.setMessageCodes(100, 101, 102);
        moviePager.setAdapter(movieAdapter);
        if (movies.size() > 0) {
            movieSection.setVisibility(View.VISIBLE);
        } else {
            movieSection.setVisibility(View.GONE);
        }
    }

    public final void showNewsOffers(ArrayList<NewsOffersItem> newsOffers) {
        if (newsOffers.size() > 0) {
            newsOfferSection.setVisibility(View.VISIBLE);
        } else {
            newsOfferSection.setVisibility(View.GONE);
        }
        // The old adapter's listener is cleared before it is replaced so it no longer calls back
        // into this fragment.
        if (newsOfferAdapter != null) newsOfferAdapter.setOnItemClickListener(null);
        newsOfferAdapter = new NewsOffersAdapter(getActivity(), newsOffers);
        newsOfferAdapter.setOnItemClickListener(this);
        newsOfferList.setAdapter(newsOfferAdapter);
    }

    public final void showSpecialCinema(SpecialCinemaItem item) {
        // Replaces the generic title from setupTopBar with the item's own title.
        topBarTitle.setText(item.getTitle());
        if (!TextUtils.isEmpty(item.getDetailImage())) {
            specialImage.setVisibility(View.VISIBLE);
            ImageLoader.load(getActivity(), specialImage, item.getDetailImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        } else {
            specialImage.setVisibility(View.GONE);
        }
        // Content is HTML and is rendered through Html.fromHtml into the read-more view.
        contentView.setText(Html.fromHtml(item.getContent()));

        imageAdapter = new CinemaImageAdapter(getActivity(), item.getImages());
        imagePager.setAdapter(imageAdapter);
        if (item.getImages().size() > 0) {
            imagePager.setVisibility(View.VISIBLE);
            // start near the middle so the slider can loop in both directions
            imagePager.scrollToPosition((Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2) % item.getImages().size()));
            // Each detail load queues another tick here; the removal in handleMessage collapses
            // any duplicates.
            handler.sendEmptyMessageDelayed(5, 5000);
        } else {
            imagePager.setVisibility(View.GONE);
        }
        // Detaches the previous video adapter before replacing it, as is done for news and offers.
        if (videoAdapter != null) videoAdapter.setItemClickListener(null);
        videoAdapter = new VideoListAdapter(getActivity(), item.getValidVideos());
        videoAdapter.setItemClickListener(SpecialCinemaDetail.this);
        videoPager.setAdapter(videoAdapter);
        // Only videos returned by getValidVideos are listed; with none the pager is hidden.
        if (videoAdapter.getItemCount() <= 0) {
            videoPager.setVisibility(View.GONE);
        } else {
            videoPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments specialCinema stays null, which the later show and request calls
        // cannot handle.
        if (getArguments() != null) {
            specialCinema = SpecialCinemaDetailArgs.fromBundle(getArguments()).getSpecialCinemaItem();
        }
    }

    /**
     * showLoading here is matched by hideLoading in handleResult; isXpull tells the view model
     * whether a pull started the load.
     */
    public final void requestDetail(boolean isXpull) {
        showLoading();
        viewModel.loadDetail(specialCinema.getId(), isXpull);
    }

    public final void updateFavoriteState(boolean isFavorite) {
        // Favorite and like states are keyed by the item's code, while detail loads use its id.
        viewModel.loadFavoriteState(specialCinema.getCode(), isFavorite);
    }

    public final void updateLikeState(boolean isLike) {
        viewModel.loadLikeState(specialCinema.getCode(), isLike);
    }

    public final void updateNearbyState(boolean isNearBy) {
        // Nearby state takes only the flag, with no item key.
        viewModel.loadNearbyState(isNearBy);
    }
}
