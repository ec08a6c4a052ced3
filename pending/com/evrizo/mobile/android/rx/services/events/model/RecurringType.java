/*
 * How an event repeats, as the events server names it in an event's recurringType. The monthly
 * and yearly kinds are either absolute (a day of the month) or relative (a weekday at a position).
 */
package com.evrizo.mobile.android.rx.services.events.model;

public enum RecurringType {
    NONE,
    DAILY,
    WEEKLY,
    MONTHLY_ABSOLUTE,
    MONTHLY_RELATIVE,
    YEARLY_ABSOLUTE,
    YEARLY_RELATIVE;

    /**
     * Looks the constant up by its exact name; a null or unknown text gives NONE.
     */
    public static RecurringType stringToEnum(String text) {
        try {
            return valueOf(text);
        } catch (IllegalArgumentException | NullPointerException e) {
            return NONE;
        }
    }
}
