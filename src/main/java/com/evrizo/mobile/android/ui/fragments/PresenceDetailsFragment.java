/*
 * A contact's scheduled presence (the events that FutureEventsController reads for the contact),
 * opened from the contact card with the contact's id and its four presence access rights
 * (presence, activity, role, note). Without a contact id (from the menu) it shows the user's own
 * events from FuturePresenceManager, with a button that opens SchedulePresenceFragment to add one;
 * a tap on an event opens it there to edit or delete it, and the dialog's results go to the server.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.presence.FuturePresenceManager;
import com.evrizo.mobile.android.presence.PresenceEvent;

import java.util.Date;

public class PresenceDetailsFragment extends Fragment {

    public static final String ARG_CONTACT_ID = "contact_id";
    public static final String ARG_FIRST_RIGHT = "first_right";
    public static final String ARG_SECOND_RIGHT = "second_right";
    public static final String ARG_THIRD_RIGHT = "third_right";
    public static final String ARG_FOURTH_RIGHT = "fourth_right";

    private LinearLayout events;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ScrollView scroll = new ScrollView(context);
        events = new LinearLayout(context);
        events.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(events);
        String contactId = getArguments() != null ? getArguments().getString(ARG_CONTACT_ID) : null;
        if (contactId != null) {
            new FutureEventsController(contactId).populate(context, events);
            return scroll;
        }
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        Button add = new Button(context);
        add.setId(R.id.add_scheduled_presence);
        add.setText(R.string.schedule_presence_add);
        add.setOnClickListener(v -> openSchedule(null));
        page.addView(add);
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        FuturePresenceManager manager = FuturePresenceManager.getInstance();
        FragmentManager dialogs = getChildFragmentManager();
        dialogs.setFragmentResultListener("add_new_event_req_key", this,
                (key, result) -> manager.addEvent(result.getParcelable(FragmentArgs.EXTRA_EVENT), this::showOwnEvents));
        dialogs.setFragmentResultListener("edit_event_req_key", this,
                (key, result) -> manager.updateEvent(result.getParcelable(FragmentArgs.EXTRA_EVENT), this::showOwnEvents));
        dialogs.setFragmentResultListener("delete_presence_event_req_key", this,
                (key, result) -> manager.deleteEvent(result.getString(FragmentArgs.EXTRA_EVENT_ID), this::showOwnEvents));
        manager.updatePresence(this::showOwnEvents);
        return page;
    }

    /** The schedule dialog, for a new event (null) or to edit the given one. */
    private void openSchedule(PresenceEvent event) {
        SchedulePresenceFragment dialog = new SchedulePresenceFragment();
        if (event != null) {
            Bundle args = new Bundle();
            args.putParcelable(FragmentArgs.EXTRA_EVENT, event);
            dialog.setArguments(args);
        }
        dialog.show(getChildFragmentManager(), "schedulepresence");
    }

    /** One row per event that is not deleted: its start and its name (else its activity). */
    private void showOwnEvents() {
        if (getView() == null) {
            return;
        }
        events.removeAllViews();
        for (PresenceEvent event : FuturePresenceManager.getInstance().getEvents()) {
            Date start = CursorUtils.parseDate(event.getStartTime());
            if (start == null || event.isDeleted()) {
                continue;
            }
            TextView row = new TextView(events.getContext());
            String name = event.getName() != null ? event.getName() : event.getActivityId();
            row.setText(DateUtils.formatDateTime(row.getContext(), start.getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME) + "  " + (name != null ? name : ""));
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> openSchedule(event));
            events.addView(row);
        }
    }
}
