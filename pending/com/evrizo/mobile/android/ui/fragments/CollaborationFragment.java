/*
 * The collaboration screen; its host hears a conference invitation and a screen's result bundle.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class CollaborationFragment extends Fragment {

    public interface RoomListener {
        void onConferenceInvite(String conferenceId, String title);

        void onResultBundle(Bundle result);
    }
}
