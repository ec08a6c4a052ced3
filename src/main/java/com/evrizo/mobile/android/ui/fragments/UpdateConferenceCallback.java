/*
 * Completion for updateConference, issued when the edit dialog returns a result. Success reloads
 * the fragment's whole list; failure shows the could-not-update message and leaves the list
 * unchanged.
 */
package com.evrizo.mobile.android.ui.fragments;

import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;

class UpdateConferenceCallback implements AsyncCompletion<Conference> {


    final ConferenceListFragment f;


    UpdateConferenceCallback(ConferenceListFragment conferenceListFragment) {
        this.f = conferenceListFragment;
    }

    @Override
    public void onSuccess(AsyncResult<Conference> r) {
        f.loadConferences();
    }

    @Override
    public void onFailure(Throwable error) {
        EvrizoAlertsManager.getInstance().showMessage(R.string.could_not_update, 0);
    }

}
