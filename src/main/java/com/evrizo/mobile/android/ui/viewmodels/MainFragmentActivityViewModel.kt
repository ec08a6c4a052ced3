/*
 * Starts direct chats with directory contacts and blocks duplicate starts for the same contact.
 * startChat runs in viewModelScope: it records the contact id in waitingContactIds, looks up the
 * DirectoryContact, derives a Matrix user id, creates a direct room through
 * ChatServiceRepositoryImpl, and reports the outcome through the CompletionListener. startChat
 * adds an id but never removes it, so a caller must call removeWaitingContact before that contact
 * can be started again. onCleared empties the whole set.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.CompletionListener
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepository
import com.evrizo.mobile.android.rx.services.directory.contacts.model.DirectoryContact
import java.util.LinkedHashSet
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger.log

class MainFragmentActivityViewModel @Inject constructor(
    private val directoryContactsRepository: DirectoryContactsRepository,
    private val chatServiceRepositoryImpl:ChatServiceRepositoryImpl) : ViewModel() {
    private val logTag : String = "MainFragmentActivityViewModelLogs"
    // Contact ids whose chat start is currently in progress
    private val waitingContactIds: MutableSet<String> = LinkedHashSet()

    /**
     * Returns false when the id is already present; startChat uses this as its duplicate-start
     * check.
     */
    private fun addWaitingContact(contactId: String): Boolean {
        return waitingContactIds.add(contactId)
    }

    fun getDirectoryContactsRepository(): DirectoryContactsRepository = directoryContactsRepository

    fun removeWaitingContact(contactId: String) {
        waitingContactIds.remove(contactId)
    }


    fun startChat(contactId: String, onCompletionListener: CompletionListener<RoomDataWrapper?>) {
        viewModelScope.launch {
            // A second startChat for the same id, such as a double tap, gets onError and stops
            // before any lookup until removeWaitingContact runs.
            if (!addWaitingContact(contactId)) {
                log(logTag, "Already in the waiting list : $contactId, Skipped")
                onCompletionListener.onError()
                return@launch
            }
            val directoryContact: DirectoryContact? =
                directoryContactsRepository.getDirectoryContact(contactId)
            if (directoryContact == null) {
                log(logTag, "Couldn't fetch the Directory Contact");
                onCompletionListener.onError()
                return@launch
            }
            // Prefers the contact's uepId when it is non-empty and builds the Matrix id from it;
            // otherwise the id is derived from contactId.
            val directoryUserId = if (!TextUtils.isEmpty(directoryContact.uepId))
                ChatDisplayHelper.buildMatrixUserId(directoryContact.uepId!!)
            else
                ChatDisplayHelper.getMatrixUserId(contactId)
            // When no id can be derived, this returns without calling the listener, so the caller
            // receives neither success nor error and the id stays in the waiting set.
            if (TextUtils.isEmpty(directoryUserId)) {
                return@launch
            }
            log(logTag, "matrixId is $directoryUserId, will start the chat now: ")

            // A null wrapper from createDirectRoom is reported as onError, and a non-null one is
            // passed to onSuccess.
            val wrapper = chatServiceRepositoryImpl.createDirectRoom(directoryUserId!!, null)
            if (wrapper != null) {
                onCompletionListener.onSuccess(wrapper)
            } else {
                onCompletionListener.onError()
            }
        }
    }

    /**
     * Empties the waiting set before the base cleanup; any pending startChat coroutines are
     * cancelled along with viewModelScope.
     */
    override fun onCleared() {
        waitingContactIds.clear()
        super.onCleared()
    }


}
