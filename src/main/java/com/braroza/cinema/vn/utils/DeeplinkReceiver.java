package com.braroza.cinema.vn.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braroza.cinema.vn.ui.SplashScreen;

/**
 * Receives a clicked deep link ("clickDeepLinkPath") from a push message or the inbox and hands it to
 * SplashScreen, which turns it into the screen to open.
 */
public class DeeplinkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent splash = new Intent(context, SplashScreen.class);
        if (intent.getExtras() != null) {
            splash.putExtras(intent.getExtras());
        }
        // A receiver's context is not an activity, so starting one needs a new task. All extras,
        // including "clickDeepLinkPath", are copied.
        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(splash);
    }
}
