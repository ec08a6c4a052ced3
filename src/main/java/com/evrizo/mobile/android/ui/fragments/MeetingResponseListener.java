/*
 * Handles the JSON reply to the meet-id lookup started by ConferenceListFragment.joinMeeting. It
 * keeps the fragment, the clicked view and the conference so it can open the meeting or offer a
 * retry.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.evrizo.engine.sdk.conference.Conference;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

class MeetingResponseListener implements Response.Listener<JSONObject>  {

    @Override
    public void onResponse(JSONObject response) {
        try {
            Logger.debug("Response", response.toString(2));
            // When code is RESPONSE_ACCEPTED, no meet id is read. If the fragment is still
            // attached, a dialog offers retry or cancel.
            if ("RESPONSE_ACCEPTED".equals(response.optString("code"))) {
                if (fragment.getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                    builder.setMessage("retry?").setCancelable(false).setPositiveButton("retry", new RetryClickListener(this)).setNegativeButton("cancel", new DismissClickListener(this));
                    builder.create().show();
                }
            } else {
                // Otherwise data.meet_id must be present; a missing key throws JSONException,
                // which is printed and, if the fragment is still attached, offers retry or cancel.
                JSONObject jsonObject = response.getJSONObject("data");
                String meet_id = jsonObject.getString("meet_id");
                fragment.openMeeting(meet_id, conference);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (fragment.getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setMessage("retry?").setCancelable(false).setPositiveButton("retry", new RetryClickListener(this)).setNegativeButton("cancel", new DismissClickListener(this));
                builder.create().show();
            }
        }

    }

    /**
     * These fields are read by RetryClickListener to rerun the lookup on the same view.
     */
    final ConferenceListFragment fragment;
    final View view;
    final Conference conference;

    MeetingResponseListener(ConferenceListFragment conferenceListFragment, View v, Conference conference) {
        this.fragment = conferenceListFragment;
        this.view = v;
        this.conference = conference;
    }
}
