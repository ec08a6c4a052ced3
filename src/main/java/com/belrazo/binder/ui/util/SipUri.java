package com.belrazo.binder.ui.util;

/** Reads SIP addresses such as "Name" <sip:user@host>. */
public final class SipUri {
    /** The parts of a SIP contact. */
    public static class ParsedSipContactInfos {
        public String displayName;
        public String userName;
        public String host;

        public String getContactAddress() {
            return host == null || host.isEmpty() ? userName : userName + "@" + host;
        }
    }

    private SipUri() {
    }

    public static ParsedSipContactInfos parseSipContact(String address) {
        ParsedSipContactInfos info = new ParsedSipContactInfos();
        if (address == null) {
            return info;
        }
        String uri = address.trim();
        int open = uri.indexOf('<');
        if (open >= 0) {
            info.displayName = uri.substring(0, open).trim().replace("\"", "");
            int close = uri.indexOf('>', open);
            uri = uri.substring(open + 1, close < 0 ? uri.length() : close);
        }
        if (uri.startsWith("sip:") || uri.startsWith("sips:")) {
            uri = uri.substring(uri.indexOf(':') + 1);
        }
        int params = uri.indexOf(';');
        if (params >= 0) {
            uri = uri.substring(0, params);
        }
        int at = uri.indexOf('@');
        info.userName = at < 0 ? uri : uri.substring(0, at);
        info.host = at < 0 ? "" : uri.substring(at + 1);
        return info;
    }

    /** The user part when it is a phone number, else null. */
    public static String getPhoneNumber(ParsedSipContactInfos info) {
        return info != null && info.userName != null && info.userName.matches("\\+?[0-9]+") ? info.userName : null;
    }
}
