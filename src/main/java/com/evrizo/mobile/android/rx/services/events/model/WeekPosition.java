/*
 * The week of the month that a relative monthly or yearly rule picks. RecurrenceRuleBuilder writes
 * the ordinal as BYSETPOS (LAST as -1), so NONE stays first and FIRST..FOURTH keep ordinals 1..4.
 */
package com.evrizo.mobile.android.rx.services.events.model;

public enum WeekPosition {
    NONE,
    FIRST,
    SECOND,
    THIRD,
    FOURTH,
    LAST
}
