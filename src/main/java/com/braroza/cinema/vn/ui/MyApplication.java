/*
 * Sets up process-wide services at start and serves them to the rest of the app. onCreate stores
 * the static instance, applies the saved theme, starts analytics and registers the deep link
 * receiver. It rewrites stored login entries once for older installs, creates the persistent
 * cookie jar, and queues old-cache cleanup on a serial background executor. getHttpClient lazily
 * builds one shared OkHttp client around that cookie jar, and getLocalizedString resolves strings
 * in the language saved in UserSession rather than the device locale.
 */
package com.braroza.cinema.vn.ui;

import app.util.AnalyticsInitializer;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.UserSession;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.braroza.cinema.vn.database.room.db.CacheDB;
import com.braroza.cinema.vn.utils.DeeplinkReceiver;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication implements androidx.work.Configuration.Provider {

    /**
     * Assigned in onCreate; static helpers such as getLocalizedString and clearOldCache reach
     * resources and the database through it.
     */
    public static volatile MyApplication instance;
    public BroadcastReceiver deeplinkReceiver = new DeeplinkReceiver();
    /**
     * Listens for "clickDeepLinkPath"; onCreate adds a second action before registering.
     */
    public IntentFilter deeplinkFilter = new IntentFilter("clickDeepLinkPath");
    public OkHttpClient httpClient;
    public PersistentCookieJar cookieJar;

    public static MyApplication getInstance() {
        if (instance == null) {
            synchronized (MyApplication.class) {
                if (instance == null) {
                    instance = new MyApplication();
                }
            }
        }
        return instance;
    }

    public static String getLocalizedString(int id) {
        String value;
        // Below API 17, the locale of the shared Resources is switched, read and restored.
        // Anything reading resources in between sees the saved language.
        if (Build.VERSION.SDK_INT < 17) {
            Resources res = MyApplication.getInstance().getResources();
            Configuration conf = res.getConfiguration();
            Locale savedLocale = conf.locale;

            conf.locale = new Locale(UserSession.getLanguage());
            res.updateConfiguration(conf, null);
            value = res.getString(id);

            conf.locale = savedLocale;
            res.updateConfiguration(conf, null);

        } else {
            // From API 17, a copy of the configuration is used, so the app's own resources keep
            // the device locale.
            Configuration configuration = new Configuration(MyApplication.getInstance().getResources().getConfiguration());
            configuration.setLocale(new Locale(UserSession.getLanguage()));
            value = MyApplication.getInstance().createConfigurationContext(configuration).getText(id).toString();
        }
        return value;
    }

    public static void clearOldCache() {
        String email = UserSession.getUserAccount().getEmail();
        // Deletes rows older than 30 days; DAY_IN_MILLIS is a long, so 86,400,000 × 30 =
        // 2,592,000,000 ms without int overflow. Each log line records the value deleteBefore
        // returns.
        AppUtils.logLongMessage("API", "CacheApi delete = " + CacheDB.getInstance(MyApplication.getInstance()).getCacheDao()
                .deleteBefore(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 30));
        // The email-keyed deletions run only when someone is signed in.
        if (!TextUtils.isEmpty(email)) {
            // 30 × 3 gives a 90-day window, i.e. 7,776,000,000 ms.
            AppUtils.logLongMessage("API", "CacheTicketHistory delete = " + CacheDB.getInstance(MyApplication.getInstance()).getCinemaCacheDao()
                    .deleteBefore(email, System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 30 * 3));
            AppUtils.logLongMessage("API", "CacheRecentCinema delete = " + CacheDB.getInstance(MyApplication.getInstance()).getSessionCacheDao()
                    .deleteBefore(email, System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 30 * 3));
        }
        AppUtils.logLongMessage("API", "CacheTicketDetail delete = " + CacheDB.getInstance(MyApplication.getInstance()).getMovieCacheDao()
                .deleteBefore(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 30 * 3));
    }

    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            // Built once and reused, with a 30 s connect and 90 s read timeout. The cookie jar is
            // captured at build time, so the client should first be requested after onCreate has
            // created the jar.
            httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .cookieJar(cookieJar)
                    .build();
        }
        return httpClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so code run later in onCreate can already use getInstance.
        instance = this;
        // The saved theme is applied before any activity is created, so the first screen opens in
        // it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            AppCompatDelegate.setDefaultNightMode(UserSession.isDarkTheme() ? 2 : 1);

        AnalyticsInitializer.initialize(this);
        // The second action is added before registration, so the receiver gets both broadcasts; it
        // is registered as not exported.
        deeplinkFilter.addAction("com.smartech.EVENT_PN_INBOX_CLICK");
        ContextCompat.registerReceiver(this, deeplinkReceiver, deeplinkFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        new AppConfig(this);

        if (Build.VERSION.SDK_INT < 21) {
            // Only below API 21: vector drawables from resources are enabled, and
            // ProviderInstaller may update the security provider; its failures are ignored and
            // startup continues.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            try {
                ProviderInstaller.installIfNeeded(this);
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            }
        }

        // Move plain stored credentials to encoded keys and values
        if (UserSession.getInt("key_version_code", "common_preference_name") < 66) {
            // Reached only while the stored key_version_code is below 66. With an email present,
            // the four entries are re-saved under keys and values passed through
            // AppUtils.encryptAes and the plain keys are removed; without one, the whole user
            // preference file is cleared.
            String email = UserSession.getString("email", "user_preference_name");
            if (!TextUtils.isEmpty(email)) {
                UserSession.putString(AppUtils.encryptAes("email"), AppUtils.encryptAes(
                        email), "user_preference_name");
                UserSession.putString(AppUtils.encryptAes("password"), AppUtils.encryptAes(
                        UserSession.getString("password", "user_preference_name")), "user_preference_name");
                UserSession.putString(AppUtils.encryptAes("user_id"), AppUtils.encryptAes(
                        UserSession.getString("user_id", "user_preference_name")), "user_preference_name");
                UserSession.putString(AppUtils.encryptAes("access_token"), AppUtils.encryptAes(
                        UserSession.getString("access_token", "user_preference_name")), "user_preference_name");
                UserSession.remove("email", "user_preference_name");
                UserSession.remove("password", "user_preference_name");
                UserSession.remove("user_id", "user_preference_name");
                UserSession.remove("access_token", "user_preference_name");
            } else
                UserSession.clear("user_preference_name");
            // The previous login pair is re-saved the same way only if present, but its plain keys
            // are removed either way.
            String previousUser = UserSession.getString("previous_user", "common_preference_name");
            if (!TextUtils.isEmpty(previousUser)) {
                UserSession.putString(AppUtils.encryptAes("previous_user"), AppUtils.encryptAes(
                        previousUser), "common_preference_name");
                UserSession.putString(AppUtils.encryptAes("previous_password"), AppUtils.encryptAes(UserSession.getString("previous_password", "common_preference_name")), "common_preference_name");
            }
            UserSession.remove("previous_user", "common_preference_name");
            UserSession.remove("previous_password", "common_preference_name");
            // Writing 118, which is not below 66, keeps this block from running on later starts.
            UserSession.putInt("key_version_code", 118, "common_preference_name");
        }

        // Cookies persist in shared preferences across restarts; getHttpClient hands this jar to
        // the client it builds.
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(
                this));
        // The serial executor runs the cleanup off the main thread. clearOldCache reads the
        // session email at that moment to decide which tables to trim.
        AsyncTask.SERIAL_EXECUTOR.execute(MyApplication::clearOldCache);
    }

    /** WorkManager (MyWorker's notifications and reminders) starts on its first use, with its defaults. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
