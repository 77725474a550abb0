/*
 * Turns a Wi-Fi state-change broadcast into an app-local broadcast: onReceive reads the Wi-Fi
 * state, folds it into on or off, and resends it through LocalBroadcastManager with
 * network_state_key set to 0 for on and 1 for off.
 */
package com.braroza.cinema.vn.utils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent1 = new Intent();
        intent1.setAction("com.com.cgv.cinema_network_state_changed");

        // A missing extra defaults to WIFI_STATE_UNKNOWN, which no case matches, so wifiOn stays
        // false and 1 is sent.
        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                WifiManager.WIFI_STATE_UNKNOWN);

        boolean wifiOn = false;
        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLING:
            case WifiManager.WIFI_STATE_DISABLED:
                break;
            // ENABLING counts the same as ENABLED, so 0 is sent while the radio is still turning
            // on.
            case WifiManager.WIFI_STATE_ENABLING:
            case WifiManager.WIFI_STATE_ENABLED:
                wifiOn = true;
                break;
        }

        if (wifiOn) {
            // Wifi is on.
            intent1.putExtra("network_state_key", 0);
        } else {
            // Wifi is off or in an unknown state.
            intent1.putExtra("network_state_key", 1);
        }
        localBroadcastManager.sendBroadcast(intent1);
    }

}
