/*
 * Retry button of that dialog: it reruns joinMeeting with the originally clicked view, starting a
 * new meet-id lookup unless the conference now has a meet id.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.responseListener.fragment.joinMeeting(this.responseListener.view);
    }

    final MeetingResponseListener responseListener;

    RetryClickListener(MeetingResponseListener responseListener) {
        this.responseListener = responseListener;
    }
}
