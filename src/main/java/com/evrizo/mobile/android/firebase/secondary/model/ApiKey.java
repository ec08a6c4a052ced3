/*
 * One api_key entry of a google-services.json client. Kotlin callers read the field as apiKey.
 */
package com.evrizo.mobile.android.firebase.secondary.model;

import com.google.gson.annotations.SerializedName;

public class ApiKey {
    @SerializedName("current_key")
    public String apiKey;

    public String getKey() {
        return apiKey;
    }
}
