/*
 * The dialogs that offer the ways into a conference or an event besides the online meeting. A
 * conference offers its dial-in numbers (with the PIN dialled after it); an event offers the
 * server's call-in (the events service calls the user into the event's call), or leaving that call
 * once joined, and its dial-in numbers. Choosing a number hands it to the phone's dialer.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.adapter.EventView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import events.EventsManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class ConferenceDialogs {

    private static final ConferenceDialogs INSTANCE = new ConferenceDialogs();

    /** The events whose call the server has called the user into and that the user hasn't left. */
    private final Set<String> joinedEvents = new HashSet<>();

    public static ConferenceDialogs getInstance() {
        return INSTANCE;
    }

    /** The online meeting could not be joined: the conference's dial-in numbers instead. */
    public void showMeetFailedDialog(Context context, Conference conference) {
        showConferenceOptions(context, conference);
    }

    public void show(Context context, Conference conference) {
        showConferenceOptions(context, conference);
    }

    public void showJoinFailed(Context context, Conference conference) {
        showConferenceOptions(context, conference);
    }

    public void showConferenceOptions(Context context, Conference conference) {
        if (context == null || conference == null) {
            return;
        }
        showOptions(context, context.getString(R.string.meeting_join_failed), null, conference.getDialInNumbers(), conference.getPincode(), null);
    }

    public void showJoinOptions(Context context, EventView event) {
        showEventOptions(context, event);
    }

    public void showEventDialog(Context context, EventView event) {
        showEventOptions(context, event);
    }

    /** How to join an event: the server's call-in (or leaving the call once in it) and its dial-in numbers. */
    public void showEventOptions(Context context, EventView event) {
        if (context == null || event == null) {
            return;
        }
        String eventId = event.getEventId();
        boolean joined = joinedEvents.contains(eventId);
        EventsManager events = EventsManager.getInstance(context);
        showOptions(context, event.getTitle() + "\n" + event.getFormattedDateTimeRange(),
                context.getString(joined ? R.string.event_call_leave : R.string.event_call_join), split(event.getDialInNumbers()), event.getPinCode(),
                () -> runEventCall(eventId, !joined, joined
                        ? events.hangUpConferenceCall(eventId, null, null)
                        : events.joinConferenceCall(eventId, null, null, false)));
    }

    /** Sends a join or leave to the events service and tells the user how it went. */
    private void runEventCall(String eventId, boolean join, Observable<Object> call) {
        call.observeOn(AndroidSchedulers.mainThread()).subscribe(answer -> { }, error ->
                EvrizoAlertsManager.getInstance().showMessage(R.string.event_call_failed, Toast.LENGTH_LONG), () -> {
            if (join) {
                joinedEvents.add(eventId);
            } else {
                joinedEvents.remove(eventId);
            }
            EvrizoAlertsManager.getInstance().showMessage(join ? R.string.event_call_joined : R.string.event_call_left, Toast.LENGTH_LONG);
        });
    }

    private static List<String> split(String numbers) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(numbers)) {
            for (String number : numbers.split("[,;\\n]")) {
                if (!number.trim().isEmpty()) {
                    list.add(number.trim());
                }
            }
        }
        return list;
    }

    /** A list of the first item (when given, running its action) followed by the numbers to dial. */
    private static void showOptions(Context context, String title, String first, List<String> numbers, String pin, Runnable firstAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        final List<String> items = new ArrayList<>();
        if (first != null) {
            items.add(first);
        }
        if (numbers != null) {
            items.addAll(numbers);
        }
        if (items.isEmpty()) {
            builder.setMessage(R.string.meeting_no_dial_in);
        } else {
            builder.setItems(items.toArray(new String[0]), (dialog, which) -> {
                if (first != null && which == 0) {
                    firstAction.run();
                    return;
                }
                String dial = items.get(which) + (TextUtils.isEmpty(pin) ? "" : "," + pin + "#");
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(dial))));
            });
        }
        builder.setNegativeButton(R.string.button_cancel, null).show();
    }
}
