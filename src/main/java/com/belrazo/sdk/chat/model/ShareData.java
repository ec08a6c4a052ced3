package com.belrazo.sdk.chat.model;

/** Links that share a file or folder. */
public class ShareData {
    private final String id;
    private final String url;

    public ShareData(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
