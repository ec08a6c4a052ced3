/*
 * Holds the application context in a static field that initialize sets. Most static helpers call
 * through to it and throw NullPointerException if called before initialize. The singleton adds
 * pluggable factories that supply the server and version providers, reads and writes branding
 * values in private shared preferences, and creates the notification channel on demand. getString
 * formats a resource string and then passes it through OrgBranding.
 */
package com.belrazo.binder.ui.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.belrazo.binder.ui.branding.OrgBranding;

import java.io.File;
import java.util.Locale;

/**
 * The collaboration UI's link to the host application: its context, resources, the server of the
 * current session, stored branding values and the notification channel. initialize() must run
 * before any other call.
 */
public class ApplicationDelegate {

    /**
     * Name of the shared preferences file that holds branding values for readOrgBrandingFromLocal
     * and writeOrgBrandingToLocal.
     */
    private static final String PREFS_ORG_BRANDING = "org_branding";
    /**
     * One fixed channel id, used both to look up and to create the channel, so it is created only
     * once.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "mx_notification_channel";

    private static ApplicationDelegate instance;
    /**
     * Static and separate from the instance, so the static helpers work without getInstance. It
     * stays null until initialize runs.
     */
    private static Context context;

    private BizServerFactory bizServerFactory;
    private AppVersionFactory appVersionFactory;

    private ApplicationDelegate() {
    }

    public static synchronized ApplicationDelegate getInstance() {
        if (instance == null) {
            // Created on first use. The synchronized method keeps concurrent first calls from
            // making two instances.
            instance = new ApplicationDelegate();
        }
        return instance;
    }

    public static void initialize(Application application) {
        // Stores the application context, not the caller's, so no screen's context is kept after
        // the screen closes.
        context = application.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public void setBizServerFactory(BizServerFactory factory) {
        bizServerFactory = factory;
    }

    public void setAppVersionFactory(AppVersionFactory factory) {
        appVersionFactory = factory;
    }

    public VersionProvider getVersionProvider() {
        // Null until setAppVersionFactory has been called.
        return appVersionFactory == null ? null : appVersionFactory.getVersionProvider();
    }

    public BizServerProvider getBizServerProvider() {
        return bizServerFactory == null ? null : bizServerFactory.getProvider();
    }

    public String getDomainUrl() {
        BizServerProvider provider = getBizServerProvider();
        // Either a missing factory or a missing provider gives null, so callers must handle a null
        // URL.
        return provider == null ? null : provider.getDomainUrl();
    }

    public static Context getContext() {
        return context;
    }

    public static ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public static String getApplicationName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** A string with its {{...}} placeholders replaced by the organisation's wording. */
    public static String getString(int resId) {
        // Looks up the raw resource text first, then passes it to the branding replacement.
        return OrgBranding.getInstance().getBrandingString(context.getString(resId));
    }

    public static String getString(int resId, Object... formatArgs) {
        // Formats first and then brands the whole result, so the text of the format arguments goes
        // through the replacement as well.
        return OrgBranding.getInstance().getBrandingString(context.getString(resId, formatArgs));
    }

    /** A string as the resources hold it, placeholders left in. */
    public static String getOrigString(int resId) {
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** The folder for temporary files, ending with a separator so that a name can follow. */
    public static String getTempFolder() {
        File folder = new File(context.getCacheDir(), "temp");
        // Creates the folder if it is missing. The result is ignored, since the folder usually
        // exists already after the first call.
        folder.mkdirs();
        // Adds a trailing separator, for example giving a path ending in cache/temp/, so callers
        // can append a file name directly.
        return folder.getAbsolutePath() + File.separator;
    }

    public String readOrgBrandingFromLocal(String key) {
        // Returns null for a key that was never written.
        return getBrandingPreferences().getString(key, null);
    }

    public void writeOrgBrandingToLocal(String key, String value) {
        // apply saves the value asynchronously, but a read right after it already sees the new
        // value.
        getBrandingPreferences().edit().putString(key, value).apply();
    }

    private SharedPreferences getBrandingPreferences() {
        return context.getSharedPreferences(PREFS_ORG_BRANDING, Context.MODE_PRIVATE);
    }

    public String getNotificationChannelID() {
        // Notification channels exist only from Android O. On older versions the id is returned
        // without creating anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                // The channel is named after the app's label and uses high importance.
                manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        getApplicationName(), NotificationManager.IMPORTANCE_HIGH));
            }
        }
        return NOTIFICATION_CHANNEL_ID;
    }

    /**
     * Starts the push service named by the host app, handing it the server addresses it connects
     * to.
     */
    public static void startRemoteService(Context ctx, String serviceName, String baseDomain, String httpsDomain, String wssDomain) {
        Intent intent = new Intent();
        // The service class is resolved in ctx's own package, so serviceName must be a fully
        // qualified class in the host app.
        intent.setClassName(ctx, serviceName);
        // The three addresses travel as string extras under these keys, for the service to read
        // when it starts.
        intent.putExtra("base_domain", baseDomain);
        intent.putExtra("https_domain", httpsDomain);
        intent.putExtra("wss_domain", wssDomain);
        ctx.startService(intent);
    }
}
