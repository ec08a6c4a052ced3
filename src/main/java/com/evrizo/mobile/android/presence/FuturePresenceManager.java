/*
 * Holds the user's scheduled (future) presence events and the calendar sync state that comes with
 * them. updatePresence reads them again from the server ({server}/{user}/futurepresence, the same
 * document form as the presence resource: {"presence": [events], "calendar-sync-status",
 * "calendar-sync-end-date"}), through PresenceJsonMapper.
 */
package com.evrizo.mobile.android.presence;

import android.net.Uri;

import com.android.volley.Request;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;
import network.StringRequest;

public class FuturePresenceManager {

    private static final String TAG = "FuturePresenceManager";
    private static FuturePresenceManager instance;

    private final PresenceJsonMapper mapper = new PresenceJsonMapper();
    private volatile List<PresenceEvent> events = new ArrayList<>();
    private String calendarSyncStatus = "";
    private String calendarSyncEndDate = "";

    public static synchronized FuturePresenceManager getInstance() {
        if (instance == null) {
            instance = new FuturePresenceManager();
        }
        return instance;
    }

    /** Fetches the scheduled events; does nothing before the app is configured. */
    public void updatePresence() {
        Uri uri = ServerConfig.getServerUri();
        String user = MobileConfig.getInstance().getUserId();
        if (uri == null || user == null || user.isEmpty()) {
            return;
        }
        uri = uri.buildUpon().appendPath(user).appendPath("futurepresence").build();
        StringRequest<String> request = new StringRequest<>(Request.Method.GET, uri.toString(),
                response -> events = mapper.parseEvents(response),
                error -> Logger2.error(TAG, "future presence not read: " + error));
        EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(request);
    }

    public List<PresenceEvent> getEvents() {
        return events;
    }

    public String getCalendarSyncStatus() {
        return calendarSyncStatus;
    }

    public void setCalendarSyncStatus(String calendarSyncStatus) {
        this.calendarSyncStatus = calendarSyncStatus;
    }

    public String getCalendarSyncEndDate() {
        return calendarSyncEndDate;
    }

    public void setCalendarSyncEndDate(String calendarSyncEndDate) {
        this.calendarSyncEndDate = calendarSyncEndDate;
    }
}
