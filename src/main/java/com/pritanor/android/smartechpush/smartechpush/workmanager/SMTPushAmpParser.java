/*
 * Converts a network response whose body is a JSON object into an SMTPushAmpResponse holding an
 * enable flag, a frequency value and three lists of notification strings. The single parse method
 * copies the API type id, parses the body once, attaches an empty PushAmpData, then fills each
 * field in its own try block. A failure in one field is logged and leaves the other fields intact.
 * A response object is returned in every case, even when the body is null or cannot be parsed.
 */
package com.pritanor.android.smartechpush.smartechpush.workmanager;

import util.NullChecks;

import com.pritanor.android.logger.SMTLogger;
import com.pritanor.android.network.models.SMTResponse;
import com.pritanor.android.smartechpush.workmanager.models.SMTPushAmpResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SMTPushAmpParser {
    private final String KEY_PUSH_AMP_DATA = "pushAmpData";
    /**
     * These keys are looked up directly on the top-level object parsed from the response body.
     */
    private final String KEY_PUSH_AMP_ENABLED = "pa_enable";
    private final String KEY_PUSH_AMP_INTERVAL = "pa_freq";
    private final String KEY_PUSH_AMP_NOTIFICAIONS = "notifications";
    private final String KEY_PUSH_AMP_SCHEDULED_NOTIFICAIONS = "schPn";
    private final String KEY_PUSH_AMP_REMOVE_SCH_NOTIFICATIONS = "rmSchPn";

    private final String TAG = SMTPushAmpParser.class.getSimpleName();

    /**
     * The response must be non-null. Bad or missing content never throws from here; it only leaves
     * fields of the returned object unset.
     */
    public final SMTPushAmpResponse parse$smartechpush_release(SMTResponse smtResponse) {
        NullChecks.checkParameterNotNull(smtResponse, "networkResponse");
        SMTPushAmpResponse smtPushAmpResponse = new SMTPushAmpResponse();
        // With a null body nothing is parsed, so the result carries neither the API type id nor
        // any PushAmpData.
        if (smtResponse.getResponse() != null) {
            smtPushAmpResponse.setSmtApiTypeID(smtResponse.getSmtApiTypeID());
            try {
                // If the body is not a JSON object, the constructor throws and control jumps to
                // the outer catch. setPushAmpData has not run yet at that point, so the result
                // carries only the API type id.
                JSONObject pushAmpData = new JSONObject(smtResponse.getResponse());
                SMTPushAmpResponse.PushAmpData pushAmpDataObj = new SMTPushAmpResponse.PushAmpData();
                // The data object is attached before any field is read, so each block below
                // fetches it back through getPushAmpData and writes into the same instance.
                smtPushAmpResponse.setPushAmpData(pushAmpDataObj);

                try {
                    // A missing key gives the default 0. Only a value of exactly 1 enables, so 0
                    // or 2 both give false.
                    int key_pa_Enabled = pushAmpData.optInt(KEY_PUSH_AMP_ENABLED, 0);
                    SMTPushAmpResponse.PushAmpData PushAmpData = smtPushAmpResponse.getPushAmpData();
                    if (PushAmpData != null) {
                        PushAmpData.setPaEnabled(key_pa_Enabled == 1);
                    }
                } catch (Exception e) {
                    SMTLogger logger = SMTLogger.INSTANCE;
                    String tag = this.TAG;
                    NullChecks.checkValueNotNull(tag, "TAG");
                    logger.e(tag, String.valueOf(e.getMessage()));
                }
                try {
                    SMTPushAmpResponse.PushAmpData PushAmpData2 = smtPushAmpResponse.getPushAmpData();
                    if (PushAmpData2 != null) {
                        // Without an explicit default, a missing or non-numeric value yields 0.
                        PushAmpData2.setPaInterval(pushAmpData.optInt(KEY_PUSH_AMP_INTERVAL));
                    }
                } catch (Exception e2) {
                    SMTLogger logger = SMTLogger.INSTANCE;
                    String tag = this.TAG;
                    NullChecks.checkValueNotNull(tag, "TAG");
                    logger.e(tag, String.valueOf(e2.getMessage()));
                }
                try {
                    // Unlike the two lists below, this lookup has no has() guard. A missing key
                    // throws, is logged as an error, and leaves the notification list unset.
                    JSONArray jAPnArray = pushAmpData.getJSONArray(KEY_PUSH_AMP_NOTIFICAIONS);
                    NullChecks.checkValueNotNull(jAPnArray, "pushAmpData.getJSONArray…EY_PUSH_AMP_NOTIFICAIONS)");
                    ArrayList<String> notifications = new ArrayList<>();
                    if (jAPnArray.length() > 0) {
                        int length = jAPnArray.length();
                        for (int i = 0; i < length; i++) {
                            // Each element is stored through toString, so a nested object such as
                            // {"id":1} becomes its JSON text and the number 5 becomes "5".
                            notifications.add(jAPnArray.get(i).toString());
                        }
                    }
                    SMTPushAmpResponse.PushAmpData pushAmpData2 = smtPushAmpResponse.getPushAmpData();
                    if (pushAmpData2 != null) {
                        pushAmpData2.setNotificationString(notifications);
                    }
                } catch (Exception e3) {
                    SMTLogger logger = SMTLogger.INSTANCE;
                    String tag = this.TAG;
                    NullChecks.checkValueNotNull(tag, "TAG");
                    logger.e(tag, String.valueOf(e3.getMessage()));
                }
                try {
                    // A missing key is skipped without logging. A key that is present but holds a
                    // non-array value throws and is logged.
                    if (pushAmpData.has(KEY_PUSH_AMP_SCHEDULED_NOTIFICAIONS)) {
                        JSONArray jAPnArray2 = pushAmpData.getJSONArray(KEY_PUSH_AMP_SCHEDULED_NOTIFICAIONS);
                        NullChecks.checkValueNotNull(jAPnArray2, "pushAmpData.getJSONArray…P_SCHEDULED_NOTIFICAIONS)");
                        ArrayList<String> scheduledNotifications = new ArrayList<>();
                        if (jAPnArray2.length() > 0) {
                            int length2 = jAPnArray2.length();
                            for (int i2 = 0; i2 < length2; i2++) {
                                scheduledNotifications.add(jAPnArray2.get(i2).toString());
                            }
                        }
                        SMTPushAmpResponse.PushAmpData pushAmpData3 = smtPushAmpResponse.getPushAmpData();
                        if (pushAmpData3 != null) {
                            pushAmpData3.setScheduledNotification(scheduledNotifications);
                        }
                    }
                } catch (Exception e4) {
                    SMTLogger logger = SMTLogger.INSTANCE;
                    String tag = this.TAG;
                    NullChecks.checkValueNotNull(tag, "TAG");
                    logger.e(tag, String.valueOf(e4.getMessage()));
                }
                try {
                    // This follows the same guard and conversion as the scheduled list, so a
                    // missing key leaves the removal list unset without an error log.
                    if (pushAmpData.has(KEY_PUSH_AMP_REMOVE_SCH_NOTIFICATIONS)) {
                        JSONArray jAPnArray3 = pushAmpData.getJSONArray(KEY_PUSH_AMP_REMOVE_SCH_NOTIFICATIONS);
                        NullChecks.checkValueNotNull(jAPnArray3, "pushAmpData.getJSONArray…REMOVE_SCH_NOTIFICATIONS)");
                        ArrayList<String> removedNotifications = new ArrayList<>();
                        if (jAPnArray3.length() > 0) {
                            int length3 = jAPnArray3.length();
                            for (int i3 = 0; i3 < length3; i3++) {
                                removedNotifications.add(jAPnArray3.get(i3).toString());
                            }
                        }
                        SMTPushAmpResponse.PushAmpData pushAmpData4 = smtPushAmpResponse.getPushAmpData();
                        if (pushAmpData4 != null) {
                            pushAmpData4.setRemoveScheduledNotification(removedNotifications);
                        }
                    }
                } catch (Exception e5) {
                    SMTLogger logger = SMTLogger.INSTANCE;
                    String tag = this.TAG;
                    NullChecks.checkValueNotNull(tag, "TAG");
                    logger.e(tag, String.valueOf(e5.getMessage()));
                }
            } catch (Exception e6) {
                // Only a failure to parse the body reaches this catch, because each field block
                // catches its own exceptions.
                SMTLogger logger = SMTLogger.INSTANCE;
                String tag = this.TAG;
                NullChecks.checkValueNotNull(tag, "TAG");
                logger.e(tag, String.valueOf(e6.getMessage()));
            }
        } else {
            SMTLogger logger = SMTLogger.INSTANCE;
            // This path logs at verbose level with a literal tag rather than TAG, since it is an
            // expected case rather than an error.
            logger.v("SMTPushAmpParser", "PushAmp response is null");
        }
        // Callers must expect any field, or PushAmpData itself, to be absent.
        return smtPushAmpResponse;
    }
}
