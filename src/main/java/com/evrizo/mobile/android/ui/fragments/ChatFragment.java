/*
 * Shows a one-to-one instant-messaging conversation backed by ContactsProvider. onViewCreated
 * opens the active session row for the contact id in the arguments, or creates one. A
 * ChatMessagesViewModel then delivers message lists, which showMessages puts into the RecyclerView
 * with an optional information row on top. Messages are sent through ChatsManager, and
 * SessionUtils keeps session rows in the provider: a row is created when none is active, marked
 * inactive when the user ends the chat, and deleted on pause if it still has no messages. onResume
 * and onPause broadcast ACTIVE_CHAT with the current session id or an empty one.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts2.MessageAdapter;

import com.evrizo.mobile.android.ChatsManager;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.NotificationHandler;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.viewmodels.ChatMessagesViewModel;

import java.util.ArrayList;
import java.util.UUID;

import logging.Logger;

public class ChatFragment extends BaseFragment {
    public static class ChatMessage {
        public ChatsManager.MessageType messageType;

        public String text;
        public String name;
        public String time;
    }

    /**
     * Static helpers on the imSessions and imMessages tables; a session is identified by its
     * localCpt value, a random UUID, and linked to a contact through cid.
     */
    public static abstract class SessionUtils {
        public static void deleteSession(Context ctx, String chatGuid) {
            ctx.getContentResolver().delete(ContactsProvider.imSessionsUri, "localCpt = ?", new String[] {chatGuid});
        }

        public static String createSession(Context ctx, String threadID, String contactName){
            // A fresh UUID per call, so calling this twice for the same thread yields two separate
            // session rows.
            String chatGuid = UUID.randomUUID().toString();

            ContentValues sessionData = new ContentValues();
            sessionData.put("time", System.currentTimeMillis());
            sessionData.put("cid", threadID);
            sessionData.put("dispName", contactName);
            sessionData.put("localCpt", chatGuid);
            // openSession filters on active, so the next lookup for the same contact finds this
            // row.
            sessionData.put("active", true);

            Uri id = ctx.getContentResolver().insert(ContactsProvider.imSessionsUri, sessionData);
            ctx.getContentResolver().notifyChange(id, null);

            return chatGuid;
        }

        /**
         * Updates the isRead column of every message in the session, then notifies observers of
         * the whole messages URI.
         */
        public static void markSessionRead(Context ctx, String sessionId) {
            ContentValues markRead = new ContentValues();
            markRead.put("isRead", true);
            ctx.getContentResolver().update(ContactsProvider.imMessagesUri, markRead, "session = ?", new String[]{sessionId});
            ctx.getContentResolver().notifyChange(ContactsProvider.imMessagesUri, null);
        }
    }

    private ChatMessagesViewModel chatViewModel;
    private MessageAdapter messageAdapter;
    private RecyclerView messageList;
    /**
     * Starts empty and is handed to MessageAdapter at creation; showMessages later replaces it
     * with each list the view model delivers.
     */
    private ArrayList<ChatMessage> messages  = new ArrayList<ChatFragment.ChatMessage>();

    private String contactId;
    /**
     * showMessages prepends this as a row when it is non-empty; onViewCreated sets it from the
     * collaboration feature flag.
     */
    private String infoMessage = null;
    private String displayName;
    /**
     * The localCpt of the open session; it stays null until openSession finds or creates one.
     */
    private String sessionId;

    /**
     * Trims the input and sends it only if text is left, e.g. "  hi " goes out as "hi" and "   "
     * sends nothing; the field is cleared in every case.
     */
    private void sendMessage(){
        if(getView() != null){
            Intent sentToService = new Intent("com.evrizo.mobile.android.immanager.send_message");
            sentToService.putExtra("contact_id", contactId);
            EditText input = (EditText) getView().findViewById(R.id.EditText01);
            String message = input.getText().toString().trim();
            sentToService.putExtra("message_data", message);
            sentToService.setPackage(EvrizoApplication.requireInstance().getPackageName());
            if(message.length() > 0) {
                sentToService.setPackage(EvrizoApplication.requireInstance().getPackageName());
                ChatsManager.getInstance().sendMessage(contactId,message);
            }
            input.setText("");
        }
    }

    private void openSession(String contactId,String contactName) {
        this.contactId = contactId;
        this.displayName = contactName;

        ContentResolver contentResolver = EvrizoApplication.requireInstance().getContentResolver();
        // Only sessions still marked active count, so a chat ended from the menu is never
        // reopened; a new session is created instead.
        Cursor sessionCursor = contentResolver.query(ContactsProvider.imSessionsUri, (String[]) null, "cid = ? AND active = 1", new String[] {contactId}, null);

        if(sessionCursor.getCount() < 1){
            // Without a contact id nothing is created, and sessionId keeps its previous value.
            if(contactId != null) {
                sessionId = SessionUtils.createSession(EvrizoApplication.requireInstance(),contactId,contactName);
            }
            Logger.log("ChatFragment", "No sessions to show in chatfragment");
        } else {
            // If several active sessions exist for the contact, the first row returned is used.
            sessionCursor.moveToFirst();
            sessionId = CursorUtils.getString(sessionCursor, "localCpt");
        }
        sessionCursor.close();

        chatViewModel.setSessionId(sessionId);
        // Observing with the view lifecycle owner ties the subscription to this view, so it ends
        // when the view is destroyed.
        chatViewModel.getMessages().observe(getViewLifecycleOwner(), castList -> {
            showMessages(castList);
        });
        chatViewModel.reloadMessages();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Scoped to this fragment, so the view model and its messages survive configuration
        // changes of the host.
        ViewModelProvider provider = new ViewModelProvider(this);
        chatViewModel = provider.get(ChatMessagesViewModel.class);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Handles the copy item: the text comes from the item's intent extras under "message", and
        // the event is consumed even when that extra is missing.
        if(item.getItemId() == 101) {
            final String toCopy = item.getIntent().getExtras().getString("message", null);
            if(toCopy != null) {
                final ClipboardManager cm = (ClipboardManager) EvrizoApplication.requireInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(getString(R.string.message), toCopy);

                cm.setPrimaryClip(clipData);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.chat_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.im2, viewGroup, false);
        messageList = (RecyclerView) inflate.findViewById(R.id.list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(true);
        messageAdapter = new MessageAdapter(messages);

        messageList.setAdapter(messageAdapter);
        messageList.setLayoutManager(layoutManager);

        return inflate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Ending the chat marks the session inactive rather than deleting it, so openSession will
        // not pick it up again; the host is then cast to MainFragmentActivity to refresh its
        // navigation.
        if(menuItem.getItemId() == R.id.menu_end_chat){
            ContentValues closeSession = new ContentValues();
            closeSession.put("active",false);
            EvrizoApplication.requireInstance().getContentResolver().update(ContactsProvider.imSessionsUri, closeSession, "localCpt = ?", new String[]{sessionId});
            getParentFragmentManager().popBackStack();
            if(getActivity() != null) {
                MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getActivity();
                mainFragmentActivity.refreshNavigation(true);
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the announced chat by sending an empty CHAT_ID, the counterpart of the id sent in
        // onResume.
        Intent broadcastIntent = new Intent("ACTIVE_CHAT");

        broadcastIntent.putExtra("CHAT_ID","");

        EvrizoApplication.requireInstance().sendBroadcast(broadcastIntent);

        if(sessionId != null){
            ContentResolver contentResolver = EvrizoApplication.requireInstance().getContentResolver();
            Cursor To_Cursor = contentResolver.query(ContactsProvider.imMessagesUri, new String[]{"isRead"}, "session = ?", new String[]{sessionId}, null);
            // A session that never received a message is removed when the user leaves, so just
            // opening a chat leaves no empty session row behind.
            if (To_Cursor.getCount() == 0) {
                SessionUtils.deleteSession(EvrizoApplication.requireInstance(), sessionId);
            }
            To_Cursor.close();

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent broadcastIntent = new Intent("ACTIVE_CHAT");

        broadcastIntent.putExtra("CHAT_ID",sessionId);

        EvrizoApplication.requireInstance().sendBroadcast(broadcastIntent);

        SessionUtils.markSessionRead(EvrizoApplication.requireInstance(), sessionId);

        if(getActivity() != null) {
            // ADJUST_RESIZE lets the keyboard shrink the list while the chat is visible; onStop
            // switches the activity back to ADJUST_NOTHING.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if(sessionId != null)
                NotificationHandler.INSTANCE.cancelNotification(sessionId, 1);

        }
    }

    @Override
    public void onStop() {
        if(getActivity() != null){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Needed so that onCreateOptionsMenu is called and the end-chat item appears.
        setHasOptionsMenu(true);

        if(getArguments() != null) {
            // Without arguments no session is opened, and displayName stays null in the title
            // below.
            openSession(getArguments().getString("id"),getArguments().getString("displayname"));
        }

        TextView title = (TextView) view.findViewById(R.id.IMTitle);
        title.setText(getString(R.string.chat_with, displayName));
        // The observer registered in openSession receives data only once the view lifecycle is
        // started, which is after this method, so the info message set here is in place for the
        // first list.
        if(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false)) {
            setInfoMessage(getString(R.string.old_chat_warning, displayName));
        } else {
            setInfoMessage("");
        }

        final EditText editText = (EditText) view.findViewById(R.id.EditText01);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                // Returning true consumes Enter, so it sends instead of inserting a newline; the
                // call for the matching key release finds the field already empty and sends
                // nothing.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        messageList.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // Returning false lets the list still handle the touch for scrolling after the
                // keyboard is hidden.
                return false;
            }
        });

        ImageButton button = (ImageButton) view.findViewById(R.id.send_im_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sendMessage();
            }

        });
    }

    private void setInfoMessage(String message) {
        infoMessage = message;
    }

    /**
     * Changes the delivered list in place by inserting the info row at index 0, then makes it the
     * adapter's data.
     */
    private void showMessages(ArrayList<ChatMessage> castList) {
        if(!TextUtils.isEmpty(infoMessage)) {
            ChatMessage message = new ChatMessage();
            message.messageType = ChatsManager.MessageType.INFORMATION_MESSAGE;
            message.text = infoMessage;
            castList.add(0, message);
        }
        messages = castList;
        messageAdapter.replaceMessages(messages);

        // Scrolls to the last index, e.g. three messages plus the info row give size 4 and
        // position 3, so the newest message is shown; an empty list is not scrolled.
        if(castList.size() > 0) {
            messageList.scrollToPosition(castList.size() - 1);
        }
        messageAdapter.notifyDataSetChanged();
    }


}
