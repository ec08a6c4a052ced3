/*
 * What a chat screen's app bar shows: the room title, the subtitle (typing, presence or member
 * count), the avatar, and whether tap-to-call and rejoin apply.
 */
package com.evrizo.mobile.android.ui.chat.model

import android.graphics.drawable.Drawable

data class AppBarState(
    val title: String,
    val subtitle: String,
    val showTapToContact: Boolean,
    val showRejoin: Boolean,
    val avatar: Drawable? = null
)

/** The title block of a chat app bar; icon is the avatar drawn before the title, if any. */
data class ChatAppBarModel(val title: String, val subtitle: String, val icon: Any?)
