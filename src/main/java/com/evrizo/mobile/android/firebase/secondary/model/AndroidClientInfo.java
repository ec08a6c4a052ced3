/*
 * The android_client_info block of a google-services.json client.
 */
package com.evrizo.mobile.android.firebase.secondary.model;

import com.google.gson.annotations.SerializedName;

public class AndroidClientInfo {
    @SerializedName("package_name")
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
