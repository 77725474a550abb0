/*
 * Base activity that applies the night-mode setting and app locale, and turns local broadcasts
 * into handler messages for subclasses. onCreate registers a receiver for one action. Matching
 * broadcasts become message 1001, which goes to a handler holding only a weak reference to the
 * activity, and from there to onHandlerMessage. The handler is paused in onPause and resumed in
 * onResume, and the receiver is unregistered in onDestroy. The class also owns at most one shared
 * progress dialog and logs a screen name to analytics on each resume for some subclasses.
 */
package com.braroza.cinema.vn.ui;

import app.util.Analytics;
import app.util.AppUtils;
import app.util.SafeHandler;
import app.util.UserSession;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.NoOverscrollSwipeRefreshLayout;
import com.braroza.cinema.vn.utils.CGVBroadcastReceiver;

import java.lang.ref.WeakReference;

public class BaseFragmentActivity extends AppCompatActivity implements NoOverscrollSwipeRefreshLayout.OnRefreshListener {

    public Dialog progressDialog;
    /**
     * The action string has to match exactly what senders use, or the receiver registered in
     * onCreate never fires.
     */
    public IntentFilter intentFilter = new IntentFilter("com.com.cgv.cinema_cgv_broadcast_action");
    public ActivityHandler handler = new ActivityHandler(this);
    /**
     * Runs for every broadcast with the filter's action, for as long as the activity exists, since
     * it is registered in onCreate and removed in onDestroy.
     */
    public BroadcastReceiver receiver = new CGVBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose int extra, stored under the action-name key, equals 1 are
            // forwarded. A missing extra defaults to 0 and is ignored.
            if (intent.getIntExtra("com.com.cgv.cinema_cgv_broadcast_action", 0) == 1) {
                // Subclasses get what = 1001 and obj = the string extra in onHandlerMessage; obj
                // is null when the sender set no string.
                Message message = handler.obtainMessage(1001);

                String extra = intent.getStringExtra("cgv_broadcast_extra_string");
                message.obj = extra;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Empty on purpose; subclasses using the swipe-refresh layout override it.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 21 to 25 the override is dropped entirely, and super is not called, so the
        // configuration built in attachBaseContext is the one that stays in effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return; //do nothing
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void attachBaseContext(Context context) {
        // Copies the current configuration and empties its locale and locale list, then runs it
        // through AppUtils.withAppLocale before the base context is attached.
        Configuration override = new Configuration();
        override.setTo(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            override.setLocale(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            override.setLocales(LocaleList.getEmptyLocaleList());

        // createConfigurationContext does not exist on Jelly Bean (API 16) and older, so there the
        // original context is attached unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            super.attachBaseContext(context.createConfigurationContext(AppUtils.withAppLocale(override)));
        }
        else {
            super.attachBaseContext(context);
        }
    }

    /**
     * Does nothing once the activity is finishing or when no dialog is shown. Clearing the field
     * lets the next showProgressDialog start from nothing.
     */
    public void dismissProgressDialog() {
        if (isFinishing()) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A themeId of zero or less falls back to a translucent, untitled theme. The new dialog
     * replaces the field after dismissing any earlier one.
     */
    public void showProgressDialog(int themeId) {
        if (isFinishing()) {
            return;

        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (themeId > 0) {
            progressDialog = new Dialog(this, themeId);
        }
        else {
            progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        }

        // The dialog cannot be cancelled, so Back does not close it; only dismissProgressDialog or
        // the next showProgressDialog does.
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This sets the app-wide default night mode again on every creation, so a change to the
        // user's setting applies to each newly created activity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // 2 = night mode, 1 = day mode
            AppCompatDelegate.setDefaultNightMode(UserSession.isDarkTheme() ? 2 : 1);
        }

        AppUtils.applyAppLocale(this);

        // Registered here rather than in onResume, so broadcasts still reach the handler while the
        // activity is paused; what the handler does with them then is up to the handler's pause
        // handling.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        AppUtils.applyAppLocale(this);
        // The handler is resumed before super.onResume, mirroring onPause, where it is paused
        // before super.onPause.
        handler.resume();
        super.onResume();
        trackScreen();
    }

    /**
     * Picks a screen name from the activity's runtime class; the first match wins. SplashScreen
     * returns early, and any class with no match keeps the empty name, so nothing is logged for
     * it.
     */
    private void trackScreen() {
        String screenName = "";

        // BookingActivity3 is not a subclass of this activity, hence the cast
        if (((Object) this) instanceof BookingActivity3) {
            screenName = "Payment_WebView";
        }
        else if (this instanceof CgvPromoCodeActivity) {
            screenName = "Select_PromoCode";
        }
        else if (this instanceof CgvPromoCodeDetailActivity) {
            screenName = "Select_PromoCode_Detail";
        }
        else if (this instanceof ChooseAdmissionCardActivity) {
            screenName = "Select_Priority_pass_card";
        }
        else if (this instanceof PartnerShipPaymentActivity) {
            screenName = "Select_PartnershipPayment";
        }
        else if (this instanceof SplashScreen) {
            return;
        }
        else if (this instanceof WebViewActivity) {
            screenName = "Common Web view";
        }

        if (!TextUtils.isEmpty(screenName)) {
            Analytics.logScreen(this, screenName);
        }
    }

    @Override
    public void onPause() {
        handler.pause();
        super.onPause();
    }

    /**
     * Hook for subclasses; it receives the message 1001 built by the receiver, and any other
     * message sent through the handler.
     */
    public void onHandlerMessage(Message msg) {
    }

    /**
     * Holds the activity only through a weak reference, so a queued message does not keep a
     * destroyed activity in memory. Once the activity is collected, messages are dropped.
     */
    public static class ActivityHandler extends SafeHandler {
        public WeakReference<BaseFragmentActivity> activityRef;

        public ActivityHandler(BaseFragmentActivity act) {
            activityRef = new WeakReference<BaseFragmentActivity>(act);
        }

        @Override
        public void processMessage(Message msg) {
            if (activityRef != null) {
                BaseFragmentActivity theActivity = activityRef.get();
                if (theActivity != null) {
                    theActivity.onHandlerMessage(msg);
                }
            }
        }

        @Override
        public boolean handleCallbackMessage(Message msg) {
            return true;
        }
    }
}
