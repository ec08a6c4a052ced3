/*
 * Lets the user choose a time zone from a list that a search box filters by name or id.
 * Arguments: bundle_event_start_time (the time the offsets are shown for), bundle_event_time_zone
 * (the current zone) and searchBoxHint. The choice goes to the ZoneSelectionListener.
 */
package timezonepicker;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives the zone the user tapped; the dialog dismisses itself right after calling it.
 */
public class TimeZonePickerDialog extends DialogFragment {

    public interface ZoneSelectionListener {
        void onZoneSelected(TimeZoneInfo tzi);
    }

    /**
     * Set from outside and read only when a row is tapped, so a null listener means the tap closes
     * the dialog without reporting a zone.
     */
    private ZoneSelectionListener listener;

    public void setZoneSelectionListener(ZoneSelectionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Missing arguments are treated as an empty bundle, so the current zone comes through as
        // null, the start time falls back to now and the search box gets no hint.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TimeZoneLoader loader = new TimeZoneLoader(requireContext(), args.getString("bundle_event_time_zone"),
                args.getLong("bundle_event_start_time", System.currentTimeMillis()));
        final List<TimeZoneInfo> all = loader.getZones();
        // A copy of all zones that the adapter displays; the filter rewrites this list in place,
        // while the full list stays untouched as the source to filter from.
        final List<TimeZoneInfo> shown = new ArrayList<>(all);
        final ArrayAdapter<TimeZoneInfo> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, shown);
        EditText search = new EditText(requireContext());
        search.setHint(args.getString("searchBoxHint"));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring test on the display name or the id, and
                // an empty query matches every zone, so clearing the box restores the full list;
                // for example "ber" keeps a zone whose id is Europe/Berlin.
                String query = s.toString().toLowerCase(Locale.getDefault());
                shown.clear();
                for (TimeZoneInfo zone : all) {
                    if (zone.displayName.toLowerCase(Locale.getDefault()).contains(query) || zone.timeZoneId.toLowerCase(Locale.getDefault()).contains(query)) {
                        shown.add(zone);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        ListView list = new ListView(requireContext());
        list.setAdapter(adapter);
        // The position indexes the filtered list the adapter shows, so it picks the zone visible
        // in the tapped row.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onZoneSelected(shown.get(position));
            }
            dismiss();
        });
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        return new AlertDialog.Builder(requireContext()).setView(layout).create();
    }
}
