/*
 * Reads the localCpt value of every active IM session from ContactsProvider on a new background
 * thread and hands the list to a callback. The callback runs on that background thread, so a
 * caller that updates views must switch threads itself. With no matching rows, the callback
 * receives an empty list.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.database.Cursor;

import com.evrizo.mobile.android.providers.ContactsProvider;

import java.util.ArrayList;

public class ActiveCptLoader
{
    interface LoadCallback
    {
        void onLoaded(ArrayList<String> imSessionCpts);
    }

    public static void loadActiveCpts(final Context context, final LoadCallback callback)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayList<String> imSessionCpts = new ArrayList<>();
                Cursor cursor = context.getContentResolver().query(ContactsProvider.imSessionsUri,
                        new String[]{"localCpt"},
                        "active=1",
                        null,
                        null
                );
                if (cursor.getCount() > 0 && cursor.moveToFirst())
                {
                    imSessionCpts.add(
                            cursor.getString(cursor.getColumnIndex("localCpt")));
                    // The first row is read before the loop because moveToFirst has already moved
                    // onto it.
                    while (cursor.moveToNext())
                    {
                        imSessionCpts.add(cursor.getString(
                                cursor.getColumnIndex("localCpt")));
                    }
                }
                cursor.close();
                callback.onLoaded(imSessionCpts);
            }
        }).start();
    }
}
