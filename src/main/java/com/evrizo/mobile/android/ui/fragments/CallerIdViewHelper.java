/*
 * Drives the outbound caller id row on a fragment's screen. bind attaches the row, its progress
 * bar and the owning fragment, and a tap opens CallerIdDialogFragment. loadCallerIds fetches the
 * current line through CallerIdsManager and displays it. applyCallerIdFromBundle sends a chosen
 * caller id and reloads on success. refreshVisibility shows or hides the row from the feature flag
 * and permissions. bind must be called before refreshVisibility or loadCallerIds, because both
 * dereference fragment.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evrizo.mobile.android.CallerId;
import com.evrizo.mobile.android.CallerIdsManager;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.ui.FeatureGate;

import java.util.ArrayList;

public class CallerIdViewHelper {
    private final FragmentManager fragmentManager;
    private View container;
    private View callerIdView = null;
    /**
     * First entry from the last successful fetch; when it is set, it is shown instead of
     * CallerIdsManager's line.
     */
    private CallerId callerId = null;
    private ProgressBar progressBar = null;
    private Fragment fragment = null;

    public CallerIdViewHelper(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * With the feature off, only the container is hidden. With it on, permission decides between
     * warning text with a dimmed, unclickable row and normal text with an active row. A detached
     * fragment counts as permitted.
     */
    public void refreshVisibility() {
        if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureOutboundCallerId, false)) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        } else {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            boolean permissionsEnabled = fragment.getActivity() == null
                    || CursorUtils.hasRequiredPermissions(fragment.getActivity());
            if (!permissionsEnabled) {
                updateCallerIdText(true);
                setCallerIdEnabled(false);
            } else {
                updateCallerIdText(false);
                setCallerIdEnabled(true);
            }
        }
    }

    /**
     * Does nothing when "callerid" is missing or null. A failure shows a short toast, and a
     * success reloads so the row shows the new line.
     */
    public void applyCallerIdFromBundle(Bundle data) {
        CallerId selected = data.getParcelable("callerid");
        if (selected != null) {
            CallerIdsManager.getInstance().updateLine(selected,
                    new CallerIdsManager.LinesCallback() {
                        @Override
                        public void onError(int code, String message) {
                            EvrizoAlertsManager.getInstance().showMessage(R.string.could_not_set_caller_id,
                                    Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onSuccess(ArrayList<CallerId> users) {
                            loadCallerIds();
                        }
                    });
        }
    }

    public void bind(Fragment fragment, View rootView) {
        // The container is the root view itself, so refreshVisibility hides or shows the whole
        // root.
        this.container = rootView;
        this.fragment = fragment;
        callerIdView = rootView.findViewById(R.id.callerid_view);
        progressBar = callerIdView.findViewById(R.id.callerid_progress_bar);
        callerIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while FeatureGate reports blocked. setCallerIdEnabled(false)
                // also stops clicks by making the row unclickable.
                if (!FeatureGate.INSTANCE.isBlocked()) {
                    new CallerIdDialogFragment().show(fragmentManager.beginTransaction(), "outboundCallerIdFragment");
                }
            }
        });
    }

    /**
     * Returns early when the feature is off or the fragment has no activity, leaving the row
     * unchanged.
     */
    public void loadCallerIds() {
        if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureOutboundCallerId, false)
                || fragment.getActivity() == null) {
            return;
        }
        boolean permissionsEnabled = CursorUtils.hasRequiredPermissions(fragment.getActivity());
        if (permissionsEnabled) {
            setCallerIdEnabled(true);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            CallerIdsManager.getInstance().fetchLine(new CallerIdsManager.LinesCallback() {
                @Override
                public void onError(int code, String message) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    updateCallerIdText(true);
                }

                @Override
                public void onSuccess(ArrayList<CallerId> callerIds) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // A null or empty result keeps the previously cached callerId.
                    if (callerIds != null && callerIds.size() > 0) {
                        callerId = callerIds.get(0);
                    }
                    updateCallerIdText(false);
                }
            });
        } else {
            updateCallerIdText(true);
            setCallerIdEnabled(false);
        }
    }

    /**
     * The true branch is also used when a fetch fails. It shows the manager's current line, or an
     * error string when there is none, with a warning icon. The false branch shows the cached
     * callerId, falls back to the manager's line, and removes the icon.
     */
    public void updateCallerIdText(boolean noPermissions) {
        if (noPermissions) {
            if (callerIdView != null) {
                CallerId currentLine = CallerIdsManager.getInstance().getLine();
                TextView callerIdText = (TextView) callerIdView.findViewById(R.id.caller_id_text);
                if (currentLine != null) {
                    callerIdText.setText(CallerIdsManager.getInstance().formatCallerId(currentLine,
                            fragment.getActivity()));
                } else {
                    callerIdText.setText(R.string.could_not_load_caller_ids);
                }
                callerIdText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_s_content_warning, 0, 0, 0);
                // The padding is in pixels and separates the warning icon from the text.
                callerIdText.setCompoundDrawablePadding(10);
            }
        } else {
            if (callerIdView != null) {
                TextView callerIdText = (TextView) callerIdView.findViewById(R.id.caller_id_text);
                callerIdText.setText(CallerIdsManager.getInstance().formatCallerId(
                        callerId == null ? CallerIdsManager.getInstance().getLine() : callerId,
                        fragment.getActivity()));
                callerIdText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Enabled means full opacity and a clickable row; disabled means half opacity and no clicks.
     */
    public void setCallerIdEnabled(boolean enabled) {
        if (callerIdView != null) {
            TextView callerIdText = (TextView) callerIdView.findViewById(R.id.caller_id_text);
            if (enabled) {
                callerIdText.setAlpha(1.0f);
                callerIdView.setClickable(true);
            } else {
                callerIdText.setAlpha(0.5f);
                callerIdView.setClickable(false);
            }
        }
    }
}
