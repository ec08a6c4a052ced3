/*
 * The call history screen (or, with the "voicemail" argument, the voicemail screen): the entries
 * of the communication history, newest first, from CallLogViewModel, shown by HistoryAdapter with
 * an inline player for voicemail and recordings. Rows hand taps to the host activity as a
 * CallLogListener. The list follows the provider: a change there reloads it. A long press selects a
 * row (the adapter tells this screen as its ListDecoration), and the toolbar then offers to delete
 * it; the adapter keeps one pending delete at a time, so it is offered for one selected row.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.AudioPlayerManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.viewmodels.CallLogViewModel;

import java.util.ArrayList;

import app.contacts2.CallLogEntry;
import app.contacts2.HistoryAdapter;
import lists.ListDecoration;

public class CallHistoryFragment extends BaseFragment implements ArgumentsListener, ListDecoration {

    /** What the history rows ask of the host screen. */
    public interface CallLogListener {
        void onCallRequested(CallLogEntry entry);

        void onChatRequested(CallLogEntry entry);
    }

    /** One history row as the contact card's and the number card's history lists read it from the provider. */
    public static class CallLogRecord {
        public String id;
        public String name;
        public String number;
        public String displayName;
        public String date;
        public String duration;
        public String type;
        public String status;
        public boolean favorite;
    }

    /** The view model's filter types: everything, missed calls, voicemail. */
    private static final int FILTER_ALL = 0;
    private static final int FILTER_MISSED = 20;
    private static final int FILTER_VOICEMAIL = 21;

    private final ArrayList<CallLogEntry> entries = new ArrayList<>();
    private CallLogViewModel viewModel;
    private HistoryAdapter adapter;
    private AudioPlayerManager player;
    private TextView emptyView;
    private int filterType = FILTER_ALL;
    private final ActivityResultLauncher<android.content.Intent> launcher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> reload());

    /** Shows one kind of entry: "inbox" or "voicemail" for voicemail, "missed" for missed calls, anything else for all. */
    public void setFilter(String filter) {
        filterType = "inbox".equals(filter) || "voicemail".equals(filter) ? FILTER_VOICEMAIL
                : "missed".equals(filter) ? FILTER_MISSED : FILTER_ALL;
        if (viewModel != null) {
            viewModel.setFilterType(filterType);
            reload();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.call_history_fragment, container, false);
        if (getArguments() != null && getArguments().getBoolean("voicemail", false)) {
            filterType = FILTER_VOICEMAIL;
        }
        emptyView = root.findViewById(R.id.history_empty);
        emptyView.setText(filterType == FILTER_VOICEMAIL ? R.string.voicemail_empty : R.string.history_empty);
        RecyclerView list = root.findViewById(R.id.history_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        viewModel = new ViewModelProvider(this).get(CallLogViewModel.class);
        viewModel.setFilterType(filterType);
        player = new AudioPlayerManager(requireContext());
        adapter = new HistoryAdapter(entries, requireContext(), viewModel, this, launcher);
        adapter.setPresenter(player);
        adapter.setListener(this);
        adapter.setRecyclerView(list);
        setHasOptionsMenu(true);
        Context activity = getActivity();
        if (activity instanceof CallLogListener) {
            adapter.setClickListener((CallLogListener) activity);
        }
        list.setAdapter(adapter);
        viewModel.getCallLogs(null).observe(getViewLifecycleOwner(), this::showEntries);
        viewModel.registerObserver();
        reload();
        return root;
    }

    private void reload() {
        if (viewModel != null) {
            viewModel.fetchCallLogs(null);
        }
    }

    private void showEntries(ArrayList<CallLogEntry> loaded) {
        entries.clear();
        if (loaded != null) {
            entries.addAll(loaded);
        }
        adapter.clearSelection();
        if (adapter.isSelectMode()) {
            onSelectionChanged(0);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        adapter.setSelectMode(selectedCount > 0);
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (adapter != null && adapter.isSelectMode()) {
            inflater.inflate(R.menu.history_selection_menu, menu);
            menu.findItem(R.id.history_delete).setVisible(selectedPosition() != RecyclerView.NO_POSITION);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.history_delete && selectedPosition() != RecyclerView.NO_POSITION) {
            adapter.scheduleDelete(selectedPosition());
            adapter.clearSelection();
            onSelectionChanged(0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The one selected row's position, or NO_POSITION when none or several are selected. */
    private int selectedPosition() {
        int selected = RecyclerView.NO_POSITION;
        for (int i = 0; i < entries.size(); i++) {
            if (adapter.isItemSelected(i)) {
                if (selected != RecyclerView.NO_POSITION) {
                    return RecyclerView.NO_POSITION;
                }
                selected = i;
            }
        }
        return selected;
    }

    @Override
    public void onArgumentsSet(@Nullable Bundle args) {
        reload();
    }

    @Override
    public void onArgumentsUpdated(@Nullable Bundle args) {
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.stopPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        if (viewModel != null) {
            viewModel.unregisterObserver();
        }
        super.onDestroyView();
    }
}
