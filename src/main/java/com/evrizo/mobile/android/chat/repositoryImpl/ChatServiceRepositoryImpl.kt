/*
 * Builds chat room and participant view data by combining Matrix SDK session data with entries
 * from ContactRepository, and publishes the room list both as LiveData and as a StateFlow. The
 * session comes from injection or from onSessionConfigure, and onSyncStopped clears it.
 * getRoomDataWrapperList queues lazy jobs on a channel that runs them one at a time. Each job
 * calls the public getRoomDataWrapper, which loads members, resolves the peer's contact id and
 * hands off to the private builder for names, preview event and sender. Contacts are memoised in
 * contactDtoMap, and contactDtoState carries updates to flow observers.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.SessionSyncListener
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.contacts.core.repository.ContactRepository
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import repository.ChatRepository
import logging.Logger
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.gallarel.android.sdk.api.query.QueryStringValue
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.getRoomSummary
import org.gallarel.android.sdk.api.session.room.Room
import org.gallarel.android.sdk.api.session.room.members.RoomMemberQueryParams
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomHistoryVisibility
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams
import org.gallarel.android.sdk.api.session.room.roomSummaryQueryParams
import org.gallarel.android.sdk.api.session.room.timeline.Timeline
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.session.room.timeline.TimelineSettings
import org.gallarel.android.sdk.api.util.Optional

/**
 * Implements ChatRepository and also listens for session changes, so the session field can be
 * replaced or cleared while the singleton lives.
 */
@Singleton
class ChatServiceRepositoryImpl @Inject constructor(
    private val evrizoCoreContactsRepository: ContactRepository,
) : ChatRepository, SessionSyncListener {
    /**
     * Methods written with ?. fall back to null, 0 or empty results while this is null; methods
     * written with !! expect it to be set.
     */
    @Inject
    @JvmField
    var session: Session? = null

    /**
     * Posted from the background list job and set to null by resetState, so observers must handle
     * a null list.
     */
    internal val roomWrappersLiveData = MutableLiveData<List<RoomDataWrapper>>()

    // Flow of room wrappers
    internal val roomWrappersFlow = MutableStateFlow<List<RoomDataWrapper>?>(null)
    /**
     * Last list accepted by getRoomDataWrapperList, kept only to skip rebuilding when the same
     * non-empty list arrives again.
     */
    private var roomSummaries = emptyList<RoomSummary>()

    // State for contact DTOs
    private val contactDtoMap = SnapshotStateMap<String, ContactDTO?>()
    /**
     * Immutable map snapshot that getContactDTOAsFlow maps from; only fetchUpdatedContactDTO
     * writes it, while contactDtoMap is also filled by one-off lookups, so the two can hold
     * different entries.
     */
    private val contactDtoState = MutableStateFlow<Map<String, ContactDTO?>>(emptyMap())
    private val contactDtoFlow = contactDtoState.asStateFlow()

    internal val logTag = "ChatServiceRepositoryImpl"

    /**
     * Unlimited capacity means trySend never fails for lack of space. The consumer joins each
     * queued lazy job, which starts it and waits for it, so room list builds never overlap and
     * results are published in the order the lists were accepted.
     */
    private val channelForRoomWrappers = Channel<Job>(Channel.UNLIMITED).also { channel ->
        CoroutineScope(Dispatchers.Default).launch {
            // Runs the queued room list jobs one after another
            for (job in channel) {
                job.join()
            }
        }
    }

    /**
     * These maps live at class level, so every instance shares them, and resetState clears none of
     * them.
     */
    companion object {
        private var contactInfoCache = hashMapOf<String, ContactInfoWithImage?>()
        internal var roomSummaryCache = hashMapOf<String, RoomSummary>()
        internal var roomDataCache = hashMapOf<String, RoomDataWrapper>()
        /**
         * Keyed by Matrix user id; a stored wrapper is reused, with only membership refreshed,
         * unless a caller passes forceUserList.
         */
        private var participantsCache = hashMapOf<String, ParticipantsWrapper>()
    }

    init {
        Logger.debug(logTag, "init is called for ChatServiceRepositoryImpl")

        // Registering here means a later session configuration replaces the injected session on
        // this instance.
        MatrixConfigManager.addSessionConfigListener(this)
    }

    override fun onSessionReady(session: Session) {
        Logger.debug(logTag, "onSessionConfigure called setting new session")
        this.session = session
    }

    override fun onSyncStopped() {
        resetState()
    }

    /**
     * After this, LiveData observers see null while flow collectors see an empty list, and calls
     * that need a session return their fallback values.
     */
    private fun resetState() {
        roomWrappersLiveData.value = null
        roomWrappersFlow.value = emptyList()
        session = null
    }

    override fun getRoomDataWrapperList(
        roomList: List<RoomSummary>,
        force: Boolean
    ) {
        // An empty list never counts as the same list. For example, old [A, B] and new [A, B] with
        // force false is skipped, but a new [] is always rebuilt and publishes an empty list.
        val isSame = roomList.isNotEmpty() && roomSummaries == roomList
        Logger.debug(logTag, "isSameData -> $isSame old size: ${roomSummaries.size}, new size: ${roomList.size}")
        if (!isSame || force) {
            this.roomSummaries = roomList
            // LAZY keeps the job idle until the channel consumer joins it. Without it, jobs would
            // start at once and could publish out of order.
            val job = CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.LAZY) {
                // forceUserList is false here, so no participant wrappers are built and each room
                // wrapper carries an empty participants list.
                val roomDataWrappers = roomList.mapNotNull { roomSummary ->
                    roomSummaryCache[roomSummary.roomId] = roomSummary
                    roomDataCache.remove(roomSummary.roomId)
                    getRoomDataWrapper(roomSummary.roomId, roomSummary, false)?.also { wrapper ->
                        roomDataCache[roomSummary.roomId] = wrapper
                    }
                }
                // postValue is used because this runs on Dispatchers.Default, while the StateFlow
                // can be assigned from any thread.
                roomWrappersLiveData.postValue(roomDataWrappers)
                roomWrappersFlow.value = roomDataWrappers
            }
            channelForRoomWrappers.trySend(job)
        }
    }

    /**
     * Turns a summary plus already resolved members and contact id into the UI wrapper; the public
     * overload does the member and contact lookups first.
     */
    private suspend fun getRoomDataWrapper(
        roomSummary: RoomSummary,
        roomMembersList: ArrayList<ParticipantsWrapper>,
        evrizoContactId: String?
    ): RoomDataWrapper {
        // The if/else binds before the elvis, so an empty or null id yields null; otherwise
        // contactDtoMap is tried first, then the repository, and a found contact is cached.
        var contactDTO =
            if (evrizoContactId.isNullOrEmpty()) null else contactDtoMap[evrizoContactId] ?: evrizoCoreContactsRepository
                .getContactByEvrizoId(evrizoContactId)?.also { dto ->
                    contactDtoMap[evrizoContactId] = dto
                }

        val roomDisplayName = ChatDisplayHelper.resolveRoomName(
            roomSummary.displayName,
            roomSummary.isDirect,
            contactDTO,
            roomMembersList,
            roomSummary.roomId
        )

        val latestPreviewableEvent = getLatestPreViewableEvent(roomSummary)

        val messageSenderIdStatus = ChatDisplayHelper.getMessageStatus(latestPreviewableEvent)

        // Own messages show the localized "you" text, and direct rooms show no sender. In groups
        // the sender's Matrix id is mapped to a contact id and the contact's first name is used,
        // else the first word of its display name, so "Anna Berg" with no first name gives "Anna".
        val senderName = (latestPreviewableEvent?.senderInfo?.userId ?: "").let { senderId ->
            if (senderId == session?.myUserId) {
                EvrizoApplication.requireInstance().getString(R.string.you)
            } else if (roomSummary.isDirect) {
                ""
            } else {
                val displayName = latestPreviewableEvent?.senderInfo?.userId?.let { getDisplayNameForUser(it) }
                displayName?.let { getContactInfo(displayName, false)?.let { contact -> contact.firstname ?: contact.displayName.split(" ")[0] } ?: "" } ?: ""
            }
        }

        Logger.debug(logTag, "roomDisplayName: $roomDisplayName,${"evrizoContactId:"}$evrizoContactId, membersList: $roomMembersList")

        // Only group rooms get an avatar from the room summary; direct rooms leave avatarUri null.
        return RoomDataWrapper(
            roomId = roomSummary.roomId,
            displayName = roomDisplayName,
            name = roomSummary.name,
            topic = roomSummary.topic,
            unreadCount = roomSummary.notificationCount,
            latestEventTimeStamp = latestPreviewableEvent?.root?.originServerTs,
            typingUsers = ChatDisplayHelper.getSenderNames(roomSummary.typingUsers),
            messageStatus = messageSenderIdStatus,
            participants = roomMembersList,
            contactInfo = contactDTO,
            evrizoContactId = evrizoContactId,
            isDirect = roomSummary.isDirect,
            avatarUri = if (roomSummary.isDirect) { null } else {  ChatDisplayHelper.resolveAvatarThumbnail(roomSummary.avatarUrl)?.let { Uri.parse(it) } },
            lastMessage = ChatDisplayHelper.getMessageBody(latestPreviewableEvent) ?: "",
            membership = roomSummary.membership,
            lastMessageSenderName = senderName
        )
    }

    override fun observeContactDto(matrixId: String): Flow<ContactDTO?> {
        return evrizoCoreContactsRepository.observeContactByMatrixId(matrixId)
    }

    /**
     * force is not read. A null lookup result is stored but fails the non-null check above, so the
     * repository is asked again on the next call.
     */
    override suspend fun getContactInfo(evrizoContactId: String, force: Boolean): ContactDTO? {
        val contactDTO = contactDtoMap[evrizoContactId]
        if (contactDTO != null) {
            return contactDTO
        }

        val newContact = evrizoCoreContactsRepository.getContactByEvrizoId(evrizoContactId)
        contactDtoMap[evrizoContactId] = newContact
        return newContact
    }

    /**
     * Asks for members in every membership state. Callers pass isDirect as the flag, which
     * getRoomDataWrapper relies on when it takes the first member of a direct room as the peer.
     */
    override fun getRoomMembers(
        room: Room?,
        excludeSelf: Boolean,
    ): List<RoomMemberSummary> =
        room!!.membershipService().getRoomMembers(
            RoomMemberQueryParams(
                QueryStringValue.IsNotEmpty,
                Membership.all(),
                QueryStringValue.IsNotEmpty,
                excludeSelf,
                QueryStringValue.NoCondition,
            )
        )

    /**
     * Returns the newest room creation or message event in three stages: the summary's own preview
     * event, then the local timeline snapshot, then backward pagination.
     */
    private suspend fun getLatestPreViewableEvent(roomSummary: RoomSummary): TimelineEvent? {
        val allowListTypes = arrayOf(
            "m.room.create",
            "m.room.message",
        )
        roomSummary.latestPreviewableEvent?.let { event ->
            if (allowListTypes.contains(event.root.clearType)) {
                return roomSummary.latestPreviewableEvent
            }
        }
        // If the latest previewable event is not allowed, we need to search the timeline for the
        // last event of an allowed type.
        val myRoom = session?.roomService()
            ?.let { roomService ->
                roomService.getRoom(roomSummary.roomId)
            } ?: return null
        // Starts a timeline at the live end with 50 events loaded at first, so the snapshot below
        // can often answer without network paging.
        val timeline = myRoom.timelineService()?.createTimeline(
            eventId = null,
            settings = TimelineSettings(initialSize = 50),
        ) ?: return null
        timeline.start()
        try {
            var event: TimelineEvent? = null
            val localList = timeline.getSnapshot()
            if (localList.isNotEmpty()) {
                // lastOrNull picks the allowed event that comes last in the snapshot's order.
                event = localList
                    .filter {
                        allowListTypes.contains(it.root.clearType)
                    }
                    .lastOrNull()
            }
            if (event != null) {
                return event
            }
            // Pages back 30 events at a time until a page holds an allowed event or an empty page ends
            // the history; null means none was found.
            do {
                val list = timeline.awaitPaginate(Timeline.Direction.BACKWARDS, 30)
                event = list
                    .filter {
                        allowListTypes.contains(it.root.clearType)
                    }
                    .lastOrNull()
                if (event != null) {
                    return event
                }
            } while (list.isNotEmpty())

            return null
        } finally {
            timeline.dispose()
        }
    }

    /**
     * Builds participant wrappers with contact information for the given room members.
     *
     * @param roomMembersList A list of room members to build participants for.
     * @param forceUserList If true, cached participants are ignored and the contact is read from
     *                      the contact flow instead of a single lookup.
     * @return An ArrayList of ParticipantsWrapper objects containing display names.
     */
    suspend fun getParticipantWrapper(
        roomMembersList: List<RoomMemberSummary>,
        forceUserList: Boolean = false,
    ): ArrayList<ParticipantsWrapper> {
        // Output keeps the input order, and members with no resulting wrapper are skipped.
        val participants = ArrayList<ParticipantsWrapper>()
        roomMembersList.forEach { roomMember ->
            val wrapper =
                if (forceUserList || !participantsCache.containsKey(roomMember.userId)) {
                    val newDisplayName = getDisplayNameForUser(roomMember.userId)
                    // When forced, the first value emitted by the observing flow is taken instead
                    // of a single lookup; the flow ends empty while a fetch of the same id runs.
                    var contactInfo: ContactDTO? = if (forceUserList) {
                        evrizoCoreContactsRepository.observeContactByEvrizoId(newDisplayName).firstOrNull()
                    } else evrizoCoreContactsRepository.getContactByEvrizoId(newDisplayName)

                    // A second chance through getContactInfo, which checks contactDtoMap before
                    // asking the repository again.
                    if (contactInfo == null)
                        contactInfo = getContactInfo(newDisplayName, forceUserList)
                    else {
                        // A found contact is cached under its own id, which getContactInfo and the
                        // room builder use as the key.
                        val contactId = contactInfo.id
                        if (contactId != null) {
                            contactDtoMap[contactId] = contactInfo
                        }
                    }

                    // Contact data wins over the Matrix member data for avatar and display name;
                    // presence falls back to 0 when there is no contact.
                    val avatarUri = contactInfo?.imageUri ?: roomMember.avatarUrl
                    val presenceIcon = contactInfo?.let { ChatDisplayHelper.getPresenceIcon(it) } ?: 0
                    val displayName = contactInfo?.displayName ?: roomMember.displayName ?: ""
                    Logger.debug(logTag,"roomMember is $displayName")
                    ParticipantsWrapper(
                        roomMember.membership,
                        roomMember.userId,
                        newDisplayName,
                        displayName,
                        contactInfo?.firstname ?: "",
                        contactInfo?.lastname ?: "",
                        presenceIcon,
                        avatarUri,
                        contactInfo,
                    ).also {
                        participantsCache[roomMember.userId] = it
                    }
                } else {
                    // In case of a cached wrapper we need to update the membership state, as it can
                    // have changed in the meantime.
                    participantsCache[roomMember.userId]?.copy(membership = roomMember.membership)
                }
            if (wrapper != null) {
                participants.add(wrapper)
            }
        }

        return participants
    }

    /**
     * Returns the contact id mapped from a Matrix user id, not a human-readable name; callers use
     * it as the contact key.
     */
    override suspend fun getDisplayNameForUser(matrixUserId: String): String {
        return evrizoCoreContactsRepository.getEvrizoIdByMatrixId(matrixUserId)
    }

    /**
     * Emits exactly one list: initialValue when there is no session or the room is unknown,
     * otherwise freshly built participants.
     */
    override fun getParticipantsAsFlow(
        roomId: String,
        isDirect: Boolean,
        forceUserList: Boolean,
        initialValue: ArrayList<ParticipantsWrapper>,
    ): Flow<ArrayList<ParticipantsWrapper>> =
        channelFlow<ArrayList<ParticipantsWrapper>>{
            val matrixRoom = session?.getRoom(roomId)
            if (matrixRoom == null) {
                trySend(initialValue).onClosed { }
                return@channelFlow
            }
            val roomMembersList = getRoomMembers(matrixRoom, isDirect)
            val participants = getParticipantWrapper(roomMembersList, forceUserList)
            // Writes the new list into the cached room wrapper, so later reads of roomDataCache
            // see these participants.
            roomDataCache[roomId]?.participants = participants
            trySend(participants).onClosed { }
        }

    /**
     * Does nothing when the room is not found in the session.
     */
    override suspend fun inviteUser(
        roomId: String,
        matrixUserId: String,
        reason: String?,
    ) {
        val room = session!!.getRoom(roomId)
        room?.membershipService()?.invite(matrixUserId)
    }

    /**
     * Failures are caught and logged, not thrown, so callers cannot tell whether leaving worked.
     */
    override suspend fun leaveRoom(roomId: String) {
        runCatching { session?.roomService()?.leaveRoom(roomId, "leaving") }
            .onFailure {
                Logger.error(logTag, "Failed leaving group for roomId: $roomId")
            }
    }

    /**
     * Unlike getRoomMembers, this limits members to invite, join and leave and always passes
     * false for the flag.
     */
    fun getRoomMembersLive(roomId: String): LiveData<List<RoomMemberSummary>> {
        val room = session!!.getRoom(roomId)
        return room!!.membershipService().getRoomMembersLive(
            RoomMemberQueryParams(
                QueryStringValue.IsNotEmpty,
                listOf(Membership.INVITE, Membership.JOIN, Membership.LEAVE),
                QueryStringValue.IsNotEmpty,
                false,
                QueryStringValue.NoCondition,
            )
        )
    }

    /**
     * Returns null, not an empty LiveData, when the session has no such room.
     */
    fun getRoomSummaryLive(roomId: String): LiveData<Optional<RoomSummary>>? {
        val room = session!!.getRoom(roomId) ?: return null
        return room.getRoomSummaryLive()
    }

    override suspend fun removeMember(
        roomId: String,
        matrixUserId: String,
        reason: String?,
    ) {
        val room = session!!.getRoom(roomId)
        room?.membershipService()?.remove(matrixUserId, reason)
    }

    override suspend fun updateRoomAvatar(
        avatarUri: Uri,
        roomId: String,
    ) {
        val room = session!!.getRoom(roomId)
        // A new random UUID string is passed as the second argument on each call.
        room?.stateService()?.updateAvatar(avatarUri, UUID.randomUUID().toString())
    }

    override suspend fun updateRoomName(
        name: String,
        roomId: String,
    ) {
        val room = session!!.getRoom(roomId)
        room?.stateService()?.updateName(name)
    }

    /**
     * Uses the given summary or looks one up by id, returning null when neither is available or
     * the session does not know the room.
     */
    override suspend fun getRoomDataWrapper(
        roomId: String,
        roomSummary: RoomSummary?,
        forceUserList: Boolean
    ) : RoomDataWrapper? {
        val summary = roomSummary ?: session?.getRoomSummary(roomId) ?: return null
        var participants = ArrayList<ParticipantsWrapper>()
        val room = session?.getRoom(roomId) ?: return null
        val roomParticipants = getRoomMembers(room, summary.isDirect)

        // Direct rooms get the contact id of their first member; groups keep it null. Both stay
        // null when the member list is empty.
        var evrizoContactId: String? = null
        if (roomParticipants.isNotEmpty()) {
            evrizoContactId = if (summary.isDirect) {
                getDisplayNameForUser(roomParticipants.first().userId)
            } else null
            // Without forceUserList, participants remain an empty list.
            if (forceUserList)
                participants = getParticipantWrapper(roomParticipants, forceUserList)
        }

        return getRoomDataWrapper(summary, participants, evrizoContactId)
    }

    override suspend fun deleteRoomAvatar(roomId: String) {
        val room = session!!.getRoom(roomId)
        room?.stateService()?.deleteAvatar()
    }

    private suspend fun loadBitmap(
        url: String,
        addMatrixToken: Boolean,
    ): Bitmap? = ChatDisplayHelper.loadBitmap(url, addMatrixToken)


    // Returns the existing direct room with the user or creates a new one
    override suspend fun createDirectRoom(
        matrixUserId: String,
        roomName: String?
    ): RoomDataWrapper? {
        // Lookup errors are swallowed as null, which falls through to creating a new direct room.
        var roomId: String? = try {
            session?.roomService()?.getExistingDirectRoomWithUser(matrixUserId)
        } catch (e: Throwable) {
            null
        }

        if (roomId == null) {
            val params = CreateRoomParams().apply {
                invitedUserIds.add(matrixUserId)
                setDirectMessage()
                if (!roomName.isNullOrEmpty()) {
                    name = roomName
                }
            }

            // A creation failure also becomes null, and the method then returns null.
            roomId = try {
                session?.roomService()?.createRoom(params)
            } catch (e: Throwable) {
                null
            }
        }

        if (roomId == null) return null
        
        // Holds a room summary despite its name; the method returns null if the session cannot
        // provide it.
        val roomDataWrapper = session?.roomService()?.getRoomSummary(roomId)
        // This contact id becomes the wrapper's evrizoContactId for the direct room.
        val displayName = getDisplayNameForUser(matrixUserId)
        return if (roomDataWrapper == null) null
        else {
            return getRoomDataWrapper(
                roomDataWrapper,
                getParticipantWrapper(getRoomMembers(session!!.getRoom(roomId), false)),
                displayName
            )
        }
    }

    // Create a new group room
    override suspend fun createRoom(groupDataWrapper: GroupDataWrapper): RoomDataWrapper? {
        // Invites every member by Matrix id; an empty name leaves the room unnamed.
        val params = CreateRoomParams().apply {

            groupDataWrapper.members.forEach {
                invitedUserIds.add(it.matrixUserId)
            }

            if (groupDataWrapper.name.isNotEmpty()) {
                name = groupDataWrapper.name
            }

            avatarUri = groupDataWrapper.avatarUri

            // JOINED visibility lets members read history only from the point they joined.
            historyVisibility = RoomHistoryVisibility.JOINED
        }

        // Errors from creation are swallowed and reported as a null result.
        val roomId = try {
            session?.roomService()?.createRoom(params)
        } catch (e: Throwable) {
            null
        }

        if (roomId == null) return null

        val roomDataWrapper = session?.roomService()?.getRoomSummary(roomId)

        return if (roomDataWrapper == null) null
        else {
            // Group rooms carry no single contact id, so null is passed.
            getRoomDataWrapper(
                roomDataWrapper,
                getParticipantWrapper(getRoomMembers(session!!.getRoom(roomId), false)),
                null
            )
        }

    }


    /**
     * Returns 0 with no session or before the first sync has finished; otherwise counts active
     * rooms flagged with new messages.
     */
    override fun getUnreadRoomCount(): Int = session?.let { _session->
        if(!MatrixConfigManager.isSessionInitiallySynced()) return@let 0
        _session.roomService()
            .getRoomSummaries(roomSummaryQueryParams {memberships = Membership.activeMemberships()})
            .count { it.hasNewMessages }
    } ?: 0


    override suspend fun fetchBitmap(url: String, addMatrixToken: Boolean): Bitmap? {
        return loadBitmap(url, addMatrixToken)
    }

    // Observable for updating contact DTO
    override suspend fun fetchUpdatedContactDTO(
        evrizoContactID: String,
        initialValue: ContactDTO?,
        coroutineScope: CoroutineScope,
    ) {
        // Seeds the state only when it has no entry yet and initialValue really belongs to this
        // id.
        val currentDto = contactDtoState.value[evrizoContactID]
        if(currentDto ==  null && initialValue != null && evrizoContactID == initialValue.id)
            contactDtoState.update { it + (evrizoContactID to initialValue) }
        // Collecting a StateFlow never completes, so this call suspends until the caller's
        // coroutine or scope is cancelled.
        evrizoCoreContactsRepository.observeContactByEvrizoId(evrizoContactID)
            .stateIn(
                coroutineScope,
                SharingStarted.WhileSubscribed(),
                initialValue
            )
            .collect { contactDTO ->
                if(contactDTO != null && contactDTO != contactDtoState.value[evrizoContactID]) {
                    contactDtoState.update { it + (evrizoContactID to contactDTO) }
                    contactDtoMap[evrizoContactID] = contactDTO
                }
            }
    }

    /** The chat view's name for fetchUpdatedContactDTO. */
    suspend fun fetchContact(evrizoContactID: String, initialValue: ContactDTO?, coroutineScope: CoroutineScope) =
        fetchUpdatedContactDTO(evrizoContactID, initialValue, coroutineScope)

    /**
     * The chat screens' names for getRoomDataWrapper, fetchBitmap, getContactInfo, getContactDTOAsFlow,
     * createRoom, the room list's wrappers and getRoomSummariesLive.
     */
    suspend fun fetchRoomData(roomId: String, roomSummary: RoomSummary?, forceUserList: Boolean = false) =
        getRoomDataWrapper(roomId, roomSummary, forceUserList)

    suspend fun buildRoomDataWrapperOf(roomId: String, roomSummary: RoomSummary?) = getRoomDataWrapper(roomId, roomSummary)

    suspend fun loadAvatarBitmap(url: String, addMatrixToken: Boolean = false) = fetchBitmap(url, addMatrixToken)

    suspend fun getContact(evrizoContactId: String, force: Boolean) = getContactInfo(evrizoContactId, force)

    fun getContactFlow(evrizoContactId: String?) = getContactDTOAsFlow(evrizoContactId)

    fun getContactDtoAsFlow(evrizoContactId: String?) = getContactDTOAsFlow(evrizoContactId)

    suspend fun createGroupRoom(groupDataWrapper: GroupDataWrapper) = createRoom(groupDataWrapper)

    /** The group editor's members, with each member's contact looked up afresh (a stored one may have no name yet). */
    suspend fun getParticipantWrappers(roomMembersList: List<RoomMemberSummary>) = getParticipantWrapper(roomMembersList, true)

    suspend fun initialiseChatWrappers(roomList: List<RoomSummary>) = getRoomDataWrapperList(roomList)

    val roomSummariesLive: LiveData<List<RoomSummary>> @JvmName("roomSummariesLive") get() = getRoomSummariesLive()

    /** The display names of the contact behind a chat user, as the contact becomes known. */
    fun getDisplayNameFlow(matrixId: String): Flow<String> = observeContactDto(matrixId).mapNotNull { it?.displayName }

    /**
     * Without a session the result is a fixed empty LiveData that is not updated when a session
     * arrives later.
     */
    override fun getRoomSummariesLive(): LiveData<List<RoomSummary>> {
        val liveData =  MutableLiveData<List<RoomSummary>>(emptyList())
        val mySession =
            session ?: return liveData
        val queryParams = roomSummaryQueryParams {
            memberships = Membership.activeMemberships()
        }
        return mySession.roomService().getRoomSummariesLive(queryParams)
    }

    // Flow of the current room wrappers
    fun getRoomWrappersFlow(): StateFlow<List<RoomDataWrapper>?> = roomWrappersFlow

    /**
     * A null id always maps to null; otherwise the flow emits the entry whenever contactDtoState
     * changes.
     */
    override fun getContactDTOAsFlow(evrizoContactId: String?): Flow<ContactDTO?> {
        return contactDtoFlow.map { contactDtoMap -> evrizoContactId?.let { contactDtoMap[evrizoContactId] } }
    }

}
