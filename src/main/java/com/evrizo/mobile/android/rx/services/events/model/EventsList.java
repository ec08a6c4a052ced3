/*
 * The events server's list answer: {"events":[...]}.
 */
package com.evrizo.mobile.android.rx.services.events.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EventsList {

    @SerializedName("events")
    private List<Event> events = new ArrayList<>();

    /**
     * Never null: a missing list reads as empty.
     */
    public List<Event> getEvents() {
        return events != null ? events : new ArrayList<>();
    }
}
