/*
 * The legacy IM screen (menu id 2): the chat sessions kept in ContactsProvider, newest first. A tap
 * asks the host to open that chat with a Bundle holding "id" and "displayname"
 * (RoomListener.openChatWithBundle); ChatLauncher is how other screens ask the host for a chat.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evrizo.mobile.android.providers.ContactsProvider;

/**
 * Builds a plain ListView in code over a cursor adapter. The cursor is queried again on each
 * resume and released when the view is destroyed.
 */
public class CollaborationFragment extends Fragment {

    public interface ChatLauncher {
        void launchChat(Bundle arguments);
    }

    /**
     * An activity that implements this gets launchChat for free, because it forwards to
     * openChatWithBundle.
     */
    public interface RoomListener extends ChatLauncher {
        void openChatWithBundle(Bundle args);

        void onConferenceInvite(String conferenceId, String title);

        @Override
        default void launchChat(Bundle arguments) {
            openChatWithBundle(arguments);
        }
    }

    private SimpleCursorAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // Starts with no cursor and maps the columns dispName and cid to the two text lines;
        // onResume supplies the cursor.
        adapter = new SimpleCursorAdapter(inflater.getContext(), android.R.layout.simple_list_item_2, null,
                new String[]{"dispName", "cid"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter's item is the shared cursor moved to the tapped row, so it is read at
            // once, before anything moves it.
            Cursor cursor = (Cursor) adapter.getItem(position);
            Bundle args = new Bundle();
            args.putString("id", cursor.getString(cursor.getColumnIndexOrThrow("cid")));
            args.putString("displayname", cursor.getString(cursor.getColumnIndexOrThrow("dispName")));
            // Taps do nothing when the host activity does not implement RoomListener.
            if (getActivity() instanceof RoomListener) {
                ((RoomListener) getActivity()).openChatWithBundle(args);
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // changeCursor closes the previous cursor, so each resume re-queries the sessions, newest
        // first, without leaking the old cursor.
        adapter.changeCursor(requireContext().getContentResolver().query(ContactsProvider.imSessionsUri, null, null, null, "time DESC"));
    }

    @Override
    public void onDestroyView() {
        // Closes the cursor together with the view; onResume queries a fresh one if the view is
        // created again.
        adapter.changeCursor(null);
        super.onDestroyView();
    }
}
