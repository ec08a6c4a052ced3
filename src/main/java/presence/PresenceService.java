/*
 * Changes another contact's presence, where the user may (the contact card's WRITE access): its
 * activity (with availability and end), its role or its note, by a PUT of just that part to
 * {server}/{contactId}/presence. The answer comes to the PresenceCallback on Volley's delivery
 * thread (the main thread).
 */
package presence;

import android.net.Uri;

import com.android.volley.Request;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import network.StringRequest;

public class PresenceService {

    private static PresenceService instance;

    public static synchronized PresenceService getInstance() {
        if (instance == null) {
            instance = new PresenceService();
        }
        return instance;
    }

    /** availability null leaves it to the activity; an empty expiry time sets no end. */
    public void setActivity(String contactId, String activityId, Boolean availability, String expiryTime, PresenceCallback callback) {
        try {
            JSONObject activity = new JSONObject();
            activity.put("id", activityId);
            activity.put("expiration", expiryTime);
            if (availability != null) {
                activity.put("available", availability);
            }
            send(contactId, new JSONObject().put("activity", activity), callback);
        } catch (JSONException e) {
            callback.onFailure();
        }
    }

    public void setRole(String contactId, String roleId, PresenceCallback callback) {
        put(contactId, "role", roleId, callback);
    }

    public void setNote(String contactId, String note, PresenceCallback callback) {
        put(contactId, "note", note, callback);
    }

    private void put(String contactId, String key, String value, PresenceCallback callback) {
        try {
            send(contactId, new JSONObject().put(key, value), callback);
        } catch (JSONException e) {
            callback.onFailure();
        }
    }

    private void send(String contactId, JSONObject body, PresenceCallback callback) {
        Uri base = ServerConfig.getServerUri();
        if (base == null || contactId == null) {
            callback.onFailure();
            return;
        }
        String url = base.buildUpon().appendPath(contactId).appendPath("presence").build().toString();
        StringRequest<String> request = new StringRequest<>(Request.Method.PUT, url, body.toString(), null,
                response -> callback.onSuccess(), error -> callback.onFailure());
        EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(request);
    }
}
