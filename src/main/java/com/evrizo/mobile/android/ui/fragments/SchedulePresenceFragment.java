/*
 * Builds and edits a scheduled presence event in a dialog. The event has an optional name,
 * activity, role or note, start and end date and time, a time zone, and an optional daily, weekly,
 * monthly or yearly recurrence with weekday toggles and an end date. All times live in three
 * shared Calendar fields. The picker listeners change those fields, and validateTimes and
 * validateRecurrence read them and may move the end or the recurrence end before they report.
 * onCreateView must run first: it wires every view, seeds the calendars from the arguments and, in
 * edit mode, calls populateFromEvent. Saving or deleting returns a Bundle through a fragment
 * result and dismisses the dialog.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.Role;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.UserActivity;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.presence.Recurrence;
import com.evrizo.mobile.android.ui.ExpandingTextView;
import com.evrizo.mobile.android.ui.ThemeUtils;

import animations.ScaleAnimations;
import animator.ScaleAnimator;
import timezonepicker.TimeZoneInfo;
import timezonepicker.TimeZoneLoader;
import timezonepicker.TimeZonePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Dialog fragment used in two modes. In new mode the arguments carry a month and a year. In edit
 * mode they carry the PresenceEvent to change.
 */
public class SchedulePresenceFragment extends ThemedDialogFragment {
    private TextView recurrenceEndButton;
    private ExpandingTextView activityRoleError;
    private ExpandingTextView startTimeError;
    private ExpandingTextView endTimeError;
    private ExpandingTextView recurrenceError;
    private TextView startDateView;
    private TextView startTimeView;
    private TextView endDateView;
    private TextView endTimeView;
    private TextView timeZoneView;
    private Spinner recurrenceEndSpinner;
    private EditText activityNameEdit;
    private Toolbar toolbar;
    private Spinner activitySpinner;
    private Spinner roleSpinner;
    private Spinner noteOptionsSpinner;
    private EditText noteEdit;
    private LinearLayout recurrenceEndLayout;
    /**
     * Seven ToggleButtons, Monday first and Sunday last. onCreateView gives each one its byDay bit
     * as an Integer tag.
     */
    private GridLayout weekGroup;
    private Spinner recurrenceSpinner;
    /**
     * Built in the weekday grid's first pre-draw callback and started by showAnimated. It is null
     * until that callback has run.
     */
    private ValueAnimator weekAnimator;
    private DatePickerDialog startDatePicker;
    private DatePickerDialog endDatePicker;
    private DatePickerDialog recurrenceEndDatePicker;
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    private TimeZonePickerDialog timeZonePicker;
    /**
     * Zone details shown in the zone label. Loaded in onCreateView and reloaded whenever the start
     * date or start time changes.
     */
    private TimeZoneInfo timeZoneInfo;
    /**
     * Start, end and recurrence-end instants shared by the pickers, the validators and saveEvent.
     * They are created in the device default zone, and timeZoneId is passed to CursorUtils
     * whenever they are formatted or parsed.
     */
    Calendar startCalendar = Calendar.getInstance();
    Calendar endCalendar = Calendar.getInstance();
    Calendar recurrenceEndCalendar = Calendar.getInstance();
    /**
     * onCreateView resets this to false first and sets it to true only when the arguments hold no
     * month. Edit mode relies on event being non-null.
     */
    private boolean editMode = true;
    private PresenceEvent event = null;
    /**
     * Notice bar shown above the form for recurring events being edited.
     */
    private View errorHeaderBar = null;
    /**
     * Zone id sent with the saved event and passed to CursorUtils. It comes from the event in edit
     * mode, otherwise from the default zone in onCreateView.
     */
    private String timeZoneId = null;

    /**
     * Read from the arguments, defaulting to true. A disabled spinner is skipped by
     * highlightSpinners and is disabled at the end of onCreateView.
     */
    private boolean activityEnabled = true;
    private boolean roleEnabled = true;
    private boolean noteEnabled = true;

    /**
     * Checks the event length against the chosen recurrence and, for weekly, against the gaps
     * between checked weekdays. On failure it shows the matching error and returns false. Position
     * 0 of recurrenceSpinner means no recurrence and always passes.
     */
    private boolean validateRecurrence() {
        if (recurrenceSpinner.getSelectedItemPosition() == 0) {
            return true;
        }

        // maxSpan is a limit in days. Monthly and yearly set it to 0, which turns the span check
        // below off.
        int maxSpan = 1000;
        int errorMessageId = R.string.button_retry;
        switch (recurrenceSpinner.getSelectedItemPosition()) {
            case 1:
                maxSpan = 1;
                errorMessageId = R.string.daily_validation_message;
                break;
            case 2:
                maxSpan = 7;
                errorMessageId = R.string.weekly_validation_message;
                break;
            case 3:
                errorMessageId = R.string.monthly_validation_message;
                maxSpan = 0;
                break;

            case 4:
                errorMessageId = R.string.yearly_validation_message;
                maxSpan = 0;
                break;
        }

        boolean valid = true;

        // Example: daily, start 09:00, end 10:00 the next day gives 25 hours. That is above the
        // one-day limit, so the end fields switch to the warning colour.
        long diff = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
        if (diff > TimeUnit.MILLISECONDS.convert(maxSpan, TimeUnit.DAYS) && maxSpan > 0) {
            endTimeError.setText(errorMessageId);
            endTimeError.setVisibility(View.VISIBLE);
            endDateView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_warning));
            endTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_warning));

            endDateView.postInvalidate();
            valid = false;
        } else {
            // Spinner positions 1 to 4 are matched against frec ordinals by subtracting one, the
            // same mapping used by saveEvent and populateFromEvent.
            if (recurrenceSpinner.getSelectedItemPosition() - 1 == Recurrence.frec.WEEKLY.ordinal()) {
                ToggleButton mondayToggle = (ToggleButton) weekGroup.getChildAt(0);
                ToggleButton sundayToggle = (ToggleButton) weekGroup.getChildAt(6);

                // The grid runs Monday first and Sunday last, so the loop below cannot see the
                // wrap from Sunday back to Monday. This check covers that wrap for events longer
                // than one day.
                if (mondayToggle.isChecked() && sundayToggle.isChecked() && diff > TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)) {
                    valid = false;
                    errorMessageId = R.string.weekly_validation_message_overlapping_days;
                }

                // consecutive becomes one day at the first checked toggle and grows by a day for
                // each unchecked toggle after it. It is reset to one day at a later checked toggle
                // that passes. A later checked toggle fails when the event is longer than the gap so
                // far. Example: Monday and Wednesday checked with a 30-hour event gives 48 hours
                // at Wednesday and passes. Monday and Tuesday fail, because 30 hours exceeds 24.
                if (valid) {
                    long consecutive = 0;
                    for (int x = 0; x < weekGroup.getChildCount(); x++) {
                        if (((ToggleButton) weekGroup.getChildAt(x)).isChecked()) {
                            if (consecutive == 0) {
                                consecutive = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
                            } else if (diff > consecutive) {
                                valid = false;
                                errorMessageId = R.string.weekly_validation_message_overlapping_days;
                                break;
                            } else {
                                consecutive = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
                            }
                        } else {
                            if (consecutive > 0) {
                                consecutive += TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
                            }
                        }
                    }
                }

                if (!valid) {
                    // Weekday failures are shown under the recurrence row, while span failures
                    // above are shown on the end time row.
                    recurrenceError.setVisibility(View.VISIBLE);
                    recurrenceError.setText(errorMessageId);
                } else {
                    recurrenceError.setVisibility(View.GONE);
                }
                // The span passed, so the end time row is cleared either way.
                endTimeError.setVisibility(View.GONE);
                endDateView.setTextColor(activityNameEdit.getTextColors().getDefaultColor());
                endTimeView.setTextColor(activityNameEdit.getTextColors().getDefaultColor());

            } else {
                // Reached only for a non-weekly recurrence within its span. It clears the
                // recurrence and end errors and restores the end colours, taken from the name
                // field's default colour.
                recurrenceError.setVisibility(View.GONE);
                endTimeError.setVisibility(View.GONE);
                endDateView.setTextColor(activityNameEdit.getTextColors().getDefaultColor());
                endTimeView.setTextColor(activityNameEdit.getTextColors().getDefaultColor());
            }

        }

        // A recurrence end date that had to be moved up to the event end fails this round of validation
        boolean result = false;
        // Position 1 of recurrenceEndSpinner means the recurrence ends on a chosen date.
        if (recurrenceEndSpinner.getSelectedItemPosition() == 1 && recurrenceEndCalendar.getTime().before(endCalendar.getTime())) {
            recurrenceEndCalendar.clear();
            recurrenceEndCalendar.setTime(endCalendar.getTime());
            recurrenceEndButton.setText(DateFormat.format("EEE", recurrenceEndCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(recurrenceEndCalendar
                    .getTime()));
        } else {
            result = valid;
        }

        return result;
    }

    /**
     * Builds a new PresenceEvent from the form once validateActivity passes, which may also adjust
     * the times. The event goes back through a fragment result. Nothing is sent or dismissed when
     * validation fails.
     */
    private void saveEvent() {
        if (validateActivity()) {

            PresenceEvent presenceEvent = new PresenceEvent();
            Recurrence recurrence = null;
            if (recurrenceSpinner.getSelectedItemPosition() > 0) {

                // frec holds a Recurrence.frec ordinal. byDay stays 0 for every frequency except
                // weekly.
                int frec = 0;
                int byDay = 0;
                switch (recurrenceSpinner.getSelectedItemPosition()) {
                    case 1:
                        frec = Recurrence.frec.DAILY.ordinal();
                        break;
                    case 2:
                        frec = Recurrence.frec.WEEKLY.ordinal();
                        // ORs together the bits stored as tags on the checked toggles. Example:
                        // Monday (0x02) and Wednesday (0x08) give 0x0A.
                        for (int x = 0; x < weekGroup.getChildCount(); x++) {
                            if (((ToggleButton) weekGroup.getChildAt(x)).isChecked()) {
                                byDay |= ((Integer) weekGroup.getChildAt(x).getTag()).intValue();
                            }
                        }
                        break;
                    case 3:
                        frec = Recurrence.frec.MONTHLY.ordinal();
                        break;
                    case 4:
                        frec = Recurrence.frec.YEARLY.ordinal();
                        break;
                }
                String recurrenceEndDate = null;
                // The until date is sent only for the end-date option. Otherwise it stays null and
                // the recurrence has no end.
                if (recurrenceEndSpinner.getSelectedItemPosition() == 1) {
                    recurrenceEndCalendar.set(Calendar.SECOND, 0);
                    recurrenceEndDate = CursorUtils.formatDate(recurrenceEndCalendar, timeZoneId);
                }

                recurrence = new Recurrence(frec, recurrenceEndDate, byDay);
            }

            // The sentinel rows that RoleAdapter and UserActivityAdapter put at position 0 mean
            // "do not change", so their ids are left out of the event.
            if (!((Role) roleSpinner.getSelectedItem()).getId().equals("NO_ROLE_SET")) {
                presenceEvent.setRoleId(((Role) roleSpinner.getSelectedItem()).getId());
            }

            if (!((UserActivity) activitySpinner.getSelectedItem()).getId().equals("NO_ACTIVITY_SET")) {
                presenceEvent.setActivityId(((UserActivity) activitySpinner.getSelectedItem())
                        .getId());
            }
            // Seconds are zeroed so the formatted times fall on whole minutes. Milliseconds are
            // left as they were.
            startCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.SECOND, 0);

            presenceEvent.setStartTime(CursorUtils.formatDate(
                    startCalendar, timeZoneId));
            presenceEvent.setEndTime(CursorUtils.formatDate(
                    endCalendar, timeZoneId));

            if (!TextUtils.isEmpty(activityNameEdit.getText())) {
                presenceEvent.setName(activityNameEdit.getText().toString());
            }

            // A note is sent only while the note editor is visible. Otherwise the note is set to
            // null explicitly.
            if (noteEdit.getVisibility() == View.VISIBLE) {
                presenceEvent.setNote(noteEdit.getText().toString());
            } else {
                presenceEvent.setNote(null);
            }

            presenceEvent.setRecurrence(recurrence);
            presenceEvent.setTimeZone(timeZoneId);

            // Edit mode copies the identity fields of the original event onto the new one. A
            // sequence of -1 is not copied.
            if (editMode) {
                presenceEvent.setId(event.getId());
                presenceEvent.setSource(event.getSource());
                if (event.getSequence() != -1) {
                    presenceEvent.setSequence(event.getSequence());
                }
                presenceEvent.setEditable(event.isEditable());

                Bundle bundle = new Bundle();
                bundle.putParcelable(FragmentArgs.EXTRA_EVENT, presenceEvent);
                // The parent fragment listens on this key for edits. New events use the separate
                // key below.
                getParentFragmentManager().setFragmentResult("edit_event_req_key", bundle);
                dismiss();
            } else {
                // A newly added event is always marked editable.
                presenceEvent.setEditable(true);

                Bundle bundle = new Bundle();
                bundle.putParcelable(FragmentArgs.EXTRA_EVENT, presenceEvent);
                getParentFragmentManager().setFragmentResult("add_new_event_req_key", bundle);
                dismiss();
            }
        }
    }

    /**
     * Unchecks every weekday toggle, so a fresh set of days can be applied without old checks
     * remaining.
     */
    private void clearWeekdays() {
        for (int x = 0; x < weekGroup.getChildCount(); x++) {
            ((ToggleButton) weekGroup.getChildAt(x)).setChecked(false);
        }
    }

    /**
     * Moves time forward to the next half-hour boundary and returns the same instance after
     * changing it. Seconds and milliseconds are kept. Example: 10:10 becomes 10:30, and 10:30
     * becomes 11:00 because a remainder of 0 still adds 30 minutes.
     */
    private Calendar roundUpToHalfHour(Calendar time) {
        int minutes = time.get(Calendar.MINUTE);
        int round = minutes % 30;
        time.add(Calendar.MINUTE, 30 - round);
        return time;
    }

    /**
     * Checks the toggle for a Calendar.DAY_OF_WEEK value, where 1 is Sunday and 2 is Monday. Grid
     * index 0 is Monday and 6 is Sunday. Values outside 1 to 7 are ignored.
     */
    private void checkWeekday(int weekday) {
        if (weekday >= 1 && weekday <= 7) {
            switch (weekday) {
                case 2:
                    ((ToggleButton) weekGroup.getChildAt(0)).setChecked(true);
                    break;
                case 3:
                    ((ToggleButton) weekGroup.getChildAt(1)).setChecked(true);
                    break;
                case 4:
                    ((ToggleButton) weekGroup.getChildAt(2)).setChecked(true);
                    break;
                case 5:
                    ((ToggleButton) weekGroup.getChildAt(3)).setChecked(true);
                    break;
                case 6:
                    ((ToggleButton) weekGroup.getChildAt(4)).setChecked(true);
                    break;
                case 7:
                    ((ToggleButton) weekGroup.getChildAt(5)).setChecked(true);
                    break;
                case 1:
                    ((ToggleButton) weekGroup.getChildAt(6)).setChecked(true);
                    break;
            }
        }
    }

    /**
     * Sets the done icon to full opacity when both the menu and the item exist.
     */
    private void updateMenuIcon() {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            MenuItem done = menu.findItem(R.id.rp_picker_done_item);
            if (done != null) {
                done.getIcon().setAlpha(255);
            }
        }
    }

    /**
     * Copies the edited event into the form. The pickers, calendars and adapters must already
     * exist, which is why onCreateView calls it near its end. Activity and role are matched by id,
     * and when no adapter row matches, the spinner keeps its current selection.
     */
    private void populateFromEvent() {
        if (!TextUtils.isEmpty(event.getName())) {
            activityNameEdit.setText(event.getName());
        } else {
            activityNameEdit.setText("");
        }

        if (!TextUtils.isEmpty(event.getNote())) {
            noteEdit.setText(event.getNote());
            noteEdit.setVisibility(View.VISIBLE);
            noteOptionsSpinner.setSelection(1, false);
        }

        if (!TextUtils.isEmpty(event.getActivityId())) {
            for (int x = 0; x < activitySpinner.getAdapter().getCount(); x++) {
                if (((UserActivity) activitySpinner.getAdapter().getItem(x)).getId().equals(event.getActivityId())) {
                    activitySpinner.setSelection(x);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(event.getRoleId())) {
            for (int x = 0; x < roleSpinner.getAdapter().getCount(); x++) {
                if (((Role) roleSpinner.getAdapter().getItem(x)).getId().equals(event.getRoleId())) {
                    roleSpinner.setSelection(x);
                    break;
                }
            }
        }

        // The parsed instant is split into fields in the default zone. The date is set before the
        // day label is built and the hour and minute after it, so seconds keep whatever
        // startCalendar already held.
        if (!TextUtils.isEmpty(event.getStartTime())) {
            Date d = CursorUtils.parseDate(event.getStartTime(), timeZoneId);

            Calendar eventTime = Calendar.getInstance();
            eventTime.setTime(d);
            int year = eventTime.get(Calendar.YEAR);
            int month = eventTime.get(Calendar.MONTH);
            int day = eventTime.get(Calendar.DAY_OF_MONTH);
            int hour = eventTime.get(Calendar.HOUR_OF_DAY);
            int minute = eventTime.get(Calendar.MINUTE);

            startDatePicker.updateDate(year, month, day);
            startTimePicker.updateTime(hour, minute);

            startCalendar.set(year, month, day);
            startDateView.setText(DateFormat.format("EEE",
                    startCalendar.getTime())
                    + ", "
                    + DateFormat
                    .getMediumDateFormat(
                            getActivity()).format(
                            startCalendar
                                    .getTime()));

            startCalendar.set(Calendar.HOUR_OF_DAY, hour);
            startCalendar.set(Calendar.MINUTE, minute);

            startTimeView
                    .setText(DateFormat
                            .getTimeFormat(getActivity())
                            .format(startCalendar
                                    .getTime()));
        }

        // Same steps as for the start time, applied to endCalendar, its pickers and its labels.
        if (!TextUtils.isEmpty(event.getEndTime())) {
            Date d = CursorUtils.parseDate(event.getEndTime(), timeZoneId);

            Calendar eventTime = Calendar.getInstance();
            eventTime.setTime(d);
            int year = eventTime.get(Calendar.YEAR);
            int month = eventTime.get(Calendar.MONTH);
            int day = eventTime.get(Calendar.DAY_OF_MONTH);
            int hour = eventTime.get(Calendar.HOUR_OF_DAY);
            int minute = eventTime.get(Calendar.MINUTE);
            endDatePicker.updateDate(year, month, day);
            endTimePicker.updateTime(hour, minute);

            endCalendar.set(year, month, day);
            endDateView.setText(DateFormat.format("EEE",
                    endCalendar.getTime())
                    + ", "
                    + DateFormat.getMediumDateFormat(
                    getActivity()).format(
                    endCalendar.getTime()));

            endCalendar.set(Calendar.HOUR_OF_DAY, hour);
            endCalendar.set(Calendar.MINUTE, minute);

            endTimeView
                    .setText(DateFormat
                            .getTimeFormat(getActivity())
                            .format(endCalendar
                                    .getTime()));
        }
        Recurrence rec = event.getRecurrence();
        if (rec != null) {
            // Frequency values 0 to 3 map to spinner positions 1 to 4. Any other value leaves the
            // spinner as it is.
            switch (rec.getFrequency()) {
                case 0:
                    recurrenceSpinner.setSelection(1);
                    break;
                case 1:
                    recurrenceSpinner.setSelection(2);
                    break;
                case 2:
                    recurrenceSpinner.setSelection(3);
                    break;
                case 3:
                    recurrenceSpinner.setSelection(4);
                    break;
            }

            // An until date selects the end-date option. The recurrence-end calendar, picker and
            // label are then filled the same way as the start and end.
            if (!TextUtils.isEmpty(rec.getUntil())) {
                recurrenceEndSpinner.setSelection(1);
                Date d = CursorUtils.parseDate(rec.getUntil(), timeZoneId);

                Calendar eventTime = Calendar.getInstance();
                eventTime.setTime(d);
                int year = eventTime.get(Calendar.YEAR);
                int month = eventTime.get(Calendar.MONTH);
                int day = eventTime.get(Calendar.DAY_OF_MONTH);
                int hour = eventTime.get(Calendar.HOUR_OF_DAY);
                int minute = eventTime.get(Calendar.MINUTE);

                recurrenceEndDatePicker.updateDate(year, month, day);

                recurrenceEndCalendar.set(year, month, day);
                recurrenceEndButton.setText(DateFormat.format("EEE",
                        recurrenceEndCalendar.getTime())
                        + ", "
                        + DateFormat
                        .getMediumDateFormat(
                                getActivity()).format(
                                recurrenceEndCalendar
                                        .getTime()));

                recurrenceEndCalendar.set(Calendar.HOUR_OF_DAY, hour);
                recurrenceEndCalendar.set(Calendar.MINUTE, minute);
            } else {
                recurrenceEndSpinner.setSelection(0);
            }
            // Toggles are cleared first so only the stored days end up checked.
            clearWeekdays();

            // Each byDay bit is decoded back to its Calendar weekday: 0x01 is Sunday, 0x02 Monday,
            // and so on up to 0x40 Saturday. These are the same bits the toggles carry as tags.
            if (recurrenceSpinner.getSelectedItemPosition() - 1 == Recurrence.frec.WEEKLY.ordinal()) {
                int byDay = event.getRecurrence().getByDay();
                if ((byDay & 0x02) == 0x02) {
                    checkWeekday(2);
                }
                if ((byDay & 0x04) == 0x04) {
                    checkWeekday(3);
                }
                if ((byDay & 0x08) == 0x08) {
                    checkWeekday(4);
                }
                if ((byDay & 0x10) == 0x10) {
                    checkWeekday(5);
                }
                if ((byDay & 0x20) == 0x20) {
                    checkWeekday(6);
                }
                if ((byDay & 0x40) == 0x40) {
                    checkWeekday(7);
                }
                if ((byDay & 0x01) == 0x01) {
                    checkWeekday(1);
                }
            }
        }

        // When the recurring-event notice is showing, the scroll view is moved to it. If getView
        // returns null, no scrolling happens.
        if (errorHeaderBar.getVisibility() == View.VISIBLE) {
            if (getView() != null) {
                getView().findViewById(
                        R.id.schedule_presence_scrollview).scrollTo(0,
                        errorHeaderBar.getTop());
            }
        }

    }

    /**
     * Sets the title and makes delete visible only in edit mode. Done saves. Delete goes through
     * showEventMenu for a recurring event, or straight to confirmDelete otherwise. Navigation
     * closes the dialog.
     */
    private void setupToolbar() {
        toolbar.setTitle(R.string.schedule_presence_title);
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            menu.findItem(R.id.rp_picker_done_item);
            MenuItem delete = menu.findItem(R.id.rp_picker_delete_item);
            if (delete != null) {
                if (editMode) {
                    delete.setVisible(true);
                }
            }
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rp_picker_done_item:
                        saveEvent();
                        break;
                    case R.id.rp_picker_delete_item:
                        if (event.getRecurrence() != null) {
                            showEventMenu(event);
                        } else {
                            confirmDelete();
                        }
                        break;
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Colours the selected text of each enabled spinner either with the warning colour or back to
     * the name field's default colour. getSelectedView can be null before a spinner is laid out,
     * which is why the spinner listeners check it before calling this.
     */
    private void highlightSpinners(boolean highlight) {
        if (highlight) {
            if (roleEnabled) {
                ((TextView) roleSpinner.getSelectedView().findViewById(
                        android.R.id.text1)).setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.text_color_warning));
            }
            if (activityEnabled) {
                ((TextView) activitySpinner.getSelectedView().findViewById(
                        android.R.id.text1)).setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.text_color_warning));
            }
            if (noteEnabled) {
                ((TextView) noteOptionsSpinner.getSelectedView().findViewById(
                        android.R.id.text1)).setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.text_color_warning));
            }
        } else {
            if (roleEnabled) {
                ((TextView) roleSpinner.getSelectedView().findViewById(
                        android.R.id.text1)).setTextColor(activityNameEdit.getTextColors().getDefaultColor());
            }
            if (activityEnabled) {
                ((TextView) activitySpinner.getSelectedView().findViewById(
                        android.R.id.text1)).setTextColor(activityNameEdit.getTextColors().getDefaultColor());
            }
            if (noteEnabled) {
                ((TextView) noteOptionsSpinner.getSelectedView().findViewById(
                        android.R.id.text1)).setTextColor(activityNameEdit.getTextColors().getDefaultColor());
            }
        }
    }

    /**
     * Builds the confirmation text, adding the event name in quotes when it has one. On OK it
     * sends the event id and a source id under the delete key, then dismisses the whole dialog.
     */
    private void confirmDelete() {
        String msg = getString(R.string.schedule_presence_delete_confirmation);
        if (!TextUtils.isEmpty(event.getName())) {
            msg += " \"" + event.getName() + "\"?";
        } else {
            msg += "?";
        }

        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton(R.string.delete_ok_button,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Bundle bundle = new Bundle();
                                String eventId = event.getId();
                                String srcEventId = "";

                                // For a source other than INTERNAL, compared in upper case, the
                                // event's start time goes in the source id field. For INTERNAL it
                                // stays an empty string.
                                if (!event.getSource().toUpperCase(Locale.getDefault()).equals("INTERNAL")) {
                                    srcEventId = event.getStartTime();
                                }
                                bundle.putString(FragmentArgs.EXTRA_EVENT_ID, eventId);
                                bundle.putString(FragmentArgs.EXTRA_EVENT_SOURCE_ID, srcEventId);
                                getParentFragmentManager().setFragmentResult("delete_presence_event_req_key", bundle);
                                dismiss();
                            }
                        })
                .setNegativeButton(R.string.button_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * One row of the event menu: its label, the action code the click handler switches on, and the
     * event id.
     */
    static class MenuAction {
        String label;
        int actionId;
        String eventId;

        public MenuAction(String label, int actionId, String eventId) {
            this.label = label;
            this.actionId = actionId;
            this.eventId = eventId;
        }
    }

    /**
     * Kept as a field so the dialog's click handler can map the clicked index back to its action.
     */
    private ArrayList<MenuAction> menuItems = null;

    /**
     * Shows a list dialog titled with the event name, with a delete entry and a cancel entry.
     * Recurring events get the delete-all label. Both delete codes lead to confirmDelete, and
     * cancel only closes the list.
     */
    private void showEventMenu(PresenceEvent presenceEvent) {
        String id = presenceEvent.getId();

        menuItems = new ArrayList<MenuAction>();
        if (presenceEvent.getRecurrence() != null) {
            menuItems.add(new MenuAction(getString(R.string.schedule_item_menu_delete_all), 0x64, id));
        } else {
            menuItems.add(new MenuAction(getString(R.string.schedule_item_menu_delete), 0x68, id));
        }
        menuItems.add(new MenuAction(getString(R.string.button_cancel), 0x67, id));

        ItemMenuActionAdapter adapter = new ItemMenuActionAdapter(getActivity(), android.R.layout.select_dialog_item, menuItems);
        new AlertDialog.Builder(getActivity())
                .setTitle(presenceEvent.getName()).setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the clicked row index, so it depends on menuItems still holding
                        // the list the adapter was built from.
                        switch (menuItems.get(which).actionId) {
                            case 0x67:
                                dialog.dismiss();
                                break;
                            case 0x64:
                                dialog.dismiss();
                                confirmDelete();
                                break;
                            case 0x65:
                                dialog.dismiss();
                                break;
                            case 0x68:
                                dialog.dismiss();
                                confirmDelete();
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Requires at least one of activity, role or note to be chosen, since position 0 means nothing
     * in all three. It then checks the times. Both checks run even when the first fails, so every
     * error shows together.
     */
    private boolean validateActivity() {
        boolean valid = true;
        if (activitySpinner.getSelectedItemPosition() == 0 && roleSpinner.getSelectedItemPosition() == 0 && noteOptionsSpinner.getSelectedItemPosition() == 0) {
            valid = false;
            activityRoleError.setText(getString(R.string.schedule_presence_nothing_selected_text));
            activityRoleError.setVisibility(View.VISIBLE);
            highlightSpinners(true);
        } else {
            activityRoleError.setVisibility(View.GONE);
            highlightSpinners(false);
        }

        // With 0 passed in, an end at or before the start is moved to five minutes after the
        // start.
        if (!validateTimes(0)) {
            valid = false;
        }
        return valid;
    }

    /**
     * Animates the group's height down to zero and hides it only when the animation ends, so the
     * row shrinks instead of vanishing at once.
     */
    private void collapseGroup(final ViewGroup group) {
        ValueAnimator anim = ThemeUtils.animateLayoutHeight(group, group.getHeight(), 0);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                group.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Makes the group visible before running its expand animator, since that animator grows the
     * height from zero.
     */
    private void showAnimated(View group, ValueAnimator animator) {
        group.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Hides the soft keyboard when any of the three spinners is touched. Returning false lets the
     * spinner still handle the touch and open.
     */
    private void setupTouchHiding() {
        activitySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)
                        EvrizoApplication.requireInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                return false;
            }
        });
        roleSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)
                        EvrizoApplication.requireInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                return false;
            }
        });
        noteOptionsSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)
                        EvrizoApplication.requireInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * Makes sure the end is after the start. If not, the end moves to start plus adjustStart when
     * that is positive, keeping the former length; otherwise it moves to five minutes after the
     * start. The result is then false and the end date label is refreshed, while callers refresh
     * the time labels. With a recurrence selected, the returned value is validateRecurrence's,
     * computed on the adjusted end.
     */
    private boolean validateTimes(long adjustStart) {
        boolean valid = true;

        if (endCalendar.getTime().before(startCalendar.getTime()) || endCalendar.getTime().equals(startCalendar.getTime())) {
            valid = false;
            if (adjustStart > 0) {
                endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + adjustStart);
            } else {
                endCalendar.setTime(startCalendar.getTime());
                endCalendar.add(Calendar.MINUTE, 5);
            }

            endDateView.setText(DateFormat.format("EEE", endCalendar.getTime())
                    + ", "
                    + DateFormat.getMediumDateFormat(getActivity()).format(endCalendar.getTime()));

            if (endCalendar.getTime().equals(startCalendar.getTime())) {
                startTimeError.setVisibility(View.VISIBLE);
                startTimeError.setText(getString(R.string.start_and_end_time_the_same_validation_message));
            }
        } else {
            startTimeError.setVisibility(View.GONE);
            endDateView.setTextColor(activityNameEdit.getTextColors().getDefaultColor());
            startDateView.setTextColor(activityNameEdit.getTextColors().getDefaultColor());
            endTimeView.setTextColor(activityNameEdit.getTextColors().getDefaultColor());
            startTimeView.setTextColor(activityNameEdit.getTextColors().getDefaultColor());
        }

        if (recurrenceSpinner.getSelectedItemPosition() > 0) {
            return validateRecurrence();
        }
        return valid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the calendars, pickers and mode survive a configuration change along with
        // the fragment instance.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the form, wires every view and listener, and seeds the calendars.
        // populateFromEvent runs near the end, once the adapters, pickers and weekday tags it
        // reads are in place.
        View v = inflater.inflate(R.layout.presence_add_scheduled_presence,
                container, false);

        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        activityNameEdit = (EditText) v
                .findViewById(R.id.activity_name_value_textview);
        activityNameEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // On Done the name field loses focus and the keyboard is hidden. Returning
                        // false keeps the default editor action handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            activityNameEdit.clearFocus();
                            InputMethodManager imm =
                                    (InputMethodManager) getActivity().getApplicationContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getView()
                                            .getWindowToken(),
                                    0);

                        }
                        return false;
                    }
                });

        // Any scroll moves focus to the content container and hides the keyboard, so the keyboard
        // closes while the form is scrolled.
        v.findViewById(R.id.schedule_presence_scrollview)
                .getViewTreeObserver()
                .addOnScrollChangedListener(
                        new ViewTreeObserver.OnScrollChangedListener() {
                            public void onScrollChanged() {

                                v.findViewById(R.id.schedule_presence_content)
                                        .requestFocus();
                                InputMethodManager imm =
                                        (InputMethodManager) getActivity().getApplicationContext()
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                                imm.hideSoftInputFromWindow(getView()
                                                .getWindowToken(),
                                        0);
                            }
                        });

        noteEdit = (EditText) v.findViewById(R.id.note_value_textview);
        noteOptionsSpinner = (Spinner) v.findViewById(R.id.note_options_spinner);
        recurrenceEndLayout = (LinearLayout) v.findViewById(R.id.pickers_layout_recurrence_end);

        errorHeaderBar = v.findViewById(R.id.error_header_bar);

        Bundle bundle = getArguments();

        // Without arguments the fragment stays in new mode, with the current time as the basis for
        // the start.
        editMode = false;
        if (bundle != null) {
            activityEnabled = bundle.getBoolean(FragmentArgs.EXTRA_ACTIVITY_ENABLED, true);
            roleEnabled = bundle.getBoolean(FragmentArgs.EXTRA_ROLE_ENABLED, true);
            noteEnabled = bundle.getBoolean(FragmentArgs.EXTRA_NOTE_ENABLED, true);

            // A month argument means new mode for that month. If it differs from the current
            // month, both calendars are cleared and the start set to day 1 at 08:30. Rounding
            // below then gives 09:00, or 09:05 when that is less than five minutes ahead of now,
            // for example in a past month.
            int month = bundle.getInt(FragmentArgs.EXTRA_MONTH, -1);
            if (month != -1) {
                int year = bundle.getInt(FragmentArgs.EXTRA_YEAR, -1);
                if (month != startCalendar.get(Calendar.MONTH)) {
                    startCalendar.clear();
                    endCalendar.clear();
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    startCalendar.set(Calendar.HOUR_OF_DAY, 8);
                    startCalendar.set(Calendar.MINUTE, 30);
                    startCalendar.set(Calendar.SECOND, 0);
                    endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                }
                startCalendar.set(Calendar.MONTH, month);
                startCalendar.set(Calendar.YEAR, year);

                endCalendar.set(Calendar.MONTH, month);
                endCalendar.set(Calendar.YEAR, year);


            } else {
                // No month means edit mode. The event and its zone come from the arguments, and
                // the loaded zone info fills the zone label further down.
                editMode = true;


                event = bundle.getParcelable(FragmentArgs.EXTRA_EVENT);
                // The event must be present in this branch, since its zone is read at once.
                timeZoneId = event.getTimeZone();
                if (!TextUtils.isEmpty(timeZoneId)) {
                    TimeZoneLoader timeZoneLoader = new TimeZoneLoader(getActivity(), timeZoneId, 0);
                    timeZoneInfo = timeZoneLoader.getTimeZoneInfo(timeZoneLoader.findIndex(timeZoneId));
                }

                // Recurring events show a notice that edits affect all occurrences.
                if (event.getRecurrence() != null) {
                    errorHeaderBar.setVisibility(View.VISIBLE);
                    ((TextView) errorHeaderBar.findViewById(R.id.error_header_text))
                            .setText(R.string.future_schedule_edit_effect_all_occurences);
                }

            }
        }

        setupToolbar();
        updateMenuIcon();


        // Example: opened at 10:28, the start rounds to 10:30. That is only 120 seconds ahead, so
        // 5 minutes are added for 10:35, and the end below becomes 11:35. In edit mode
        // populateFromEvent overwrites both later.
        startCalendar = roundUpToHalfHour(startCalendar);
        // Keep the suggested start at least five minutes in the future
        long diff = (startCalendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000;
        if (diff < 300) {
            startCalendar.add(Calendar.MINUTE, 5);
        }

        // The default event lasts exactly one hour from the start.
        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + 60 * 60 * 1000);

        activityRoleError = (ExpandingTextView) v.findViewById(R.id.activity_role_error);
        startTimeError = (ExpandingTextView) v.findViewById(R.id.start_time_error);
        endTimeError = (ExpandingTextView) v.findViewById(R.id.end_time_error);
        recurrenceError = (ExpandingTextView) v.findViewById(R.id.recurrence_error);


        startDateView = (TextView) v
                .findViewById(R.id.start_date_spinner);
        startTimeView = (TextView) v
                .findViewById(R.id.start_time_spinner);


        endDateView = (TextView) v
                .findViewById(R.id.end_date_spinner);
        endTimeView = (TextView) v
                .findViewById(R.id.end_time_spinner);

        timeZoneView = (TextView) v
                .findViewById(R.id.timezone_spinner);


        startDateView.setText(DateFormat.format("EEE",
                startCalendar.getTime())
                + ", "
                + DateFormat.getMediumDateFormat(getActivity()).format(
                startCalendar.getTime()));

        endDateView.setText(DateFormat.format("EEE",
                endCalendar.getTime())
                + ", "
                + DateFormat.getMediumDateFormat(getActivity()).format(
                endCalendar.getTime()));


        // With no zone from the event, the default zone is used and stored under the TIMEZONE
        // preference. This loader uses the current time for the offset, while the edit branch
        // above passes 0.
        if (TextUtils.isEmpty(timeZoneId)) {
            timeZoneId = new GregorianCalendar().getTimeZone().getID();
            MobileConfig.getInstance().putString("TIMEZONE", timeZoneId);
            TimeZoneLoader timeZoneLoader = new TimeZoneLoader(getActivity(), timeZoneId, System.currentTimeMillis());
            timeZoneInfo = timeZoneLoader.getTimeZoneInfo(timeZoneLoader.findIndex(timeZoneId));
        }

        startTimeView
                .setText(DateFormat
                        .getTimeFormat(getActivity())
                        .format(startCalendar.getTime()));
        endTimeView.setText(DateFormat
                .getTimeFormat(getActivity()).format(
                        endCalendar.getTime()));
        // timeZoneInfo has been set by one of the two loader branches above before this label is
        // built.
        timeZoneView.setText(timeZoneInfo.displayName + ", " + timeZoneInfo.getOffsetText(getActivity()));


        // The start and end date pickers are set from startCalendar each time they are opened. The
        // time pickers start at the times computed above, and only populateFromEvent moves them
        // afterwards.
        endDatePicker = new DatePickerDialog(getContext());
        endDatePicker.setOnDateSetListener(endDateListener);


        startTimePicker = new TimePickerDialog(getContext(),
                startTimeListener, startCalendar.get(Calendar.HOUR_OF_DAY),
                startCalendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));

        startDatePicker = new DatePickerDialog(getContext());
        startDatePicker.setOnDateSetListener(startDateListener);

        endTimePicker = new TimePickerDialog(getContext(),
                endTimeListener, endCalendar.get(Calendar.HOUR_OF_DAY),
                endCalendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));

        recurrenceEndDatePicker = new DatePickerDialog(getContext());
        recurrenceEndDatePicker.setOnDateSetListener(recurrenceEndDateListener);

        timeZonePicker = new TimeZonePickerDialog();


        activitySpinner = (Spinner) v
                .findViewById(R.id.activity_spinner);
        // The adapter adds a "do not change" row at position 0, ahead of the configured
        // activities.
        ArrayAdapter<UserActivity> adapter = new UserActivityAdapter(
                getActivity(),
                R.layout.modal_view_spinner_item,
                UserConfigManager.getInstance().getActivities()
        );
        adapter.setDropDownViewResource(R.layout.modal_view_spinner_dropdown_item);
        activitySpinner.setAdapter(adapter);
        activitySpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parentView,
                                               View selectedItemView, int position, long id) {
                        // Clears the nothing-selected error once either the activity or the role
                        // is set. The selected view may not exist yet on the first callback, hence
                        // the null check.
                        if (position > 0
                                || roleSpinner.getSelectedItemPosition() > 0) {
                            activityRoleError.setVisibility(View.GONE);
                            if (activitySpinner.getSelectedView() != null) {
                                highlightSpinners(false);
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });

        roleSpinner = (Spinner) v.findViewById(R.id.role_spinner);
        ArrayAdapter<Role> roleAdapter = new RoleAdapter(
                getActivity(),
                R.layout.modal_view_spinner_item,
                UserConfigManager.getInstance().getRoles()
        );
        roleAdapter
                .setDropDownViewResource(R.layout.modal_view_spinner_dropdown_item);
        roleSpinner.setAdapter(roleAdapter);
        roleSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parentView,
                                               View selectedItemView, int position, long id) {
                        if (position > 0
                                || activitySpinner.getSelectedItemPosition() > 0) {
                            activityRoleError.setVisibility(View.GONE);
                            if (roleSpinner.getSelectedView() != null) {
                                highlightSpinners(false);
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });

        recurrenceEndSpinner = (Spinner) v
                .findViewById(R.id.recurrence_end_spinner);
        recurrenceEndSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Choosing the end-date option shows the date button and validates at
                        // once. That moves a recurrence end lying before the event end up to the
                        // event end.
                        if (position == 1) {// show end date picker
                            recurrenceEndButton.setVisibility(View.VISIBLE);
                            validateRecurrence();


                        } else {
                            recurrenceEndButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTimePicker.show();
            }
        });

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start date picker opens on the current start date.
                startDatePicker.updateDate(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar
                        .DAY_OF_MONTH));
                startDatePicker.show();
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endTimePicker.show();
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end date picker opens on the start date rather than the current end date,
                // and cannot go before the start instant.
                endDatePicker.updateDate(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar
                        .DAY_OF_MONTH));
                endDatePicker.getDatePicker().setMinDate(startCalendar.getTime().getTime());
                endDatePicker.show();
            }
        });

        timeZoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives the current time in the selected zone, that zone's id and a
                // search hint. The choice comes back through timeZoneListener.
                Bundle b = new Bundle();
                GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
                b.putLong("bundle_event_start_time", gc.getTimeInMillis());
                b.putString("bundle_event_time_zone", gc.getTimeZone().getID());
                b.putString("searchBoxHint", getResources().getString(R.string.timezone_search));
                timeZonePicker.setArguments(b);
                timeZonePicker.setZoneSelectionListener(timeZoneListener);
                timeZonePicker.show(getParentFragmentManager(), "timeZonePickerDialogFragment");
            }
        });

        weekGroup = (GridLayout) v.findViewById(R.id.weekGroup);
        // Runs once before the first draw. It hides the weekday grid, measures its full height
        // without constraints and builds the animator that grows it from zero to that height.
        // Removing the listener first keeps this from repeating on later draws.
        weekGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                weekGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                weekGroup.setVisibility(View.GONE);
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                weekGroup.measure(widthSpec, heightSpec);
                weekAnimator = ThemeUtils.animateLayoutHeight(
                        weekGroup, 0, weekGroup.getMeasuredHeight());
                return true;
            }
        });

        recurrenceSpinner = (Spinner) v.findViewById(R.id.recurrence_spinner);

        recurrenceEndButton = (TextView) v.findViewById(R.id.recurrence_end_button);
        // Before any date is picked, the recurrence-end label shows the time this fragment's
        // calendar was created.
        recurrenceEndButton.setText(DateFormat.format("EEE",
                recurrenceEndCalendar.getTime())
                + ", "
                + DateFormat.getMediumDateFormat(getActivity()).format(
                recurrenceEndCalendar.getTime()));

        recurrenceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Any recurrence shows the end options, and in new mode the form scrolls to them.
                if (position > 0) {
                    recurrenceEndLayout.setVisibility(View.VISIBLE);
                    if (!editMode) {
                        ((ScrollView) v.findViewById(R.id.schedule_presence_scrollview))
                                .smoothScrollTo(0, recurrenceEndLayout.getTop());

                    }
                }

                // Position 0 resets all recurrence state and errors. Position 1 (daily) hides the
                // weekday grid. Position 2 (weekly) expands the grid. Any other position collapses
                // it.
                switch (position) {
                    case 0:
                        recurrenceEndButton.setVisibility(View.INVISIBLE);
                        recurrenceEndSpinner.setSelection(0);
                        recurrenceEndLayout.setVisibility(View.INVISIBLE);
                        recurrenceError.setVisibility(View.GONE);
                        weekGroup.setVisibility(View.GONE);
                        endTimeError.setVisibility(View.GONE);
                        endDateView.setTextColor(activityNameEdit.getTextColors().getDefaultColor());
                        endTimeView.setTextColor(activityNameEdit.getTextColors().getDefaultColor());
                        break;

                    case 1: //daily
                        recurrenceError.setVisibility(View.GONE);
                        weekGroup.setVisibility(View.GONE);
                        break;
                    case 2: //weekly
                        endTimeError.setVisibility(View.GONE);
                        endDateView.setTextColor(activityNameEdit.getTextColors().getDefaultColor());
                        endTimeView.setTextColor(activityNameEdit.getTextColors().getDefaultColor());
                        showAnimated(weekGroup, weekAnimator);
                        if (!editMode) {
                            ((ScrollView) v.findViewById(R.id.schedule_presence_scrollview))
                                    .smoothScrollTo(0, recurrenceEndLayout.getBottom());
                            // In new mode the start's weekday is checked without clearing toggles
                            // that are already on.
                            checkWeekday(startCalendar.get(Calendar.DAY_OF_WEEK));

                        }
                        break;
                    default:
                        collapseGroup(weekGroup);
                        break;
                }
                // Runs for every position, so a switch to daily or weekly re-checks the span
                // immediately.
                validateRecurrence();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                validateRecurrence();
            }
        });

        recurrenceEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recurrenceEndDatePicker.show();
            }
        });


        // Labels each toggle with the locale's short weekday name and tags it with its byDay bit.
        // getShortWeekdays is indexed by Calendar day constants, so index 2 is Monday and index 1
        // is Sunday. Each bit is 1 shifted left by the day constant minus one.
        for (int i = 0; i < weekGroup.getChildCount(); i++) {
            String label = "";
            int tag = -1;
            switch (i) {
                case 0:
                    label = DateFormatSymbols.getInstance().getShortWeekdays()[2];
                    tag = 0x02;
                    break;
                case 1:
                    label = DateFormatSymbols.getInstance().getShortWeekdays()[3];
                    tag = 0x04;
                    break;
                case 2:
                    label = DateFormatSymbols.getInstance().getShortWeekdays()[4];
                    tag = 0x08;
                    break;
                case 3:
                    label = DateFormatSymbols.getInstance().getShortWeekdays()[5];
                    tag = 0x10;
                    break;
                case 4:
                    label = DateFormatSymbols.getInstance().getShortWeekdays()[6];
                    tag = 0x20;
                    break;
                case 5:
                    label = DateFormatSymbols.getInstance().getShortWeekdays()[7];
                    tag = 0x40;
                    break;
                case 6:
                    label = DateFormatSymbols.getInstance().getShortWeekdays()[1];
                    tag = 0x01;
                    break;
            }
            ((ToggleButton) weekGroup.getChildAt(i)).setTextOn(label);
            ((ToggleButton) weekGroup.getChildAt(i)).setTextOff(label);
            ((ToggleButton) weekGroup.getChildAt(i)).setText(label);
            weekGroup.getChildAt(i).setTag(tag);
        }

        noteOptionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {


                // Position 0 hides the note editor. Position 1 shows and focuses it and clears the
                // nothing-selected error, since a note counts as a choice. Any other position
                // hides the recurrence end button.
                switch (position) {
                    case 0:
                        noteEdit.setVisibility(View.GONE);
                        break;

                    case 1:
                        activityRoleError.setVisibility(View.GONE);
                        highlightSpinners(false);
                        noteEdit.setVisibility(View.VISIBLE);
                        if (!noteEdit.hasFocus()) {
                            noteEdit.requestFocus();
                        }

                        break;
                    default:
                        recurrenceEndButton.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Called only after all adapters, pickers and weekday tags exist, because it selects
        // spinner rows and checks toggles.
        if (editMode) {
            populateFromEvent();
        }

        setupTouchHiding();
        // The zone row is hidden unless the configuration enables time zones. timeZoneId is still
        // set and saved with the event.
        if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.HasTimeZones, false)) {
            timeZoneView.setVisibility(View.GONE);
            v.findViewById(R.id.timezone_textview).setVisibility(View.GONE);
        }

        // Disabling happens after populateFromEvent, so an edited event's values stay visible in
        // disabled spinners.
        activitySpinner.setEnabled(activityEnabled);
        roleSpinner.setEnabled(roleEnabled);
        noteOptionsSpinner.setEnabled(noteEnabled);

        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard every time the fragment resumes.
        InputMethodManager imm = (InputMethodManager)
                EvrizoApplication.requireInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When there is no dialog, the fragment is not being shown as one and no window animation
        // is set.
        if (getDialog() == null)
            return;

        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }

    /**
     * The recurrence ends at 23:59 of the chosen day, with seconds kept from before. A date before
     * the event end is clamped to the end instant. The label is then refreshed and pulsed.
     */
    private final DatePickerDialog.OnDateSetListener recurrenceEndDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            recurrenceEndCalendar.set(year, monthOfYear, dayOfMonth, 23, 59);

            if (recurrenceEndCalendar.compareTo(endCalendar) < 0) {
                recurrenceEndCalendar.setTime(endCalendar
                        .getTime());
            }

            recurrenceEndButton.setText(DateFormat.format("EEE", recurrenceEndCalendar.getTime())
                    + ", "
                    + DateFormat.getMediumDateFormat(getActivity()).format(
                    recurrenceEndCalendar.getTime()));

            ScaleAnimator animator = ScaleAnimations.scale(recurrenceEndButton, 0.95f, 1.05f);
            animator.start();


        }
    };


    /**
     * The old length is taken before the start changes, so validateTimes can keep it. Example:
     * 09:00 to 10:00 with a new start of 11:00 moves the end to 12:00. The zone label is then
     * reloaded for the new start in the zone given by timeZoneId.
     */
    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            long diff = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            startCalendar.set(Calendar.MINUTE, minute);


            validateTimes(diff);

            startTimeView.setText(DateFormat
                    .getTimeFormat(getActivity())
                    .format(startCalendar.getTime()));

            endTimeView.setText(DateFormat
                    .getTimeFormat(getActivity())
                    .format(endCalendar.getTime()));

            ScaleAnimator animator = ScaleAnimations.scale(startTimeView, 0.95f, 1.05f);
            animator.start();

            TimeZoneLoader timeZoneLoader = new TimeZoneLoader(getActivity(), timeZoneId, startCalendar.getTimeInMillis());
            timeZoneInfo = timeZoneLoader.getTimeZoneInfo(timeZoneLoader.findIndex(timeZoneId));
            timeZoneView.setText(timeZoneInfo.displayName + ", " + timeZoneInfo.getOffsetText(getActivity()));

        }
    };

    /**
     * Same length rule as the start listener. Example: 09:00 to 10:00 with a new end of 08:00 puts
     * the end back to 10:00, one hour after the start.
     */
    private final TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {


        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            long diff = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            endCalendar
                    .set(Calendar.HOUR_OF_DAY, hourOfDay);

            endCalendar.set(Calendar.MINUTE, minute);

            validateTimes(diff);


            endTimeView.setText(DateFormat
                    .getTimeFormat(getActivity())
                    .format(endCalendar.getTime()));

            ScaleAnimator animator = ScaleAnimations.scale(endTimeView, 0.95f, 1.05f);
            animator.start();
        }
    };

    /**
     * Only the id and the label change. The calendars keep their fields, and the new id takes
     * effect when times are formatted in saveEvent.
     */
    private final TimeZonePickerDialog.ZoneSelectionListener timeZoneListener = new TimeZonePickerDialog.ZoneSelectionListener() {
        @Override
        public void onZoneSelected(TimeZoneInfo tzi) {
            timeZoneId = tzi.timeZoneId;
            timeZoneView.setText(tzi.displayName + ", " + tzi.getOffsetText(getActivity()));

        }
    };

    /**
     * The new end date keeps the end's hour and minute. An end that lands before the start is
     * moved to the start plus the old length.
     */
    private final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            long diff = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            endCalendar.set(year, month, dayOfMonth);


            validateTimes(diff);

            endDateView.setText(DateFormat.format("EEE", endCalendar.getTime())
                    + ", "
                    + DateFormat.getMediumDateFormat(getActivity()).format(
                    endCalendar.getTime()));


            ScaleAnimator animator = ScaleAnimations.scale(endDateView, 0.95f, 1.05f);
            animator.start();
        }
    };

    /**
     * Changing the start date can move the end, so both end labels are refreshed as well. In
     * weekly mode the toggles are reset to the new start's weekday, and the zone label is reloaded
     * for the new date.
     */
    private final DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            long diff = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            startCalendar.set(year, month, dayOfMonth);


            validateTimes(diff);

            startDateView.setText(DateFormat.format("EEE", startCalendar.getTime())
                    + ", "
                    + DateFormat.getMediumDateFormat(getActivity()).format(
                    startCalendar.getTime()));

            endDateView.setText(DateFormat.format("EEE", endCalendar.getTime())
                    + ", "
                    + DateFormat.getMediumDateFormat(getActivity()).format(
                    endCalendar.getTime()));
            endTimeView.setText(DateFormat
                    .getTimeFormat(getActivity())
                    .format(endCalendar.getTime()));


            ScaleAnimator animator = ScaleAnimations.scale(startDateView, 0.95f, 1.05f);
            animator.start();

            // Position 2 is weekly.
            if (recurrenceSpinner.getSelectedItemPosition() == 2) {
                clearWeekdays();
                checkWeekday(startCalendar.get(Calendar.DAY_OF_WEEK));
            }

            TimeZoneLoader timeZoneLoader = new TimeZoneLoader(getActivity(), timeZoneId, startCalendar.getTimeInMillis());
            timeZoneInfo = timeZoneLoader.getTimeZoneInfo(timeZoneLoader.findIndex(timeZoneId));
            timeZoneView.setText(timeZoneInfo.displayName + ", " + timeZoneInfo.getOffsetText(getActivity()));
        }
    };

    /**
     * ArrayAdapter of roles with a NO_ROLE_SET row inserted first, so position 0 of roleSpinner
     * always means the role is left unchanged.
     */
    public static class RoleAdapter extends ArrayAdapter<Role> {

        public RoleAdapter(Context context, int textViewResourceId, Collection<Role> role) {
            super(context, textViewResourceId);
            List<Role> roleList = new LinkedList<Role>(role);
            roleList.add(0, new Role("NO_ROLE_SET", getContext().getString(R.string.do_not_change_role)));
            addAll(roleList);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.modal_view_spinner_dropdown_item, null);
            }


            Role item = super.getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());

            // 10 dp is converted to pixels and used for the left, top and bottom padding. The
            // right padding from the layout is kept.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getContext().getResources().getDisplayMetrics());

            convertView.setPadding(padding, padding, convertView.getPaddingRight(), padding);

            return convertView;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.modal_view_spinner_item, null);
            }

            Role item = super.getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
            // Every bound view that is not the sentinel gets a 100 ms scale pulse, including
            // recycled views.
            if (!"NO_ROLE_SET".equals(item.getId())) {
                ScaleAnimator animator = ScaleAnimations.scale(convertView, 0.95f, 1.05f);
                animator.setDuration(100L);
                animator.start();
            }


            return convertView;
        }
    }

    /**
     * Same pattern for activities. The sentinel is created unavailable and carries its own "do not
     * change" label.
     */
    public static class UserActivityAdapter extends ArrayAdapter<UserActivity> {

        public UserActivityAdapter(Context context, int textViewResourceId, Collection<UserActivity> collection) {
            super(context, textViewResourceId);

            List<UserActivity> activityList = new LinkedList<UserActivity>(collection);
            activityList.add(0, new UserActivity("NO_ACTIVITY_SET", getContext().getString(R.string.do_not_change_acticity), false));
            addAll(activityList);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            UserActivity item = super.getItem(position);
            // The sentinel row is always inflated fresh, so it never reuses a recycled view with a
            // visible icon.
            if (null == convertView || "NO_ACTIVITY_SET".equals(item.getId())) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.modal_view_spinner_dropdown_item, null);
            }

            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());

            // Real activities show a green or red icon depending on availability, with a small
            // padding beside the text.
            if (!"NO_ACTIVITY_SET".equals(item.getId())) {
                CircleImageView icon =
                        (CircleImageView) convertView.findViewById(R.id.image1);
                icon.setVisibility(View.VISIBLE);
                if (item.isAvailable()) {
                    icon.setImageResource(R.drawable.ic_presence_green);
                } else {
                    icon.setImageResource(R.drawable.ic_presence_red);
                }
                ((TextView) convertView.findViewById(android.R.id.text1)).setCompoundDrawablePadding(8);

            }
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getContext().getResources().getDisplayMetrics());
            convertView.setPadding(padding, padding, convertView.getPaddingRight(), padding);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.modal_view_spinner_item, null);
            }
            UserActivity item = super.getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
            // In the selected view the icon is made visible for every row, including the sentinel.
            // The sentinel additionally has its text drawables cleared.
            CircleImageView icon =
                    (CircleImageView) convertView.findViewById(R.id.image1);
            icon.setVisibility(View.VISIBLE);
            if (item.isAvailable()) {
                icon.setImageResource(R.drawable.ic_presence_green);
            } else {
                icon.setImageResource(R.drawable.ic_presence_red);
            }
            if ("NO_ACTIVITY_SET".equals(item.getId())) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }


            if (!"NO_ACTIVITY_SET".equals(item.getId())) {
                ScaleAnimator animator = ScaleAnimations.scale(convertView, 0.95f, 1.05f);
                animator.setDuration(100L);
                animator.start();
            }


            return convertView;

        }
    }

    /**
     * Renders MenuAction rows with ArrayAdapter's layout and replaces each text with the row's
     * label, since ArrayAdapter would otherwise show toString.
     */
    static class ItemMenuActionAdapter extends ArrayAdapter<MenuAction> {
        private final ArrayList<MenuAction> values;

        public ItemMenuActionAdapter(Context context, int id, ArrayList<MenuAction> actions) {
            super(context, id, actions);
            this.values = actions;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            ((TextView) v.findViewById(android.R.id.text1)).setText(values.get(position).label);
            return v;
        }
    }
}
