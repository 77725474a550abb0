/*
 * Uploads one stored event row. The input data names a URL and a database row id. The row's
 * payload is read, marked with status 1 while it is posted, and deleted after an HTTP 200. Every
 * other outcome (no network, a non-200 code, an exception, or the worker being stopped) resets the
 * row to status 0 and reports failure. doWork and onStopped share rowId; once a successful delete
 * sets it to -1, there is nothing left to reset.
 */
package in.netcore.smartechfcm.workmanager;

import internal.DeviceUtils;
import internal.EventDatabase;
import internal.NetworkClient;
import internal.NetworkResponse;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class SlaveDBEventUploadWorker extends Worker {

    public static final String logTag = SlaveDBEventUploadWorker.class.getSimpleName();
    public Context context;
    public EventDatabase database;
    /**
     * -1 means no row is held; it is also the value when the input data has no row id.
     */
    public long rowId = -1;

    public SlaveDBEventUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Ids of 0 or less are skipped, so a reset after a successful delete, or with no input id,
     * does nothing.
     */
    public final void updateRowStatus(long rowId) {
        if (rowId > 0) {
            // mark the row as pending again
            database.updateStatus(String.valueOf(rowId), 0);
        }
    }

    /**
     * SlaveDBSyncWorker skips rows with status 1, so resetting to 0 on stop lets a later sync pass
     * enqueue the row again.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        try {
            updateRowStatus(rowId);
        } catch (Exception e) {
            Log.e(logTag, "Error: " + e.getMessage());
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            context = getApplicationContext();
            String url = getInputData().getString("workmanager_task_url");
            rowId = getInputData().getLong("workmanager_task_db_row_id", -1);

            database = EventDatabase.getInstance(context);
            String data = database.getData(rowId);
            // An empty payload is reported as success, and the row's status is left unchanged.
            if (data.isEmpty()) {
                return Result.success();
            }

            if (DeviceUtils.isNetworkAvailable(context)) {
                // mark the row as in progress while uploading
                database.updateStatus(String.valueOf(rowId), 1);
                NetworkResponse response = NetworkClient.post(context, url, data);
                if (response.responseCode == 200) {
                    // rowId is cleared only when a row was actually deleted, so onStopped cannot
                    // reset a row that no longer exists.
                    if (database.deleteRow(rowId) > 0) {
                        rowId = -1;
                    }
                    return Result.success();
                } else {
                    updateRowStatus(rowId);
                    return Result.failure();
                }
            } else {
                Log.w(logTag, "Network not available");
                updateRowStatus(rowId);
                return Result.failure();
            }
        } catch (Exception e) {
            updateRowStatus(rowId);
            Log.e(logTag, "Error: " + e.getMessage());
            return Result.failure();
        }
    }
}
