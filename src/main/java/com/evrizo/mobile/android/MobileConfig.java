/*
 * The app's settings: the provisioned server and ticket from the configuration link, the user's
 * configuration and feature flags from the server, and the user's own choices. They live in the
 * default SharedPreferences under each key's name (so the settings screen's preferences share
 * them), with a copy in memory. Every write goes to both at once; save, commit and apply wait
 * until storage has it. Secure values (the JWT tokens) are kept apart.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MobileConfig {

    public enum Keys {
        AnalyticsPortalUrl, AppForeground, AppVersion, BelrazoPushSenderId, CachePurgedTime, CallSetup, CardDavURL,
        ChatServerFederationId, CollaborationApiUrl, CollaborationClientId, CollaborationJSUrl, CollaborationMode,
        CollaborationOrgId, CollaborationSecret, CollaborationUrl, CollaborationWSSUrl, ContactSync, DarkMode,
        DeviceNumber, DirectorySourceId, EngineLoggingEnabled, FeatureActivityDiversion, FeatureCTIV5,
        FeatureCallRecordingControl, FeatureCardDav, FeatureChat, FeatureCollaboration, FeatureConference,
        FeatureConferenceEnhanced, FeatureContactStatus, FeatureDirectoryFields, FeatureDownloadVoiceMail,
        FeatureGroups, FeatureGroupsCallLog, FeatureHTTPTransfer, FeatureLegacyChat, FeatureLinkedOrgCollaboration,
        FeatureLinksAPI, FeatureMobileVoipSettings, FeatureOutboundCallerId, FeaturePresenceActivity,
        FeaturePresenceNote, FeaturePresenceRole, FeatureRooms, FeatureSchedulePresence, FeatureTransfer,
        FeatureUpdateUserPhoto, FeatureUserDefinedDiversion, FeatureVoip, FirstDayOfWeek, HasTimeZones, ImEnabled,
        JwtAccessToken, JwtRefreshToken, LINK_ADMIN_PORTAL, LINK_RECORDING_PORTAL, LINK_UC_ANALYTICS,
        MatrixHomeServer, NetworkPolicy, Notification, NotificationActSIM, NotificationIM, NotificationLogEntries,
        NotificationPresence, RequestRetries, SelfManagedConnectionService, ServerAddress, SmgConfigMobileClientId,
        SmgConfigRealm, SmgConfigServerUrl, Ticket, TimeoutUpdateFromServer, TransferPrefix, UserAgent,
        UserDisplayName, UserDomain, UserName, UserSelectedTransfer, VoipDisabled, VoipNetworkProfile, VoipVibration,
        gsmTransferPopup
    }

    /** The transfer kinds; FeatureTransfer holds the ordinal of the server's default. */
    public enum TransferTypes { BLIND_TRANSFER, ATTENDED_TRANSFER }

    /** The user's transfer choice, stored as its ordinal under UserSelectedTransfer. */
    public enum TransferBehaviour { ASK, ALWAYS_BLIND_TRANSFER, ALWAYS_ATTENDED_TRANSFER }

    /** Stored as its ordinal under DarkMode, in the order of the settings dialog's rows. */
    public enum DarkModePreference { SYSTEM_DEFAULT, LIGHT_MODE, DARK_MODE }

    public enum ContactsSyncStatus { CONTACT_SYNC_OFF, CONTACT_SYNC_FAVORITES, CONTACT_SYNC_ALL }

    /** The device's own settings and the link's values; clearUserConfig and clearUserData keep them. */
    private static final Set<Keys> DEVICE_KEYS = EnumSet.of(Keys.AppVersion, Keys.CallSetup, Keys.ContactSync,
            Keys.DarkMode, Keys.EngineLoggingEnabled, Keys.NetworkPolicy, Keys.Notification, Keys.NotificationActSIM,
            Keys.NotificationIM, Keys.NotificationLogEntries, Keys.NotificationPresence, Keys.SelfManagedConnectionService,
            Keys.ServerAddress, Keys.Ticket, Keys.UserAgent, Keys.UserSelectedTransfer, Keys.VoipNetworkProfile,
            Keys.VoipVibration, Keys.gsmTransferPopup, Keys.AppForeground, Keys.ImEnabled, Keys.RequestRetries,
            Keys.TimeoutUpdateFromServer);

    /** What the app learns for the user after the configuration (clearUserData removes it). */
    private static final Set<Keys> USER_DATA_KEYS = EnumSet.of(Keys.BelrazoPushSenderId, Keys.CachePurgedTime,
            Keys.ChatServerFederationId, Keys.DirectorySourceId, Keys.FirstDayOfWeek, Keys.HasTimeZones,
            Keys.JwtAccessToken, Keys.JwtRefreshToken);

    private static MobileConfig instance;

    private final SharedPreferences preferences;
    private final SharedPreferences securePreferences;
    private final Map<String, Object> values = new HashMap<>();
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (prefs, key) -> {
        synchronized (MobileConfig.this) {
            if (key != null) {
                Object value = prefs.getAll().get(key);
                if (value == null) values.remove(key); else values.put(key, value);
            }
        }
    };

    MobileConfig(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        securePreferences = context.getSharedPreferences("mobile_config_secure", Context.MODE_PRIVATE);
        values.putAll(preferences.getAll());
    }

    public static synchronized MobileConfig getInstance() {
        if (instance == null) {
            instance = new MobileConfig(EvrizoApplication.requireInstance());
        }
        return instance;
    }

    public static MobileConfig instance() {
        return getInstance();
    }

    /** The same settings, as the token and chat code reach them. */
    public static MobileConfig getConfig() {
        return getInstance();
    }

    // ---- reading ----

    private synchronized Object raw(String key) {
        return values.get(key);
    }

    public boolean hasKey(Keys key) {
        return raw(key.name()) != null;
    }

    public boolean contains(Keys key) {
        return hasKey(key);
    }

    public String getString(Keys key, String defaultValue) {
        return getString(key.name(), defaultValue);
    }

    public String getString(String key, String defaultValue) {
        Object value = raw(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public String getValue(Keys key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public boolean getBoolean(Keys key, boolean defaultValue) {
        Object value = raw(key.name());
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String && !((String) value).isEmpty()) return Boolean.parseBoolean(((String) value).trim());
        return defaultValue;
    }

    /** Whether a Feature key is on, with its default when the configuration doesn't say. */
    public boolean isFeatureEnabled(Keys key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int getInt(Keys key, int defaultValue) {
        return (int) getLong(key, defaultValue);
    }

    public long getLong(Keys key, long defaultValue) {
        Object value = raw(key.name());
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public String getUserId() {
        return getString(Keys.UserName, "");
    }

    public String getClientId() {
        return getString(Keys.SmgConfigMobileClientId, "");
    }

    public String getSecureValue(Keys key, String defaultValue) {
        return securePreferences.getString(key.name(), defaultValue);
    }

    // ---- writing ----

    private synchronized void write(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            values.remove(key);
            editor.remove(key);
        } else {
            values.put(key, value);
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public void set(Keys key, Object value) {
        write(key.name(), value);
    }

    public void putString(String key, String value) {
        write(key, value);
    }

    public void putString(Keys key, String value) {
        write(key.name(), value);
    }

    public void setString(Keys key, String value) {
        write(key.name(), value);
    }

    public void putValue(Keys key, String value) {
        write(key.name(), value);
    }

    public void setValue(Keys key, String value) {
        write(key.name(), value);
    }

    public void putBoolean(Keys key, boolean value) {
        write(key.name(), value);
    }

    public void setBoolean(Keys key, boolean value) {
        write(key.name(), value);
    }

    public void putInt(Keys key, int value) {
        write(key.name(), value);
    }

    public void setLong(Keys key, long value) {
        write(key.name(), value);
    }

    public void setSecureValue(Keys key, String value) {
        securePreferences.edit().putString(key.name(), value).commit();
    }

    /** Waits until storage holds every write. */
    public boolean save() {
        return preferences.edit().commit();
    }

    public boolean commit() {
        return save();
    }

    public void apply() {
        save();
    }

    /** Reads every value again from storage. */
    public synchronized void reload() {
        save();
        values.clear();
        values.putAll(preferences.getAll());
    }

    /** While listening, values that others write into the same preferences (the settings screen) are taken in. */
    public void startListening() {
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    public void stopListening() {
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    /** Forgets what the previous user's configuration set; the device's own settings and the link stay. */
    public synchronized void clearUserConfig() {
        for (Keys key : Keys.values()) {
            if (!DEVICE_KEYS.contains(key) && !USER_DATA_KEYS.contains(key)) write(key.name(), null);
        }
    }

    /** Forgets what the app learnt for the previous user: tokens, directory source, chat ids, purge time. */
    public synchronized void clearUserData() {
        for (Keys key : USER_DATA_KEYS) write(key.name(), null);
        securePreferences.edit().clear().commit();
    }

    // ---- state ----

    /** Provisioned by a configuration link: a ticket and a server address. */
    public boolean isConfigured() {
        return !TextUtils.isEmpty(getString(Keys.Ticket, "")) && !TextUtils.isEmpty(getString(Keys.ServerAddress, ""));
    }

    /** Configured, and the user's configuration has arrived from the server. */
    public boolean isProvisioned() {
        return isConfigured() && !TextUtils.isEmpty(getUserId());
    }

    public boolean canUpdateConfig() {
        return isConfigured();
    }

    public boolean isVoipEnabled() {
        return getBoolean(Keys.FeatureVoip, false) && !getBoolean(Keys.VoipDisabled, false);
    }

    /** The engine is brought back after a reboot only for a provisioned user with VoIP. */
    public boolean isAutoStartEnabled() {
        return isProvisioned() && isVoipEnabled();
    }

    public boolean isDiversionEnabled() {
        return getBoolean(Keys.FeatureUserDefinedDiversion, false) || getBoolean(Keys.FeatureActivityDiversion, false);
    }

    /** The chat needs the token server that the user's configuration names. */
    public boolean isChatConfigured() {
        return !TextUtils.isEmpty(getString(Keys.SmgConfigServerUrl, ""));
    }

    /**
     * Reads a decoded configuration link: the server address is the link without its query, the
     * ticket its "ticket" parameter and the device-bound ticket its "ticketBoundToDevice" parameter,
     * e.g. "https://uc.example.org/mobile?ticket=T1".
     */
    public ConfigUrlDTO parseConfigUrl(String configUrl) {
        ConfigUrlDTO dto = new ConfigUrlDTO();
        if (TextUtils.isEmpty(configUrl)) {
            return dto;
        }
        String url = configUrl.trim();
        int query = url.indexOf('?');
        String address = query < 0 ? url : url.substring(0, query);
        while (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        dto.setServerAddress(address);
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            dto.setTicket(uri.getQueryParameter("ticket"));
            dto.setTickerBoundToDevice(uri.getQueryParameter("ticketBoundToDevice"));
        }
        return dto;
    }
}
