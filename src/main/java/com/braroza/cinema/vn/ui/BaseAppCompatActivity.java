/*
 * Base activity that routes handler messages to an overridable handleMessage, listens for a
 * network-state broadcast for its whole lifetime, and reapplies window settings on create and
 * resume. A broadcast carrying an int state becomes, through onNetworkStateChanged, an empty
 * message with the same what on the handler. The handler passes that message to handleMessage only
 * while the activity can still be reached through a weak reference. The receiver is registered in
 * onCreate and unregistered in onDestroy, and the handler is paused in onPause and resumed in
 * onResume, so each pair must stay matched.
 */
package com.braroza.cinema.vn.ui;

import a.BroadcastManager;
import a.CommonUtils;
import a.MessageHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class BaseAppCompatActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The receiver below is registered against this action in onCreate, so only broadcasts with
     * exactly this action string reach it.
     */
    public IntentFilter networkFilter = new IntentFilter("com.com.cgv.cinema_network_state_changed");
    /**
     * Each activity instance gets its own handler, which holds only a weak link back to it.
     */
    public ActivityHandler handler = new ActivityHandler(this);

    public static class ActivityHandler extends MessageHandler {
        /**
         * Weak, so a queued message does not keep a finished activity in memory; processMessage
         * drops the message once the referent has been cleared.
         */
        public WeakReference<BaseAppCompatActivity> activityRef;

        public ActivityHandler(BaseAppCompatActivity activity) {
            activityRef = new WeakReference<BaseAppCompatActivity>(activity);
        }

        @Override
        public boolean shouldHandleMessage(Message msg) {
            // Accepts every message; filtering by what is left to the activity's handleMessage.
            return true;
        }

        @Override
        public void processMessage(Message msg) {
            // The activity may already have been collected.
            if (activityRef != null) {
                BaseAppCompatActivity activity = activityRef.get();
                if (activity != null) {
                    // We can safely handle the message now.
                    activity.handleMessage(msg);
                }
            }
        }
    }


    /**
     * Hook for subclasses; the base switch has only a default branch, so any code not handled by a
     * subclass is ignored here.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // On API 26 and above the base context is wrapped by CommonUtils before it is attached;
        // older versions attach it unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Context context = CommonUtils.wrapContext(newBase);
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }


    public void onNetworkStateChanged(int state) {
        // Only states 1 and 0 are forwarded, each as an empty message whose what equals the state;
        // any other value is dropped.
        if (state == 1) {
            handler.sendEmptyMessage(1);
        } else if (state == 0) {
            handler.sendEmptyMessage(0);
        }
    }

    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which onNetworkStateChanged forwards as message 0.
            int state = intent.getIntExtra("network_state_key", 0);
            onNetworkStateChanged(state);
        }
    };

    //////////////////////////////////////////////////////////////////////
    /////           Control Override                                 ////
    //////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.applyWindowSettings();
        // The receiver is a field so that onDestroy can unregister the same instance that is
        // registered here.
        BroadcastManager.get(this).register(networkReceiver, networkFilter);
    }

    @Override
    public void onDestroy() {
        BroadcastManager.get(this).unregister(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The handler is paused before super.onPause and resumed again in onResume; what pausing
        // does to queued messages is up to MessageHandler.
        handler.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Window settings are reapplied on every resume as well as in onCreate.
        CommonUtils.applyWindowSettings();
        handler.resume();
        super.onResume();
    }

    /**
     * Empty default, so subclasses override it only when they register click listeners.
     */
    @Override
    public void onClick(View v) {

    }
}
