/*
 * The client_info block of a google-services.json client: its Firebase app id and Android package.
 */
package com.evrizo.mobile.android.firebase.secondary.model;

import com.google.gson.annotations.SerializedName;

public class ClientInfo {
    @SerializedName("mobilesdk_app_id")
    private String applicationId;
    @SerializedName("android_client_info")
    private AndroidClientInfo androidClientInfo;

    public String getApplicationId() {
        return applicationId;
    }

    public String getAppId() {
        return getApplicationId();
    }

    public AndroidClientInfo getAndroidClientInfo() {
        return androidClientInfo;
    }
}
