/*
 * Shows one event card through data binding and handles its context menu. bindPayload does a full
 * bind when there is no payload. Otherwise it makes a partial update driven by the keys in the
 * first payload Bundle and refreshes only the matching views; start-date and join keys also decide
 * again whether the join controls are shown. The context menu always offers details, adds edit and
 * delete when the current user is the organiser, and adds join from ten minutes before the start.
 * Each menu item carries the event in its intent, and onMenuItemClick passes ids 101 to 104 on to
 * the view model.
 */
package app.contacts2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.ui.adapter.EventView;
import com.evrizo.mobile.android.ui.viewmodels.EventViewViewModel;

import app.dialpad.EventItemBinding;

import logging.Logger;

import java.util.List;

public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

    private EventItemBinding binding;
    private EventViewViewModel viewModel;

    public EventViewHolder(EventItemBinding binding, EventViewViewModel viewModel) {
        super(binding.getRoot());
        this.binding = binding;
        this.viewModel = viewModel;
        // The view model is set once per holder and stays the same across rebinds.
        this.binding.setViewModel(this.viewModel);
        // The menu is built from whatever event is bound at the moment it opens.
        this.binding.eventCard.setOnCreateContextMenuListener(this);
    }

    private void updateJoinButton(EventView view) {
        // Join controls appear only when the view model reports that the event starts soon. Then
        // exactly one of the two buttons is shown, depending on whether collaboration is enabled.
        if (viewModel.isStartingSoon(view.getStartDate())) {
            binding.joinLayout.setVisibility(View.VISIBLE);
            if (viewModel.isCollaborationEnabled()) {
                binding.joinCollaborationButton.setVisibility(View.VISIBLE);
                binding.joinButton.setVisibility(View.GONE);
            } else {
                binding.joinCollaborationButton.setVisibility(View.GONE);
                binding.joinButton.setVisibility(View.VISIBLE);
            }
        } else {
            binding.joinLayout.setVisibility(View.GONE);
        }
        binding.executePendingBindings();
    }

    public void bindPayload(EventView view, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            Bundle bundle = (Bundle) payloads.get(0);
            // The event is set before the keys are processed, so the title step reads the new
            // event. The organiser and date steps read formatted strings from the bundle instead.
            binding.setEvent(view);
            Logger.debug("evt", "has payload");
            for (String key : bundle.keySet()) {
                if (key.equals("title")) {
                    Logger.debug("evt", "has payload SET TITLE");
                    binding.titleText.setText(binding.getEvent().getTitle());
                }
                if (key.equals("organiser")) {
                    Logger.debug("evt", "has payload SET ORGANISER");
                    String organizer =bundle.getString("organiser");
                    binding.organiserText.setText(organizer);
                }
                if (key.equals("startDate")) {
                    Logger.debug("evt", "has payload SET STARTDATE");
                    // The key checked is "startDate", but the text comes from "formatedStartDate".
                    String startDate =bundle.getString("formatedStartDate");
                    binding.startDateText.setText(startDate);
                    // Both startDate and joinMeet run updateJoinButton, so a payload with both
                    // keys runs it twice.
                    updateJoinButton(view);
                }
                if (key.equals("joinMeet")) {
                    Logger.debug("evt", "has payload SET SHOW_JOIN_BUTTON");
                    updateJoinButton(view);
                }
                if (key.equals("endDate")) {
                    Logger.debug("evt", "has payload SET ENDDATE");
                    String endDate =bundle.getString("formatedEndDate");
                    binding.endDateText.setText(endDate);
                }
                if (key.equals("isRecurrence")) {
                    Logger.debug("evt", "has payload SET RECURRENCE");
                    if (bundle.getBoolean("isRecurrence")) {
                        Logger.debug("evt", "has payload SET RECURRENCE VISIBLE");
                        binding.recurrenceIcon.setVisibility(View.VISIBLE);
                    } else {
                        Logger.debug("evt", "has payload SET RECURRENCE GONE");
                        binding.recurrenceIcon.setVisibility(View.GONE);
                    }
                }
                if (key.equals("recurringType")) {
                    RecurringType recurringType = RecurringType.stringToEnum(bundle.getString("recurringType"));
                    String formattedRecurringType = bundle.getString("formattedRecurrenceType");
                    // The recurrence type text is shown only when the formatted text is non-empty
                    // and the parsed type is not NONE. Otherwise INVISIBLE hides it but keeps its
                    // space in the layout.
                    if (!TextUtils.isEmpty(formattedRecurringType) && recurringType != RecurringType.NONE) {
                        binding.recurrenceTypeText.setVisibility(View.VISIBLE);
                        binding.recurrenceTypeText.setText(formattedRecurringType);
                    } else {
                        binding.recurrenceTypeText.setVisibility(View.INVISIBLE);
                    }
                }
                if (key.equals("formattedRecurrenceText")) {
                    // Only the bound event is updated here; no view is set directly.
                    binding.getEvent().setFormattedRecurrenceText(bundle.getString("formattedRecurrenceText"));
                }
            }
        } else {
            binding.setEvent(view);
            binding.executePendingBindings();
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Ids 101 to 104 must match the cases in onMenuItemClick. The order values put join (0)
        // first, then details, edit and delete.
        MenuItem menuItem = menu.add(Menu.NONE, 101, 1, R.string.details_title);
        Intent intent = new Intent();
        // All items share this one intent carrying the bound event, which onMenuItemClick reads
        // back under the same key.
        intent.putExtra("event_view", binding.getEvent());
        menuItem.setActionView(v);
        menuItem.setIntent(intent);
        menuItem.setOnMenuItemClickListener(this);


        // Edit and delete are added only when the current user's id equals the event's organiser
        // id.
        if (MobileConfig.getInstance().getUserId().equals(binding.getEvent().getOrganiserId())) {
            MenuItem editItem = menu.add(Menu.NONE, 102, 2, R.string.schedule_item_menu_edit);
            editItem.setActionView(v);
            editItem.setIntent(intent);
            editItem.setOnMenuItemClickListener(this);

            MenuItem deleteItem = menu.add(Menu.NONE, 103, 3, R.string.delete_ok_button);
            deleteItem.setActionView(v);
            deleteItem.setIntent(intent);
            deleteItem.setOnMenuItemClickListener(this);
        }

        // Example: for an event starting at 10:00, the join item appears from 09:50 onward. There
        // is no upper bound, so it still appears after the start.
        if (binding.getEvent().getStartDate().getTime() - 10 * 60 * 1000 <= System.currentTimeMillis()) {
            MenuItem joinItem = menu.add(Menu.NONE, 104, 0, R.string.join);
            joinItem.setIntent(intent);
            joinItem.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final EventView eventView = item.getIntent().getParcelableExtra("event_view");
        switch (item.getItemId()) {

            case 101:
                viewModel.openEventDetail(eventView);
                return true;

            case 102:
                viewModel.updateJoinState(eventView);
                return true;

            case 103:
                viewModel.confirmDelete(eventView);
                return true;

            case 104:
                viewModel.chooseJoinAction(true, eventView);
                return true;
        }
        // Unknown ids return false, so other handlers may still process the click.
        return false;
    }
}
