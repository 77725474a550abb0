/*
 * Base for screens that use a drawer and Navigation component host. onCreate inflates
 * R.layout.main, takes the NavController from the host in main_container, and registers this
 * activity as both the destination listener and the drawer listener. onDestroy removes both.
 * Drawer events, touches inside the drawer, navigation and back presses all hide the soft
 * keyboard. Any destination change closes the drawers. In MainActivity, Back is routed by the
 * fragment currently shown in the host.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppUtils;
import app.util.MenuStateListener;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.ui.BookTicket.BookTicket;
import com.braroza.cinema.vn.ui.ProductList.ProductList;
import com.braroza.cinema.vn.ui.ProductPayment.ProductPayment;
import com.braroza.cinema.vn.ui.QRCodePayment.QRCodePayment;
import com.braroza.cinema.vn.ui.TicketRefundDetail.TicketRefundDetail;

public class BaseSlidingMenuActivity extends BaseFragmentActivity
        implements MenuStateListener, DrawerLayout.DrawerListener, NavController.OnDestinationChangedListener {
    public DrawerLayout drawerLayout;
    public NavController navController;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (drawerLayout != null) {
            // The check uses raw screen coordinates against drawerLayout's bounds. The event is
            // still passed on unchanged either way.
            if (AppUtils.isPointInView(event.getRawX(), event.getRawY(), drawerLayout)) {
                AppUtils.hideActivityKeyboard(this);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        AppUtils.hideActivityKeyboard(this);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        AppUtils.hideActivityKeyboard(this);
    }

    @Override
    public void onDrawerStateChanged(int i) {
    }

    /**
     * Always hides the keyboard and closes the right drawer first; closeDrawer needs drawerLayout
     * to be set. Only MainActivity gets fragment-specific handling; any other subclass gets the
     * default back behaviour.
     */
    @Override
    public void onBackPressed() {
        AppUtils.hideActivityKeyboard(this);
        closeDrawer(Gravity.RIGHT);

        if (this instanceof MainActivity) {
            // getCurrentFragment is evaluated again for each branch, and each time it returns the
            // first child of the nav host.
            if (getCurrentFragment() instanceof HomeFragment) {
                ((MainActivity) this).showConfirmDialog(2);
            }
            else if (getCurrentFragment() instanceof BookTicket) {
                ((BookTicket) getCurrentFragment()).finishBooking();
            }
            else if (getCurrentFragment() instanceof ProductList) {
                ((ProductList) getCurrentFragment()).refresh();
            }
            else if (getCurrentFragment() instanceof ProductPayment) {
                ((ProductPayment) getCurrentFragment()).goBack();
            }
            else {
                // On these two screens Back does nothing at all once the drawer is closed.
                if (getCurrentFragment() instanceof TicketRefundDetail || getCurrentFragment() instanceof QRCodePayment) {
                    return;
                }

                // For MainActivity super.onBackPressed is never called, so Back pops the nav stack
                // but never finishes the activity here.
                if (navController != null) {
                    navController.popBackStack();
                }
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the host fragment and the drawer are looked up;
        // subclasses therefore share R.layout.main.
        setContentView(R.layout.main);

        if (getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof NavHostFragment) {
            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (navHostFragment != null) {
                navController = navHostFragment.getNavController();
                // Registered here and removed in onDestroy; without the removal the controller
                // would keep calling a destroyed activity.
                navController.addOnDestinationChangedListener(this);
            }
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        registerDrawerListener();
        // initViews runs last, so subclass overrides can rely on navController and drawerLayout
        // already being set, though either may be null.
        initViews();
    }

    public void initViews() {

    }

    @Override
    public void onDestroy() {
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(this);
        }

        if (navController != null) {
            navController.removeOnDestinationChangedListener(this);
        }

        super.onDestroy();
    }

    /**
     * true locks the right drawer closed; false unlocks it. Nothing happens when the layout has no
     * drawer.
     */
    public void setRightDrawerOpened(boolean locked) {
        if (drawerLayout != null) {
            if (locked) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, findViewById(R.id.right_container));
            }
            else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, findViewById(R.id.right_container));
            }
        }
    }

    public NavDestination getCurrentDestination() {
        if (navController != null && navController.getCurrentDestination() != null) {
            return navController.getCurrentDestination();
        }

        return null;
    }

    /**
     * Returns true when there is no current destination, so callers treat an uninitialised
     * controller as "somewhere else".
     */
    public boolean isNotCurrentDestination(int destId) {
        return getCurrentDestination() == null || getCurrentDestination().getId() != destId;
    }

    public Fragment getCurrentFragment() {
        Fragment frag = null;
        if (getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof NavHostFragment) {
            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (navHostFragment != null) {
                // Assumes the host already holds at least one child fragment; with an empty list
                // get(0) throws IndexOutOfBoundsException.
                frag = navHostFragment.getChildFragmentManager().getFragments().get(0);
            }
        }
        return frag;
    }

    public Fragment getRightFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.right_container);
    }

    public void registerDrawerListener() {
        if (drawerLayout != null) {
            drawerLayout.addDrawerListener(this);
        }
    }

    /**
     * The check avoids restarting the open animation on a drawer that is already open.
     * drawerLayout must not be null.
     */
    public void openDrawer(int gravity) {
        if (!drawerLayout.isDrawerOpen(gravity)) {
            drawerLayout.openDrawer(gravity);
        }
    }

    public void closeDrawer(int gravity) {
        drawerLayout.closeDrawer(gravity);
    }

    /**
     * Hides the keyboard and closes an open right drawer before navigating. Without a
     * NavController the call does nothing.
     */
    public void navigateTo(NavDirections navDirections) {
        AppUtils.hideActivityKeyboard(this);

        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        }

        if (navController != null) {
            navController.navigate(navDirections);
        }
    }

    @Override
    public void onMenuItemSelected(int viewId) {
    }

    @Override
    public void onMenuStateChanged(int state) {
    }
}
