/*
 * Backs a chat list screen by exposing the room list, search query, loading state and login state
 * to the UI, and hands room, contact and participant work to the chat repository. Login state
 * starts from whether the shared Matrix session has finished its initial sync. Once logged in, a
 * coroutine collects the repository's live room summaries and passes each list to
 * initialiseChatWrappers, which drives the room wrapper flow returned by getRoomList. As a sync
 * listener, onSessionReady and onCompleted run that setup again and update the exposed state
 * flows.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.ProgressListener
import com.evrizo.mobile.android.chat.SessionSyncListener
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepository
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.directory.contacts.model.DirectoryContact
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.getRoomSummary
import logging.Logger
import javax.inject.Inject

class ChatListViewModel @Inject constructor(
    private val repo: ChatServiceRepositoryImpl,
    private val directoryContactsRepository: DirectoryContactsRepository,
) : ViewModel(), ProgressListener, SessionSyncListener {
    private val logTag = "ChatListViewModel"
    private val _searchQuery = MutableLiveData<String>("")
    val searchQuery: LiveData<String>
        get() = _searchQuery
    /**
     * Seeded once at construction from the initial-sync check, and changed afterwards only by the
     * listener callbacks.
     */
    private val isLoggedInState = MutableStateFlow<Boolean>(isLoggedIn())
    val loggedInFlow: StateFlow<Boolean> = isLoggedInState

    val loadingState = MutableLiveData<Boolean>()

    /**
     * True when MatrixConfigManager already holds a session at construction, and set to true later
     * by onSessionReady.
     */
    private val sessionExistsState =
        MutableStateFlow(MatrixConfigManager.instance.session != null)
    val sessionExistsFlow: StateFlow<Boolean> = sessionExistsState


    init {
        initialiseChatListLiveData()
    }

    /**
     * Does nothing while the initial sync is unfinished, so the listener callbacks call it again
     * when the sync state changes. The collection runs in viewModelScope and stops when the view
     * model is cleared.
     */
    private fun initialiseChatListLiveData() {
        val isLoggedIn = isLoggedIn()
        Logger.log(logTag, "initialiseChatListLiveData ${isLoggedIn}")
        if (isLoggedIn) {
            viewModelScope.launch {
                // Each emitted list of summaries goes to the repository, which rebuilds the
                // wrappers exposed by getRoomList.
                repo.roomSummariesLive.asFlow().collect {
                    Logger.log(logTag, "repo.getChatListLive().asFlow() : ${it.size}")
                    repo.initialiseChatWrappers(it)
                    Logger.log(logTag, "after repo.getChatListLive().asFlow() : ${it.size}")
                }
            }
        }
    }

    private fun isLoggedIn(): Boolean {
        return MatrixConfigManager.instance.isSessionInitiallySynced()
    }

    override fun onProgress(percentageCompleted: Int) {}
    override fun onSessionReady(session: Session) {
        initialiseChatListLiveData()
        sessionExistsState.value =true
        // Read again rather than set to true, because a ready session may not yet have completed
        // its initial sync.
        isLoggedInState.value = MatrixConfigManager.instance.isSessionInitiallySynced()
    }

    override fun onSyncStopped() {
        sessionExistsState.value = false
        isLoggedInState.value = false
    }


    fun dismissLoading() {
        loadingState.value = false
    }

    suspend fun createRoom(userId: String, roomName: String?) =
        repo.createDirectRoom(userId, roomName)

    suspend fun createGroupRoom(groupDataWrapper: GroupDataWrapper) =
        repo.createGroupRoom(groupDataWrapper)

    /**
     * A null id skips the lookup. viewModelScope is passed to the repository for the fetch.
     */
    suspend fun joinOrCreateContactRoom(evrizoContactId: String?, initialValue: ContactDTO?) {
        if (evrizoContactId != null) {
            repo.fetchUpdatedContactDTO(evrizoContactId, initialValue, viewModelScope)
        }
    }

    fun getRoomList(): StateFlow<List<RoomDataWrapper>?> = repo.getRoomWrappersFlow()

    suspend fun fetchContact(evrizoContactId: String) =
        repo.getContactInfo(evrizoContactId, false)

    fun observeContact(evrizoContactId: String?) =
        repo.getContactDtoAsFlow(evrizoContactId)

    suspend fun fetchDirectoryContact(evrizoId: String): DirectoryContact? {
        return directoryContactsRepository.getDirectoryContact(evrizoId)
    }

    fun getParticipants(
        roomId: String,
        isDirect: Boolean,
        force: Boolean,
        initialValue: ArrayList<ParticipantsWrapper>,
    ): Flow<ArrayList<ParticipantsWrapper>> {
        return repo.getParticipantsAsFlow(roomId, isDirect, force, initialValue)
    }

    /**
     * On sync completion, after starting the collection, this view model removes itself from the
     * sync-state listeners.
     */
    override fun onCompleted() {
        initialiseChatListLiveData()
        MatrixConfigManager.instance.removeSyncStateListener(this)
        // Always set to true here, unlike onSessionReady, which reads the sync state again.
        isLoggedInState.value =true
    }

    /**
     * Checks the cached room wrappers first and queries the session only on a miss. Returns null
     * when there is no session or the session has no summary for the id.
     */
    suspend fun getOrFetchRoom(roomId: String): RoomDataWrapper? {
        // First try current room list
        val existing = getRoomList().value?.firstOrNull { it.roomId == roomId }
        if (existing != null) return existing

        // Fallback: fetch from session if not found
        val session = repo.session ?: return null
        val summary = session.getRoomSummary(roomId) ?: return null
        return repo.getRoomDataWrapper(roomId, summary, false)
    }

    /**
     * The leave runs in viewModelScope, so it is cancelled if the view model is cleared before it
     * finishes.
     */
    fun leaveRoom(roomId: String) {
        viewModelScope.launch {
            repo.leaveRoom(roomId)
        }
    }

     fun setSearchQuery(searchQuery: String) {
        _searchQuery.value = searchQuery
    }

    /**
     * loadingState has no value until showLoading or dismissLoading sets one.
     */
    fun showLoading() {
        loadingState.value = true
    }

}
