/*
 * The label shown for a phone number's vCard type (work, home, mobile, fax, ...).
 */
package com.evrizo.mobile.android

object TelTypeLabels {
    @JvmStatic
    fun getLabelRes(type: String?): Int = when (type?.lowercase()) {
        "work" -> R.string.tel_type_work
        "home" -> R.string.tel_type_home
        "cell", "mobile" -> R.string.callerid_mobile
        "fax" -> R.string.tel_type_fax
        else -> R.string.callerid_other
    }
}
