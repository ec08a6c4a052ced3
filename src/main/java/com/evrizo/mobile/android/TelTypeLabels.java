/*
 * The label of a phone number's type (cell, work, home, fax), as the profile shows it; cell for any
 * other type.
 */
package com.evrizo.mobile.android;

public final class TelTypeLabels {

    private TelTypeLabels() {
    }

    public static int getLabelRes(String type) {
        String upper = type == null ? "" : type.toUpperCase(java.util.Locale.ROOT);
        switch (upper) {
            case "WORK":
                return R.string.work_phone;
            case "HOME":
                return R.string.home_phone;
            case "FAX":
                return R.string.fax_phone;
            default:
                return R.string.cell_phone;
        }
    }
}
