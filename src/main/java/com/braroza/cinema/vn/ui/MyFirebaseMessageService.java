package com.braroza.cinema.vn.ui;

import com.braroza.cinema.vn.entity.NotificationItem;
import com.braroza.cinema.vn.services.MyWorker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Push messaging of the app: the topics an install subscribes to (MainActivity subscribes to the
 * first one at start), and the service a push is delivered to. A push becomes the NotificationItem
 * that SplashScreen builds from the same push extras, which MyWorker shows as a notification.
 */
public class MyFirebaseMessageService extends FirebaseMessagingService {

    /**
     * MainActivity subscribes to topics[0], so the first entry must stay the topic every install
     * joins.
     */
    public static final String[] topics = {"all"};

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        NotificationItem notiItem = new NotificationItem();
        try {
            // A missing or non-numeric "object_type" makes parseInt throw, and the type becomes
            // -1.
            notiItem.setType(Integer.parseInt(data.get("object_type")));
        } catch (Exception e) {
            notiItem.setType(-1);
        }
        notiItem.setEntityId(data.get("object_id"));
        notiItem.setDeepLink(data.get("deepLink"));
        notiItem.setCampaignName(data.get("campaignName"));
        notiItem.setCampaignKeyword(data.get("campaignKeyword"));
        // Data-only messages have no notification part, so title, body and image stay unset.
        if (message.getNotification() != null) {
            notiItem.setTitle(message.getNotification().getTitle());
            notiItem.setBody(message.getNotification().getBody());
            if (message.getNotification().getImageUrl() != null) {
                notiItem.setImageUrl(message.getNotification().getImageUrl().toString());
            }
        }
        MyWorker.enqueueNotificationJob(notiItem);
    }
}
