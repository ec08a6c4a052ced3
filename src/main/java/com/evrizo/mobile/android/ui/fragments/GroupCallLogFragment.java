/*
 * The call history opened from a distribution group's agents screen (the group's id, name, domain
 * and agents come as arguments).
 */
package com.evrizo.mobile.android.ui.fragments;

public class GroupCallLogFragment extends CallHistoryFragment {
}
