/*
 * The google-services.json file bundled in the app's assets: the Firebase project and its clients.
 */
package com.evrizo.mobile.android.firebase.secondary.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushSettings {
    @SerializedName("project_info")
    private ProjectInfo projectInfo;
    @SerializedName("client")
    private List<Client> clients;

    public ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    public List<Client> getClients() {
        return clients;
    }
}
