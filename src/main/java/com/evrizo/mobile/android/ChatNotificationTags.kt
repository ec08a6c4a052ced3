/*
 * The tags (room ids) of the chat notifications that are showing: NotificationHandler posts each
 * chat under its room id as tag and id 123888, and cancels them all from this list.
 */
package com.evrizo.mobile.android

import android.app.NotificationManager
import android.content.Context

object ChatNotificationTags {
    private const val CHAT_NOTIFICATION_ID = 123888

    fun load(context: Context, onLoaded: (ArrayList<String?>) -> Unit) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val tags = ArrayList<String?>()
        for (notification in manager.activeNotifications) {
            if (notification.id == CHAT_NOTIFICATION_ID) {
                tags.add(notification.tag)
            }
        }
        onLoaded(tags)
    }
}
