/*
 * Keeps a LiveData list of the chat messages for one session, read from
 * ContactsProvider.imMessagesUri and ordered by time. A ContentObserver is registered in the
 * constructor and removed in onCleared. On any change under that URI it calls reloadMessages on a
 * background thread, which queries, parses the cursor into ChatFragment.ChatMessage objects and
 * posts the result. setSessionId must be called before a reload, because the query filters on it.
 */
package com.evrizo.mobile.android.ui.viewmodels;

import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.evrizo.mobile.android.ChatsManager;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.ui.fragments.ChatFragment;
import logging.Logger;

import java.util.ArrayList;
import java.util.Date;

public class ChatMessagesViewModel extends androidx.lifecycle.AndroidViewModel {

    /**
     * The index comments record the column order, but parseMessages looks every column up by name.
     */
    private static final String[] MESSAGE_PROJECTION = new String[] {
            "_id",         //0
            "cid",         //1
            "mId",         //2
            "mData",         //3
            "time",         //4
            "mType",         //5
            "isRead",         //6

    };


    private Handler handler = new Handler(Looper.getMainLooper());

    private MutableLiveData<ArrayList<ChatFragment.ChatMessage>> messages;
    private String sessionId;

    /**
     * onChange is delivered through the main-looper handler, so the query is moved off the main
     * thread through EvrizoApplication.runAsync.
     */
    private ContentObserver contentObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri contentUri) {

            Logger.log("amk", "onChange Called for contentresolver URI");
            EvrizoApplication.runAsync(new Runnable() {
                @Override
                public void run() {
                    reloadMessages();
                }
            });
        }
    };

    @Override
    protected void onCleared() {
        super.onCleared();
        EvrizoApplication.getContext().getContentResolver().unregisterContentObserver(contentObserver);
    }

    public ChatMessagesViewModel(Application application) {
        super(application);
        messages = new MutableLiveData<>();

        // notifyForDescendants is true, so changes to URIs beneath imMessagesUri also trigger a
        // reload; the matching unregister in onCleared keeps the observer from outliving the
        // ViewModel.
        EvrizoApplication.getContext().getContentResolver().registerContentObserver(ContactsProvider.imMessagesUri, true, contentObserver);
    }

    public MutableLiveData<ArrayList<ChatFragment.ChatMessage>> getMessages() {
        return messages;
    }

    /**
     * A null cursor yields an empty list, because both the loop body and the loop condition check
     * cur. An empty cursor returns at the first check. Otherwise rows are read until moveToNext
     * fails, and the cursor is closed in finally.
     */
    private ArrayList<ChatFragment.ChatMessage> parseMessages(Cursor cur) {
        if(cur!=null && !cur.moveToFirst()){
            cur.close();
            return new ArrayList<>();
        }
        ArrayList<ChatFragment.ChatMessage> messages = new ArrayList<>();
        try {
            do {
                if(cur!=null) {
                    ChatFragment.ChatMessage message = new ChatFragment.ChatMessage();
                    message.text = CursorUtils.getString(cur, "mData");
                    String messageType = CursorUtils.getString(cur, "mType");
                    // An mType matching none of the three names leaves message.messageType unchanged.
                    // That row is not INFORMATION_MESSAGE, so it still gets a sender id and a time
                    // below, while information messages keep only their text.
                    if (ChatsManager.MessageType.OUTGOING_MESSAGE.name().equals(messageType)) {
                        message.messageType = ChatsManager.MessageType.OUTGOING_MESSAGE;
                    } else if (ChatsManager.MessageType.INCOMING_MESSAGE.name().equals(messageType)) {
                        message.messageType = ChatsManager.MessageType.INCOMING_MESSAGE;

                    } else if (ChatsManager.MessageType.INFORMATION_MESSAGE.name().equals(messageType)) {
                        message.messageType = ChatsManager.MessageType.INFORMATION_MESSAGE;
                    }

                    if (message.messageType != ChatsManager.MessageType.INFORMATION_MESSAGE) {
                        message.name = CursorUtils.getString(cur, "cid");
                        message.time = CursorUtils.formatDate(
                                new Date(CursorUtils.getLong(cur, "time")),
                                EvrizoApplication.getContext());
                    }
                    messages.add(message);
                }
            } while (cur!=null && cur.moveToNext());
        } finally {
            if(cur!=null)
                cur.close();
        }
        return messages;
    }



    public void reloadMessages(){
        Cursor cur = EvrizoApplication.getContext().getContentResolver().query(ContactsProvider.imMessagesUri, MESSAGE_PROJECTION, "session = ?", new String[]{sessionId}, "time");
        // postValue can be called from any thread, which matters because observer-triggered
        // reloads run off the main thread.
        messages.postValue(parseMessages(cur));
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
