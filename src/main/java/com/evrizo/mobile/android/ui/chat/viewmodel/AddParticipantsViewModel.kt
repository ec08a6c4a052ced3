/*
 * Backs a screen for choosing chat participants to invite. Text passed to setSearchQuery goes into
 * searchQuery LiveData, which is turned into a flow. Each query runs a directory search, keeps
 * only contacts eligible for chat, and wraps each one as an INVITE participant enriched with
 * contact info from the chat repository. Picks are kept in Compose snapshot lists so the UI
 * updates when they change. addParticipant turns away anyone whose matrixUserId is already in the
 * selected or existing list.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import android.net.Uri
import androidx.appcompat.widget.SearchView
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import com.evrizo.mobile.android.AppConfig
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepository
import com.evrizo.mobile.android.rx.services.directory.contacts.model.DirectoryContact
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import org.gallarel.android.sdk.api.session.room.model.Membership

class AddParticipantsViewModel @Inject constructor(
    repo: ChatServiceRepositoryImpl,
    private val directoryContactsRepository: DirectoryContactsRepository,
) : ViewModel() {
    /**
     * Compose state list, so composables that read it recompose on every add or remove.
     */
    private var selectedParticipants = mutableStateListOf<ParticipantsWrapper>()
    private var existingParticipants = mutableStateListOf<ParticipantsWrapper>()
    private var searchActive = mutableStateOf(false)
    private val searchQuery: MutableLiveData<String> = MutableLiveData("")
    private val defaultAvatarUri: Uri = AppConfig.defaultAvatarUri()
    private val directoryContacts = MutableLiveData<List<DirectoryContact>>()
    /**
     * A plain field, not observable state, so callers only see the current value when they call
     * getHasSelection.
     */
    private var hasSelection = false
    private val chatRepository = repo

    // queries shorter than two characters yield an empty list
    private val participantsFlow =
        getSearchQuery().asFlow().flatMapLatest {
            // "a" gives an empty list without a search, while "al" starts a directory search.
            // Because flatMapLatest is used, a newer query cancels the search still running for
            // the previous one.
            if (it.length >= 2) {
                createParticipantsList(it)
            } else {
                flowOf(emptyList())
            }
        }.flowOn(Dispatchers.IO)

    fun getParticipantsFlow() = participantsFlow

    fun getSearchQuery(): LiveData<String> = searchQuery

    fun getSelectedParticipants() = selectedParticipants
    fun getExistingParticipants() = existingParticipants

    fun getSearchActive() = searchActive

    fun getHasSelection() = hasSelection

    // add a participant to the list of selected participants list
    fun addParticipant(
        participant: ParticipantsWrapper,
        searchView: SearchView,
    ) {
        // A duplicate by matrixUserId is ignored entirely, and the search text is left as it was.
        if (!isAlreadySelected(participant)) {
            // Clearing the search pushes an empty query through participantsFlow, so the result
            // list also empties.
            clearSearch(searchView)
            if (!isAlreadyAdded(participant)) {
                selectedParticipants.add(participant)
                hasSelection = true
            }
        }
    }

    // remove a participant from the list of selected participants list
    fun removeParticipant(participant: ParticipantsWrapper) {
        // Removal relies on ParticipantsWrapper equality, not on a matrixUserId match.
        selectedParticipants.remove(participant)
        // The flag is reset only once the last selection is gone.
        if (selectedParticipants.isEmpty()) {
            hasSelection = false
        }
    }

    fun hasInvites(): Boolean {
        // Every wrapper built by createParticipantsWrapper has INVITE membership, so any
        // search-picked participant makes this true.
        return selectedParticipants.any { it.membership == Membership.INVITE }
    }

    private fun clearSearch(searchView: SearchView) {
        setSearchQuery("")
        // Passing false updates the SearchView text without submitting the query.
        searchView.setQuery("", false)
    }

    fun isAlreadyAdded(participant: ParticipantsWrapper): Boolean {
        if (selectedParticipants.any { it.matrixUserId == participant.matrixUserId }) {
            return true
        } else if (existingParticipants.any { it.matrixUserId == participant.matrixUserId }) {
            return true
        }
        return false
    }

    fun isAlreadySelected(participant: ParticipantsWrapper): Boolean {
        if (selectedParticipants.any { it.matrixUserId == participant.matrixUserId }) {
            return true
        } else if (existingParticipants.any { it.matrixUserId == participant.matrixUserId }) {
            return true
        }
        return false
    }

    fun setSearchQuery(searchQuery: String) {
        // LiveData.setValue must run on the main thread.
        this.searchQuery.value = searchQuery
    }

    @Suppress("NestedBlockDepth")
    private suspend fun createParticipantsList(searchQuery: String): Flow<List<ParticipantsWrapper>> {
        // The directory repository may emit more than once, and flatMapLatest drops a wrapper list
        // still being built for an older result.
        return directoryContactsRepository.searchDirectoryContacts(searchQuery).flatMapLatest { directoryContactsList ->
            flow {
                val myParticipants = mutableListOf<ParticipantsWrapper>()
                // Contacts are enriched one at a time, each waiting on its own getContactInfo
                // call.
                directoryContactsList.forEach { contact ->
                    if (isContactEligible(contact)) {
                        myParticipants.add(createParticipantsWrapper(contact))
                    }
                }
                emit(myParticipants)
            }
        }
    }

    private suspend fun createParticipantsWrapper(contact: DirectoryContact): ParticipantsWrapper {
        val uepId = contact.uepId
        // Only reached for contacts that passed isContactEligible, so uepId is non-empty here.
        val matrixUserId = ChatDisplayHelper.buildMatrixUserId(uepId!!)!!
        val evrizoUserId = contact.contactId!!
        val dto = chatRepository.getContactInfo(evrizoUserId, false)
        // The contact-info image takes priority, and the directory photo is used when there is
        // none.
        val uri = dto?.imageUri ?: contact.photo

        return ParticipantsWrapper(
            membership = Membership.INVITE,
            matrixUserId = matrixUserId,
            evrizoUserId = evrizoUserId,
            displayName = dto?.displayName ?: "",
            firstName = dto?.firstname ?: "",
            lastName = dto?.lastname ?: "",
            avatarUrl = uri,
            contactDTO = dto,
        )
    }

    private fun isContactEligible(contact: DirectoryContact): Boolean {
        // Elvis binds tighter than &&, so a contact with no permissions object counts as not
        // allowed to chat.
        return !contact.uepId.isNullOrEmpty() && contact.permissions?.chat ?: false
    }

    companion object
}
