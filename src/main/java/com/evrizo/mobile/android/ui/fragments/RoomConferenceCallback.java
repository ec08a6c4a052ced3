/*
 * Completion handler for a conference creation request: on success it reloads the fragment's
 * adapter so the new conference appears, and on failure it shows a short toast.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.widget.Toast;

import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;

class RoomConferenceCallback implements AsyncCompletion<Conference> {

    final RoomDetailsFragment fragment;

    RoomConferenceCallback(RoomDetailsFragment roomPopoutFragment) {
        this.fragment = roomPopoutFragment;
    }

    @Override
    public void onSuccess(AsyncResult<Conference> asyncResult) {
        // Triggers a fresh fetch rather than inserting the returned conference, so grouping and
        // binder filtering run again.
        fragment.getAdapter().loadConferences();
    }

    @Override
    public void onFailure(Throwable error) {
        EvrizoAlertsManager.getInstance().showToast(R.string.could_not_create, Toast.LENGTH_SHORT);
    }
}
