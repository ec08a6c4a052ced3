/*
 * Formats chat dates in the device's locale and tells whether a date falls on today.
 */
package com.evrizo.mobile.android.chat.util

import android.text.format.DateUtils
import com.evrizo.mobile.android.EvrizoApplication
import java.util.Date

object DateFormatter {
    enum class Template { TIME }

    fun isToday(date: Date?): Boolean = date != null && DateUtils.isToday(date.time)

    fun format(date: Date?, template: Template): String = when (template) {
        Template.TIME -> date?.let { android.text.format.DateFormat.getTimeFormat(EvrizoApplication.getInstance()).format(it) } ?: ""
    }
}
