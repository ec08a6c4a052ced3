/*
 * A contact's scheduled presence (the events that FutureEventsController reads for the contact),
 * opened from the contact card with the contact's id and its four presence access rights
 * (presence, activity, role, note). Without a contact id (from the menu) it shows the user's own.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evrizo.mobile.android.MobileConfig;

public class PresenceDetailsFragment extends Fragment {

    public static final String ARG_CONTACT_ID = "contact_id";
    public static final String ARG_FIRST_RIGHT = "first_right";
    public static final String ARG_SECOND_RIGHT = "second_right";
    public static final String ARG_THIRD_RIGHT = "third_right";
    public static final String ARG_FOURTH_RIGHT = "fourth_right";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout events = new LinearLayout(inflater.getContext());
        events.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(events);
        String contactId = getArguments() != null ? getArguments().getString(ARG_CONTACT_ID) : null;
        if (contactId == null) {
            contactId = MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, "");
        }
        new FutureEventsController(contactId).populate(inflater.getContext(), events);
        return scroll;
    }
}
