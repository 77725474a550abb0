/*
 * Sends one queued network task. The input data carries a URL, inline data, a database row id and
 * a task type. A stored status of "0" ends any task type as success without sending anything.
 * Register and update tasks send the inline data; other types send the row's payload, and an empty
 * payload also ends as success. After an HTTP 200 the row is deleted, and a register task also
 * stores a panel state from the response. Every other outcome, including onStopped, resets the row
 * to status 0 through updateRowStatus.
 */
package in.netcore.smartechfcm.workmanager;

import internal.DeviceUtils;
import internal.EventDatabase;
import internal.NetworkClient;
import internal.NetworkResponse;
import internal.SdkPreferences;
import internal.TaskType;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONObject;

public class SlaveNetworkWorker extends Worker {

    public static final String logTag = SlaveNetworkWorker.class.getSimpleName();
    public Context context;
    public EventDatabase database = null;
    /**
     * Boxed Long, unboxed when passed to updateRowStatus; -1 means no row is held.
     */
    public Long rowId = -1L;

    public SlaveNetworkWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Ids of 0 or less are skipped, so nothing is reset once rowId has been cleared to -1 after a
     * delete.
     */
    public final void updateRowStatus(long rowId) {
        if (rowId > 0) {
            // mark the row as pending again
            database.updateStatus(String.valueOf(rowId), 0);
        }
    }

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
            String mData = getInputData().getString("workmanager_task_data");
            rowId = getInputData().getLong("workmanager_task_db_row_id", -1);
            int type = getInputData().getInt("workmanager_task_type", -1);
            String data = mData;

            database = EventDatabase.getInstance(context);
            String dbStatus = database.getStatus(rowId);
            // "0" is the status updateRowStatus writes after a failure or stop, so a request
            // arriving for such a row ends as success without sending.
            if (dbStatus.equalsIgnoreCase("0")) {
                return Result.success();
            }
            String dbData = database.getData(rowId);
            // Register and update tasks send workmanager_task_data from the input; every other
            // type sends the payload stored in the row.
            if (TaskType.REGISTER.getValue() != type && TaskType.UPDATE.getValue() != type) {
                data = appendWorkerTag(dbData, rowId, type);
                // The check is on dbData itself, after tagging, so an empty row ends as success
                // whatever the tag step returned.
                if (dbData.isEmpty()) {
                    return Result.success();
                }
            } else {
                data = appendWorkerTag(data, rowId, type);
            }
            if (DeviceUtils.isNetworkAvailable(context)) {
                NetworkResponse response = NetworkClient.post(context, url, data);
                if (response.responseCode == 200) {
                    if (type == TaskType.REGISTER.getValue()) {
                        JSONObject jsonObject = new JSONObject(response.body);
                        // panelStatus 1 stores panel state 0; any other value, including a missing
                        // key that defaults to 0, stores 1.
                        int panelStatus = jsonObject.optInt("panelStatus", 0);
                        SdkPreferences.getInstance(getApplicationContext()).setPanelState(panelStatus == 1 ? 0 : 1);
                    }
                    // rowId is cleared only when a row was really deleted, so a later onStopped
                    // does not reset a missing row.
                    if (database.deleteRow(rowId) > 0) {
                        rowId = -1L;
                    }
                    return Result.success();
                } else {
                    updateRowStatus(rowId);
                    return Result.failure();
                }
            } else {
                updateRowStatus(rowId);
                Log.w(logTag, "Network not available");
                return Result.failure();
            }
        } catch (Exception e) {
            Log.e(logTag, "Error: " + e.getMessage());
            updateRowStatus(rowId);
            return Result.failure();
        }
    }

    /**
     * Adds a worker field such as "Network-->42" for row 42, only for types 6 and 9. Other types,
     * and payloads that fail to parse as a JSON object, are returned unchanged.
     */
    public final String appendWorkerTag(String data, long rowId, int type) {
        try {
            if (type == 6 || type == 9) {
                JSONObject jsonObject = new JSONObject(data);
                jsonObject.put("worker", "Network-->" + rowId);
                data = jsonObject.toString();
            }
        } catch (Exception e) {
            Log.e(logTag, "Error: " + e.getMessage());
        }
        return data;
    }
}
