/*
 * Clears the previous user's settings (the settings screens' preferences and the permission
 * prompts already answered) when another user's configuration comes in.
 */
package settings;

import android.content.Context;

import androidx.preference.PreferenceManager;

public final class SettingsCleaner {
    private static final SettingsCleaner INSTANCE = new SettingsCleaner();

    public static SettingsCleaner getInstance() {
        return INSTANCE;
    }

    public void clear(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
        context.getSharedPreferences("permissions_settings", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
