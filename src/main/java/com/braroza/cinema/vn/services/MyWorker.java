/*
 * Runs WorkManager background jobs that build and post system notifications. The two static
 * methods each enqueue a one-time request whose input Data says which kind of notification to
 * build, and doWork later reads that same Data. A request with no "worker_type" key is a booking
 * reminder, made from the movie, cinema and order id and handed to
 * NotificationItem.showNotification. A request marked "job-firebase-notification" carries a whole
 * NotificationItem as Gson JSON, which is posted here with an optional image and a tap action that
 * opens MainActivity. Every failure inside doWork is swallowed, and the work always reports
 * success.
 */
package com.braroza.cinema.vn.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.NotificationItem;
import com.braroza.cinema.vn.entity.SessionItem;
import com.braroza.cinema.vn.ui.MainActivity;
import com.braroza.cinema.vn.ui.MyApplication;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

public class MyWorker extends Worker {

    public MyWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Serializes the item to JSON and stores it under the same key that doWork reads. It also sets
     * the "worker_type" marker that sends doWork to the push branch. WorkManager limits the total
     * size of Data, so the serialized item has to fit within that limit.
     */
    public static void enqueueNotificationJob(NotificationItem input) {
        String jobId = "job-firebase-notification";
        String json = (new Gson()).toJson(input);

        Data dataToSend = new Data.Builder()
                .putString("job-firebase-notification-data", json)
                .putString("worker_type", jobId)
                .build();

        // Runs after a one-second delay with no constraints. Every call enqueues a separate
        // request: the shared tag does not merge duplicates, because plain enqueue is used rather
        // than unique work.
        OneTimeWorkRequest firebaseNotificationWork =
                new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(1, TimeUnit.SECONDS)
                        .addTag(jobId)
                        .setConstraints(Constraints.NONE)
                        .setInputData(dataToSend)
                        .build();

        // Takes the application instance instead of a caller context, so this can be called from
        // anywhere once the application object exists.
        WorkManager.getInstance(MyApplication.getInstance())
                .enqueue(firebaseNotificationWork);
    }

    /**
     * Schedules nothing when either name is empty or info is null. The "worker_type" key is left
     * out on purpose, because its absence is how doWork recognises a reminder. orderId may be
     * null; it is stored as-is and later becomes the notification's entity id.
     */
    public static void scheduleBookingReminder(String movieName, String cinemaName, SessionItem info, String orderId) {
        if (!TextUtils.isEmpty(movieName) && !TextUtils.isEmpty(cinemaName) && info != null) {
            // info.getTimeStamp() is subtracted from a seconds value, so it has to be a Unix time
            // in seconds.
            long nowS = System.currentTimeMillis() / 1000;
            long startS = info.getTimeStamp();
            long diffS = startS - nowS;
            // Example: a show starting 7200 s from now gives diffS = 7200, so the reminder fires
            // 3600 s from now. The long difference is cast to int before the hour is subtracted.
            int explicitScheduleTimeS = (int) diffS - (60 * 60);     // Explicit first reminder time 1 hour before movie start time
            // A show starting one hour or less from now, or already in the past, gives a value of
            // zero or less, so no reminder is scheduled.
            if (explicitScheduleTimeS > 0) {
                String jobId = "job-reminder-booking";

                Data dataToSend = new Data.Builder()
                        .putString("movie_name", movieName)
                        .putString("cinema_name", cinemaName)
                        .putString("order_id", orderId)
                        .build();

                OneTimeWorkRequest firebaseNotificationWork =
                        new OneTimeWorkRequest.Builder(MyWorker.class)
                                .setInitialDelay(explicitScheduleTimeS, TimeUnit.SECONDS)
                                .addTag(jobId)
                                .setConstraints(Constraints.NONE)
                                .setInputData(dataToSend)
                                .build();

                WorkManager.getInstance(MyApplication.getInstance())
                        .enqueue(firebaseNotificationWork);
            }
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Any exception, including a null pointer from missing or malformed input, ends the job
        // without a notification. The job is still reported as a success, so WorkManager never
        // retries it.
        try {
            if (getInputData().getString("worker_type") == null) {
                NotificationItem notificationItem = new NotificationItem();
                // A missing movie_name or cinema_name reaches the format string as null rather
                // than stopping the reminder.
                notificationItem.setBody(MyApplication.getInstance().getString(R.string.reminder_go_to_cgv,
                        getInputData().getString("movie_name"), getInputData().getString("cinema_name")));
                notificationItem.setTitle(MyApplication.getInstance().getString(R.string.reminder));
                notificationItem.setEntityId(getInputData().getString("order_id"));
                notificationItem.setType(1);
                NotificationItem.showNotification(notificationItem);
            } else if (getInputData().getString("worker_type").equalsIgnoreCase("job-firebase-notification")) {
                String json = getInputData().getString("job-firebase-notification-data");
                // If the stored JSON is missing, Gson returns null and the first getter call
                // throws. The outer catch then absorbs it, so nothing is shown.
                NotificationItem notificationItem = (new Gson())
                        .fromJson(json, NotificationItem.class);

                Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);
                intent.putExtra("ext_notificaion_param", notificationItem);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A unique action on each run makes each Intent distinct. Otherwise the shared
                // request code 0 and FLAG_UPDATE_CURRENT would let a new notification overwrite
                // the extras of a tap target that is still showing.
                intent.setAction(System.currentTimeMillis() + "");
                // Recent Android versions require an explicit mutability flag on a PendingIntent;
                // FLAG_IMMUTABLE meets that.
                PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The builder is created without a channel id; on Oreo and later the id is
                // attached below, before build().
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyApplication.getInstance())
                        .setContentTitle(notificationItem.getTitle())
                        .setContentText(notificationItem.getBody())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationItem.getBody()))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "CGV_CHANNEL_ID";
                    String CHANNEL_NAME = "CGV_CHANNEL_NAME";

                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT);

                    notificationBuilder.setChannelId(CHANNEL_ID);
                    // Creating a channel whose id already exists does not add a second channel, so
                    // running this on every job is harmless.
                    notificationManager.createNotificationChannel(channel);
                }

                // The small icon is set before either build() call below, because Android rejects
                // a notification that has no valid small icon.
                notificationBuilder.setSmallIcon(R.mipmap.ic_push_notification);
                notificationBuilder.setColor(MyApplication.getInstance().getResources().getColor(R.color.ColorPrimary));

                try {
                    // Load the image at its original size
                    Bitmap theBitmap = Glide.with(MyApplication.getInstance())
                            .asBitmap()
                            .load(notificationItem.getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .submit()
                            .get();

                    if (theBitmap != null) {
                        notificationBuilder.setLargeIcon(theBitmap);
                        // The big-picture style replaces the BigTextStyle set earlier, so the long
                        // body text is no longer expanded once an image loads.
                        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(theBitmap));
                    }

                    // The notification id is the item's type, so a new notification of the same
                    // type replaces one that is still shown.
                    notificationManager.notify(notificationItem.getType(), notificationBuilder.build());
                }
                catch (Exception e) {
                    // Reached when the image URL is missing or fails to load; the same
                    // notification is posted with text only.
                    notificationManager.notify(notificationItem.getType(), notificationBuilder.build());
                }
            }
        }
        catch (Exception ignored) {

        }

        // Indicate whether the work finished successfully with the Result
        return ListenableWorker.Result.success();
    }
}
