/*
 * Stores three on/off flags, for chats, call log and voicemail, in a private shared preferences
 * file. Each flag is read with a default of false and written through apply().
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Notification flags for the menu sections, kept in shared preferences.
 */
public class NotificationPreferences {
    private SharedPreferences sharedPreferences = null;

    /**
     * Used as the name of the preferences file itself, not as a key inside it.
     */
    final String menuNotificationsKey = "menu_notifications";
    final String chatsKey = "chats";
    final String callLogKey = "calllog";
    final String voicemailKey = "voicemail";

    public NotificationPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(menuNotificationsKey, Context.MODE_PRIVATE);
    }

    public boolean isCallLogEnabled() {
        // Returns false until the matching setter has stored a value, and the other two getters
        // use the same default.
        return sharedPreferences.getBoolean(callLogKey, false);
    }

    public boolean isChatsEnabled() {
        return sharedPreferences.getBoolean(chatsKey, false);
    }

    public boolean isVoicemailEnabled() {
        return sharedPreferences.getBoolean(voicemailKey, false);
    }

    public void setCallLogEnabled(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(callLogKey, value);
        // apply() writes to disk in the background, while later getters see the new value at once
        // through the in-memory copy.
        editor.apply();
    }

    public void setChatsEnabled(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(chatsKey, value);
        editor.apply();
    }

    public void setVoicemailEnabled(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(voicemailKey, value);
        editor.apply();
    }
}
