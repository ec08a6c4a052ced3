/*
 * Drives the conference event list. fetchEvents and startWebMeeting load events on the IO
 * scheduler and reduce each event to its next occurrence, dropping those without one. The
 * occurrences are sorted by start time, interleaved with date header rows, and posted to the
 * events LiveData. Delete and join actions go through dialogs and then reload through the list
 * fragment. setContext and setListFragment must be called before any method that uses them:
 * dialogs need an Activity context, and joining or opening details casts it to
 * MainFragmentActivity.
 */
package com.evrizo.mobile.android.ui.viewmodels;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.EventsList;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.ui.ConferenceDialogs;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.adapter.EventView;
import com.evrizo.mobile.android.ui.fragments.EventDetailsFragment;
import com.evrizo.mobile.android.ui.fragments.EventListFragment;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import events.EventsManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Observer;
import net.EventDateUtils;
import io.reactivex.rxjava3.schedulers.Schedulers;
import logging.Logger;
import app.chat.settings.BelrazoHelper;

public class EventViewViewModel extends AndroidViewModel {
    private final String TAG = "EventViewViewModel";
    /**
     * Supplied from outside through setContext and used for dialogs and activity calls; it must be
     * a MainFragmentActivity for joinEvent and openEventDetail.
     */
    private Context context;
    private EventListFragment listFragment;
    /**
     * Holds the display list: header rows with only a title, each followed by that day's events.
     */
    private MutableLiveData<ArrayList<EventView>> events = new MutableLiveData<>();

    public EventViewViewModel(Application application) {
        super(application);
    }

    private void sortByDate(ArrayList<EventView> rawEvents) {
        Collections.sort(rawEvents, new Comparator<EventView>() {
            @Override
            public int compare(EventView eventView, EventView nextEventView) {
                // Compares millisecond timestamps with Long.compareTo, giving ascending start
                // order without the overflow risk of subtracting longs.
                return Long.valueOf(eventView.getStartDate().getTime()).compareTo(nextEventView.getStartDate().getTime());
            }
        });
    }

    /**
     * Relies on the input already being sorted by start date, so events of one day are contiguous.
     * Events at 09:00 and 14:00 on one day and 10:00 the next become header, event, event, header,
     * event.
     */
    private ArrayList<EventView> addDateHeaders(ArrayList<EventView> rawEvents) {
        HashSet<String> usedHeaders = new HashSet<>();
        ArrayList<EventView> modagatedList = new ArrayList<>();
        for (EventView rawEvent : rawEvents) {
            String title = getDateHeader(rawEvent);
            if (!usedHeaders.contains(title)) {
                EventView dateHeader = new EventView();
                dateHeader.setTitle(title);
                modagatedList.add(dateHeader);
                usedHeaders.add(title);
            }
            modagatedList.add(rawEvent);
        }
        return modagatedList;
    }

    private void deleteEvent(EventView eventView) {
        // The progress dialog cannot be dismissed by tapping outside, so the user waits until the
        // delete call ends. Both outcomes dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        EventsManager.getInstance(EvrizoApplication.requireInstance())
                .deleteEvent(eventView.getEventId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        EvrizoAlertsManager.getInstance().showAlert("conf", context.getString(R.string.could_not_delete), true);
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                        // A successful delete reloads the whole list through the fragment rather
                        // than removing the row locally.
                        listFragment.loadEvents();
                    }
                });
    }

    private void loadEvents(EventsList eventsList) {
        ArrayList<EventView> rawEvents = new ArrayList<>();

        for (Event event : eventsList.getEvents()) {
            // Events with no upcoming occurrence come back as null and are left out of the list.
            EventView eventView = EventDateUtils.getNextOccurrence(event);
            if (eventView == null)
                continue;
            rawEvents.add(eventView);
        }
        sortByDate(rawEvents);
        // postValue is used because the fetch callbacks run on the IO scheduler, off the main
        // thread.
        events.postValue(addDateHeaders(rawEvents));
    }

    private void loadFilteredEvents(EventsList eventsList, String filter) {
        ArrayList<EventView> rawEvents = new ArrayList<>();

        for (Event event : eventsList.getEvents()) {
            EventView eventView = EventDateUtils.getNextOccurrence(event);
            // Keeps only events whose belrazo binder id equals the filter exactly. A null binder id
            // never matches a non-empty filter.
            if (eventView == null || !TextUtils.equals(eventView.getBelrazoBinderId(), filter))
                continue;
            rawEvents.add(eventView);
        }
        sortByDate(rawEvents);
        events.postValue(addDateHeaders(rawEvents));
    }

    @NotNull
    private String getDateHeader(EventView event) {
        String title = "";
        // Events starting today get the localized "today" label upper-cased. All others get the
        // full formatted date, so each header string identifies one day.
        if (DateUtils.isToday(event.getStartDate().getTime())) {
            Context context = EvrizoApplication.requireInstance();
            title = context.getString(R.string.today).toUpperCase(Locale.getDefault());
        } else {
            title = formatHeaderDate(event.getStartDate());
        }
        return title;
    }

    private String formatHeaderDate(Date startDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        // getMonths is zero-based like Calendar.MONTH, while getWeekdays is one-based with an
        // empty slot at index 0, matching Calendar.DAY_OF_WEEK values directly.
        String months[] = DateFormatSymbols.getInstance().getMonths();
        String month = months[cal.get(Calendar.MONTH)];
        String weekdays[] = DateFormatSymbols.getInstance().getWeekdays();
        String weekday = weekdays[cal.get(Calendar.DAY_OF_WEEK)];
        // Builds weekday, two-digit day, month name, comma and year, then upper-cases in the app's
        // configured locale. Day 5 is written as "05".
        return (weekday + ' ' + (day < 10 ? "0" : "") + day + ' ' + month + ", " + year)
                .toUpperCase(EvrizoApplication.requireInstance().getResources().getConfiguration().locale);
    }

    private void joinEvent(EventView meeting) {
        BelrazoHelper.getInstance(EvrizoApplication.requireInstance())
                .startMeetSession(meeting, (MainFragmentActivity) context, new BelrazoHelper.MeetResultCallback() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        // The meeting callback may arrive off the main thread, so the fallback
                        // dialog is posted to the main thread.
                        EvrizoApplication.runOnMainThread(new Runnable() {
                            public void run() {
                                ConferenceDialogs.getInstance().showEventDialog(context, meeting);
                            }
                        });
                    }
                });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListFragment(EventListFragment listFragment) {
        this.listFragment = listFragment;
    }

    public void confirmDelete(EventView eventView) {
        // Show a confirmation dialog
        String deleteConfirmation = context.getString(R.string.delete_confirmation);
        String deleteAllPrompt = context.getString(R.string.schedule_item_menu_delete_all);
        // Recurring events ask the delete-all question with a "?" appended. Single events use the
        // plain delete confirmation.
        String question = eventView.getRecurringType() != RecurringType.NONE ? deleteAllPrompt + "?" : deleteConfirmation;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(eventView.getTitle());
        builder.setMessage(question);
        builder.setPositiveButton(context.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the OK button starts the delete; Cancel just closes the dialog.
                dialog.dismiss();
                deleteEvent(eventView);
            }
        });

        builder.setNegativeButton(context.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    public void fetchAllEvents() {
        fetchEvents(null);
    }

    /**
     * A null or empty filter loads every event. Otherwise only events whose binder id equals the
     * filter are kept.
     */
    public void fetchEvents(String filter) {
        EventsManager.getInstance(EvrizoApplication.requireInstance()).getEventsList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<EventsList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EventsList eventsList) {
                        // The fragment's removeTransaction is called on both success and error
                        // paths, before any list work.
                        listFragment.removeTransaction();
                        if (TextUtils.isEmpty(filter)) {
                            loadEvents(eventsList);
                        } else {
                            loadFilteredEvents(eventsList, filter);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listFragment.removeTransaction();
                        Logger.error(TAG, "getEventsList onError() : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Asks for the events of one stream for the current user. On error it falls back to
     * fetchEvents, which uses meetingId as a binder-id filter over all events.
     */
    public void startWebMeeting(String meetingId) {
        EventsManager.getInstance(EvrizoApplication.requireInstance()).getEventsForStream(meetingId, MobileConfig.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<EventsList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.debug("amk", "startWebMeet onSubscribe()");
                    }

                    @Override
                    public void onNext(EventsList events) {
                        Logger.debug("amk", "startWebMeet onNext() : " + events);
                        listFragment.removeTransaction();
                        loadEvents(events);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listFragment.removeTransaction();
                        fetchEvents(meetingId);
                        Logger.debug("amk", "startWebMeet onError() : " + e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("amk", "startWebMeet onComplete()");
                    }
                });
    }

    public MutableLiveData<ArrayList<EventView>> getEvents() {
        // Only a null field triggers creation and an initial fetchAllEvents. Otherwise the
        // existing LiveData is returned and filling it depends on a fetch call.
        if (events == null) {
            events = new MutableLiveData<>();
            fetchAllEvents();
        }
        return events;
    }

    public boolean isCollaborationEnabled() {
        return MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false);
    }

    public boolean isStartingSoon(Date startDate) {
        long stampNow = System.currentTimeMillis();
        // True from ten minutes before the start onward, including after the start. A 10:00 start
        // returns true from 09:50.
        return startDate.getTime() - 10 * 60 * 1000L <= stampNow;
    }

    public void updateJoinState(EventView eventView) {
        listFragment.showCreateEventDialog(eventView.getEvent(), isStartingSoon(eventView.getStartDate()));
    }

    public void openEventDetail(EventView event) {
        Fragment fragment = new EventDetailsFragment();
        Bundle bundle = new Bundle();
        // The event travels as a Parcelable under "eventViewObj", so the details fragment must
        // read that same key.
        bundle.putParcelable("eventViewObj", event);
        fragment.setArguments(bundle);
        ((MainFragmentActivity) context).addDetailsFragment(fragment, true);
    }

    /**
     * true starts the meeting session; false only shows the event dialog.
     */
    public void chooseJoinAction(boolean join, EventView eventView) {
        if (join) {
            joinEvent(eventView);
        } else {
            ConferenceDialogs.getInstance().showEventDialog(context, eventView);
        }
    }
}
