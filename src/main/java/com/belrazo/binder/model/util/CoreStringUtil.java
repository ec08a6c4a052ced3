package com.belrazo.binder.model.util;

import android.text.TextUtils;

/** Names shown for a user. */
public final class CoreStringUtil {
    private CoreStringUtil() {
    }

    /** "First Last", else the display name, else the e-mail. */
    public static String getFullName(String firstName, String lastName, String displayName, String email) {
        String full = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        if (!full.isEmpty()) {
            return full;
        }
        return !TextUtils.isEmpty(displayName) ? displayName : (email == null ? "" : email);
    }
}
