/*
 * What the activation server hands an activated device: the account (user and domain), the
 * ticket the app signs in with, the server address, and the device type it was activated as.
 */
package com.evrizo.mobile.android.rx.services.deviceactivation.model;

import com.google.gson.annotations.SerializedName;

public class DeviceActivationInfo {

    @SerializedName("user")
    private String user;
    @SerializedName("domain")
    private String domain;
    @SerializedName("ticket")
    private String ticket;
    @SerializedName("server")
    private String server;
    @SerializedName("deviceType")
    private String deviceType;

    public String getUser() {
        return user;
    }

    public String getDomain() {
        return domain;
    }

    public String getTicket() {
        return ticket;
    }

    public String getServer() {
        return server;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
