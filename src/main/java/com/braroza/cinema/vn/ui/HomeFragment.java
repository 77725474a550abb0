package com.braroza.cinema.vn.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.Analytics;
import app.util.CategoryAdapter;
import app.util.CategoryItemLike;
import app.ServerApi;
import app.util.DisplayItem;
import app.util.HomeFragmentDirections;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.LoginLauncher;
import app.util.MovieGalleryAdapter;
import app.util.SectionAdapter;
import app.util.TopBannerAdapter;
import app.util.UserAccountViewModel;
import app.util.UserSession;
import app.util.WebViewDialogFragment;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.LinearLayoutManagerWithOffset;
import com.braroza.cinema.vn.database.room.db.CacheDB;
import com.braroza.cinema.vn.database.room.entity.CacheRequestEntity;
import com.braroza.cinema.vn.entity.ActiveNotificationsItem;
import com.braroza.cinema.vn.entity.CineHomeItem;
import com.braroza.cinema.vn.entity.CineItem;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.EntertainmentVideoHomeItem;
import com.braroza.cinema.vn.entity.EntertainmentVideoItem;
import com.braroza.cinema.vn.entity.HomeCategoryItem;
import com.braroza.cinema.vn.entity.LocationCinema;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.NewsOffersItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.TopBannerItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.entity.WhatHotHomeItem;
import com.braroza.cinema.vn.utils.CgvConfigs;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Receives every item click through ItemClickListener and every view click through onClick.
 * handleMessage dispatches on the what codes posted by the inner load tasks.
 */
public class HomeFragment extends BaseFragment implements ItemClickListener
{

    /**
     * Called by the movie adapter when a filter pass ends, and picks the carousel's start page.
     * The loading flag it holds is set by MoviesLoadTask.onPostExecute to true only for mode 2.
     * That flag decides whether restorePosition animates the jump.
     */
    public MovieGalleryAdapter.MovieFilterListener movieAdapterListener = new MovieGalleryAdapter.MovieFilterListener() {

        // Scrolls the pager's inner RecyclerView one pixel back and one forward. The net position
        // doesn't change, but scroll callbacks fire, so ViewPager2 applies the page transformers
        // again at the current page.
        private void nudgeScroll() {
            ((RecyclerView) moviePager.getChildAt(0)).scrollBy(-1, 0);
            ((RecyclerView) moviePager.getChildAt(0)).scrollBy(1, 0);
        }

        // A pendingPosition saved by onSaveViewState wins over the computed start, so a recreated
        // view returns to the movie that was showing. Both the loading flag and pendingPosition
        // are reset after use, so the next filter pass falls back to the computed start without
        // animation.
        private void restorePosition(int position) {
            moviePager.setCurrentItem(pendingPosition > -1 ? pendingPosition : position, isLoading());
            moviePager.requestTransform();
            setLoading(false);
            pendingPosition = -1;
            // The nudge is posted 50 ms later so it runs on a later message-loop turn than
            // setCurrentItem and requestTransform, not in the same one.
            moviePager.postDelayed(() -> nudgeScroll(), 50);
        }

        @Override
        public void onFilterComplete(int count) {
            // count is the number of movies left after filtering for the selected tab. Zero hides
            // the whole info block, including name, date and booking button.
            if (count > 0) {
                int position = 0;
                if (count > 1) {
                    // With more than one movie, the start is the largest multiple of count that is
                    // not above Integer.MAX_VALUE / 2. For count 5: 1073741823 % 5 = 3, so the
                    // start is 1073741820. A single movie starts at 0.
                    position = (Integer.MAX_VALUE / 2);
                    int mod = position % count;
                    if (mod > 0) {
                        position -= mod;
                    }
                }
                int startPosition = position;
                // Posted with a 1 ms delay, so the page change runs on a later loop turn instead
                // of inside the adapter's filter callback.
                moviePager.postDelayed(() -> restorePosition(startPosition), 1);
                movieInfoGallery.setVisibility(View.VISIBLE);
            } else {
                movieInfoGallery.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Created once in onCreateView and set on the pager there. A reused header keeps the same
     * pager, so the transformer stays in place across view recreation.
     */
    public CompositePageTransformer pageTransformer;

    /**
     * Refreshes the info block each time a carousel page is selected. It returns early before the
     * adapter exists or once the fragment is detached, because ImageLoader needs the activity.
     */
    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            if (movieAdapter == null || getActivity() == null) return;
            MoviesItem movie = movieAdapter.getMovieAt(position);
            // getMovieAt gets the raw pager position. When it returns null, the previous name,
            // date and button state stay on screen.
            if (movie != null) {
                TransitionManager.beginDelayedTransition(movieInfoGallery, new Fade());
                movieNameText.setText(movie.getName());
                ImageLoader.load(getActivity(), movieTypeIcon, movie.getIconUrl(), 0, 0, ImageLoader.POSTER_MODE, null);
                //Set time + date
                String duration = AppUtils.formatDuration(movie.getDuration());
                // The space is added only after a non-empty duration. An empty duration leaves
                // just the release date, with no leading blank.
                String time = TextUtils.isEmpty(duration) ? duration : (duration + " ");
                String releaseDate = AppUtils.convertDateFormat(movie.getReleaseDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                releaseDateText.setText(time + releaseDate);
                //Set button details and book
                bookNowButton.setEnabled(true);
                if (movie.isBookable()) {
                    bookNowButton.setVisibility(View.VISIBLE);
                    bookNowButton.setText(R.string.book_now);
                } else {
                    bookNowButton.setText(R.string.detail);
                    bookNowButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    /**
     * Background image URL for the full-size header area. It stays empty until a footer banner
     * response has urlFullBanner, and while it is empty no background image is loaded.
     */
    public String fullBannerUrl = "";
    /**
     * Footer section title, saved by applyBanners so onActivityCreated can show it again on a
     * recreated view.
     */
    public String footerTitle = "";
    /**
     * True when the sub top bar was at headerMaxOffset at the last save, meaning the header was
     * fully in view. It starts true so a first view opens with the header expanded.
     * onActivityCreated restores the bars and the list scroll from it.
     */
    public boolean headerCollapsed = true;
    /**
     * Layout manager states captured in onSaveViewState and handed to the new views' layout
     * managers in onActivityCreated.
     */
    public Parcelable bannerLayoutState;
    public Parcelable footerLayoutState;
    public Parcelable categoryLayoutState;
    /**
     * Location group from the latest nearby result. Its first cinema is the one shown in the
     * nearby row and opened when the row is tapped.
     */
    public LocationCinema nearbyCinema;
    /**
     * Bottom sheet with the booking choices. It is built on the first tap of the booking button
     * and reused after that.
     */
    public BottomSheetDialog bookingMenuDialog;
    //Banner
    public ImageView fullBannerBg;
    public RecyclerView bannerRecycler;
    public RecyclerView footerBannerRecycler;
    public TextView footerBannerTitleView;
    public TopBannerAdapter bannerAdapter;
    public TopBannerAdapter footerBannerAdapter;

    public ViewGroup footerContainer;
    /**
     * Backing lists for the two banner adapters. applyBanners clears and refills them and builds a
     * new adapter over them.
     */
    public ArrayList<TopBannerItem> topBanners = new ArrayList<>();
    public ArrayList<TopBannerItem> footerBanners = new ArrayList<>();
    //Category
    public ImageView campaignBanner;
    public RecyclerView categoryRecycler;
    public ScrollingPagerIndicator categoryIndicator;
    public View categoryIndicatorMask;
    public CategoryAdapter categoryAdapter;

    /**
     * The category taken from the front of the list when it is a banner. It is shown as the
     * separate campaign image instead of inside the category carousel.
     */
    public HomeCategoryItem campaignItem;
    public ArrayList<HomeCategoryItem> categories = new ArrayList<>();
    /**
     * Index of the first fully visible category at the last save. It is -1 when none was fully
     * visible, and -1 skips the restore.
     */
    public int savedCategoryScroll = 0;
    //Movies
    public int selectedTab = 0;
    /**
     * Carousel position saved by onSaveViewState. -1 means nothing is pending. While it is set,
     * onActivityCreated runs the filter again and restorePosition jumps back to this page.
     */
    public int pendingPosition = -1;
    /**
     * Every movie from the last load. All three tabs share this list, and the movie adapter's
     * filter picks the movies for the selected tab.
     */
    public ArrayList<MoviesItem> movies = new ArrayList<>();
    public MovieGalleryAdapter movieAdapter;
    //Home list
    public RecyclerView homeRecycler;
    public SectionAdapter sectionAdapter;
    /**
     * Vertical layout manager with the scaled smooth scrolls used to snap the header open or
     * docked.
     */
    public LinearLayoutManagerWithOffset layoutManagerWithOffset;
    /**
     * Content sections between the header and footer, kept in section id order by updateSection.
     * The header and footer views are held by sectionAdapter and are not part of this list.
     */
    public ArrayList<DisplayItem> sections = new ArrayList<>();

    /**
     * Each home item wraps the list that follows it. The handlers refill that list and pass the
     * item to updateSection, which keeps the section in the list only while it has items.
     */
    public WhatHotHomeItem whatHotItem = new WhatHotHomeItem();
    public ArrayList<DisplayItem> whatHotSections = new ArrayList<>();

    public EntertainmentVideoHomeItem videoHomeItem = new EntertainmentVideoHomeItem();
    public ArrayList<DisplayItem> videoSections = new ArrayList<>();

    public CineHomeItem cineHomeItem = new CineHomeItem();
    public ArrayList<DisplayItem> cineSections = new ArrayList<>();
    //Headers & footers
    public ImageView myTicketIcon;
    public ImageView cgvIcon;
    public ImageView nearbyIcon;
    public View headerView;
    public View footerView;
    public TextView distanceText;
    public TextView cgvNewsText;
    public TextView bookNowButton;
    public TextView cinemaNearbyText;

    public TextView nowShowingTab;

    public TextView comingSoonTab;

    public TextView specialTab;

    public ImageView movieTypeIcon;
    //Movie gallery
    public ViewGroup movieInfoGallery;
    public TextView releaseDateText;
    public ViewPager2 moviePager;
    public ViewGroup homeTopBar;

    //Movie details
    public TextView movieNameText;
    public ViewGroup subTopBar;
    /**
     * Pixel positions for the sub top bar. headerMinOffset comes from a dimension in onCreateView
     * and is where the bar docks once the header scrolls away. headerMaxOffset is the banner
     * height plus a dimension, set in onActivityCreated, and is where the bar sits below the full
     * header.
     */
    public int headerMinOffset = 0;
    public int headerMaxOffset = 0;
    /**
     * Active notifications. The first title fills the news bar, and the footer stays visible while
     * this list or the footer banners are non-empty.
     */
    public ArrayList<ActiveNotificationsItem> notifications = new ArrayList<>();
    //Init data
    public MoviesLoadTask movieLoadTask;

    public HomeFragment.CategoriesLoadTask categoriesTask;
    public NearbyCinemasTask nearbyTask;
    public NewsOffersTask newsTask;
    public HomeFragment.BannersLoadTask topBannerTask;
    public HomeFragment.BannersLoadTask footerBannerTask;
    public HomeFragment.VideosLoadTask videosTask;
    public HomeFragment.NotificationsLoadTask notificationsTask;
    public HomeFragment.CineChannelsLoadTask cineChannelsTask;
    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    /**
     * forceRefresh is passed on to ServerApi. reload turns on the cached pass, which posts a
     * cached result as 1002 before the network result arrives as 4.
     */
    public void loadTopBanners(boolean forceRefresh, boolean reload)
    {
        topBannerTask = new HomeFragment.BannersLoadTask(forceRefresh, reload, false);
        topBannerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses the same task type for the footer. The first argument becomes the ServerApi refresh
     * flag and the second turns on the cached pass, which posts 1003 before the network result
     * arrives as 7.
     */
    public final void loadFooterBanners(boolean forReload, boolean refresh) {
        footerBannerTask = new HomeFragment.BannersLoadTask(forReload, refresh, true);
        footerBannerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * headerMinOffset is read first because the scroll listener added below relies on it. The
     * header and footer views are inflated only when sectionAdapter doesn't already hold them.
     * Otherwise the fields still point at the views from the earlier creation, which are reused.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerMinOffset = getResources().getDimensionPixelOffset(R.dimen.dimen_48_96);
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        homeRecycler = view.findViewById(R.id.rcv_home);
        // On a recreated view, sectionAdapter still holds the first header. Its views, the
        // listeners on them and the page callback are kept, so this block runs once per header.
        if (sectionAdapter == null || !sectionAdapter.hasHeader()) {
            headerView = View.inflate(getActivity(), R.layout.home_list_header, null);
            bannerRecycler = headerView.findViewById(R.id.rcv_top_banner);
            fullBannerBg = headerView.findViewById(R.id.full_banner_bg);
            // The full-screen background behind the header is 1.76 times the screen width tall.
            // onActivityCreated uses the same factor to size the movie pager, so the two must change
            // together.
            int height = (int) (AppConfig.screenWidth * 1.76f);
            fullBannerBg.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.screenWidth, height));
            //Top banner
            bannerRecycler.addItemDecoration(new TopBannerAdapter.BannerSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.dimen_10_20)));
            bannerRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            bannerRecycler.setHasFixedSize(true);
            // Each snap helper makes the horizontal list settle on one item after a fling.
            new PagerSnapHelper().attachToRecyclerView(bannerRecycler);
            moviePager = headerView.findViewById(R.id.gallery);
            movieInfoGallery = headerView.findViewById(R.id.rel_movie_info_gallery);
            movieNameText = headerView.findViewById(R.id.movie_name);
            movieTypeIcon = headerView.findViewById(R.id.movie_type_icon);
            releaseDateText = headerView.findViewById(R.id.release_date);
            cinemaNearbyText = headerView.findViewById(R.id.cinema_nearby);
            nearbyIcon = headerView.findViewById(R.id.icon_nearby);
            bookNowButton = headerView.findViewById(R.id.book_now);
            bookNowButton.setOnClickListener(this);
            headerView.findViewById(R.id.lin_cinema_nearby).setOnClickListener(this);
            nearbyIcon.setOnClickListener(this);
            distanceText = headerView.findViewById(R.id.distance);
            // Keeps one page on each side of the current one attached to the pager.
            moviePager.setOffscreenPageLimit(1);
            // ViewPager2 hosts its pages in a RecyclerView at child 0. Turning off that
            // RecyclerView's over-scroll effect removes the edge glow.
            moviePager.getChildAt(0).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            if (pageTransformer == null) {
                pageTransformer = new CompositePageTransformer();
                pageTransformer.addTransformer(new MovieGalleryAdapter.MovieScaleTransformer());
                pageTransformer.addTransformer(new MovieGalleryAdapter.MovieFadeTransformer());
                moviePager.setPageTransformer(pageTransformer);
            }
            // Registered only while a new header is being built, so a reused header doesn't get a
            // second callback.
            moviePager.registerOnPageChangeCallback(pageChangeListener);

            //Category
            campaignBanner = headerView.findViewById(R.id.campaign_banner);
            campaignBanner.setOnClickListener(this);

            categoryRecycler = headerView.findViewById(R.id.rcv_category_home);
            categoryIndicator = headerView.findViewById(R.id.rcv_category_home_indicator);
            categoryIndicatorMask = headerView.findViewById(R.id.rcv_category_home_indicator_mask);
            categoryRecycler.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
            // Item spacing comes from a dimension, with a transparent divider colour.
            categoryRecycler.addItemDecoration(new CategoryAdapter.CategoryDecoration(requireActivity(), getResources().getColor(R.color.transparent), getResources().getDimensionPixelOffset(R.dimen.dimen_10_20)));
            categoryRecycler.setHasFixedSize(true);
            new PagerSnapHelper().attachToRecyclerView(categoryRecycler);
        }

        if (sectionAdapter == null || !sectionAdapter.hasFooter()) {
            footerView = View.inflate(getActivity(), R.layout.home_footer, null);
            footerContainer = footerView.findViewById(R.id.fra_footer);
            //News

            cgvNewsText = footerView.findViewById(R.id.cgv_news);
            // The news bar stays hidden until updateNewsBar finds at least one notification.
            cgvNewsText.setVisibility(View.GONE);
            cgvNewsText.setOnClickListener(this);
            //Footer banner
            footerBannerTitleView = footerView.findViewById(R.id.footer_banner_title);
            footerBannerRecycler = footerView.findViewById(R.id.rcv_footer_banners);
            footerBannerRecycler.addItemDecoration(new TopBannerAdapter.BannerSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.dimen_10_20)));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            footerBannerRecycler.setLayoutManager(layoutManager);
            footerBannerRecycler.setHasFixedSize(true);
            new PagerSnapHelper().attachToRecyclerView(footerBannerRecycler);
        }

        // homeRecycler is new on every view creation, so its decoration, layout manager and scroll
        // listener are added each time.
        homeRecycler.addItemDecoration(new SectionAdapter.SectionSpacingDecoration(requireActivity(), getResources().getColor(R.color.transparent), getResources().getDimensionPixelSize(R.dimen.dimen_20_40)));
        layoutManagerWithOffset = new LinearLayoutManagerWithOffset(requireActivity(), RecyclerView.VERTICAL, false);
        homeRecycler.setLayoutManager(layoutManagerWithOffset);
        homeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                // When scrolling stops with the sub bar between its two resting places, the list
                // snaps to one of them. With headerMinOffset 96 and headerMaxOffset 500, a bar at
                // 250 (at or above 192) opens the header, and a bar at 150 docks. The docked
                // target is the same offset onActivityCreated uses for a saved docked state.
                if (state == RecyclerView.SCROLL_STATE_IDLE && subTopBar.getY() > headerMinOffset && subTopBar.getY() < headerMaxOffset) {
                    if (subTopBar.getY() >= (headerMinOffset * 2)) {
                        layoutManagerWithOffset.smoothScrollToWithScale(0, 8.0f);
                    } else {
                        layoutManagerWithOffset.smoothScrollToWithOffsetAndScale(0, headerMaxOffset - headerMinOffset, 8.0f);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView also calls onScrolled with 0 and 0 after a layout; those calls
                // change nothing here.
                if (dx == 0 && dy == 0) return;
                // Position is measured from the header (adapter position 0). Its top plus
                // headerMaxOffset, called cameY, is where the sub bar would sit if it scrolled with
                // the content. Once the header is scrolled away it is null and the bars keep their
                // last state.
                View first = homeRecycler.getLayoutManager().findViewByPosition(0);
                try {
                    int cameY = first.getTop() + headerMaxOffset;
                    // The header is still mostly in view. The top bar follows the header's top,
                    // its background and the sub bar's background are transparent, the icons are
                    // white and the title is hidden.
                    if (cameY > (headerMaxOffset - headerMinOffset)) {
                        homeTopBar.setY(cameY - headerMaxOffset);
                        homeTopBar.setAlpha(1);
                        homeTopBar.getBackground().setAlpha((int) 0);
                        subTopBar.getBackground().setAlpha((int) 0);
                        titleText.setAlpha(0f);
                        menuIcon.setColorFilter(getResources().getColor(R.color.white));
                        cgvIcon.setColorFilter(getResources().getColor(R.color.white));
                        myTicketIcon.setColorFilter(getResources().getColor(R.color.white));
                        nowShowingTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_button_enable_disable_selector_reverse));
                        specialTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_button_enable_disable_selector_reverse));
                        comingSoonTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_button_enable_disable_selector_reverse));
                    } else if (cameY > (headerMinOffset * 2)) {
                        homeTopBar.setY(-headerMinOffset);
                    } else if (cameY >= headerMinOffset && cameY <= (headerMinOffset * 2)) {
                        float alpha = 1 - (cameY - headerMinOffset) * 1f / headerMinOffset;
                        homeTopBar.setAlpha(alpha);
                        homeTopBar.getBackground().setAlpha((int) (255 * alpha));
                        subTopBar.getBackground().setAlpha((int) (255 * alpha));

                        // The colour switch happens only past half opacity. Below 0.5 the icons
                        // and tabs keep the colours they last had, and the title's alpha isn't
                        // updated.
                        if (alpha > 0.5)
                        {
                            menuIcon.setColorFilter(getResources().getColor(R.color.ColorPrimary));
                            cgvIcon.setColorFilter(getResources().getColor(R.color.ColorPrimary));
                            titleText.setAlpha(alpha);
                            myTicketIcon.setColorFilter(getResources().getColor(R.color.ColorPrimary));
                            nowShowingTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_selector_reverse));
                            specialTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_selector_reverse));
                            comingSoonTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_selector_reverse));
                        }
                        homeTopBar.setY(headerMinOffset - cameY);
                    } else {
                        homeTopBar.setY(0);
                        homeTopBar.setAlpha(1);
                        homeTopBar.getBackground().setAlpha((int) 255);
                        subTopBar.getBackground().setAlpha((int) 255);
                        titleText.setAlpha(1f);

                        menuIcon.setColorFilter(getResources().getColor(R.color.ColorPrimary));
                        cgvIcon.setColorFilter(getResources().getColor(R.color.ColorPrimary));
                        myTicketIcon.setColorFilter(getResources().getColor(R.color.ColorPrimary));
                        nowShowingTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_selector_reverse));

                        specialTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_selector_reverse));
                        comingSoonTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_selector_reverse));
                    }
                    // The sub bar moves with the header but never goes above headerMinOffset, so
                    // it stays docked once the header leaves.
                    subTopBar.setY(Math.max(cameY, headerMinOffset));
                } catch (Exception ignored) { }
            }
        });
        return view;
    }

    /**
     * Loads either the top banners or the footer data, depending on isFooter. The footer response
     * becomes one flat list whose front items carry meaning: first the master banner when present,
     * then a title item of type "xxx" when there is a title, then the footer banners.
     * handleMessage and applyBanners remove those front items in that same order, so the order
     * here must not change.
     */
    public class BannersLoadTask extends AsyncTask<Void, Void, Void> {
        public boolean refresh;
        public boolean isFooter;
        /**
         * When set, the cached response is parsed and posted before the network call.
         */
        public boolean cacheFirst;
        public ResponseData response;

        /**
         * Obtained in the constructor with code 7 for the footer or 4 for the top. The network
         * result is attached to it, and it is sent even when loading fails, with obj left unset.
         */
        public Message message;

        public BannersLoadTask(boolean forceRefresh, boolean reload, boolean footer) {
            refresh = forceRefresh;
            cacheFirst = reload;
            isFooter = footer;
            message = handler.obtainMessage(isFooter ? 7 : 4);
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (cacheFirst) {
                try {
                    // Cache entries are looked up by the full endpoint URL of the same request.
                    String url = (!isFooter ? (AppUtils.getBaseUrl() + CgvConfigs.getAPI(28)) : (AppUtils.getBaseUrl() + CgvConfigs.getAPI(53)));
                    // Cached results use their own codes, 1003 and 1002, so handleMessage applies
                    // them only while the matching adapter is still empty.
                    Message m = handler.obtainMessage(isFooter ? 1003 : 1002);
                    CacheRequestEntity entity = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
                    // A missing, empty or empty-JSON cache entry posts nothing. The network pass
                    // alone then fills the banners.
                    if (entity != null && !TextUtils.isEmpty(entity.content) && !AppUtils.isEmptyJsonData(entity.content)) {
                        JSONObject json = new JSONObject(entity.content);
                        ArrayList<TopBannerItem> items = new ArrayList<>();
                        if (!isFooter) {
                            JSONArray array = json.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                items.add(new TopBannerItem(array.getJSONObject(i)));
                            }
                        } else {
                            JSONObject footerObj = json.getJSONObject("data");
                            if (footerObj.has("master_b")) {
                                JSONArray masterBanners = footerObj.getJSONArray("master_b");
                                if (masterBanners.length() > 0) {
                                    items.add(new TopBannerItem(masterBanners.getJSONObject(0)));
                                    // Marks the cached message as having a master banner at index
                                    // 0. The 1003 handler drops that item without showing it.
                                    m.arg1 = 1;
                                }
                            }
                            String title = footerObj.optString("footer_b_title");
                            if (!TextUtils.isEmpty(title)) {
                                TopBannerItem titleItem = new TopBannerItem();
                                // The "xxx" type marks this item as the title, and the title text
                                // travels in its url field. applyBanners checks for it with
                                // equalsIgnoreCase.
                                titleItem.setType("xxx");
                                titleItem.setUrl(title);
                                items.add(titleItem);
                            }
                            if (footerObj.has("footer_b")) {
                                JSONArray footerBanners = footerObj.getJSONArray("footer_b");
                                for (int i = 0; i < footerBanners.length(); i++) {
                                    items.add(new TopBannerItem(footerBanners.getJSONObject(i)));
                                }
                            }
                            // fullBannerUrl is written from this background thread and read on the
                            // main thread in onActivityCreated and applyBanners.
                            if (!TextUtils.isEmpty(footerObj.optString("urlFullBanner"))) {
                                fullBannerUrl = footerObj.optString("urlFullBanner");
                            }
                        }
                        ResponseData data2 = new ResponseData();
                        data2.setData(items);
                        m.obj = data2;
                        // Sent straight from the worker thread. Handler delivers the message on
                        // its own thread, so the lists are touched only in handleMessage.
                        handler.sendMessage(m);
                    }
                } catch (Exception ignored) {
                }
            }
            // The network pass runs whether or not a cached result was posted.
            try {
                response = !isFooter ? ServerApi.loadTopBanners(refresh) : ServerApi.loadSplashAndFooter(refresh);
                if (response.getData() != null) {
                    ArrayList<TopBannerItem> items = new ArrayList<>();
                    JSONObject json = new JSONObject((String) response.getData());
                    if (!isFooter) {
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            items.add(new TopBannerItem(array.getJSONObject(i)));
                        }
                    } else {
                        JSONObject footerObj = json.getJSONObject("data");
                        if (footerObj.has("master_b")) {
                            JSONArray masterBanners = footerObj.getJSONArray("master_b");
                            if (masterBanners.length() > 0) {
                                items.add(new TopBannerItem(masterBanners.getJSONObject(0)));
                                // For the network result, the 7 handler removes the master banner
                                // and shows it in a dialog through MainActivity.
                                message.arg1 = 1;
                            }
                        }
                        String title = footerObj.optString("footer_b_title");
                        if (!TextUtils.isEmpty(title)) {
                            TopBannerItem titleItem = new TopBannerItem();
                            titleItem.setType("xxx");
                            titleItem.setUrl(title);
                            items.add(titleItem);
                        }
                        if (footerObj.has("footer_b")) {
                            JSONArray footerBanners = footerObj.getJSONArray("footer_b");
                            for (int i = 0; i < footerBanners.length(); i++) {
                                items.add(new TopBannerItem(footerBanners.getJSONObject(i)));
                            }
                        }
                        if (!TextUtils.isEmpty(footerObj.optString("urlFullBanner"))) {
                            fullBannerUrl = footerObj.optString("urlFullBanner");
                        }
                    }
                    ResponseData data2 = new ResponseData();
                    data2.setData(items);
                    message.obj = data2;
                }
            } catch (Exception e) {
            }
            // A null response, missing data or a parse error all leave message.obj null.
            // handleMessage then ignores the message and the banners stay as they were.
            handler.sendMessage(message);
            return null;
        }
    }


    /**
     * Cancels the earlier category task so an older result can't overwrite a newer one. The result
     * is posted as 8 and applied by applyCategories.
     */
    public final void loadCategories(boolean forceRefresh)
    {
        if (categoriesTask != null) { categoriesTask.cancel(true); categoriesTask = null; }
        categoriesTask = new HomeFragment.CategoriesLoadTask(forceRefresh);
        categoriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the home categories and moves banners to the front of the list, so applyCategories
     * can take the first one as the campaign item.
     */
    public class CategoriesLoadTask extends AsyncTask<Void, Void, Void> {
        public boolean refresh;
        public ResponseData response;

        public CategoriesLoadTask(boolean forceRefresh) {
            refresh = forceRefresh;
        }

        @Override
        public Void doInBackground(Void... voids) {
            response = ServerApi.loadHomeCategories(refresh);
            if (response.getData() != null) {
                try {
                    JSONArray array = new JSONObject((String) response.getData()).getJSONArray("data");
                    ArrayList<HomeCategoryItem> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        HomeCategoryItem item = new HomeCategoryItem(array.getJSONObject(i));
                        if (item.isBanner()) {
                            // Each banner is inserted at index 0, so the last banner found ends up
                            // first. [A, B banner, C, D banner] becomes [D, B, A, C];
                            // applyCategories then takes D as the campaign item and shows B, A and
                            // C in the carousel.
                            items.add(0, item);//Check if there is banner moving to top
                        } else {
                            items.add(item);
                        }
                    }
                    response.setData(items);
                } catch (Exception e) {
                    // A parse failure clears the data, so handleMessage ignores the message.
                    response.setData(null);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Message msg = handler.obtainMessage(8);
            msg.obj = response;
            if (!isCancelled()) {
                handler.sendMessage(msg);
            } else {
                handler.removeMessages(8);
            }
        }
    }

    /**
     * The first argument becomes the task's ServerApi refresh flag and the second decides whether
     * the cached news is posted first. onRefresh passes (true, false); onActivityCreated passes
     * (false, true).
     */
    public final void loadNews(boolean reload, boolean refresh) {
        if (newsTask != null) {
            newsTask.cancel(true);
            newsTask = null;
        }
        newsTask = new NewsOffersTask(true, reload, refresh);
        newsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the news and offers shown in the content section. An optional cached pass is posted as
     * 1001 and the network result as 1.
     */
    public class NewsOffersTask extends AsyncTask<Void, Void, Void> {
        public ResponseData response;
        public boolean refresh;
        public boolean withCache;

        /**
         * The first parameter isn't stored. forceRefresh goes to ServerApi, and withCacheFirst
         * turns on the cached pass.
         */
        public NewsOffersTask(boolean reload, boolean forceRefresh, boolean withCacheFirst) {
            refresh = forceRefresh;
            withCache = withCacheFirst;
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (withCache) {
                try {
                    String url = AppUtils.getBaseUrl() + CgvConfigs.getAPI(2);
                    CacheRequestEntity entity = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
                    // The cached list is posted as 1001, which handleMessage uses only while the
                    // news section is still empty.
                    if (entity != null && !TextUtils.isEmpty(entity.content) && !AppUtils.isEmptyJsonData(entity.content)) {
                        JSONArray array = new JSONObject(entity.content).getJSONArray("data");
                        ArrayList<NewsOffersItem> items = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            items.add(new NewsOffersItem(obj));
                            // The break comes after the add, so at most 21 items are kept (indexes
                            // 0 to 20). The network pass below uses the same limit.
                            if (i >= 20) break;
                        }
                        ResponseData data2 = new ResponseData();
                        data2.setData(items);
                        Message m = handler.obtainMessage(1001);
                        m.obj = data2;
                        handler.sendMessage(m);
                    }
                } catch (Exception e) {
                }
            }
            // Runs even after a cached post. Its result replaces the section in handleMessage case
            // 1.
            response = ServerApi.loadNewsOffers(refresh);
            if (response.getData() != null) {
                try {
                    ArrayList<NewsOffersItem> items = new ArrayList<>();
                    JSONArray array = new JSONObject((String) response.getData()).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        items.add(new NewsOffersItem(array.getJSONObject(i)));
                        if (i >= 20) break;
                    }
                    response.setData(items);
                } catch (Exception e) {
                    //Drop unparsed data
                    response.setData(null);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Message msg = handler.obtainMessage(1);
            msg.obj = response;
            if (!isCancelled()) {
                handler.sendMessage(msg);
            } else {
                handler.removeMessages(1);
            }
        }
    }

    /**
     * The adapters are fields and outlive the view, so the fragment removes itself as their click
     * listener. Any exception is swallowed, so super.onDestroyView always runs.
     */
    @Override
    public void onDestroyView() {
        try {
            bannerAdapter.setClickListener(null);
            categoryAdapter.setClickListener(null);
            sectionAdapter.setClickListener(null);
            footerBannerAdapter.setClickListener(null);
            homeRecycler.clearOnScrollListeners();
        } catch (Exception ignored) {
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Stops the banner auto-advance timer (code 6) while the fragment is paused.
        handler.removeMessages(6);
        super.onPause();
    }

    @Override
    public void onResume() {
        handler.removeMessages(6);
        // Clears any queued tick first so only one timer chain runs. The first advance comes 5
        // seconds after resuming.
        handler.sendEmptyMessageDelayed(6, 5000);
        super.onResume();
    }

    /**
     * Runs from a delayed post, so it checks that the fragment is still attached before loading
     * the avatar.
     */
    private void loadAvatar(UserAccount a) {
        //Check instance not detached
        if (getActivity() == null) return;
        ImageLoader.load(getActivity(), topBarLeftButton, a.getImageUrl(), R.drawable.ic_avatar, 0, ImageLoader.CIRCLE_CROP, null);
    }

    /**
     * With a location, the nearby lookup starts again and replaces any running one. Without one,
     * the row shows the find-nearby prompt and hides the distance.
     */
    public void updateLocationState(boolean enabled) {
        if (enabled) {
            nearbyIcon.setImageResource(R.drawable.ic_location);
            if (nearbyTask != null) {
                nearbyTask.cancel(true);
            }
            nearbyTask = new NearbyCinemasTask(false);
            nearbyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            nearbyIcon.setImageResource(R.drawable.ic_location_disable);
            cinemaNearbyText.setText(R.string.find_nearby_cgv_cinema);
            distanceText.setVisibility(View.GONE);
        }
    }

    /**
     * hasLocation false always shows the prompt. With a location, the first cinema of the given
     * group is shown with its distance, or the not-found text when the group is empty or no
     * distance text comes back.
     */
    public void showNearbyCinema(LocationCinema cinema, boolean hasLocation) {
        if (hasLocation) {
            if (cinema != null && cinema.getCinemaItems() != null && !cinema.getCinemaItems().isEmpty()) {
                CinemaItem found = (CinemaItem) cinema.getCinemaItems().get(0);
                String distanceTxt = AppUtils.formatDistance(AppConfig.getUserLatitude(), AppConfig.getUserLongitude(), found.getLatitude(), found.getLongitude(), true);
                // An empty distance text counts as not found. lin_cinema_nearby in onClick checks
                // the distance view's visibility before opening the cinema.
                if (TextUtils.isEmpty(distanceTxt)) {
                    cinemaNearbyText.setText(R.string.cannot_find_any_cinema);
                    distanceText.setVisibility(View.GONE);
                } else {
                    cinemaNearbyText.setText(found.getName());
                    distanceText.setText(distanceTxt);
                    distanceText.setVisibility(View.VISIBLE);
                }
            } else {
                cinemaNearbyText.setText(R.string.cannot_find_any_cinema);
                distanceText.setVisibility(View.GONE);
            }
        } else {
            cinemaNearbyText.setText(R.string.find_nearby_cgv_cinema);
            distanceText.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the cinema locations in the background, then parses and sorts them in onPostExecute
     * on the main thread. The sorted list goes out as message 2, and its first group is taken as
     * the nearest.
     */
    public class NearbyCinemasTask extends AsyncTask<Void, Void, Void> {
        public ResponseData response;
        public boolean forceRefresh;
        public NearbyCinemasTask(boolean reload) {
            forceRefresh = reload;
        }

        @Override
        public Void doInBackground(Void... voids) {
            response = ServerApi.loadCinemaLocations(forceRefresh);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Message msg = handler.obtainMessage(2);
            if (response.getData() != null) {
                try {
                    JSONArray array = new JSONObject((String) response.getData()).getJSONArray("data");
                    ArrayList<LocationCinema> cinemas = new ArrayList<>();
                    ArrayList<CinemaItem> processed = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        LocationCinema item = new LocationCinema(array.getJSONObject(i));
                        // Each group's cinemas are sorted by CinemaItem's own ordering first,
                        // because the group's first cinema is used for both the distance sort and
                        // display.
                        Collections.sort(item.getCinemaItems());
                        cinemas.add(item);
                    }
                    // Groups are sorted by the distance from the user to each group's first
                    // cinema. If either group has no cinemas, both distances stay 0 and the two
                    // compare equal.
                    Collections.sort(cinemas, new Comparator<LocationCinema>() {
                        @Override
                        public int compare(LocationCinema o1, LocationCinema o2) {
                            Float dist1 = (float) 0, dist2 = (float) 0;
                            if (o1.getCinemaItems().size() > 0 && o2.getCinemaItems().size() > 0) {
                                CinemaItem c1 = (CinemaItem) o1.getCinemaItems().get(0);
                                CinemaItem c2 = (CinemaItem) o2.getCinemaItems().get(0);
                                dist1 = AppUtils.distanceInMeters(c1.getLatitude(), c1.getLongitude(), AppConfig.getUserLatitude(), AppConfig.getUserLongitude());
                                dist2 = AppUtils.distanceInMeters(c2.getLatitude(), c2.getLongitude(), AppConfig.getUserLatitude(), AppConfig.getUserLongitude());
                            }
                            // -1 sorts after any known distance. With dist1 = -1 and dist2 = 350
                            // the result is 1, so o1 goes after o2; two -1 values compare equal.
                            if (dist1 == -1) {
                                return dist2 >= 0 ? 1 : 0;
                            }
                            if (dist2 == -1) {
                                return dist1 >= 0 ? -1 : 0;
                            }
                            return dist1.compareTo(dist2);
                        }
                    });
                    response.setData(cinemas);
                } catch (Exception e) {
                    response.setData(null);
                }
            }
            msg.obj = response;
            if (!isCancelled()) {
                handler.sendMessage(msg);
            } else {
                handler.removeMessages(2);
            }
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model belongs to the activity, so the account is shared with other screens.
        // Observing with the view lifecycle owner removes the observer when the view is destroyed.
        accountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        accountViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountChanged);
    }

    @Override public void setupToolbar() {
        super.setupToolbar();
        // The home top bar and tabs are in this screen's layout. They are looked up while the base
        // sets up the top bar in onViewCreated, so they exist when onActivityCreated uses them.
        homeTopBar = getView().findViewById(R.id.home_top_bar);
        cgvIcon = getView().findViewById(R.id.cgv_icon);
        if (topBarLeftButton != null) {
            topBarLeftButton.setVisibility(View.VISIBLE);
        }
        myTicketIcon = getView().findViewById(R.id.my_ticket);
        // The ticket icon and the three tabs send their clicks to onClick. The tabs are enabled
        // and disabled there and in onActivityCreated to mark the selected one.
        myTicketIcon.setOnClickListener(this);
        subTopBar = getView().findViewById(R.id.sub_top_bar);
        comingSoonTab = getView().findViewById(R.id.txt_coming_soon);
        nowShowingTab = getView().findViewById(R.id.txt_now_showing);
        specialTab = getView().findViewById(R.id.txt_special);
        nowShowingTab.setOnClickListener(this);
        comingSoonTab.setOnClickListener(this);
        specialTab.setOnClickListener(this);
    }

    @Override
    public void onAccountChanged(UserAccount a) {
        super.onAccountChanged(a);
        // The avatar is loaded right away and again a second later through loadAvatar, which skips
        // the load if the fragment has been detached by then.
        ImageLoader.load(getActivity(), topBarLeftButton, a.getImageUrl(), R.drawable.ic_avatar, 0, ImageLoader.CIRCLE_CROP, null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAvatar(a);
            }
        }, 1000);
    }

    /**
     * Handles top bar, header, footer and booking-menu clicks. Anything not listed goes to the
     * base class.
     */
    @Override public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_top_bar_left: {
                // With no access token, both the avatar button and the ticket icon open login
                // through HostActivity. ext_mode_param is 0 here and 1 for tickets.
                if (TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
                    Intent accountIntent = new Intent(requireActivity(), HostActivity.class);
                    accountIntent.putExtra("ext_mode_param", 0);
                    ((MainActivity) requireActivity()).launchLogin(accountIntent);
                } else {
                    navigate(HomeFragmentDirections.actionToMyAccount());
                }
                break;
            }
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.book_now: {
                // Uses the movie on the current carousel page. When no movie is there, the tap is
                // ignored.
                MoviesItem selectedItem = movieAdapter.getMovieAt(moviePager.getCurrentItem());
                if (selectedItem == null) return;
                if (selectedItem.isBookable()) {
                    // The sheet is built on first use. Its window is set up before the content
                    // view so the animation and a transparent status bar apply from the first
                    // show.
                    if (bookingMenuDialog == null) {
                        bookingMenuDialog = new BottomSheetDialog(requireActivity(), R.style.Cgv_Theme_Transparent_Dialog);
                        bookingMenuDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                        bookingMenuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        bookingMenuDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            bookingMenuDialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
                        }
                        bookingMenuDialog.setCanceledOnTouchOutside(true);
                        bookingMenuDialog.setContentView(R.layout.booking_menu);
                        bookingMenuDialog.findViewById(R.id.menu_booking_this_movie).setOnClickListener(this);
                        bookingMenuDialog.findViewById(R.id.menu_booking_by_movie).setOnClickListener(this);
                        bookingMenuDialog.findViewById(R.id.menu_booking_by_theater).setOnClickListener(this);
                        bookingMenuDialog.findViewById(R.id.menu_cancel).setOnClickListener(this);
                    }
                    bookingMenuDialog.show();
                } else {
                    navigate(HomeFragmentDirections.actionToMovieDetail(selectedItem));
                }

                break;
            }
            case R.id.my_ticket: {
                if (TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
                    Intent accountIntent = new Intent(requireActivity(), HostActivity.class);
                    accountIntent.putExtra("ext_mode_param", 1);
                    ((MainActivity) requireActivity()).launchLogin(accountIntent);
                } else {
                    navigate(HomeFragmentDirections.actionToTicket(0));
                }
                break;
            }
            case R.id.cgv_news:
                if (notifications != null && notifications.size()>0)
                {
                    navigate(HomeFragmentDirections.actionToNotifications());
                }
                else
                {
                    navigate(HomeFragmentDirections.actionToNotifications());
                }
                break;
            // Acts only when no location is stored, and then hands off to LoginLauncher. With a
            // location stored, this icon does nothing.
            case R.id.icon_nearby:
                if (TextUtils.isEmpty(AppConfig.getUserLatitude()) || TextUtils.isEmpty(AppConfig.getUserLongitude()))
                {
                    LoginLauncher.launch((MainActivity) getActivity());
                }
                break;
            case R.id.lin_cinema_nearby:
                // The cinema detail opens only when a location is stored, the nearest group has
                // cinemas and a distance is on screen. Otherwise the booking-by-cinema list opens
                // with true.
                if (!TextUtils.isEmpty(AppConfig.getUserLatitude()) && !TextUtils.isEmpty(AppConfig.getUserLongitude())
                        && nearbyCinema != null && nearbyCinema.getCinemaItems() != null && !nearbyCinema.getCinemaItems().isEmpty() && distanceText.getVisibility() == View.VISIBLE)
                {
                    navigate(HomeFragmentDirections.actionToCinemaDetail((CinemaItem) nearbyCinema.getCinemaItems().get(0)));
                    return;
                }
                navigate(HomeFragmentDirections.actionToBookingByCinema(true));
                break;
            case R.id.campaign_banner:
                if (campaignItem != null)
                {
                    openCategory( campaignItem ); // open category
                }
                break;
            case R.id.menu_booking_this_movie:
                // Each menu choice closes the sheet before navigating.
                if (bookingMenuDialog != null) { bookingMenuDialog.dismiss(); }
                if (movieAdapter.getMovieAt(moviePager.getCurrentItem()) != null) {
                    navigate(HomeFragmentDirections.actionToBookingThisMovie(movieAdapter.getMovieAt(moviePager.getCurrentItem()),""));
                }
                break;
            case R.id.menu_booking_by_movie:
                if (bookingMenuDialog != null) { bookingMenuDialog.dismiss(); }
                navigate(HomeFragmentDirections.actionToBookingByMovie());
                break;
            case R.id.menu_booking_by_theater:
                if (bookingMenuDialog != null) { bookingMenuDialog.dismiss(); }
                navigate(HomeFragmentDirections.actionToBookingByCinema(false));
                break;
            case R.id.menu_cancel:
                if (bookingMenuDialog != null) { bookingMenuDialog.dismiss(); }
                break;
            // The disabled tab marks the selection. The list scrolls to the docked offset, and
            // mode 0 only reads the cached movies and filters them for the new tab.
            case R.id.txt_coming_soon:
                nowShowingTab.setEnabled(true);
                specialTab.setEnabled(true);
                comingSoonTab.setEnabled(false);
                layoutManagerWithOffset.smoothScrollToWithOffsetAndScale(0, headerMaxOffset - headerMinOffset, (float) 1);
                loadMovies(1, 0);
                break;
            case R.id.txt_now_showing:
                comingSoonTab.setEnabled(true);
                specialTab.setEnabled(true);
                nowShowingTab.setEnabled(false);
                layoutManagerWithOffset.smoothScrollToWithOffsetAndScale(0, headerMaxOffset - headerMinOffset, (float) 1);
                loadMovies(0, 0);
                break;
            case R.id.txt_special:
                comingSoonTab.setEnabled(true);
                nowShowingTab.setEnabled(true);
                specialTab.setEnabled(false);
                layoutManagerWithOffset.smoothScrollToWithOffsetAndScale(0, headerMaxOffset - headerMinOffset, (float) 1);
                loadMovies(2, 0);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * headerCollapsed becomes true only when the sub bar is exactly at headerMaxOffset, which is
     * the expanded header. Any partial position is saved as docked.
     */
    @Override
    public void onSaveViewState() {
        // Saves the state that onActivityCreated restores after the view is recreated. Setting
        // pendingPosition also makes onActivityCreated filter again instead of jumping the list.
        pendingPosition = moviePager.getCurrentItem();
        headerCollapsed = subTopBar.getY() == headerMaxOffset;
        // findFirstCompletelyVisibleItemPosition gives -1 when no category is fully visible, and
        // onActivityCreated then skips the restore.
        savedCategoryScroll = ((LinearLayoutManager) categoryRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        this.bannerLayoutState = bannerRecycler.getLayoutManager().onSaveInstanceState();
        this.footerLayoutState = footerBannerRecycler.getLayoutManager().onSaveInstanceState();
        this.categoryLayoutState = categoryRecycler.getLayoutManager().onSaveInstanceState();
        super.onSaveViewState();
    }

    @Override
    public void onRefresh() {
        // Every loader runs with a forced network fetch and no cached pass. Mode 2 for movies also
        // sets the loading flag, so the carousel animates to its start page.
        if (!isRefreshBlocked()) {
            loadMovies(selectedTab, 2);
            loadNews(true, false);
            loadTopBanners(true, false);
            loadFooterBanners(true, false);
            loadNotifications(true);
            loadCategories(true);
            loadVideos("0", 1, 20);
            loadCineChannels(true);
        }
    }

    /**
     * Runs on every view creation. It builds missing adapters, attaches them to the new views,
     * restores saved state and reloads data when it may be stale.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The home items are created only while no section is shown yet. Later creations keep the
        // existing items, which are already in sections.
        if (sections.isEmpty()) {
            whatHotItem = new WhatHotHomeItem();
            whatHotItem.setTitle(getString(R.string.what_hot));
            whatHotItem.setItems(whatHotSections);
            videoHomeItem = new EntertainmentVideoHomeItem();
            videoHomeItem.setTitle(getString(R.string.videos));
            videoHomeItem.setItems(videoSections);
            cineHomeItem = new CineHomeItem();
            cineHomeItem.setTitle(getString(R.string.cine_channel));
            cineHomeItem.setItems(cineSections);
        }
        // Adapters are created once and kept as fields, so their data survives view recreation.
        if (bannerAdapter == null) {
            bannerAdapter = new TopBannerAdapter(requireActivity(), topBanners, 2.191892f, 0.125f, getResources().getDimensionPixelOffset(R.dimen.dimen_10_20));
        }
        if (movieAdapter == null) {
            movieAdapter = new MovieGalleryAdapter(requireActivity(), movies);
            movieAdapter.setFilterListener(movieAdapterListener);
            movieAdapter.setClickListener(this);
        }
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter(requireActivity(), categories);
        }
        if (sectionAdapter == null) {
            sectionAdapter = new SectionAdapter(requireActivity(), sections);
        }
        if (footerBannerAdapter == null) {
            footerBannerAdapter = new TopBannerAdapter(requireActivity(), footerBanners, 2.1875f, 0.125f, getResources().getDimensionPixelOffset(R.dimen.dimen_10_20));
        }
        // headerMaxOffset follows the banner height. For a 400 px banner and a 110 px dimension it
        // is 510, the sub bar's Y under a full header.
        headerMaxOffset = bannerAdapter.getBannerHeight() + getResources().getDimensionPixelOffset(R.dimen.dimen_55_110);

        // The pager gets what is left of the background height. For screenWidth 1080: 1900 - 510 -
        // 190 = 1200 px.
        int height = (int) (AppConfig.screenWidth * 1.76f) - headerMaxOffset - getResources().getDimensionPixelOffset(R.dimen.dimen_95_190);

        if (moviePager.getHeight() != height) {
            ((RelativeLayout.LayoutParams) moviePager.getLayoutParams()).height = height;
        }
        // The header and footer are handed to sectionAdapter only once. After that the adapter
        // keeps them across recreations.
        if (!sectionAdapter.hasHeader()) {
            sectionAdapter.setHeader(headerView);
        }
        moviePager.setAdapter(movieAdapter);
        if (!sectionAdapter.hasFooter()) {
            sectionAdapter.setFooter(footerView);
        }
        // Listeners are set again because onDestroyView cleared them.
        bannerAdapter.setClickListener(this);
        categoryAdapter.setClickListener(this);
        footerBannerAdapter.setClickListener(this);
        sectionAdapter.setClickListener(this);
        bannerRecycler.setAdapter(bannerAdapter);
        categoryRecycler.setAdapter(categoryAdapter);
        homeRecycler.setAdapter(sectionAdapter);
        footerBannerRecycler.setAdapter(footerBannerAdapter);
        bannerRecycler.getLayoutManager().onRestoreInstanceState(bannerLayoutState);
        footerBannerRecycler.getLayoutManager().onRestoreInstanceState(footerLayoutState);
        categoryRecycler.getLayoutManager().onRestoreInstanceState(categoryLayoutState);

        nowShowingTab.setEnabled(true);
        comingSoonTab.setEnabled(true);
        comingSoonTab.setEnabled(true);
        // Only one tab is disabled, and the disabled tab marks the selected one.
        if (selectedTab == 2) {
            specialTab.setEnabled(false);
        } else if (selectedTab == 1) {
            comingSoonTab.setEnabled(false);
        } else {
            nowShowingTab.setEnabled(false);
        }

        // These are the same bar settings as the scroll listener's expanded-header branch. The
        // else branch matches its docked branch, so the bars agree with the list position restored
        // below.
        if (headerCollapsed) {
            subTopBar.setY(headerMaxOffset);
            homeTopBar.setAlpha(1);
            homeTopBar.getBackground().setAlpha((int) 0);
            subTopBar.getBackground().setAlpha((int) 0);
            titleText.setAlpha(0f);
            menuIcon.setColorFilter(getResources().getColor(R.color.white));
            cgvIcon.setColorFilter(getResources().getColor(R.color.white));
            nowShowingTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_button_enable_disable_selector_reverse));
            specialTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_button_enable_disable_selector_reverse));
            comingSoonTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_button_enable_disable_selector_reverse));
        } else {
            subTopBar.setY(headerMinOffset);

            homeTopBar.setAlpha(1);
            homeTopBar.getBackground().setAlpha((int) 255);
            subTopBar.getBackground().setAlpha((int) 255);
            titleText.setAlpha(1f);

            menuIcon.setColorFilter(getResources().getColor(R.color.ColorPrimary));
            cgvIcon.setColorFilter(getResources().getColor(R.color.ColorPrimary));
            myTicketIcon.setColorFilter(getResources().getColor(R.color.ColorPrimary));
            nowShowingTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_selector_reverse));
            specialTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_selector_reverse));
            comingSoonTab.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.text_selector_reverse));
        }
        // A pending carousel position means the view was saved before, so the filter runs again
        // and restorePosition returns to the saved page. Otherwise the list is placed at the saved
        // header state.
        if (pendingPosition > -1) {
            if (selectedTab == 0) movieAdapter.setNowShowing(true);
            movieAdapter.getFilter().filter(selectedTab + "");
        } else {
            if (headerCollapsed) {
                layoutManagerWithOffset.scrollToPosition(0);
            } else {
                layoutManagerWithOffset.scrollToPositionWithOffset(0, headerMaxOffset - headerMinOffset);
            }
        }
        updateNewsBar();
        if (!TextUtils.isEmpty(fullBannerUrl)) {
            ImageLoader.load(requireActivity(), fullBannerBg, fullBannerUrl, 0, 0, ImageLoader.FULL_WIDTH, null);
        }
        if (campaignItem == null) {
            campaignBanner.setVisibility(View.GONE);
        } else {
            campaignBanner.setVisibility(View.VISIBLE);
            ImageLoader.load(requireActivity(), campaignBanner, campaignItem.getLogoUrl(), 0, 0, ImageLoader.POSTER_MODE, null);
        }
        if (categories.isEmpty()) {
            categoryRecycler.setVisibility(View.GONE);
            categoryIndicator.setVisibility(View.GONE);
            categoryIndicatorMask.setVisibility(View.GONE);
        } else {
            categoryRecycler.setVisibility(View.VISIBLE);
            categoryIndicator.setVisibility(View.VISIBLE);
            categoryIndicatorMask.setVisibility(View.VISIBLE);

            //Add or remove indicator
            categoryIndicator.detachFromPager();
            categoryIndicator.attachToRecyclerView(categoryRecycler);
            if (categoryRecycler.getLayoutManager() != null) {
                if (savedCategoryScroll != -1 && savedCategoryScroll < categories.size()) {
                    categoryRecycler.getLayoutManager().scrollToPosition(savedCategoryScroll);
                }
            }
        }
        if (!TextUtils.isEmpty(footerTitle)) {
            footerBannerTitleView.setText(footerTitle);
        }
        // Data reloads when the signed-in user changed since the last load, when lastLoadTime is
        // above 5, or when the list is still empty. Mode 3 and the true flags post cached data
        // first, then the network result.
        boolean isDynamicUser = !UserSession.getUserId().equals(lastUserId);
        if (isDynamicUser || lastLoadTime > 5 || movies.size() == 0) {
            loadMovies(selectedTab, 3);
        }
        if (isDynamicUser || lastLoadTime > 5 || whatHotSections.size() == 0) {
            loadNews(false, true);
        }
        if (isDynamicUser || lastLoadTime > 5) {
            loadTopBanners(false, true);
            loadCategories(false);
            loadVideos("0", 1, 20);
            loadCineChannels(false);
            loadFooterBanners(false, true);
            loadNotifications(false);
        }
        // Location counts as available only when both the stored latitude and longitude are
        // non-empty.
        updateLocationState(!TextUtils.isEmpty(AppConfig.getUserLatitude()) && !TextUtils.isEmpty(AppConfig.getUserLongitude()));
    }

    /**
     * The footer hides only when both the footer banners and the notifications are empty.
     */
    public final void updateNewsBar() {
        if (notifications.size() > 0) {
            cgvNewsText.setText(notifications.get(0).getTitle());
            cgvNewsText.setVisibility(View.VISIBLE);
        } else {
            cgvNewsText.setVisibility(View.GONE);
        }
        if (footerBanners.isEmpty() && notifications.isEmpty()) {
            footerContainer.setVisibility(View.GONE);
        } else {
            footerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the handler thread and applies the results posted by the load tasks. Codes 1000 to
     * 1003 carry cached data and 0 to 10 network data or the timer. Codes not listed go to the
     * base class.
     */
    @Override public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: //Movies
            // Cached and network movies take the same path. A message with no object, which
            // happens when there was no cache, changes nothing.
            case 1000: //Cached movies
                if (msg.obj != null) {
                    ResponseData movieData = (ResponseData) msg.obj;
                    if (movieData.getData() != null) {
                        movies.clear();
                        movies.addAll((ArrayList<MoviesItem>) movieData.getData());
                        // Only tab 0 turns on now-showing mode. The filter text is the tab index.
                        if (selectedTab == 0) {
                            movieAdapter.setNowShowing(true);
                        } else if (selectedTab == 1) {
                            movieAdapter.setNowShowing(false);
                        } else {
                            movieAdapter.setNowShowing(false);
                        }
                        movieAdapter.getFilter().filter(selectedTab+"");
                    } else {
                        // A response with no data shows its error message and keeps the current
                        // movies.
                        AppUtils.showShortToast(movieData.getErrorMessage());
                    }
                }
                // Only the network result calls finishLoading; cached movies don't.
                if (msg.what == 0) {
                    finishLoading();
                }
                break;
            case 1001: //Partial news section
                if (msg.obj != null && ((ResponseData) msg.obj).getData() != null) {
                    // Cached news fills the section only while it is empty, so it never replaces
                    // network results.
                    if (whatHotSections.isEmpty()) {
                        whatHotSections.addAll((ArrayList<DisplayItem>) ((ResponseData) msg.obj).getData());
                        updateSection(whatHotItem);
                    }
                }
                break;
            case 1002:
                //Partial banner
                if (msg.obj != null && ((ResponseData) msg.obj).getData() != null) {
                    // Cached top banners are used only while no banners are showing yet.
                    if (bannerAdapter == null || bannerAdapter.getItemCount() <= 0)
                        applyBanners((ArrayList<TopBannerItem>) ((ResponseData) msg.obj).getData(), false);
                }
                break;
            case 1003: //Partial footer banner
                if (msg.obj != null && ((ResponseData) msg.obj).getData() != null) {
                    if (footerBannerAdapter == null || footerBannerAdapter.getItemCount() <= 0) {
                        ArrayList<TopBannerItem> items = (ArrayList<TopBannerItem>) ((ResponseData) msg.obj).getData();
                        // A cached master banner is dropped without being shown. Only the network
                        // result opens the banner dialog.
                        if (msg.arg1 == 1) {
                            items.remove(0);
                        }
                        applyBanners(items, true);
                    }
                }
                break;
            case 1: // News
                if (msg.obj != null && ((ResponseData) msg.obj).getData() != null) {
                    whatHotSections.clear();
                    whatHotSections.addAll((ArrayList<DisplayItem>) ((ResponseData) msg.obj).getData());
                    updateSection(whatHotItem);
                }
                break;
            case 2: // Locate nearby
                if (msg.obj != null && ((ResponseData) msg.obj).getData() != null)
                    {
                    ArrayList<LocationCinema> items = (ArrayList<LocationCinema>) ((ResponseData) msg.obj).getData();
                    // An empty result keeps the previous nearest cinema and row text.
                    if (!items.isEmpty()) {
                        nearbyCinema = items.get(0);
                        showNearbyCinema(nearbyCinema, !TextUtils.isEmpty(AppConfig.getUserLatitude()) && !TextUtils.isEmpty(AppConfig.getUserLongitude()));
                    }
                }
                break;
            case 4: // Top Banners
                if (msg.obj != null && ((ResponseData) msg.obj).getData() != null) {
                    applyBanners((ArrayList<TopBannerItem>) ((ResponseData) msg.obj).getData(), false);
                }
                break;
            case 5:
                if (msg.obj != null && ((ResponseData) msg.obj).getData() != null) {
                    ArrayList<ActiveNotificationsItem> items = (ArrayList<ActiveNotificationsItem>) ((ResponseData) msg.obj).getData();
                    // An empty notification list keeps the previous notifications on screen.
                    if (items.size() > 0) {
                        notifications.clear();
                        notifications.addAll(items);
                        updateNewsBar();
                    }
                }
                break;
            case 6: //Timer
                handler.removeMessages(6);
                // The top banners move one step every 5 seconds while more than one exists and the
                // list is shown. After the last one they go back to 0, and a -1 position, when no
                // banner is fully visible, skips that tick.
                if (bannerAdapter != null && bannerAdapter.getItemCount() > 1) {
                    int pos = -1;
                    LinearLayoutManager lm = (LinearLayoutManager) bannerRecycler.getLayoutManager();
                    //First if is shown
                    if (bannerRecycler.isShown()) {
                        pos = lm.findFirstCompletelyVisibleItemPosition();
                        if (pos != -1) {
                            if (pos < bannerAdapter.getItemCount() - 1) {
                                bannerRecycler.smoothScrollToPosition(pos + 1);
                            } else {
                                bannerRecycler.smoothScrollToPosition(0);
                            }
                        }
                    }
                    // The timer is rescheduled only inside this top-banner block. Footer banners
                    // move only on ticks that happen while there is more than one top banner.
                    handler.sendEmptyMessageDelayed(6, 5000);
                }

                if (footerBannerAdapter != null && footerBannerAdapter.getItemCount() > 1) {
                    int pos = -1;
                    LinearLayoutManager lm = (LinearLayoutManager) footerBannerRecycler.getLayoutManager();
                    //First if is shown
                    if (footerBannerRecycler.isShown() && lm != null) {
                        pos = lm.findFirstCompletelyVisibleItemPosition();
                        if (pos != -1) {
                            if (pos < footerBannerAdapter.getItemCount() - 1) {
                                footerBannerRecycler.smoothScrollToPosition(pos + 1);
                            } else {
                                footerBannerRecycler.smoothScrollToPosition(0);
                            }
                        }
                    }
                }
                break;
            case 7:
                //Footer banners
                if (msg.obj != null && ((ResponseData) msg.obj).getData() != null) {
                    ArrayList<TopBannerItem> items = (ArrayList<TopBannerItem>) ((ResponseData) msg.obj).getData();
                    // The network master banner is removed from the list before applyBanners and
                    // shown in a dialog through MainActivity.
                    if (msg.arg1 == 1) {
                        TopBannerItem first = items.remove(0);
                        ((MainActivity) requireActivity()).showBannerDialog(first, false);
                    }
                    applyBanners(items, true);
                }
                break;
            case 8:
                //Apply categories
                if (msg.obj != null && ((ResponseData) msg.obj).getData() != null) {
                    applyCategories((ArrayList<HomeCategoryItem>) ((ResponseData) msg.obj).getData());
                }
                break;
            case 9:
                //Apply videos
                if (msg.obj != null && ((ResponseData) msg.obj).getData() != null) {
                    videoSections.clear();
                    videoSections.addAll((Collection) ((ResponseData) msg.obj).getData());
                    updateSection(videoHomeItem);
                }
                break;
            case 10:
                //Apply cine channels
                if (msg.obj != null && ((ResponseData) msg.obj).getData() != null) {
                    cineSections.clear();
                    cineSections.addAll((Collection) ((ResponseData) msg.obj).getData());
                    updateSection(cineHomeItem);
                }
                break;
            default:
                super.handleMessage(msg);
                return;
        }
    }

    /**
     * Finds the section by section id. A section with items replaces the old one; an empty section
     * is removed. A new section is added only when it has items, and then the list is sorted
     * again.
     */
    public final void updateSection(DisplayItem section) {
        boolean found = false;
        for (int i=0; i<sections.size(); i++) {
            if (sections.get(i).getSectionId() == section.getSectionId()) {
                found = true;
                if (section.getItemCount() > 0) {
                    sections.set(i, section);
                    // Adapter positions are shifted by the header count because the header view
                    // comes before the sections.
                    sectionAdapter.notifyItemChanged(i + sectionAdapter.getHeaderCount());
                } else {
                    sections.remove(i);
                    sectionAdapter.notifyItemRemoved(i + sectionAdapter.getHeaderCount());
                }
                break;
            }
        }
        if (!found && section.getItemCount() > 0) {
            sections.add(section);
            Collections.sort(sections, (item1, item2) -> compareSections(item1, item2));
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders sections by ascending section id. For ids 3 and 1 it returns 2, so id 1 comes first.
     */
    public static int compareSections(DisplayItem o1, DisplayItem o2) {
        return o1.getSectionId() - o2.getSectionId();
    }

    /**
     * Changes the list passed in: the footer title item is removed from it. A null list does
     * nothing.
     */
    public final void applyBanners(ArrayList<TopBannerItem> items, boolean isFooter) {
        if (items != null) {
            if (!isFooter) {
                topBanners.clear();
                // The timer stops while the adapter is replaced, and it is restarted below only
                // when there is more than one banner.
                handler.removeMessages(6);
                if (bannerAdapter != null) bannerAdapter.setClickListener(null);
                topBanners.addAll(items);
                // A new adapter is built for each result, and the old one's listener is cleared
                // first.
                bannerAdapter = new TopBannerAdapter(getActivity(), topBanners, 2.191892f, 0.125f, getResources().getDimensionPixelOffset(R.dimen.dimen_10_20));
                bannerAdapter.setClickListener(HomeFragment.this);
                bannerRecycler.setAdapter(bannerAdapter);
                if (items.size() > 1) {
                    if (bannerAdapter.isLoopEnabled()) {
                        // When looping, the list starts at the largest multiple of the banner
                        // count not above Integer.MAX_VALUE / 2. For 4 banners: 1073741823 - 3 =
                        // 1073741820.
                        bannerRecycler.scrollToPosition((Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % items.size()));
                    }
                    handler.sendEmptyMessageDelayed(6, 5000);
                }
            } else {
                // The footer task sets fullBannerUrl, so the header background is loaded here once
                // a footer result arrives.
                if (!TextUtils.isEmpty(fullBannerUrl)) {
                    ImageLoader.load(requireActivity(), fullBannerBg, fullBannerUrl, 0, 0, ImageLoader.FULL_WIDTH, null);
                }
                if (footerBannerAdapter != null) footerBannerAdapter.setClickListener(null);
                footerBanners.clear();
                // A list that is empty or holds only the title item hides both the title and the
                // footer banner list.
                if (items.isEmpty() || ((items.size() == 1) && items.get(0).getType().equalsIgnoreCase("xxx"))) {
                    footerBannerTitleView.setVisibility(View.GONE);
                    footerBannerRecycler.setVisibility(View.GONE);
                } else {
                    if (items.get(0).getType().equalsIgnoreCase("xxx")) {
                        footerBannerTitleView.setVisibility(View.VISIBLE);
                        // The title is kept in footerTitle so onActivityCreated can show it again
                        // after the view is recreated.
                        footerTitle = items.remove(0).getUrl();
                        footerBannerTitleView.setText(footerTitle);
                    } else {
                        footerBannerTitleView.setVisibility(View.GONE);
                    }
                    footerBanners.addAll(items);
                    footerBannerAdapter = new TopBannerAdapter(getActivity(), footerBanners, 2.1875f, 0.125f, getResources().getDimensionPixelOffset(R.dimen.dimen_10_20));
                    footerBannerAdapter.setClickListener(HomeFragment.this);
                    footerBannerRecycler.setAdapter(footerBannerAdapter);
                }
                if (footerBanners.isEmpty() && notifications.isEmpty()) {
                    footerContainer.setVisibility(View.GONE);
                } else {
                    footerContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Takes the front banner, if there is one, as the campaign image and shows the rest in the
     * carousel. A null list does nothing; an empty one clears both.
     */
    public final void applyCategories(ArrayList<HomeCategoryItem> items) {
        if (items == null) return;
        if (items.isEmpty()) {
            campaignItem = null;
            categories.clear();
        } else {
            if (items.get(0).isBanner()) {
                campaignItem = items.remove(0);
            }
            categories.clear();
            categories.addAll(items);
            if (campaignItem == null) {
                campaignBanner.setVisibility(View.GONE);
            } else {
                campaignBanner.setVisibility(View.VISIBLE);
                ImageLoader.load(requireActivity(), campaignBanner, campaignItem.getLogoUrl(), 0, 0, ImageLoader.POSTER_MODE,null);
            }
        }
        // The indicator is detached and attached again so it counts the new items.
        categoryIndicator.detachFromPager();
        categoryIndicator.attachToRecyclerView(categoryRecycler);
        categoryAdapter.notifyDataSetChanged();
        if (categoryRecycler.getLayoutManager() != null) {
            if (savedCategoryScroll != -1 && savedCategoryScroll < categories.size()) {
                categoryRecycler.getLayoutManager().scrollToPosition(savedCategoryScroll);
            }
        }
        if (categories.isEmpty()) {
            categoryIndicator.setVisibility(View.GONE);
            categoryIndicatorMask.setVisibility(View.GONE);
            categoryRecycler.setVisibility(View.GONE);
        } else {
            categoryIndicator.setVisibility(View.VISIBLE);
            categoryIndicatorMask.setVisibility(View.VISIBLE);
            categoryRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every mode except 0 cancels other pending loads through cancelPendingLoads first. Any
     * previous movie task is cancelled too. selectedTab is set before the task starts, and
     * handleMessage reads it to filter.
     */
    public final void loadMovies(int tab, int mode) {
        if (mode != 0) {
            cancelPendingLoads();
        }
        selectedTab = tab;
        if (movieLoadTask != null) {
            movieLoadTask.cancel(true);
            movieLoadTask = null;
        }
        movieLoadTask = new MoviesLoadTask(selectedTab, mode);
        movieLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void loadNotifications(boolean refresh) {
        if (notificationsTask != null) {
            notificationsTask.cancel(true);
            notificationsTask = null;
        }
        notificationsTask = new HomeFragment.NotificationsLoadTask(refresh);
        notificationsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the active notifications in the background and parses them in onPostExecute on the
     * main thread, then posts them as message 5.
     */
    public class NotificationsLoadTask extends AsyncTask<Void, Void, Void>
    {
        public boolean forceRefresh;
        public ResponseData response;
        public NotificationsLoadTask(boolean reload) {
            forceRefresh = reload;
        }
        @Override
        public Void doInBackground(Void... voids) {
            response = ServerApi.loadActiveNotifications(forceRefresh);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Message msg = handler.obtainMessage(5);
            ArrayList<ActiveNotificationsItem> data = new ArrayList<>();
            if (response.getData() != null) {
                try {
                    JSONArray array = new JSONObject((String) response.getData()).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        data.add(new ActiveNotificationsItem(array.getJSONObject(i)));

                    }
                    // The parsed list replaces the raw JSON in the response. A parse error sets
                    // the data to null so handleMessage ignores it.
                    response.setData(data);
                } catch (Exception e) {
                    //Drop unparsed data
                    response.setData(null);
                }
            }
            msg.obj = response;
            if (!isCancelled()) {
                handler.sendMessage(msg);
            } else {
                handler.removeMessages(5);
            }
        }
    }

    public final void loadCineChannels(boolean refresh) {
        if (cineChannelsTask != null) {
            cineChannelsTask.cancel(true);
            cineChannelsTask = null;
        }
        cineChannelsTask = new HomeFragment.CineChannelsLoadTask(refresh);
        cineChannelsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the channel list and parses it in the background, then posts it as message 10 for
     * the channel section.
     */
    public class CineChannelsLoadTask extends AsyncTask<Void, Void, Void> {
        public ResponseData response;
        public boolean refresh;

        public CineChannelsLoadTask(boolean forceRefresh) {
            refresh = forceRefresh;
        }

        @Override
        public Void doInBackground(Void... voids) {
            response = ServerApi.loadCineChannels(refresh);

            if (response.getData() != null) {
                try {
                    JSONArray array = new JSONObject((String) response.getData()).getJSONArray("data");
                    ArrayList<CineItem> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        CineItem item = new CineItem(array.getJSONObject(i));
                        items.add(item);
                    }
                    response.setData(items);
                } catch (Exception e) {
                    response.setData(null);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Message msg = handler.obtainMessage(10);
            msg.obj = response;
            if (!isCancelled()) {
                handler.sendMessage(msg);
            } else {
                handler.removeMessages(10);
            }
        }
    }

    public final void loadVideos(String url, int offset, int length) {
        if (videosTask != null) {
            videosTask.cancel(true);
            videosTask = null;
        }
        videosTask = new HomeFragment.VideosLoadTask(url, offset, length);
        videosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads one page of videos for the entertainment section. The callers pass query "0", page 1
     * and 20 items, and the result is posted as message 9.
     */
    public class VideosLoadTask extends AsyncTask<Void, Void, Void> {
        public ResponseData response;
        public String query;
        public int page;
        public int pageSize;

        public VideosLoadTask(String text, int prevPage, int prevPageSize) {
            query = text;
            page = prevPage;
            pageSize = prevPageSize;
        }

        @Override
        public Void doInBackground(Void... voids) {
            response = ServerApi.fetchCategoryPage(query, page, pageSize);

            if (response.getData() != null) {
                try {
                    JSONArray array = new JSONObject((String) response.getData()).getJSONArray("data");
                    ArrayList<EntertainmentVideoItem> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        EntertainmentVideoItem item = new EntertainmentVideoItem(array.getJSONObject(i));
                        items.add(item);
                    }
                    response.setData(items);
                } catch (Exception e) {
                    response.setData(null);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Message msg = handler.obtainMessage(9);
            msg.obj = response;
            if (!isCancelled()) {
                handler.sendMessage(msg);
            } else {
                handler.removeMessages(9);
            }
        }
    }

    /**
     * Loads the movie list with the mode from loadMovies: 0 reads only the cache, 1 and 2 fetch
     * only from the network, and 3 and 4 read the cache then fetch. Modes 2 and 4 pass true to
     * ServerApi.
     */
    public class MoviesLoadTask extends AsyncTask<Void, Void, Void> {
        public int mode;
        public ResponseData response;
        /**
         * The request doesn't depend on tab. Every mode asks for category 2, and handleMessage
         * filters by the selected tab.
         */
        public int tab; // now showing or coming soon

        public MoviesLoadTask(int tab, int mode) {
            this.tab = tab;
            this.mode = mode;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // 0: cache only - 1, 2: network only - 3, 4: cache then network
            if (mode == 0 || mode == 3 || mode == 4) {
                String url = AppUtils.getBaseUrl() + CgvConfigs.getAPI(1) + "?cat=2";

                Message m = handler.obtainMessage(1000);
                boolean haveCache = false; // Check has cache
                try {
                    CacheRequestEntity entity = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
                    if (entity != null && !TextUtils.isEmpty(entity.content) && !AppUtils.isEmptyJsonData(entity.content)) {
                        JSONArray array = new JSONObject(entity.content).getJSONArray("data");
                        ArrayList<MoviesItem> items = new ArrayList<>();
                        // Movies with no event icon URL are numbered 1, 2, 3 in list order, and
                        // movies with one get 0. [A, B with event, C] gives A = 1, B = 0, C = 2.
                        int movieCount = 1;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            MoviesItem item = new MoviesItem(obj);
                            items.add(item);
                            if (TextUtils.isEmpty(item.getIcEventUrl())) {
                                item.setPosition(movieCount++);
                            } else {
                                item.setPosition(0);
                            }
                        }
                        ResponseData test = new ResponseData();
                        test.setData(items);
                        m.obj = test;
                        haveCache = !items.isEmpty();
                    }
                } catch (Exception e) {
                }
                // Sent even when there is no cache. Its obj is then null and handleMessage ignores
                // it.
                handler.sendMessage(m);
                if (mode != 0) {
                    response = ServerApi.loadMoviesByCategory(2 + "", mode == 4);
                    m = handler.obtainMessage(0);
                    if (response.getData() != null) {
                        try {
                            JSONArray array = new JSONObject((String) response.getData()).getJSONArray("data");
                            ArrayList<MoviesItem> items = new ArrayList<>();
                            int movieCount = 1;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                MoviesItem item = new MoviesItem(obj);
                                items.add(item);
                                if (TextUtils.isEmpty(item.getIcEventUrl())) {
                                    item.setPosition(movieCount++);
                                } else {
                                    item.setPosition(0);
                                }
                            }
                            response.setData(items);
                            m.obj = response;
                        } catch (Exception e) {
                            //Do nothing
                        }
                    }
                    // When cache was shown, the network result is posted a second later, so the
                    // cached list stays on screen for at least that second.
                    handler.sendMessageDelayed(m, haveCache ? 1000 : 0);
                }
            } else if (mode == 1 || mode == 2) {
                response = ServerApi.loadMoviesByCategory(2 + "",  mode == 2);
                Message m = handler.obtainMessage(0);
                if (response.getData() != null) {
                    try {
                        JSONArray array = new JSONObject((String) response.getData()).getJSONArray("data");
                        ArrayList<MoviesItem> items = new ArrayList<>();
                        int movieCount = 1;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            MoviesItem item = new MoviesItem(obj);
                            items.add(item);
                            if (TextUtils.isEmpty(item.getIcEventUrl())) {
                                item.setPosition(movieCount++);
                            } else {
                                item.setPosition(0);
                            }
                        }
                        response.setData(items);
                        m.obj = response;
                    } catch (Exception e) {
                        //Do nothing
                    }
                }
                handler.sendMessage(m);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (movieAdapterListener != null) {
                // Only the forced refresh (mode 2) sets the loading flag, which makes
                // restorePosition animate to the start page.
                movieAdapterListener.setLoading(mode == 2);
            }
        }
    }

    /**
     * Picks the action by the item's type. The type checks are separate ifs, not else-ifs, so an
     * object that matches more than one type runs each matching action.
     */
    @Override
    public void onItemClick(int position, Object item, View v)
    {
        if (isClickBlocked()) return;
        if (item instanceof TopBannerItem) {
            TopBannerItem banner = (TopBannerItem) item;
            // A banner with neither a URL nor an id does nothing when tapped.
            if (TextUtils.isEmpty(banner.getUrl()) && TextUtils.isEmpty(banner.getId())) return;
            if ( v != null && v.getParent() != null && v.getParent() instanceof View) {
                // The clicked view's parent id tells a footer banner from a top banner, and each
                // is tracked as its own analytics event.
                switch (((View)v.getParent()).getId()) {
                    case R.id.rcv_footer_banners:
                        Analytics.trackFooterBannerClick(requireActivity(), banner);
                        break;
                    case R.id.rcv_top_banner:
                        Analytics.trackTopBannerClick(requireActivity(), banner);
                        break;
                }
            }
            openCategory(banner); // open category
        }
        if (item instanceof WhatHotHomeItem) {
            navigate(HomeFragmentDirections.actionToWhatHot());
        }
        if (item instanceof NewsOffersItem) {
            navigate(HomeFragmentDirections.actionToNewsOffer((NewsOffersItem) item));
        }
        if (item instanceof EntertainmentVideoHomeItem) {
            startActivity(new Intent(requireActivity(), EntertainmentVideoActivity.class));
        }
        if (item instanceof EntertainmentVideoItem) {
            Intent i = new Intent(requireActivity(), EntertainmentVideoActivity.class);
            i.putExtra("video_id", ((EntertainmentVideoItem) item).getVideoId());
            startActivity(i);
        }
        if (item instanceof CineItem) {
            // A channel item opens its source in a web view dialog on the child fragment manager.
            WebViewDialogFragment.newInstance(getString(R.string.cine_channel), ((CineItem) item).getSource()).show(getChildFragmentManager(), "WebViewBtsDialogFragment");
        }
        if (item instanceof HomeCategoryItem) {
            openCategory((CategoryItemLike) item); // open category
        }
        if (item instanceof MoviesItem) {
            navigate(HomeFragmentDirections.actionToMovieDetail( (MoviesItem) item));
        }
    }
}
