/*
 * One entry of the client list of google-services.json: an app of the project and its API keys.
 */
package com.evrizo.mobile.android.firebase.secondary.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Client {
    @SerializedName("client_info")
    private ClientInfo clientInfo;
    @SerializedName("api_key")
    private List<ApiKey> apiKeys;

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public List<ApiKey> getApiKeys() {
        return apiKeys;
    }
}
