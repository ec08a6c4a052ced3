/*
 * The contact card's list of the contact's scheduled presence for today: it reads the contact's
 * scheduled events ({server}/{contactId}/futurepresence, the presence document form that
 * PresenceJsonMapper reads) and adds one line per event that starts today: its time and its name.
 * reset drops the lines shown; populate reads and shows them again.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ServerConfig;
import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.presence.PresenceJsonMapper;

import java.lang.ref.WeakReference;
import java.util.Date;

import network.StringRequest;

public class FutureEventsController {

    private final String contactId;
    private WeakReference<LinearLayout> container = new WeakReference<>(null);

    public FutureEventsController(String contactId) {
        this.contactId = contactId;
    }

    public void reset() {
        LinearLayout layout = container.get();
        if (layout != null) {
            layout.removeAllViews();
        }
    }

    public void populate(Context context, LinearLayout layout) {
        container = new WeakReference<>(layout);
        Uri base = ServerConfig.getServerUri();
        if (base == null || TextUtils.isEmpty(contactId) || layout == null) {
            return;
        }
        String url = base.buildUpon().appendPath(contactId).appendPath("futurepresence").build().toString();
        StringRequest<String> request = new StringRequest<>(Request.Method.GET, url, body -> show(context, body), error -> { });
        EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(request);
    }

    private void show(Context context, String body) {
        LinearLayout layout = container.get();
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        for (PresenceEvent event : new PresenceJsonMapper().parseEvents(body)) {
            Date start = CursorUtils.parseDate(event.getStartTime());
            if (start == null || event.isDeleted() || !DateUtils.isToday(start.getTime())) {
                continue;
            }
            TextView line = new TextView(context);
            line.setText(DateFormat.getTimeFormat(context).format(start) + "  " + (event.getName() != null ? event.getName() : ""));
            layout.addView(line);
        }
    }
}
