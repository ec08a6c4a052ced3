/*
 * Lets the user choose which caller ID to present, from lines fetched through CallerIdsManager,
 * and returns the choice to the parent as a fragment result. onCreateView wires the toolbar, list
 * and anonymous switch, and onResume starts the asynchronous fetch. Its callback fills callerIds
 * and the adapter, then sets originalCallerId and selectedCallerId. The anonymous entry is hidden
 * from the list. When the list holds one, the switch chooses between it (switch off) and the
 * checked row (switch on). The row click handler, the switch listener and the toolbar all share
 * selectedCallerId, and Done is enabled mostly when it differs by reference from originalCallerId.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.evrizo.mobile.android.CallerId;
import com.evrizo.mobile.android.CallerIdsManager;
import com.evrizo.mobile.android.CallerIdsManager.CallerIdType;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class CallerIdDialogFragment extends BaseDialogFragment {

    /**
     * Rendered row views keyed by list position. Loops here read keys 0 to size-1, so they rely on
     * positions being filled from 0 without gaps.
     */
    private final HashMap<Integer, View> rowViews = new HashMap<Integer, View>();
    private CallerIdAdapter callerIdAdapter;
    private View anonymousOptionLayout;
    private ListView callerIdList;
    private Toolbar toolbar;
    private ArrayList<CallerId> callerIds = new ArrayList<CallerId>();
    private SwitchCompat anonymousSwitch = null;

    private ProgressBar progressBar = null;

    /**
     * First active entry at load time. It is compared by reference with selectedCallerId to decide
     * whether Done is enabled.
     */
    private CallerId originalCallerId = null;
    /**
     * Null until a load completes or a row is clicked. A non-null value is what the toolbar sends
     * back.
     */
    private CallerId selectedCallerId = null;

    /**
     * Shows the switch only when the list holds an anonymous entry; without one the list is always
     * visible. With the switch on, Done needs a checked row that is not anonymous. With it off,
     * Done needs a change from the original. The final setChecked moves the switch to the server
     * default: an active anonymous entry turns it off. If that changes the switch, it fires the
     * listener set in onCreateView.
     */
    private void updateViewState() {
        if (hasCallerIds()) {
            this.anonymousOptionLayout.setVisibility(View.VISIBLE);
            if (anonymousSwitch.isChecked()) {
                this.callerIdList.setVisibility(View.VISIBLE);
                setDoneEnabled(findCheckedCallerId() != null && findCheckedCallerId().getCallerIdType() != CallerIdType.ANONYMOUS);
            } else {
                this.callerIdList.setVisibility(View.GONE);
                setDoneEnabled(originalCallerId != selectedCallerId);
            }
            anonymousSwitch.setChecked(!CallerIdDialogFragment.this.hasAnonymousDefault());
        } else {
            this.callerIdList.setVisibility(View.VISIBLE);
            this.anonymousOptionLayout.setVisibility(View.GONE);
            setDoneEnabled(originalCallerId != selectedCallerId);
        }
    }

    private void loadCallerIds() {
        if (progressBar != null) this.progressBar.setVisibility(View.VISIBLE);

        CallerIdsManager.getInstance().fetchLines(new CallerIdsManager.LinesCallback() {
            @Override
            public void onSuccess(ArrayList<CallerId> linesList) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                // The adapter still wraps the list it was constructed with, not linesList. After
                // callerIds is reassigned below, the adapter and callerIds hold separate lists.
                callerIdAdapter.clear();
                callerIds = linesList;
                updateViewState();

                callerIdAdapter.addAll(listNonAnonymousCallerIds());
                // Both fields are reset to the same first active entry, which may be the anonymous
                // one. Done therefore compares equal until the user changes something.
                originalCallerId = findDefaultCallerId(callerIds);
                selectedCallerId = originalCallerId;
                callerIdAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                // getActivity() is null once the fragment is detached, and showLoadError then does
                // nothing.
                showLoadError(getActivity());
            }

        });
    }

    /**
     * Any menu item click sends a result under "caller_id_req_key". The navigation click dismisses
     * without sending one.
     */
    private void setupToolbar() {
        toolbar.setTitle(R.string.caller_id);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // This only tests for non-null. Whether the selection differs from the original is
                // handled by disabling the Done item, since a disabled item does not fire this
                // listener. An empty bundle means nothing was selected.
                final boolean callerIdChanged = (selectedCallerId != null);
                Bundle bundle = new Bundle();
                if (callerIdChanged) {
                    Logger.log("CallerIdDialogFragment", "newSelectedCallerId : " + selectedCallerId.toString());
                    bundle.putParcelable("callerid", selectedCallerId);
                }
                getParentFragmentManager().setFragmentResult("caller_id_req_key", bundle);
                dismiss();
                return false;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The retry listener runs loadCallerIds again, and the cancel listener dismisses this
     * fragment.
     */
    public void showLoadError(Activity activity) {
        if (activity == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(R.string.could_not_load_caller_ids);
        builder.setPositiveButton(R.string.button_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadCallerIds();
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        builder.show();
    }

    /**
     * Returns quietly if the menu or the done item is missing. A disabled item is drawn at alpha
     * 128 of 255, half opacity.
     */
    public void setDoneEnabled(boolean enabled) {
        Menu toolbarMenu = toolbar.getMenu();
        if (toolbarMenu == null) return;

        MenuItem doneButton = toolbarMenu.findItem(R.id.rp_picker_done_item);
        if (doneButton == null) return;

        doneButton.getIcon().setAlpha(enabled ? 255 : 128);
        doneButton.setEnabled(enabled);
    }

    /**
     * The adapter is created only once, so it survives view recreation. On first creation
     * callerIds is still the initial empty list. Then updateViewState sees no caller IDs: it shows
     * the list, hides the switch and leaves Done disabled, because null equals null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.caller_id_modify_layout, container, false);
        if (callerIdAdapter == null) {
            callerIdAdapter = new CallerIdAdapter(rootView.getContext(), android.R.layout.select_dialog_item, callerIds);
        }

        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        this.anonymousOptionLayout = rootView.findViewById(R.id.anynoymous_option_layout);
        this.anonymousSwitch = this.anonymousOptionLayout.findViewById(R.id.mySwitch);

        setDoneEnabled(false);

        callerIdList = rootView.findViewById(R.id.callerIdList);
        callerIdList.setAdapter(callerIdAdapter);
        anonymousOptionLayout.setVisibility(View.GONE);
        setupToolbar();

        // Switch on picks the checked row, or null if none is rendered and checked. Switch off
        // picks the anonymous entry. For example, if the original is an active anonymous entry,
        // turning the switch off compares equal and Done stays disabled.
        anonymousSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean hasSelection;
                if (isChecked) {
                    callerIdList.setVisibility(View.VISIBLE);
                    selectedCallerId = findCheckedCallerId();
                    hasSelection = (selectedCallerId != null);
                    setDoneEnabled(hasSelection);
                } else {
                    callerIdList.setVisibility(View.GONE);
                    selectedCallerId = findAnonymousCallerId();
                    hasSelection = (originalCallerId != selectedCallerId);
                    setDoneEnabled(hasSelection);
                }
            }
        });

        updateViewState();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the dialog refetches lines and resets the
        // selection.
        loadCallerIds();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, so the fade only applies
        // in dialog mode.
        if (dialog == null) return;
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }

    /**
     * Returns the first anonymous entry in callerIds, or null if there is none.
     */
    private CallerId findAnonymousCallerId() {
        for (int i=0; i<callerIds.size(); i++) {
            CallerId callerId = callerIds.get(i);
            if (callerId.getCallerIdType() == CallerIdType.ANONYMOUS) return callerId;
        }

        return null;
    }

    /**
     * Returns the first active entry in list order, or null for a null list or when none is
     * active.
     */
    private CallerId findDefaultCallerId(ArrayList<CallerId> callerIds) {
        if (callerIds == null) return null;

        for (CallerId callerId : callerIds) {
            if (callerId.isActive()) return callerId;
        }

        return null;
    }

    /**
     * Returns a new list in the same order with anonymous entries removed.
     */
    private ArrayList<CallerId> listNonAnonymousCallerIds() {
        ArrayList<CallerId> arrayList = new ArrayList<CallerId>();

        for (int i=0; i<callerIds.size(); i++) {
            CallerId callerId = callerIds.get(i);
            if (callerId.getCallerIdType() != CallerIdType.ANONYMOUS) arrayList.add(callerId);
        }

        return arrayList;
    }

    /**
     * Only looks at rows that have been rendered. It returns the tag of the first row whose radio
     * button is checked, or null.
     */
    private CallerId findCheckedCallerId() {
        for (int i=0; i<rowViews.size(); i++) {
            View rowView = rowViews.get(i);
            CallerId callerId = (CallerId) rowView.getTag();
            RadioButton radioButton = rowView.findViewById(R.id.radioButton);
            if (radioButton.isChecked()) return callerId;
        }

        return null;
    }

    /**
     * Returns the active flag of the first anonymous entry, or false when there is none.
     */
    private boolean hasAnonymousDefault() {
        for (CallerId callerId : callerIds) {
            if (callerId.getCallerIdType() == CallerIdType.ANONYMOUS) {
                return callerId.isActive();
            }
        }

        return false;
    }

    /**
     * Requires a non-empty list that contains an anonymous entry. A list of only named lines never
     * shows the switch.
     */
    private boolean hasCallerIds() {
        return (callerIds != null) && (callerIds.size() != 0) && (findAnonymousCallerId() != null);
    }

    /**
     * Renders each line as a number, a type label and a radio button. It behaves as a
     * single-choice group by unchecking the other stored rows when one is clicked.
     */
    class CallerIdAdapter extends ArrayAdapter<CallerId> {

        private final ArrayList<CallerId> items;

        public CallerIdAdapter(Context context, int textViewResourceId,
                               ArrayList<CallerId> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        @Override
        public CallerId getItem(int i) {
            return items.get(i);
        }

        /**
         * Each row is tagged with its CallerId and stored in rowViews. After binding, the row is
         * clicked in code when nothing is selected yet and the entry is active, or when it matches
         * the current selection. Otherwise its radio is cleared so a recycled view keeps no stale
         * check.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EvrizoApplication app = EvrizoApplication.requireInstance();
            CallerId callerId = getItem(position);

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.callerid_row, parent, false);
            }
            TextView numberView = v.findViewById(R.id.number);
            TextView typeView = v.findViewById(R.id.type);
            RadioButton radioButton = v.findViewById(R.id.radioButton);

            numberView.setText(callerId.getNumber());
            typeView.setText(CallerIdsManager.getInstance().getTypeLabel(callerId, app));
            v.setTag(callerId);

            rowViews.put(Integer.valueOf(position), v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallerId ci = (CallerId) v.getTag();
                    selectedCallerId = ci;

                    RadioButton radioButton = v.findViewById(R.id.radioButton);
                    radioButton.setChecked(true);

                    // Rows are matched with isSameAs rather than by reference, so every other
                    // entry is unchecked.
                    for (int i=0; i<rowViews.size(); i++) {
                        View rowView = rowViews.get(i);
                        CallerId callerId = (CallerId) rowView.getTag();

                        if (!ci.isSameAs(callerId)) {
                            radioButton = rowView.findViewById(R.id.radioButton);
                            radioButton.setChecked(false);
                        }
                    }
                    // For example, clicking the row that was active at load time makes selected
                    // equal to original, which disables Done.
                    setDoneEnabled(originalCallerId != selectedCallerId);
                }
            });

            // Anonymous rows are still bound and stored in rowViews, only hidden.
            if (callerId.getCallerIdType() == CallerIdType.ANONYMOUS) {
                v.setVisibility(View.GONE);
            }

            if (((selectedCallerId == null) && callerId.isActive()) || ((selectedCallerId != null) && selectedCallerId.isSameAs(callerId))) {
                v.callOnClick();
            } else {
                radioButton.setChecked(false);
            }

            return v;
        }
    }

}
