/*
 * Keeps each contact's vCard data in the local contacts provider in step with the server, one
 * contact at a time, and reports progress through VCARD_SYNC_STATE broadcasts. The single
 * instance, made by getInstance, first scans the provider. It flags contacts and the global sync
 * row with the UPDATING state when their timestamps are two or more days old. requestVcard
 * then fetches a contact through ContactApi on a background scheduler, turns the returned vCard
 * into provider operations via VcardParser, writes the avatar, and sends a started state followed
 * by a finished or failure state. pendingContacts holds ids with a request in flight, so a second
 * call for the same id is dropped until a finished or failure broadcast removes it.
 */
package com.evrizo.mobile.android;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.rx.services.contacts.ContactApi;
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo;
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vcard.VcardOperationsCallback;
import vcard.VcardParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.jetbrains.annotations.NotNull;

public class VcardSyncManager {
    private static VcardSyncManager instance;
    /**
     * Ids, in their %20-encoded form, whose fetch has started and not yet ended; only
     * broadcastFinished and broadcastFailure remove entries.
     */
    private HashSet<String> pendingContacts = new HashSet<>();

    private VcardSyncManager() {
        // Runs once per instance, so stale contacts are flagged before the first sync request goes
        // out.
        recoverStaleSyncs();
    }

    /**
     * Sends state 258 and frees the id for a new sync; an empty or null id is broadcast without a
     * contactId extra. Removing an id that is already gone does nothing, so this can run after
     * broadcastFinished for the same id.
     */
    private void broadcastFailure(String contactId) {
        final Intent intent = new Intent("VCARD_SYNC_STATE");
        intent.putExtra("state", 258);
        if (!TextUtils.isEmpty(contactId))
            intent.putExtra("contactId", contactId);
        EvrizoApplication.requireInstance()
                .sendBroadcast(intent);
        synchronized (pendingContacts) {
            pendingContacts.remove(contactId);
        }
    }

    /**
     * Sends state 256; unlike the other two broadcasts it leaves pendingContacts unchanged, since
     * requestVcard has just added the id.
     */
    private void broadcastStarted(String contactId) {
        final Intent intent = new Intent("VCARD_SYNC_STATE");
        intent.putExtra("state", 256);
        if (!TextUtils.isEmpty(contactId))
            intent.putExtra("contactId", contactId);
        EvrizoApplication.requireInstance()
                .sendBroadcast(intent);
    }

    /**
     * Sends state 257 and removes the id, so later requestVcard calls for it go ahead.
     */
    private void broadcastFinished(String contactId) {
        final Intent intent = new Intent("VCARD_SYNC_STATE");
        intent.putExtra("state", 257);
        if (!TextUtils.isEmpty(contactId))
            intent.putExtra("contactId", contactId);
        EvrizoApplication.requireInstance()
                .sendBroadcast(intent);
        synchronized (pendingContacts) {
            pendingContacts.remove(contactId);
        }
    }

    /**
     * Lazily builds the one instance; the first call also runs recoverStaleSyncs on the caller's
     * thread.
     */
    public static VcardSyncManager getInstance() {
        if (instance == null)
            instance = new VcardSyncManager();
        return instance;
    }

    // Marks contacts whose last vCard sync is older than two days as needing an update
    private void recoverStaleSyncs() {
        // 2 × 24 × 60 × 60 × 1000 = 172800000 ms.
        final long TWO_DAYS_IN_MILLIS = 172800000L;
        final String[] projection = new String[] {
                "id", "vcaver",
                "vcardSync"
        };
        // Rows already in UPDATING are skipped; the rest are expected to hold a millisecond
        // timestamp in vcardSync.
        final String selection = "vcardSync != ?";
        final String[] selectionArgs = new String[] {
                ContactsProvider.SyncState.UPDATING.name()
        };
        Cursor cursor = EvrizoApplication.requireInstance()
                .getContentResolver()
                .query(ContactsProvider.rawContactsUri,
                        projection,
                        selection,
                        selectionArgs,
                        null);
        if (cursor != null) {
            try {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    try {
                        final long millis = cursor.getLong(cursor
                                .getColumnIndexOrThrow("vcardSync"));
                        // Example: a row synced at t=1000 becomes due once now reaches 172801000;
                        // a row exactly two days old counts as stale because of the <= test.
                        if (millis + TWO_DAYS_IN_MILLIS <= System.currentTimeMillis()) {
                            final ContentValues values = new ContentValues();
                            values.put("vcardSync",
                                    ContactsProvider.SyncState.UPDATING.name());
                            // The row is addressed by appending its id to contactsUri rather than
                            // by a selection.
                            EvrizoApplication.requireInstance()
                                    .getContentResolver()
                                    .update(Uri.withAppendedPath(ContactsProvider.contactsUri,
                                            cursor.getString(
                                                    cursor.getColumnIndexOrThrow(
                                                            "id"))),
                                            values, null, null);
                        }

                    } catch (NumberFormatException ignored) {
                        // If the timestamp can't be read as a number, the row is flagged UPDATING
                        // as well, so an unreadable value leads to a fresh sync.
                        final ContentValues values = new ContentValues();
                        values.put("vcardSync",
                                ContactsProvider.SyncState.UPDATING.name());
                        EvrizoApplication.requireInstance()
                                .getContentResolver()
                                .update(
                                        Uri.withAppendedPath(ContactsProvider.contactsUri, cursor
                                                .getString(cursor.getColumnIndexOrThrow("id"))),
                                        values, null, null);
                    }

                }
            } finally {
                // Closed in finally so the cursor is released even if an update throws.
                cursor.close();
            }
        }
        // The row of type 999 keeps the global sync timestamp in data1
        cursor = EvrizoApplication.requireInstance()
                .getContentResolver()
                .query(ContactsProvider.personalPresenceUri,
                        null,
                        "type = ?",
                        new String[] {
                                "999"
                        },
                        null);
        if (cursor != null) {
            try {
                // Only the first matching row is examined; with no such row the global state is
                // left alone.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    try {
                        if (cursor
                                .getLong(cursor.getColumnIndexOrThrow("data1"))
                                + TWO_DAYS_IN_MILLIS <= System.currentTimeMillis()) {
                            markGlobalUpdating();
                        }
                    } catch (NumberFormatException ignored) {}
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Writes the UPDATING name into data1 of every type 999 row; if no such row exists, the update
     * changes nothing.
     */
    public void markGlobalUpdating() {
        try {
            final ContentValues values = new ContentValues();
            values.put("data1", ContactsProvider.SyncState.UPDATING.name());
            EvrizoApplication.requireInstance()
                    .getContentResolver()
                    .update(ContactsProvider.personalPresenceUri,
                            values, "type = ?",
                            new String[] {
                                    "999"
                            });
        } catch (NumberFormatException ignored) {}
    }

    public void requestVcard(String contactId) {
        // Spaces become %20 so the id works as a URI path segment; pending lookups, broadcasts and
        // provider URIs all use this encoded form, e.g. "a b" becomes "a%20b". A null id throws
        // here.
        contactId = contactId.replace(" ", "%20");
        // A repeat call while the same id is in flight returns without any broadcast.
        synchronized (pendingContacts) {
            if (pendingContacts.contains(contactId))
                return;
            pendingContacts.add(contactId);
        }
        // The final copy is needed because contactId was reassigned, and the anonymous classes
        // below may only capture an effectively final variable.
        final String encodedContactId = contactId;
        broadcastStarted(encodedContactId);
        ContactApi
                .getContactInfo(EvrizoApplication.requireInstance(), encodedContactId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<CombinedContactInfo>() {
                    // Set when storing the vCard failed, so that failure is not followed by finished.
                    private boolean failed = false;

                    @Override
                    public void onComplete() {
                        if (!failed)
                            broadcastFinished(encodedContactId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stamping vcardSync with the current time keeps recoverStaleSyncs from
                        // flagging this contact again until two days have passed.
                        ContentValues values = new ContentValues();
                        values.put("vcardSync", System.currentTimeMillis());
                        EvrizoApplication.requireInstance()
                                .getContentResolver()
                                .update(Uri.withAppendedPath(ContactsProvider.contactsUri, encodedContactId),
                                        values, null, null);

                        broadcastFailure(encodedContactId);
                    }

                    @Override
                    public void onNext(@NotNull CombinedContactInfo combined) {
                        String fullName = combined.contactDTO.getDisplayName();
                        // The stored display name is replaced and saved only when the fetched
                        // contact is the signed-in user and has a non-empty name.
                        if (!TextUtils.isEmpty(fullName) && TextUtils.equals(encodedContactId,
                                MobileConfig.getInstance().getUserId())) {
                            MobileConfig.getInstance()
                                    .setValue(MobileConfig.Keys.UserDisplayName, fullName);
                            MobileConfig.getInstance().save();
                        }
                        // The vCard object is serialised back to JSON because VcardParser takes a
                        // JSON string; it reports back either a JSON error or a batch of provider
                        // operations.
                        VcardParser.getInstance().parse(new Gson()
                                .toJson(combined.vcardDTO,
                                        VcardDTO.class),
                                encodedContactId, new VcardOperationsCallback() {

                                    @Override
                                    public void onError(JSONException e) {
                                        e.printStackTrace();
                                        // A parse error frees the id and sends the failure state;
                                        // the avatar below is still written.
                                        broadcastFailure(encodedContactId);
                                    }

                                    @Override
                                    public void onOperations(ArrayList<ContentProviderOperation> ops) {
                                        // The batch goes to the provider under the aineo.contact
                                        // authority, and afterwards three URIs are notified so
                                        // observers of the contacts, list and details reload. If
                                        // the batch throws, the error is printed and the
                                        // failure state is sent instead of finished.
                                        try {
                                            EvrizoApplication.requireInstance()
                                                    .getContentResolver()
                                                    .applyBatch(
                                                            "com.evrizo.mobile.android.aineo.contact", ops);
                                            EvrizoApplication.requireInstance()
                                                    .getContentResolver()
                                                    .notifyChange(ContactsProvider.rawContactsUri, null);
                                            EvrizoApplication.requireInstance()
                                                    .getContentResolver()
                                                    .notifyChange(ContactsProvider.contactsUri, null);
                                            EvrizoApplication.requireInstance()
                                                    .getContentResolver()
                                                    .notifyChange(ContactsProvider.vcardUri, null);
                                        } catch (RemoteException | OperationApplicationException e) {
                                            e.printStackTrace();
                                            failed = true;
                                            broadcastFailure(encodedContactId);
                                        }
                                    }
                                });
                        Bitmap bitmap = combined.bitmap;
                        // With no bitmap, the stored avatar is left as it was.
                        if (bitmap != null) {
                            ContentValues values = new ContentValues();
                            values.put("cid", encodedContactId);
                            try {
                                // The thumbnail is scaled without filtering to the
                                // contact_thumbnail width and contact_thumbnail_height dimensions;
                                // both it and the full image are encoded as JPEG at quality 100.
                                Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap,
                                        EvrizoApplication.requireInstance().getResources()
                                                .getDimensionPixelSize(R.dimen.contact_thumbnail),
                                        EvrizoApplication.requireInstance().getResources()
                                                .getDimensionPixelSize(R.dimen.contact_thumbnail_height),
                                        false);
                                ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
                                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                                thumbnail.compress(format, 100, thumbStream);
                                values.put("thumb", thumbStream.toByteArray());
                                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                                bitmap.compress(format, 100, dataStream);
                                values.put("data", dataStream.toByteArray());
                                values.put("type", "avatar");
                            } catch (Exception ignored) {}
                            // If scaling or compression throws, values holds only cid, and that is
                            // what gets written.
                            ContentResolver contentResolver = EvrizoApplication.requireInstance()
                                    .getContentResolver();
                            Uri imageUri = ContactsProvider.imageUri;
                            // Updates first and inserts only when no row matched, so each contact
                            // keeps one avatar row keyed by the id in the path.
                            if (contentResolver.update(Uri.withAppendedPath(imageUri, encodedContactId),
                                    values, null, null) <= 0) {
                                EvrizoApplication.requireInstance()
                                        .getContentResolver()
                                        .insert(Uri.withAppendedPath(imageUri, encodedContactId),
                                                values);
                            }
                            // Notified in both cases so views bound to this contact's avatar URI
                            // reload.
                            EvrizoApplication.requireInstance()
                                    .getContentResolver()
                                    .notifyChange(Uri.withAppendedPath(imageUri, encodedContactId), null);
                        }
                    }

                    // The Disposable is not kept, so the request can't be cancelled from this
                    // class.
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {}
                });
    }
}
