/*
 * Decodes the room avatar from roomData.avatarUri, which must be non-null, and shows it without
 * presence.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import android.graphics.BitmapFactory

internal fun ChatViewViewModel.loadDisplayImageAndPresence() {
    updateAvatarOf(
        bitmap = context.contentResolver.openInputStream(roomData.avatarUri!!).use { BitmapFactory.decodeStream(it) },
        presenceType = null
    )
}
