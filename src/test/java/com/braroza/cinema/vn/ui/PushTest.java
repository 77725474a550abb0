/*
 * Checks two ways a push reaches the user under Robolectric. First, a message handed to
 * MyFirebaseMessageService must end as a posted notification whose tap opens MainActivity with a
 * NotificationItem built from object_type and object_id. Second, the push SDK's StateListener,
 * given a deeplink extra, must start an ACTION_VIEW intent that the manifest resolves to
 * SplashScreen, which forwards the same item. The two tests share no state.
 */
package com.braroza.cinema.vn.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.braroza.cinema.vn.entity.NotificationItem;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.netcore.smartechfcm.StateListener;

/** A push reaching the app's messaging service, and a tap on the push SDK's notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aPushBecomesANotificationThatOpensMainActivityWithItsItem() throws Exception {
        Bundle extras = new Bundle();
        // object_type goes in as the string "3" and comes back from getType as the int 3, so the
        // app parses it on the way; object_id stays the string "1".
        extras.putString("object_type", "3");
        extras.putString("object_id", "1");
        extras.putString("gcm.notification.title", "Now showing");
        extras.putString("gcm.notification.body", "The Lantern Keeper");
        // The gcm.notification.* keys carry the title and body that the service hands on to the
        // notification.
        Robolectric.buildService(MyFirebaseMessageService.class).create().get().onMessageReceived(new RemoteMessage(extras));

        // MyWorker's job runs on WorkManager after its one-second delay.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls the shadow NotificationManager until something is posted; get(0) below takes the
        // first posted notification as this push's.
        AppStart.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Now showing", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The extra's key is spelled exactly as the app spells it; any other spelling gives null
        // here and a NullPointerException on getType.
        NotificationItem item = (NotificationItem) opens.getSerializableExtra("ext_notificaion_param");
        assertEquals(3, item.getType());
        assertEquals("1", item.getEntityId());
    }

    @Test
    public void aTappedSdkNotificationOpensItsDeepLinkThroughTheSplash() {
        Context app = RuntimeEnvironment.getApplication();
        new StateListener().onReceive(app, new Intent().putExtra("deeplink", "cgvcinemasvietnam://movie/1"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("cgvcinemasvietnam://movie/1"), view.getData());
        // The manifest hands the link to SplashScreen, which opens the movie in MainActivity.
        assertEquals(SplashScreen.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // setup() runs create, start and resume with the view intent, and that is when
        // SplashScreen reads the link and starts the next activity.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, view).setup().get();
        // The movie/1 link comes out as type 3 and entity "1", the same item the push test builds
        // from its extras.
        NotificationItem item = (NotificationItem) shadowOf(splash).getNextStartedActivity().getSerializableExtra("ext_notificaion_param");
        assertEquals(3, item.getType());
        assertEquals("1", item.getEntityId());
    }
}
