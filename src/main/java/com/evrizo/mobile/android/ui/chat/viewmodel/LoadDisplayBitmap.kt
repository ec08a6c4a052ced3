/*
 * Loads the avatar from the contact's image URI; contactInfo must be non-null.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import android.graphics.Bitmap

internal suspend fun ChatViewViewModel.loadDisplayBitmap(): Bitmap? {
    return loadUserAvatar(roomData.contactInfo!!.imageUri)
}
