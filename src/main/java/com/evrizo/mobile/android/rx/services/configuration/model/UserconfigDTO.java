/*
 * The user configuration the configuration server answers with: the user, the language, the
 * presence activities and roles, the features the user has (of those the app announced) and
 * free-form settings, and the legacy chat's event channel.
 */
package com.evrizo.mobile.android.rx.services.configuration.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserconfigDTO {

    @SerializedName("user")
    private JsonObject user;
    @SerializedName("language")
    private String language;
    @SerializedName("activities")
    private JsonArray activities;
    @SerializedName("roles")
    private JsonArray roles;
    @SerializedName("features")
    private List<String> features = new ArrayList<>();
    @SerializedName("settings")
    private JsonObject settings;
    @SerializedName("channel")
    private JsonObject channel;

    public JsonObject getUser() {
        return user;
    }

    public String getLanguage() {
        return language;
    }

    public JsonArray getActivities() {
        return activities;
    }

    public JsonArray getRoles() {
        return roles;
    }

    public List<String> getFeatures() {
        return features;
    }

    public JsonObject getSettings() {
        return settings;
    }
}
