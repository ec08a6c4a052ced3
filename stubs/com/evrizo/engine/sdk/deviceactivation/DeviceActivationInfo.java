// Stand-in for the native telephony engine (not in this project): the account it signs in with.
package com.evrizo.engine.sdk.deviceactivation;

import android.text.TextUtils;

public class DeviceActivationInfo {
    private final String user;
    private final String domain;
    private final String ticket;
    private final String server;

    public DeviceActivationInfo(String user, String domain, String ticket, String server) {
        this.user = user;
        this.domain = domain;
        this.ticket = ticket;
        this.server = server;
    }

    public String getUser() {
        return user;
    }

    public String getTicket() {
        return ticket;
    }

    public String getServer() {
        return server;
    }

    /** Sign-in needs every part: an empty one (as left by clearing the activation) fails. */
    public boolean isComplete() {
        return !TextUtils.isEmpty(user) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(server);
    }

    @Override
    public String toString() {
        return "DeviceActivationInfo{" + user + "@" + domain + ", server " + server + "}";
    }
}
