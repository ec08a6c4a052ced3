/*
 * The day codes an event's daysOfWeek holds (RFC 5545 two-letter codes), plus Day, which stands
 * for any day of the month in relative rules.
 */
package com.evrizo.mobile.android.rx.services.events.model;

public enum DaysOfWeek {
    MO,
    TU,
    WE,
    TH,
    FR,
    SA,
    SU,
    Day;

    /**
     * Looks the code up by its exact name; a null or unknown code gives Day.
     */
    public static DaysOfWeek stringToEnum(String text) {
        try {
            return valueOf(text);
        } catch (IllegalArgumentException | NullPointerException e) {
            return Day;
        }
    }
}
