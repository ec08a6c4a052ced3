/*
 * Cancel button of the retry dialog built by MeetingResponseListener; clicking it only dismisses
 * the dialog.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    final MeetingResponseListener responseListener;

    DismissClickListener(MeetingResponseListener responseListener) {
        this.responseListener = responseListener;
    }
}
