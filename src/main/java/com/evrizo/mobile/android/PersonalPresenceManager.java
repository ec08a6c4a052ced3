/*
 * Keeps the user's own presence in step with the server by passing every event through one handler
 * on the main looper, so state changes happen on one thread. Callers post events through
 * requestUpdate, which fetches with a GET, or applyIntentUpdate, which sends a change with a PUT.
 * Volley callbacks post success or failure events back, and the current state decides the
 * reaction. Successful responses are written into the local personal presence content provider,
 * and its rows are read again to find the activity, its expiry and the values to resend. Delayed
 * messages time out the activity, invalidate the cached state and show failure notifications, and
 * broadcasts report sync progress.
 */
package com.evrizo.mobile.android;

import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evrizo.mobile.android.contacts.json.VcardParserCallbackAPI3;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.rx.services.events.model.error.Field;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import errors.ErrorResponse;
import vcard.PresenceParser;
import logging.Logger;
import com.android.volley.toolbox.JsonObjectRequest;
import network.StringRequest;
import network.VolleyErrors;

/**
 * Keeps the user's own presence in sync with the server through a small state machine driven by
 * handler messages.
 */
public class PersonalPresenceManager {
    /**
     * Created lazily by getInstance; the handler, cursor and state all belong to this single
     * object.
     */
    private static PersonalPresenceManager instance;
    /**
     * Starts as NOT_UPDATED, so the first UPDATE event triggers a fetch. Only setState writes it.
     */
    private State state = State.NOT_UPDATED;
    private final Handler handler = new PresenceHandler(this);
    public static String updatePresenceIntent = "INTENT_UPDATE_PRESENCE";
    /**
     * Only the constructor sets this field; it keeps the cursor that carries the content
     * observer, while other query methods use and close their own cursors.
     */
    private Cursor cursor;
    /**
     * Runs on the main looper, so all state dispatch is serialised on one thread. It holds the
     * manager weakly and drops a message once the manager has been collected.
     */
    private static class PresenceHandler extends Handler {
        private final WeakReference<PersonalPresenceManager> managerRef;
        PresenceHandler(PersonalPresenceManager manager) {
            super(Looper.getMainLooper());
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonalPresenceManager manager = managerRef.get();
            if (manager == null) {
                return;
            }

            // Routes on arg1, not what. The arg1 values 0 and 1 match the expire and error events
            // whatever the state is, and every other value goes to the current state's dispatcher.
            switch (msg.arg1) {
                case EVENT_ID_EXPIRE:
                    // Timeout the local presence
                    try {
                        // The expiry notice names the activity found from the local type-5
                        // presence row. If findActivity rejects that id, the activity state is
                        // cleared instead of showing a notice.
                        NotificationHandler.INSTANCE.showNotification(3,
                                EvrizoApplication.requireInstance().getString(R.string.notification_presence_expired),
                                EvrizoApplication.requireInstance().getString(R.string.notification_presence_expired),
                                UserConfigManager.getInstance().findActivity(manager.getActivityId()).getName(),
                                System.currentTimeMillis(),
                                null);
                    } catch (IllegalActivityIdException idException) {
                        Logger.debug("evrizo.debug", "Updating due to unknown activity");
                        UserConfigManager.getInstance().clearActivityState();
                    }
                    break;

                case EVENT_ID_ERROR:
                    // Notify the user that the setting of the presence failed
                    try {
                        // Posted 300 ms after a failed PUT by scheduleFailureNotification. Unlike
                        // the expiry notice, it is tagged with "error".
                        NotificationHandler.INSTANCE.showNotification(3,
                                EvrizoApplication.requireInstance().getString(R.string.notification_failed_setting_presence),
                                EvrizoApplication.requireInstance().getString(R.string.notification_failed_setting_presence),
                                UserConfigManager.getInstance().findActivity(manager.getActivityId()).getName(),
                                System.currentTimeMillis(),
                                "error");
                    } catch (IllegalActivityIdException idException) {
                        Logger.debug("evrizo.debug", "Updating due to unknown activity");
                        UserConfigManager.getInstance().clearActivityState();
                    }
                    break;

                default:
                    // For all other events dispatch based on the current state of the object.
                    switch (manager.state) {

                        case UPDATED:
                            manager.dispatchUpdated(msg);
                            break;

                        case UPDATING_PRESENCE:
                            manager.dispatchUpdating(msg);
                            break;

                        case SETTING_PRESENCE:
                            manager.dispatchSettingPresence(msg);
                            break;

                        case NOT_UPDATED:
                            manager.dispatchNotUpdated(msg);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Internal states
     */
    private enum State {
        UPDATED,
        SETTING_PRESENCE,
        UPDATING_PRESENCE,
        NOT_UPDATED
    }


    /**
     * Internal events.
     */
    private static final int EVENT_ID_EXPIRE = 0;
    /**
     * Values 0 and 1 are matched by the handler's own cases before any state dispatch; values
     * from 10 up go through the dispatcher for the current state.
     */
    private static final int EVENT_ID_ERROR = 1;
    private static final int EVENT_ID_PRESENCE_CHANGE = 10;
    private static final int EVENT_ID_UPDATE = 11;
    private static final int EVENT_ID_UPDATE_SUCCESS = 12;
    private static final int EVENT_ID_INVALIDATE = 13;
    private static final int EVENT_ID_UPDATE_FAILED = 14;
    /**
     * Notification type cancelled whenever a GET or PUT response succeeds.
     */
    private static final int NOTIFICATION_ID = 123887;

    /**
     * Returns the only instance
     */
    public static PersonalPresenceManager getInstance() {
        // On the first call the constructor runs, which queries the presence provider and
        // registers the observer; later calls return the same object.
        if (instance == null) {
            instance = new PersonalPresenceManager();
        }
        return instance;
    }


    /**
     * Private constructor
     */
    private PersonalPresenceManager() {
        // Any change to the personal presence rows reschedules the expiry timeout. The observer is
        // bound to the handler, so it runs on the main looper.
        cursor = queryContactsCursor();
        cursor.registerContentObserver(new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                scheduleExpiryTimeout();
            }
        });
    }


    /**
     * Queries all columns and rows of the personal presence URI; each caller walks the rows and
     * checks the integer type column.
     */
    private Cursor queryContactsCursor() {
        return EvrizoApplication.requireInstance().getContentResolver().query(ContactsProvider.personalPresenceUri, null, null, null, null);
    }


    /**
     * UPDATED means the cached presence is current. UPDATE only answers autotests here, while
     * INVALIDATE drops back to NOT_UPDATED so the next UPDATE fetches again.
     */
    private void dispatchUpdated(Message msg) {
        switch (msg.arg1) {
            case EVENT_ID_PRESENCE_CHANGE: {
                // Server state is assumed and the client state is optimistically updated. The operation is asynchronous.
                setState(State.SETTING_PRESENCE);
                sendPresenceUpdate((JSONObject) msg.obj, msg.getData());
            }
            break;

            case EVENT_ID_UPDATE: {
                // Ignore. Already up to date.
                Logger.debug("evrizo.debug", "PersonalPresenceManager Ignoring event UPDATE. Already up to date");
                // In case of automatic tests, we need to get acts to change the status
                if ((boolean)msg.obj) { broadcastAutotestActs(); }
            }
            break;

            case EVENT_ID_INVALIDATE: {
                // Invalidate the already updated cache and transition to not updated
                setState(State.NOT_UPDATED);
            }
            break;

            // Reached after a PUT, because the success callback sets UPDATED before it posts
            // UPDATE_SUCCESS, so the timers are restarted here and not in SETTING_PRESENCE.
            case EVENT_ID_UPDATE_SUCCESS:
                // Stay in updated state
                scheduleExpiryTimeout();
                scheduleInvalidation();
                break;

            default: {
                // Unexpected event ID.
                Logger.debug("evrizo.debug", "PersonalPresenceManager unknown event");
            }
            break;
        }
    }

    /**
     * SETTING_PRESENCE means a PUT is in flight. A new change sends another PUT, while fetch
     * requests and success events are ignored until a response callback sets the state itself.
     */
    private void dispatchSettingPresence(Message msg) {
        switch (msg.arg1) {
            case EVENT_ID_PRESENCE_CHANGE: {
                // Server state is assumed and the client state is optimistically updated. The operation is asynchronous.
                setState(State.SETTING_PRESENCE);
                sendPresenceUpdate((JSONObject) msg.obj, msg.getData());
            }
            break;
            case EVENT_ID_UPDATE:
                // Ignore while a presence change is in progress.
                break;

            case EVENT_ID_UPDATE_SUCCESS:
                // Ignore.
                break;

            case EVENT_ID_INVALIDATE:
                // The PUT's callback still runs later and sets its own state, UPDATED or
                // NOT_UPDATED.
                setState(State.NOT_UPDATED);
                break;

            case EVENT_ID_UPDATE_FAILED:
                setState(State.NOT_UPDATED);
                break;

            default:
                // Unexpected event ID.
                Logger.debug("evrizo.debug", "PersonalPresenceManager unknown event");
                break;
        }
    }

    /**
     * UPDATING_PRESENCE means a GET is in flight. A failed fetch only restarts the invalidation
     * timer, so the state stays here until INVALIDATE fires (30000 ms by default) and moves it to
     * NOT_UPDATED; after that the next UPDATE fetches again.
     */
    private void dispatchUpdating(Message msg) {
        switch (msg.arg1) {
            case EVENT_ID_PRESENCE_CHANGE: {
                // Server state is assumed and the client state is optimistically updated. The operation is asynchronous.
                setState(State.SETTING_PRESENCE);
                sendPresenceUpdate((JSONObject) msg.obj, msg.getData());
            }
            break;
            case EVENT_ID_UPDATE: {
                // Ignore. We are already fetching a presence update.
                Logger.debug("evrizo.debug", "PersonalPresenceManager Ignoring event UPDATE. Already updating");
                // Reschedule the invalidation
                scheduleInvalidation();
            }
            break;

            case EVENT_ID_UPDATE_SUCCESS: {
                // Both timers restart from the data just applied: invalidation after the
                // configured maximum age, expiry at the activity's stored end time.
                setState(State.UPDATED);
                scheduleInvalidation();
                scheduleExpiryTimeout();
            }
            break;

            case EVENT_ID_UPDATE_FAILED: {
                // Reschedule the invalidation
                scheduleInvalidation();
            }
            break;

            case EVENT_ID_INVALIDATE: {
                setState(State.NOT_UPDATED);
            }
            break;
            default: {
                // Unexpected event ID.
                Logger.debug("evrizo.debug", "PersonalPresenceManager unknown event");
            }
            break;
        }
    }

    /**
     * NOT_UPDATED is the only state in which UPDATE starts a fetch, so only one GET runs at a
     * time.
     */
    private void dispatchNotUpdated(Message msg) {
        switch (msg.arg1) {
            case EVENT_ID_PRESENCE_CHANGE: {
                // Server state is assumed and the client state is optimistically updated. The operation is asynchronous.
                setState(State.SETTING_PRESENCE);
                sendPresenceUpdate((JSONObject) msg.obj, msg.getData());
            }
            break;
            case EVENT_ID_UPDATE: {
                setState(State.UPDATING_PRESENCE);
                fetchPresence();
            }
            break;

            case EVENT_ID_UPDATE_SUCCESS: {
                setState(State.UPDATED);
                scheduleInvalidation();
                scheduleExpiryTimeout();
            }
            break;

            case EVENT_ID_INVALIDATE: {
                // Ignore. Already invalid.
                break;
            }
            default: {
                // Unexpected event ID.
                Logger.debug("evrizo.debug", "PersonalPresenceManager unknown event");
            }
            break;
        }
    }

    /**
     * removeMessages matches on what, so setting what equal to arg1 lets a new failure replace a
     * pending one. After the 300 ms delay the message reaches the handler's arg1 1 case.
     */
    private void scheduleFailureNotification() {
        handler.removeMessages(EVENT_ID_ERROR);
        Message msg = Message.obtain();
        msg.arg1 = EVENT_ID_ERROR;
        msg.what = EVENT_ID_ERROR;
        msg.obj = "Failed to set presence";
        handler.sendMessageDelayed(msg, 300);
    }

    /**
     * Accepts either a wrapper holding a "presence" object or the presence document itself, and
     * hands it to PresenceParser together with the content resolver. Both parser callbacks do
     * nothing; only a NullPointerException is turned into an InvalidPresenceException for the
     * caller.
     */
    private void applyPresenceDocument(JSONObject response) throws InvalidPresenceException {
        try {
            JSONObject payload = response.optJSONObject("presence");
            if (payload != null) {
                response = payload;
            }
            PresenceParser.parse(response, new VcardParserCallbackAPI3() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(JSONException exception) {
                }
            },
            EvrizoApplication.requireInstance().getContentResolver());
        } catch (NullPointerException exc) {
            throw new InvalidPresenceException(exc.getMessage());
        }
    }

    /**
     * Reads the expiry from data3 of the first type-5 row. If there is no such row, or the value
     * is "never", no timeout is posted. Example: an expiry ten minutes ahead gives diff 600000 and
     * an expire event at that time; an expiry already past gives diff <= 0 and nothing is queued.
     */
    private void scheduleExpiryTimeout() {
        // Clearing first keeps at most one pending expiry, so a change that removes the activity
        // also cancels the old timeout.
        handler.removeMessages(EVENT_ID_EXPIRE);
        Message msg = Message.obtain();
        msg.arg1 = EVENT_ID_EXPIRE;
        msg.what = EVENT_ID_EXPIRE;
        msg.obj = "Your activity expired";

        Cursor cursor = queryContactsCursor();
        String expiry = "never";
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int type = CursorUtils.getIntColumn(cursor, "type");
                if (type == 5) {
                    expiry = CursorUtils.getStringColumn(cursor, "data3");
                    break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        Logger.debug("evrizo.debug", "PersonalPresenceManager Setting new timeout " + expiry);
        if (!expiry.equals("never")) {
            Date d = CursorUtils.parseDate(expiry);
            long diff = d.getTime() - System.currentTimeMillis();
            if (diff > 0) {
                handler.sendMessageDelayed(msg, diff);
            }
        }
    }

    /**
     * Removing first means each call pushes the invalidation back instead of adding a second one.
     */
    private void scheduleInvalidation() {
        handler.removeMessages(EVENT_ID_INVALIDATE);
        Message msg = Message.obtain();
        msg.arg1 = EVENT_ID_INVALIDATE;
        msg.what = EVENT_ID_INVALIDATE;
        msg.obj = "presence invalidated";
        // The TimeoutUpdateFromServer setting is in milliseconds, with "30000" as the default;
        // Integer.parseInt throws on a non-numeric value.
        String maxAge = MobileConfig.getInstance().getString(MobileConfig.Keys.TimeoutUpdateFromServer, "30000");
        int timeout = Integer.parseInt(maxAge);
        handler.sendMessageDelayed(msg, timeout);
    }

    /**
     * PUTs the document to server URI/userId/presence. Callers set SETTING_PRESENCE before calling
     * this. With no server URI it returns without sending a request, so no success or failure
     * event follows.
     */
    private void sendPresenceUpdate(JSONObject jsonObject, final Bundle extras) {
        Uri uri = ServerConfig.getServerUri();
        if (uri == null) {
            // Preferences may not yet be set.
            setState(State.NOT_UPDATED);
            return;
        }

        broadcastSyncStarted();

        // Sending request to server for presence update

        String forcePremapped = extras.getBoolean("forcePremappedDiversion") != true ? "false":"true";
        String userName = MobileConfig.getInstance().getUserId();

        uri = uri.buildUpon().appendPath(userName).appendPath("presence").appendQueryParameter("forcePremappedDiversion", forcePremapped).build();

        Logger.debug("PersonalPresenceManager", "setPresence url : " + uri.toString() + " , PresenceDoc : " + jsonObject.toString()) ;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, uri.toString(), jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.debug("PersonalPresenceManager", "onResponse : " + response);
                        NotificationHandler.INSTANCE.cancelNotificationType(NOTIFICATION_ID);
                        // Set before posting UPDATE_SUCCESS so that this event goes to
                        // dispatchUpdated, which restarts both timers.
                        setState(State.UPDATED);

                        try {
                            applyPresenceDocument(response);
                            postUpdatedMessage();
                            broadcastSyncUpdated();
                            broadcastTestStateFromBundle(extras);
                        } catch (InvalidPresenceException exc) {
                            Resources resources = EvrizoApplication.requireInstance().getResources();
                            String errorString = resources.getString(R.string.error_json_response_parse_exception, exc.getMessage());
                            // The state is reset to NOT_UPDATED here, so the next UPDATE fetches
                            // the presence again.
                            setState(State.NOT_UPDATED);
                            postErrorMessage(errorString);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        int errorCode = 0;
                        if ( (error != null) && (error.networkResponse != null) ) {
                            errorCode = error.networkResponse.statusCode;
                        }
                        String responseBody = VolleyErrors.getResponseBody(error);
                        Logger.error("PersonalPresenceManager", "Error code: " + errorCode + " , Error setting presence : " + responseBody );
                        String diversionTime = "";
                        //Add check for alternate diversion.
                        if (errorCode == 400 && CursorUtils.isValidJson(responseBody)) {
                            Gson gson = new Gson();
                            ErrorResponse resp = gson.fromJson(responseBody, ErrorResponse.class);
                            List<Field> fields = resp.getErrors();
                            if (!fields.isEmpty()) {
                                Field f = fields.get(0);
                                if (TextUtils.equals(f.getCode(), "contact.presence.invalid.date")) {
                                    diversionTime = f.getValue();
                                }
                            }
                        }

                        // The state is reset before the error event is posted. Two reason
                        // broadcasts follow: first the error text from postErrorMessage, then the
                        // diversion time.
                        setState(State.NOT_UPDATED);

                        String errorText = EvrizoApplication.requireInstance().getResources().getString(R.string.error_failed_setting_presence, responseBody);
                        postErrorMessage(errorText);
                        scheduleFailureNotification();
                        broadcastSyncReason(diversionTime);
                    }
                }
        );
        EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(request);
    }


    /**
     * Essentially a single mutex that ensures this method only runs when the state is not updated.
     */
    private void fetchPresence() {
        // GETs server URI/userId/presence and is called only from dispatchNotUpdated, after the
        // move to UPDATING_PRESENCE. With no server URI it returns and posts neither event.
        Uri uri = ServerConfig.getServerUri();
        if (uri == null) {
            // Preferences may not yet be set.
            return;
        }
        String userName = MobileConfig.getInstance().getUserId();

        uri = uri.buildUpon().appendPath(userName).appendPath("presence").build();
        StringRequest request = new StringRequest(Request.Method.GET, uri.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        NotificationHandler.INSTANCE.cancelNotificationType(NOTIFICATION_ID);
                        try {
                            // A JSON parse failure and a failed provider write both end the same
                            // way: an UPDATE_FAILED event plus a reason broadcast.
                            JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();
                            applyPresenceDocument(jsonObject);
                            postUpdatedMessage();
                            broadcastSyncUpdated();

                        } catch (JSONException | InvalidPresenceException e) {
                            Resources resources = EvrizoApplication.requireInstance().getResources();
                            String errorString = resources.getString(R.string.error_json_response_parse_exception, e.getMessage());
                            postErrorMessage(errorString);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int errorCode = 0;
                if ((error != null) && (error.networkResponse != null)) {
                    errorCode = error.networkResponse.statusCode;
                }
                String responseBody = VolleyErrors.getResponseBody(error);

                // Any 4xx status is also broadcast as HTTP_ERROR with its code; the extra carries
                // the class name of this anonymous listener.
                if (errorCode >= 400 && errorCode < 500) {
                    Intent intent = new Intent("HTTP_ERROR");
                    intent.putExtra("HTTP_ERROR", this.getClass().getName());
                    intent.putExtra("HTTP_ERROR_CODE", errorCode);
                    EvrizoApplication.requireInstance().sendBroadcast(intent);
                }
                String errorText = EvrizoApplication.requireInstance().getResources().getString(R.string.error_failed_to_connect_to_server, responseBody);
                postErrorMessage(errorText);
                broadcastSyncReason(errorText);
            }

        });
        EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(request);
        // Sync-started is broadcast after the request is queued, while sendPresenceUpdate
        // broadcasts it before building its request.
        broadcastSyncStarted();
    }

    /**
     * Posted without delay. It also broadcasts the reason, so every failure path produces a reason
     * broadcast.
     */
    private void postErrorMessage(String reason) {
        Message msg = Message.obtain();
        msg.arg1 = EVENT_ID_UPDATE_FAILED;
        msg.what = EVENT_ID_UPDATE_FAILED;
        handler.sendMessage(msg);
        broadcastSyncReason(reason);
    }

    /**
     * Posted without delay; the state at the time it is handled decides whether the timers
     * restart.
     */
    private void postUpdatedMessage() {
        Message msg = Message.obtain();
        msg.arg1 = EVENT_ID_UPDATE_SUCCESS;
        msg.what = EVENT_ID_UPDATE_SUCCESS;
        handler.sendMessage(msg);
    }

    /**
     * The three sync broadcasts share the action and the app package and attach the current acts.
     * They differ in the state value, and only this one carries the reason, under the "reson" key.
     */
    private void broadcastSyncReason(String reason) {
        Intent syncStateIntent = new Intent("PRESENCE_SYNC_STATE");
        syncStateIntent.setPackage(EvrizoApplication.requireInstance().getPackageName());
        syncStateIntent.putExtra("state", 0x102);
        syncStateIntent.putExtra("reson", reason);
        syncStateIntent.putParcelableArrayListExtra("acts",
                UserConfigManager.getInstance().getActs());
        EvrizoApplication.requireInstance().sendBroadcast(syncStateIntent);
    }

    private void broadcastSyncStarted() {
        Intent syncStateIntent = new Intent("PRESENCE_SYNC_STATE");
        syncStateIntent.setPackage(EvrizoApplication.requireInstance().getPackageName());
        syncStateIntent.putExtra("state", 0x100);
        syncStateIntent.putParcelableArrayListExtra("acts",
                UserConfigManager.getInstance().getActs());
        EvrizoApplication.requireInstance().sendBroadcast(syncStateIntent);
    }

    /**
     * Sent only to the autotest package, without acts, to report which field an intent changes.
     */
    private void broadcastTestInfo(String info) {
        Intent tstOut = new Intent("PRESENCE_SYNC_STATE");
        tstOut.putExtra("state", 0x100);
        tstOut.putExtra("testInfo", info);
        tstOut.setPackage("com.evrizo.mobile.android.autotest");
        EvrizoApplication.requireInstance().sendBroadcast(tstOut);
    }
    private void broadcastSyncUpdated() {
        Intent syncStateIntent = new Intent("PRESENCE_SYNC_STATE");
        syncStateIntent.setPackage(EvrizoApplication.requireInstance().getPackageName());
        syncStateIntent.putExtra("state", 0x101);
        syncStateIntent.putParcelableArrayListExtra("acts",
                UserConfigManager.getInstance().getActs());
        EvrizoApplication.requireInstance().sendBroadcast(syncStateIntent);
    }
    /**
     * Tells the autotest package which field a successful PUT changed, using the same act, role,
     * note priority as applyIntentUpdate. Extras with none of those keys send nothing.
     */
    private void broadcastTestStateFromBundle(Bundle extras){
        Intent syncStateIntent;
        if (extras.containsKey("set_act")) {
            syncStateIntent = new Intent("PRESENCE_SYNC_STATE");
            syncStateIntent.putExtra("state", 0x101);
            syncStateIntent.putExtra("testInfo", "act");
            syncStateIntent.setPackage("com.evrizo.mobile.android.autotest");
        } else if (extras.containsKey("set_role")) {
            syncStateIntent = new Intent("PRESENCE_SYNC_STATE");
            syncStateIntent.putExtra("state", 0x101);
            syncStateIntent.putExtra("testInfo", "role");
            syncStateIntent.setPackage("com.evrizo.mobile.android.autotest");
        } else if (extras.containsKey("set_note")) {
            syncStateIntent = new Intent("PRESENCE_SYNC_STATE");
            syncStateIntent.putExtra("state", 0x101);
            syncStateIntent.putExtra("testInfo", "note");
            syncStateIntent.setPackage("com.evrizo.mobile.android.autotest");
        } else {
            return;
        }
        EvrizoApplication.requireInstance().sendBroadcast(syncStateIntent);
    }
    // send acts only for autotests
    private void broadcastAutotestActs() {
        Intent syncStateIntent = new Intent("PRESENCE_SYNC_STATE");
        syncStateIntent.putExtra("state", 0x101);
        syncStateIntent.setPackage("com.evrizo.mobile.android.autotest");
        syncStateIntent.putParcelableArrayListExtra("acts",
                UserConfigManager.getInstance().getActs());
        EvrizoApplication.requireInstance().sendBroadcast(syncStateIntent);
    }

    /**
     * The only writer of state. It has no side effects, so callers schedule the timers themselves.
     */
    private void setState(State state) {
        this.state = state;
    }

    /**
     * Builds the presence document sent to the server.
     */
    private JSONObject buildPresenceJson(String activityName, String divertTimeout,
                                         String role, String note, boolean idle) {
        // The activity object is added only when the name is non-empty, so a role or note can be
        // sent alone. Its "available" flag takes the idle argument, while the top-level "idle" is
        // always the string "false". org.json's put removes a key whose value is null, so a
        // missing role or note is left out.
        JSONObject presence = new JSONObject();
        JSONObject activity = new JSONObject();
        try {
            if (!TextUtils.isEmpty(activityName)) {
                activity.put("id", activityName);
                activity.put("expiration", divertTimeout);
                activity.put("available", idle);
                presence.put("activity", activity);
            }
            presence.put("note", note);
            presence.put("role", role);
            presence.put("idle", "false");
        }
        catch(JSONException e) {
            // A JSONException is only logged, and the partly built object is still returned.
            Logger.warn("PersonalPresenceManager", "createJSON : " + Log.getStackTraceString(e));
        }

        return presence;
    }

    /**
     * Returns data1 of the first type-5 row, or an empty string when the cursor is null or has no
     * such row.
     */
    public String getActivityId() {
        Cursor cursor = queryContactsCursor();
        String actName = "";
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int type = CursorUtils.getIntColumn(cursor, "type");
                if (type == 5) {
                    actName = CursorUtils.getStringColumn(cursor, "data1");
                    break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return actName;
    }

    /**
     * Returns data1 of the first type-6 row (the role's id), or an empty string when there is none.
     */
    public String getRoleId() {
        Cursor rows = queryContactsCursor();
        String roleId = "";
        if (rows != null) {
            while (rows.moveToNext() && roleId.isEmpty()) {
                if (CursorUtils.getIntColumn(rows, "type") == 6) {
                    roleId = CursorUtils.getStringColumn(rows, "data1");
                }
            }
            rows.close();
        }
        return roleId;
    }

    /**
     * Sends UPDATE only when there is a network and a non-empty configured user name; otherwise it
     * posts UPDATE_FAILED and broadcasts the no-network text. alwaysNotify travels as msg.obj and
     * is read only in UPDATED.
     */
    public void requestUpdate(boolean hasNetworkConnection, boolean alwaysNotify) {

        if (hasNetworkConnection && !MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, "").isEmpty() ) {
            Message msg = Message.obtain();
            msg.arg1 = EVENT_ID_UPDATE;
            msg.what = EVENT_ID_UPDATE;
            msg.obj = alwaysNotify;
            handler.sendMessage(msg);
        } else {
            Resources resources = EvrizoApplication.requireInstance().getResources();
            postErrorMessage(resources.getString(R.string.notification_no_network));
        }
    }

    /**
     * Starts from the stored presence so that one intent changes one field and resends the others.
     * Type-5 rows give the activity, expiry and availability, type 6 gives the role and type 4 the
     * note; a later row of the same type overwrites an earlier one.
     */
    public void applyIntentUpdate(Intent intent) {

        Cursor cursor = queryContactsCursor();
        String activityName = null;
        String divertTimeout = null;
        String role = null;
        String note = null;
        boolean idle = true;
        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                int type = CursorUtils.getIntColumn(cursor, "type");
                switch (type) {
                    case -1:
                        break;
                    case 5:
                        divertTimeout = CursorUtils.getStringColumn(cursor, "data3");
                        activityName = CursorUtils.getStringColumn(cursor, "data1");
                        idle = (CursorUtils.getIntColumn(cursor, "data2") == 1);
                        break;

                    case 6:
                        role = CursorUtils.getStringColumn(cursor, "data1");
                        break;

                    case 4:
                        note = CursorUtils.getStringColumn(cursor, "data1");
                        break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        Logger.debug("PersonalPresenceManager", "Existing values : " + activityName + " , " + note);

        // Only the first of set_act, set_role and set_note is applied. Example: an intent with
        // both set_role and set_note changes the role and resends the stored note. set_timed is
        // read only together with set_act.
        if (intent.hasExtra("set_act")) {
            activityName = intent.getStringExtra("set_act");
            if (intent.hasExtra("set_timed")) {
                divertTimeout = intent.getStringExtra("set_timed");
            }
            broadcastTestInfo("act");
        } else if (intent.hasExtra("set_role")) {
            role = intent.getStringExtra("set_role");
            broadcastTestInfo("role");
        } else if (intent.hasExtra("set_note")) {
            note = intent.getStringExtra("set_note");
            broadcastTestInfo("note");
        }
        // automatic test can set idle or not
        if (intent.hasExtra("set_availability")) {
            idle = intent.getBooleanExtra("set_availability", true);
        }

        Message msg = Message.obtain();
        msg.arg1 = EVENT_ID_PRESENCE_CHANGE;
        msg.what = EVENT_ID_PRESENCE_CHANGE;
        msg.obj = buildPresenceJson(activityName, divertTimeout, role, note, idle);
        // The intent extras go with the message as data, for the forcePremappedDiversion flag and
        // the autotest report after the PUT.
        msg.setData(intent.getExtras());
        handler.sendMessage(msg);

    }
}
