/*
 * Passes the request to mark one event as read to the chat view repository.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

internal suspend fun ChatViewViewModel.markEventAsReadBody(eventId: String) {
    chatViewRepository.markEventAsRead(eventId)
}
