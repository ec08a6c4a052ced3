/*
 * One external link (a web page of the user's services, such as the recordings dashboard): its id
 * and the URL the server resolved for this user.
 */
package com.evrizo.mobile.android.rx.services.externallinks.model;

import com.google.gson.annotations.SerializedName;

public class ExternalLink {

    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
