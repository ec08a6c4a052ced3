/*
 * The suggestions of a participants field: the contacts that match what is typed (ContactsServerManager's
 * search, run on the filter's thread), as Participants. Without phone contacts, only contacts with a
 * collaboration account are offered.
 */
package participants;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import com.evrizo.mobile.android.conference.Participant;
import com.evrizo.mobile.android.rx.services.contacts.ContactsServerManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown adapter for a participants field. Its filter searches the contacts for the typed text
 * on the filter's worker thread and turns each match into a Participant, then replaces the
 * adapter's list on the UI thread. The chosen row is written into the field as the participant's
 * label.
 */
public class ParticipantsAdapter extends ArrayAdapter<Participant> {

    private final boolean includePhoneContacts;

    public ParticipantsAdapter(Context context, boolean includePhoneContacts) {
        // The adapter starts with an empty list; only publishResults fills it.
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>());
        this.includePhoneContacts = includePhoneContacts;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Each call builds a new Filter; performFiltering runs off the UI thread, so blockingFirst
        // waits there.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Participant> found = new ArrayList<>();
                // Null or empty text runs no search and returns zero results, which clears the
                // dropdown.
                if (constraint != null && constraint.length() > 0) {
                    try {
                        // Only the search's first emission is used.
                        for (ContactDTO contact : ContactsServerManager.getInstance(getContext()).getContactList(constraint.toString(), false).blockingFirst()) {
                            // When includePhoneContacts is false, a contact whose getCollaboration
                            // is false is skipped.
                            if (includePhoneContacts || contact.getCollaboration()) {
                                Participant participant = new Participant();
                                participant.setId(contact.getId());
                                participant.setFirstName(contact.getFirstname());
                                participant.setLastName(contact.getLastname());
                                if (includePhoneContacts) {
                                    // The business phone is set only when phone contacts are
                                    // offered.
                                    participant.setBusinessPhone(contact.getPreferredNumber());
                                }
                                // The label is built last, once id, names and phone are set on the
                                // participant.
                                participant.setLabel(Participant.labelOf(participant));
                                found.add(participant);
                            }
                        }
                    } catch (RuntimeException e) {
                        // No answer: no suggestions.
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The old suggestions are removed first, so a search with no matches leaves the
                // list empty.
                clear();
                if (results.values != null) {
                    addAll((List<Participant>) results.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The label of the chosen participant is the text written into the field.
                return ((Participant) resultValue).getLabel();
            }
        };
    }
}
