/*
 * Splits stored network logs into separate upload jobs. It loads every logged row and pauses five
 * seconds. For each row with a positive id, a status other than 1 and a non-blank payload, it
 * enqueues a SlaveDBEventUploadWorker with the row's URL and id. Only the URL and id travel in the
 * input data, and the upload worker reads the payload back from the database itself.
 */
package in.netcore.smartechfcm.workmanager;

import internal.EventDatabase;
import internal.NetworkLog;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;

public class SlaveDBSyncWorker extends Worker {
    public static final String logTag = SlaveDBSyncWorker.class.getSimpleName();
    public EventDatabase database;
    public Context context;

    public SlaveDBSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {

            context = getApplicationContext();
            database = EventDatabase.getInstance(context);
            ArrayList<NetworkLog> rowList = database.getNetworkLogs(context);
            // The 5000 ms pause comes after the rows are read, so rows logged during the pause
            // wait for the next run.
            Thread.sleep(5000);
            for (NetworkLog networkLog : rowList) {
                // skip rows that are already being uploaded
                if (networkLog.rowId > 0 && networkLog.status != 1) {
                    Data inputData = new Data.Builder()
                            .putString("workmanager_task_url", networkLog.url)
                            .putLong("workmanager_task_db_row_id", networkLog.rowId.longValue())
                            .build();
                    // A blank payload is not enqueued, and this worker leaves such a row as it is.
                    if (!networkLog.data.trim().isEmpty()) {
                        OneTimeWorkRequest task = new OneTimeWorkRequest.Builder(SlaveDBEventUploadWorker.class).setInputData(inputData).build();
                        // Requests are not unique, so a row that its upload worker has not yet
                        // marked with status 1 is enqueued again by a later run.
                        WorkManager.getInstance().enqueue(task);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "Error: " + e.getMessage());
            return Result.failure();
        }
        return Result.success();
    }
}
