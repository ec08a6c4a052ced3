/*
 * The rows of the events list: a title row for each entry that is not an event (a day or section
 * header, EventTitleViewHolder) and an event row for each event (EventViewHolder). The list is the
 * caller's own, changed in place by the caller; payload bundles from EventDiffCallback update only
 * the changed views.
 */
package app.contacts2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.ui.adapter.EventView;
import com.evrizo.mobile.android.ui.viewmodels.EventViewViewModel;

import java.util.List;

import app.dialpad.EventItemBinding;
import app.dialpad.EventTitleItemBinding;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_EVENT = 1;

    private final EventViewViewModel viewModel;
    private final List<EventView> events;

    public EventAdapter(EventViewViewModel viewModel, List<EventView> events) {
        this.viewModel = viewModel;
        this.events = events;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public int getItemViewType(int position) {
        return events.get(position).isEvent() ? TYPE_EVENT : TYPE_TITLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_EVENT) {
            return new EventViewHolder(EventItemBinding.inflate(inflater, parent, false), viewModel);
        }
        return new EventTitleViewHolder(EventTitleItemBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, java.util.Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        EventView event = events.get(position);
        if (holder instanceof EventViewHolder) {
            ((EventViewHolder) holder).bindPayload(event, payloads);
        } else {
            ((EventTitleViewHolder) holder).bindPayload(event, payloads);
        }
    }
}
