/*
 * Picks the participants of a meeting: the current choice comes in the arguments ("listParam",
 * event participants), contacts are added by searching (a participants field over the contacts)
 * and a tap on a chosen one removes it. Done answers with the new list as the fragment result
 * "participants_req_code" ("listParam") on the activity's fragment manager.
 */
package pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.conference.Participant;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;

import java.util.ArrayList;

import participants.ParticipantsAdapter;

public class ParticipantPickerDialog extends DialogFragment {

    /**
     * The working list the dialog edits and returns on Done; it starts empty and gets the
     * argument's participants in onCreateDialog, and each entry matches the row at the same
     * position in the visible list.
     */
    private final ArrayList<EventParticipant> chosen = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments or no "listParam" entry, the dialog opens with nothing chosen.
        if (getArguments() != null && getArguments().getParcelableArrayList("listParam") != null) {
            chosen.addAll(getArguments().<EventParticipant>getParcelableArrayList("listParam"));
        }
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        AutoCompleteTextView search = new AutoCompleteTextView(requireContext());
        search.setHint(R.string.collaboration_add_participant);
        // Suggestions start only once two characters are typed.
        search.setThreshold(2);
        ParticipantsAdapter suggestions = new ParticipantsAdapter(requireContext(), true);
        search.setAdapter(suggestions);
        // Holds only display names; showChosen refills it from chosen in the same order, so row i
        // is always chosen.get(i).
        ArrayAdapter<String> names = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(requireContext());
        list.setAdapter(names);
        // Fills the list with the participants passed in before the dialog first shows.
        showChosen(names);
        search.setOnItemClickListener((parent, view, position, id) -> {
            // The suggestion adapter's items are used as Participant, and their fields are copied
            // into a new EventParticipant.
            Participant picked = (Participant) parent.getItemAtPosition(position);
            EventParticipant participant = new EventParticipant();
            participant.setId(picked.getId());
            participant.setFirstName(picked.getFirstName());
            participant.setLastName(picked.getLastName());
            participant.setDisplayName(Participant.resolveDisplayName(picked));
            // Nothing checks for an entry with the same id, so picking one contact twice lists it
            // twice.
            chosen.add(participant);
            // Empties the field so the next search starts from scratch.
            search.setText("");
            showChosen(names);
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Removing by position works only because the names adapter mirrors chosen in order;
            // for example, tapping the second row removes chosen.get(1).
            chosen.remove(position);
            showChosen(names);
        });
        content.addView(search);
        content.addView(list);
        // Cancel has no listener, so it closes the dialog and sends no result, and the caller
        // keeps its earlier list.
        return new AlertDialog.Builder(requireContext())
                .setView(content)
                .setPositiveButton(R.string.button_done, (dialog, which) -> {
                    Bundle result = new Bundle();
                    result.putParcelableArrayList("listParam", chosen);
                    // The result goes to the activity's fragment manager, so a listener registered
                    // on a child or other fragment manager with this key will not receive it.
                    requireActivity().getSupportFragmentManager().setFragmentResult("participants_req_code", result);
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }

    /**
     * Rebuilds the whole name list from chosen after every add or remove; ArrayAdapter's clear and
     * add notify the ListView by default, so the rows refresh.
     */
    private void showChosen(ArrayAdapter<String> names) {
        names.clear();
        for (EventParticipant participant : chosen) {
            names.add(participant.getDisplayName());
        }
    }
}
