/*
 * Null-tolerant CharSequence checks. equals compares content across types, so a StringBuilder "ab"
 * equals the String "ab", and two nulls are equal.
 */
package com.belrazo.binder.ui.util;

public class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && a.toString().contentEquals(b);
    }
}
