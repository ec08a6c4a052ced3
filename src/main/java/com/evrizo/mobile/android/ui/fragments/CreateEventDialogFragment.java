/*
 * Creates or edits an event: title, start and end (date and time), time zone, recurrence (through
 * EventRecurrenceFragment) and note, with CreateEventViewModel keeping the times in step. Opened
 * with an "event_object" it edits that event; "binderId" ties a new event to a room. Done saves
 * the event through EventsManager (create or update) and answers "req_code_create_event" with the
 * saved event under "event_object"; a failed save leaves the form open with a message.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.ui.viewmodels.CreateEventViewModel;
import com.google.gson.Gson;

import java.util.TimeZone;

import app.dialpad.CreateEventBinding;
import events.EventsManager;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import timezonepicker.TimeZoneInfo;
import timezonepicker.TimeZoneLoader;
import timezonepicker.TimeZonePickerDialog;

/**
 * Runs the create/edit form. onCreateView picks the event (given or new), hands the binding to the
 * shared viewmodel, settles the time zone and wires each field's click to a picker. Recurrence
 * results come back as a fragment result on the parent manager, and time zone choices come back
 * through the picker's listener; both replace state and then refresh the labels through
 * onEventChanged or reloadTimes. save serializes the event with Gson and subscribes to
 * EventsManager, and disposables holds that subscription until onDestroyView clears it.
 */
public class CreateEventDialogFragment extends ThemedDialogFragment implements CreateEventViewModel.EventTimeListener {

    /**
     * Holds the save subscription, so it can be cleared when the view goes away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private CreateEventBinding binding;
    private CreateEventViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CreateEventBinding.inflate(inflater, container, false);
        // Without arguments an empty bundle is used, so both lookups return null and a new event
        // is built.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Event event = args.getParcelable("event_object");
        if (event == null) {
            event = new Event();
            event.setBelrazoBinderId(args.getString("binderId"));
        }
        binding.setEvent(event);
        viewModel = new ViewModelProvider(this).get(CreateEventViewModel.class);
        viewModel.setBinding(binding);
        viewModel.attach(requireContext(), this);
        // A null or empty stored zone falls back to the device zone, which is written back so that
        // save sends it.
        String zoneId = !TextUtils.isEmpty(event.getTimeZoneId()) ? event.getTimeZoneId() : TimeZone.getDefault().getID();
        event.setTimeZoneId(zoneId);
        // setZone runs before reloadTimes, the same order as the time zone picker's listener, so
        // the times are reloaded after the zone info is set.
        setZone(zoneId);
        viewModel.reloadTimes();

        binding.titleText.setText(event.getName());
        binding.noteText.setText(event.getNote());
        binding.recurrenceText.setText(viewModel.getRecurrenceLabel());
        binding.startDateText.setOnClickListener(v -> viewModel.showDatePicker(true));
        binding.endDateText.setOnClickListener(v -> viewModel.showDatePicker(false));
        binding.startTimeText.setOnClickListener(v -> viewModel.showTimePicker(true));
        binding.endTimeText.setOnClickListener(v -> viewModel.showTimePicker(false));
        binding.noteText.setOnClickListener(v -> viewModel.showNoteDialog());
        binding.recurrenceText.setOnClickListener(v -> openRecurrence());
        binding.timeZoneText.setOnClickListener(v -> openTimeZonePicker());
        // An empty event id marks a new event; save uses the same test to choose between create
        // and update.
        binding.toolbar.setTitle(TextUtils.isEmpty(event.getEventId()) ? R.string.event_create : R.string.event_edit);
        binding.toolbar.setNavigationOnClickListener(v -> dismiss());
        binding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.rp_picker_done_item) {
                save();
            }
            // Returns false for every item, including after save is started for the done item.
            return false;
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle. A result without an event is ignored.
        getParentFragmentManager().setFragmentResultListener("repeat_req_code", getViewLifecycleOwner(), (key, result) -> {
            Event changed = result.getParcelable("event_object");
            if (changed != null) {
                // Replaces the bound event with the returned copy. The title is read from the text
                // field at save, so it survives the swap.
                binding.setEvent(changed);
                onEventChanged();
            }
        });
    }

    private void setZone(String zoneId) {
        // Built for the current time, so the offset text shown reflects the zone's offset now.
        TimeZoneLoader loader = new TimeZoneLoader(requireContext(), zoneId, System.currentTimeMillis());
        TimeZoneInfo zone = loader.getTimeZoneInfo(loader.findIndex(zoneId));
        viewModel.setZoneInfo(zone, TimeZone.getDefault().getID());
        binding.timeZoneText.setText(zone.displayName + ", " + zone.getOffsetText(requireContext()));
    }

    private void openRecurrence() {
        EventRecurrenceFragment recurrence = new EventRecurrenceFragment();
        Bundle args = new Bundle();
        // The current event goes to the recurrence screen, which answers under "repeat_req_code".
        args.putParcelable("event_object", binding.getEvent());
        recurrence.setArguments(args);
        recurrence.show(getParentFragmentManager().beginTransaction(), "event_recurrence");
    }

    private void openTimeZonePicker() {
        TimeZonePickerDialog picker = new TimeZonePickerDialog();
        Bundle args = new Bundle();
        // The event's start instant lets the picker work from the event's start rather than from
        // now.
        args.putLong("bundle_event_start_time", viewModel.getStartTime().getTimeInMillis());
        args.putString("bundle_event_time_zone", binding.getEvent().getTimeZoneId());
        args.putString("searchBoxHint", getString(R.string.timezone_search));
        picker.setArguments(args);
        picker.setZoneSelectionListener(zone -> {
            binding.getEvent().setTimeZoneId(zone.timeZoneId);
            setZone(zone.timeZoneId);
            viewModel.reloadTimes();
        });
        picker.show(getParentFragmentManager(), "timeZonePickerDialogFragment");
    }

    private void save() {
        Event event = binding.getEvent();
        // The title is read from the field only here, at save time.
        event.setName(binding.titleText.getText().toString());
        // An empty title or a form the viewmodel rejects stops the save with a message, and no
        // request is sent.
        if (TextUtils.isEmpty(event.getName()) || !viewModel.isFormValid()) {
            Toast.makeText(requireContext(), R.string.event_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        String json = new Gson().toJson(event);
        EventsManager manager = EventsManager.getInstance(requireContext());
        // A create reply is turned into text and parsed back into an Event, while an update
        // already emits an Event.
        Observable<Event> saved = TextUtils.isEmpty(event.getEventId())
                ? manager.createEvent(json).map(reply -> new Gson().fromJson(reply.toString(), Event.class))
                : manager.updateEvent(event.getEventId(), json);
        // The request runs on the io scheduler, and the handlers run on the main thread because
        // they touch the fragment manager and show toasts.
        disposables.add(saved.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("event_object", result);
                    // The caller gets the saved event from the server, not the form's copy.
                    getParentFragmentManager().setFragmentResult("req_code_create_event", bundle);
                    dismiss();
                }, error -> Toast.makeText(requireContext(), R.string.event_not_saved, Toast.LENGTH_SHORT).show()));
    }

    @Override
    public void onTimeChanged() {
        // The recurrence label depends on the times, so it is refreshed whenever they change.
        binding.recurrenceText.setText(viewModel.getRecurrenceLabel());
    }

    @Override
    public void onEventChanged() {
        // The note and recurrence labels are rebuilt from the currently bound event.
        binding.noteText.setText(binding.getEvent().getNote());
        binding.recurrenceText.setText(viewModel.getRecurrenceLabel());
    }

    @Override
    public void onDestroyView() {
        // Clearing disposes a pending save, so its handlers never run against a destroyed view.
        disposables.clear();
        super.onDestroyView();
    }
}
