/*
 * Shows the user's conferences as a vertical list grouped under day headers, and reloads it from
 * the conference service on resume, on swipe-to-refresh and after a create, update or delete.
 * loadConferences replaces the conferences field. renderConferences then clears the shared
 * LinearLayout and rebuilds it with header views and row views. Each row is tagged with its
 * conference id and its Conference object, so the lookup helpers, click handlers and context menu
 * can recover the conference. Rows whose start is at most ten minutes away show join buttons,
 * which either open a web meeting or ask the service to join. Create and edit dialogs report back
 * through fragment result listeners. An authorization failure while loading can reset the host
 * activity's fragment stack.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.async.AsyncTransaction;
import com.evrizo.engine.sdk.async.AuthorizationException;
import com.evrizo.engine.sdk.conference.AnswerPlace;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.engine.sdk.conference.Frequency;
import com.evrizo.mobile.android.BooleanCallback;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ui.ConferenceNavigator;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import app.chat.settings.ConferenceLookup;
import app.chat.settings.BelrazoHelper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.EventDateUtils;

import logging.Logger;

/**
 * Conferences Fragment
 */
public class ConferenceListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Holds the most recently shown create or edit dialog; a new instance is made each time one is
     * opened.
     */
    private CreateConferenceDialogFragment addConferenceDialog;
    /**
     * Assigned in onCreateView; load callbacks stop its spinner whether the load came from a swipe
     * or from onResume.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by the service's result list on each successful load; renderConferences walks it in
     * that order.
     */
    private List<Conference> conferences = new ArrayList<>();
    /**
     * The host activity cast in attachListener; it stays null until the fragment is attached to an
     * AppCompatActivity.
     */
    private ConferenceSelectionListener listener;
    /**
     * Each onCreateView reassigns it, and all lookup helpers scan its children.
     */
    private LinearLayout conferenceListLayout;
    /**
     * onPause cancels every entry; the load callbacks remove themselves when they finish.
     */
    private List<AsyncTransaction<?>> pendingTransactions = new ArrayList<>();


    /**
     * Called when retrieving conferences fails with an AuthorizationException;
     * resets the main activity if the check reports true
     */
    private void checkSessionThenRefresh() {
        // notifyActivityRefresh posts to the main thread before touching the activity, so this
        // callback need not run there.
        EventDateUtils.checkIfEnhancedConferences(new BooleanCallback() {
            @Override
            public void onResult(boolean isEnabled) {
                if (isEnabled)
                    notifyActivityRefresh();
            }
        });
    }

    /**
     * Asks the service to join with AnswerPlaceAll and reports the outcome only as a message:
     * callback_in_progress on success, failed_to_join_conference on failure. Both row buttons use
     * it when no web meeting applies.
     */
    private void joinConference(Conference conference) {
        EvrizoApplication.requireInstance().
                getEngineManager().getEngine().getConferenceService().joinConference(conference.getId(), AnswerPlace.AnswerPlaceAll, new AsyncCompletion<Void>() {
                    @Override
                    public void onSuccess(AsyncResult<Void> result) {
                        EvrizoAlertsManager.getInstance().showMessage(R.string.callback_in_progress, 1);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        EvrizoAlertsManager.getInstance().showMessage(R.string.failed_to_join_conference, 0);
                    }
                });
    }

    /**
     * Loads all conferences, also calls {@linkplain #renderConferences()}
     */
    void loadConferences() {
        // The cast assumes the host is a MainFragmentActivity; the null check covers a detached
        // fragment.
        if (getActivity() != null)
            ((MainFragmentActivity) getActivity()).setProgressVisible(true);
        EvrizoApplication.requireInstance().
                getEngineManager().getEngine().getConferenceService()
                .getConferences(new AsyncCompletion<List<Conference>>() {
                    @Override
                    public void onSuccess(AsyncResult<List<Conference>> result) {
                        // The previous list is emptied before the field is pointed at the result
                        // list, so the old list object is left empty.
                        pendingTransactions.remove(this);
                        ConferenceListFragment.this.conferences.clear();
                        ConferenceListFragment.this.conferences = result.getResult();
                        ConferenceListFragment.this.swipeRefreshLayout.setRefreshing(false);
                        if (getActivity() != null)
                            ((MainFragmentActivity) getActivity()).setProgressVisible(false);
                        if (getView() == null)
                            return;
                        // The whole list is rebuilt from scratch rather than patched.
                        renderConferences();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        pendingTransactions.remove(this);
                        // On failure the existing rows stay on screen; only the spinners are
                        // stopped.
                        swipeRefreshLayout.setRefreshing(false);
                        if (getActivity() != null)
                            ((MainFragmentActivity) getActivity()).setProgressVisible(false);
                        // Only authorization errors lead to further action; any other failure
                        // shows no message.
                        if (error instanceof AuthorizationException) {
                            checkSessionThenRefresh();
                        }
                    }
                });
    }

    /**
     * Finds a conference view to update
     *
     * @param conference the conference to update the view for
     * @return the conference view that needs updating (the one which corresponds to the supplied conference)
     */
    private View findConferenceView(Conference conference) {
        // Scans children linearly and returns the first whose TAG_VIEW_HOLDER equals the
        // conference id, or null. Header views carry no such tag, so the null check skips them.
        for (int i = 0; i < conferenceListLayout.getChildCount(); i++) {
            if (!(conferenceListLayout.getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER) == null) && conferenceListLayout.getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER).equals(conference.getId())) {
                return conferenceListLayout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Builds "weekday day month" from default-locale symbols, then uppercases it with the
     * resources locale. Calendar.MONTH is zero-based, matching the getMonths array. DAY_OF_WEEK
     * starts at 1, matching getWeekdays, whose slot 0 is empty. Day 5 becomes "05" and day 12
     * stays "12".
     */
    private String formatDayHeader(Date date) {
        String number;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String month = DateFormatSymbols.getInstance().getMonths()[cal.get(Calendar.MONTH)];
        String dayOfTheWeek = DateFormatSymbols.getInstance().getWeekdays()[cal.get(Calendar.DAY_OF_WEEK)];
        if (day < 10)
            number = dayOfTheWeek + " " + "0" + day + " " + month;
        else
            number = dayOfTheWeek + " " + day + " " + month;
        return number.toUpperCase(getResources().getConfiguration().locale);
    }

    /**
     * Same scan as findConferenceView, but it only reports whether a match exists.
     */
    private boolean hasConferenceView(Conference conference) {
        for (int i = 0; i < conferenceListLayout.getChildCount(); i++) {
            if (!(conferenceListLayout.getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER) == null) && conferenceListLayout.getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER).equals(conference.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Computes the header key for the conference's day and compares it with each child's TAG_INFO.
     * Only header views set TAG_INFO, so rows never match. The key is the uppercased today string
     * for today, otherwise formatDayHeader's text.
     */
    private boolean hasDayHeader(Conference conference) {
        for (int i = 0; i < conferenceListLayout.getChildCount(); i++) {
            String value;
            // This key must match what renderConferences stores in TAG_INFO; if one changes and
            // the other does not, a day gets duplicate headers.
            if (DateUtils.isToday(conference.getStartTime().getTime()))
                value = getString(R.string.today).toUpperCase(Locale.getDefault());
            else
                value = formatDayHeader(conference.getStartTime());
            if (!(conferenceListLayout.getChildAt(i).getTag(R.id.TAG_INFO) == null) && conferenceListLayout.getChildAt(i).getTag(R.id.TAG_INFO).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the meeting of the conference tagged on the view, looking up its meet id first if it has none
     */
    void joinMeeting(View v) {
        // The conference comes from the clicked button's TAG_VIEW_HOLDER_2, which
        // renderConferences sets. Without a meet id, a lookup starts, and MeetingResponseListener
        // either opens the meeting or offers to retry through this method.
        final Conference conference = (Conference) v.getTag(R.id.TAG_VIEW_HOLDER_2);
        if (!TextUtils.isEmpty(conference.getMeetId())) {
            openMeeting(conference.getMeetId(), conference);
        } else {
            ConferenceLookup conferenceLookup = ConferenceLookup.getInstance(EvrizoApplication.requireInstance());
            conferenceLookup.requestMeetId(conference.getId(), new MeetingResponseListener(this, v, conference), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed lookup is logged and reported to the user.
                    Logger.debug("error", error.toString());
                    EvrizoAlertsManager.getInstance().showMessage(R.string.failed_to_join_conference, 0);
                }
            });
        }
    }

    /**
     * Needs an attached activity, since getActivity() is dereferenced directly. Success does
     * nothing further. On failure the conference screen is opened through ConferenceNavigator
     * instead.
     */
    void openMeeting(String meetId, final Conference conference) {
        BelrazoHelper belrazoHelper = BelrazoHelper.getInstance(getActivity().getApplication());
        belrazoHelper.joinMeetById(meetId, conference, ((MainFragmentActivity) getActivity()), new BelrazoHelper.MeetResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                ConferenceNavigator.getInstance().openConference(getActivity(), conference);
            }
        });
    }

    private void onCreateConferenceResult(String requestKey, Bundle bundle) {
        // Reads the conference under "Conference" and sends it to createConference;
        // CreateConferenceCallback reloads the list on success.
        if (requestKey.equals("create_conference_request")) {
            Conference newConference = bundle.getParcelable("Conference");
            EvrizoApplication.requireInstance().getEngineManager().getEngine().getConferenceService().createConference(newConference, new CreateConferenceCallback(this));
        }

    }

    private void onUpdateConferenceResult(String requestKey, Bundle bundle) {
        // Mirrors onCreateConferenceResult, but calls updateConference with
        // UpdateConferenceCallback.
        if (requestKey.equals("update_conference_request")) {
            Conference newConference = bundle.getParcelable("Conference");
            EvrizoApplication.requireInstance().getEngineManager().getEngine().getConferenceService().updateConference(newConference, new UpdateConferenceCallback(this));
        }
    }


    /**
     * All children are removed first, so a row is reused only when the same id appears twice in
     * conferences. Otherwise every row is freshly inflated, and the updating path below applies
     * only to that duplicate case.
     */
    private void renderConferences() {
        /*
         * Adds or updates the conference views.  It will be added if no existing (pre-inflated) conference view
         * exists
         */
        conferenceListLayout.removeAllViews();

        for (final Conference conference : conferences) {
            Logger.debug("Calendar UI", formatDayHeader(conference.getStartTime()));
            if (!hasDayHeader(conference)) {
                // The parent is passed only so layout params resolve; attachToRoot is false
                // because the view is added explicitly below.
                View day_header = LayoutInflater.from(getActivity()).inflate(R.layout.schedule_presence_item_header, ((ViewGroup) conferenceListLayout.getParent()), false);
                TextView month_header_tv = (TextView) day_header.findViewById(R.id.month_name_textview);
                String value;
                // The displayed text for today is "TODAY - <formatted day>", but the TAG_INFO key
                // stored below is just "TODAY", matching what hasDayHeader computes.
                if (DateUtils.isToday(conference.getStartTime().getTime()))
                    value = getString(R.string.today).toUpperCase(Locale.getDefault()) + " - " + formatDayHeader(conference.getStartTime());
                else {
                    value = formatDayHeader(conference.getStartTime());
                }
                day_header.setTag(R.id.TAG_STICKY, "sticky");
                String dayKey;
                if (DateUtils.isToday(conference.getStartTime().getTime()))
                    dayKey = getString(R.string.today).toUpperCase(Locale.getDefault());
                else {
                    dayKey = formatDayHeader(conference.getStartTime());
                }
                day_header.setTag(R.id.TAG_INFO, dayKey);
                month_header_tv.setText(value);
                conferenceListLayout.addView(day_header);
            }
            View v;
            if (!hasConferenceView(conference)) {
                // Rows get a click listener (this) and a context menu registration, so a tap
                // reaches onClick and a long press reaches onCreateContextMenu.
                v = LayoutInflater.from(getActivity()).inflate(R.layout.conference_row, ((ViewGroup) conferenceListLayout.getParent()), false);
                v.setOnClickListener(this);
                // The id tag serves the lookup helpers; the object tag serves the click and menu
                // handlers.
                v.setTag(R.id.TAG_VIEW_HOLDER, conference.getId());
                v.setTag(R.id.TAG_VIEW_HOLDER_2, conference);
                conferenceListLayout.addView(v);
                registerForContextMenu(v);
            } else {
                v = findConferenceView(conference);
            }
            // A conference with an empty name falls back to the unnamed-event string.
            if (TextUtils.isEmpty(conference.getName()))
                ((TextView) v.findViewById(R.id.conference_title_textview)).setText(getString(R.string.schedule_unnamed_event));
            else
                ((TextView) v.findViewById(R.id.conference_title_textview)).setText(conference.getName());

            ((TextView) v.findViewById(R.id.conference_textview1)).setText(conference.getOrganizer() != null ? conference.getOrganizer().getFirstName() + " " + conference.getOrganizer().getLastName() : "");
            ((TextView) v.findViewById(R.id.conference_textview2)).setText(conference.getPincode() + "#");
            ((TextView) v.findViewById(R.id.start_time_textview)).setText(CursorUtils.formatTime(conference.getStartTime(), getActivity()));
            ((TextView) v.findViewById(R.id.end_time_textview)).setText(CursorUtils.formatTime(conference.getEndTime(), getActivity()));
            // The join window opens 600000 ms (ten minutes) before start and has no end, because
            // the end time is not checked. For example, a 10:30 start shows the buttons from 10:20
            // onward.
            if (((conference.getStartTime().getTime() - 10 * 60 * 1000) <= System.currentTimeMillis())) {
                v.findViewById(R.id.schedule_context_menu_layout).setVisibility(View.VISIBLE);

                // With collaboration enabled, only button2 is made visible, and button1 keeps the
                // layout's own visibility. Otherwise button1 shows and button2 is hidden.
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false))
                    v.findViewById(R.id.button2).setVisibility(View.VISIBLE);
                else {
                    v.findViewById(R.id.button1).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.button2).setVisibility(View.GONE);
                }
            } else {
                v.findViewById(R.id.schedule_context_menu_layout).setVisibility(View.GONE);
                v.findViewById(R.id.button1).setVisibility(View.GONE);
                v.findViewById(R.id.button2).setVisibility(View.GONE);

            }
            // Button tags and listeners are set on every render, even for rows outside the join
            // window.
            v.findViewById(R.id.button2).setTag(R.id.TAG_VIEW_HOLDER_2, conference);
            v.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A web meeting is tried when the conference allows one or already has a meet
                    // id; otherwise the conference service is asked to join.
                    if (conference.getWebMeetAllowed() || !(TextUtils.isEmpty(conference.getMeetId()))) {
                        joinMeeting(v);
                    } else {
                        final Conference conferenceToJoin = (Conference) v.getTag(R.id.TAG_VIEW_HOLDER_2);
                        joinConference(conferenceToJoin);
                    }
                }
            });

            // button1 always joins through the conference service.
            v.findViewById(R.id.button1).setTag(R.id.TAG_VIEW_HOLDER_2, conference);
            v.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Conference conferenceToJoin = (Conference) v.getTag(R.id.TAG_VIEW_HOLDER_2);
                    joinConference(conferenceToJoin);
                }
            });
            // INVISIBLE rather than GONE keeps the icon's space, so row layouts stay aligned.
            if (conference.getOrganizer() != null && MobileConfig.getInstance().getUserId().equals(conference.getOrganizer().getId()))
                v.findViewById(R.id.organizer_imageview).setVisibility(View.VISIBLE);
            else
                v.findViewById(R.id.organizer_imageview).setVisibility(View.INVISIBLE);
            if (conference.getFrequency() != Frequency.Never)
                v.findViewById(R.id.recurrence_imageview).setVisibility(View.VISIBLE);
            else v.findViewById(R.id.recurrence_imageview).setVisibility(View.INVISIBLE);

        }
        // The child count includes headers, so the empty placeholder shows only when conferences
        // is empty. getView() must be non-null here.
        if (conferenceListLayout.getChildCount() == 0)
            getView().findViewById(R.id.empty).setVisibility(View.VISIBLE);
        else
            getView().findViewById(R.id.empty).setVisibility(View.INVISIBLE);
    }


    ////// Frag request API


    private void registerCreateListener(FragmentManager fm) {
        // Registered on the activity's fragment manager and tied to the view lifecycle, so the
        // listener is dropped when the view is destroyed.
        fm.setFragmentResultListener("create_conference_request", getViewLifecycleOwner(), (requestKey, bundle) -> onCreateConferenceResult(requestKey, bundle));
    }

    private void registerUpdateListener(FragmentManager fm) {
        fm.setFragmentResultListener("update_conference_request", getViewLifecycleOwner(), (requestKey, bundle) -> onUpdateConferenceResult(requestKey, bundle));
    }

    /**
     * Confirms the deletion of a conference
     *
     * @param conference the conference to be deleted
     */
    private void confirmDelete(final Conference conference) {
        // A conference named Weekly yields the confirmation text followed by "Weekly"?
        String message = getString(R.string.conference_delete_confirmation) + " " + "\"" + conference.getName() + "\"?";

        new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.delete_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A successful delete reloads the whole list; a failure shows an alert and leaves
                // the list unchanged.
                EvrizoApplication.requireInstance().getEngineManager().getEngine().getConferenceService().deleteConference(conference.getId(), new AsyncCompletion<Void>() {
                    @Override
                    public void onSuccess(AsyncResult<Void> result) {
                        loadConferences();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        EvrizoAlertsManager.getInstance().showAlert("conf", ConferenceListFragment.this.getString(R.string.could_not_delete), true);
                    }
                });
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    ////// Listener API

    public static interface ConferenceSelectionListener {
        public void onConferenceSelected(Conference conference);
    }

    /**
     * Only AppCompatActivity contexts are handled. A host that does not implement
     * ConferenceSelectionListener gets a ClassCastException with a clearer message. The soft input
     * mode is set so the keyboard does not resize the layout.
     */
    protected void attachListener(Context context) {
        if (context instanceof AppCompatActivity) {
            Activity activity = (AppCompatActivity) context;
            try {
                listener = (ConferenceSelectionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement Callbacks");
            }
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * androidx's onAttach(Context) also calls this overload, so attachListener can run twice; it
     * just assigns the same listener again.
     */
    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        attachListener(activity);
    }

    ////// Event handling

    @Override
    public void onClick(View v) {
        // Only row views have this fragment as click listener, so the tag always holds a
        // Conference.
        if (listener != null) {
            listener.onConferenceSelected((Conference) v.getTag(R.id.TAG_VIEW_HOLDER_2));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Ids 101 to 104 come from onCreateContextMenu. Items 101 to 103 recover the row through
        // the action view set there, while 104 reads the conference from the item's intent.
        switch (item.getItemId()) {
            case 101: // open
                listener.onConferenceSelected((Conference) item.getActionView().getTag(R.id.TAG_VIEW_HOLDER_2));
                break;
            case 102: // edit
                // The edit dialog gets the conference under the same "Conference" key that the
                // result handlers read.
                addConferenceDialog = new CreateConferenceDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("Conference", (Conference) item.getActionView().getTag(R.id.TAG_VIEW_HOLDER_2));
                addConferenceDialog.setArguments(bundle);
                addConferenceDialog.show(requireActivity().getSupportFragmentManager().beginTransaction(), getString(R.string.add));
                break;
            case 103: // delete
                confirmDelete((Conference) item.getActionView().getTag(R.id.TAG_VIEW_HOLDER_2));
                break;
            case 104://join
                Intent data = item.getIntent();
                final Conference conferenceToJoin = data.getParcelableExtra("Conference");
                EvrizoApplication.requireInstance().
                        getEngineManager().getEngine().getConferenceService().joinConference(conferenceToJoin.getId(), AnswerPlace.AnswerPlaceAll, new AsyncCompletion<Void>() {
                            @Override
                            public void onSuccess(AsyncResult<Void> result) {
                                EvrizoAlertsManager.getInstance().showMessage(R.string.callback_in_progress, 1);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                EvrizoAlertsManager.getInstance().showMessage(R.string.failed_to_join_conference, 0);
                            }
                        });
                // Only the join item returns true directly; the others fall through to the
                // superclass result.
                return true;

        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag, onCreateOptionsMenu is not called, and the add-conference menu never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Details is always offered. Edit and delete appear only when the current user is the
        // organizer. Join follows the same ten-minute rule as renderConferences.
        Conference conference = (Conference) v.getTag(R.id.TAG_VIEW_HOLDER_2);
        menu.add(Menu.NONE, 101, 1, R.string.details_title).setActionView(v);
        if (conference.getOrganizer() != null && MobileConfig.getInstance().getUserId().equals(conference.getOrganizer().getId()) && !(v.getTag(R.id.TAG_VIEW_HOLDER_2) == null)) {
            menu.add(Menu.NONE, 102, 2, R.string.schedule_item_menu_edit).setActionView(v);
            menu.add(Menu.NONE, 103, 3, R.string.delete_ok_button).setActionView(v);
        }
        if ((conference.getStartTime().getTime() - 10 * 60 * 1000) <= System.currentTimeMillis()) {
            MenuItem item = menu.add(Menu.NONE, 104, Menu.NONE, R.string.join);
            Intent intentJoin = new Intent();
            // The cast requires Conference to be Parcelable, so it can travel as an intent extra.
            intentJoin.putExtra("Conference", (Parcelable) conference);
            item.setIntent(intentJoin);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.conferencing_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.conferencing, container, false);
        // Reassigns the layout, so helpers always scan the list of the most recently
        // created view.
        conferenceListLayout = (LinearLayout) v.findViewById(R.id.conferences_list_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        ((MainFragmentActivity) getActivity()).setActionBarTitle(getString(R.string.menu_meets));

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add dialog gets an empty arguments bundle, unlike the edit item, which passes the
        // conference.
        if (item.getItemId() == R.id.menu_add_conference) {
            addConferenceDialog = new CreateConferenceDialogFragment();
            Bundle bundle = new Bundle();
            addConferenceDialog.setArguments(bundle);
            addConferenceDialog.show(requireActivity().getSupportFragmentManager().beginTransaction(), "add");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancelling here stops load callbacks from touching views after the screen leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        // Cancel all outstanding transactions
        for (AsyncTransaction<?> t : pendingTransactions) {
            t.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh just reruns the full load.
        loadConferences();
    }

    @Override
    public void onResume() { // Load the conferences every time the current screen is presented
        super.onResume();
        // The load is posted 200 ms after resume rather than run immediately.
        EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                loadConferences();
            }
        }, 200);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration waits for onViewCreated because getViewLifecycleOwner requires the view to
        // exist.
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        registerCreateListener(fm);
        registerUpdateListener(fm);

    }

    private void notifyActivityRefresh() {
        // Resets the main activity on the main thread, if it is still attached
        EvrizoApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The instanceof check also guards the cast, so a different host activity is left
                // alone.
                if ((getActivity() != null) && (getActivity() instanceof MainFragmentActivity))
                    ((MainFragmentActivity) getActivity()).resetFragmentStack();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachListener(context);

    }
}
