/*
 * Completion handler for the conference creation started by RoomsFragment. Success discards the
 * returned conference and refreshes the fragment's list through RoomsFragment.getViewModel.
 * Failure ignores the exception and shows a short "could not create" alert. The fragment reference
 * is held until the engine calls back.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.widget.Toast;

import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;

import org.jetbrains.annotations.NotNull;

class ConferenceCreateCallback implements AsyncCompletion<Conference> {
    final RoomsFragment fragment;

    ConferenceCreateCallback(RoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(@NotNull AsyncResult<Conference> result) {
        RoomsFragment.getViewModel(fragment).refreshData();
    }

    @Override
    public void onFailure(@NotNull Throwable e) {
        EvrizoAlertsManager
                .getInstance()
                .showAlert(R.string.could_not_create, Toast.LENGTH_SHORT);
    }
}
