/*
 * The end times that a presence shortcut can give its activity, as LocalShortcutTimeMapping's
 * switch table names them.
 */
package com.evrizo.mobile.android;

public final class ShortcutUtils {
    private ShortcutUtils() {
    }

    public enum LocalShortcutTime {
        SHORTCUT_15_MIN, SHORTCUT_30_MIN, SHORTCUT_45_MIN, SHORTCUT_1_HRS, SHORTCUT_90_MIN, SHORTCUT_2_HRS,
        SHORTCUT_4_HRS, SHORTCUT_8_HRS, SHORTCUT_24_HRS, SHORTCUT_NEXT_WORKING_DAY, SHORTCUT_NO_END_TIME
    }
}
