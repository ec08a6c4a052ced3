/*
 * Backs an event create or edit form by keeping a start and an end Calendar, filling them from the
 * bound Event's time strings and writing every picker change back into that Event as formatted
 * strings. setBinding and setZoneInfo must come before reloadTimes, because initialization reads
 * the Event and parses its times in the zone id. attach must come before any dialog or label
 * formatting, which need the Context. Both pickers pass the old and new value to adjustTimes,
 * which keeps the end after the start and within the maximum gap; refreshAll then redraws the
 * labels and the listener is told.
 */
package com.evrizo.mobile.android.ui.viewmodels;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModel;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.RecurrenceRangeType;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.rx.services.events.model.Reminder;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import animation.BounceAnimator;

import app.dialpad.CreateEventBinding;

import net.EventDateUtils;

import org.jetbrains.annotations.NotNull;

import logging.Logger;

import timezone.TimeZoneInfo;

public class CreateEventViewModel extends ViewModel {

    /**
     * The Event returned by binding.getEvent() is the shared record; every time, note and
     * recurrence change ends up in it as a string.
     */
    private CreateEventBinding binding;
    private EventTimeListener listener;

    public interface EventTimeListener {
        void onTimeChanged();

        void onEventChanged();
    }

    // Calendars
    private Calendar startCalendar = Calendar.getInstance();
    /**
     * Both calendars begin at the current device time and are replaced or mutated in place;
     * getStartTime and getEndTime hand out these same objects.
     */
    private Calendar endCalendar = Calendar.getInstance();
    private Context context;
    /**
     * Null means no deadline, and isFormValid then compares the start only with the current time.
     */
    private Date deadline = null;


    /**
     * Its id is the zone in which the Event's time strings are parsed, so it must be set before
     * any method that reads zoneInfo.id.
     */
    private TimeZoneInfo zoneInfo;

    /**
     * applyNextOccurrence runs before the recurrence label is set, so a count-limited series shows
     * its recomputed end date.
     */
    private void refreshAll() {
        updateStartLabels();
        updateEndLabels();

        updateTimeZoneLabel();
        applyNextOccurrence(binding.getEvent());
        binding.recurrenceText.setText(getRecurrenceLabel());
    }

    /**
     * Mutates and returns the same object, moving it to the next :00 or :30 and zeroing the
     * seconds; milliseconds are left as they are. A time already on the mark still moves a full
     * half hour: 10:07 gives 10:30, and 10:30 gives 11:00.
     */
    private Calendar roundUpToHalfHour(Calendar calendar) {
        int minute = calendar.get(Calendar.MINUTE);
        int remainder = minute % 30;
        int minutesToAdd = 30 - remainder;
        calendar.add(Calendar.MINUTE, minutesToAdd);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    /**
     * Without a stored end, the end is set one hour after startCalendar and stored in the Event,
     * so initStartTime must run first.
     */
    private void initEndTime() {
        if (binding.getEvent().getEndTime() != null) {
            endCalendar = CursorUtils.toCalendar(binding.getEvent().getEndTime(), zoneInfo.id);
        } else {
            endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + TimeUnit.HOURS.toMillis(1));
            this.binding.getEvent().setEndTime(CursorUtils.formatDate(endCalendar.getTime()));
        }
    }

    /**
     * Without a stored start, the current time rounded up to the half hour becomes the default and
     * is written back to the Event.
     */
    private void initStartTime() {
        if (binding.getEvent().getStartTime() != null) {
            startCalendar = CursorUtils.toCalendar(binding.getEvent().getStartTime(), zoneInfo.id);
        } else {
            startCalendar = roundUpToHalfHour(startCalendar);
            this.binding.getEvent().setStartTime(CursorUtils.formatDate(startCalendar.getTime()));
        }
    }

    private void setSectionVisible(boolean visible) {
        binding.timeRangeWarning.setVisibility(visible ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    private void notifyTimeChanged() {
        if (listener != null)
            listener.onTimeChanged();
    }

    private void updateTimeZoneLabel() {
        binding.timeZoneText.setText(zoneInfo.name + ", " + zoneInfo.getOffsetLabel(context));
    }

    private void updateEndLabels() {
        binding.endDateText.setText(formatDate(false));
        binding.endTimeText.setText(formatTime(false));
    }

    private void updateStartLabels() {
        binding.startDateText.setText(formatDate(true));
        binding.startTimeText.setText(formatTime(true));
    }

    /**
     * initCalendar is the calendar being edited (the same object as startCalendar or endCalendar)
     * and resultingCalendar is its changed copy. When endTime is true the new value becomes the
     * start, otherwise the end. forceGap is true from the date picker and false from the time
     * picker, and it chooses how a backwards or overlong range is repaired.
     */
    private void adjustTimes(Calendar initCalendar, Calendar resultingCalendar, boolean endTime, boolean forceGap) {
        boolean shouldAdjust = false;
        boolean startDateChanged = false;
        long oldDiff;
        if (endTime) {
            // oldDiff, the duration before the edit, is read before startCalendar is overwritten,
            // because initCalendar is that same object.
            oldDiff = endCalendar.getTimeInMillis() - initCalendar.getTimeInMillis();
            shouldAdjust = endCalendar.getTime().after(resultingCalendar.getTime());
            long longTime = endCalendar.getTimeInMillis();
            long newTime = resultingCalendar.getTimeInMillis();
            startCalendar.setTime(resultingCalendar.getTime());
        } else {
            oldDiff = initCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            shouldAdjust = resultingCalendar.getTime().after(startCalendar.getTime());
            long longTime = resultingCalendar.getTimeInMillis();
            long newTime = startCalendar.getTimeInMillis();
            // True when the new end has a smaller year or a smaller day of year than the old end;
            // it is read before endCalendar is overwritten.
            startDateChanged = initCalendar.get(Calendar.YEAR) <= resultingCalendar.get(Calendar.YEAR) &&
                    initCalendar.get(Calendar.DAY_OF_YEAR) <= resultingCalendar.get(Calendar.DAY_OF_YEAR) ? false : true;
            endCalendar.setTime(resultingCalendar.getTime());
        }
        boolean withinMaxValues = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis() <= getMaxGapMillis();

        // In a forward range within the maximum gap, a moved start keeps the old duration: 10:00
        // to 11:00 with the start moved to 10:30 becomes 10:30 to 11:30, and a duration of zero or
        // less falls back to 60 minutes. A moved end is kept as chosen.
        if (withinMaxValues && shouldAdjust) {
            if (endCalendar.getTime().equals(startCalendar.getTime())) {
                endCalendar.add(Calendar.MINUTE, 5);
            } else if (endTime) {
                if (oldDiff <= 0)
                    oldDiff = TimeUnit.MINUTES.toMillis(getDefaultDurationMinutes());

                endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + oldDiff);
            }
        } else {

            // The end is now at or before the start. From the date picker, or after a start edit,
            // the end becomes the start plus the old duration. An end edit from the time picker
            // resets the end to start plus 60 minutes, so start 14:00 with the end set to 13:00
            // gives 15:00.
            if (!shouldAdjust) {
                if (forceGap || endTime ) {
                    // Tries start plus 60 minutes and falls back to start plus 5 minutes if that
                    // lands on another day of year, so start 23:30 gives an end of 23:35.
                    if (startDateChanged) {
                        Calendar startCal = Calendar.getInstance();
                        startCal.setTimeInMillis(startCalendar.getTimeInMillis() + TimeUnit.MINUTES.toMillis(getDefaultDurationMinutes()));
                        if (startCal.get(Calendar.DAY_OF_YEAR) != startCalendar.get(Calendar.DAY_OF_YEAR)) {
                            startCal.setTimeInMillis(startCalendar.getTimeInMillis());
                            startCal.add(Calendar.MINUTE, 5);
                        }
                        endCalendar.setTime(startCal.getTime());
                    } else {
                        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + oldDiff);
                    }
                } else {
                    endCalendar.setTime(startCalendar.getTime());
                    endCalendar.add(Calendar.MINUTE, getDefaultDurationMinutes());
                }
            }

            // When the range is longer than the maximum gap, the date picker restores the old
            // duration (60 minutes if there was none) and warns only for an end edit. A start
            // moved by the time picker keeps the old duration. An end moved by the time picker is
            // capped: start 09:00 with the end set to 20:00 warns and gives 18:45.
            if (!withinMaxValues) {
                if (forceGap) {
                    oldDiff = oldDiff > 0 ? oldDiff : TimeUnit.MINUTES.toMillis(getDefaultDurationMinutes());
                    endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + oldDiff);
                    if (!endTime)
                        EvrizoAlertsManager.getInstance().showMessage(R.string.meeting_time_warning, 1);
                } else if (endTime) {
                    endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + oldDiff);

                } else {
                    EvrizoAlertsManager.getInstance().showMessage(R.string.meeting_time_warning, 1);
                    endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + getMaxGapMillis());
                }
            }
        }
    }

    private int getDefaultDurationMinutes() {
        return 60;
    }

    private long getMaxGapMillis() {
        return 35100000; //9h 45 m
    }

    /**
     * Both dates are parsed in the event zone and passed through CursorUtils.truncateToDay before
     * comparing; a start equal to the recurrence end is valid, and an Event without a recurrence
     * end always passes.
     */
    private boolean isTimeRangeValid() {
        if (!TextUtils.isEmpty(binding.getEvent().getRecurrenceEndDate())) {
            Calendar start = CursorUtils.toCalendar(binding.getEvent().getStartTime(), zoneInfo.id);
            CursorUtils.truncateToDay(start);
            Calendar end = CursorUtils.toCalendar(binding.getEvent().getRecurrenceEndDate(), zoneInfo.id);
            CursorUtils.truncateToDay(end);
            return !start.after(end);
        }
        return true;
    }

    public void logTimes() {
        Logger.debug("CreateEventViewModel", CursorUtils.formatCalendar(startCalendar) + " , " + zoneInfo.id);
        TimeZone to = TimeZone.getTimeZone(zoneInfo.id);
        TimeZone from = TimeZone.getDefault();
        Logger.debug("CreateEventViewModel", "After conversion " + CursorUtils.formatDateTime(CursorUtils.convertTimeZone(startCalendar.getTime(), to, from)));
    }

    public void setBinding(CreateEventBinding binding) {
        this.binding = binding;
    }

    public void attach(Context context, EventTimeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public void setZoneInfo(TimeZoneInfo zoneInfo, String appTimeZone) {
        this.zoneInfo = zoneInfo;
    }

    /**
     * Unlike refreshAll, this leaves the time zone and recurrence labels as they are.
     */
    public void reloadTimes() {
        initStartTime();
        initEndTime();
        binding.startTimeText.setText(formatTime(true));
        binding.endTimeText.setText(formatTime(false));
        binding.startDateText.setText(formatDate(true));
        binding.endDateText.setText(formatDate(false));
        logTimes();
    }

    /**
     * The field is prefilled from the Event. OK writes the text to both the label and the Event
     * and notifies the listener, while Cancel changes nothing.
     */
    public void showNoteDialog() {
        EditText editText = new EditText(context);
        if (!TextUtils.isEmpty(binding.getEvent().getNote()))
            editText.setText(binding.getEvent().getNote());

        new AlertDialog.Builder(context)
                .setTitle(EvrizoApplication.requireInstance().getString(R.string.Note))
                .setView(editText)
                .setPositiveButton(EvrizoApplication.requireInstance().getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String note = String.valueOf(editText.getText());
                                binding.noteText.setText(note);
                                binding.getEvent().setNote(note);
                                listener.onEventChanged();
                            }
                        })
                .setNegativeButton(EvrizoApplication.requireInstance().getString(R.string.button_cancel), null)
                .create()
                .show();
    }


    /**
     * Runs only for an Event with a recurrence range, a non-empty recurrence end and a known zone.
     * It keeps the recurrence end's date, copies the start's time of day down to the millisecond,
     * and formats the result with the Event's own time zone. For example, an end at midnight and a
     * start at 14:30 give 14:30 on that day.
     */
    public void alignEventDate(Event event) {
        if (event != null && event.getRecurrenceRangeType() != RecurrenceRangeType.NONE) {
            String timeZoneId = zoneInfo != null ? zoneInfo.id : "";
            if (!TextUtils.isEmpty(event.getRecurrenceEndDate()) && !TextUtils.isEmpty(timeZoneId)) {
                Calendar dCal = CursorUtils.toCalendar(event.getRecurrenceEndDate(), timeZoneId);
                Calendar timeCal = CursorUtils.toCalendar(event.getStartTime(), timeZoneId);
                dCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
                dCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
                dCal.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));
                dCal.set(Calendar.MILLISECOND, timeCal.get(Calendar.MILLISECOND));

                event.setRecurrenceEndDate(CursorUtils.formatInTimeZone(dCal, event.getTimeZone()));
            }
        }
    }

    /**
     * For a series limited to a count above zero, EventDateUtils gives the last occurrence's date.
     * That date is passed through truncateToDay and stored, then alignEventDate moves it to the
     * start's time of day; a null result leaves the recurrence end unchanged.
     */
    public void applyNextOccurrence(Event event) {
        if (event != null && event.getOccurrenceCount() > 0) {
            Date nextMeetingDate = EventDateUtils.calculateEndDayOfEvent(event, event.getOccurrenceCount());
            if (nextMeetingDate != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(nextMeetingDate);
                CursorUtils.truncateToDay(cal);
                event.setRecurrenceEndDate(CursorUtils.formatDate(cal.getTime()));
                alignEventDate(event);
            }
        }


    }

    /**
     * Returns the live calendar, not a copy, so changes made by a caller alter this model's end
     * time.
     */
    public Calendar getEndTime() {
        return endCalendar;
    }

    @NotNull
    public String formatDate(boolean start) {
        Calendar cal = start ? startCalendar : endCalendar;
        return DateFormat.format("EEE", cal.getTime()) + ", " +
                DateFormat.getMediumDateFormat(context).format(cal.getTime());
    }

    public String formatTime(boolean start) {
        Calendar cal = start ? startCalendar : endCalendar;
        return DateFormat.getTimeFormat(context).format(cal.getTime());
    }

    public String getRecurrenceLabel() {
        return binding.getEvent().getRecurringType() == RecurringType.NONE ?
                context.getString(R.string.presence_activity_never_ends) :
                EventDateUtils.describeRecurrence(binding.getEvent(), true);
    }

    /**
     * Index 0 covers every unmatched value, and 5 to 30 minutes map to indexes 1 to 6, so the
     * reminder_time array must keep that order.
     */
    public String getReminderLabel(int value) {
        String[] reminderOptions = getReminderOptions();
        Reminder reminder = Reminder.valueOf(value);
        switch (reminder) {
            case FIVE:
                return reminderOptions[1];
            case TEN:
                return reminderOptions[2];
            case FIFTEEN:
                return reminderOptions[3];
            case TWENTY:
                return reminderOptions[4];
            case TWENTY_FIVE:
                return reminderOptions[5];
            case THIRTY:
                return reminderOptions[6];
            default:
                return reminderOptions[0];
        }
    }

    public String[] getReminderOptions() {
        return context.getResources().getStringArray(R.array.reminder_time);
    }

    public Calendar getStartTime() {
        return startCalendar;
    }

    public boolean hasRoomsOrCollaboration() {
        return MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false) ||
                MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false);
    }

    /**
     * The start is converted with CursorUtils.convertTimeZone between the event zone and the
     * device default zone, then compared with the current time. With a deadline, it must be at or
     * after the earlier of the deadline and now; without one, it must be strictly after now. The
     * recurrence check also toggles the warning row, and both checks must pass.
     */
    public boolean isFormValid() {
        boolean dateInvalid = false, validTimeRange = false;
        if (startCalendar != null) {
            TimeZone from = TimeZone.getDefault();
            TimeZone to = TimeZone.getTimeZone(zoneInfo.id);
            Date startDate = CursorUtils.convertTimeZone(startCalendar.getTime(), to, from);
            if (deadline != null) {
                Date today = new Date();
                Date referenceDate = deadline.before(today) ? deadline : today;
                dateInvalid = startDate.equals(referenceDate) || startDate.after(referenceDate) ? true : false;

            } else
                dateInvalid = startDate.getTime() > System.currentTimeMillis() ? true : false;
            validTimeRange = isTimeRangeValid();
            setSectionVisible(!validTimeRange);
        }

        return dateInvalid && validTimeRange;
    }


    public void showDatePicker(boolean start) {
        // baseCalendar is the live field, so the picked date goes into a separate copy and
        // adjustTimes sees both the old and the new value.
        final Calendar baseCalendar = start ? startCalendar : endCalendar;
        int initialYear = start ? startCalendar.get(Calendar.YEAR) : endCalendar.get(Calendar.YEAR);
        int initialMonth = start ? startCalendar.get(Calendar.MONTH) : endCalendar.get(Calendar.MONTH);
        int initialDay = start ? startCalendar.get(Calendar.DAY_OF_MONTH) : endCalendar.get(Calendar.DAY_OF_MONTH);


        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Logger.debug("amk", "Selected Date is : Year: " + initialYear + " Month: " + initialMonth + " Day: " + initialDay);
                        Calendar changedCal = Calendar.getInstance();
                        changedCal.setTime(baseCalendar.getTime());
                        changedCal.set(Calendar.YEAR, year);
                        changedCal.set(Calendar.MONTH, monthOfYear);
                        changedCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        adjustTimes(baseCalendar, changedCal, start, true);
                        // A start edit can move the end as well, so both are written back; an end
                        // edit changes only the end.
                        if (start) {
                            binding.getEvent().setStartTime(CursorUtils.formatDate(startCalendar.getTime()));
                            binding.getEvent().setEndTime(CursorUtils.formatDate(endCalendar.getTime()));
                        } else {
                            binding.getEvent().setEndTime(CursorUtils.formatDate(endCalendar.getTime()));
                        }
                        // Labels are redrawn from the adjusted calendars before the listener is
                        // told.
                        refreshAll();
                        BounceAnimator.create(start ? binding.startDateText : binding.endDateText, 0.95f, 1.05f).start();
                        notifyTimeChanged();
                    }
                }, initialYear, initialMonth, initialDay);
        Date today = new Date();
        // Dates back to the start time are allowed if it lies in the past, otherwise only from today on
        long minDate = startCalendar.getTime().before(today) ? startCalendar.getTimeInMillis() : today.getTime();
        datePickerDialog.getDatePicker().setMinDate(minDate);
        datePickerDialog.show();

    }

    public void showTimePicker(boolean start) {
        final Calendar baseCalendar = start ? startCalendar : endCalendar;
        int mMinute = baseCalendar.get(Calendar.MINUTE);
        int mHour = baseCalendar.get(Calendar.HOUR_OF_DAY);


        // Launch Time Picker Dialog


        TimePickerDialog timePickerDialog = new TimePickerDialog(this.context,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        Calendar changedCal = Calendar.getInstance();
                        // Only hour and minute change; the edited calendar's date is kept.
                        changedCal.setTime(baseCalendar.getTime());
                        changedCal.set(Calendar.MINUTE, minute);
                        changedCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        // forceGap false: an end set before the start becomes start plus 60
                        // minutes, and an overlong end is capped at the maximum gap.
                        adjustTimes(baseCalendar, changedCal, start, false);
                        if (start) {
                            binding.getEvent().setStartTime(CursorUtils.formatDate(startCalendar.getTime()));
                            binding.getEvent().setEndTime(CursorUtils.formatDate(endCalendar.getTime()));
                        } else {
                            binding.getEvent().setEndTime(CursorUtils.formatDate(endCalendar.getTime()));
                        }
                        refreshAll();
                        BounceAnimator.create(start ? binding.startTimeText : binding.endTimeText, 0.95f, 1.05f).start();
                        notifyTimeChanged();
                    }
                },
                mHour,
                mMinute,
                DateFormat.is24HourFormat(EvrizoApplication.requireInstance()));
        timePickerDialog.show();
    }
}
