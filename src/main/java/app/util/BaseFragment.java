package app.util;

import app.util.UserSession;
import app.util.FragmentFactoryUtil;
import app.util.SafeHandler;
import app.util.Analytics;
import app.util.AnalyticsInitializer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.NoOverscrollSwipeRefreshLayout;
import com.braroza.cinema.vn.entity.NotificationItem;
import com.braroza.cinema.vn.entity.TopBannerItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.BaseFragmentActivity;
import com.braroza.cinema.vn.ui.BaseSlidingMenuActivity;
import com.braroza.cinema.vn.ui.BookTicket.BookTicket;
import com.braroza.cinema.vn.ui.BookingByCinemaDetail.BookingByCinemaDetail;
import com.braroza.cinema.vn.ui.BookingByMovie.BookingByMovie;
import com.braroza.cinema.vn.ui.BookingByMovieDetail;
import com.braroza.cinema.vn.ui.CinemaDetailFragment;
import com.braroza.cinema.vn.ui.FAQFragment;
import com.braroza.cinema.vn.ui.ForgetPasswordFragment;
import com.braroza.cinema.vn.ui.HomeFragment;
import com.braroza.cinema.vn.ui.HostActivity;
import com.braroza.cinema.vn.ui.MainActivity;
import com.braroza.cinema.vn.ui.MainRightMenu;
import com.braroza.cinema.vn.ui.ChangePassword.ChangePassword;
import com.braroza.cinema.vn.ui.GiftCardVoucherCoupon.GiftCardVoucherCoupon;
import com.braroza.cinema.vn.ui.MemberCard.MemberCard;
import com.braroza.cinema.vn.ui.MovieDetail.MoviesDetail;
import com.braroza.cinema.vn.ui.MyCgv.MyCgv;
import com.braroza.cinema.vn.ui.NewsOffers.NewsOffers;
import com.braroza.cinema.vn.ui.NewsOffersDetail.NewsOffersDetail;
import com.braroza.cinema.vn.ui.Notification.Notification;
import com.braroza.cinema.vn.ui.PointInfo.PointInfo;
import com.braroza.cinema.vn.ui.SeatMap.SeatMap;
import com.braroza.cinema.vn.ui.SelectRegion.SelectRegion;
import com.braroza.cinema.vn.ui.Setting;
import com.braroza.cinema.vn.ui.Special.Special;
import com.braroza.cinema.vn.ui.SpecialCinemaDetail;
import com.braroza.cinema.vn.ui.TicketDetail.TicketDetail;
import com.braroza.cinema.vn.ui.TicketPhotoOnlineHistory.TicketPhotoOnlineHistory;
import com.braroza.cinema.vn.ui.VerifyPassword.VerifyPassword;
import com.braroza.cinema.vn.ui.Version.Version;
import com.braroza.cinema.vn.ui.WebViewActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Base fragment for the app's screens. It wires the top bar and swipe refresh, guards navigation
 * against a missing controller, and logs screen views. Each view step swallows exceptions, so
 * layouts without these views still load.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, NoOverscrollSwipeRefreshLayout.OnRefreshListener {

    /**
     * The user id taken by recordStartTime at the last pause. It is null until the first pause.
     */
    public String analyticsId;
    public NavController navController;
    // The toolbar of a screen that has one (the account screens); setupToolbar makes it the action bar.
    public Toolbar toolbar;
    public ImageView topBarLeftButton;
    public ImageView topBarRightButton;
    public ImageView rightMenuButton;
    public TextView topBarTitle;
    public TextView topBarRightText;
    public ViewGroup topBarLayout;
    public ImageView badgeImage;
    public TextView badgeCount;
    /**
     * Epoch ms of the last load that isCacheFresh let through. While it is 0, the first check
     * always finds the data stale.
     */
    public long lastSwipeTime = 0;
    public NoOverscrollSwipeRefreshLayout swipeRefresh;

    /**
     * The elapsedRealtime of the last accepted click. At 0, a first tap is accepted once the
     * device has been up longer than a second.
     */
    public long lastClickTime = 0;

    /**
     * startTime is the epoch ms of the last pause. elapsedMinutes is the whole minutes from then
     * to the last onViewCreated.
     */
    public long startTime, elapsedMinutes;

    /**
     * One handler per fragment instance. It is paused in onPause and resumed in onResume.
     */
    public FragmentHandler handler = new FragmentHandler(this);

    /**
     * The activity's shared account ViewModel; the screens set it in onViewCreated, each under
     * one of these names.
     */
    public UserAccountViewModel activityViewModel, userAccountViewModel, userViewModel, accountViewModel;

    // Other names the screens use for the top bar views, the swipe refresh, the user id taken at
    // the last pause and the minutes since it. They are set together with the fields above.
    public TextView titleView, titleText, toolbarTitle;
    public View shadowView;
    public ImageView rightButton, menuIcon;
    public NoOverscrollSwipeRefreshLayout swipeRefreshLayout;
    public String lastUserId, loadedUserId;
    public long elapsedTime, lastLoadTime;

    /**
     * Does nothing here. initSwipeRefresh registers this fragment as the listener, so a screen
     * overrides this to reload on a pull.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * The handler holds the fragment only weakly, so queued messages do not keep it alive. A
     * message is dropped if the fragment was collected or getActivity() returns null.
     */
    public static class FragmentHandler extends SafeHandler {

        public WeakReference<BaseFragment> activityRef;

        public FragmentHandler(BaseFragment fragment) {
            activityRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean isDispatchEnabled(Message msg) {
            return true;
        }

        @Override
        public void processMessage(Message msg) {
            // Messages that arrive after the fragment was collected or detached are dropped and
            // never reach handleMessage.
            if (this.activityRef != null) {
                BaseFragment fragment = this.activityRef.get();
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.handleMessage(msg);
                }
            }
        }
    }

    /**
     * FragmentHandler calls this only while the fragment is still reachable and attached to an
     * activity.
     */
    public void handleMessage(Message msg) {
    }

    /**
     * The top bar's back arrow, on a screen that does not handle it itself, goes back to the
     * previous screen; outside a nav host (the videos list) it leaves the activity as Back does.
     */
    @Override
    public void onClick(View v) {
        // Every top bar view set up in initTopBar sends its clicks here. Only the back arrow is
        // handled; the others do nothing unless a screen overrides this.
        if (v.getId() == R.id.btn_top_bar_left) {
            if (navController != null) {
                goBack();
            } else {
                requireActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onPause() {
        handler.pause();
        // The pause time is recorded here and read by computeElapsedMinutes on the next
        // onViewCreated.
        recordStartTime();
        super.onPause();
    }

    @Override
    public void onResume() {
        handler.resume();
        super.onResume();
        // Runs on every resume, so returning to a screen logs another screen view.
        trackScreen();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // lastSwipeTime is saved so the six-hour window in isCacheFresh survives recreation. It is
        // read back in onViewCreated.
        outState.putLong("last_swipe_time", lastSwipeTime);
        super.onSaveInstanceState(outState);
    }

    public void computeElapsedMinutes() {
        // The conversion truncates: a gap of 150000 ms gives 2 minutes. Before any pause,
        // startTime is 0, so the result is minutes since the epoch.
        elapsedMinutes = TimeUnit.MINUTES.convert(System.currentTimeMillis() - startTime, TimeUnit.MILLISECONDS);
        // The same value, stored under the names the screens read.
        elapsedTime = lastLoadTime = elapsedMinutes;
    }

    public void hideLoading() {

        // Only BaseFragmentActivity has the progress dialog, so under any other host these calls
        // do nothing.
        if (getActivity()!=null && getActivity() instanceof BaseFragmentActivity) {
            BaseFragmentActivity base = (BaseFragmentActivity) getActivity();
            base.dismissProgressDialog();
        }
    }

    public void showLoading() {
        if (getActivity()!=null && getActivity() instanceof BaseFragmentActivity) {
            BaseFragmentActivity base = (BaseFragmentActivity) getActivity();
            base.showProgressDialog(0);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside a nav host this leaves navController null. Every navigation helper then does
        // nothing.
        try {
            navController = NavHostFragment.findNavController(this);
        } catch (Exception ex) {

        }
        computeElapsedMinutes();
        initSwipeRefresh();
        // Restored after initSwipeRefresh and before setupToolbar. On a first creation
        // lastSwipeTime stays 0.
        if (savedInstanceState != null){
            // getLong gives 0 when the key is absent, which makes the data count as stale.
            lastSwipeTime = savedInstanceState.getLong("last_swipe_time");
        }
        setupToolbar();

        if (getActivity() instanceof BaseSlidingMenuActivity){
            BaseSlidingMenuActivity baseSlidingMenuActivity = (BaseSlidingMenuActivity)getActivity();
            baseSlidingMenuActivity.setRightDrawerOpened(true);
        }
    }

    public void initSwipeRefresh() {
        try {
            // If this fails, swipeRefresh stays null. hideRefresh and showRefresh check for that.
            swipeRefresh = (NoOverscrollSwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
            swipeRefresh.setColorSchemeResources(R.color.color1, R.color.color2,
                    R.color.color3, R.color.color4);
            swipeRefresh.setOnRefreshListener(this);
        } catch (Exception ex) {

        }
        // Set even when the lookup failed, so both names are null together.
        swipeRefreshLayout = swipeRefresh;
    }

    /**
     * The top bar set-up goes setupToolbar, setupTopBar, initTopBar: a screen overrides the one it
     * names and calls super, so the views are looked up before its own changes.
     */
    public void setupToolbar() {
        // toolbar must be assigned before super.onViewCreated runs, or it does not become the
        // action bar.
        if (toolbar != null && getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        setupTopBar();
    }

    public void setupTopBar() {
        initTopBar();
    }

    public void initTopBar() {
        try {
            // An exception at any lookup skips all later assignments and listener setup. The catch
            // hides it.
            // The line under the top bar, in the layouts that have one.
            shadowView = getView().findViewById(R.id.top_bar_shadow);
            rightMenuButton = getView().findViewById(R.id.btn_right_menu);
            if (rightMenuButton != null) {
                rightMenuButton.setColorFilter(getResources().getColor(R.color.ColorPrimary));
            }
            topBarTitle = getView().findViewById(R.id.txt_top_bar_title);
            topBarRightButton = getView().findViewById(R.id.btn_top_bar_right);
            topBarLeftButton = getView().findViewById(R.id.btn_top_bar_left);
            topBarRightText = getView().findViewById(R.id.text_top_bar_right);
            topBarLayout  = getView().findViewById(R.id.top_bar_constraint);
            if (topBarLayout != null){
                // The whole top bar takes clicks. onClick ignores them unless a screen handles
                // that id.
                topBarLayout.setOnClickListener(this);
                // The badge views are looked up only inside the top bar.
                badgeImage = topBarLayout.findViewById(R.id.image_badger);
                badgeCount = topBarLayout.findViewById(R.id.badger_count);
            }
            if (rightMenuButton != null) {
                rightMenuButton.setOnClickListener(this);
            }
            if (topBarRightButton != null) {
                topBarRightButton.setOnClickListener(this);
            }
            if (topBarLeftButton != null) {
                topBarLeftButton.setOnClickListener(this);
            }
            if (topBarRightText != null){
                topBarRightText.setOnClickListener(this);
            }
        } catch (Exception ex) {

        }
        // These run outside the try. After an exception, the aliases hold what was found before
        // it, or null.
        titleView = titleText = toolbarTitle = topBarTitle;
        rightButton = topBarRightButton;
        menuIcon = rightMenuButton;
    }

    /**
     * Returns true within 1000 ms of the last accepted click. Only accepted clicks move
     * lastClickTime: accepted at 5000, a tap at 5800 is rejected and a tap at 6000 is accepted.
     * elapsedRealtime is not affected by wall-clock changes.
     */
    public boolean isDoubleClick() {
        long thisClick = SystemClock.elapsedRealtime();
        if (thisClick - lastClickTime < 1000L) {
            return true;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }



    /**
     * Example: a stamp 5 hours old gives true, and the refresh spinner stops. Six hours is 1000 *
     * 3600 * 6 = 21,600,000 ms, within int range. When stale, the method stamps now and returns
     * false, so the caller loads and the next window counts from this moment.
     */
    public boolean isCacheFresh() {
        // Data loaded within the last six hours is still considered fresh.
        if ((System.currentTimeMillis() - lastSwipeTime) <= 1000 * 3600 * 6) {
            hideRefresh();
            return true;
        }
        lastSwipeTime = System.currentTimeMillis();
        return false;
    }

    public void trackScreen() {
        // The first matching instanceof wins, so order decides the name for a class that matches
        // several checks. An empty name means nothing is logged.
        String screenName = "";
        if (this instanceof MainRightMenu) {
            // The right menu is not tracked.
        } else if (this instanceof BookingByCinemaDetail) {
            screenName = "Select_Cinema_Booking";
        } else if (this instanceof BookingByMovie) {
            screenName = "BookingByMovie";
        } else if (this instanceof BookingByMovieDetail) {
            screenName = "Select_Movie";
        } else if (this instanceof SeatMap) {
            screenName = "Select_Seat";
        } else if (this instanceof BookTicket) {
            screenName = "Payment";
        } else if (this instanceof ChangePassword) {
            screenName = "ChangePassword";
        } else if (this instanceof CinemaDetailFragment) {
            screenName = "Cinema_Info";
        } else if (this instanceof FAQFragment) {
            screenName = "FAQ";
        } else if (this instanceof GiftCardVoucherCoupon) {
            screenName = "GiftCardVoucherCouponRegister";
        } else if (this instanceof HomeFragment) {
            screenName = "Home";
        } else if (this instanceof FragmentFactoryUtil) {
            screenName = "Login";
        } else if (this instanceof MoviesDetail) {
            screenName = "Movie_Info";
        } else if (this instanceof MyCgv) {
            screenName = "MyCGV";
        } else if (this instanceof NewsOffersDetail) {
            screenName = "News&Offers_Info";
        } else if (this instanceof NewsOffers) {
            screenName = "News&Offers";
        } else if (this instanceof Notification) {
            screenName = "Notice";
        } else if (this instanceof PointInfo) {
            screenName = "Points";
        } else if (this instanceof ForgetPasswordFragment) {
            screenName = "ResetPassword";
        } else if (this instanceof Setting) {
            screenName = "Settings";
        } else if (this instanceof SpecialCinemaDetail) {
            screenName = "Special_Cinema_Info";
        } else if (this instanceof Special) {
            screenName = "Select_Special_Cinema";
        } else if (this instanceof TicketDetail) {
            screenName = "MyTicket";
        } else if (this instanceof TicketPhotoOnlineHistory) {
            screenName = "Transaction_History";
        } else if (this instanceof VerifyPassword) {
            screenName = "VerifyPassword";
        } else if (this instanceof Version) {
            screenName = "CheckVersion";
        } else if (this instanceof MemberCard) {
            screenName = "MemberCard";
        } else if (this instanceof SelectRegion) {
            screenName = "Select_Region";
        }

        if (!TextUtils.isEmpty(screenName)) {
            // trackScreen is called from onResume, while the fragment is attached, so
            // requireActivity does not throw there.
            AnalyticsInitializer.logScreenView(getActivity(), screenName);
            Analytics.logScreenView(requireActivity(), screenName);
            Analytics.setCurrentScreen(requireActivity(), screenName);
        }
    }

    public void navigate(NavDirections direction) {
        if (navController != null) {
            navController.navigate(direction);
        }
    }

    /**
     * Nothing happens when getCurrentDestination() is null or its id already equals dest.
     * navigate(dest) runs only if popBackStack(dest, inclusive) returns false.
     */
    public void navigateIfNotCurrent(int dest, boolean inclusive) {
        if (navController != null) {
            if (navController.getCurrentDestination() != null && navController.getCurrentDestination().getId() != dest) {
                // popBackStack returns true when dest was on the back stack. With inclusive true,
                // dest is popped as well and is not opened again.
                if (!navController.popBackStack(dest, inclusive)) {
                    navController.navigate(dest);
                }
            }
        }
    }

    public void navigateClearingCurrent(@NonNull NavDirections directions) {
        if (navController != null) {
            if (navController.getCurrentDestination() != null) {
                NavOptions.Builder builder = new NavOptions.Builder();
                // The pop target is the current destination's id, always inclusive. Nothing is
                // navigated when getCurrentDestination() is null.
                builder.setPopUpTo(navController.getCurrentDestination().getId(), true);
                navController.navigate(directions, builder.build());
            }
        }
    }

    public void recordStartTime() {
        startTime = System.currentTimeMillis();
        // Taken together with the language, so on its next view a screen can tell whether the user
        // or the language changed.
        analyticsId = UserSession.getUserId();
        lastUserId = loadedUserId = analyticsId;
        loadedLanguage = UserSession.getLanguage();
    }

    public void popBackStack() {
        if (navController != null) {
            navController.popBackStack();
        }
    }

    public void navigateWithPopUp(int dest, @NonNull NavDirections directions, boolean inclusive) {
        if (navController != null) {
            NavOptions.Builder builder = new NavOptions.Builder();
            builder.setPopUpTo(dest, inclusive);
            navController.navigate(directions, builder.build());
        }
    }

    /**
     * navigate(destinationId) runs when popBackStack returns false, or when it returns true and
     * inclusive is set. Only popBackStack true with inclusive false skips it.
     */
    public void navigateOrPopTo(int destinationId, boolean inclusive) {
        if (navController != null) {
            if (!navController.popBackStack(destinationId, inclusive)) {
                navController.navigate(destinationId);
            } else {
                if (inclusive) {
                    // An inclusive pop removes dest itself, so it is opened again as a new
                    // instance. A non-inclusive pop leaves the existing instance on top.
                    navController.navigate(destinationId);
                }
            }
        }
    }

    public void hideRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public void showRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * True while the activity's progress dialog (showLoading) is up.
     */
    public boolean isLoading() {
        if (getActivity() instanceof BaseFragmentActivity) {
            BaseFragmentActivity base = (BaseFragmentActivity) getActivity();
            // A null progressDialog counts as not loading.
            return base.progressDialog != null && base.progressDialog.isShowing();
        }
        return false;
    }

    public void openDrawer(int gravity) {
        if (getActivity() instanceof BaseSlidingMenuActivity) {
            ((BaseSlidingMenuActivity) getActivity()).openDrawer(gravity);
        }
    }

    /**
     * Returns to destinationId when it is on the back stack, else navigates to it.
     */
    public void navigateToId(int destinationId, boolean inclusive) {
        navigateOrPopTo(destinationId, inclusive);
    }

    // Deep-link hosts by the notification type MainActivity routes them to (index = type).
    private static final String[] CATEGORY_TYPES = {"", "", "cinema", "movie", "news", "bookingByMovie",
            "bookingByTheater", "special", "register", "phototicket", "mycgv", "faq", "video", "cat_concession",
            "cat_register", "cat_entertainment_video", "reward", "giftcard", "url", "gift_old"};

    /**
     * Opens what a banner or category points at. A "url" item opens its link in the web view; any
     * other type names a screen the way deep links do, with the item id as its target, and goes
     * through MainActivity's notification routing.
     */
    public void openCategory(CategoryItemLike item) {
        if (item == null || getActivity() == null) {
            return;
        }
        // A null type matches nothing, neither here nor in the loop below, so the item is ignored.
        if ("url".equalsIgnoreCase(item.getType())) {
            // A url item with an empty link does nothing and never reaches the type loop.
            if (!TextUtils.isEmpty(item.getLink())) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("ext_url_params", item.getLink());
                startActivity(intent);
            }
            return;
        }
        // Indexes 0 and 1 are skipped and "url" (18) returns above, so only types 2 to 17 and 19
        // are routed. For example, "movie" gives type 3.
        for (int type = 2; type < CATEGORY_TYPES.length; type++) {
            // Outside MainActivity no type matches, so nothing is opened.
            if (CATEGORY_TYPES[type].equalsIgnoreCase(item.getType()) && getActivity() instanceof MainActivity) {
                NotificationItem notificationItem = new NotificationItem();
                notificationItem.setType(type);
                notificationItem.setEntityId(item.getItemId());
                Intent intent = new Intent();
                intent.putExtra("ext_notificaion_param", notificationItem);
                ((MainActivity) getActivity()).handleNotificationIntent(intent);
                return;
            }
        }
    }

    /**
     * Called with the account each time the shared account changes; screens override one of
     * these names.
     */
    public void onUserAccountChanged(UserAccount userAccount) {
    }

    public void onAccountChanged(UserAccount account) {
    }

    public void onAccountLoaded(UserAccount account) {
    }

    public void onUserAccountLoaded(UserAccount account) {
    }

    public void onUserLoaded(UserAccount account) {
    }

    // Other names the screens use for the helpers above.

    public void handleBanner(TopBannerItem banner) {
        openCategory(banner);
    }

    public void openBanner(TopBannerItem banner) {
        openCategory(banner);
    }

    public void navigateTo(NavDirections directions) {
        navigate(directions);
    }

    public void navigateAndClear(@NonNull NavDirections directions) {
        navigateClearingCurrent(directions);
    }

    public void goBack() {
        popBackStack();
    }

    public void navigateBack() {
        popBackStack();
    }

    public void closeScreen() {
        popBackStack();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public boolean isBusy() {
        return isLoading();
    }

    public void toggleDrawer(int gravity) {
        openDrawer(gravity);
    }

    public boolean isClickBlocked() {
        return isDoubleClick();
    }

    public boolean isRefreshBlocked() {
        return isCacheFresh();
    }

    public void finishLoading() {
        hideRefresh();
    }

    /**
     * Called by the screens that need an account when the shared account has none (empty email):
     * opens the login screen (HostActivity in login mode, ext_mode_param 1) through MainActivity,
     * as the screens' own login rows do.
     */
    public void redirectToLogin() {
        // Outside MainActivity nothing happens.
        if (getActivity() instanceof MainActivity) {
            Intent intent = new Intent(getActivity(), HostActivity.class);
            intent.putExtra("ext_mode_param", 1);
            ((MainActivity) getActivity()).launchLogin(intent);
        }
    }

    // Other names the screens use for redirectToLogin.

    public void onLoggedOut() {
        redirectToLogin();
    }

    public void promptUpdateEmail() {
        redirectToLogin();
    }

    /**
     * The app language at the last pause, taken with the user id; a screen reloads its data when
     * the language changed since.
     */
    public String loadedLanguage;

    /**
     * Drops the results of earlier loads still queued on the handler, so they cannot land after a
     * new load has started.
     */
    public void cancelPendingLoads() {
        // Passing null removes every message and every posted callback of this handler, not only
        // load results.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called when the view is about to be destroyed, while its views still exist, so a screen can
     * keep what it restores when its view is made again.
     */
    public void onSaveViewState() {
    }

    @Override
    public void onDestroyView() {
        onSaveViewState();
        super.onDestroyView();
    }
}
