/*
 * The argument and result keys that the presence scheduling dialog and its caller share.
 */
package com.evrizo.mobile.android.ui.fragments;

public final class FragmentArgs {
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_EVENT_ID = "event_id";
    public static final String EXTRA_EVENT_SOURCE_ID = "event_source_id";
    public static final String EXTRA_ACTIVITY_ENABLED = "activity_enabled";
    public static final String EXTRA_ROLE_ENABLED = "role_enabled";
    public static final String EXTRA_NOTE_ENABLED = "note_enabled";
    public static final String EXTRA_MONTH = "month";
    public static final String EXTRA_YEAR = "year";

    private FragmentArgs() {
    }
}
