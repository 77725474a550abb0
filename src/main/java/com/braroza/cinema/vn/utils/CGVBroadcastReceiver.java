/*
 * Forwards a system broadcast into the app as a local broadcast, copying its integer code and text
 * extra under the same keys, so only in-process receivers get it.
 */
package com.braroza.cinema.vn.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CGVBroadcastReceiver extends BroadcastReceiver {

    // relays the received action code and text as a local broadcast
    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager localBroadcastHelper = LocalBroadcastManager.getInstance(context);
        Intent localIntent = new Intent();
        localIntent.setAction("com.com.cgv.cinema_cgv_broadcast_action");
        // When the incoming intent has no integer under this key, 0 is forwarded.
        localIntent.putExtra("com.com.cgv.cinema_cgv_broadcast_action", intent.getIntExtra("com.com.cgv.cinema_cgv_broadcast_action", 0));
        localIntent.putExtra("cgv_broadcast_extra_string", intent.getStringExtra("cgv_broadcast_extra_string"));
        localBroadcastHelper.sendBroadcast(localIntent);
    }
}
