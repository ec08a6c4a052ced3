/*
 * Completion for createConference, issued when the create dialog returns a result. Success reloads
 * and rerenders the fragment's list; failure logs a debug line and shows the could-not-create
 * message.
 */
package com.evrizo.mobile.android.ui.fragments;

import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;

import logging.Logger;

class CreateConferenceCallback implements AsyncCompletion<Conference> {


    final ConferenceListFragment f;


    CreateConferenceCallback(ConferenceListFragment conferenceListFragment) {
        this.f = conferenceListFragment;
    }

    @Override
    public void onSuccess(AsyncResult<Conference> r) {
        // The created conference in the result is not read; the full reload picks it up.
        f.loadConferences();
    }

    @Override
    public void onFailure(Throwable error) {
        Logger.debug("ConfFrag", "could not create conference");
        EvrizoAlertsManager.getInstance().showMessage(R.string.could_not_create, 0);
    }

}
