/*
 * Creates or edits a scheduled conference: its name, its day, start and end times and how often it
 * repeats. Opened with a "Conference" argument it edits a copy of that one and answers
 * "update_conference_request"; otherwise it makes a new conference (carrying the "binderId"
 * argument when a room opened it) and answers "create_conference_request". Either way the result
 * holds the conference under "Conference"; the screen that listens sends it to the conference
 * service.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.engine.sdk.conference.ConferenceFactory;
import com.evrizo.engine.sdk.conference.Frequency;
import com.evrizo.mobile.android.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The dialog edits two working calendars. OK copies them, with the name and frequency, into the
 * conference and hands it back as a fragment result.
 */
public class CreateConferenceDialogFragment extends DialogFragment {

    /**
     * start and end are the working values. Every picker edits these, and only OK writes them into
     * the conference.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private Button dateButton;
    private Button startButton;
    private Button endButton;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final Conference given = args.getParcelable("Conference");
        // Edits go to a copy, so the caller's conference changes only through the result.
        final Conference conference = given != null ? copy(given) : ConferenceFactory.getNewConference();
        // The binderId argument is applied only to a new conference; an edited one keeps its own.
        if (given == null && args.containsKey("binderId")) {
            conference.setBinderId(args.getString("binderId"));
        }
        if (conference.getStartTime() != null) {
            start.setTime(conference.getStartTime());
        } else {
            // A new conference starts at the next full hour. For example, opened at 14:37, start
            // becomes 15:00; only the minutes are zeroed.
            start.add(Calendar.HOUR_OF_DAY, 1);
            start.set(Calendar.MINUTE, 0);
        }
        if (conference.getEndTime() != null) {
            end.setTime(conference.getEndTime());
        } else {
            // With no end time, the end defaults to one hour after the start.
            end.setTime(start.getTime());
            end.add(Calendar.HOUR_OF_DAY, 1);
        }

        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(requireContext());
        name.setHint(R.string.conference_name);
        name.setText(conference.getName());
        dateButton = new Button(requireContext());
        startButton = new Button(requireContext());
        endButton = new Button(requireContext());
        final Spinner frequency = new Spinner(requireContext());
        frequency.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.meeting_recurrance)));
        Frequency current = conference.getFrequency() != null ? conference.getFrequency() : Frequency.Never;
        // The spinner position is taken as the Frequency ordinal here and at OK, so the string
        // array must list the frequencies in the enum's order.
        frequency.setSelection(current.ordinal());
        layout.addView(name);
        layout.addView(dateButton);
        layout.addView(startButton);
        layout.addView(endButton);
        layout.addView(frequency);
        showTimes();

        dateButton.setOnClickListener(v -> new DatePickerDialog(requireContext(), (view, year, month, day) -> {
            // A new day keeps the time of day and the length. For example, 15:00 to 16:30 moved to
            // another day still ends 90 minutes after it starts.
            long length = end.getTimeInMillis() - start.getTimeInMillis();
            start.set(year, month, day);
            end.setTimeInMillis(start.getTimeInMillis() + length);
            showTimes();
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show());
        startButton.setOnClickListener(v -> pickTime(start, true));
        endButton.setOnClickListener(v -> pickTime(end, false));

        return new AlertDialog.Builder(requireContext())
                .setTitle(given != null ? R.string.conference_edit : R.string.conference_create)
                .setView(layout)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    // An empty name is saved as the "unnamed" string rather than left blank.
                    conference.setName(TextUtils.isEmpty(name.getText()) ? getString(R.string.conference_unnamed) : name.getText().toString());
                    conference.setStartTime(start.getTime());
                    conference.setEndTime(end.getTime());
                    // The times are stored with the device's current time zone.
                    conference.setTimezone(TimeZone.getDefault().getID());
                    conference.setFrequency(Frequency.values()[frequency.getSelectedItemPosition()]);
                    Bundle result = new Bundle();
                    result.putParcelable("Conference", (Parcelable) conference);
                    // The request key tells the listening screen whether this is an edit or a new
                    // conference.
                    getParentFragmentManager().setFragmentResult(given != null ? "update_conference_request" : "create_conference_request", result);
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }

    /** A start after the end moves the end along, keeping the meeting's length. */
    private void pickTime(Calendar time, boolean isStart) {
        // The length is measured before either time changes, so moving the start can carry the end
        // along with it.
        new TimePickerDialog(requireContext(), (view, hour, minute) -> {
            long length = end.getTimeInMillis() - start.getTimeInMillis();
            time.set(Calendar.HOUR_OF_DAY, hour);
            time.set(Calendar.MINUTE, minute);
            // A moved start with a positive length shifts the end: 15:00 to 16:00 with the start
            // set to 17:30 ends at 18:30. Otherwise, an end not after the start is reset to one
            // hour after it: end set to 14:00 with start 15:00 becomes 16:00.
            if (isStart && length > 0) {
                end.setTimeInMillis(start.getTimeInMillis() + length);
            } else if (!end.after(start)) {
                end.setTimeInMillis(start.getTimeInMillis() + 60 * 60 * 1000L);
            }
            showTimes();
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), DateFormat.is24HourFormat(requireContext())).show();
    }

    private void showTimes() {
        // Only the start's date is shown; the end is shown as a time alone, even when it falls on
        // a later day.
        dateButton.setText(DateFormat.getMediumDateFormat(requireContext()).format(start.getTime()));
        startButton.setText(DateFormat.getTimeFormat(requireContext()).format(start.getTime()));
        endButton.setText(DateFormat.getTimeFormat(requireContext()).format(end.getTime()));
    }

    /** An independent copy (through its parcel), so cancelling leaves the shown conference as it was. */
    private static Conference copy(Conference conference) {
        // Writing the conference to a parcel and reading it back gives an independent object
        // without needing a copy constructor.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable((Parcelable) conference, 0);
            parcel.setDataPosition(0);
            // Uses the conference class's own loader so the parcel can recreate the concrete type.
            return parcel.readParcelable(conference.getClass().getClassLoader());
        } finally {
            // Recycled in finally, so the pooled parcel is returned even when reading throws.
            parcel.recycle();
        }
    }
}
