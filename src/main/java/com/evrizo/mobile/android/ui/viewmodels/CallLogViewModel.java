/*
 * Supplies a LiveData list of CallLogEntry rows read from one of several ContactsProvider URIs.
 * getCallLogs must be called first: it lazily creates the LiveData, and fetchCallLogs does nothing
 * while that is null. fetchCallLogs takes the filter type and an optional contact filter from a
 * Bundle, falling back to the value from setFilterType. queryCallLogs runs on TaskExecutor and
 * picks the URI and extra selection from the filter type, showHidden and whether menu_voicemail is
 * visible, then posts the parsed list. registerObserver re-runs the fetch on changes at
 * CommunicationHistoryProvider.historyUri, using the Bundle stored by setQueryArgs.
 */
package com.evrizo.mobile.android.ui.viewmodels;

import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.contacts2.CallLogEntry;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MenuSettingsLoader;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;
import com.evrizo.mobile.android.providers.ContactsProvider;
import tasks.TaskExecutor;
import logging.Logger;

import java.util.ArrayList;

public class CallLogViewModel  extends androidx.lifecycle.AndroidViewModel  {

    /**
     * Read only by the content observer; when null, reloads fall back to the filterType field with
     * no contact filter.
     */
    private Bundle queryArgs;
    private MutableLiveData<ArrayList<CallLogEntry>> callLogs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both are read at query time, so a change applies to the next fetch and not to the list
     * already posted.
     */
    private boolean showHidden = false;
    private int filterType;

    /**
     * Delivered through the main-looper handler, so the fetch is handed to runAsync; fetchCallLogs
     * itself only schedules work on TaskExecutor.
     */
    private final ContentObserver contentObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri contentUri) {
            Logger.log("ComHistListFragmentViewModel","onChange Called for *!*!*!*!*!*"+ contentUri+" , selfChange:"+selfChange);
            EvrizoApplication.runAsync(new Runnable() {
                @Override
                public void run() {
                    fetchCallLogs(queryArgs);
                }
            });
        }
    };

    public CallLogViewModel(Application application) {
        super(application);
    }

    /**
     * A null cursor gives an empty list, because both the loop body and its condition check cur;
     * an empty cursor returns at the first check.
     */
    private ArrayList<CallLogEntry> parseCallLogs(Cursor cur) {
        if(cur!=null && !cur.moveToFirst()){
            cur.close();
            return new ArrayList<>();
        }
        ArrayList<CallLogEntry> calllogArray = new ArrayList<CallLogEntry>();
        try {
            do {
                if (cur != null) {
                    CallLogEntry cl = new CallLogEntry();
                    cl.setItemId(CursorUtils.getString(cur, "itemId"));
                    // valueOf accepts only the exact name of a LOG_TYPES constant. Any other
                    // itemType throws, and the exception leaves this method after finally closes
                    // the cursor.
                    cl.setLogType(CommunicationHistoryProvider.LOG_TYPES.valueOf(CursorUtils.getString(cur, "itemType")));
                    cl.setContactId(CursorUtils.getString(cur, "contactId"));
                    cl.setWorkEnvironment(CursorUtils.getString(cur, "data2"));
                    cl.setContent(CursorUtils.getString(cur, "data6"));
                    cl.setSeen("true".equals(CursorUtils.getString(cur, "isSeen")));
                    String displayName = CursorUtils.getString(cur, "displayName");
                    String phoneNumber = CursorUtils.getString(cur, "number");
                    // The display name falls back in order: the stored name unless it is empty or
                    // the text "null", then the number, then the hidden_number string. Example:
                    // displayName "null" with number "123" shows "123", and both empty shows the
                    // hidden-number text.
                    if (!TextUtils.isEmpty(displayName) && !TextUtils.equals("null", displayName)) {
                        cl.setDisplayName(displayName);
                    } else if (!TextUtils.isEmpty(phoneNumber)) {
                        cl.setDisplayName(phoneNumber);
                    } else {
                        cl.setDisplayName(EvrizoApplication.getContext().getString(R.string.hidden_number));
                    }
                    cl.setNumber(phoneNumber);
                    cl.setConversationId(CursorUtils.getString(cur, "act_id"));
                    cl.setInCall("1".equals(CursorUtils.getString(cur, "incall")));
                    cl.setAvailable("1".equals(CursorUtils.getString(cur, "avail")));
                    cl.setStartTime(CursorUtils.getString(cur, "startTime"));
                    cl.setStatusText(CursorUtils.getString(cur, "data4"));
                    // caps is matched by substring, so "MESSAGE" or "CHAT" anywhere enables
                    // messaging and "SMS" enables SMS; empty or missing caps turns both off.
                    String caps = CursorUtils.getString(cur, "caps");
                    if (!TextUtils.isEmpty(caps)) {
                        cl.setMessagingSupported(caps.contains("MESSAGE") || caps.contains("CHAT"));
                        cl.setSmsSupported(caps.contains("SMS"));
                    } else {
                        cl.setMessagingSupported(false);
                        cl.setSmsSupported(false);
                    }
                    cl.setCollaboration(CursorUtils.getInt(cur, "collaboration") == 1);
                    // When collaboration is 1, the flags are only ever set to true from caps, and
                    // a missing token leaves a flag as CallLogEntry initialises it. Rows whose
                    // collaboration is not 1 force both flags to false.
                    if (cl.isCollaboration()) {
                        caps = CursorUtils.getString(cur, "caps");
                        if (!TextUtils.isEmpty(caps)) {
                            if (caps.contains("FULL_COLLABORATION")) {
                                cl.setFullCollaboration(true);
                            }
                            if (caps.contains("PARTIAL_COLLABORATION")) {
                                cl.setPartialCollaboration(true);
                            }
                        }
                    } else {
                        cl.setFullCollaboration(false);
                        cl.setPartialCollaboration(false);
                    }
                    // Boolean.parseBoolean yields true only for "true" in any letter case; null or
                    // any other text gives false.
                    cl.setDirection(Boolean.parseBoolean(CursorUtils.getString(cur, "data5")));

                    calllogArray.add(cl);
                }
            } while (cur != null && cur.moveToNext());

        } finally {
            if(cur!=null)
                cur.close();
        }
        return calllogArray;
    }

    /**
     * synchronized covers only handing the Runnable to TaskExecutor; the query and postValue run
     * later on the executor's thread, outside the lock.
     */
    private synchronized void queryCallLogs(final int filterType, final String selection, final String[] selectionParams) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String selectionArg = selection;
                Cursor cur = null;
                switch (filterType) {
                    // Filter 21 passes the selection through unchanged. showHidden picks
                    // voicemailsUri too; otherwise menu_voicemail visibility picks between the
                    // two voicemail URIs.
                    case 21: {
                        if (showHidden) {
                            cur = EvrizoApplication.getContext().getContentResolver().query(ContactsProvider.voicemailsUri, null, selection, selectionParams, null);
                        } else {
                            if (MenuSettingsLoader.getInstance().isItemVisible("menu_voicemail", EvrizoApplication.getContext())) {
                                cur = EvrizoApplication.getContext().getContentResolver().query(ContactsProvider.voicemailsUri, null, selection, selectionParams, null);
                            } else {
                                cur = EvrizoApplication.getContext().getContentResolver().query(ContactsProvider.voicemailsUri, null, selection, selectionParams, null);
                            }
                        }
                        break;
                    }
                    // Hidden rows are excluded only while menu_voicemail is not visible; an
                    // existing selection is kept and ANDed with the extra condition.
                    case 20: {
                        if (!MenuSettingsLoader.getInstance().isItemVisible("menu_voicemail", EvrizoApplication.getContext())) {
                            if (!TextUtils.isEmpty(selectionArg)) {
                                selectionArg = selectionArg + " AND " + "hidden is not '1'";
                            } else {
                                selectionArg = "hidden is not '1'";
                            }
                        }
                        cur = EvrizoApplication.getContext().getContentResolver().query(ContactsProvider.missedCallsUri, null, selectionArg, selectionParams, null);
                        break;
                    }
                    // Any other filter adds exactly one extra condition: with menu_voicemail
                    // visible it drops VOICEMAIL items, otherwise it drops hidden rows. Example:
                    // selection "contactId = ?" with the menu hidden becomes "contactId = ? AND
                    // hidden is not '1'".
                    default: {
                        if(MenuSettingsLoader.getInstance().isItemVisible("menu_voicemail", EvrizoApplication.getContext())){
                            if(TextUtils.isEmpty(selection)){
                                selectionArg = "itemType NOT IN ('VOICEMAIL')";
                            } else {
                                selectionArg = selection+ " AND itemType NOT IN ('VOICEMAIL')";
                            }
                        } else if (!TextUtils.isEmpty(selection)) {
                            selectionArg = selection+ " AND "+"hidden is not '1'";
                        } else {
                            selectionArg = "hidden is not '1'";
                        }
                        cur = EvrizoApplication.getContext().getContentResolver().query(ContactsProvider.historyUri,
                                null,
                                selectionArg,
                                selectionParams,
                                null);
                        break;
                    }
                }

                // postValue is needed because this runs on the executor thread; a null cursor
                // posts an empty list.
                callLogs.postValue(parseCallLogs(cur));

            }
        });
    }

    public synchronized void fetchCallLogs(Bundle queryArgs){
        Logger.log("callLog","Fetch com hist log called");

        // Until getCallLogs has created the LiveData there is nowhere to post, so the request is
        // dropped rather than queued.
        if(callLogs==null){
            return;
        }

        int filterType = this.filterType;
        String whereClause = null;
        String [] args = null;

        if (queryArgs != null) {
            // uri_type overrides the filterType field for this fetch only, and contact_id adds a
            // "contactId = ?" selection with the id as its only argument.
            if (queryArgs.containsKey("uri_type")) {
                filterType = queryArgs.getInt("uri_type");
            }

            if (queryArgs.containsKey("contact_id")) {
                whereClause = "contactId = ?";
                args = new String[]{queryArgs.getString("contact_id")};
            }

        }

        queryCallLogs(filterType, whereClause, args);

    }

    /**
     * Creates the LiveData on the first call and returns the same instance on every later call.
     */
    public MutableLiveData<ArrayList<CallLogEntry>> getCallLogs(Bundle queryArgs) {
        if(callLogs==null){
            callLogs= new MutableLiveData<>();
        }
        return callLogs;
    }

    public void setQueryArgs(Bundle queryArgs) {
        this.queryArgs = queryArgs;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void registerObserver() {
        // notifyForDescendants is false, so only notifications for historyUri itself trigger a
        // reload, not those for URIs beneath it.
        EvrizoApplication.getContext().getContentResolver().registerContentObserver(CommunicationHistoryProvider.historyUri, false, contentObserver);
        Logger.log("ComHistListFragmentViewModel","observer set *!*!*!*!*!*");
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Unregistering here stops the observer from triggering fetches after the ViewModel is
        // gone.
        unregisterObserver();
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public void unregisterObserver(){
        EvrizoApplication.getContext().getContentResolver().unregisterContentObserver(contentObserver);
        Logger.log("ComHistListFragmentViewModel","observer cleared *!*!*!*!*!*");
    }
}
