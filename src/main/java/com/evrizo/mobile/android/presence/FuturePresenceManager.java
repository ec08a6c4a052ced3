/*
 * Holds the user's scheduled (future) presence events and the calendar sync state that comes with
 * them. updatePresence reads them again from the server ({server}/{user}/futurepresence, the same
 * document form as the presence resource: {"presence": [events], "calendar-sync-status",
 * "calendar-sync-end-date"}), through PresenceJsonMapper; addEvent, updateEvent and deleteEvent
 * change one event there ({server}/{user}/futurepresence[/{presenceId}]) and then read them again.
 */
package com.evrizo.mobile.android.presence;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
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
        updatePresence(null);
    }

    /** Fetches the scheduled events, then runs done (on the main thread) whether they came or not. */
    public void updatePresence(Runnable done) {
        send(Request.Method.GET, null, null, response -> {
            events = mapper.parseEvents(response);
            finish(done);
        }, done);
    }

    /** Creates the event on the server, then fetches the events again. */
    public void addEvent(PresenceEvent event, Runnable done) {
        send(Request.Method.POST, null, mapper.toJson(event).toString(), response -> updatePresence(done), done);
    }

    /** Replaces the event with its id on the server, then fetches the events again. */
    public void updateEvent(PresenceEvent event, Runnable done) {
        send(Request.Method.PUT, event.getId(), mapper.toJson(event).toString(), response -> updatePresence(done), done);
    }

    /** Deletes the event with this id on the server, then fetches the events again. */
    public void deleteEvent(String id, Runnable done) {
        send(Request.Method.DELETE, id, null, response -> updatePresence(done), done);
    }

    /** {server}/{user}/futurepresence[/{id}]; on an error only done runs. */
    private void send(int method, String id, String body, Response.Listener<String> listener, Runnable done) {
        Uri uri = ServerConfig.getServerUri();
        String user = MobileConfig.getInstance().getUserId();
        if (uri == null || user == null || user.isEmpty()) {
            finish(done);
            return;
        }
        Uri.Builder builder = uri.buildUpon().appendPath(user).appendPath("futurepresence");
        if (id != null) {
            builder.appendPath(id);
        }
        StringRequest<String> request = new StringRequest<>(method, builder.build().toString(), body, null, listener,
                error -> {
                    Logger.error(TAG, "future presence not sent: " + error);
                    finish(done);
                });
        EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(request);
    }

    private static void finish(Runnable done) {
        if (done != null) {
            done.run();
        }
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
