/*
 * Asks how long the chosen activity lasts: until the next working day, until an end time picked
 * here (date, then time), or with no end. The choice goes back as the fragment result
 * "custom_activity_scenario_req_key" with selected_option (until_next, set_end_time, never), the
 * activity_id and availability it was opened with, and for set_end_time the picked expiry_time
 * (ISO 8601) with expiry_time_changed. Arguments: expiry_time (the current end, may be empty),
 * activity_id, availability, contacts_presence.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.R;

import java.util.Calendar;
import java.util.Date;

public class EndTimeDialogFragment extends DialogFragment {

    static final String REQUEST_KEY = "custom_activity_scenario_req_key";
    private static final String[] OPTIONS = {"until_next", "set_end_time", "never"};

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] labels = {getString(R.string.presence_activity_until_next_working_day),
                getString(R.string.presence_activity_set_end_time), getString(R.string.presence_activity_never_ends)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.presence_activity_ends)
                .setItems(labels, (dialog, which) -> {
                    if (which == 1) {
                        pickEndTime();
                    } else {
                        sendResult(OPTIONS[which], null);
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }

    /** Date, then time; starts from the current end time when there is one, else from now. */
    private void pickEndTime() {
        final Calendar end = Calendar.getInstance();
        String current = getArguments() != null ? getArguments().getString("expiry_time") : null;
        if (!TextUtils.isEmpty(current)) {
            Date date = CursorUtils.parseDate(current);
            if (date != null) {
                end.setTime(date);
            }
        }
        final androidx.fragment.app.FragmentActivity activity = requireActivity();
        final Bundle args = getArguments();
        final androidx.fragment.app.FragmentManager manager = getParentFragmentManager();
        new DatePickerDialog(activity, (view, year, month, day) -> {
            end.set(year, month, day);
            new TimePickerDialog(activity, (timeView, hour, minute) -> {
                end.set(Calendar.HOUR_OF_DAY, hour);
                end.set(Calendar.MINUTE, minute);
                end.set(Calendar.SECOND, 0);
                manager.setFragmentResult(REQUEST_KEY, result(args, "set_end_time", CursorUtils.formatDate(end.getTime())));
            }, end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(activity)).show();
        }, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void sendResult(String option, @Nullable String expiry) {
        getParentFragmentManager().setFragmentResult(REQUEST_KEY, result(getArguments(), option, expiry));
    }

    private static Bundle result(@Nullable Bundle args, String option, @Nullable String expiry) {
        Bundle result = new Bundle();
        result.putString("selected_option", option);
        if (args != null && args.containsKey("activity_id")) {
            result.putString("activity_id", args.getString("activity_id"));
        }
        if (args != null && args.containsKey("availability")) {
            result.putBoolean("availability", args.getBoolean("availability"));
        }
        if (expiry != null) {
            result.putString("expiry_time", expiry);
            result.putBoolean("expiry_time_changed", true);
        }
        return result;
    }
}
