/*
 * Hosts the main screen: it links drawer items to fragment destinations and runs the account,
 * location, push-token, avatar, logout and notification flows around them. Background work
 * (startup banner and config fetch, avatar upload, logout) runs off the main thread and reports
 * back by posting Messages with the WHAT_ codes to the inherited handler, which onHandlerMessage
 * decodes. Location moves from a settings check through a one-shot fused request and a last-known
 * lookup into AppConfig, and needLocation records whether coordinates are still missing. Photo
 * selection chains three result launchers: pick or capture, then crop, then upload.
 */
package com.braroza.cinema.vn.ui;


import app.util.AnalyticsInitializer;
import app.util.AppConfig;
import app.util.AppDirections;
import app.util.AppUtils;
import app.util.Analytics;
import app.util.BaseFragment;
import app.ServerApi;
import app.util.ImageLoader;
import app.util.LocationUpdateCallback;
import app.util.LoginLauncher;
import app.util.PermissionCallback;
import app.util.Resource;
import app.util.UserAccountViewModel;
import app.util.UserSession;
import app.util.WebViewDialogFragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.database.room.db.CacheDB;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.ErrorCode;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.NewsOffersItem;
import com.braroza.cinema.vn.entity.NotificationItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.SpecialCinemaItem;
import com.braroza.cinema.vn.entity.TopBannerItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.BookTicket.BookTicket;
import com.braroza.cinema.vn.ui.BookingByMovie.BookingByMovie;
import com.braroza.cinema.vn.ui.GiftPayment.GiftPayment;
import com.braroza.cinema.vn.ui.MovieDetail.MoviesDetail;
import com.braroza.cinema.vn.ui.MyCgv.MyCgv;
import com.braroza.cinema.vn.ui.NewsOffers.NewsOffers;
import com.braroza.cinema.vn.ui.NewsOffersDetail.NewsOffersDetail;
import com.braroza.cinema.vn.ui.Notification.Notification;
import com.braroza.cinema.vn.ui.ProductPayment.ProductPayment;
import com.braroza.cinema.vn.ui.RewardHome.RewardHome;
import com.braroza.cinema.vn.ui.Special.Special;
import com.braroza.cinema.vn.ui.TicketDetail.TicketDetail;
import com.braroza.cinema.vn.ui.TransactionHistory.TransactionHistory;
import com.braroza.cinema.vn.utils.CgvConfigs;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseSlidingMenuActivity implements LocationListener {

    /**
     * Message codes shared by the inherited handler; each posting path uses one code and
     * onHandlerMessage switches on it, passing any other code to the superclass, so the values
     * must stay distinct from one another.
     */
    private static final int WHAT_UPDATE_AVATAR = 1;
    private static final int WHAT_GET_EXTRA = 0;
    private static final int WHAT_LOG_OUT_FLAG = 2;
    private static final int WHAT_ACTIVITY_LIFE_CYCLE = 1001;
    private static final int WHAT_GET_BANNER = 4;
    /**
     * Request code given to startResolutionForResult for the location settings dialog;
     * onActivityResult matches it to forward a RESULT_OK answer to LoginLauncher.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1000;


    /**
     * Latest avatar upload; each uploadAvatar call replaces it with a new task.
     */
    public UploadAvatarTask uploadTask;

    /**
     * Latest logout task; each logout call replaces it.
     */
    public LogoutTask logoutTask;
    /**
     * Row last picked in the photo dialog, passed back as the checked item so the next dialog
     * opens with it selected; -1 means no row starts checked.
     */
    public int pictureChoice = -1;

    /**
     * The single banner dialog allowed at a time; null when none is showing, which
     * showBannerDialog checks before opening a non-forced banner.
     */
    public Dialog bannerDialog;

    /**
     * Whichever permission dialog was shown last; every show method overwrites it with a newly
     * built dialog.
     */
    public AlertDialog permissionDialog;
    /**
     * Activity-scoped account view model: it runs auto login, reports results through
     * getAuthState, and holds the account LiveData that is refreshed after login, logout or an
     * avatar change.
     */
    public UserAccountViewModel viewModel;
    /**
     * Built once in createLocationRequest and reused by the settings check, handleLocationSettings
     * and onResume; null until then.
     */
    public LocationRequest locationRequest;
    /**
     * buildLocationSettings reads locationRequest, so createLocationRequest has to run before it,
     * as onCreate orders them.
     */
    public LocationSettingsRequest locationSettingsRequest;
    /**
     * Kept so onPictureOptionClicked can dismiss the dialog after a row is picked.
     */
    public AlertDialog pictureDialog;

    /**
     * One callback instance is passed both to requestLocationUpdates and to removeLocationUpdates,
     * so onPause removes exactly the registration that onResume or the settings check made.
     */
    public LocationUpdateCallback locationCallback = new LocationUpdateCallback(this);
    /**
     * True while stored coordinates are missing or the last lookup found none; onLocationChanged
     * checks it to retry the last-location lookup, and handleLastLocation clears it once a fix is
     * saved.
     */
    public boolean needLocation;

    /**
     * The launchers are field initializers because registerForActivityResult has to be called
     * before the activity reaches STARTED; a later registration throws.
     */
    public ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), result -> handleLoginResult(result));

    /**
     * Receives the crop screen's result; handleCropResult uploads the cropped file.
     */
    public ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), result -> handleCropResult(result));

    /**
     * Shared by gallery and camera: both results land in handleCameraResult, which forwards the
     * image to the crop screen.
     */
    public ActivityResultLauncher<Intent> imagePickLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), result -> handleCameraResult(result));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics is initialised from the stored account's email before the location and login
        // work below.
        AnalyticsInitializer.init(UserSession.getAccount().getEmail(), false);

        // The token fetch, the location setup and the startup thread all begin before the view
        // model is created; none of them read it.
        fetchFcmToken();
        createLocationRequest();
        buildLocationSettings();

        // Coordinates count as missing if either stored value is empty; for example a latitude of
        // "10.7" with an empty longitude still sets needLocation to true.
        needLocation = TextUtils.isEmpty(AppConfig.getLatitude()) ||
                        TextUtils.isEmpty(AppConfig.getLongitude());

        // check new version and reward
        new Thread(() -> loadStartupData()).start();

        // The provider is scoped to this activity, so every later get for the same class through
        // this owner returns this same instance.
        viewModel = new ViewModelProvider(this).get(UserAccountViewModel.class);

        // Auto login runs only when the current fragment is not BookTicket, GiftPayment or
        // ProductPayment.
        if (!(getCurrentFragment() instanceof BookTicket)
                        && !(getCurrentFragment() instanceof GiftPayment) && !(getCurrentFragment() instanceof ProductPayment)) {

            // The stored session account is tried first; the remembered login account is used only
            // when the session has no email.
            UserAccount account = UserSession.getAccount();
            if (!TextUtils.isEmpty(account.getEmail())) {
                // log in again with the stored account
                viewModel.login(account.getEmail(), account.getPassword(), true);
            } else {
                // The remembered account is used only if both its email and password are non-empty
                // and the boolean stored under "key_user_logout" in the common preferences is
                // false.
                UserAccount account1 = UserSession.getSavedLoginAccount();
                if (!TextUtils.isEmpty(account1.getEmail()) && !TextUtils.isEmpty(account1.getPassword()) &&
                        !UserSession.getBoolean("key_user_logout", "common_preference_name")) {
                    // auto login with the remembered account
                    viewModel.login(account1.getEmail(), account1.getPassword(), true);
                }
            }
        }
        // The observer is bound to this activity's lifecycle, so auth results are delivered only
        // while it is at least STARTED and stop at destroy.
        viewModel.getAuthState().observe(this, nh -> handleAuthState(nh));

        // Skipped when restoring from saved state, so a recreation does not route the launching
        // notification again, resubscribe or repeat the permission prompt.
        if (savedInstanceState == null) {
            // Notification extras that reach an existing instance arrive through onNewIntent
            // instead.
            if (getIntent().getSerializableExtra("ext_notificaion_param") != null) {
                handleNotificationIntent(getIntent());
            }

            try {
                // A subscription failure is swallowed and startup continues without the topic.
                FirebaseMessaging.getInstance().subscribeToTopic(MyFirebaseMessageService.topics[0]);
            } catch (Exception e) {
            }

            // Requested only on Android 13 or later when the permission is missing and no
            // rationale is due; shouldShowRequestPermissionRationale is false both before the
            // first request and after a permanent denial, so both cases reach LoginLauncher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                                            != PackageManager.PERMISSION_GRANTED &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                LoginLauncher.requestNotificationPermission(MainActivity.this);
            }
        }
    }

    /**
     * Turns the notification option on when Setting is the current screen; any other screen is
     * left as it is.
     */
    public void refreshSettings() {
        if (getCurrentFragment() instanceof Setting) {
            ((Setting) getCurrentFragment()).setNotificationEnabled(true);
        }
    }

    /**
     * Built only once: high accuracy, a 30000 ms interval and at most one update, so each
     * registration delivers a single fix and then ends.
     */
    public final void createLocationRequest() {
        if (locationRequest == null) {
            locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 30000L)
                            .setMaxUpdates(1)
                            .build();
        }
    }

    /**
     * setAlwaysShow(true) marks location as required for the resolution dialog the settings check
     * may raise.
     */
    public final void buildLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        locationSettingsRequest = builder.build();
    }

    /**
     * The check's answer, satisfied or not, comes back to handleLocationSettings through the
     * completion listener on the main thread.
     */
    public void requestLocationSettings() {
        LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest)
                        .addOnCompleteListener(task -> handleLocationSettings(task));
    }

    /**
     * getResult(ApiException.class) returns the response when settings are satisfied and throws
     * ApiException otherwise, which moves control into the catch.
     */
    private void handleLocationSettings(Task<?> task) {
        try {
            if (task.getResult(ApiException.class) != null) {
                // The fresh request needs both fine and coarse permission, while
                // requestLocationUpdates below needs only one, so a user with coarse permission
                // alone still gets a last-known lookup.
                if (locationRequest != null &&
                                ContextCompat.checkSelfPermission(this,
                                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(this,
                                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationServices.getFusedLocationProviderClient(this)
                                    .requestLocationUpdates(locationRequest, locationCallback, null);
                }
                // Reads the last known fix at once instead of waiting for the fresh update to
                // arrive.
                requestLocationUpdates();
            }
        } catch (ApiException e) {
            // RESOLUTION_REQUIRED shows the system dialog, whose answer returns to
            // onActivityResult under LOCATION_PERMISSION_REQUEST; SETTINGS_CHANGE_UNAVAILABLE
            // shows a toast; any other status code does nothing.
            switch (e.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // A failed cast or intent send is ignored, and no dialog appears.
                        ResolvableApiException rae = (ResolvableApiException) e;
                        rae.startResolutionForResult(this, LOCATION_PERMISSION_REQUEST);
                    } catch (IntentSender.SendIntentException | ClassCastException ignored) {
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    AppUtils.showShortToast(R.string.google_play_service_error);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                    String[] permissions,
                    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are passed on to LoginLauncher, which handles the request codes it
        // issued.
        LoginLauncher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Needs either location permission; with neither, needLocation is set so that a later
     * onLocationChanged call retries the lookup.
     */
    public void requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnCompleteListener(task -> handleLastLocation(task));
        } else {
            // No lookup happens here; only the flag changes.
            needLocation = true;
        }
    }

    /**
     * A fix is stored in AppConfig and pushed to the current screen with force true; a null fix
     * (no cached location yet) keeps needLocation true, and a failed task throws from getResult,
     * which is ignored and leaves the flag unchanged.
     */
    private void handleLastLocation(Task<Location> task) {
        try {
            Location location = task.getResult();
            if (location != null) {
                // Appending "" gives Double's default text, for example 10.762622 becomes
                // "10.762622"; these are the strings the empty checks in onCreate read on the next
                // start.
                AppConfig.setLatitude(location.getLatitude() + "");
                AppConfig.setLongitude(location.getLongitude() + "");
                AppUtils.logLongMessage("location", "getLastLocation = Latitude = " + location.getLatitude() +
                                "/ Longitude = " +
                                location.getLongitude());

                notifyLocationChanged(true);
                needLocation = false;
            } else {
                AppUtils.logLongMessage("location", "getLastLocation = " + location);
                needLocation = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes only the registration tied to locationCallback.
     */
    public final void stopLocationUpdates() {
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Updates stop here and restart in onResume, so no fix is requested while the screen is
        // paused.
        stopLocationUpdates();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The view model's state is saved before the superclass writes the instance bundle.
        viewModel.saveState();

        super.onSaveInstanceState(outState);
    }

    /**
     * get the FCM token and register it
     */
    //**********************************************************************************************
    public final void fetchFcmToken() {
        // The token arrives asynchronously in the static handleFcmToken, which does not touch this
        // activity.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> handleFcmToken(task));
    }

    /**
     * Each call builds a new dialog with the previous choice checked; picking a row runs
     * onPictureOptionClicked, which also dismisses it.
     */
    public void showPictureDialog() {
        pictureDialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.take_picture))
                        .setSingleChoiceItems(getResources().getStringArray(R.array.arr_take_picture), pictureChoice, (dialog, which) -> onPictureOptionClicked(dialog, which))
                        .create();
        pictureDialog.show();
    }

    /**
     * Acts only on a successful task with a non-empty token: the token is sent to the server for a
     * signed-in user, handed to analytics and stored; a failed task only logs its exception.
     */
    public static void handleFcmToken(Task<String> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            String token = task.getResult();
            if (!TextUtils.isEmpty(token)) {
                // The account is read at this moment; a user who signs in later is not registered
                // from here.
                UserAccount account = UserSession.getAccount();
                if (!TextUtils.isEmpty(account.getEmail())) {
                    // The server call runs on the thread pool because this listener runs on the
                    // main thread.
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> uploadFcmToken(account, token));
                }
                AnalyticsInitializer.setPushToken(token);
                UserSession.setFirebaseToken(token);
            }
        } else {
            AppUtils.logLongMessage("API",
                            "Get Firebase token fail = " + task.getException());
        }
    }

    public static void uploadFcmToken(UserAccount account, String token) {
        // Blocking server call; it runs only on the background executor from handleFcmToken.
        ServerApi.registerDeviceToken(account.getUserId(), token);
    }

    /**
     * Show methods with no arguments build the denied dialog; the overloads taking a
     * PermissionCallback build the rationale dialog and pass the callback on.
     */
    public void showCameraPermissionDialog() {
        permissionDialog = AppUtils.createPermissionDeniedDialog(Manifest.permission.CAMERA, this, false);
        permissionDialog.show();
    }

    public void showCameraPermissionDialog(PermissionCallback permissionRequest) {
        permissionDialog = AppUtils.createPermissionRationaleDialog(Manifest.permission.CAMERA, permissionRequest, this, false);
        permissionDialog.show();
    }

    public void showLocationPermissionDialog() {
        permissionDialog = AppUtils.createPermissionDeniedDialog(Manifest.permission.ACCESS_FINE_LOCATION, this, false);
        permissionDialog.show();
    }

    public void showLocationPermissionDialog(PermissionCallback permissionRequest) {
        permissionDialog = AppUtils.createPermissionRationaleDialog(Manifest.permission.ACCESS_FINE_LOCATION, permissionRequest, this, false);
        permissionDialog.show();
    }

    public void showNotificationPermissionDialog() {
        permissionDialog = AppUtils.createPermissionDeniedDialog(Manifest.permission.POST_NOTIFICATIONS, this, false);
        permissionDialog.show();
    }

    /**
     * Builds the same dialog as showNotificationPermissionDialog.
     */
    public void showNotificationPermissionPrompt() {
        permissionDialog = AppUtils.createPermissionDeniedDialog(Manifest.permission.POST_NOTIFICATIONS, this, false);
        permissionDialog.show();
    }

    /**
     * Row 0 opens the gallery directly above Android 10 and after a storage permission request
     * otherwise; row 1 asks for camera permission; row 2 uploads with no file.
     */
    private void onPictureOptionClicked(DialogInterface dialog, int which) {
        if (which == 0) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                openGallery();
            } else {
                LoginLauncher.requestStoragePermission(this);
            }
        } else if (which == 1) {
            LoginLauncher.requestCameraPermission(this);
        } else if (which == 2) {
            // A null file skips image decoding in UploadAvatarTask, and the request is sent with
            // no image data.
            uploadAvatar(UserSession.getAccount().getUserId(), null);
        }
        // Stored before dismissing so the next dialog opens with this row checked.
        pictureChoice = which;
        pictureDialog.dismiss();
    }

    public void showStoragePermissionDialog() {
        permissionDialog = AppUtils.createPermissionDeniedDialog(Manifest.permission.READ_EXTERNAL_STORAGE, this, false);
        permissionDialog.show();
    }

    public void showStoragePermissionDialog(PermissionCallback permissionRequest) {
        permissionDialog = AppUtils.createPermissionRationaleDialog(Manifest.permission.READ_EXTERNAL_STORAGE, permissionRequest, this, false);
        permissionDialog.show();
    }

    /**
     * The result returns through imagePickLauncher into handleCameraResult, carrying the path
     * under "CameraActivity.ext_image_path".
     */
    public void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        imagePickLauncher.launch(intent);
    }

    /**
     * Launch failures, such as no app able to handle the pick, are swallowed and nothing opens.
     */
    public void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            imagePickLauncher.launch(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the shared thread pool, so two quick calls can upload at the same time; uploadTask
     * keeps only the latest.
     */
    public void uploadAvatar(String userId, File imagePath) {
        uploadTask = new UploadAvatarTask(userId, imagePath);
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The user id is read before the task starts, so the request names the account being logged
     * out.
     */
    public void logout() {
        logoutTask = new LogoutTask(UserSession.getUserId());
        logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //**********************************************************************************************

    public void refreshHomeIfNeeded() {
        // When a fragment is current, any screen outside the listed detail, booking, FAQ and
        // notification screens is replaced by home, and the account LiveData is then reloaded from
        // storage in every such case.
        if (getCurrentFragment() != null) {
            Fragment lastFragment = getCurrentFragment();
            if (!(lastFragment instanceof CinemaDetailFragment) &&
                            !(lastFragment instanceof NewsOffersDetail) && !(lastFragment instanceof TicketDetail) &&
                            !(lastFragment instanceof BookingByMovie) && !(lastFragment instanceof BookingByCinema) &&
                            !(lastFragment instanceof SpecialCinemaDetail) && !(lastFragment instanceof FAQFragment) &&
                            !(lastFragment instanceof Notification)) {
                navigateHome();
            }

            viewModel.getAccount().setValue(UserSession.getAccount());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A notification extra wins over a ticket id; the ticket id opens its detail only for a
        // user with a stored user id.
        if (intent.getSerializableExtra("ext_notificaion_param") != null) {
            handleNotificationIntent(intent);
        } else if (intent.getStringExtra("ext_ticket_id_params") != null &&
                        !TextUtils.isEmpty(UserSession.getAccount().getUserId())) {
            // open the ticket detail
            navigateTo(AppDirections.ticketDetail(intent.getStringExtra("ext_ticket_id_params"), null));
        }
    }

    private void handleLoginResult(final ActivityResult result) {
        // Any result other than RESULT_OK, such as a cancelled login, changes nothing.
        if (result.getResultCode() == Activity.RESULT_OK) {
            viewModel.getAccount().setValue(UserSession.getAccount());

            if (getCurrentFragment() instanceof MoviesDetail) {
                ((MoviesDetail) getCurrentFragment()).reloadData();
            }

            // The home screen reloads its top banners; elsewhere the cached response is deleted off the
            // main thread so the next load fetches fresh data.
            if (getCurrentFragment() instanceof HomeFragment) {
                ((HomeFragment) getCurrentFragment()).loadTopBanners(true, false);
            }
            else {
                // Deletes the cached response on a pool thread, since clearCache blocks on the
                // database.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(MainActivity::clearCache);
            }
        }
    }

    /**
     * Blocking database delete of the response cached under the base URL plus
     * CgvConfigs.getAPI(28); callers run it off the main thread. LogoutTask deletes the same key.
     */
    public static void clearCache() {
        CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().deleteByKey(AppUtils.getBaseUrl() + CgvConfigs.getAPI(28));
    }

    public void launchLogin(Intent intent) {
        loginLauncher.launch(intent);
    }

    /**
     * Accepted only when the code is RESULT_OK, data is present and its "result_tag" equals
     * "CropPhotoActivity" ignoring case; the file path is then read from "EXT_IMAGE_URI".
     */
    private void handleCropResult(final ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && "CropPhotoActivity".equalsIgnoreCase(result.getData() != null ? result.getData().getStringExtra("result_tag") : null)) {
            File file = new File(result.getData().getStringExtra("EXT_IMAGE_URI"));
            // If the file does not exist, the flow ends with no upload and no message.
            if (file.exists()) {
                uploadAvatar(UserSession.getAccount().getUserId(), file);
            }
        }
    }

    /**
     * The image reaches the crop screen in one of three forms: the CameraActivity path extra, the
     * path of a file-scheme Uri copied into the same extra, or any other Uri, such as a content
     * Uri from the gallery, set as intent data.
     */
    private void handleCameraResult(final ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent intent = new Intent(this, CropPhotoActivity.class);
            if (result.getData().getStringExtra("CameraActivity.ext_image_path") != null) {
                intent.putExtra("EXT_IMAGE_URI", result.getData().getStringExtra("CameraActivity.ext_image_path"));
            } else if (result.getData().getScheme() != null && result.getData().getScheme().equals("file")) {
                intent.putExtra("EXT_IMAGE_URI", result.getData().getData().getPath());
            } else {
                intent.setData(result.getData().getData());
            }
            cropLauncher.launch(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unlike requestLocationUpdates, both permissions must be granted here before updates
        // restart.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationRequest != null) {
                LocationServices.getFusedLocationProviderClient(this)
                                .requestLocationUpdates(locationRequest, locationCallback, null);
            }
        }
    }

    /**
     * Passes force to whichever listed screen is current; every other screen ignores the change.
     */
    public void notifyLocationChanged(boolean force) {
        Fragment current = getCurrentFragment();
        if (current instanceof HomeFragment) {
            ((HomeFragment) current).updateLocationState(force);
        } else if (current instanceof BookingByCinema) {
            ((BookingByCinema) current).setLocationMode(force);
        } else if (current instanceof CinemaDetailFragment) {
            ((CinemaDetailFragment) current).updateLocationState(force);
        } else if (current instanceof BookingByMovieDetail) {
            ((BookingByMovieDetail) current).updateLocationIcon(force);
        } else if (current instanceof SpecialCinemaDetail) {
            ((SpecialCinemaDetail) current).toggleLocationSort(force);
        }
    }

    /**
     * Runs on the thread started in onCreate because both server calls block; its results reach
     * the UI only through handler messages.
     */
    private void loadStartupData() {
        Message message;
        ResponseData data = ServerApi.getBanner();
        if (data.getData() != null) {
            try {
                // The banner body is parsed from a String payload holding an object under "data";
                // any parse error drops the banner and posts no message.
                JSONObject object = new JSONObject((String) data.getData());
                data.setData(new TopBannerItem(object.getJSONObject("data")));

                // Sent at once, while the config message below is delayed by 1000 ms and sent
                // after a second request, so a banner is handled before the version check.
                message = handler.obtainMessage(WHAT_GET_BANNER);
                message.obj = data;
                handler.sendMessage(message);
            } catch (Exception e) {
            }
        }

        data = ServerApi.getExtraConfig();
        if (data.getData() != null) {
            try {
                JSONObject object = new JSONObject((String) data.getData());
                object = object.getJSONObject("data");

                // optInt returns 0 for a missing or non-numeric key, so a missing "show_reward"
                // changes nothing and a missing minimum version never reaches the update dialog.
                int minimum_version = object.optInt("android_minimum_version");
                int showReward = object.optInt("show_reward");

                HashMap<String, Integer> map = new HashMap<>();
                map.put("android_minimum_version", minimum_version);
                map.put("show_reward", showReward);
                // The payload changes from JSON text to a HashMap, the type the WHAT_GET_EXTRA
                // handler checks for.
                data.setData(map);
            } catch (Exception e) {
            }
        }

        // The extra-config result is always posted, even when the request or parse failed; the
        // handler uses the payload only when it is a HashMap, so a null payload or the raw
        // String left by a parse failure is ignored.
        message = handler.obtainMessage(WHAT_GET_EXTRA);
        message.obj = data;
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Only resources of type 9 are acted on: success and failure are logged to analytics, and some
     * failures also end the stored session.
     */
    private void handleAuthState(Resource resource) {
        switch (resource.getStatus()) {
            case SUCCESS:
                if (resource.getType() == 9) {
                    Analytics.logAutoLogin(this, true);
                }

                break;
            case ERROR:
                if (resource.getType() == 9) {
                    Analytics.logAutoLogin(this, false);

                    // An error code above 0 that is not 1000, 1001 or 1002 wipes the session; for
                    // example code 5 clears it, while 1001, 0 or a negative code leave it.
                    if (resource.getError().getErrorCode() > 0 &&
                                    resource.getError().getErrorCode() != 1002 &&
                                    resource.getError().getErrorCode() != 1000 &&
                                    resource.getError().getErrorCode() != 1001) {
                        // Preferences are cleared first so the account read on the next line comes
                        // from the cleared store, before home is refreshed and the view model
                        // session is cleared.
                        UserSession.clear("user_preference_name");
                        viewModel.getAccount().setValue(UserSession.getAccount());
                        refreshHomeIfNeeded();

                        viewModel.clearSession();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuItemSelected(int stateId) {
        // The drawer closes for every selection before any navigation.
        drawerLayout.closeDrawers();

        // Most cases skip navigation when the target is already current, so repeated taps do not
        // stack copies of a screen.
        switch (stateId) {
            case R.id.menu_notification:
                if (!(getCurrentFragment() instanceof Notification)) {
                    navigateTo(AppDirections.notification());
                }
                break;
            case R.id.menu_home:
                if (!(getCurrentFragment() instanceof HomeFragment)) {
                    navigateHome();
                }
                break;
            case R.id.booking_by_movies:
                if (!(getCurrentFragment() instanceof BookingByMovie)) {
                    navigateTo(AppDirections.bookingByMovie());
                }
                break;
            // Both items open BookingByCinema with a flag true only for menu_cgv_cinema; if that
            // screen is already current, its mode is switched in place instead.
            case R.id.booking_by_theater:
            case R.id.menu_cgv_cinema:
                if (!(getCurrentFragment() instanceof BookingByCinema)) {
                    navigateTo(AppDirections.bookingByCinema(stateId == R.id.menu_cgv_cinema));
                } else {
                    ((BookingByCinema) getCurrentFragment()).setCinemaDetailMode((stateId == R.id.menu_cgv_cinema));
                }
                break;
            case R.id.menu_special_cinema:
                if (!(getCurrentFragment() instanceof Special)) {
                    navigateTo(AppDirections.specialFragment());
                }
                break;
            case R.id.menu_new_offers:
                if (!(getCurrentFragment() instanceof NewsOffers)) {
                    navigateTo(AppDirections.newsOffers());
                }
                break;
            case R.id.menu_my_cgv:
                if (!(getCurrentFragment() instanceof MyCgv)) {
                    // With an empty email, HostActivity opens through loginLauncher with
                    // ext_mode_param 1; handleLoginResult then refreshes state but does not open
                    // the requested screen.
                    if (TextUtils.isEmpty(UserSession.getAccount().getEmail())) {
                        Intent intent = new Intent(this, HostActivity.class);
                        intent.putExtra("ext_mode_param", 1);

                        loginLauncher.launch(intent);
                    } else {
                        navigateTo(AppDirections.myCgv());
                    }
                }
                break;
            case R.id.menu_gift_card:
                // Matched by navigation destination id instead of by fragment type.
                if (isNotCurrentDestination(R.id.giftHome)) {
                    navigateTo(AppDirections.giftHome());
                }
                break;
            case R.id.menu_product:
                // Unlike the other gated items, the login check comes before the current-screen
                // check here.
                if (TextUtils.isEmpty(UserSession.getAccount().getEmail())) {
                    Intent intent = new Intent(this, HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);

                    loginLauncher.launch(intent);
                } else {
                    if (isNotCurrentDestination(R.id.productListFragment)) {

                        // Navigation is handed to the current fragment's navigateToId; if that
                        // fragment is not a BaseFragment, nothing happens.
                        if (getCurrentFragment() instanceof BaseFragment) {

                            ((BaseFragment) getCurrentFragment()).navigateToId(R.id.productListFragment, false);
                        }
                    }
                }
                break;
            case R.id.menu_my_ticket:
                if (!(getCurrentFragment() instanceof TransactionHistory)) {
                    if (TextUtils.isEmpty(UserSession.getAccount().getEmail())) {
                        Intent intent = new Intent(this, HostActivity.class);
                        intent.putExtra("ext_mode_param", 1);

                        loginLauncher.launch(intent);
                    } else {
                        navigateTo(AppDirections.transactionHistory(0));
                    }
                }
                break;
            case R.id.menu_reward:
                if (!(getCurrentFragment() instanceof RewardHome)) {
                    navigateTo(AppDirections.rewardHome());
                }
                break;
            case R.id.menu_settings:
                if (!(getCurrentFragment() instanceof Setting)) {
                    navigateTo(AppDirections.setting());
                }
                break;

            // Both open login with ext_mode_param 0 when the email is empty; when signed in only
            // the image opens the photo dialog, and the name does nothing.
            case R.id.account_image:
            case R.id.user_name:
                if (TextUtils.isEmpty(UserSession.getAccount().getEmail())) {
                    Intent intent = new Intent(this, HostActivity.class);
                    intent.putExtra("ext_mode_param", 0);

                    loginLauncher.launch(intent);
                } else if (stateId == R.id.account_image) {
                    showPictureDialog();
                }
                break;

            case R.id.logout:
                // The movie detail screen saves a pending favorite change while the user is still
                // signed in, before confirmation, even if the user then cancels.
                if (getCurrentFragment() instanceof MoviesDetail) {
                    ((MoviesDetail) getCurrentFragment()).savePendingFavorite();
                }

                // Flag 1 asks for logout confirmation; LogoutTask starts only after OK.
                showConfirmDialog(1);
                break;
            case R.id.premium_section:
                // The URL comes from the stored account; an empty URL, or a current fragment that
                // is not a BaseFragment, shows nothing.
                StringBuilder url = new StringBuilder(UserSession.getAccount().getU22Url());
                if (!TextUtils.isEmpty(url.toString()) && getCurrentFragment() instanceof BaseFragment) {
                     // Shown with the current fragment's child fragment manager, so the dialog is
                     // owned by that fragment.
                     WebViewDialogFragment.newInstance(getString(R.string.cgv),
                                    url.toString())
                     .show(getCurrentFragment().getChildFragmentManager(),
                                    "WebViewBtsDialogFragment");
                }
                break;
        }
    }

    /**
     * shows a confirmation dialog
     * flag = 2 to exit the app
     * flag = 1 to logout
     */
    //**********************************************************************************************
    public void showConfirmDialog(int flag) {
        // Any flag other than 1 or 2 shows an empty message, and OK then only closes the dialog.
        String confirmMessage = "";
        if (flag == 2) {
            confirmMessage = getString(R.string.do_you_want_to_exit);
        } else if (flag == 1) {
            confirmMessage = getString(R.string.are_you_sure_to_logout);
        }
        AppUtils.createAlertDialog(this,
                        null, confirmMessage,
                        getString(R.string.ok), getString(R.string.cancel),
                        (dialog, which) -> onLogoutConfirmed(flag, dialog, which))
                        .show();
    }

    /**
     * Serves both flags: OK with 2 finishes the activity, OK with 1 starts logout, and any other
     * button only dismisses.
     */
    private void onLogoutConfirmed(int flag, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();

            if (flag == 2) {
                finish();
            } else if (flag == 1) {
                logout();
            }

        } else {
            dialog.dismiss();
        }
    }

    // if there is new release
    private void onUpdateConfirmed(DialogInterface dialog, int which) {
        // OK handler of the non-cancelable update dialog: opens the store page for this package
        // and closes the activity, whichever button index arrives.
        AppUtils.openAppStore(this, getPackageName());
        finish();
    }

    /**
     * Items with a type below 1 and a deep link are first given a new type; the final type then
     * selects one destination, and any exception stops the routing silently.
     */
    public final void handleNotificationIntent(Intent intent) {
        NotificationItem item = (NotificationItem) intent.getSerializableExtra("ext_notificaion_param");
        if (item != null) {
            try {
                // map the deep link host to a notification type
                int newDeepLinkType = -1;
                if (item.getType() < 1 && !TextUtils.isEmpty(item.getDeepLink())) {
                    Uri uri = Uri.parse(item.getDeepLink());

                    String deepLinkScheme = uri.getScheme();
                    String deepLinkHost = uri.getHost();

                    if (!TextUtils.isEmpty(deepLinkScheme) && deepLinkScheme.equalsIgnoreCase("cgvcinemasvietnam") &&
                                    !TextUtils.isEmpty(deepLinkHost)) {
                        if (deepLinkHost.equalsIgnoreCase("movie")) {
                            newDeepLinkType = 3;
                        } else if (deepLinkHost.equalsIgnoreCase("cinema")) {
                            newDeepLinkType = 2;
                        } else if (deepLinkHost.equalsIgnoreCase("news")) {
                            newDeepLinkType = 4;
                        } else if (deepLinkHost.equalsIgnoreCase("bookingByTheater")) {
                            newDeepLinkType = 6;
                        } else if (deepLinkHost.equalsIgnoreCase("bookingByMovie")) {
                            newDeepLinkType = 5;
                        } else if (deepLinkHost.equalsIgnoreCase("special")) {
                            newDeepLinkType = 7;
                        } else if (deepLinkHost.equalsIgnoreCase("register")) {
                            newDeepLinkType = 8;
                        } else if (deepLinkHost.equalsIgnoreCase("phototicket")) {
                            newDeepLinkType = 9;
                        } else if (deepLinkHost.equalsIgnoreCase("mycgv")) {
                            newDeepLinkType = 10; // type for mycgv screen
                        } else if (deepLinkHost.equalsIgnoreCase("faq")) {
                            newDeepLinkType = 11; // type for faq screen
                        } else if (deepLinkHost.equalsIgnoreCase("video")) {
                            newDeepLinkType = 12; // type for video screen
                        } else if (deepLinkHost.equalsIgnoreCase("cat_concession")) {
                            newDeepLinkType = 13; // type for concession
                        } else if (deepLinkHost.equalsIgnoreCase("cat_register")) {
                            newDeepLinkType = 14;
                        } else if (deepLinkHost.equalsIgnoreCase("cat_entertainment_video")) {
                            newDeepLinkType = 15; // type for entertainment
                        } else if (deepLinkHost.equalsIgnoreCase("reward")) {
                            newDeepLinkType = 16; // type for reward
                        } else if (deepLinkHost.equalsIgnoreCase("giftcard")) {
                            newDeepLinkType = 17; // type for gift card
                        } else if (deepLinkHost.equalsIgnoreCase("gift_old")) {
                            newDeepLinkType = 19; // type for old gift usage
                        }
                    }
                    // Unknown schemes or hosts keep -1, so the item keeps its original type below
                    // 1, which matches no branch below, and nothing opens.
                    if (newDeepLinkType > -1) {
                        List<String> paths = uri.getPathSegments();
                        // With no path segment the item's existing entity id is kept, which suits
                        // hosts such as "faq" that need no id.
                        if (paths != null && paths.size() > 0 && !TextUtils.isEmpty(paths.get(0))) {
                            item.setEntityId(paths.get(0));// ID
                        }
                        item.setType(newDeepLinkType);// deeplink new type
                    }
                }

                // Type 1000 opens the store page and closes the activity.
                if (item.getType() == 1000) {
                    AppUtils.openAppStore(this, getPackageName());
                    finish();
                } else   if (item.getType() == 2) {
                    CinemaItem cinemaItem = new CinemaItem();

                    cinemaItem.setCinemaId(item.getEntityId());

                    navigateTo(AppDirections.cinemaDetail(cinemaItem));
                } else if (item.getType() == 4) {
                    NewsOffersItem newsOffersItem = new NewsOffersItem();
                    newsOffersItem.setNewsOfferId(item.getEntityId());

                    navigateTo(AppDirections.newsOffersDetail(newsOffersItem));
                } else if (item.getType() == 3) {
                    MoviesItem moviesItem = new MoviesItem();
                    moviesItem.setMoviesId(item.getEntityId());

                    navigateTo(AppDirections.moviesDetail(moviesItem));
                } else if (item.getType() == 1) {
                    // Ticket detail opens only for a user with a stored user id; otherwise nothing
                    // happens.
                    if (!TextUtils.isEmpty(UserSession.getAccount().getUserId())) {
                        navigateTo(AppDirections.ticketDetail(item.getEntityId(), null));
                    }
                } else if (item.getType() == 5) {
                    navigateTo(AppDirections.bookingByMovie());
                } else if (item.getType() == 6) {
                    navigateTo(AppDirections.bookingByCinema(false));
                } else if (item.getType() == 7) {
                    SpecialCinemaItem specialCinemaItem = new SpecialCinemaItem();

                    specialCinemaItem.setId(item.getEntityId());

                    navigateTo(AppDirections.specialCinemaDetail(specialCinemaItem));
                } else if (item.getType() == 8) {
                    // Opens login with mode 0 only when signed out; a signed-in user stays where
                    // they are.
                    if (TextUtils.isEmpty(UserSession.getAccount().getEmail())) {
                        Intent intent1 = new Intent(this, HostActivity.class);
                        intent1.putExtra("ext_mode_param", 0);

                        loginLauncher.launch(intent1);
                    }
                } else if (item.getType() == 10) {
                    navigateTo(AppDirections.myCgv());
                } else if (item.getType() == 11) {

                    navigateTo(AppDirections.faq());
                } else if (item.getType() == 12) {

                    navigateTo(AppDirections.youtubeVideo(item.getEntityId()));
                } else if (item.getType() == 13) {
                    if (TextUtils.isEmpty(UserSession.getAccount().getEmail())) {
                        Intent intent1 = new Intent(this, HostActivity.class);
                        intent1.putExtra("ext_mode_param", 1);

                        loginLauncher.launch(intent1);
                    } else {
                        // popBackStack with inclusive false returns to a product list already on
                        // the back stack; only when none is found does it navigate fresh, and a
                        // null navController does neither.
                        if (isNotCurrentDestination(R.id.productListFragment)) {
                            if (navController != null &&
                                    !navController.popBackStack(R.id.productListFragment, false)) {
                               navigateTo(AppDirections.productList());
                            }
                        }
                    }
                } else if (item.getType() == 14) {
                    navigateTo(AppDirections.categoryRegister(item.getEntityId()));
                } else if (item.getType() == 15) {
                    // Starts a separate activity instead of a navigation destination.
                    startActivity(new Intent(this, EntertainmentVideoActivity.class));
                } else if (item.getType() == 16) {

                    navigateTo(AppDirections.rewardHome());
                } else if (item.getType() == 17) {

                    navigateTo(AppDirections.giftHome());
                } else if (item.getType() == 19) {

                    if (TextUtils.isEmpty(UserSession.getAccount().getEmail())) {
                        Intent intent1 = new Intent(this, HostActivity.class);
                        intent1.putExtra("ext_mode_param", 1);

                        loginLauncher.launch(intent1);
                    } else {
                        if (isNotCurrentDestination(R.id.voucherCoupon)) {
                            if (navController != null) {

                               navigateTo(AppDirections.voucherCoupon(0, false, 0));
                            }
                        }
                    }
                } else if (item.getType() == 18) {

                    // The entity id is used as the URL of the web dialog, shown on the activity's
                    // own fragment manager.
                    WebViewDialogFragment.newInstance(getString(R.string.cgv),
                                    item.getEntityId()).show(getSupportFragmentManager(), "WebViewBtsDialogFragment");

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing when navController is null.
     */
    public final void navigateHome() {
        // Home is popped with all above it, which empties the back stack (popBackStack then gives
        // false), and opened anew; a home not in the back stack is opened too.
        if (navController != null && !navController.popBackStack(R.id.homeFragment, true))
        {
            navController.navigate(R.id.homeFragment);
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the task before a fresh MainActivity
     * starts, so onCreate runs again with no saved state and repeats auto login, the startup
     * fetches and the notification prompt check.
     */
    public void restartActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * forceClick true, as for the startup banner, replaces any open banner on any screen; false
     * shows only on HomeFragment and only when no banner is open.
     */
    public void showBannerDialog(TopBannerItem banner, boolean forceClick) {
        if (forceClick) {
            if (bannerDialog != null) {
                bannerDialog.dismiss();
                bannerDialog = null;
            }
        } else {

            if (!(getCurrentFragment() instanceof HomeFragment) ||
                            bannerDialog != null) {
                return;
            }
        }

        // Translucent and not cancelable, so the back key does not close it; only its image and
        // close button do.
        bannerDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        bannerDialog.setContentView(R.layout.banner_dialog);
        bannerDialog.setCancelable(false);
        bannerDialog.findViewById(R.id.image_banner).setOnClickListener(view -> onBannerClicked(banner, forceClick, view));
        bannerDialog.findViewById(R.id.close).setOnClickListener(view -> onBannerClosed(forceClick, banner, view));
        bannerDialog.show();
        ImageView imageBanner = bannerDialog.findViewById(R.id.image_banner);
        // The image loads into the dialog's view after the dialog is already shown.
        ImageLoader.load(this,
                        imageBanner,
                        banner.getImage(),
                        0, 0,
                        ImageLoader.DEFAULT_OPTIONS,
                        null
        );
    }

    /**
     * In forced mode with a non-empty URL, closing opens that URL and finishes the activity
     * instead of dismissing; otherwise the dialog just closes and its reference is cleared.
     */
    private void onBannerClosed(boolean forceClick, TopBannerItem banner, View view) {
        // a forced banner with a link opens it and closes the app
        if (forceClick && !banner.getUrl().isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getUrl())));
            finish();
            return;
        }
        bannerDialog.dismiss();
        bannerDialog = null;
    }

    /**
     * A banner with neither id nor URL does nothing when tapped except close, because the early
     * return still runs the finally block.
     */
    private void onBannerClicked(TopBannerItem banner, boolean forceClick, View view) {
        try {
            if (TextUtils.isEmpty(banner.getId()) && TextUtils.isEmpty(banner.getUrl())) {
                return;
            }

            // A forced banner with a URL acts like its close button: open the URL and finish.
            if (forceClick) {
                if (!banner.getUrl().isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getUrl())));
                    finish();
                    return;
                }
            }

            // The current BaseFragment decides what the banner opens; the click is logged
            // afterwards.
            if (getCurrentFragment() instanceof BaseFragment) {
                ((BaseFragment) getCurrentFragment()).handleBanner(banner);
            }

            Analytics.logBannerClick(this, banner);
        } catch (Exception e) {
        } finally {
            // Runs after every return and after any exception, so the reference is reset whichever
            // way the tap ends.
            bannerDialog.dismiss();
            bannerDialog = null;
        }
    }

    /**
     * Inner task bound to this activity: shows progress, uploads on the thread pool, then posts
     * WHAT_UPDATE_AVATAR with its ResponseData.
     */
    public class UploadAvatarTask extends AsyncTask<Void, Void, Void> {

        /**
         * Starts as an empty ResponseData, so a skipped or failed upload still reaches the handler
         * with null data.
         */
        public ResponseData uploadResult = new ResponseData();

        public String userId;

        public File imageFile;

        public UploadAvatarTask(String userId, File imageFile) {
            this.userId = userId;
            this.imageFile = imageFile;
        }

        /**
         * Runs on the main thread before the background work; onPostExecute dismisses the same
         * progress dialog.
         */
        @Override
        public void onPreExecute() {
            showProgressDialog(0);
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (imageFile != null) {
                // Any decode or upload exception is swallowed, leaving uploadResult empty.
                try {
                    // Two-pass decode: the first pass reads only the bounds, the sample size is
                    // picked for a 500x500 target, and the second pass decodes the scaled bitmap;
                    // if the helper returns 4, a 4000x3000 photo decodes at 1000x750 before the
                    // resize to 500 and compression at quality 100.
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;

                    int REQUIRED_SIZE = 500;
                    BitmapFactory.decodeFile(imageFile.getAbsolutePath(), o);
                    o.inSampleSize = ImageLoader.calculateInSampleSize(o, REQUIRED_SIZE, REQUIRED_SIZE);
                    o.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), o);

                    bitmap = ImageLoader.resize(bitmap,
                                                    REQUIRED_SIZE,
                                                    REQUIRED_SIZE);
                    ByteArrayOutputStream outputStream = ImageLoader.compress(bitmap, 100);
                    // When compression yields no stream, no request is sent.
                    if (outputStream != null) {
                        uploadResult = ServerApi.uploadAvatar(userId, outputStream);
                    }

                } catch (Exception e) {
                }
            } else {
                // The no-file path sends the request with null image data.
                uploadResult = ServerApi.uploadAvatar(userId, null);
            }

            return null;
        }

        /**
         * On the main thread, the JSON text is replaced by the "url" string found under "data"; if
         * parsing fails, the raw text stays in the payload.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            dismissProgressDialog();
            Message message = handler.obtainMessage(WHAT_UPDATE_AVATAR);
            // A null payload skips parsing, and the handler shows an error toast instead.
            if (uploadResult.getData() != null) {
                try {
                    JSONObject jsonObject = new JSONObject((String) uploadResult.getData());
                    jsonObject = jsonObject.getJSONObject("data");
                    uploadResult.setData(jsonObject.optString("url"));
                } catch (Exception e) {
                }
            }

            message.obj = uploadResult;
            handler.sendMessage(message);
        }
    }

    //**********************************************************************************************

    public class LogoutTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in doInBackground and attached to resultMessage there.
         */
        public ResponseData logoutResult;

        /**
         * Obtained when the task is constructed, on the thread that called logout; doInBackground
         * sets its obj and onPostExecute sends it.
         */
        public Message resultMessage = handler.obtainMessage(WHAT_LOG_OUT_FLAG);

        public String userId;

        public LogoutTask(String userId) {
            this.userId = userId;
        }

        @Override
        public void onPreExecute() {
            showProgressDialog(0);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Blocking server call on the pool thread.
            logoutResult = ServerApi.logout(userId);

            if (logoutResult.getData() != null) {
                try {
                    JSONObject jsonObject = new JSONObject((String) logoutResult.getData());
                    jsonObject = jsonObject.getJSONObject("data");
                    logoutResult.setData(jsonObject.optString("message"));

                    // Only a "success" message, in any case, clears the server-side device token
                    // with an empty string, resets analytics and deletes the cached response; the
                    // local sign-out in the handler does not depend on it.
                    if (((String) logoutResult.getData()).equalsIgnoreCase("success")) {
                        ServerApi.registerDeviceToken("" + UserSession.getAccount().getUserId(), "");

                        AnalyticsInitializer.reset(true);
                        // delete DB cache
                        CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().deleteByKey(AppUtils.getBaseUrl() + CgvConfigs.getAPI(28));
                    }
                } catch (Exception e) {
                }
            }
            // Set even when parsing failed, so the handler receives a non-null obj whenever the
            // server call returned.
            resultMessage.obj = logoutResult;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            dismissProgressDialog();
            handler.sendMessage(resultMessage);
        }
    }

    //**********************************************************************************************

    @Override
    public void onHandlerMessage(Message msg) {
        // Dispatched by the inherited handler; each case reads the payload type its sender
        // attached to obj.
        switch (msg.what) {
            case WHAT_UPDATE_AVATAR:
                if (msg.obj != null) {
                    // Non-null data is the new avatar URL, stored under "image" and pushed to
                    // observers; null data shows a generic error toast when no error message
                    // exists, and the server's message otherwise.
                    ResponseData logoutResult = (ResponseData) msg.obj;
                    if (logoutResult.getData() != null) {
                        // update the account avatar
                        UserSession.putString("image",
                                        (String) logoutResult.getData(),
                                        "user_preference_name");
                        viewModel.getAccount().setValue(UserSession.getAccount());
                    } else if (TextUtils.isEmpty(logoutResult.getErrorMessage())) {
                        AppUtils.showShortToast(R.string.error_message);
                    } else if (logoutResult.getErrorCodes().size() > 0 &&
                                    ((ErrorCode) logoutResult.getErrorCodes().get(0)).getErrorCode() == 535) {
                        AppUtils.showShortToast(logoutResult.getErrorMessage());
                    } else {
                        AppUtils.showShortToast(logoutResult.getErrorMessage());
                    }
                }
                break;
            case WHAT_GET_EXTRA:
                if (msg.obj != null) {
                    ResponseData extraResult = (ResponseData) msg.obj;
                    // Only a HashMap payload is used; a null payload or unparsed text from
                    // loadStartupData is ignored.
                    if (extraResult.getData() instanceof HashMap) {
                        HashMap<String, Integer> map =
                                        (HashMap<String, Integer>) extraResult.getData();

                        // Store condition for show gift menu.
                        Integer show_reward = map.get("show_reward");
                        // A value of 1 stores KEY_E_GIFT_DISPLAY as true and shows the reward item
                        // when the right menu is MainRightMenu; other values leave the stored flag
                        // unchanged.
                        if (show_reward != null &&
                                        show_reward == 1) {
                            UserSession.putBoolean("KEY_E_GIFT_DISPLAY",
                                            true,
                                            "common_preference_name");
                            if (getRightFragment() instanceof MainRightMenu) {
                                ((MainRightMenu) getRightFragment()).setRewardVisible(true);
                            }
                        }
                        // Check version
                        Integer minimum_version = map.get("android_minimum_version");
                        // Compared with 118: a minimum of 119 shows a non-cancelable update dialog
                        // whose OK opens the store and finishes, while 118 or lower shows nothing.
                        if (minimum_version != null &&
                                        minimum_version > 118)
                        {
                            Dialog dialog =
                                            AppUtils.createAlertDialog(this,
                                                            getString(R.string.version_info),
                                                            getString(R.string.please_update_latest_version),
                                                            getString(R.string.ok),
                                                            "",
                                                            (d, which) -> onUpdateConfirmed(d, which));
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                }
                break;
            case WHAT_LOG_OUT_FLAG:
                if (msg.obj != null) {
                    // Clears user preferences and the remembered login account, then starts
                    // MainActivity in a fresh cleared task, as restartActivity does.
                    UserSession.clear("user_preference_name");
                    UserSession.saveLoginAccount(null);
                    // new loading home page after logout
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                break;
            case WHAT_GET_BANNER:
                if (msg.obj != null) {
                    ResponseData data = (ResponseData) msg.obj;
                    if (data.getData() != null) {
                        // The startup banner is shown with forceClick true.
                        showBannerDialog((TopBannerItem) data.getData(), true);
                    }
                }
                break;
            case WHAT_ACTIVITY_LIFE_CYCLE:
                // Shows the text as a toast when obj is a String, then refreshes home whether or
                // not text was attached.
                if (msg.obj instanceof String) {
                    AppUtils.showShortToast((String) msg.obj);
                }
                refreshHomeIfNeeded();
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case LOCATION_PERMISSION_REQUEST:
            // Answer of the location settings dialog started in handleLocationSettings; only
            // RESULT_OK is forwarded.
            if (resultCode == Activity.RESULT_OK) {
                LoginLauncher.onLocationSettingsResolved(this);
            }
            break;
        default:
            // Every other request code goes to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every non-null fix is stored; screens are notified only through the last-location
        // lookup, which runs again only while needLocation is still true.
        if (location != null) {
            AppConfig.setLatitude(location.getLatitude() + "");
            AppConfig.setLongitude(location.getLongitude() + "");
            AppUtils.logLongMessage("location", "onLocationChanged = Latitude = " + location.getLatitude() +
                            "/ Longitude = " +
                            location.getLongitude());

            if (needLocation) {
                requestLocationUpdates();
            }
        } else {
            AppUtils.logLongMessage("location", "onLocationChanged = " + location);
        }
    }
}
