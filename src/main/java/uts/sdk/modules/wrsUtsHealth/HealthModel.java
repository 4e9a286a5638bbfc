/*
 * Converts a Health Connect mindfulness session record into a JSON string. Null or
 * non-MindfulnessSessionRecord input yields null instead of an exception. Times are written as
 * epoch milliseconds, and the session type is always written.
 */
package uts.sdk.modules.wrsUtsHealth;

import androidx.health.connect.client.records.MindfulnessSessionRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthModel {

    public static String MindfulnessSessionRecordToJSON(Object record) {
        if (record == null || !(record instanceof MindfulnessSessionRecord)) return null;
        MindfulnessSessionRecord mindfulnessSessionRecord = (MindfulnessSessionRecord)record;
        JSONObject obj = new JSONObject();
        try {
            if (mindfulnessSessionRecord.getStartTime() != null) {
                // Start time, end time, title and notes are each added only when non-null, so
                // readers must treat these keys as optional.
                obj.putOpt("startTime", mindfulnessSessionRecord.getStartTime().toEpochMilli());
            }
            if (mindfulnessSessionRecord.getEndTime() != null) {
                obj.put("endTime", mindfulnessSessionRecord.getEndTime().toEpochMilli());
            }
            obj.put("mindfulnessSessionType", mindfulnessSessionRecord.getMindfulnessSessionType());
            if (mindfulnessSessionRecord.getTitle() != null) {
                obj.putOpt("title", mindfulnessSessionRecord.getTitle());
            }
            if (mindfulnessSessionRecord.getNotes() != null) {
                obj.putOpt("notes", mindfulnessSessionRecord.getNotes());
            }
        } catch (JSONException e) {
            // JSONException is checked, so it is wrapped as an unchecked exception for the caller.
            throw new RuntimeException(e);
        }
        return obj.toString();
    }
}
