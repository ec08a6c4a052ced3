/*
 * The side menu's view model: the number of chat rooms with unread messages, which the chats menu
 * item shows as its badge. Built by the view-model component with the application and the chat
 * repository.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import repository.ChatRepository

class MenuViewModel(application: Application, private val chatRepository: ChatRepository) :
    AndroidViewModel(application) {
    private val unreadChats = MutableLiveData(0)

    val unreadChatCount: LiveData<Int>
        get() = unreadChats

    fun refreshUnreadChats() {
        unreadChats.value = chatRepository.getUnreadRoomCount()
    }
}
