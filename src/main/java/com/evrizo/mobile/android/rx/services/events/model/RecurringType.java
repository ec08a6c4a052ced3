/*
 * How an event repeats, as the events server names it in an event's recurringType. The monthly
 * and yearly kinds are either absolute (a day of the month) or relative (a weekday at a position);
 * plain MONTHLY and YEARLY leave that to the event's day-of-month and week-position fields.
 */
package com.evrizo.mobile.android.rx.services.events.model;

public enum RecurringType {
    NONE,
    DAILY,
    WEEKLY,
    MONTHLY,
    MONTHLY_ABSOLUTE,
    MONTHLY_RELATIVE,
    YEARLY,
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
