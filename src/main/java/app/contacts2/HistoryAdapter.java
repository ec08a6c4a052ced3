/*
 * Feeds call-history entries into a RecyclerView through data-bound rows. Each row is a
 * HistoryViewHolder that gets this adapter along with the click listener, action handler and
 * launcher. Holders read back shared state from the adapter: a selection map, a select-mode flag,
 * an optional map of string extras, and the AudioPlayerManager whose selected value is an item
 * position. Deleting takes two steps: scheduleDelete records the entry and shifts that position,
 * and commitDelete runs 50 ms later on the main thread to remove the entry through
 * AudioRouteHelper. setClickListener must be called before rows are created, and setPresenter
 * before any delete is scheduled.
 */
package app.contacts2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.AudioPlayerManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ui.fragments.ArgumentsListener;
import com.evrizo.mobile.android.ui.fragments.CallHistoryFragment;
import com.evrizo.mobile.android.ui.viewmodels.CallLogViewModel;

import app.dialpad.ComhistListItemBinding;
import app.sync.AudioRouteHelper;

import lists.ListDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

    private Context context;
    /**
     * Keys are adapter positions and values are entry ids. Lookups test the values, so whether a
     * row counts as selected depends on the id of the entry now at that position.
     */
    HashMap<Integer, Object> selectedItems = new HashMap<Integer, Object>();
    private ArrayList<CallLogEntry> items;
    private ListDecoration listener;
    private CallHistoryFragment.CallLogListener clickListener;
    private ActivityResultLauncher<Intent> launcher;
    private ArgumentsListener actionHandler;
    private RecyclerView recyclerView;
    private boolean selectMode;
    private HashMap<String, String> extraData;
    private AudioPlayerManager presenter;
    private CallLogViewModel viewModel;
    /**
     * Holds the entry that commitDelete removes; each scheduled commit sets it to its own entry
     * just before running.
     */
    private CallLogEntry pendingItem = null;
    private boolean pendingDelete = false;
    private boolean enabled = true;

    public HistoryAdapter(ArrayList<CallLogEntry> items, Context context, CallLogViewModel viewModel, ArgumentsListener actionHandler, ActivityResultLauncher<Intent> launcher) {
        this.items = items;
        this.context = context;
        this.viewModel = viewModel;
        this.actionHandler = actionHandler;
        this.launcher = launcher;
    }

    private void commitDelete() {
        // A non-empty group id other than "0" marks a grouped entry, which is deleted together
        // with its group id. An empty id or "0" deletes by id alone.
        if (!TextUtils.isEmpty(pendingItem.getGroupId()) && !"0".equals(pendingItem.getGroupId())) {
            // groups
            AudioRouteHelper.delete(context, pendingItem.getId(), pendingItem.getGroupId());
        } else {
            AudioRouteHelper.delete(context, pendingItem.getId());
        }
        pendingItem = null;
        pendingDelete = false;
    }

    public void clearExtras() {
        if (extraData != null) {
            extraData.clear();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearSelection(){
        // Redraws only when something was selected, so clearing an empty selection triggers no
        // refresh.
        if(selectedItems != null && selectedItems.size() > 0){
            Iterator<Map.Entry<Integer, Object>> it = selectedItems.entrySet().iterator();
            while (it.hasNext()) {
                it.next();
                it.remove();
            }
            notifyDataSetChanged();
        }
    }

    public AudioPlayerManager getPresenter() {
        return presenter;
    }

    public ListDecoration getListener() {
        return listener;
    }

    public String getExtra(String name) {
        if (extraData != null ) {
            return extraData.get(name);
        }
        return null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isItemSelected(int position) {
        // NO_POSITION (-1) is rejected before indexing, because items.get(-1) would throw.
        return position != RecyclerView.NO_POSITION && selectedItems.containsValue(items.get(position).getId());
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ComhistListItemBinding binding = (ComhistListItemBinding) DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.comhist_list_item, viewGroup, false);
        // The holder captures clickListener when it is created, so a listener set later reaches
        // only holders created after that.
        HistoryViewHolder holder = new HistoryViewHolder(binding, context, clickListener, this, actionHandler, launcher);
        return holder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void selectItem(int position) {
        // An id already selected at any position is not added again. A new selection redraws the
        // whole list.
        if (!selectedItems.containsValue(items.get(position).getId())) {
            // adding this item
            selectedItems.put(position, items.get(position).getId());
            notifyDataSetChanged();
        }
    }

    public void scheduleDelete(int position) {
        final CallLogEntry item = items.get(position);
        pendingItem = item;
        pendingDelete = true;
        // Example: with a selected value of 5, deleting position 2 changes it to 4. Deleting
        // position 5 or later leaves it unchanged.
        if (presenter.getSelectedValue() > position) {
            // the removed entry lies before the selection, so shift it down by one
            presenter.setSelectedValue(presenter.getSelectedValue() - 1);
        }
        // The commit runs 50 ms later on the main thread, and pendingDelete stays true until then.
        EvrizoApplication.runOnMainThreadDelayed(() -> {
            pendingItem = item;
            commitDelete();
        }, 50);
    }

    public void setPresenter(AudioPlayerManager presenter) {
        this.presenter = presenter;
    }

    public void setListener(ListDecoration listener) {
        this.listener = listener;
    }

    public void setClickListener(CallHistoryFragment.CallLogListener clickListener) {
        this.clickListener = clickListener;
    }

    public void putExtra(String name, String value) {
        // The map is created on the first put. Before that, getExtra returns null and clearExtras
        // does nothing.
        if (extraData == null) {
            extraData = new HashMap<String, String>();
        }
        extraData.put(name, value);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
