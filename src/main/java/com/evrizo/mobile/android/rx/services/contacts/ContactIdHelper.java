/*
 * Contact ids have the form user@domain; these helpers read the domain part.
 */
package com.evrizo.mobile.android.rx.services.contacts;

import android.text.TextUtils;

public final class ContactIdHelper {

    private ContactIdHelper() { }

    /**
     * The part after the last "@", or "" when the id has none.
     */
    public static String getDomain(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return "";
        }
        int at = contactId.lastIndexOf('@');
        return at < 0 ? "" : contactId.substring(at + 1);
    }

    /**
     * True when the id's domain equals the given one, ignoring case. An id without a domain is
     * taken to be in the user's own domain.
     */
    public static boolean isSameDomain(String contactId, String domain) {
        String idDomain = getDomain(contactId);
        return TextUtils.isEmpty(idDomain) || idDomain.equalsIgnoreCase(domain);
    }
}
