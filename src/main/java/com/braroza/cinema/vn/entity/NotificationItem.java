/*
 * Carries the data of one push notification, filled through setters. showNotification turns such
 * an item into a system notification whose tap opens MainActivity with the item attached as a
 * serializable extra. Getters return null string fields as empty strings. The notification id is
 * the item's type, so a later item of the same type replaces the earlier notification instead of
 * adding another.
 */
package com.braroza.cinema.vn.entity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.ui.MainActivity;
import com.braroza.cinema.vn.ui.MyApplication;

import java.io.Serializable;

public class NotificationItem implements Serializable {
    String title;
    String body;
    String entityId;
    String userId;
    int type;
    String campaignKeyword;
    String campaignName;
    String deepLink;
    String imageUrl;
    String dateTime;

    /**
     * Needs the application instance from MyApplication.getInstance(). The item's title becomes
     * the heading, and its body serves as both the collapsed text and the expanded big-text
     * content.
     */
    public static void showNotification(NotificationItem notificationItem) {
        try {
            PendingIntent pIntent;
            Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);
            intent.putExtra("ext_notificaion_param", notificationItem);
            // When notification is tapped, call MainActivity.java class
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A distinct action per call makes each Intent differ under Intent.filterEquals.
            // Request code 0 therefore yields a new PendingIntent each time, so earlier
            // notifications keep their own item instead of having FLAG_UPDATE_CURRENT replace
            // their extras.
            intent.setAction(System.currentTimeMillis() + "");

            // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }


            Uri alarmSound = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApplication.getInstance(), "CGV_CHANNEL_ID")
                    .setContentTitle(notificationItem.getTitle()).setContentText(notificationItem.getBody())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationItem.getBody()))
                    .setAutoCancel(true).setSound(alarmSound)
                    .setContentIntent(pIntent);

            // Pass the Message into the Notification Manager
            NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist from API 26, where a notification must name one;
            // creating the channel before notify keeps the id set on the builder valid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("CGV_CHANNEL_ID", "CGV_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
                mBuilder.setChannelId("CGV_CHANNEL_ID");
                notificationManager.createNotificationChannel(notificationChannel);
            }
            mBuilder.setSmallIcon(R.mipmap.ic_push_notification);
            mBuilder.setColor(MyApplication.getInstance().getResources().getColor(R.color.ColorPrimary));

            // Any failure in building or posting lands in the empty catch, so no notification
            // appears and the caller is not told.
            notificationManager.notify(notificationItem.getType(), mBuilder.build());
        } catch (Exception e) {
        }


    }

    @Override
    public String toString() {
        // Appends the type and entity id on a new line after Object's default class-and-hash text.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("type = " + type + ", id = " + entityId);
        return super.toString() + "\n" + stringBuilder;
    }


    public String getBody() {
        return body == null ? "" : body;
    }

    public String getDeepLink() {
        return deepLink == null ? "" : deepLink;
    }

    public String getEntityId() {
        return entityId == null ? "" : entityId;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }


    public void setBody(String body) {
        this.body = body;
    }

    public void setCampaignKeyword(String campaignKeyword) {
        this.campaignKeyword = campaignKeyword;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
