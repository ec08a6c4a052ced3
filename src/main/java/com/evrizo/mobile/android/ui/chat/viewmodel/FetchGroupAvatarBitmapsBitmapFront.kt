/*
 * Loads one group participant's avatar bitmap by passing its avatar URL, as a string, to
 * loadUserAvatar.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import android.graphics.Bitmap
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper

suspend fun ChatViewViewModel.fetchGroupAvatarBitmapsBitmapFront(
    participant: ParticipantsWrapper
): Bitmap? {
    return loadUserAvatar(participant.avatarUrl.toString())
}
