/*
 * Opens a conference's details screen (ConferenceDetailsFragment, given the conference under
 * "Conference") on top of the main screen.
 */
package com.evrizo.mobile.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.mobile.android.ui.fragments.ConferenceDetailsFragment;

/**
 * One shared navigator, created when the class loads; it holds no state, so every caller can use
 * the same one.
 */
public class ConferenceNavigator {

    private static final ConferenceNavigator INSTANCE = new ConferenceNavigator();

    public static ConferenceNavigator getInstance() {
        return INSTANCE;
    }

    public void openConference(Activity activity, Conference conference) {
        // Only MainFragmentActivity can host the details fragment: for any other activity, a null
        // activity or a null conference the call does nothing.
        if (!(activity instanceof MainFragmentActivity) || conference == null) {
            return;
        }
        ConferenceDetailsFragment fragment = new ConferenceDetailsFragment();
        Bundle args = new Bundle();
        // The conference object must implement Parcelable, or this cast throws.
        args.putParcelable("Conference", (Parcelable) conference);
        fragment.setArguments(args);
        ((MainFragmentActivity) activity).addDetailsFragment(fragment, true);
    }
}
