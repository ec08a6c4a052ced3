/*
 * The headless fragment that the main screen keeps while it runs (tag "inCall"): it hands the
 * actions that a call needs from the screen, such as the overlay permission, to its host.
 */
package com.evrizo.mobile.android.ui.voip;

import androidx.fragment.app.Fragment;

public class InCallFragment extends Fragment {

    public static final int ACTION_OVERLAY_PERMISSION = 1;

    public interface InCallListener {
        void onInCallAction(int actionType);
    }

    public static InCallFragment newInstance() {
        return new InCallFragment();
    }
}
