/*
 * Base activity that keeps the last known device location in LocationStore while it is started,
 * using an ApiClient built with the location API. onStart checks Google Play services, builds the
 * client once and connects it. onConnected stores the last location, if there is one, and starts
 * periodic updates; onLocationChanged stores each later fix the same way as latitude and longitude
 * strings. onStop removes updates and disconnects. When Play services reports a user-recoverable
 * problem, an error dialog is shown and resolvingError bypasses the normal connect path until
 * onActivityResult for REQUEST_RESOLVE_ERROR or a cancelled dialog clears it.
 */
package com.braroza.cinema.vn.ui;

import a.ApiClient;
import a.CommonUtils;
import a.ConnectionResult;
import a.LocationChangeListener;
import a.LocationHelper;
import a.LocationStore;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;

public class BaseFragmentLocationActivity extends BaseFragmentActivity implements ApiClient.ConnectionCallbacks, ApiClient.OnConnectionFailedListener, LocationChangeListener {


    // Request code to use when launching the resolution activity
    private static final int REQUEST_RESOLVE_ERROR = 1000;
    // Bool to track whether the app is already resolving an error
    public boolean resolvingError = false;
    /**
     * Built lazily in onStart or onActivityResult and reused across start/stop cycles; it stays
     * null until Play services has been found available.
     */
    public ApiClient apiClient;
    /**
     * Created by the first startLocationUpdates call and kept afterwards.
     */
    public LocationRequest locationRequest;

    @Override
    public void onConnected(Bundle bundle) {
        // Last known location; may be null when none is available.
        Location mCurrentLocation = LocationHelper.fusedApi.getLastLocation(
                apiClient);

        // Coordinates are stored as decimal strings by concatenation with an empty string; for
        // example, a latitude of 10.77 is saved as "10.77".
        if (mCurrentLocation != null) {
            LocationStore.saveLatitude("" + mCurrentLocation.getLatitude());
            LocationStore.saveLongitude("" + mCurrentLocation.getLongitude());
            CommonUtils.log(BaseFragmentLocationActivity.class.getSimpleName(),
                    "onConnected = Latitude = " + mCurrentLocation.getLatitude() + "/ Longitude = " + mCurrentLocation.getLongitude());
        }

        // Updates start even when no last location was available; startLocationUpdates itself
        // returns early unless the client is connected.
        startLocationUpdates();

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Reached when the activity started from the Play services error dialog returns; the
            // flag is cleared whatever the result, so the next onStart takes the normal path.
            case REQUEST_RESOLVE_ERROR: {
                resolvingError = false;
                if (resultCode == RESULT_OK) {
                    // Create the API client if there is none yet
                    if (apiClient == null
                            && apiClient == null) {

                        ApiClient.Builder builder = new ApiClient.Builder(this);
                        builder.addConnectionCallbacks(this);
                        builder.addOnConnectionFailedListener(this);
                        builder.addApi(LocationHelper.api);
                        apiClient = builder.build();
                    }
                    // Make sure the app is not already connected or attempting to connect
                    if (!apiClient.isConnecting() &&
                            !apiClient.isConnected()) {
                        // Connect is called only when the client is neither connecting nor
                        // connected, so a repeated result does not start a second connection
                        // attempt.
                        apiClient.connect();
                    }
                }
            }
            break;
            default:
                // Other request codes go to the parent unchanged.
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onLocationChanged(Location location) {
        // Same storage as in onConnected, so LocationStore holds the latest fix whichever path
        // delivered it.
        LocationStore.saveLatitude("" + location.getLatitude());
        LocationStore.saveLongitude("" + location.getLongitude());
        CommonUtils.log(BaseFragmentLocationActivity.class.getSimpleName(),
                "onLocationChanged = Latitude = " + location.getLatitude() + "/ Longitude = " + location.getLongitude());
    }

    @Override
    public void onStart() {
        super.onStart();
        // While an error is being resolved, Play services is not checked again, so no second
        // dialog appears; the else branch only reconnects a client that already exists and is
        // idle.
        if (!resolvingError) {
            if (isPlayServicesAvailable()) {
                // Create the API client instance
                if (apiClient == null) {
                    ApiClient.Builder builder = new ApiClient.Builder(this);
                    builder.addConnectionCallbacks(this);
                    builder.addOnConnectionFailedListener(this);
                    builder.addApi(LocationHelper.api);
                    apiClient = builder.build();
                }

                // connect is called on every start, even for a reused client, because onStop
                // disconnects it.
                apiClient.connect();
            }
        } else {
            if (apiClient != null
                    && !apiClient.isConnecting()
                    && !apiClient.isConnected()) {
                apiClient.connect();
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (apiClient != null) {
            // Updates are removed before the client disconnects, because stopLocationUpdates acts
            // only while the client is still connected.
            stopLocationUpdates();
            apiClient.disconnect();
        }
    }


    public final void createLocationRequest () {
        // A fresh request replaces any earlier one and receives the fixed values 30000, 10000, 100
        // and 1 in this order.
        locationRequest = new LocationRequest();
        locationRequest.d(30000L);
        locationRequest.c(10000L);
        locationRequest.f(100);
        locationRequest.e(1);
    }

    public final boolean isPlayServicesAvailable() {
        // Check that Google Play services is available
        int playServicesResultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // If Google Play services is available
        if (playServicesResultCode == 0) {
            return true;
        }
        // A recoverable code gets the library's error dialog, tied to REQUEST_RESOLVE_ERROR;
        // resolvingError is set to true even when no dialog could be created, and cancelling the
        // dialog resets it.
        if (GooglePlayServicesUtil.isUserRecoverableError(playServicesResultCode)) {
            // Get the error dialog from Google Play services
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(playServicesResultCode, this,
                    REQUEST_RESOLVE_ERROR);
            if (errorDialog != null) {
                errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        resolvingError = false;
                    }
                });
                errorDialog.show();
            }
            resolvingError = true;
        } else {
            // An unrecoverable code shows a message and finishes the activity; the method still
            // returns false, so onStart skips connecting.
            CommonUtils.showMessage("Device is not supported");
            finish();
        }
        return false;
    }

    public final void startLocationUpdates() {
        if (locationRequest == null) {
            createLocationRequest();
        }

        // Nothing is requested unless the client exists and is connected; onConnected is the
        // caller that meets this condition.
        if (apiClient == null || locationRequest == null || !apiClient.isConnected()) return;
        // This activity is passed as the listener, so each fix reaches onLocationChanged.
        LocationHelper.fusedApi
                .requestLocationUpdates(apiClient, locationRequest, this);
    }

    public final void stopLocationUpdates() {
        // Removing updates needs a connected client; when the client is not connected, nothing is
        // done.
        if (apiClient != null && apiClient.isConnected()) {
            LocationHelper.fusedApi.removeLocationUpdates(apiClient, this);
        }

    }
}
