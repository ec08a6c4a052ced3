/*
 * Immutable pair of navigation-bar colours that AppearanceManager builds for the chat or meet
 * screens from the org's stored values.
 */
package com.belrazo.sdk.appearance.model;

/** The colours of a screen's navigation bar. */
public class Appearance {
    /**
     * Colour ints as Color.parseColor packs them, or -1 when the org sets none.
     */
    private final int navBackgroundColor;
    private final int navForegroundColor;

    public Appearance(int navBackgroundColor, int navForegroundColor) {
        this.navBackgroundColor = navBackgroundColor;
        this.navForegroundColor = navForegroundColor;
    }

    public int getNavBackgroundColor() {
        return navBackgroundColor;
    }

    public int getNavForegroundColor() {
        return navForegroundColor;
    }
}
