/*
 * Backs a screen that creates a chat group or edits an existing one, exposing a GroupDataWrapper
 * through groupStateFlow for the UI to observe. Each mutator branches on groupExists: for a new
 * group, changes only rewrite local state and set edited; for an existing group, they call the
 * chat repository with the roomId held in the state. For an existing group, the member list is
 * then refreshed by the stream that fetchMemberList collects. groupExists and a state with a
 * non-null roomId must be in place before any remote path runs, since those paths read roomId with
 * !!.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.util.Optional
import javax.inject.Inject
import logging.Logger

class CreateEditGroupViewModel @Inject constructor(
    repo: ChatServiceRepositoryImpl,
    private val directoryContactsRepository: DirectoryContactsRepository
) : ViewModel() {

    private val chatRepository = repo
    /**
     * Chooses, in every mutator, between local-only edits (false) and repository calls for the
     * room (true); nothing in this class assigns it.
     */
    var groupExists = false
    val multiUserDialog = MutableLiveData<Boolean>()
    val dialogState = mutableStateOf(false)
    /** Shown once the name of a new group has been typed. */
    val dividerVisible = MutableLiveData(false)

    fun setDividerVisible(visible: Boolean) {
        dividerVisible.value = visible
    }
    val tag = "CreateEditGroupViewModel"
    /**
     * Set only by changes made while groupExists is false, marking local edits to a group not yet
     * created.
     */
    var edited = false
    /**
     * Last member list received from the room stream, kept so that identical emissions can be
     * skipped.
     */
    private var roomMembers: List<RoomMemberSummary> = emptyList()
    /** Counts changed member lists, so only the lookup for the newest one writes to state. */
    private var memberLookupCount = 0

    private val _groupState = MutableStateFlow(GroupDataWrapper())
    val groupStateFlow: StateFlow<GroupDataWrapper> = _groupState.asStateFlow()

    /**
     * Writes the avatar into state; a new group also counts this as an edit.
     */
    private fun applyAvatarUri(imageUri: Uri?) {
        _groupState.update { it.copy(imageUri = imageUri) }
        if (!groupExists) edited = true
    }

    /**
     * Drops inactive members on load, so the state's members list only ever starts with active
     * memberships.
     */
    fun loadGroupData(groupDataWrapper: GroupDataWrapper) {
        _groupState.value = groupDataWrapper.copy(
            members = groupDataWrapper.members.filter { it.membership.isActive }
        )
    }

    /**
     * For a new group the given list replaces the members rather than being appended; a list of
     * three sets members to those three and raises multiUserDialog, while a list of one leaves the
     * dialog flag untouched.
     */
    fun addParticipants(participantsWrapperList: ArrayList<ParticipantsWrapper>) {
        Logger.d(tag, participantsWrapperList.toString())
        if (groupExists) {
            launchAddParticipants(participantsWrapperList)
        } else {
            _groupState.update { it.copy(members = participantsWrapperList) }
            edited = true
            if (participantsWrapperList.size > 1) {
                multiUserDialog.value = true
            }
        }
    }

    private fun launchAddParticipants(participantsWrapperList: ArrayList<ParticipantsWrapper>) {
        this.viewModelScope.launch {
            // Only participants whose membership is INVITE get an invite; JOIN and every other
            // membership are skipped.
            participantsWrapperList.filter {
                it.membership != Membership.JOIN
                        && it.membership == Membership.INVITE
            }.map { participant ->
                Logger.d("userInvite", "Sending invite to ${participant.displayName}")
                // Invites run concurrently and awaitAll waits for all of them; each failure is
                // logged and swallowed, and the local members list is not changed here.
                async {
                    runCatching {
                        chatRepository.inviteUser(
                            groupStateFlow.value.roomId!!,
                            participant.matrixUserId,
                            "sending invite"
                        )
                    }.onFailure {
                        Logger.e(tag, "Failed to add user: ${participant.displayName}, " +
                            "in room: ${groupStateFlow.value.roomId}")
                    }
                }
            }.awaitAll()
        }
    }

    fun updateDisplayName(displayName: String) {
        _groupState.update { it.copy(displayName = displayName) }
    }

    /**
     * The dialog is closed whether or not the rename succeeds; on failure the state keeps its old
     * name.
     */
    fun updateGroupName(name: String, showDialog: MutableState<Boolean>) {
        viewModelScope.launch {
            runCatching {
                chatRepository.updateRoomName(name, groupStateFlow.value.roomId!!)
            }.onSuccess {
                _groupState.update {
                    // Display name is recomputed from the new name and the current members, so
                    // both fields stay consistent.
                    val updatedName = ChatDisplayHelper.resolveRoomName(
                        roomName = name,
                        false,
                        roomItem = null,
                        participantsWrapper = it.members,
                        roomId = it.roomId ?: ""
                    )
                    it.copy(name = name, displayName = updatedName)
                }
            }
            showDialog.value = false
        }
    }


    /**
     * Builds a participant for the signed-in user and returns silently if the directory contact or
     * its uepId is missing.
     */
    fun fetchCurrentUser() {
        viewModelScope.launch {
            val currentUser = directoryContactsRepository.getDirectoryContact(MobileConfig.instance().userId) ?: return@launch
            currentUser.uepId ?: return@launch
            val individual = chatRepository.getContactInfo(MobileConfig.instance().userId, true)
            val currentParticipantList = ArrayList<ParticipantsWrapper>().apply {
                add(
                    ParticipantsWrapper(
                        membership = Membership.INVITE,
                        matrixUserId = ChatDisplayHelper.buildMatrixUserId(currentUser.uepId ?: "") ?: "",
                        evrizoUserId = currentUser.contactId ?: "",
                        displayName = individual?.displayName ?: "",
                        firstName = individual?.firstname ?: "",
                        lastName = individual?.lastname ?: "",
                        avatarUrl = if (individual?.imageUri.isNullOrEmpty()) {
                            currentUser.photo
                        } else {
                            individual?.imageUri.toString()
                        },
                        contactDTO = individual
                    )
                )
            }
            // Goes through addParticipants, so on a new group the members become just this user
            // and the dialog stays closed, since the list has size one.
            addParticipants(currentParticipantList)
        }
    }

    fun fetchMemberList(roomId: String) {
        viewModelScope.launch {
            // Each emitted member list is handled in its own child coroutine, so participant
            // lookups do not hold up collection of later emissions.
            chatRepository.getRoomMembersLive(roomId).asFlow().collect {
                launch {
                    // roomMembers is replaced before the early return, so an unchanged emission
                    // still becomes the baseline for the next comparison.
                    val isRoomMemberSummaryChanged = !membersMatch(roomMembers, it)
                    roomMembers = it
                    Logger.d(tag, "isRoomMemberSummaryChanged $isRoomMemberSummaryChanged")
                    if (!isRoomMemberSummaryChanged) return@launch
                    val lookup = ++memberLookupCount
                    val participantWrappers = chatRepository.getParticipantWrappers(it)
                    if (lookup != memberLookupCount) return@launch
                    // Members in state keep only active memberships, while the name is resolved
                    // from all participant wrappers.
                    val allActiveParticipants = participantWrappers.filter { pw -> pw.membership.isActive }
                    _groupState.update {
                        val roomName = ChatDisplayHelper.resolveRoomName(
                            roomName = it.name,
                            false,
                            roomItem = null,
                            participantsWrapper = participantWrappers,
                            roomId = it.roomId!!
                        )
                        // A blank resolved name leaves the previous displayName in place and only
                        // the members are updated.
                        if (roomName.trim().isNotEmpty()) {
                            it.copy(displayName = roomName, members = allActiveParticipants)
                        } else {
                            it.copy(members = allActiveParticipants)
                        }
                    }
                }
            }
        }
    }

    // Lists match when each old member has a new counterpart with the same id, avatar, name and active state.
    private fun membersMatch(
        oldRoomMemberSummary: List<RoomMemberSummary>,
        newRoomMemberSummary: List<RoomMemberSummary>
    ): Boolean {
        // The size check comes first; then order is ignored, so old [A, B] against new [B, A]
        // matches, while A whose avatar changed makes the lists differ.
        if (oldRoomMemberSummary.size != newRoomMemberSummary.size) return false
        val matches = oldRoomMemberSummary.all { leftMember ->
            newRoomMemberSummary.any { rightMember ->
                leftMember.userId == rightMember.userId &&
                        leftMember.avatarUrl == rightMember.avatarUrl &&
                        leftMember.displayName == rightMember.displayName &&
                        leftMember.membership.isActive == rightMember.membership.isActive
            }
        }
        return matches
    }

    /**
     * The callback runs only after leaveRoom returns; if it throws, onLeaveGroup is never called.
     */
    fun leaveGroup(onLeaveGroup : ()->Unit) {
        viewModelScope.launch {
            val groupDataWrapper = groupStateFlow.value
            chatRepository.leaveRoom(groupDataWrapper.roomId!!)
            onLeaveGroup()
        }
    }

    /**
     * Passes straight through to the repository's live room summary.
     */
    fun getRoomSummary(roomId: String): LiveData<Optional<RoomSummary>>? {
         return chatRepository.getRoomSummaryLive(roomId)
    }

    /**
     * For an existing group the removal is only sent to the server; failures are swallowed, and
     * the local members list is updated by the room stream rather than here.
     */
    fun removeParticipant(participantsWrapper: ParticipantsWrapper) {
        if(groupExists) {
            viewModelScope.launch {
                 runCatching {
                    chatRepository.removeMember(
                        groupStateFlow.value.roomId!!,
                        participantsWrapper.matrixUserId,
                        "removing user from the group"
                    )
                }
            }
        } else {
            removeLocalParticipant(participantsWrapper)
            // Removing one of two members leaves one, so the multi-user dialog is closed.
            if (groupStateFlow.value.members.size < 2) {
                multiUserDialog.value = false
            }
        }
    }

    /**
     * Works on a copy of the members; remove drops the first element equal to the argument, and
     * the display name is re-resolved from the remaining participants.
     */
    private fun removeLocalParticipant(participantsWrapper: ParticipantsWrapper) {
        val participants = groupStateFlow.value.members.toMutableList()
        participants.remove(participantsWrapper)
        _groupState.update {
            val roomName = ChatDisplayHelper.resolveRoomName(
                roomName = it.name,
                false,
                roomItem = null,
                participantsWrapper = participants,
                roomId = it.roomId ?: ""
            )
            it.copy(displayName = roomName, members = participants)
        }
    }

    /**
     * A null uri deletes the room avatar; for an existing group the state is updated only after
     * the server call succeeds, and failures are logged without changing state.
     */
    fun setAvatar(imageUri: Uri?) {
        if (groupExists) {
            viewModelScope.launch {
                runCatching {
                    if (imageUri != null) {
                        chatRepository.updateRoomAvatar(imageUri, groupStateFlow.value.roomId!!)
                    } else {
                        chatRepository.deleteRoomAvatar(groupStateFlow.value.roomId!!)
                    }
                }.onSuccess {
                    applyAvatarUri(imageUri)
                    Logger.d(tag, "on Success of set avatar")
                }.onFailure {
                    Logger.d(tag, "on Failure of set avatar ${it.message}")
                }
            }
        } else {
            applyAvatarUri(imageUri)
        }
    }
}
