/*
 * The app's REST endpoints, all derived from the provisioned server address (MobileConfig's
 * ServerAddress, from the configuration link). Getters that callers null-check give null while the
 * app is not configured; the others give an empty URI.
 */
package com.evrizo.mobile.android;

import android.net.Uri;
import android.text.TextUtils;

public final class AppConfig {

    private AppConfig() {
    }

    /** The server address as a URI, https assumed when the address has no scheme; null when unset. */
    public static Uri getBaseUri() {
        String address = MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, "").trim();
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        if (!address.contains("://")) {
            address = "https://" + address;
        }
        while (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        return Uri.parse(address);
    }

    static Uri path(String... segments) {
        Uri base = getBaseUri();
        if (base == null) {
            return null;
        }
        Uri.Builder builder = base.buildUpon();
        for (String segment : segments) {
            builder.appendPath(segment);
        }
        return builder.build();
    }

    static Uri orEmpty(Uri uri) {
        return uri == null ? Uri.EMPTY : uri;
    }

    public static Uri getUserConfigUri() {
        return path("userconfig");
    }

    /** The token server: the one the user's configuration names, else the provisioned server. */
    public static Uri getSmgConfigServerUri() {
        String url = MobileConfig.getInstance().getString(MobileConfig.Keys.SmgConfigServerUrl, "");
        return TextUtils.isEmpty(url) ? orEmpty(getBaseUri()) : Uri.parse(url);
    }

    public static Uri getMatrixHomeServerBaseUrl() {
        return orEmpty(getBaseUri());
    }

    /** The activation server named by the activation link's host (scheme included). */
    public static Uri getApiDeviceActivationUri(String host) {
        return Uri.parse(host).buildUpon().appendPath("deviceactivation").build();
    }

    public static Uri getContactsBaseUri() {
        return path("contacts");
    }

    public static Uri getContactsUri() {
        return path("contacts");
    }

    public static Uri getApiUri() {
        return path("contacts");
    }

    public static Uri getShortcutsUri() {
        return path("shortcuts");
    }

    public static Uri getApiDiversionUri() {
        return orEmpty(path("diversion"));
    }

    public static Uri getCancelCallUrl(String callId) {
        return orEmpty(path("calls", callId));
    }

    /** Events live under events/{user}. */
    public static String getPrimaryPathSegment() {
        return "events";
    }

    public static String getSecondaryPathSegment() {
        return MobileConfig.getInstance().getUserId();
    }

    /** The header that the app's own servers take: the provisioned ticket as a bearer. */
    public static String getAuthorizationHeader() {
        return "Bearer " + MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, "");
    }

    /** The contacts server's image of the user, shown until a participant's own avatar loads. */
    public static Uri defaultAvatarUri() {
        return orEmpty(path("contacts", MobileConfig.getInstance().getUserId(), "image"));
    }
}
