/*
 * Polls the server for push-amp settings in the background. It sends the app id, guid, last sync
 * time, platform and SDK version, waits twenty seconds, and parses the reply. It then cancels
 * and/or schedules the push-amp job according to the enabled and shouldSchedule flags. After a
 * successful run it stores the current time in seconds as the next run's lts. Any exception
 * cancels the schedule and reports failure.
 */
package in.netcore.smartechfcm.worker;

import internal.DeviceUtils;
import internal.GuidProvider;
import internal.NetworkClient;
import internal.NetworkResponse;
import internal.PushAmpParser;
import internal.PushAmpResult;
import internal.PushAmpScheduler;
import internal.RequestBuilder;
import internal.SdkLogger;
import internal.SdkPreferences;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;

public class SlavePushAmpWorker extends Worker {

    public static final String logTag = SlavePushAmpWorker.class.getSimpleName();
    public final SdkLogger logger = SdkLogger.forTag(SlavePushAmpWorker.class.getSimpleName());

    public SlavePushAmpWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            String appId = SdkPreferences.getInstance(getApplicationContext()).getAppId();
            String guid = GuidProvider.getInstance().getGuid(getApplicationContext());
            long lastSynk = SdkPreferences.getInstance(getApplicationContext()).getLastSyncTime();

            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("appid", appId);
            parameters.put("guid", guid);
            // lts is the value stored at the end of the last successful run, in seconds, sent as a
            // decimal string.
            parameters.put("lts", String.valueOf(lastSynk));
            parameters.put("type", "android");
            parameters.put("sdkversion", "2.0.3");
            NetworkResponse request = NetworkClient.fetch(RequestBuilder.build(parameters));
            // The worker thread blocks for 20 * 1000 = 20000 ms after the response has already
            // arrived and before it is parsed.
            Thread.sleep(20 * 1000);
            PushAmpResult response = PushAmpParser.parse(getApplicationContext(), request.body);
            logger.log("PushAmp--" + response.shouldSchedule + "-" + response.enabled + "-" + response.details);
            // The two checks are independent, so a response that is disabled but has
            // shouldSchedule true first cancels and then schedules again.
            if (!response.enabled) {
                PushAmpScheduler.cancel();
            }
            if (response.shouldSchedule) {
                PushAmpScheduler.schedule(getApplicationContext());
            }
            // Milliseconds are divided down to whole seconds, e.g. 123456789 ms is stored as
            // 123456; this runs only after both scheduling steps succeed.
            SdkPreferences.getInstance(getApplicationContext()).setLastSyncTime(DeviceUtils.currentTimeMillis() / 1000);
            return Result.success();
        } catch (Exception e) {
            Log.e(logTag, "Error: " + e.getMessage());
            PushAmpScheduler.cancel();
        }
        // Reached only through the catch block.
        return Result.failure();
    }
}
