/*
 * The user server's endpoints (presence, transfer, caller IDs, history, CTI and recordings,
 * directory, address book), derived from the provisioned server address like AppConfig's.
 */
package com.evrizo.mobile.android;

import android.net.Uri;

public final class ServerConfig {

    private ServerConfig() {
    }

    /** The user server itself; null while the app is not configured. */
    public static Uri getServerUri() {
        return AppConfig.getBaseUri();
    }

    public static Uri getCommunicationHistoryUri() {
        return AppConfig.path("history");
    }

    public static Uri getCallerIdsUri() {
        return AppConfig.path("callerids");
    }

    public static Uri getCtiUri() {
        return AppConfig.orEmpty(AppConfig.path("cti"));
    }

    public static Uri getRecordingUri(String callId) {
        return AppConfig.orEmpty(AppConfig.path("recording", callId));
    }

    /** The directory (SCP) API root; its paths start with v2. */
    public static Uri getScpApiUri() {
        return AppConfig.orEmpty(AppConfig.getBaseUri());
    }

    public static Uri getApiAddressBookSettingsUri() {
        return AppConfig.orEmpty(AppConfig.path("addressbook", "settings"));
    }

    public static String getAuthToken() {
        return AppConfig.getAuthorizationHeader();
    }
}
