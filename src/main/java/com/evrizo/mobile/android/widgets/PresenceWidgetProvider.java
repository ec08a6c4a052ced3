/*
 * The home-screen presence widget: it shows the user's current activity (PersonalPresenceManager's
 * activity, named by the user configuration) when the presence-activity feature is on; a tap opens
 * the app. setPresenceActivityEnabled records the feature and redraws every widget.
 */
package com.evrizo.mobile.android.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.PersonalPresenceManager;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.UserActivity;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

/**
 * Builds one text string and draws it into every widget id it is given, so all widgets show the
 * same thing. setPresenceActivityEnabled stores the flag first, then calls onUpdate itself with
 * every widget id of this provider, so the change appears at once instead of at the system's next
 * update. onUpdate rereads the flag each time, so both paths draw the same result.
 */
public class PresenceWidgetProvider extends AppWidgetProvider {

    private static final String PREFS = "presence_widget";
    private static final String KEY_ACTIVITY_ENABLED = "activity_enabled";

    public static void setPresenceActivityEnabled(boolean enabled) {
        Context context = EvrizoApplication.requireInstance();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ACTIVITY_ENABLED, enabled).apply();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, PresenceWidgetProvider.class));
        new PresenceWidgetProvider().onUpdate(context, manager, ids);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // Defaults to true, so the activity is shown until setPresenceActivityEnabled is first
        // called.
        boolean enabled = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ACTIVITY_ENABLED, true);
        String text = "";
        if (enabled) {
            // An id with no matching activity yields null, and the widget then shows empty text,
            // as it does when the feature is off.
            UserActivity activity = UserConfigManager.getInstance().findActivity(PersonalPresenceManager.getInstance().getActivityId());
            text = activity != null ? activity.getName() : "";
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all widgets rather
        // than making one per widget.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainFragmentActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        for (int id : appWidgetIds) {
            // A fresh RemoteViews each time replaces the widget's whole content, both the text and
            // the click target.
            RemoteViews views = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1);
            views.setTextViewText(android.R.id.text1, text);
            views.setOnClickPendingIntent(android.R.id.text1, open);
            manager.updateAppWidget(id, views);
        }
    }
}
