/*
 * How a series ends: never, after a number of occurrences, or on an end date.
 */
package com.evrizo.mobile.android.rx.services.events.model;

public enum RecurrenceRangeType {
    NONE,
    NUMBERED,
    END_DATE
}
