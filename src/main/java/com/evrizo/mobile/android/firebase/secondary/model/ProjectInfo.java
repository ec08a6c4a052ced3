/*
 * The project_info block of google-services.json.
 */
package com.evrizo.mobile.android.firebase.secondary.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the project_info fields that Gson reads from google-services.json: project_number as the
 * sender id, firebase_url as the database URL, and project_id. Each getter returns null when its
 * key was absent.
 */
public class ProjectInfo {
    @SerializedName("project_number")
    private String gcmSenderId;
    @SerializedName("firebase_url")
    private String databaseUrl;
    @SerializedName("project_id")
    private String projectId;

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public String getProjectId() {
        return projectId;
    }
}
