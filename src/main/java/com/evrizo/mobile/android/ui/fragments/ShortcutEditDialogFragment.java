/*
 * Creates or edits a presence shortcut: its name, the activity it sets and how long (minutes, or
 * no end). Opened with no arguments it makes a new shortcut and answers "create_shortcut_req_key";
 * opened with a "shortcut" (ShortcutDTO) it edits a copy of that one and answers
 * "update_shortcut_req_key". Either way the result carries the shortcut under "shortcut";
 * PresenceFragment sends it to ShortcutsManager.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.UserActivity;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShortcutEditDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final ShortcutDTO given = getArguments() != null ? getArguments().getParcelable("shortcut") : null;
        final List<UserActivity> activities = new ArrayList<>(UserConfigManager.getInstance().getActivities());
        List<String> names = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < activities.size(); i++) {
            names.add(activities.get(i).getName());
            if (given != null && activities.get(i).getId().equals(given.getActivityId())) {
                selected = i;
            }
        }
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText nameInput = new EditText(requireContext());
        nameInput.setHint(R.string.shortcut_name);
        final Spinner activitySpinner = new Spinner(requireContext());
        activitySpinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, names));
        activitySpinner.setSelection(selected);
        final EditText minutesInput = new EditText(requireContext());
        minutesInput.setHint(R.string.shortcut_duration);
        minutesInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (given != null) {
            nameInput.setText(given.getName());
            if (given.getDurationType() == ShortcutDTO.DurationType.Minutes) {
                minutesInput.setText(String.valueOf(given.getDurationMinutes()));
            }
        }
        layout.addView(nameInput);
        layout.addView(activitySpinner);
        layout.addView(minutesInput);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.shortcut_edit_title)
                .setView(layout)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    ShortcutDTO shortcut = given != null ? given : new ShortcutDTO();
                    // ShortcutsManager creates a shortcut under its own id, so a new one gets it here.
                    if (given == null) shortcut.setId(UUID.randomUUID().toString());
                    shortcut.setName(nameInput.getText().toString());
                    int position = activitySpinner.getSelectedItemPosition();
                    if (position >= 0 && position < activities.size()) {
                        shortcut.setActivityId(activities.get(position).getId());
                        // The list draws a shortcut's icon by name: a new one shows its activity's presence colour.
                        if (TextUtils.isEmpty(shortcut.getIconName())) {
                            shortcut.setIconName(activities.get(position).isAvailable() ? "ic_presence_green" : "ic_presence_red");
                        }
                    }
                    String minutes = minutesInput.getText().toString();
                    if (TextUtils.isEmpty(minutes)) {
                        shortcut.setDurationType(ShortcutDTO.DurationType.NoEndTime);
                    } else {
                        try {
                            shortcut.setDurationMinutes(Long.parseLong(minutes));
                            shortcut.setDurationType(ShortcutDTO.DurationType.Minutes);
                        } catch (NumberFormatException e) {
                            // More minutes than a long can hold never end in practice.
                            shortcut.setDurationType(ShortcutDTO.DurationType.NoEndTime);
                        }
                    }
                    Bundle result = new Bundle();
                    result.putParcelable("shortcut", shortcut);
                    getParentFragmentManager().setFragmentResult(given != null ? "update_shortcut_req_key" : "create_shortcut_req_key", result);
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }
}
