// Stands in for the collaboration SDK's native core: its text helper.
package com.belrazo.isdk.util;

public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
