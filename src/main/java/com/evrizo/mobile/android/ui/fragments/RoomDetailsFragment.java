/*
 * Shows the conferences tied to one binder id as a list grouped under day headers, and offers menu
 * actions to create a conference, open the room invite dialog, or delete this binder's upcoming
 * conferences. The inner adapter asks the conference service for all conferences, keeps those
 * whose binder id matches, and puts a synthetic header entry before each new calendar day. Each
 * row's holder binds one conference and starts either a dial-in join or a meeting join when
 * tapped. Conference creation comes back through a fragment result listener, and
 * RoomConferenceCallback then reloads the adapter so the new entry appears.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.async.AuthorizationException;
import com.evrizo.engine.sdk.conference.AnswerPlace;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.engine.sdk.conference.Frequency;
import com.evrizo.engine.sdk.conference.impl.ConferenceImpl;
import com.evrizo.mobile.android.BooleanCallback;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ui.ConferenceDialogs;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.EventDateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

import app.chat.settings.ConferenceLookup;
import app.chat.settings.BelrazoHelper;

/**
 * Fragment that expects a "binderId" string argument and a host activity of type
 * MainFragmentActivity, since both are read or cast without further checks in several places.
 */
public class RoomDetailsFragment extends BaseFragment {

    private RecyclerView.LayoutManager layoutManager;
    private ConferenceListAdapter adapter;
    private RecyclerView conferenceRecyclerView;
    /**
     * Hidden only once a load yields at least one entry.
     */
    private View emptyView;
    /**
     * Read from the arguments in onCreateView; it filters the listed conferences, picks which ones
     * the delete action removes, and is passed on to the create dialog.
     */
    private String binderId;

    public RoomDetailsFragment() {
    }

    /**
     * Package-private so RoomConferenceCallback can reload the list after a conference is
     * created.
     */
    ConferenceListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.rooms_details_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // called.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.rooms_details, container, false);
        conferenceRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_chat_list);
        // Tells the RecyclerView that adapter content changes do not change its own size, so it
        // can skip full relayouts.
        conferenceRecyclerView.setHasFixedSize(true);
        emptyView = rootView.findViewById(R.id.empty);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        conferenceRecyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        adapter = new ConferenceListAdapter();
        conferenceRecyclerView.setAdapter(adapter);
        // Must be assigned before loadConferences so the filter in its success callback compares
        // against the right id; getArguments() is not null-checked, so the fragment must be
        // created with arguments.
        binderId = getArguments().getString("binderId");
        // onResume loads again, so the first display triggers two fetches; each success replaces
        // the whole list.
        adapter.loadConferences();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The binder id goes to the dialog in its arguments, so the conference it builds can carry
        // the same binder id and show up in this list.
        if (item.getItemId() == R.id.menu_create_conference) {
            CreateConferenceDialogFragment dialog = new CreateConferenceDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("binderId", binderId);
            dialog.setArguments(bundle);

            dialog.show(requireActivity().getSupportFragmentManager().beginTransaction(), "add_conf");
            return true;
        } else if (item.getItemId() == R.id.menu_create_room) {
            // Unlike the conference dialog, this one gets an empty bundle with no binder id.
            InviteToCollaborationDialog dialog = new InviteToCollaborationDialog();
            Bundle bundle = new Bundle();
            dialog.setArguments(bundle);

            dialog.show(requireActivity().getSupportFragmentManager().beginTransaction(), "add_room");
            return true;
        } else if (item.getItemId() == R.id.menu_delete_stream) {

            // The confirmation string is filled with a second string resource and the binder id as
            // format arguments.
            String deleteMessage = getString(R.string.collaboration_delete_steam, getString(R.string.collaboration_delete_confirmation), binderId);
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(deleteMessage)
                    .setPositiveButton(R.string.delete_ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Fetches every conference and filters client-side, because deletion
                            // needs conference ids and only the binder id is known here.
                            EvrizoApplication.getInstance().getEngine().getServices().getConferenceService().getConferences(new AsyncCompletion<List<Conference>>() {
                                @Override
                                public void onSuccess(AsyncResult<List<Conference>> asyncResult) {

                                    for (final Conference conference : asyncResult.getResult()) {
                                        // A conference is deleted only when it belongs to this
                                        // binder, the current user is its organizer, and it starts
                                        // after now; past and running conferences, and ones
                                        // organized by others, are kept.
                                        if (!TextUtils.isEmpty(conference.getBinderId()) && conference.getBinderId().equals(binderId) &&
                                                conference.getOrganizer() != null && conference.getOrganizer().getId().equals(MobileConfig.getInstance().getUserId()) && conference.getStartTime().getTime() > System.currentTimeMillis()) {

                                            // Each matching conference gets its own delete
                                            // request; failures are only logged and do not stop
                                            // the others.
                                            EvrizoApplication.getInstance().getEngine().getServices().getConferenceService().deleteConference(conference.getId(), new AsyncCompletion<Void>() {
                                                @Override
                                                public void onSuccess(AsyncResult<Void> asyncResult) {
                                                    Logger.log("CONF", "removed " + conference.getBinderId());
                                                }

                                                @Override
                                                public void onFailure(Throwable throwable) {
                                                    Logger.log("RoomsFragment", "Failed to delete " + conference.getId());
                                                }
                                            });
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                }
                            });
                            // Runs right after the fetch is started, without waiting for the fetch
                            // or any delete to finish.
                            RoomDetailsFragment.super.getFragmentManager().popBackStack();

                        }
                    })
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create();

            alertDialog.show();
        }
        // Only the two create actions return true directly; the delete action and unknown items
        // fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The create-conference item stays visible only when the rooms feature flag is set; it
        // defaults to off.
        boolean isRoomsFeatureEnabled = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false);
        if (!isRoomsFeatureEnabled) {
            menu.findItem(R.id.menu_create_conference).setVisible(false);
        }
        // The delete item is hidden every time the menu is prepared, whatever the feature flags
        // say.
        menu.findItem(R.id.menu_delete_stream).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment comes back to the foreground, so changes made elsewhere
        // show up.
        adapter.loadConferences();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here rather than in onCreate because the listener is tied to the view
        // lifecycle owner, which exists only once the view is created.
        registerCreateConferenceListener(requireActivity().getSupportFragmentManager());
    }

    /**
     * Called after an AuthorizationException from loading; when the callback reports enhanced
     * conferences, the host's fragment stack is reset.
     */
    private void listenForSessionChange() {
        EventDateUtils.checkIfEnhancedConferences(new BooleanCallback() {
            @Override
            public void onResult(boolean isEnhancedConference) {
                if (isEnhancedConference) {
                    EvrizoApplication.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshHostActivity();
                        }
                    });
                }
            }
        });
    }

    /**
     * The request key is checked again even though only this key is registered; the "Conference"
     * parcelable key must match what the sender put in the result bundle.
     */
    private void handleCreateConferenceRequest(@NonNull String requestKey, @NonNull Bundle bundle) {
        if (requestKey.equals("create_conference_request")) {
            Conference conference = bundle.getParcelable("Conference");
            // The callback reloads the list on success and shows a toast on failure.
            EvrizoApplication.getInstance().getEngine().getServices().getConferenceService().createConference(conference, new RoomConferenceCallback(this));
        }

    }

    /**
     * Posts to the main thread because callers may be running on a callback thread.
     */
    private void refreshHostActivity() {
        EvrizoApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Skipped when the fragment is detached or hosted by another activity type, so a
                // late callback does nothing.
                if (RoomDetailsFragment.this.getActivity() != null && RoomDetailsFragment.this.getActivity() instanceof MainFragmentActivity) {
                    ((MainFragmentActivity) RoomDetailsFragment.this.getActivity()).resetFragmentStack();
                }
            }
        });
    }

    private void registerCreateConferenceListener(FragmentManager fragmentManager) {
        // Bound to the view lifecycle owner, so the listener is removed when the view is destroyed
        // and re-registered with the next onViewCreated.
        fragmentManager.setFragmentResultListener("create_conference_request",
                getViewLifecycleOwner(), ((requestKey, result) -> handleCreateConferenceRequest(requestKey, result)));
    }

    /**
     * Holder for the synthetic day-header entries; it only sets the text stored as the entry's
     * name.
     */
    private class DateHeaderViewHolder extends RecyclerView.ViewHolder {
        public DateHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindHeaderText(String dateText) {

            TextView headerTextView = (TextView) itemView.findViewById(R.id.month_name_textview);
            headerTextView.setText(dateText);
        }
    }

    /**
     * Holder for one conference row; it keeps the bound conference so its click handlers know
     * which one to join.
     */
    private class ConferenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Replaced on every bind, since RecyclerView reuses holders for different positions.
         */
        Conference conference;
        private LinearLayout contextMenuLayout;
        private TextView titleView;
        private TextView organizerView;
        private TextView startTimeView;
        private TextView endTimeView;
        private TextView pincodeView;
        private ImageView iconView;
        private ImageButton joinButton;
        private ImageButton meetingButton;

        /**
         * The row itself and both buttons share this holder as click listener, and onClick tells
         * them apart by view id.
         */
        public ConferenceViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            joinButton = (ImageButton) itemView.findViewById(R.id.button1);
            meetingButton = (ImageButton) itemView.findViewById(R.id.button2);

            titleView = (TextView) itemView.findViewById(R.id.conference_title_textview);
            organizerView = (TextView) itemView.findViewById(R.id.conference_textview1);
            pincodeView = (TextView) itemView.findViewById(R.id.conference_textview2);
            startTimeView = (TextView) itemView.findViewById(R.id.start_time_textview);
            endTimeView = (TextView) itemView.findViewById(R.id.end_time_textview);
            contextMenuLayout = (LinearLayout) itemView.findViewById(R.id.schedule_context_menu_layout);

            meetingButton.setOnClickListener(this);
            joinButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bindConference(Conference conference) {
            this.conference = conference;

            titleView.setText(conference.getName());
            organizerView.setText(conference.getOrganizer() != null ? conference.getOrganizer().getDisplayName() : "");
            // The pincode is shown with a trailing "#".
            pincodeView.setText(conference.getPincode() + "#");
            startTimeView.setText(CursorUtils.formatTime(conference.getStartTime(), getActivity()));
            endTimeView.setText(CursorUtils.formatTime(conference.getEndTime(), getActivity()));
            // show join button for current conferences and for conferences up to 10 minutes from now
            if (conference.getStartTime().getTime() - 600000 <= System.currentTimeMillis()) {
                // For example, a conference starting in 9 minutes gives start minus 600000 ms
                // already in the past and passes; so does one that has already ended, since only
                // the start time is checked.
                contextMenuLayout.setVisibility(View.VISIBLE);

                // With the collaboration feature on, the meeting button is the entry point and
                // onClick decides between meeting and call; otherwise only the plain join button
                // shows.
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false)) {
                    meetingButton.setVisibility(View.VISIBLE);
                } else {
                    joinButton.setVisibility(View.VISIBLE);
                    meetingButton.setVisibility(View.GONE);
                }

            } else
                // hide the join controls for conferences starting later
            {
                contextMenuLayout.setVisibility(View.GONE);
                meetingButton.setVisibility(View.GONE);
                joinButton.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // the user organizes the conference.
            if (conference.getOrganizer() != null && MobileConfig.getInstance().getUserId().equals(conference.getOrganizer().getId())) {
                itemView.findViewById(R.id.organizer_imageview).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.organizer_imageview).setVisibility(View.INVISIBLE);
            }

            // Any frequency other than Never marks the conference as recurring.
            if (conference.getFrequency() != Frequency.Never) {
                itemView.findViewById(R.id.recurrence_imageview).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.recurrence_imageview).setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Clicks on the row itself, and any view id not matched below, hand the conference to the
         * host, which must implement RoomsFragment.ConferenceListener or the cast throws.
         */
        @Override
        public void onClick(View view) {
            Logger.log("CLICK", "click");
            switch (view.getId()) {
                case R.id.button:
                    ((RoomsFragment.ConferenceListener) getActivity()).onConferenceCreated(conference);
                    break;
                case R.id.button1:
                    // join call to conference
                    joinConferenceCall(conference);
                    break;
                case R.id.button2:
                    // Falls back to a phone join when the conference neither allows web meetings
                    // nor already has a meet id; if either holds, a meeting join is tried.
                    if (!conference.getWebMeetAllowed() && TextUtils.isEmpty(conference.getMeetId())) {
                        joinConferenceCall(conference);
                    } else {
                        joinMeeting(conference);
                    }

                    break;
                default:
                    ((RoomsFragment.ConferenceListener) getActivity()).onConferenceCreated(conference);
                    break;
            }
        }

        /**
         * Asks the service to join with AnswerPlaceAll; the result only drives a toast.
         */
        private void joinConferenceCall(Conference conference) {
            EvrizoApplication.getInstance().getEngine().getServices().getConferenceService().joinConference(conference.getId(), AnswerPlace.AnswerPlaceAll, new AsyncCompletion<Void>() {
                @Override
                public void onSuccess(AsyncResult<Void> asyncResult) {
                    // The duration arguments 1 and 0 match the Toast.LENGTH_LONG and LENGTH_SHORT
                    // values.
                    EvrizoAlertsManager.getInstance().showToast(R.string.callback_in_progress, 1);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_join_conference, 0);
                }
            });
        }

        /**
         * Uses the stored meet id when present, otherwise fetches one first; a fetched id is
         * passed straight to launchMeeting and not stored on the conference, so the next tap
         * fetches again.
         */
        private void joinMeeting(final Conference conference) {
            if (!TextUtils.isEmpty(conference.getMeetId())) {
                launchMeeting(conference.getMeetId(), conference);
            } else {
                // Network lookup through Volley listeners; the response arrives later, possibly
                // after the holder has been rebound.
                ConferenceLookup.getInstance(EvrizoApplication.getInstance()).fetchMeetId(conference.getId(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    // toString(2) pretty-prints with two-space indentation and can
                                    // throw JSONException, which the catch below handles.
                                    Logger.log("Response", jsonObject.toString(2));
                                    // An accepted code means no meet id is available yet, so the
                                    // user is offered a retry instead of a launch.
                                    if ("RESPONSE_ACCEPTED".equals(jsonObject.optString("code"))) {

                                        //alert user to retry joining call
                                        if (getActivity() != null) {
                                            // Skipped when the fragment is no longer attached, so
                                            // a late response opens no dialog.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setMessage("retry?")
                                                    .setCancelable(false)
                                                    .setPositiveButton("retry", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            // Retries with the holder's current conference
                                                            // field, not the conference this lookup started
                                                            // with.
                                                            joinMeeting(ConferenceViewHolder.this.conference);
                                                        }
                                                    })
                                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            builder.create().show();
                                        }
                                    } else if (getActivity() != null) {
                                        // Any other code must carry data.meet_id; if either key is
                                        // missing, getJSONObject or getString throws and nothing
                                        // launches. A late answer, once the fragment is detached,
                                        // launches nothing either.
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String meetId = data.getString("meet_id");
                                        launchMeeting(meetId, ConferenceViewHolder.this.conference);
                                    }
                                } catch (JSONException e) {
                                    // Parse failures are printed, and the user is told.
                                    e.printStackTrace();
                                    EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_join_conference, 0);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Network errors are logged, and the user is told.
                                Logger.log("error", volleyError.toString());
                                EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_join_conference, 0);
                            }
                        });

            }
        }

        /**
         * Needs an attached activity of type MainFragmentActivity, since getActivity() is
         * dereferenced and cast without a check.
         */
        private void launchMeeting(String meetId, final Conference conference) {
            BelrazoHelper.getInstance(getActivity().getApplication())
                    .joinMeetById(meetId, conference, (MainFragmentActivity) getActivity(),
                            new BelrazoHelper.MeetResultCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailure() {
                                    // On failure the conference dialogs are shown for the same
                                    // conference, offering the user other ways to proceed.
                                    ConferenceDialogs.getInstance().show(getActivity(), conference);
                                }
                            });
        }
    }

    /**
     * Adapter over one flat list that mixes real conferences with header entries whose id is
     * "label"; view type 1 is a header and 2 a conference row.
     */
    class ConferenceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Null until the first successful load; getItemCount covers that case.
         */
        List<Conference> conferences;

        private ConferenceListAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            // Any conference whose real id were "label" would also be drawn as a header.
            if (conferences.get(position).getId().equals("label")) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Shows the host's progress indicator, fetches all conferences, and swaps in a rebuilt
         * list on success; the indicator is hidden again on both success and failure.
         */
        public void loadConferences() {
            if (getActivity() != null) {
                ((MainFragmentActivity) getActivity()).setProgressVisible(true);
            }
            EvrizoApplication.getInstance().getEngine().getServices().getConferenceService().getConferences(new AsyncCompletion<List<Conference>>() {
                @Override
                public void onSuccess(AsyncResult<List<Conference>> conferenceResult) {
                    // A late answer, once the fragment is detached (left or turned), is dropped:
                    // the headers' getString and getResources would throw.
                    if (getActivity() == null) {
                        return;
                    }
                    // A fresh list is built and assigned here, so an empty result leaves an empty
                    // list rather than the old entries.
                    conferences = new ArrayList<>();
                    Date previousDate = null;
                    for (final Conference conference : conferenceResult.getResult()) {
                        // Conferences with no binder id or a different one are dropped before
                        // grouping.
                        if (!TextUtils.isEmpty(conference.getBinderId()) && conference.getBinderId().equals(binderId)) {

                            // The first kept conference always gets a header, because there is no
                            // earlier day to compare with.
                            if (previousDate == null) {
                                ConferenceImpl labelConference = new ConferenceImpl();
                                labelConference.setId("label");
                                // A header for the current day reads as the upper-cased today
                                // string, " - ", then the formatted day header.
                                labelConference.setName(DateUtils.isToday(conference.getStartTime().getTime()) ? getString(R.string.today).toUpperCase(Locale.getDefault()) + " - " + formatDateHeader(conference.getStartTime())
                                        : formatDateHeader(conference.getStartTime()));
                                conferences.add(labelConference);
                            } else {
                                // Comparing yyyyMMdd strings compares calendar days only; for
                                // example 09:00 and 17:30 on the same day give equal strings, so
                                // no new header is added.
                                SimpleDateFormat compareDateFormat = new SimpleDateFormat("yyyyMMdd");
                                String previousDateString = compareDateFormat.format(previousDate);
                                String currentEDatesString = compareDateFormat.format(conference.getStartTime());

                                // Headers appear whenever the day differs from the previous kept
                                // conference, so one day gets a single header only when the
                                // service returns conferences in start-time order.
                                if (!previousDateString.equals(currentEDatesString)) {
                                    ConferenceImpl labelConference = new ConferenceImpl();
                                    labelConference.setId("label");
                                    labelConference.setName(DateUtils.isToday(conference.getStartTime().getTime()) ? getString(R.string.today).toUpperCase(Locale.getDefault()) + " - " + formatDateHeader(conference.getStartTime())
                                            : formatDateHeader(conference.getStartTime()));
                                    conferences.add(labelConference);

                                }
                            }

                            // Updated only for kept conferences, so skipped ones never split a
                            // day's group.
                            previousDate = conference.getStartTime();
                            conferences.add(conference);
                        }
                    }
                    // When nothing matches, the empty view keeps whatever visibility it had.
                    if (conferences.size() > 0) {
                        emptyView.setVisibility(View.INVISIBLE);
                    }

                    if (getActivity() != null) {
                        ((MainFragmentActivity) getActivity()).setProgressVisible(false);
                    }
                    // Full refresh, since the whole list has been replaced.
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    if (getActivity() != null) {
                        ((MainFragmentActivity) getActivity()).setProgressVisible(false);
                    }
                    // Only authorization failures trigger the session check; other errors just
                    // hide the progress indicator.
                    if (throwable instanceof AuthorizationException) {
                        listenForSessionChange();
                    }
                }
            });
        }


        private String formatDateHeader(Date date) {
            return buildDateHeaderText(date);
        }

        /**
         * Builds "WEEKDAY DD MONTH" from the default locale's symbols, upper-cased with the
         * resources' configured locale; day 5 becomes "05", day 12 stays "12".
         */
        private String buildDateHeaderText(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH runs from 0 for January, matching the index of getMonths().
            String month = DateFormatSymbols.getInstance().getMonths()[(calendar.get(Calendar.MONTH))];
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, and getWeekdays() leaves index 0 empty, so
            // the value indexes the array directly.
            String weekDayName = DateFormatSymbols.getInstance().getWeekdays()[weekDay];

            String headerText = (weekDayName + " " + (day < 10 ? "0" + day : day) + " " + month);
            // Needs the fragment to be attached, since getResources() throws otherwise.
            return headerText.toUpperCase(getResources().getConfiguration().locale);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The holder type chosen in onCreateViewHolder decides the binding, so header entries
            // never reach bindConference.
            if (viewHolder instanceof ConferenceViewHolder) {
                Conference conference = conferences.get(position);
                ConferenceViewHolder cvh = (ConferenceViewHolder) viewHolder;
                cvh.bindConference(conference);
            } else {
                ((DateHeaderViewHolder) viewHolder).bindHeaderText(conferences.get(position).getName());
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            // Must use the same numbers as getItemViewType: 1 inflates a header, anything else a
            // conference row.
            if (viewType == 1) {
                View dateHeaderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.schedule_presence_item_header, viewGroup, false);
                // The sticky tag marks header views so code that looks for it, such as a
                // sticky-header decoration, can find them.
                dateHeaderView.setTag(R.id.TAG_STICKY, "sticky");
                RecyclerView.ViewHolder dateHeaderViewHolder = new DateHeaderViewHolder(dateHeaderView);

                return dateHeaderViewHolder;
            } else {
                View conferenceItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.conference_row, viewGroup, false);
                ConferenceViewHolder conferenceViewHolder = new ConferenceViewHolder(conferenceItemView);

                return conferenceViewHolder;
            }

        }

        @Override
        public int getItemCount() {
            // Before the first successful load the list is null, and returning 0 keeps
            // RecyclerView from reading it.
            if (conferences == null) {
                return 0;
            }
            return conferences.size();
        }
    }

}
