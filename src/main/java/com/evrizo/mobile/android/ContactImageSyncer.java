/*
 * Downloads contact avatars, stores a thumbnail and the full JPEG in the contacts provider's image
 * table and announces progress through "IMAGE_SYNC_STATE" broadcasts. syncAvatar starts a load
 * through AvatarLoader on the IO scheduler; its result reaches saveAvatar or onAvatarError on the
 * main thread, and both remove the contact from pendingImages before broadcasting. Both write with
 * an update-then-insert pattern, so one image row per contact id exists afterwards. The
 * singleton's constructor also scans the raw contacts and marks rows whose image sync timestamp is
 * older than two days as UPDATING.
 */
package com.evrizo.mobile.android;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.rx.services.contacts.AvatarLoader;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import app.network.RequestData;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Synchronizes contact avatars in the background and notifies interested parties about progress.
 */
public class ContactImageSyncer {

    /**
     * Keyed by the space-encoded contact id; syncAvatar returns early for an id already present,
     * and entries are removed when a save or error finishes.
     */
    Hashtable<String, RequestData> pendingImages = new Hashtable<String, RequestData>();
    private Handler mainHandler;
    private static ContactImageSyncer instance = null;

    /**
     * Creating the instance runs the provider query in resetStaleSyncs on the caller's thread, so
     * the first getInstance call does database work.
     */
    private ContactImageSyncer() {
        mainHandler = new Handler(Looper.getMainLooper());
        resetStaleSyncs();
    }

    private void scheduleResync(final String contactId, long delayInMillis) {
    }

    /**
     * All three broadcasts share the action and the "QUERY" id extra and differ only in the
     * "state" value.
     */
    private void broadcastSyncError(String contactId, String reason) {
        Intent intent = new Intent("IMAGE_SYNC_STATE");

        intent.putExtra("state", 258);

        if (!TextUtils.isEmpty(contactId))
            intent.putExtra("QUERY", contactId);
        // An empty reason is omitted, so error broadcasts from onAvatarError carry no "reson"
        // extra.
        if (!TextUtils.isEmpty(reason))
            intent.putExtra("reson", reason);
        EvrizoApplication.requireInstance().sendBroadcast(intent);
    }

    private void broadcastSyncStarted(String contactId) {
        Intent intent = new Intent("IMAGE_SYNC_STATE");

        intent.putExtra("state", 256);

        if (!TextUtils.isEmpty(contactId))
            intent.putExtra("QUERY", contactId);

        EvrizoApplication.requireInstance().sendBroadcast(intent);
    }

    private void broadcastSyncDone(String contactId) {
        Intent intent = new Intent("IMAGE_SYNC_STATE");

        intent.putExtra("state", 257);

        if (!TextUtils.isEmpty(contactId))
            intent.putExtra("QUERY", contactId);

        EvrizoApplication.requireInstance().sendBroadcast(intent);

        scheduleResync(contactId, DateUtils.DAY_IN_MILLIS * 2);
    }

    public static ContactImageSyncer getInstance() {
        if (instance == null) {
            instance = new ContactImageSyncer();
        }

        return instance;
    }

    /**
     * Marks contacts whose last image sync is more than two days old as updating.
     */
    private void resetStaleSyncs() {
        String[] projection = new String[]{"id", "imgver", "imgSync"};
        // Selects every raw contact whose imgSync is not UPDATING, so rows already marked are
        // skipped.
        Cursor cursor = EvrizoApplication.requireInstance()
                .getContentResolver().query(ContactsProvider.rawContactsUri,
                        projection, "imgSync != ?", new String[]{ContactsProvider.SyncState.UPDATING.name()},
                        null);

        // On an empty cursor moveToFirst leaves it after the last row, so the loop does not run.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            try {
                long prevSync = cursor.getLong(cursor.getColumnIndex("imgSync"));

                // A sync less than two days old is kept: synced one day ago gives prevSync plus
                // two days later than now, while three days ago gives an earlier time and the row
                // is marked UPDATING.
                if ((prevSync + DateUtils.DAY_IN_MILLIS * 2) > System.currentTimeMillis()) {
                    scheduleResync(cursor.getString(cursor.getColumnIndex("id")), DateUtils.DAY_IN_MILLIS * 2);
                } else {

                    ContentValues cv = new ContentValues();

                    cv.put("imgSync", ContactsProvider.SyncState.UPDATING.name());

                    EvrizoApplication.requireInstance()
                            .getContentResolver().update(Uri.withAppendedPath(ContactsProvider.contactsUri, cursor.getString(cursor.getColumnIndex("id"))), cv, null, null);
                }
            } catch (NumberFormatException e) {
                ContentValues cv = new ContentValues();

                cv.put("imgSync", ContactsProvider.SyncState.UPDATING.name());

                EvrizoApplication.requireInstance()
                        .getContentResolver().update(Uri.withAppendedPath(ContactsProvider.contactsUri, cursor.getString(cursor.getColumnIndex("id"))), cv, null, null);
            }

            cursor.moveToNext();
        }

        // Closed only after the loop; an exception other than NumberFormatException leaves the
        // loop before this line.
        cursor.close();
    }

    /**
     * Records a failed avatar download in the contact image provider and reports the error.
     */
    public void onAvatarError(final String contactId, Throwable t) {
        pendingImages.remove(contactId);

        ContentValues values = new ContentValues();

        // The row written on failure carries only the id and the "avatar" type, with no image
        // bytes.
        values.put("cid", contactId);
        values.put("type", "avatar");

        // Insert runs only when the update changed no row, giving one image row per contact.
        if (EvrizoApplication.requireInstance()
                .getContentResolver().update(Uri.withAppendedPath(ContactsProvider.imageUri, contactId), values, null, null) <= 0) {
            EvrizoApplication.requireInstance()
                    .getContentResolver().insert(Uri.withAppendedPath(ContactsProvider.imageUri, contactId), values);
        }

        scheduleResync(contactId, DateUtils.HOUR_IN_MILLIS);

        broadcastSyncError(contactId, "");

    }

    /**
     * Stores a synchronized avatar inside the contact image provider.
     */
    public void saveAvatar(final Bitmap bitmap, final String contactId) {

        ContentValues values = new ContentValues();

        values.put("cid", contactId);
        try {

            // Scales to the thumbnail width and height dimensions without keeping the aspect
            // ratio, with filtering off.
            Bitmap small = Bitmap.createScaledBitmap(bitmap,
                    EvrizoApplication.requireInstance().getResources().getDimensionPixelSize(R.dimen.contact_thumbnail),
                    EvrizoApplication.requireInstance().getResources().getDimensionPixelSize(R.dimen.contact_thumbnail_height), false);

            ByteArrayOutputStream thumbnailOutput = new ByteArrayOutputStream();
            small.compress(Bitmap.CompressFormat.JPEG, 100, thumbnailOutput);
            values.put("thumb", thumbnailOutput.toByteArray());

            ByteArrayOutputStream fullSizeOutput = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fullSizeOutput);
            values.put("data", fullSizeOutput.toByteArray());

            values.put("type", "avatar");

        } catch (Exception e) {
            onAvatarError(contactId, e);
            return;
        }

        if (EvrizoApplication.requireInstance()
                .getContentResolver().update(Uri.withAppendedPath(ContactsProvider.imageUri, contactId), values, null, null) <= 0) {
            EvrizoApplication.requireInstance()
                    .getContentResolver().insert(Uri.withAppendedPath(ContactsProvider.imageUri, contactId), values);
        }

        // Observers of this contact's image URI are told to reload after the row is written.
        EvrizoApplication.requireInstance().getContentResolver().notifyChange(Uri.withAppendedPath(ContactsProvider.imageUri,contactId),null);

        pendingImages.remove(contactId);

        broadcastSyncDone(contactId);
    }

    /**
     * Loads the avatar for the specified contact and stores it.
     */
    public void syncAvatar(String id, String imageVersion) {

        // Spaces become "%20" before use as the map key and the URI segment, so "a b" is stored
        // and broadcast as "a%20b".
        final String contactId = id.replace(" ", "%20");

        // Without an image version no load starts and only an error broadcast is sent.
        if (imageVersion == null) {
            broadcastSyncError(contactId, "no image version");
            return;
        }

        if (pendingImages.containsKey(contactId))
            return;

        AvatarLoader.getInstance(EvrizoApplication.requireInstance()).loadAvatar(contactId, imageVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onNext(Bitmap bitmap) {
                // Each emitted bitmap is saved and announced as done; onComplete adds nothing
                // after that.
                saveAvatar(bitmap, contactId);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                onAvatarError(contactId, e);
            }
        });

        // Sent right after the subscription is set up, not when the download begins on the IO
        // thread.
        broadcastSyncStarted(contactId);
    }

}
