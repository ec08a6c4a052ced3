/*
 * A failed events request's body: {"field":[{"code":..,"value":..}]}.
 */
package com.evrizo.mobile.android.rx.services.events.model.error;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the field errors of a failed events request; the list starts empty, so a body without that
 * key gives no entries.
 */
public class EventError {

    @SerializedName("field")
    private List<Field> fields = new ArrayList<>();

    public List<Field> getFields() {
        return fields;
    }
}
