/*
 * The home-screen presence widget's provider. The user configuration tells it whether the
 * presence activity may be shown and changed from the widget.
 */
package com.evrizo.mobile.android.widgets

import android.appwidget.AppWidgetProvider

class PresenceWidgetProvider : AppWidgetProvider() {
    companion object {
        @Volatile
        private var presenceActivityEnabled = true

        @JvmStatic
        fun setPresenceActivityEnabled(enabled: Boolean) {
            presenceActivityEnabled = enabled
        }
    }
}
