package com.braroza.cinema.vn.ui;

import app.util.UserSession;
import app.util.NavDestinationData;
import app.util.FragmentFactoryUtil;
import app.util.SafeHandler;
import app.util.Analytics;
import app.util.AnalyticsInitializer;
import common.NavigationAction;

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
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.NoOverscrollSwipeRefreshLayout;
import com.braroza.cinema.vn.ui.BookTicket.BookTicket;
import com.braroza.cinema.vn.ui.BookingByCinemaDetail.BookingByCinemaDetail;
import com.braroza.cinema.vn.ui.BookingByMovie.BookingByMovie;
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
import com.braroza.cinema.vn.ui.Special.Special;
import com.braroza.cinema.vn.ui.TicketDetail.TicketDetail;
import com.braroza.cinema.vn.ui.TicketPhotoOnlineHistory.TicketPhotoOnlineHistory;
import com.braroza.cinema.vn.ui.VerifyPassword.VerifyPassword;
import com.braroza.cinema.vn.ui.Version.Version;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Base fragment for the app's screens. It wires the top bar and swipe refresh, guards navigation
 * against a missing controller, and logs screen views. Each view step swallows exceptions, so
 * layouts without these views still load.
 */
public class NavigationFragment extends Fragment implements View.OnClickListener, NoOverscrollSwipeRefreshLayout.OnRefreshListener {

    public String analyticsId;
    public NavController navController;
    public ImageView topBarLeftButton;
    public ImageView topBarRightButton;
    public ImageView rightMenuButton;
    public TextView topBarTitle;
    public TextView topBarRightText;
    public ViewGroup topBarLayout;
    public ImageView badgeImage;
    public TextView badgeCount;
    public long lastSwipeTime = 0;
    public NoOverscrollSwipeRefreshLayout swipeRefresh;

    public long lastClickTime = 0;

    public long startTime, elapsedMinutes;

    public FragmentHandler handler = new FragmentHandler(this);

    @Override
    public void onRefresh() {

    }

    /**
     * The handler holds the fragment only weakly, so queued messages do not keep it alive. A
     * message is dropped if the fragment was collected or s() returns null.
     */
    public static class FragmentHandler extends SafeHandler {

        public WeakReference<NavigationFragment> activityRef;

        public FragmentHandler(NavigationFragment fragment) {
            activityRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean isDispatchEnabled(Message msg) {
            return true;
        }

        @Override
        public void processMessage(Message msg) {
            if (this.activityRef != null) {
                NavigationFragment fragment = this.activityRef.get();
                if (fragment != null && fragment.s() != null) {
                    fragment.handleMessage(msg);
                }
            }
        }
    }

    public void handleMessage(Message msg) {
    }

    @Override
    public void onClick(View v) {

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
    }

    public void hideLoading() {

        if (s()!=null && s() instanceof BaseFragmentActivity) {
            BaseFragmentActivity base = (BaseFragmentActivity) s();
            base.dismissProgressDialog();
        }
    }

    public void showLoading() {
        if (s()!=null && s() instanceof BaseFragmentActivity) {
            BaseFragmentActivity base = (BaseFragmentActivity) s();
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
        if (savedInstanceState != null){
            lastSwipeTime = savedInstanceState.getLong("last_swipe_time");
        }
        initTopBar();

        if (s() instanceof BaseSlidingMenuActivity){
            BaseSlidingMenuActivity baseSlidingMenuActivity = (BaseSlidingMenuActivity)s();
            baseSlidingMenuActivity.setRightDrawerOpened(true);
        }
    }

    public void initSwipeRefresh() {
        try {
            // If this fails, swipeRefresh stays null. hideRefresh and showRefresh check for that.
            swipeRefresh = (NoOverscrollSwipeRefreshLayout) d0().findViewById(R.id.swipe_container);
            swipeRefresh.setColorSchemeResources(R.color.color1, R.color.color2,
                    R.color.color3, R.color.color4);
            swipeRefresh.setOnRefreshListener(this);
        } catch (Exception ex) {

        }
    }

    public void initTopBar() {
        try {
            // An exception at any lookup skips all later assignments and listener setup. The catch
            // hides it.
            rightMenuButton = d0().findViewById(R.id.btn_right_menu);
            rightMenuButton.setColorFilter(T().getColor(R.color.ColorPrimary));
            topBarTitle = d0().findViewById(R.id.txt_top_bar_title);
            topBarRightButton = d0().findViewById(R.id.btn_top_bar_right);
            topBarLeftButton = d0().findViewById(R.id.btn_top_bar_left);
            topBarRightText = d0().findViewById(R.id.text_top_bar_right);
            topBarLayout  = d0().findViewById(R.id.top_bar_constraint);
            if (topBarLayout != null){
                topBarLayout.setOnClickListener(this);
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



    public boolean isCacheFresh() {
        // Data loaded within the last six hours is still considered fresh.
        if ((System.currentTimeMillis() - lastSwipeTime) <= 1000 * 3600 * 6) {
            swipeRefresh.setRefreshing(false);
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
            AnalyticsInitializer.logScreenView(s(), screenName);
            Analytics.logScreenView(y1(), screenName);
            Analytics.setCurrentScreen(y1(), screenName);
        }
    }

    public void navigate(NavigationAction direction) {
        if (navController != null) {
            navController.O(direction);
        }
    }

    /**
     * Nothing happens when A() is null or A().u() already equals dest. K(dest) runs only if
     * U(dest, inclusive) returns false.
     */
    public void navigateIfNotCurrent(int dest, boolean inclusive) {
        if (navController != null) {
            if (navController.A() != null && navController.A().u() != dest) {
                if (!navController.U(dest, inclusive)) {
                    navController.K(dest);
                }
            }
        }
    }

    public void navigateClearingCurrent(@NonNull NavigationAction directions) {
        if (navController != null) {
            if (navController.A() != null) {
                NavDestinationData.NavDestinationBuilder builder = new NavDestinationData.NavDestinationBuilder();
                // The pop target is the current A().u(), always inclusive. Nothing is navigated
                // when A() is null.
                builder.setPopUpToId(navController.A().u(), true);
                navController.P(directions, builder.build());
            }
        }
    }

    public void recordStartTime() {
        startTime = System.currentTimeMillis();
        analyticsId = UserSession.getUserId();
    }

    public void popBackStack() {
        if (navController != null) {
            navController.T();
        }
    }

    public void navigateWithPopUp(int dest, @NonNull NavigationAction directions, boolean inclusive) {
        if (navController != null) {
            NavDestinationData.NavDestinationBuilder builder = new NavDestinationData.NavDestinationBuilder();
            builder.setPopUpToId(dest, inclusive);
            navController.P(directions, builder.build());
        }
    }

    /**
     * K(destinationId) runs when U returns false, or when U returns true and inclusive is set.
     * Only U true with inclusive false skips it.
     */
    public void navigateOrPopTo(int destinationId, boolean inclusive) {
        if (navController != null) {
            if (!navController.U(destinationId, inclusive)) {
                navController.K(destinationId);
            } else {
                if (inclusive) {
                    navController.K(destinationId);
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
}
