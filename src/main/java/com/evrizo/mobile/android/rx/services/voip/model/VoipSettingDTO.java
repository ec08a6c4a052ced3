/*
 * The VoIP settings that the server keeps for one SIP instance (this device): the push token it
 * rings, whether the engine is to register again, and the account the engine signs in with.
 */
package com.evrizo.mobile.android.rx.services.voip.model;

import com.google.gson.annotations.SerializedName;

public class VoipSettingDTO {

    @SerializedName("sipInstanceId")
    private String sipInstanceId;
    @SerializedName("pushToken")
    private String pushToken;
    @SerializedName("reRegister")
    private boolean reRegister;
    @SerializedName("user")
    private String user;
    @SerializedName("domain")
    private String domain;
    @SerializedName("server")
    private String server;
    @SerializedName("ticket")
    private String ticket;

    public String getSipInstanceId() {
        return sipInstanceId;
    }

    public String getPushToken() {
        return pushToken;
    }

    public boolean isReRegister() {
        return reRegister;
    }

    public String getUser() {
        return user;
    }

    public String getDomain() {
        return domain;
    }

    public String getServer() {
        return server;
    }

    public String getTicket() {
        return ticket;
    }
}
