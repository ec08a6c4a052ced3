/*
 * One api_key entry of a google-services.json client.
 */
package com.evrizo.mobile.android.firebase.secondary.model;

import com.google.gson.annotations.SerializedName;

public class ApiKey {
    @SerializedName("current_key")
    private String apiKey;

    public String getApiKey() {
        return apiKey;
    }
}
