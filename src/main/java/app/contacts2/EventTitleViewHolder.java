/*
 * Binds an event title row. A full bind sets the event on the data binding, while a partial bind
 * with a Bundle payload updates only the title text and the bound event's title.
 */
package app.contacts2;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.ui.adapter.EventView;

import java.util.List;

import app.dialpad.EventTitleItemBinding;

public class EventTitleViewHolder extends RecyclerView.ViewHolder {

    private EventTitleItemBinding binding;

    public EventTitleViewHolder(EventTitleItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindPayload(EventView view, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            // Only the first payload is read; any others in the list are ignored.
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {
                if (key.equals("title")) {
                    binding.titleText.setText(bundle.getString("title"));
                    binding.getEvent().setTitle(bundle.getString("title"));
                }
            }
        } else {
            binding.setEvent(view);
            binding.executePendingBindings();
        }
    }
}
