/*
 * The encoding of the evrizo:// configuration link: the decoded link is Base64 text, in the
 * standard or the URL-safe alphabet, with or without padding and line breaks.
 */
package com.evrizo.mobile.android;

import java.util.Base64;

public final class EvrizoCodec {

    private EvrizoCodec() {
    }

    public static byte[] decode(String encoded) {
        String text = encoded.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        return Base64.getDecoder().decode(text);
    }
}
