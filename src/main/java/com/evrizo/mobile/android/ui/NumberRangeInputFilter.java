/*
 * Lets a number field take only text that still reads as a whole number between min and max
 * (inclusive); an empty field is allowed while typing.
 */
package com.evrizo.mobile.android.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class NumberRangeInputFilter implements InputFilter {
    private final int min;
    private final int max;

    public NumberRangeInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            // A value below min may still grow into range as more digits are typed.
            if (value <= max && (value >= min || String.valueOf(value).length() < String.valueOf(min).length())) {
                return null;
            }
        } catch (NumberFormatException notANumber) {
            // falls through: the change is refused
        }
        return "";
    }
}
