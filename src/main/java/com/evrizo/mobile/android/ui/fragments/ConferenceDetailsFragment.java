/*
 * Shows one conference's details, taken from the parcelable in the fragment arguments, and lets
 * the user join it by phone callback or web meeting, open its chat, or edit it. onCreateView reads
 * the conference and fills the shared content view through bindConferenceDetails. onViewCreated
 * then registers result listeners for update and delete requests; they are tied to the view
 * lifecycle, so the view must exist first. Clicks go through onClick to joinConference, joinMeet
 * or fetchMeetId, and a successful update rebinds the same content view. The edit menu item is
 * shown only to the organizer.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.conference.AnswerPlace;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.engine.sdk.conference.Frequency;
import com.evrizo.engine.sdk.conference.Participant;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ui.ConferenceDialogs;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import app.chat.settings.ConferenceLookup;
import app.chat.settings.BelrazoHelper;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class ConferenceDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inner content view, kept in a static field so the update callback can rebind it; it is set
     * again on every onCreateView.
     */
    private static View contentView;
    private CreateConferenceDialogFragment editFragment;
    /**
     * Conference bound when the view is created; the click handlers and the edit action read it,
     * and a successful update replaces it.
     */
    private Conference conference;

    /**
     * Asks the conference service to join with AnswerPlaceAll and only reports the asynchronous
     * outcome as a message; on success the message says a callback is in progress.
     */
    private void joinConference() {
        EvrizoApplication.requireInstance().getEngineManager().getEngine().getConferenceService().joinConference(this.conference.getId(), AnswerPlace.AnswerPlaceAll, new AsyncCompletion<Void>() {
            public void onSuccess(AsyncResult<Void> result) {
                EvrizoAlertsManager.getInstance().showMessage(R.string.callback_in_progress, 1);
            }

            public void onFailure(Throwable t) {
                EvrizoAlertsManager.getInstance().showMessage(R.string.failed_to_join_conference, 0);
            }
        });
    }

    private void handleDeleteConferenceRequest(String requestKey, Bundle result) {
        // The key check ignores results for any other key, though the listener is only registered
        // for this one.
        if (requestKey.equals("delete_conference_request")) {
            this.requireActivity().getSupportFragmentManager().popBackStack();
        }
    }


    private void handleUpdateConferenceRequest(String requestKey, Bundle bundle) {
        if (requestKey.equals("update_conference_request")) {
            // Sends the edited conference from the result bundle to the service; on success the
            // field and the arguments take that edited object, not the service result, and the
            // view is rebound from it.
            final Conference conference = (Conference) bundle.getParcelable("Conference");
            EvrizoApplication.requireInstance().getEngineManager().getEngine().getConferenceService().updateConference(conference, new AsyncCompletion<Conference>() {

                public void onSuccess(AsyncResult<Conference> result) {
                    ConferenceDetailsFragment.this.conference = conference;
                    getArguments().putParcelable("Conference", (Parcelable) conference);
                    // A user who left before the answer came has no view to rebind.
                    if (isAdded()) {
                        bindConferenceDetails(ConferenceDetailsFragment.contentView, conference);
                    }
                }

                public void onFailure(Throwable t) {
                    EvrizoAlertsManager.getInstance().showMessage(R.string.could_not_update, 0);
                }
            });
        }
    }

    /**
     * Fills every detail field from conf and decides which join and chat buttons show. It runs
     * from onCreateView and after each successful update, so each field is set even when empty,
     * which overwrites older values.
     */
    private void bindConferenceDetails(View v, Conference conf) {
        TextView titleView = (TextView) v.findViewById(R.id.conference_title);
        TextView dialInView = (TextView) v.findViewById(R.id.dial_in_numbers);
        TextView pinCodeView = (TextView) v.findViewById(R.id.meeting_id);
        TextView timeView = (TextView) v.findViewById(R.id.time);
        TextView reccuranceView = (TextView) v.findViewById(R.id.reccurance);
        TextView organizerView = (TextView) v.findViewById(R.id.meeting_organizer);
        TextView participantsView = (TextView) v.findViewById(R.id.meeting_participants);
        if (TextUtils.isEmpty(conf.getName())) {
            titleView.setText(this.getString(R.string.schedule_unnamed_event));
        } else {
            titleView.setText(conf.getName());
        }
        int i = 0;
        String dialInText = "";
        // Puts newlines only between entries: three numbers give a, b and c on three lines with no
        // trailing break, and an empty list leaves the field blank.
        for (String number : conf.getDialInNumbers()) {
            i++;
            dialInText += number;
            if (i < conf.getDialInNumbers().size()) {
                dialInText += "\n";
            }
        }
        dialInView.setText(dialInText);
        // The PIN gets a trailing hash, so 1234 shows as 1234#, but only when the conference has
        // an id.
        if (TextUtils.isEmpty(conf.getId())) {
            pinCodeView.setText("");
        } else {
            pinCodeView.setText(conf.getPincode() + "#");
        }
        String datePart = DateFormat.getDateFormat(getActivity()).format(conf.getStartTime());
        // The time pattern follows the device setting: 12-hour with an AM/PM marker by default, or
        // the 24-hour pattern when the device uses it; the final text is the date, the start time,
        // a dash and the end time.
        String timePart = "h:mm aa";
        if (DateFormat.is24HourFormat(getActivity())) {
            timePart = "kk:mm";
        }
        datePart += " " + DateFormat.format(timePart, conf.getStartTime()).toString();
        datePart += " - " + DateFormat.format(timePart, conf.getEndTime()).toString();
        timeView.setText(datePart);
        // A null frequency blanks the field, and Never shows a dimmed "none" at half opacity.
        // Other values use the recurrence string array at indices 1 to 4, and any frequency
        // outside those four falls back to the enum's toString.
        if (conf.getFrequency() != null) {
            if (conf.getFrequency() != Frequency.Never) {
                String[] reccuranceValues = this.getResources().getStringArray(R.array.meeting_recurrance);
                String reccuranceText = conf.getFrequency().toString();
                if (conf.getFrequency() == Frequency.Daily) {
                    reccuranceText = reccuranceValues[1];
                } else if (conf.getFrequency() == Frequency.Weekly) {
                    reccuranceText = reccuranceValues[2];
                } else if (conf.getFrequency() == Frequency.Biweekly) {
                    reccuranceText = reccuranceValues[3];
                } else if (conf.getFrequency() == Frequency.Monthly) {
                    reccuranceText = reccuranceValues[4];
                }
                reccuranceView.setText(reccuranceText);
                reccuranceView.setAlpha(1f);
            } else {
                reccuranceView.setText(this.getString(R.string.none));
                reccuranceView.setAlpha(.5f);
            }
        } else {
            reccuranceView.setText("");
        }
        if (conf.getOrganizer() != null) {
            organizerView.setText(conf.getOrganizer().getDisplayName());
        } else {
            organizerView.setText("");
        }
        String participantsText = "";
        i = 0;
        // Each engine participant is wrapped in the app's Participant type so its display name can
        // be resolved before listing; names go one per line, as with the dial-in numbers.
        for (Participant p : conf.getParticipants()) {
            com.evrizo.mobile.android.conference.Participant participant = new com.evrizo.mobile.android.conference.Participant(p);
            participant.setDisplayName(com.evrizo.mobile.android.conference.Participant.resolveDisplayName(participant));
            i++;
            participantsText += participant.getDisplayName();
            if (i < conf.getParticipants().size()) {
                participantsText += "\n";
            }
        }
        participantsView.setText(participantsText);

        // Join buttons become available ten minutes before the start time
        if (conf.getStartTime().getTime() - (10 * 60000) <= System.currentTimeMillis()) {
            if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false)) {
                v.findViewById(R.id.web_meet_button).setVisibility(View.VISIBLE);
                v.findViewById(R.id.join_button).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.join_button).setVisibility(View.VISIBLE);
                v.findViewById(R.id.web_meet_button).setVisibility(View.GONE);
            }
        } else {
            v.findViewById(R.id.join_button).setVisibility(View.GONE);
            v.findViewById(R.id.web_meet_button).setVisibility(View.GONE);
        }
        // Listeners are attached whether the buttons are hidden or not; the binder listener is
        // cleared here and set again below only when its chat is found.
        v.findViewById(R.id.join_button).setOnClickListener(this);
        v.findViewById(R.id.web_meet_button).setOnClickListener(this);
        v.findViewById(R.id.binder_button).setOnClickListener(null);

        // With collaboration on, an empty binder id hides the button but keeps its space, and a
        // binder id whose chat is not found leaves visibility unchanged. With collaboration off
        // the button's visibility is not touched.
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false)) {
            if (!TextUtils.isEmpty(conf.getBinderId())) {
                if (BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).findChatById(conf.getBinderId()) != null) {
                    v.findViewById(R.id.binder_button).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.binder_button).setOnClickListener(this);
                }
            } else {
                v.findViewById(R.id.binder_button).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void registerDeleteListener(FragmentManager fragmentManager) {
        // Listens on the activity's fragment manager with the view lifecycle as owner, so the
        // listener stops when the view is destroyed and is registered again on the next
        // onViewCreated.
        fragmentManager.setFragmentResultListener("delete_conference_request", getViewLifecycleOwner(), (requestKey, result) -> {
            this.handleDeleteConferenceRequest(requestKey, result);
        });
    }

    private void registerUpdateListener(FragmentManager fragmentManager) {
        fragmentManager.setFragmentResultListener("update_conference_request", getViewLifecycleOwner(), (requestKey, result) -> {
            this.handleUpdateConferenceRequest(requestKey, result);
        });
    }

    /**
     * Joins the web meeting through the chat helper; a failure shows the meeting-failed dialog,
     * and success needs no further step here.
     */
    private void joinMeet(String meetId) {
        BelrazoHelper.getInstance(getActivity().getApplication()).joinMeetById(meetId, conference, (MainFragmentActivity) getActivity(), new BelrazoHelper.MeetResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {
                ConferenceDialogs.getInstance().showMeetFailedDialog(getActivity(), conference);
            }
        });
    }

    /**
     * Requests a meet id for the conference and does nothing when detached. A "RESPONSE_ACCEPTED"
     * code opens a dialog whose retry button calls this method again. Any other code expects
     * data.meet_id and joins with it. Missing JSON fields are caught and printed, and network
     * errors are logged; both tell the user that joining failed.
     */
    public void fetchMeetId() {

        if (getActivity() != null) {
            ConferenceLookup.getInstance(EvrizoApplication.requireInstance()).requestMeetId(conference.getId(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if ("RESPONSE_ACCEPTED".equals(response.optString("code"))) {
                                    // Checked again because the response arrives asynchronously
                                    // and the fragment may have been detached in the meantime.
                                    if (getActivity() != null) {
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                                        dialog.setMessage("fail").setCancelable(false)
                                                .setPositiveButton(getString(R.string.button_retry), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        fetchMeetId();
                                                    }
                                                }).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.create().show();
                                    }
                                } else if (getActivity() != null) {
                                    // Like the branch above, a late answer on a detached fragment
                                    // is dropped.
                                    JSONObject data = response.getJSONObject("data");
                                    joinMeet(data.getString("meet_id"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                EvrizoAlertsManager.getInstance().showMessage(R.string.failed_to_join_conference, 0);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.logError("error", error.toString());
                            EvrizoAlertsManager.getInstance().showMessage(R.string.failed_to_join_conference, 0);
                        }
                    });
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.join_button) {
            this.joinConference();
        } else if (v.getId() == R.id.web_meet_button) {

            // With no meet id and web meetings not allowed, this falls back to a phone join, and
            // an existing meet id is joined directly. Otherwise only the organizer fetches a new
            // meet id; for anyone else the click does nothing.
            if (TextUtils.isEmpty(conference.getMeetId()) && !conference.getWebMeetAllowed()) {
                this.joinConference();
            } else if (!TextUtils.isEmpty(conference.getMeetId())) {
                this.joinMeet(conference.getMeetId());
            } else if (conference.getOrganizer() != null && conference.getOrganizer().getId().equals(MobileConfig.getInstance().getUserId())) {
                fetchMeetId();
            }

        } else if (v.getId() == R.id.binder_button) {

            // Opens the conference's binder chat. This listener is set only when binding found
            // that chat.
            BelrazoHelper.getInstance(getActivity().getApplication()).openChatById(conference.getBinderId(), (MainFragmentActivity) getActivity(), null);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called.
        this.setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.conference_details_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.conference_details_fragment2, container, false);
        ConferenceDetailsFragment.contentView = v.findViewById(R.id.content);
        // Without a "Conference" argument nothing is bound and the conference field stays null, so
        // the click and edit paths rely on this argument being present.
        if (this.getArguments().containsKey("Conference")) {
            this.conference = (Conference) this.getArguments().getParcelable("Conference");
            Logger.log("Name : ", conference.getName());
            this.bindConferenceDetails(ConferenceDetailsFragment.contentView, this.conference);
        }
        return v;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            // Opens the edit dialog with the current conference under the tag "add"; any result
            // posted as update_conference_request on the activity's manager reaches
            // handleUpdateConferenceRequest.
            this.editFragment = new CreateConferenceDialogFragment();
            Bundle bundle = new Bundle();
            this.editFragment.setArguments(bundle);
            Conference c = this.conference;
            if (c instanceof Parcelable) {
                bundle.putParcelable("Conference", (Parcelable) c);
            }
            this.editFragment.setArguments(bundle);
            this.editFragment.show(this.requireActivity().getSupportFragmentManager().beginTransaction(), "add");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        // Reads the conference from the arguments rather than from the field, and shows the first
        // menu item only when the current user is the organizer; a conference with no organizer
        // hides it.
        Conference con = (Conference) this.getArguments().getParcelable("Conference");
        if (con.getOrganizer() != null && MobileConfig.getInstance().getUserId().equals(con.getOrganizer().getId())) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here rather than in onCreate because getViewLifecycleOwner can only be used
        // once the view exists.
        FragmentManager fm = this.requireActivity().getSupportFragmentManager();
        this.registerUpdateListener(fm);
        this.registerDeleteListener(fm);
    }
}
