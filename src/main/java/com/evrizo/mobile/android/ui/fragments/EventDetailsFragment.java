/*
 * Displays one event, taken from the "eventViewObj" argument, through a data-binding layout
 * together with an EventActionViewModel, and offers edit and delete menu items only to the event's
 * organiser. Edit opens CreateEventDialogFragment on the activity's fragment manager. Its result
 * comes back through a listener registered on that same manager in onViewCreated, which swaps in
 * the next occurrence of the returned event and rebinds. Delete first asks for confirmation, then
 * runs the delete on the IO scheduler behind a progress dialog and pops the back stack on success.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.ParcelableUtils;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.adapter.EventView;
import com.evrizo.mobile.android.ui.viewmodels.EventActionViewModel;

import app.dialpad.EventDetailsBinding;
import events.EventsManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Observer;
import net.EventDateUtils;
import io.reactivex.rxjava3.schedulers.Schedulers;
import logging.Logger;

/**
 * Shows the details of a scheduled event and lets its organiser edit or delete it.
 */
public class EventDetailsFragment extends Fragment {

    /**
     * Inflated in onCreateView; the result handler writes to it later, which works because the
     * listener is only registered in onViewCreated, after inflation.
     */
    private EventDetailsBinding binding;
    private EventActionViewModel eventViewModel;
    /**
     * The event on screen; stays null when no "eventViewObj" argument was passed, which hides edit
     * and delete, and is replaced by the next occurrence after an edit.
     */
    private EventView eventView;

    /**
     * Builds a two-button dialog; only the OK button leads to deleteEvent, and each button
     * dismisses the dialog itself.
     */
    private void showDeleteConfirmation() {

        String message = getString(R.string.delete_confirmation);
        // Any recurring type other than NONE replaces the plain confirmation text with the
        // delete-all wording plus a question mark.
        if (eventView.getRecurringType() != RecurringType.NONE) {
            message = getString(R.string.schedule_item_menu_delete_all).concat("?");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The confirmation is dismissed before deleteEvent puts up its progress dialog, so
                // the two never show together.
                dialog.dismiss();
                deleteEvent();
            }
        });
        builder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Deletes only when hosted by MainFragmentActivity, because success pops that activity's back
     * stack; in any other host nothing happens and no dialog appears.
     */
    private void deleteEvent() {
        MainFragmentActivity activity = (getActivity() != null && getActivity() instanceof MainFragmentActivity)
                ? (MainFragmentActivity)getActivity() : null;
        if (activity != null) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.please_wait));
            // Touches outside cannot close it, so it normally stays up until onError or onComplete
            // dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // The delete call runs on the IO scheduler and the callbacks run on the main thread,
            // where the dialog and the back stack can be touched.
            EventsManager.getInstance(EvrizoApplication.requireInstance()).deleteEvent(this.eventView.getEventId()).
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object receivedObject) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                            // On failure the user stays on this screen and sees the
                            // could_not_delete alert.
                            EvrizoAlertsManager.getInstance().showAlert("conf", getString(R.string.could_not_delete), true);
                        }

                        @Override
                        public void onComplete() {
                            progressDialog.dismiss();
                            // Success leaves the details screen, since the event it showed has
                            // been deleted.
                            activity.popBackStack();
                        }
                    });
        }
    }

    /**
     * Handles the edit dialog's result: the returned Event is turned into its next occurrence, and
     * only a non-null occurrence replaces eventView and rebinds; a null one leaves the old details
     * on screen.
     */
    private void onCreateEventResult(String requestKey, Bundle result) {
        if (requestKey.equals("req_code_create_event")) {
            Event originalEvent = result.getParcelable("event_object");
            EventView evView = EventDateUtils.getNextOccurrence(originalEvent);
            if (evView != null) {
                this.eventView = evView;
                binding.setEventView(evView);
                // Applies the new binding variable immediately instead of on the next frame.
                binding.executePendingBindings();
                binding.refresh();
            }
        }

    }

    private void registerResultListener(FragmentManager mgr) {
        // Tied to the view lifecycle, so the listener is dropped when the view is destroyed;
        // registering again for the same key replaces the earlier listener on this manager.
        mgr.setFragmentResultListener("req_code_create_event", getViewLifecycleOwner(), (key, result) -> onCreateEventResult(key, result));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.event_details_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = DataBindingUtil.inflate(inflater, R.layout.event_details_fragment, container, false);

        // Scoped to this fragment, so the same view model survives configuration changes; it is
        // handed the current activity as its context.
        eventViewModel = new ViewModelProvider(this).get(EventActionViewModel.class);
        eventViewModel.setContext(getActivity());

        // Without the argument eventView stays null and nothing is bound, so the layout shows its
        // defaults.
        if (getArguments() != null && getArguments().containsKey("eventViewObj")) {
            eventView = getArguments().getParcelable("eventViewObj");
        }

        if (eventView != null) {
            binding.setViewModel(eventViewModel);
            Logger.log("EventDetailsFragment : ", eventView.getTitle());
            binding.setEventView(eventView);
            binding.executePendingBindings();
        }

        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            // The edit dialog is shown on the activity's fragment manager, the same one
            // registerResultListener listens on, so its "req_code_create_event" result reaches
            // onCreateEventResult.
            CreateEventDialogFragment createEventFragment = new CreateEventDialogFragment();
            Bundle param = new Bundle();
            // The dialog receives the copy returned by cloneParcelable, not eventView's own Event
            // object.
            Event eventClone = ParcelableUtils.cloneParcelable(eventView.getEvent());
            // isOnGoingMeet tells the dialog whether the view model considers the start date
            // inside its join window.
            param.putBoolean("isOnGoingMeet", eventViewModel.isWithinJoinWindow(eventView.getStartDate()));
            param.putParcelable("event_object", eventClone);
            createEventFragment.setArguments(param);
            createEventFragment.show(requireActivity().getSupportFragmentManager(), "edit_event");
            return true;
        }
        if (item.getItemId() == R.id.delete) {
            showDeleteConfirmation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // only the organiser may edit or delete the event
        boolean allowEdit = (eventView != null && MobileConfig.getInstance().getUserId().equals(eventView.getOrganiserId()));

        // With no eventView allowEdit is false, so both items are hidden.
        menu.findItem(R.id.edit).setVisible(allowEdit);
        menu.findItem(R.id.delete).setVisible(allowEdit);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here because getViewLifecycleOwner is only available once the view exists.
        FragmentManager mgr = requireActivity().getSupportFragmentManager();
        registerResultListener(mgr);
    }

}
