package com.belrazo.binder.ui.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SIP contact addresses such as {@code "Ann Lee" <sip:+15551234@pbx.example;user=phone>}.
 */
public class SipUri {
    private static final Pattern CONTACT = Pattern.compile(
            "^\\s*(?:\"?([^\"<]*?)\"?\\s*<)?\\s*(sips?:)?([^@;>\\s]*)(?:@([^;>\\s]*))?[^>]*>?\\s*$");

    private SipUri() {
    }

    /** A contact's parts; fields are empty strings when the address lacks them. */
    public static class ParsedSipContactInfos {
        public String displayName = "";
        public String userName = "";
        public String host = "";

        /** user@host, or the user name alone without a host. */
        public String getContactAddress() {
            return TextUtils.isEmpty(host) ? userName : userName + "@" + host;
        }
    }

    public static ParsedSipContactInfos parseSipContact(String address) {
        ParsedSipContactInfos infos = new ParsedSipContactInfos();
        if (address == null) {
            return infos;
        }
        Matcher m = CONTACT.matcher(address);
        if (m.matches()) {
            infos.displayName = m.group(1) == null ? "" : m.group(1).trim();
            infos.userName = m.group(3) == null ? "" : m.group(3);
            infos.host = m.group(4) == null ? "" : m.group(4);
        }
        return infos;
    }

    /** The user part when it is a phone number (digits, with an optional leading +), else "". */
    public static String getPhoneNumber(ParsedSipContactInfos infos) {
        if (infos != null && infos.userName.matches("\\+?[0-9*#]+")) {
            return infos.userName;
        }
        return "";
    }
}
