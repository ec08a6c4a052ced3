/*
 * The collaboration screen; its host hears a conference invitation, a screen's result bundle and a
 * chat to open.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class CollaborationFragment extends Fragment {

    public interface RoomListener {
        void onConferenceInvite(String conferenceId, String title);

        void onResultBundle(Bundle result);

        void openChatWithBundle(Bundle args);
    }
}
