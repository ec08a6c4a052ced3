/*
 * Lists events in a RecyclerView with swipe-to-refresh, loading them through EventViewViewModel
 * for the binderId in the arguments or, if there is none, for all events. Each emission of the
 * events LiveData is diffed against eventViews, copied into that shared list, and used to toggle
 * the empty view. The add menu item opens CreateEventDialogFragment. Its "req_code_create_event"
 * result, heard on the activity's fragment manager, triggers a reload. Each entry in transactions
 * is cancelled in onPause.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.diff.EventDiffCallback;
import app.contacts2.EventAdapter;

import com.evrizo.engine.sdk.async.AsyncTransaction;
import com.evrizo.mobile.android.ParcelableUtils;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.ui.adapter.EventView;
import com.evrizo.mobile.android.ui.viewmodels.EventViewViewModel;

import java.util.ArrayList;
import java.util.List;

public class EventListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private EventViewViewModel viewModel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EventAdapter eventAdapter;
    private TextView emptyView;
    /**
     * The recyclerview that holds the events
     */
    private RecyclerView recyclerView;
    /**
     * List to hold the {@link EventView}s of the recyclerview
     */
    private ArrayList<EventView> eventViews = new ArrayList<>();
    private List<AsyncTransaction<?>> transactions = new ArrayList<>();
    /**
     * Read from the arguments in onCreateView. Null or empty selects loading all events.
     */
    private String binderId;

    private void handleCreateEventResult(String requestKey, Bundle bundle) {
        // Results with any other key are ignored.
        if (requestKey.equals("req_code_create_event")) loadEvents();
    }

    private void registerCreateEventListener(FragmentManager fragmentManager) {
        // Bound to the view lifecycle owner, so the listener is removed when the view is
        // destroyed. It listens on the activity's manager, so the dialog's result must be set
        // there to cause a reload.
        fragmentManager.setFragmentResultListener("req_code_create_event", getViewLifecycleOwner(), (requestKey, result) -> {
            handleCreateEventResult(requestKey, result);
        });
    }

    /**
     * Loads events from the viewmodel, for the binder if one was given,
     * otherwise all events
     */
    public void loadEvents() {
        // TextUtils.isEmpty treats both null and "" as no binder.
        if (TextUtils.isEmpty(this.binderId)) {
            viewModel.fetchAllEvents();
        } else {
            this.viewModel.startWebMeeting(this.binderId);
        }
    }

    /**
     * Shows the create event dialog.
     * If an event object is provided, a copy of it is passed to the dialog.
     *
     * @param event         event parcelable whose state is displayed on dialog
     * @param isOnGoingMeet whether the current meeting is ongoing or not
     */
    public void showCreateEventDialog(Event event, boolean isOnGoingMeet) {
        CreateEventDialogFragment dialogFrag = new CreateEventDialogFragment();
        Bundle arguments = new Bundle();
        if (event != null) {
            Parcelable eventParcelable = ParcelableUtils.cloneParcelable(event);
            arguments.putParcelable("event_object", (Event) eventParcelable);
            // isOnGoingMeet is only sent with an existing event. A new event, passed as null, gets
            // at most the binderId.
            arguments.putBoolean("isOnGoingMeet", isOnGoingMeet);
        }
        if (!TextUtils.isEmpty(this.binderId)) {
            arguments.putString("binderId", binderId);
        }
        dialogFrag.setArguments(arguments);
        dialogFrag.show(requireActivity().getSupportFragmentManager().beginTransaction(), "create_event");
    }

    public void removeTransaction() {
        transactions.remove(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.conferencing_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.event_view_fragment, container, false);
        // Scoped to this fragment, so the viewmodel outlives view recreation. The fragment also
        // passes itself in as the list fragment.
        viewModel = new ViewModelProvider(this).get(EventViewViewModel.class);
        viewModel.setContext(getActivity());
        viewModel.setListFragment(this);

        if (getArguments() != null) binderId = getArguments().getString("binderId");

        recyclerView = v.findViewById(R.id.event_view_recyclerview);
        emptyView = v.findViewById(R.id.empty_view);
        swipeRefreshLayout = v.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter receives the eventViews list itself, so the observer below updates the
        // adapter's data by mutating that list in place.
        eventAdapter = new EventAdapter(viewModel, eventViews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(eventAdapter);
        viewModel.getEvents().observe(getViewLifecycleOwner(), new Observer<ArrayList<EventView>>() {
            @Override
            public void onChanged(ArrayList<EventView> eventViews1) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The diff compares the current contents of eventViews with the new emission, so
                // it must run before the list is replaced.
                DiffUtil.calculateDiff(new EventDiffCallback(eventViews, eventViews1))
                        .dispatchUpdatesTo(eventAdapter);
                eventViews.clear();
                if (eventViews1 != null) {
                    eventViews.addAll(eventViews1);
                }else{
                    // A null emission leaves the list empty and asks for a full rebind instead of
                    // a diff.
                    eventAdapter.notifyDataSetChanged();
                }
                // For example, an emission of 0 events shows the empty view, and 3 events hide it.
                if (eventViews1.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Starts a load every time the view is created. The observer above receives the result.
        loadEvents();
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add_conference) {
            showCreateEventDialog(null, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Each outstanding transaction is cancelled before the pause goes on.
        for (AsyncTransaction<?> transaction : transactions) {
            transaction.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on here, and the observer turns it off on the next emission.
        loadEvents();
        this.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here rather than in onCreateView, so that getViewLifecycleOwner() is
        // available for the listener binding.
        registerCreateEventListener(requireActivity().getSupportFragmentManager());
    }
}
