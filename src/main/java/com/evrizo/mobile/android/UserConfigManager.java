/*
 * The user's configuration from the server (GET userconfig): who the user is, the presence
 * activities and roles to choose from, the directory fields, the legacy chat channel, and the
 * features and settings that go into MobileConfig. The last one received is kept (as JSON) so the
 * app starts with it; requestConfigUpdate fetches a new one and tells the ConfigListeners, and the
 * first one that arrives is announced to the not-configured screen.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.evrizo.mobile.android.rx.services.configuration.UserConfigurationManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import events.ChannelConfig;
import logging.Logger;

/**
 * Keeps the user's configuration in memory and in the user_config preferences, and copies parts of
 * it into MobileConfig. The constructor loads the kept JSON through read. requestConfigUpdate
 * tells listeners onRefresh and fetches; onConfigReceived then stores the new JSON, rebuilds the
 * activities, roles, directory fields, channel and URLs, and rewrites MobileConfig's identity,
 * features and settings. Comparing the three SMG settings before and after the write decides
 * whether listeners hear USER_CONFIG or SMG_CONFIG. The first configuration ever stored also sends
 * a broadcast flagged INITIAL_CONFIG.
 */
public class UserConfigManager {

    /** SMG_CONFIG: the token server's settings changed, so tokens and chat sessions are stale. */
    public enum ConfigChange { USER_CONFIG, SMG_CONFIG }

    private static final String TAG = "UserConfigManager";
    private static final String STORED_CONFIG = "config";

    /** Feature names whose MobileConfig key is not "Feature" followed by the name. */
    private static final Map<String, MobileConfig.Keys> FEATURE_KEYS = new HashMap<>();

    static {
        // Server feature names whose key differs from the usual pattern; featureKey looks here
        // before trying any name rule.
        FEATURE_KEYS.put("mobileVoIP", MobileConfig.Keys.FeatureVoip);
        FEATURE_KEYS.put("scheduledPresence", MobileConfig.Keys.FeatureSchedulePresence);
        FEATURE_KEYS.put("acdAttendantGroups", MobileConfig.Keys.FeatureGroups);
        FEATURE_KEYS.put("groupsCallLogv2", MobileConfig.Keys.FeatureGroupsCallLog);
        FEATURE_KEYS.put("diversion", MobileConfig.Keys.FeatureUserDefinedDiversion);
        FEATURE_KEYS.put("httpInitiatedTransfer", MobileConfig.Keys.FeatureHTTPTransfer);
        FEATURE_KEYS.put("cyriTecCollaboration", MobileConfig.Keys.FeatureRooms);
        FEATURE_KEYS.put("mobileVoIPSettings", MobileConfig.Keys.FeatureMobileVoipSettings);
    }

    /** Feature keys that the app derives itself or whose readers default to on: the configuration leaves them. */
    private static final List<MobileConfig.Keys> APP_KEYS = Arrays.asList(MobileConfig.Keys.FeatureTransfer,
            MobileConfig.Keys.FeatureConferenceEnhanced, MobileConfig.Keys.FeaturePresenceActivity,
            MobileConfig.Keys.FeaturePresenceNote, MobileConfig.Keys.FeaturePresenceRole);

    /**
     * The token server settings; smgSettings joins their values so that a change in any of them is
     * detected across one configuration.
     */
    private static final MobileConfig.Keys[] SMG_KEYS = {MobileConfig.Keys.SmgConfigServerUrl,
            MobileConfig.Keys.SmgConfigRealm, MobileConfig.Keys.SmgConfigMobileClientId};

    /**
     * Created lazily under the class lock in getInstance and then reused.
     */
    private static UserConfigManager instance;

    private final Context context;
    private final SharedPreferences storage;
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by activity id in arrival order, so getActivities keeps the server's order; a repeated
     * id keeps the later entry at the first one's position.
     */
    private final Map<String, UserActivity> activities = new LinkedHashMap<>();
    private final ArrayList<Role> roles = new ArrayList<>();
    private final Map<String, DirectoryField> directoryFields = new LinkedHashMap<>();
    private ChannelConfig channelConfig;
    private String legalUrl = "";
    private String privacyUrl = "";

    private UserConfigManager(Context context) {
        // The application context, so the singleton does not hold on to the screen that first
        // asked for it.
        this.context = context.getApplicationContext();
        storage = this.context.getSharedPreferences("user_config", Context.MODE_PRIVATE);
        // Loading at construction means getInstance already answers with the last kept
        // configuration, before any fetch completes.
        loadConfig();
    }

    public static synchronized UserConfigManager getInstance() {
        if (instance == null) {
            instance = new UserConfigManager(EvrizoApplication.requireInstance());
        }
        return instance;
    }

    // ---- listeners ----

    public void addListener(ConfigListener listener) {
        // A null listener or one that is already added is ignored, so each listener hears each
        // event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addConfigListener(ConfigListener listener) {
        addListener(listener);
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    public void removeConfigListener(ConfigListener listener) {
        removeListener(listener);
    }

    // ---- fetching ----

    /** Fetches the configuration from the server; listeners hear onRefresh, then the change or the error. */
    public void requestConfigUpdate() {
        // onRefresh goes out before the fetch starts.
        for (ConfigListener listener : listeners) {
            listener.onRefresh();
        }
        // The DTO is turned back into a JsonObject with Gson, so fetched and stored configurations
        // go through the same read path.
        UserConfigurationManager.getInstance(context).fetchUserConfiguration().subscribe(
                dto -> onConfigReceived(new Gson().toJsonTree(dto).getAsJsonObject()),
                this::onConfigError);
    }

    public void refresh() {
        requestConfigUpdate();
    }

    public void refreshActivities() {
        requestConfigUpdate();
    }

    private void onConfigError(Throwable error) {
        // Only a Volley error that carries a network response yields its HTTP status; any other
        // error reports -1.
        int code = error instanceof VolleyError && ((VolleyError) error).networkResponse != null
                ? ((VolleyError) error).networkResponse.statusCode : -1;
        Logger.error(TAG, "user configuration failed: " + code + " " + error);
        for (ConfigListener listener : listeners) {
            listener.onError(code, error);
        }
    }

    synchronized void onConfigReceived(JsonObject config) {
        MobileConfig mobileConfig = MobileConfig.getInstance();
        // Taken before anything is written, because writeToMobileConfig can change the SMG keys
        // through the settings section.
        String smgBefore = smgSettings(mobileConfig);
        // Checked before the put below; once a configuration is stored, later ones are never
        // first.
        boolean first = !storage.contains(STORED_CONFIG);
        storage.edit().putString(STORED_CONFIG, config.toString()).apply();
        read(config);
        writeToMobileConfig(config, mobileConfig);
        // If the settings change SmgConfigRealm, the joined strings differ and listeners get
        // SMG_CONFIG; if all three values are unchanged they get USER_CONFIG.
        ConfigChange change = smgBefore.equals(smgSettings(mobileConfig)) ? ConfigChange.USER_CONFIG : ConfigChange.SMG_CONFIG;
        if (first) {
            // setPackage limits the broadcast to this app; its action is MobileConfig's class
            // name.
            context.sendBroadcast(new Intent(MobileConfig.class.getName()).setPackage(context.getPackageName())
                    .putExtra("INITIAL_CONFIG", true));
        }
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged(change);
        }
    }

    private static String smgSettings(MobileConfig mobileConfig) {
        StringBuilder builder = new StringBuilder();
        for (MobileConfig.Keys key : SMG_KEYS) {
            // A missing key reads as empty, and the newline keeps values apart: values "a" and ""
            // join to "a\n\n", while "" and "a" join to "\na\n", so moving a value between keys
            // still counts as a change.
            builder.append(mobileConfig.getString(key, "")).append('\n');
        }
        return builder.toString();
    }

    /** Takes in the last configuration received, as it was kept. */
    public synchronized void loadConfig() {
        // With nothing stored, the maps and fields keep their current contents.
        String stored = storage.getString(STORED_CONFIG, null);
        if (stored != null) {
            read(JsonParser.parseString(stored).getAsJsonObject());
        }
    }

    private void read(JsonObject config) {
        Gson gson = new Gson();
        // Each section is cleared before it is filled, so a configuration without that section
        // leaves it empty rather than keeping older entries.
        activities.clear();
        for (JsonElement element : array(config, "activities")) {
            UserActivity activity = gson.fromJson(element, UserActivity.class);
            activities.put(activity.getId(), activity);
        }
        roles.clear();
        for (JsonElement element : array(config, "roles")) {
            roles.add(gson.fromJson(element, Role.class));
        }
        directoryFields.clear();
        for (JsonElement element : array(config, "directoryFields")) {
            DirectoryField field = gson.fromJson(element, DirectoryField.class);
            directoryFields.put(field.getId(), field);
        }
        // A channel that is missing or is not an object gives null, which hasChannelConfig reports
        // as false.
        channelConfig = config.has("channel") && config.get("channel").isJsonObject()
                ? gson.fromJson(config.get("channel"), ChannelConfig.class) : null;
        JsonObject settings = object(config, "settings");
        legalUrl = text(settings, "legalUrl");
        privacyUrl = text(settings, "privacyUrl");
    }

    /** The user's identity, the features (each one on, every other off) and the settings named like MobileConfig's keys. */
    private static void writeToMobileConfig(JsonObject config, MobileConfig mobileConfig) {
        JsonObject user = object(config, "user");
        mobileConfig.setString(MobileConfig.Keys.UserName, text(user, "id"));
        mobileConfig.setString(MobileConfig.Keys.UserDomain, text(user, "domain"));
        mobileConfig.setString(MobileConfig.Keys.DeviceNumber, text(user, "number"));
        mobileConfig.setString(MobileConfig.Keys.UserDisplayName, text(user, "name"));
        // Every Feature key outside APP_KEYS is switched off first, so a feature the server no
        // longer lists ends up off; the features loop then switches on only the listed ones.
        for (MobileConfig.Keys key : MobileConfig.Keys.values()) {
            if (key.name().startsWith("Feature") && !APP_KEYS.contains(key)) {
                mobileConfig.setBoolean(key, false);
            }
        }
        for (JsonElement feature : array(config, "features")) {
            MobileConfig.Keys key = featureKey(feature.getAsString());
            if (key != null) {
                mobileConfig.setBoolean(key, true);
            }
        }
        // Only settings whose name equals a Keys constant are copied: booleans as booleans,
        // numbers and strings as strings, while objects, arrays and nulls are skipped.
        for (Map.Entry<String, JsonElement> setting : object(config, "settings").entrySet()) {
            MobileConfig.Keys key = keyNamed(setting.getKey());
            if (key != null && setting.getValue().isJsonPrimitive()) {
                if (setting.getValue().getAsJsonPrimitive().isBoolean()) {
                    mobileConfig.setBoolean(key, setting.getValue().getAsBoolean());
                } else {
                    mobileConfig.setString(key, setting.getValue().getAsString());
                }
            }
        }
        // Saved once, after the identity, the features and the settings have all been written.
        mobileConfig.save();
    }

    /**
     * Tries the exception table, then the exact constant name, then "Feature" plus the name with
     * its first letter upper-cased; mobileVoIP maps through the table to FeatureVoip. A null or
     * empty name, or one that matches nothing, gives null.
     */
    static MobileConfig.Keys featureKey(String feature) {
        if (TextUtils.isEmpty(feature)) {
            return null;
        }
        MobileConfig.Keys key = FEATURE_KEYS.get(feature);
        if (key == null) {
            key = keyNamed(feature);
        }
        if (key == null) {
            key = keyNamed("Feature" + Character.toUpperCase(feature.charAt(0)) + feature.substring(1));
        }
        return key;
    }

    /**
     * Scans the constants instead of calling valueOf, so an unknown name returns null rather than
     * throwing.
     */
    private static MobileConfig.Keys keyNamed(String name) {
        for (MobileConfig.Keys key : MobileConfig.Keys.values()) {
            if (key.name().equals(name)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Missing or wrongly typed members read as empty, so the callers can loop and read without
     * null checks.
     */
    private static JsonArray array(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonArray() ? json.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject object(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonObject() ? json.getAsJsonObject(name) : new JsonObject();
    }

    /**
     * Numbers and booleans come back as their text, so true reads as "true"; anything else, or a
     * missing member, reads as "".
     */
    private static String text(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : "";
    }

    // ---- the configuration ----

    /** The user's configuration has arrived for the provisioned user. */
    public boolean isLoggedIn() {
        // Needs both a provisioned MobileConfig and a configuration kept in storage.
        return MobileConfig.getInstance().isProvisioned() && storage.contains(STORED_CONFIG);
    }

    public synchronized ArrayList<UserActivity> getActivities() {
        // Returns a copy, so callers can hold it or change it while a new configuration is being
        // read.
        return new ArrayList<>(activities.values());
    }

    public ArrayList<UserActivity> getActs() {
        return getActivities();
    }

    public ArrayList<UserActivity> getActivityList() {
        return getActivities();
    }

    public ArrayList<UserActivity> getUserActivities() {
        return getActivities();
    }

    /** The activity with this id; an unknown id throws IllegalActivityIdException. */
    public synchronized UserActivity findActivity(String activityId) {
        // A null id throws the same exception as an unknown one.
        UserActivity activity = activityId == null ? null : activities.get(activityId);
        if (activity == null) {
            throw new IllegalActivityIdException(activityId);
        }
        return activity;
    }

    public UserActivity getActivity(String activityId) {
        return findActivity(activityId);
    }

    public UserActivity getUserActivity(String activityId) {
        return findActivity(activityId);
    }

    public UserActivity getUserConfig(String activityId) {
        return findActivity(activityId);
    }

    /** Forgets the activities, so that the next configuration brings the server's current list. */
    public synchronized void clearActivityState() {
        // Cleared before the fetch, so findActivity throws for every id until a configuration
        // arrives; after an error the list stays empty.
        activities.clear();
        requestConfigUpdate();
    }

    public synchronized ArrayList<Role> getRoles() {
        return new ArrayList<>(roles);
    }

    /** The role with this id; an unknown id throws IllegalRoleIdException. */
    public synchronized Role getRole(String roleId) {
        // Searches in server order, so the first match wins; roles with a null id never match.
        for (Role role : roles) {
            if (role.getId() != null && role.getId().equals(roleId)) {
                return role;
            }
        }
        throw new IllegalRoleIdException(roleId);
    }

    public Role getRoleById(String roleId) {
        return getRole(roleId);
    }

    /** The role with this name, or null. */
    public synchronized Role getRoleByName(String name) {
        // Unlike getRole, an unknown name returns null instead of throwing.
        for (Role role : roles) {
            if (role.getName() != null && role.getName().equals(name)) {
                return role;
            }
        }
        return null;
    }

    public synchronized DirectoryField getDirectoryField(String id) {
        // Returns null for an id that the last configuration did not list.
        return directoryFields.get(id);
    }

    public synchronized boolean hasChannelConfig() {
        return channelConfig != null;
    }

    public synchronized ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public String getLegalUrl() {
        return legalUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
