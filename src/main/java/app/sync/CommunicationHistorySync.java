/*
 * Keeps a local call-history table in step with a server. performSync either fetches items and
 * passes them to applyServerItems, or, when a sync_action extra is set, sends a delete, seen or
 * played request and then makes the same change in the local provider. Every server call is a
 * Volley request whose RequestFuture is awaited for up to 30 seconds, so all entry points block
 * the calling thread. Request URLs are built from Bundle extras, where lists travel as a count key
 * plus indexed keys such as itemType0 or itemId0. After fetched items are applied, new unseen
 * missed calls and voicemails are checked against a persisted set of already-notified item ids to
 * choose between one named notification and a count notification.
 */
package app.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.evrizo.mobile.android.NotificationHandler;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ServerConfig;
import com.evrizo.mobile.android.NotificationPreferences;
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;
import com.evrizo.mobile.android.providers.ContactsProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;
import network.StringRequest;
import logging.Logger;

class CommunicationHistorySync {

    /**
     * Created on the first getInstance call and shared afterwards, so the synchronized
     * applyServerItems lets only one batch at a time run on it.
     */
    private static CommunicationHistorySync instance;

    /**
     * Single-column projection for the oldest and newest lookups, which therefore return an itemId
     * rather than a start time.
     */
    private final static String[] itemIdProjection = new String[]{
            "itemId"
    };

    /**
     * Private so that instances come only from getInstance.
     */
    private CommunicationHistorySync() {
    }

    /**
     * Writes one parsed server page into the history provider and raises notifications for new
     * unseen items. Entries with a "general" key carry paging and cache flags instead of a row.
     * Every other entry is stamped sync_state "updated", written by itemId, and inserted when no
     * existing row matched. The persisted notified-id set is loaded at the start and saved at the
     * end, so ids added here do not notify again on a later sync.
     */
    private synchronized void applyServerItems(final ArrayList<ContentValues> serverItems, final SyncResult
            syncResult, Bundle extras) {

        ContentResolver cr = getContext().getContentResolver();
        // This ContentValues only re-marks existing rows; each server item is written from its own
        // values.
        ContentValues values = new ContentValues();
        values.put("sync_state", "old");

        // Only a full refresh (no since or olderThan paging marker and no contact filter) first
        // marks existing rows "old": all rows, or only those of the requested itemType. Rows the
        // server sends again are set to "updated" in the loop, so afterwards the two states
        // separate re-sent rows from the rest. Paged or per-contact fetches leave the states of
        // other rows as they were.
        if (extras != null && !extras.containsKey("olderThan") && !extras
                .containsKey("since") && !extras
                .containsKey("contactId")) {
            if (extras.containsKey("itemType")) {
                String itemType = extras.getString("itemType");
                cr.update(CommunicationHistoryProvider
                                .historyUri, values, "itemType = ?",
                        new String[]{
                                itemType
                        });
            } else {
                cr.update(CommunicationHistoryProvider
                        .historyUri, values, null, null);
            }
        }

        // get notifiedList
        Set<String> notifiedList = NotificationHandler.INSTANCE.getPersistedNotificationHistory().getCallLogNotifications();

        Logger.debug("ComHistSync", "notifiedList : " + notifiedList);

        // Ids inserted in this batch as unseen and not yet notified; the sizes of these two sets
        // pick the notification style after the loop.
        Set<String> newMissedCallList = new HashSet<String>();
        Set<String> newVoiceMailList = new HashSet<String>();
        // Filled from the last counted new item and used only when exactly one new item is
        // counted.
        String displayName = "", callType = "";

        for (ContentValues contentValues : serverItems) {
            // check if its for Hintcount or flushcache

            if (contentValues.containsKey("general")) {

                // The hint is compared with the entry count minus one, leaving out one general
                // entry. Example: hintCount 40 with 31 entries gives 40 > 30, so moreRecordsToGet
                // is set and the sync framework learns that another page exists. Any exception
                // while reading the value leaves the flag as it was.
                if (contentValues.containsKey("hintCount")) {
                    try {
                        int hintCount = contentValues
                                .getAsInteger("hintCount");
                        if (hintCount > (serverItems.size() - 1)) {
                            syncResult.moreRecordsToGet = true;
                        }
                    } catch (Exception ise) {

                    }
                }
                // A flushCache of exactly "true" deletes every row behind
                // ContactsProvider.historyRawUri before later entries are applied; any other value
                // is ignored.
                if (contentValues.containsKey("flushCache")) {
                    String flushCache = contentValues.getAsString("flushCache");
                    if ("true".equals(flushCache)) {
                        Logger.error("ComHistSync",
                                "flush cache");
                        cr.delete(ContactsProvider.historyRawUri, null, null);
                    }
                }
                // General entries never become rows, so the rest of the loop body is skipped for
                // them.
                continue;
            }
            // Marks rows written from this batch, in contrast to the "old" state set above for a
            // full refresh.
            contentValues
                    .put("sync_state", "updated");

            // only a counted new item keeps its call type for the single notification
            String previousCallType = callType;

            // Get the contact id if its there
            if (contentValues.containsKey("contactId")) {
                String id = contentValues.getAsString("contactId");

                if (!TextUtils.isEmpty(id)) {
                    // Do we have a corresponding contact? if not, insert in contact table
                    Cursor cur = cr.query(ContactsProvider.rawContactsUri,
                            null, "id = ?", new String[]{
                                    id
                            }, null);
                    // The count stays 0 when the query returns a null cursor, which also leads to
                    // the placeholder insert below.
                    int count = 0;
                    if (cur != null) {
                        count = cur.getCount();
                        cur.close();
                    }
                    // With no raw contact for this id, a placeholder contact is built from the
                    // item's displayName and number, with both image and vCard sync states set to
                    // UPDATING.
                    if (count == 0) {
                        ContentValues cValues = new ContentValues();
                        cValues.put("id", id);
                        cValues.put("fname", contentValues
                                .getAsString("displayName"));

                        cValues.put("pnumber",
                                contentValues.getAsString("number"));

                        cValues.put("imgver", "1");
                        cValues.put("vcaver", "1");

                        cValues.put("imgSync",
                                ContactsProvider.SyncState.UPDATING.name());

                        cValues.put("vcardSync",
                                ContactsProvider.SyncState.UPDATING.name());

                        // A constraint failure on this insert is only logged; the history row is
                        // still written below.
                        try {
                            cr.insert(ContactsProvider.contactsUri, cValues);
                        } catch (SQLiteConstraintException sqlException) {
                            Logger.debug("evrizo.debug", sqlException.getMessage());
                        }

                    }
                }
            }

            // Kept as a string: only the literal "false" or "true" is acted on below, and any
            // other value takes neither branch.
            String stringSeen = contentValues
                    .getAsString("isSeen");

            // callType is overwritten here; every path except a counted new item puts
            // previousCallType back, so after the loop it holds the type of the last counted
            // new item.
            callType = contentValues
                    .getAsString("itemType");

            String itemId = contentValues
                    .getAsString("itemId");

            // update returns the number of matched rows; fewer than one means the item is new
            // locally and goes down the insert path.
            if (cr.update(CommunicationHistoryProvider.historyUri, contentValues,
                    "itemId = ?",
                    new String[]{
                            itemId
                    }) < 1) {

                // New items without an itemType are neither inserted nor counted. This check also
                // makes callType non-empty before the toUpperCase calls below.
                if (TextUtils
                        .isEmpty(contentValues
                                .getAsString("itemType"))) {
                    callType = previousCallType;
                    continue;
                }

                // insert may return null; such items are counted as skipped instead of inserted.
                Uri uri = cr.insert(CommunicationHistoryProvider.historyUri,
                        contentValues);

                // Only an insert with isSeen exactly "false" can lead to a notification. The name
                // falls back to the number when displayName is null or empty.
                if ("false".equals(stringSeen)) {
                    String name = contentValues.getAsString("displayName");
                    if (name == null || TextUtils.isEmpty(name)) {
                        name = contentValues.getAsString("number");
                    }

                    // The type is upper-cased before being compared with the enum names, so
                    // "missed_call" and "MISSED_CALL" both match. Ids already in the persisted set
                    // are not counted again, and other types such as incoming, outgoing or
                    // recording are never counted.
                    if (!notifiedList.contains(itemId) &&
                            CommunicationHistoryProvider.LOG_TYPES.MISSED_CALL
                                    .name().equals(callType.toUpperCase())) {
                        newMissedCallList.add(itemId);
                        displayName = name;
                    } else if (!notifiedList.contains(itemId) &&
                            CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL
                                    .name().equals(callType.toUpperCase())) {
                        newVoiceMailList.add(itemId);
                        displayName = name;
                    } else {
                        callType = previousCallType;
                    }
                } else {
                    // A new item that is already seen is dropped from the persisted set and leaves
                    // callType as it was.
                    notifiedList.remove(itemId);
                    callType = previousCallType;
                }

                if (uri != null) {
                    syncResult.stats.numInserts++;
                } else {
                    syncResult.stats.numSkippedEntries++;
                }
            } else {
                syncResult.stats.numUpdates++;
                // Once the server reports an existing item as seen, its id leaves the persisted
                // set.
                if (notifiedList.contains(itemId) && ("true".equals(stringSeen))) {
                    notifiedList.remove(itemId);
                }

                // Covers an id inserted earlier in this same batch and then sent again as hidden:
                // it is withdrawn from the missed-call count.
                if (contentValues.containsKey("hidden")
                        && contentValues.getAsBoolean("hidden") && !TextUtils.isEmpty(itemId)) {
                    newMissedCallList.remove(itemId);
                }

                callType = previousCallType;
            }

        }

        // Added before the notification choice, so these ids are stored as notified even if
        // nothing is shown for them.
        notifiedList.addAll(newMissedCallList);

        notifiedList.addAll(newVoiceMailList);

        int newVoiceMailListsize = newVoiceMailList.size();
        int newMissedCallListsize = newMissedCallList.size();

        // Example: one new missed call and no voicemail gives 1, so the single named notification
        // is used; two missed calls give notifyUnseenCounts(2, 0). A total of zero also goes to
        // notifyUnseenCounts, which then does nothing.
        if (newMissedCallListsize + newVoiceMailListsize == 1) {
            showSingleNotification(displayName, callType);
        } else {
            notifyUnseenCounts(newMissedCallListsize, newVoiceMailListsize);
        }

        // Observers of historyUri are told once, after the whole batch.
        cr.notifyChange(CommunicationHistoryProvider.historyUri, null);
        Logger.debug("ComHistSync", "notifiedList saving back : " + notifiedList);
        // Saved last, so an exception earlier in the method leaves the stored set unchanged.
        NotificationHandler.INSTANCE.getPersistedNotificationHistory().setCallLogNotifications(notifiedList);
    }

    /**
     * Appends paging and filter query parameters from extras to the base history URL. For limit,
     * contactId and itemType, null or empty strings are skipped. Only a Bundle with no entries at
     * all falls back to limit=30.
     */
    private Uri buildRequestUri(Uri baseUri, Bundle extras) {

        Uri.Builder uriBuilder = baseUri.buildUpon();

        if (!extras.isEmpty()) {
            if (extras.containsKey("limit") &&
                    (extras.getString("limit") != null && !"".equals(extras.getString("limit"))))

            {
                uriBuilder.appendQueryParameter("limit", extras.getString("limit"));
            }

            if (extras.containsKey("contactId")
                    && (extras.getString("contactId") != null && !""
                    .equals(extras.getString("contactId")))) {
                uriBuilder.appendQueryParameter("contactId", extras.getString("contactId"));
            }

            if (extras.containsKey("itemType")
                    && (extras.getString("itemType") != null && !""
                    .equals(extras.getString("itemType")))) {
                uriBuilder.appendQueryParameter("itemType", extras.getString("itemType"));
            }

            // Each indexed itemTypeN becomes a repeated itemType parameter. Example: type_count 2
            // with itemType0 MISSED_CALL and itemType1 VOICEMAIL yields
            // itemType=MISSED_CALL&itemType=VOICEMAIL. These can appear together with the single
            // itemType parameter above.
            if (extras.containsKey("type_count")) {
                int count = extras.getInt("type_count");

                for (int counter = 0; counter < count; counter++) {
                    uriBuilder.appendQueryParameter("itemType",
                            extras.getString(("itemType" + counter)));
                }
            }

            // An empty since value is filled from the local table with the itemId of the newest
            // row by startTime, filtered by contactId and itemType when they are given. When
            // nothing matches, the parameter is left out.
            if (extras.containsKey("since")) {

                String value = extras.getString("since");
                if (value == null || "".equals(value)) {
                    value = getLatestStartTime(extras); // get the latest item id from
                    // the local DB
                }
                if (value != null) {
                    uriBuilder.appendQueryParameter("since", value);
                }
            }

            // Same as since, but an empty olderThan value takes the itemId of the oldest row by
            // startTime.
            if (extras.containsKey("olderThan")) {
                String value = extras.getString("olderThan");

                if (value == null || "".equals(value)) {
                    value = getOldestStartTime(extras); // get oldest item from
                    // the local DB
                }
                if (value != null) {
                    uriBuilder.appendQueryParameter("olderThan", value);
                }
            }
        } else {
            uriBuilder.appendQueryParameter("limit", "30");
        }
        return uriBuilder.build();
    }

    /**
     * Sends a delete request for the items or types named in extras, waits for it, and then
     * removes the matching local rows. If the request fails or times out, affected rows get
     * hidden=false and DELETE_LOG_FAILED is broadcast. Ids in the URL come only from the count and
     * itemIdN list; a lone itemId extra is used only for the local delete and the rollback.
     * performSync adds five default types when neither type_count nor itemType is present, so a
     * call without count reaches the type_count branch.
     */
    private void deleteItems(Bundle extras) {
        try {
            Uri serverConfig = ServerConfig.getCommunicationHistoryUri();
            // With no configured history URL, nothing is sent and no local row changes.
            if (serverConfig == null) {
                return;
            }
            Uri.Builder uriBuilder = serverConfig.buildUpon();

            if (extras.containsKey("count")) {
                String[] ids = getItemIds(extras);
                for (String id : ids) {
                    uriBuilder.appendQueryParameter("itemId", id);
                }

            } else if (extras.containsKey("type_count")) {
                int count = extras.getInt("type_count");
                String[] itemTypes = getItemTypes(extras);
                for (String type : itemTypes) {
                    uriBuilder.appendQueryParameter("itemType", type);
                }
                // A delete of voicemail alone adds updateCallItem=true; the comparison with
                // itemType0 is exact and case-sensitive.
                if (count == 1 &&

                        CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL
                                .name().equals(extras.getString("itemType0"))) {
                    uriBuilder.appendQueryParameter("updateCallItem", "true");
                }

            } else {
                if (extras.containsKey("itemType")) {
                    uriBuilder.appendQueryParameter("itemType",
                            extras.getString("itemType"));
                    if (CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name()
                            .equals(extras.getString("itemType"))) {
                        uriBuilder.appendQueryParameter("updateCallItem",
                                "true");
                    }
                }
            }

            // untilItemId goes to the server and also bounds the local type-based and fallback
            // deletes below.
            if (extras.containsKey("untilItemId")) {
                uriBuilder.appendQueryParameter("untilItemId", extras.getString("untilItemId"));
            }

            String url = uriBuilder.toString();
            final RequestFuture<String> future = RequestFuture.newFuture();

            // The error listener passes failures to the future; the outcome is read only through
            // future.get below.
            StringRequest stringRequest = new StringRequest(3, url, future, new Response
                    .ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    future.onErrorResponse(error);
                }
            });

            EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(stringRequest);
            // blocks
            try {
                // Blocks up to 30 seconds; the response body is only logged, and the local delete
                // runs on any successful return.
                String response = future.get(30, TimeUnit.SECONDS);
                Logger.debug("CommHistorySyncService", "done delete: " + response);

                // With untilItemId the clause reads "itemType = ? and itemId <= ?". It is used
                // only in the type_count branch. Example: types [MISSED_CALL] with until "120"
                // removes MISSED_CALL rows whose itemId is at most "120".
                StringBuilder where = new StringBuilder("itemType" +
                        " = ?");
                final boolean hasUntilItemId = extras.containsKey("untilItemId");
                final String untilItemId = extras.getString("untilItemId");

                if (hasUntilItemId) {
                    where.append(" and " +
                            "itemId" +
                            " <= ?");
                }

                // remove from db

                if (extras.containsKey("itemId")) {

                    // Locally, a single itemId takes precedence over the count and type lists;
                    // observers are notified only when a row was actually deleted.
                    int deleted = getContext().getContentResolver().delete(CommunicationHistoryProvider
                            .historyRawUri, "itemId = ?", new
                            String[]{
                            extras.getString("itemId")
                    });

                    if (deleted > 0) {
                        Logger.debug("CommHistorySyncService", "Calling notifychange : EXTRA_ID  ");
                        EvrizoApplication.requireInstance().getContentResolver().notifyChange
                                (CommunicationHistoryProvider.historyUri, null);
                    }
                } else if (extras.containsKey("count")) {
                    // Each id is deleted on its own, with a change notification for every id that
                    // removed a row.
                    String[] itemIds = getItemIds(extras);
                    for (int counter = 0, len = itemIds.length; counter < len; counter++) {
                        int deleted = getContext().getContentResolver().delete(CommunicationHistoryProvider
                                .historyRawUri, "itemId = ?", new
                                String[]{
                                itemIds[counter]
                        });
                        if (deleted > 0) {
                            Logger.debug("CommHistorySyncService", "Calling notifychange : EXTRA_ID_COUNT  ");
                            EvrizoApplication.requireInstance().getContentResolver().notifyChange
                                    (CommunicationHistoryProvider.historyUri, null);
                        }
                    }
                } else if (extras.containsKey("type_count")) {
                    // One delete per type, each with the same clause and, when present, the same
                    // untilItemId bound.
                    String[] itemTypes = getItemTypes(extras);
                    for (int counter = 0, len = itemTypes.length; counter < len; counter++) {
                        String[] whereArgs = hasUntilItemId
                                ? new String[]{itemTypes[counter], untilItemId}
                                : new String[]{itemTypes[counter]};
                        int deleted = getContext().getContentResolver().delete(CommunicationHistoryProvider
                                .historyRawUri,
                                where.toString(), whereArgs);
                        if (deleted > 0) {
                            Logger.debug("CommHistorySyncService", "Calling notifychange : EXTRA_ITEM_TYPE_COUNT  ");
                            EvrizoApplication.requireInstance().getContentResolver().notifyChange
                                    (CommunicationHistoryProvider.historyUri, null);
                        }
                    }

                } else {
                    // With no id or type list, only untilItemId bounds the local delete, which
                    // runs on ContactsProvider.historyRawUri. Observers are notified even when
                    // nothing was deleted.
                    if (untilItemId != null) {
                        getContext().getContentResolver().delete(ContactsProvider
                                        .historyRawUri, "itemId" + " <= ?",
                                new String[]{
                                        untilItemId
                                });
                    }
                    Logger.debug("CommHistorySyncService", "Calling notifychange : ELSE {}  ");
                    EvrizoApplication.requireInstance().getContentResolver().notifyChange
                            (CommunicationHistoryProvider.historyUri, null);
                }

            } catch (final InterruptedException | ExecutionException | TimeoutException e) {
                // Rollback applies only to the single itemId or to each id in the count list,
                // setting hidden to false and sync_state to "updated". Type-based deletes get no
                // local rollback, only the broadcast.
                Logger.error("CommHistorySyncService", "Failed to delete: " + e.getMessage());

                ContentValues values = new ContentValues();

                values.put("hidden", false);
                values.put("sync_state", "updated");

                if (extras.containsKey("itemId")) {
                    getContext().getContentResolver().update(CommunicationHistoryProvider
                                    .historyUri, values, "itemId = ?", new
                                    String[]{
                                    extras.getString("itemId")
                            }
                    );
                    getContext().getContentResolver().notifyChange(CommunicationHistoryProvider.historyUri, null);
                } else if (extras.containsKey("count")) {
                    String[] itemIds = getItemIds(extras);
                    for (int counter = 0, len = itemIds.length; counter < len; counter++) {
                        getContext().getContentResolver().update(CommunicationHistoryProvider
                                        .historyUri, values, "itemId = ?", new
                                        String[]{
                                        itemIds[counter]
                                }
                        );
                        getContext().getContentResolver().notifyChange(CommunicationHistoryProvider.historyUri, null);
                    }
                }

                // Sent after every failed wait, whichever branch built the request.
                Intent intent = new Intent("DELETE_LOG_FAILED");
                getContext().sendBroadcast(intent);
            }

        } catch (final IllegalArgumentException e) {
            // An IllegalArgumentException from anywhere in the method is logged and dropped; no
            // broadcast is sent in that case.
            Logger.error("CommHistorySyncService", "cant reach mobileconfig");
            e.printStackTrace();
        }

    }

    /**
     * Sends an isPlayed=true request for the ids in the count and itemIdN list, waits up to 30
     * seconds, and then sets data5 to "true" on each matching local row. Without a count key the
     * request carries no itemId, and neither local rows nor observers are touched. Any listed
     * failure is logged and leaves local rows unchanged.
     */
    private void markAsPlayed(Bundle extras) {
        try {
            Uri serverConfig = ServerConfig.getCommunicationHistoryUri();
            if (serverConfig == null) {
                return;
            }
            Uri.Builder uriBuilder = serverConfig.buildUpon();

            String[] itemIds = null;
            if (extras.containsKey("count")) {
                itemIds = getItemIds(extras);
                for (String id : itemIds) {
                    uriBuilder.appendQueryParameter("itemId", id);
                }
            }
            uriBuilder.appendQueryParameter("isPlayed", "true");

            String url = uriBuilder.toString();
            final RequestFuture<JSONObject> future = RequestFuture.newFuture();

            JsonObjectRequest stringRequest = new JsonObjectRequest(2, url, new JSONObject
                    (), future,
                    new
                    Response
                            .ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            future.onErrorResponse(error);
                        }
                    });

            EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(stringRequest);
            // The response is not used; reaching the next line only shows that get returned within
            // the timeout.
            JSONObject response = future.get(30, TimeUnit.SECONDS);

            ContentValues values = new ContentValues();
            values.put(
                    "data5",
                    "true");
            if (itemIds != null && itemIds.length > 0) {
                for (String id : itemIds) {
                    getContext().getContentResolver().update(CommunicationHistoryProvider
                                    .historyUri, values,
                            "itemId" + " = ?", new String[]{
                                    id
                            });
                }
                getContext().getContentResolver().notifyChange(CommunicationHistoryProvider
                        .historyUri, null);
            }

        } catch (final IllegalArgumentException | InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
            Logger.error("CommHistorySyncService", "Failed to mark played: " + e.getMessage());
        }

    }

    /**
     * Sends isSeen=true for the ids, range and types in extras, then marks local rows seen only
     * for a range. itemId may be a String[] sent as repeated query parameters, or a single String
     * appended as a path segment. Observers are always notified after a successful request, even
     * if no local row changed.
     */
    private void markAsSeen(Bundle extras) {
        try {
            Uri serverConfig = ServerConfig.getCommunicationHistoryUri();
            if (serverConfig == null) {
                return;
            }
            Uri.Builder uriBuilder = serverConfig.buildUpon();

            if (extras.containsKey("itemId")) {
                if (extras.get("itemId") instanceof String[]) {
                    String[] ids = extras.getStringArray("itemId");
                    if (ids != null) {
                        for (String id : ids) {
                            uriBuilder.appendQueryParameter("itemId", id);
                        }
                    }
                } else {
                    uriBuilder.appendPath(extras.getString("itemId"));
                }
            }
            if (extras.containsKey("untilItemId")) {
                uriBuilder.appendQueryParameter("untilItemId", extras.getString("untilItemId"));
            }
            // As in deleteItems, the indexed type list wins over a single itemType, and voicemail
            // alone adds updateCallItem=true.
            if (extras.containsKey("type_count")) {
                int count = extras.getInt("type_count");

                for (int counter = 0; counter < count; counter++) {
                    uriBuilder.appendQueryParameter("itemType",
                            extras.getString(("itemType" + counter)));
                }
                if (count == 1 &&

                        CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL
                                .name().equals(extras.getString("itemType0"))) {
                    uriBuilder.appendQueryParameter("updateCallItem", "true");
                }

            } else {
                if (extras.containsKey("itemType")) {
                    uriBuilder.appendQueryParameter("itemType",
                            extras.getString("itemType"));
                    if (CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name()
                            .equals(extras.getString("itemType"))) {
                        uriBuilder.appendQueryParameter("updateCallItem",
                                "true");
                    }
                }
            }

            uriBuilder.appendQueryParameter("isSeen", "true");
            String url = uriBuilder.toString();
            final RequestFuture<JSONObject> future = RequestFuture.newFuture();

            JsonObjectRequest stringRequest = new JsonObjectRequest(2, url, new JSONObject
                    (), future,
                    new
                    Response
                            .ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            future.onErrorResponse(error);
                        }
                    });

            EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(stringRequest);
            JSONObject response = future.get(30, TimeUnit.SECONDS);

            ContentValues values = new ContentValues();
            values.put(
                    "isSeen",
                    "true");
            // Rows are marked seen when their startTime is not later than the startTime of the
            // untilItemId row, looked up through view_log_with_presence_and_number_type. Example:
            // if that row started at 1000, every history row with startTime up to 1000 gets isSeen
            // "true". If the id is not found, the subquery yields NULL and no row matches.
            String untilItemId = extras.getString("untilItemId");
            if (untilItemId != null) {
                getContext().getContentResolver().update(CommunicationHistoryProvider
                        .historyUri, values,
                        "startTime" +
                                " <= " +
                                "(" + "select " + "startTime" + " from view_log_with_presence_and_number_type"
                                +
                                " where itemId = ? )", new String[]{
                                untilItemId
                        });
            }
            getContext().getContentResolver().notifyChange(
                    CommunicationHistoryProvider.historyUri,
                    null);
        } catch (final IllegalArgumentException | InterruptedException | ExecutionException | TimeoutException e) {
            Logger.error("CommHistorySyncService", "Failed to mark seen: " + e.getMessage());
        }

    }

    /**
     * All resolver and broadcast calls go through the application instance, not through a context
     * held by this object.
     */
    private Context getContext() {
        return EvrizoApplication.requireInstance();
    }

    /**
     * Rebuilds the id list from count and the keys itemId0 to itemId{count-1}; for example, count
     * 3 reads itemId0, itemId1 and itemId2. A missing indexed key gives a null slot, and no count
     * key gives an empty array.
     */
    private String[] getItemIds(Bundle extras) {
        String[] itemIds = new String[0];
        if (extras.containsKey("count")) {
            int count = extras.getInt("count");
            itemIds = new String[count];
            for (int counter = 0; counter < count; counter++) {
                itemIds[counter] = extras.getString("itemId" + counter);
            }
        }
        return itemIds;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static CommunicationHistorySync getInstance() {
        if (instance == null) {
            instance = new CommunicationHistorySync();
        }
        return instance;
    }

    /**
     * Returns the itemId of the row with the earliest startTime, filtered by contactId and
     * itemType when they are non-empty. Example: with both present the selection is "contactId = ?
     * AND itemType = ?" with args [contactId, itemType]. It returns null when nothing matches,
     * when that itemId is null, or when the query throws, for instance on a null cursor.
     */
    private String getOldestStartTime(Bundle extras) {
        Vector<String> seletions = new Vector<String>();
        String selectionAgrs = null;

        if (extras.containsKey("contactId")
                && (extras.getString("contactId") != null && !""
                .equals(extras.getString("contactId")))) {

            selectionAgrs = "contactId" + " = ?";
            seletions.add(extras.getString("contactId"));

        }

        if (extras.containsKey("itemType")
                && (extras.getString("itemType") != null && !""
                .equals(extras.getString("itemType")))) {
            if (selectionAgrs == null) {
                selectionAgrs = "itemType" + " = ?";
            } else {
                selectionAgrs += " AND "
                        + "itemType" + " = ?";
            }
            seletions.add(extras.getString("itemType"));

        }

        String result = null;
        String[] selArgs = null;

        if (seletions.size() > 0) {
            selArgs = new String[seletions.size()];
            seletions.toArray(selArgs);
        }

        try {
            Cursor logCursor = getContext().getContentResolver().query(
                    CommunicationHistoryProvider.historyUri,
                    itemIdProjection, selectionAgrs, selArgs,
                    "startTime ASC"); // query oldest item

            // moveToFirst is false for an empty result, so result stays null.
            if (logCursor.moveToFirst() && !logCursor.isNull(0)) {
                result = logCursor.getString(0);
            }
            logCursor.close();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Same indexed pattern as getItemIds: type_count N reads itemType0 to itemType{N-1}, and no
     * type_count gives an empty array.
     */
    private String[] getItemTypes(Bundle extras) {
        String[] itemTypes = new String[0];
        if (extras.containsKey("type_count")) {
            int count = extras.getInt("type_count");
            itemTypes = new String[count];
            for (int counter = 0; counter < count; counter++) {
                itemTypes[counter] = extras.getString("itemType" + counter);
            }
        }
        return itemTypes;
    }

    /**
     * Does nothing when both counts are zero; otherwise passes both counts to the grouped
     * notification and enables the call-log badge.
     */
    private void notifyUnseenCounts(int missedCalls, int voicemails) {
        if (missedCalls > 0 || voicemails > 0) {
            NotificationHandler.INSTANCE.updateMissedCallNotification(missedCalls, voicemails);
            final NotificationPreferences unreadBadge = new NotificationPreferences(getContext().getApplicationContext());
            unreadBadge.setCallLogEnabled(true);
        }

    }

    /**
     * Posts one notification naming the caller for a single missed call or voicemail, with titles
     * built from the counts (1, 0) or (0, 1) and separate ids for the two kinds. An empty type
     * skips the notification but still enables the badge; any other non-empty type returns before
     * the badge.
     */
    private void showSingleNotification(String displayName, String type) {
        if (!TextUtils.isEmpty(type)) {
            String message;
            String title;
            int notificationId;
            if (CommunicationHistoryProvider.LOG_TYPES.MISSED_CALL
                    .name().equals(type.toUpperCase())) {
                // Set the display message
                message = getContext().getApplicationContext().getString(
                        R.string.missed_call_single_notification_text);
                // Set the Notification Title
                title = NotificationHandler.INSTANCE.buildMissedCallTitle(1, 0);
                notificationId = 7;
            } else if (CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL
                    .name().equals(type.toUpperCase())) {
                // Set the display message
                message = getContext().getApplicationContext().getString(
                        R.string.voice_mail_single_notification_text);
                // Set the Notification Title
                title = NotificationHandler.INSTANCE.buildMissedCallTitle(0, 1);
                notificationId = 8;
            } else {
                return;
            }

            // The message is the resource text, a space, and the display name or number; the same
            // string is passed as both text arguments.
            message = message + " " + displayName;

            NotificationHandler.INSTANCE.showNotification(notificationId, message, title, message, System
                    .currentTimeMillis(), null);
        }
        final NotificationPreferences unreadBadge = new NotificationPreferences(getContext().getApplicationContext());
        unreadBadge.setCallLogEnabled(true);
    }

    /**
     * Same selection building as getOldestStartTime, but sorted by startTime DESC, so it returns
     * the itemId of the newest matching row, or null. buildRequestUri uses it to fill an empty
     * since value.
     */
    public String getLatestStartTime(Bundle extras) {
        Vector<String> seletions = new Vector<String>();
        String selectionAgrs = null;

        if (extras.containsKey("contactId")
                && (extras.getString("contactId") != null && !""
                .equals(extras.getString("contactId")))) {

            selectionAgrs = "contactId" + " = ?";
            seletions.add(extras.getString("contactId"));

        }

        if (extras.containsKey("itemType")
                && (extras.getString("itemType") != null && !""
                .equals(extras.getString("itemType")))) {
            if (selectionAgrs == null) {
                selectionAgrs = "itemType" + " = ?";
            } else {
                selectionAgrs += " AND "
                        + "itemType" + " = ?";
            }
            seletions.add(extras.getString("itemType"));

        }

        String result = null;
        String[] selArgs = null;

        if (seletions.size() > 0) {
            selArgs = new String[seletions.size()];
            seletions.toArray(selArgs);
        }

        try {
            Cursor logCursor = getContext().getContentResolver().query(
                    CommunicationHistoryProvider.historyUri,
                    itemIdProjection, selectionAgrs, selArgs,
                    "startTime DESC"); // query latest item

            if (logCursor.moveToFirst() && !logCursor.isNull(0)) {
                result = logCursor.getString(0);
            }
            logCursor.close();
        } catch (Exception e) {

        }
        Logger.debug("Paging", "Since value is " + result);
        return result;
    }

    /**
     * Entry point for one sync run. It changes the caller's Bundle: when neither type_count nor
     * itemType is present, it adds type_count 5 with INCOMING_CALL, OUTGOING_CALL, MISSED_CALL,
     * VOICEMAIL and RECORDING as itemType0 to itemType4. Because this happens before the
     * sync_action dispatch, the action handlers also see these defaults. An unknown sync_action
     * value does nothing and returns.
     */
    void performSync(Bundle extras, SyncResult syncResult) {
        if (!extras.containsKey("type_count") && !extras.containsKey("itemType")) {

            extras.putInt("type_count", 5);
            extras.putString(
                    "itemType0",
                    CommunicationHistoryProvider.LOG_TYPES.INCOMING_CALL
                            .name());
            extras.putString(
                    "itemType1",
                    CommunicationHistoryProvider.LOG_TYPES.OUTGOING_CALL
                            .name());
            extras.putString(
                    "itemType2",
                    CommunicationHistoryProvider.LOG_TYPES.MISSED_CALL
                            .name());
            extras.putString(
                    "itemType3",
                    CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL
                            .name());
            extras.putString(
                    "itemType4",
                    CommunicationHistoryProvider.LOG_TYPES.RECORDING
                            .name());

        }

        if (extras.containsKey("sync_action")) {

            if ("delete".equals(extras.getString("sync_action"))) {
                deleteItems(extras);
            } else if ("read".equals(extras.getString("sync_action"))) {
                markAsSeen(extras);
            } else if ("played".equals(extras.getString("sync_action"))) {
                markAsPlayed(extras);
            }

            return;

        }
        // Without a sync_action this is a fetch; with no configured URL the run ends without
        // touching syncResult.
        Uri serverConfig = ServerConfig.getCommunicationHistoryUri();

        if (serverConfig == null) {
            return;
        }

        final Uri uri = buildRequestUri(serverConfig, extras);

        final RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest stringRequest = new StringRequest(0, uri.toString(), future, new Response.ErrorListener
                () {

            @Override
            public void onErrorResponse(VolleyError error) {
                future.onErrorResponse(error);
            }
        });

        EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(stringRequest);
        // blocks
        try {
            // Blocks up to 30 seconds; the parsed list is passed whole to applyServerItems.
            String response = future.get(30, TimeUnit.SECONDS);
            Logger.debug("Paging", "Response is  " + response);
            final ArrayList<ContentValues> serverItems = JsonParser.parse(response);

            applyServerItems(serverItems, syncResult, extras);

        } catch (final JSONException | InterruptedException | ExecutionException | TimeoutException e) {
            // When the wait or the parse fails, no rows are written; the run records one IO
            // exception and sets tooManyRetries on syncResult.
            syncResult.stats.numIoExceptions++;
            Logger.error("ComHistSync", "" + e.getMessage());
            e.printStackTrace();
            syncResult.tooManyRetries = true;
        }

        Logger.debug("ComHistSync", syncResult.toString());

    }
}
