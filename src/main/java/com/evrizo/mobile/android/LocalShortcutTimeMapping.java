/*
 * Builds a static table that maps the ordinal of each ShortcutUtils.LocalShortcutTime constant to
 * a fixed case number from 1 to 11, whatever order the constants are declared in. The array is
 * sized from values().length and filled once, when the class initialises.
 */
package com.evrizo.mobile.android;

// Ordinal lookup table used by switches over ShortcutUtils.LocalShortcutTime
class LocalShortcutTimeMapping
{
    /**
     * Slots are indexed by ordinal; any slot not assigned below keeps the default 0, which matches
     * none of the case numbers 1 to 11.
     */
    static final int[] $SwitchMap$com$evrizo$mobile$android$ShortcutUtils$LocalShortcutTime = new int[ShortcutUtils.LocalShortcutTime.values().length];

    static
    {
        // Each assignment has its own try, so a constant missing at run time raises
        // NoSuchFieldError, leaves its slot at 0 and does not stop the remaining assignments.
        try
        {
            // For example, if SHORTCUT_90_MIN has ordinal 3, slot 3 holds 1; the case numbers
            // follow this listing order, not the enum's declared order.
            $SwitchMap$com$evrizo$mobile$android$ShortcutUtils$LocalShortcutTime[ShortcutUtils.LocalShortcutTime.SHORTCUT_90_MIN.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$evrizo$mobile$android$ShortcutUtils$LocalShortcutTime[ShortcutUtils.LocalShortcutTime.SHORTCUT_45_MIN.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$evrizo$mobile$android$ShortcutUtils$LocalShortcutTime[ShortcutUtils.LocalShortcutTime.SHORTCUT_15_MIN.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$evrizo$mobile$android$ShortcutUtils$LocalShortcutTime[ShortcutUtils.LocalShortcutTime.SHORTCUT_1_HRS.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$evrizo$mobile$android$ShortcutUtils$LocalShortcutTime[ShortcutUtils.LocalShortcutTime.SHORTCUT_24_HRS.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$evrizo$mobile$android$ShortcutUtils$LocalShortcutTime[ShortcutUtils.LocalShortcutTime.SHORTCUT_2_HRS.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$evrizo$mobile$android$ShortcutUtils$LocalShortcutTime[ShortcutUtils.LocalShortcutTime.SHORTCUT_30_MIN.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$evrizo$mobile$android$ShortcutUtils$LocalShortcutTime[ShortcutUtils.LocalShortcutTime.SHORTCUT_4_HRS.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$evrizo$mobile$android$ShortcutUtils$LocalShortcutTime[ShortcutUtils.LocalShortcutTime.SHORTCUT_8_HRS.ordinal()] = 9;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$evrizo$mobile$android$ShortcutUtils$LocalShortcutTime[ShortcutUtils.LocalShortcutTime.SHORTCUT_NEXT_WORKING_DAY.ordinal()] = 10;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            // The last assignment gives SHORTCUT_NO_END_TIME case 11, so the table holds eleven
            // distinct non-zero values when all constants exist.
            $SwitchMap$com$evrizo$mobile$android$ShortcutUtils$LocalShortcutTime[ShortcutUtils.LocalShortcutTime.SHORTCUT_NO_END_TIME.ordinal()] = 11;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
