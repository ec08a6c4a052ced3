/*
 * Adapts the injected ChatViewViewModel factory to ViewModelProvider.Factory, so the lifecycle
 * provider gets a view model tied to one room and a back callback.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evrizo.mobile.android.chat.data.RoomDataWrapper

/**
 * Individual ViewModelFactory that wraps the externally provided
 * factory and launches the sequence to create a ChatViewViewModel
 */
class ChatViewModelFactory(
    private val factory: ChatViewViewModel.ChatViewModelFactory,
    private val roomData: RoomDataWrapper,
    private val onBack: () -> Unit
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass: every request gets the view model built from the stored roomData and
     * onBack, cast unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return factory.create(roomData, onBack) as T
    }
}
