package com.belrazo.binder.ui.branding.utils;

import android.graphics.Color;

public class ColorUtils {
    private ColorUtils() {
    }

    /**
     * Blends the color towards white: factor 0 leaves it, 1 gives white; alpha is kept.
     */
    public static int lighter(int color, float factor) {
        int red = (int) ((Color.red(color) * (1 - factor) / 255 + factor) * 255);
        int green = (int) ((Color.green(color) * (1 - factor) / 255 + factor) * 255);
        int blue = (int) ((Color.blue(color) * (1 - factor) / 255 + factor) * 255);
        return Color.argb(Color.alpha(color), red, green, blue);
    }
}
