/*
 * Drives a single chat room screen: it wires the room's timeline and summary streams from the
 * repositories into UI state, and turns user actions such as sending, drafting, reading and
 * reacting into repository calls. Message lists arrive through an observer and are merged so newly
 * reacted rows can animate. Room summary updates drive the typing subtitle, leaving the room, and
 * a throttled member refresh. Each refresh replaces the room data and reloads the app bar avatar,
 * which schedules the next refresh. Everything started in init is torn down in onCleared.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.AppUtils
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.ChatNotificationHandler
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.data.reactions
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl
import com.evrizo.mobile.android.chat.repositoryImpl.ChatViewRepositoryImpl
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.chat.util.sortForGroupAvatar
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.ui.RoundedImageView
import com.evrizo.mobile.android.ui.SessionState
import com.evrizo.mobile.android.ui.UiUtils
import com.evrizo.mobile.android.ui.chat.model.AppBarState
import com.evrizo.mobile.android.ui.chat.ui.ChatEvent
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.util.Optional
import reactions.ReactionOption
import repository.ReactionsRepository
import java.util.concurrent.TimeUnit

/**
 * Hilt supplies the repositories and context, while the room data and back callback are passed per
 * screen through the assisted factory; roomDataWrapper is a var because every member refresh
 * replaces it.
 */
class ChatViewViewModel @AssistedInject constructor(
    @param:ApplicationContext private val context: Context,
    private val repo: ChatViewRepositoryImpl,
    private val serviceRepo: ChatServiceRepositoryImpl,
    private val reactionsRepository: ReactionsRepository,
    @Assisted("room_data") var roomDataWrapper: RoomDataWrapper,
    @Assisted("back_handler") private val onBack: () -> Unit
) : ViewModel() {
    private val TAG = "ChatViewViewModel"
    val roomData: RoomDataWrapper get() = roomDataWrapper
    /** The chat screen's and the extension functions' names for what the repository and updateAvatar do. */
    fun loadMoreMessage() = repo.loadMoreMessage()
    internal val chatViewRepository: ChatViewRepositoryImpl get() = repo
    internal fun updateAvatarOf(bitmap: Bitmap?, presenceType: Bitmap?) = updateAvatar(bitmap, presenceType)

    /**
     * Holds the repository's message list after mergeMessages has set shouldGrow on each entry.
     */
    private val _messages = MutableLiveData<List<MessageWrapper>>()
    val messages: LiveData<List<MessageWrapper>> get() = _messages

    /**
     * Selection state for the reaction menu: Idle, Selected or Dismissed, moved by onMessageAction
     * and the reaction handlers.
     */
    private val _messageState = MutableStateFlow<MessageSelectionState>(MessageSelectionState.Idle)
    val messageStateFlow = _messageState.asStateFlow()

    private val _roomDataLiveData = MutableLiveData<RoomDataWrapper>()
    val roomDataLiveData: LiveData<RoomDataWrapper>
        get() = _roomDataLiveData

    /**
     * Built from enum names, so any MessageType entry whose name starts with "HEADER_" counts as a
     * header for the grouping checks below.
     */
    private val headerMessageTypes = MessageWrapper.MessageType.entries
        .filter { it.name.startsWith("HEADER_") }
        .toSet()

    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingComposeState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * loadingFlow exposes the mutable flow itself, so callers and loadMessageToSpecificEvent can
     * both write to it.
     */
    private val _loadingState = MutableStateFlow(false)
    val loadingFlow: MutableStateFlow<Boolean> get() = _loadingState
    val loadingLiveData: MutableLiveData<Boolean> get() = _loadingLiveData

    /**
     * The initial app bar uses the same formulas as updateAppBar; showTapToContact needs a contact
     * room with a non-empty phone number, and showRejoin needs a non-contact room whose membership
     * is JOIN.
     */
    private val _appBarState = MutableStateFlow(
        AppBarState(
            title = ChatDisplayHelper.resolveRoomName(
                roomName = roomDataWrapper.roomName,
                isDirect = roomDataWrapper.isContact,
                roomItem = roomDataWrapper.contactDto,
                participantsWrapper = roomDataWrapper.participants,
                roomId = roomDataWrapper.roomId
            ),
            subtitle = getSubtitle(),
            showTapToContact = roomDataWrapper.contactDto?.preferredNumber?.isNotEmpty() == true && roomDataWrapper.isContact,
            showRejoin = !roomDataWrapper.isContact && (roomDataWrapper.membership == Membership.JOIN)
        )
    )
    val appBarState: StateFlow<AppBarState> get() = _appBarState

    /**
     * At most one delayed refresh is pending, because scheduleAvatarAndPresenceUpdate cancels the
     * previous job before storing a new one.
     */
    private var scheduledJob: Job? = null

    /**
     * Starts at construction time, so the summary observer cannot trigger a member refresh until
     * one interval has passed.
     */
    private var lastMemberFetchTime = System.currentTimeMillis()

    /**
     * 30 seconds, i.e. 30 000 ms; used both as the summary throttle and as the delay of the
     * scheduled refresh.
     */
    private var refreshIntervalMillis = TimeUnit.SECONDS.toMillis(30) + 0L

    /**
     * Typing text from the latest room summary; while it is non-empty it replaces the normal
     * subtitle.
     */
    private var typingUsers = ""

    /**
     * Merging against the previous value lets mergeMessages compare each message's reactions with
     * its last known state.
     */
    private val messagesObserver = Observer<List<MessageWrapper>> { messages ->
        _messages.value = mergeMessages(_messages.value, messages)
    }

    /**
     * Leaves the screen through onBack once membership is no longer active; otherwise it updates
     * typing text and refreshes members at most once per interval. For example, with construction
     * at 0 s, a summary at 31 s triggers a fetch and the next is allowed only after 61 s.
     */
    private val summaryObserver = Observer<Optional<RoomSummary>> { roomSummary ->
        if (roomSummary.hasValue()) {
            if (!roomSummary.get().membership.isActive()) {
                onBack()
            } else {
                typingUsers = ChatDisplayHelper.getTypingText(roomSummary.get().typingUsers)
                updateTypingIndicator()
                if (System.currentTimeMillis() > lastMemberFetchTime + refreshIntervalMillis) {
                    fetchMemberList(roomSummary.get(), true)
                    lastMemberFetchTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Assigned in init from the repository after the room id is set.
     */
    val unreadCount: LiveData<Int?>

    /**
     * The room id must be set before the timeline starts and before any LiveData is read. Both
     * observers use observeForever, so they stay attached until onCleared removes them.
     */
    init {
        Logger.debug(TAG, "Room Id ${roomDataWrapper.roomId}")
        repo.roomId = roomDataWrapper.roomId
        setActiveRoom()
        repo.setupTimeline()
        unreadCount = repo.getUnreadCount()
        repo.getMessagesLive().observeForever(messagesObserver)
        repo.getRoomSummaryLive()?.observeForever(summaryObserver)
        loadDisplayImageAndPresence()
    }

    // Flags messages whose reaction list has just appeared or disappeared.
    private fun mergeMessages(
        oldMessages: List<MessageWrapper>?,
        newMessages: List<MessageWrapper>
    ): List<MessageWrapper> {
        // Previous messages are indexed by id; with duplicate ids the last one wins.
        val oldMap = oldMessages?.associateBy { it.id } ?: emptyMap()
        return newMessages.map { new ->
            val old = oldMap[new.id]
            // A null size means the message had no reaction summary, which differs from an empty
            // list (size 0).
            val wasHoverCard = old?.reactionSummary?.reactions?.size
            val isNowHoverCard = new.reactionSummary?.reactions?.size
            // shouldGrow is true when reactions go from none to exactly one, or from present to
            // absent. Example: old null and new 1 gives true, old 2 and new 3 gives false, old 1
            // and new null gives true. On the first emission every message with exactly one
            // reaction is flagged.
            new.copy(
                shouldGrow = wasHoverCard == null && isNowHoverCard != null && (isNowHoverCard == 1) ||
                        wasHoverCard != null && isNowHoverCard == null
            )
        }
    }

    /**
     * A missing bitmap falls back to initials from roomName, then name, then the contact's full
     * name, and finally "--". The first non-blank source wins, and every fallback bitmap is 120 by
     * 120.
     */
    private fun updateAvatar(bitmap: Bitmap?, presenceIcon: Bitmap?) {
        var avatarBitmap = bitmap
        if (avatarBitmap == null) {
            if (roomDataWrapper.roomName.isNotBlank()) {
                avatarBitmap = ChatDisplayHelper.createAvatar(roomDataWrapper.roomName).toBitmap(120, 120)
            }

            if (avatarBitmap == null) {
                if (roomDataWrapper.name.isNotBlank()) {
                    avatarBitmap = ChatDisplayHelper.createAvatar(roomDataWrapper.name).toBitmap(120, 120)
                }

                if (avatarBitmap == null) {
                    val contactDto = roomDataWrapper.contactDto
                    if (roomDataWrapper.isContact && contactDto != null && contactDto.displayName.isNotBlank()) {
                        avatarBitmap = ChatDisplayHelper.createAvatar(contactDto.displayName).toBitmap(120, 120)
                    }

                    if (avatarBitmap == null) {
                        avatarBitmap = ChatDisplayHelper.createAvatar("--").toBitmap(120, 120)
                    }
                }
            }
        }
        // Without a presence icon the avatar is only rounded; with one, AppUtils composes the
        // presence badge onto it.
        val avatar = if (presenceIcon == null) {
            BitmapDrawable(
                EvrizoApplication.instance.resources,
                RoundedImageView.getRoundedBitmap(avatarBitmap, 120)
            )
        } else {
            BitmapDrawable(
                EvrizoApplication.instance.resources,
                AppUtils.createPresenceAvatar(context, presenceIcon, avatarBitmap)
            )
        }

        updateTypingIndicator()
        _appBarState.update { it.copy(avatar = avatar) }
    }

    /**
     * Two participant bitmaps, either of which may be null, are combined by AppUtils into one
     * group avatar.
     */
    private fun updateGroupAvatar(
        firstBitmap: Bitmap?,
        secondBitmap: Bitmap?
    ) {
        val avatar = BitmapDrawable(
            EvrizoApplication.instance.resources,
            AppUtils.createGroupAvatar(context, firstBitmap, secondBitmap)
        )
        _appBarState.update { it.copy(avatar = avatar) }
        updateTypingIndicator()
    }

    /**
     * Typing text takes priority; getSubtitle is recomputed only when nobody is typing.
     */
    private fun updateTypingIndicator() {
        val subtitle = typingUsers.takeIf { it.isNotEmpty() } ?: getSubtitle()
        _appBarState.update { it.copy(subtitle = subtitle) }
    }

    /**
     * Chooses the avatar source from the room data: room avatar URI, two-member group composite,
     * default group image, or contact avatar with presence. It always ends by scheduling the next
     * refresh, and that refresh calls this method again, so the cycle repeats every interval while
     * viewModelScope is alive.
     */
    fun loadDisplayImageAndPresence() {
        viewModelScope.launch {
            if (!roomDataWrapper.isContact) {
                if (roomDataWrapper.avatarUri != null && AppUtils.isLocalUri(roomDataWrapper.avatarUri)) {
                    // Local avatar URIs are loaded inside withContext on Dispatchers.IO, and
                    // updateAvatar also runs there.
                    withContext(Dispatchers.IO) {
                        updateAvatar(loadRoomAvatar(), null)
                    }
                } else if (roomDataWrapper.avatarUri != null) {
                    val bitmap = loadRoomAvatar()
                    updateAvatar(bitmap, null)
                } else {
                    // Only active members count. Two or more produce the two-picture group avatar;
                    // otherwise the default group drawable is used.
                    val participants = roomDataWrapper.participants.filter { it.membership.isActive() }
                    if (participants.size > 1) {
                        val (participantFront, participantBack) = participants.sortForGroupAvatar()
                        fetchGroupAvatarBitmaps(participantFront, participantBack)
                    } else {
                        updateAvatar(
                            UiUtils.getBitmapFromResource(
                                context,
                                R.drawable.default_group_avatar
                            ), null
                        )
                    }
                }
            } else {
                val contactDto = roomDataWrapper.contactDto
                if (contactDto == null) {
                    updateAvatar(null, null)
                } else {
                    // The contact is fetched with force set, stored on the wrapper, and then used
                    // for the presence icon before the room avatar is awaited.
                    val wrapper = roomDataWrapper
                    val contact = fetchContactDto(contactDto.id!!, true)
                    updateTypingIndicator()
                    wrapper.contactDto = contact
                    val presenceIconBitmap = buildAvatarBitmap(roomDataWrapper.contactDto!!, context)
                    val bitmapDeferred = async { loadRoomAvatar() }
                    updateAvatar(bitmapDeferred.await(), presenceIconBitmap)
                }
            }
            scheduleAvatarAndPresenceUpdate()
        }
    }

    /**
     * For a contact room this is the contact status, or empty without a contact. Otherwise it is
     * the plural participant count of active members, e.g. 3 active members selects the quantity
     * string for 3, and zero gives an empty string.
     */
    private fun getSubtitle(): String {
        return when {
            roomDataWrapper.isContact -> {
                roomDataWrapper.contactDto?.let { ChatDisplayHelper.getPresenceText(it) } ?: ""
            }

            else -> {
                val activeParticipants =
                    roomDataWrapper.participants.filter { it.membership.isActive() }
                if (activeParticipants.isNotEmpty()) {
                    return context.resources.getQuantityString(
                        R.plurals.participant_plural,
                        activeParticipants.size, activeParticipants.size
                    )
                } else {
                    ""
                }
            }
        }
    }

    /**
     * Uses the participant's display name if it is not blank, then the room name, then the
     * wrapper's name.
     */
    private fun getParticipantDisplayName(participant: ParticipantsWrapper): String {
        participant.displayName?.takeIf { it.isNotBlank() }?.let { return it }
        return roomDataWrapper.roomName.takeIf { it.isNotBlank() } ?: roomDataWrapper.name
    }

    fun markAsRead() {
        viewModelScope.launch { repo.markAsRead() }
    }

    /**
     * Works from the last message's event id and does nothing when the list is empty, when the
     * repository says no marking is needed, or while a marking is already running.
     */
    fun markAllMessageEventsAsRead() {
        val currentMessages = messages.value
        if (currentMessages.isNullOrEmpty()) return
        val lastEventId = currentMessages
            .lastOrNull()
            ?.timelineEvent
            ?.eventId ?: return
        if (repo.shouldMarkAsRead(lastEventId) && !repo.isMarkingAsRead()) {
            viewModelScope.launch {
                Logger.debug(TAG, "markAllMessageEventsAsRead")
                repo.markAllAsRead()
            }
        }
    }

    /**
     * NonCancellable lets the read update finish even if viewModelScope is cancelled during the
     * call.
     */
    fun markEventAsRead(eventId: String) {
        viewModelScope.launch {
            withContext(NonCancellable) {
                repo.markEventAsRead(eventId)
            }
        }
    }

    fun markReadMarker(eventId: String) {
        viewModelScope.launch {
            repo.sendMarker(eventId)
        }
    }

    fun handleEventSelection(eventTimeline: TimelineEvent) {
        repo.resendMessage(eventTimeline)
    }

    fun handleEvent(eventTimeline: TimelineEvent) {
        repo.deleteFailedMessage(eventTimeline)
    }

    fun cancelTyping() {
        repo.stopTyping()
    }

    /**
     * Keeps the selected message but flags the selection as finished; any other state is left
     * untouched.
     */
    fun resetMessageSelection() {
        if (_messageState.value is MessageSelectionState.Selected) {
            val currentState = _messageState.value
            _messageState.value = (currentState as MessageSelectionState.Selected).copy(messageSelectionFinished = true)
        }
    }

    /**
     * The state is first reset to Selected with both flags false. With a live session it then sets
     * checkForReactions, removes any other reaction the user selected, toggles the chosen one and
     * returns to Idle. With an expired session the state stays Selected.
     */
    fun onReactionOptionSelected(
        reactionOption: ReactionOption,
        message: MessageWrapper
    ) {
        val currentState = _messageState.value
        val currentMessageSelection = currentState as MessageSelectionState.Selected
        _messageState.value = currentMessageSelection.copy(
            checkForReactions = false,
            messageSelectionFinished = false
        )
        val sessionExpired = SessionState.isExpired()
        if (!sessionExpired) {
            viewModelScope.launch {
                _messageState.value = (_messageState.value as MessageSelectionState.Selected).copy(checkForReactions = true)
                message.reactionOptions.size
                clearReactions(reactionOption, message)
                selectReaction(reactionOption, message)
                _messageState.value = MessageSelectionState.Idle
            }
        }
    }

    /**
     * Undoes the first selected reaction whose key differs from the chosen one. Returns true only
     * when such a reaction was undone, and false when there is no event id or nothing to clear.
     */
    private suspend fun clearReactions(
        reactionOption: ReactionOption,
        message: MessageWrapper
    ): Boolean {
        return message.timelineEvent?.eventId?.let { eventId ->
            val reactions = message.reactionOptions
            val reaction = reactions.firstOrNull { it.emoji != reactionOption.emoji && it.isSelected }
            reaction?.let {
                syncReactionAndWait(eventId, it.emoji)
                true
            } ?: false
        } == true
    }

    /**
     * Toggles the chosen key: a reaction that is already selected is undone, otherwise it is sent.
     */
    private suspend fun selectReaction(
        reactionOption: ReactionOption,
        message: MessageWrapper
    ) {
        val eventId = message.timelineEvent?.eventId ?: return

        val events = message.reactionOptions
        for (event in events) {
            if (event.emoji == reactionOption.emoji) {
                if (event.isSelected) {
                    syncReactionAndWait(eventId, event.emoji)
                } else {
                    sendReaction(eventId, event.emoji)
                }
            }
        }
    }

    fun clearComposer() {
        repo.clearComposer()
    }

    /**
     * A row shows a header when it is the first visible row or follows a header, a non-user row,
     * or another sender. Example: visible rows A then B from the same user give false for B.
     * indexOf finds the first row equal to currentItem, and a row that is not visible gives false.
     */
    fun shouldShowHeader(currentItem: MessageWrapper, messageList: List<MessageWrapper>): Boolean {
        val messageWrapperList = messageList.filter { it.isVisible }
        val currentIndex = messageWrapperList.indexOf(currentItem)
        if (currentIndex > -1) {
            if (currentIndex == 0) return true
            val previousItem = messageWrapperList.getOrNull(currentIndex - 1)
            return previousItem != null && (previousItem.messageType in headerMessageTypes
                    || !previousItem.isUserMessage || previousItem.senderId != currentItem.senderId)
        } else {
            return false
        }
    }

    /**
     * True for the first visible row, or when the previous visible row is a header type or any
     * user message.
     */
    fun isLastInGroup(currentItem: MessageWrapper, messageList: List<MessageWrapper>): Boolean {
        val messageWrapperList = messageList.filter { it.isVisible }
        val currentIndex = messageWrapperList.indexOf(currentItem)
        if (currentIndex > -1) {
            if (currentIndex == 0) return true
            val previousItem = messageWrapperList.getOrNull(currentIndex - 1)
            return previousItem != null && (previousItem.messageType in headerMessageTypes || previousItem.isUserMessage)
        } else {
            return false
        }
    }

    /**
     * Returns true when the next visible row exists and is either a non-user row or from a
     * different sender. When currentItem is not found, the index is -1 and the row at index 0 is
     * checked.
     */
    fun isNextFromSameSender(
        currentItem: MessageWrapper,
        messageList: List<MessageWrapper>
    ): Boolean {
        val messageWrapperList = messageList.filter { it.isVisible }
        val currentIndex = messageWrapperList.indexOf(currentItem)
        if (currentIndex + 1 < messageList.size) {
            val nextItem = messageWrapperList.getOrNull(currentIndex + 1)
            return nextItem != null && (!nextItem.isUserMessage || nextItem.senderId != currentItem.senderId)
        }
        return false
    }

    /**
     * Select and dismiss are ignored while the current state reports an animation, so a running
     * transition is never replaced.
     */
    fun onMessageAction(messageAction: ChatEvent) {
        when (messageAction) {
            is ChatEvent.SelectMessage -> {
                if (!_messageState.value.isAnimated) {
                    _messageState.value =
                        MessageSelectionState.Selected(messageAction.message, false)
                }
            }

            is ChatEvent.DismissMessage -> {
                if (!_messageState.value.isAnimated) {
                    _messageState.value =
                        MessageSelectionState.Dismissed(messageAction.message)
                }
            }
        }
    }

    /**
     * Stops the pending refresh, which also ends the periodic avatar and member refresh cycle.
     */
    fun cancelAvatarJob() {
        scheduledJob?.cancel()
    }

    /**
     * Relays the repository's display name flow; collectLatest drops a value still being handled
     * when a newer one arrives.
     */
    fun getDisplayNameFromMatrixIdAsFlow(matrixId: String): Flow<String> {
        return channelFlow {
            serviceRepo.getDisplayNameFlow(matrixId).collectLatest { send(it) }
        }
    }

    fun getCurrentRoomId(): String {
        return repo.getCurrentRoomId()
    }

    /**
     * Returns null when the room has no avatar URI.
     */
    suspend fun loadRoomAvatar(): Bitmap? {
        return roomDataWrapper.avatarUri?.let { uri ->
            serviceRepo.loadAvatarBitmap(uri.toString(), true)
        }
    }

    suspend fun loadUserAvatar(userAvatarUrl: String): Bitmap? {
        return serviceRepo.loadAvatarBitmap(userAvatarUrl)
    }

    /**
     * A null id does nothing; otherwise the fetch is tied to viewModelScope so it ends when the
     * ViewModel is cleared.
     */
    suspend fun fetchContact(evrizoContactId: String?, initialValue: ContactDTO? = null) {
        if (evrizoContactId != null) {
            serviceRepo.fetchContact(
                evrizoContactId,
                initialValue,
                viewModelScope
            )
        }
    }

    fun getContactFlow(evrizoContactId: String?): Flow<ContactDTO?> {
        return serviceRepo.getContactFlow(evrizoContactId)
    }

    suspend fun fetchContactDto(evrizoContactId: String, force: Boolean = false) =
        serviceRepo.getContact(evrizoContactId, force)

    /**
     * A resource id of 0 means there is no presence state to show, so there is no icon bitmap.
     */
    fun buildAvatarBitmap(
        contactDTO: ContactDTO,
        context: Context
    ): Bitmap? {
        val presenceResDrawable = ChatDisplayHelper.getPresenceIcon(contactDTO)
        if (presenceResDrawable != 0) {
            val presenceDrawable = AppCompatResources.getDrawable(context, presenceResDrawable)!!
            return presenceDrawable.toBitmap()
        } else {
            return null
        }
    }

    /**
     * Only one delayed refresh exists at a time; after the delay it forces a member fetch without
     * a summary.
     */
    private fun scheduleAvatarAndPresenceUpdate() {
        scheduledJob?.cancel()
        scheduledJob = viewModelScope.launch {
            delay(refreshIntervalMillis)
            fetchMemberList(null, true)
        }
    }

    fun stopTimeline() {
        repo.disposeTimeline()
    }

    /**
     * Any non-empty draft reports typing, and an empty one stops it.
     */
    fun onDraftChanged(message: String) {
        if (message.isNotEmpty()) {
            repo.startTyping()
        } else {
            repo.stopTyping()
        }
    }

    /**
     * Tells ChatNotificationHandler which room is open; clearNotifications replaces this id when
     * the ViewModel is cleared.
     */
    fun setActiveRoom() {
        ChatNotificationHandler.currentChatId = roomDataWrapper.roomId
    }

    fun clearNotifications() {
        ChatNotificationHandler.currentChatId = ""
    }

    /**
     * Uses the currently selected message: it clears the user's other reaction, sends the custom
     * key and returns to Idle. Without a Selected state nothing happens.
     */
    fun selectCustomReaction(reactionOption: ReactionOption) {
        viewModelScope.launch {
            val message = (_messageState.value as? MessageSelectionState.Selected)?.message ?: return@launch
            clearReactions(reactionOption, message)
            message.timelineEvent?.eventId?.let { eventId ->
                sendReaction(eventId, reactionOption.emoji)
            }
            _messageState.value = MessageSelectionState.Idle
        }
    }

    /**
     * The room is looked up from the current Matrix session on every call; without a session a
     * null room is passed to the repository.
     */
    private fun sendReaction(targetEventId: String, reaction: String) {
        val room = MatrixConfigManager.getSession()?.roomService()?.getRoom(roomDataWrapper.roomId)
        reactionsRepository.sendReaction(room, targetEventId, reaction)
    }

    /**
     * Undoes the given reaction through ReactionsRepository, using the same session and room
     * lookup as sendReaction.
     */
    private suspend fun syncReactionAndWait(
        targetEventId: String,
        reaction: String
    ) {
        val room = MatrixConfigManager.getSession()?.roomService()?.getRoom(roomDataWrapper.roomId)
        reactionsRepository.undoReaction(room, targetEventId, reaction)
    }

    /**
     * A non-null result replaces roomDataWrapper, updates the subtitle, reloads the avatar (which
     * reschedules the refresh) and posts the new data. A null result leaves the current data as it
     * is and only logs.
     */
    private fun fetchMemberList(roomSummary: RoomSummary?, force: Boolean = false) {
        viewModelScope.launch {
            val tempRoomDataWrapper = serviceRepo.fetchRoomData(
                roomDataWrapper.roomId,
                roomSummary, force
            )
            tempRoomDataWrapper?.let { wrapper ->
                roomDataWrapper = wrapper
                updateTypingIndicator()
                loadDisplayImageAndPresence()
                _roomDataLiveData.postValue(wrapper)
            } ?: run {
                Logger.error("Alex tempRoomDataWrapper is null", "null")
            }
        }
    }

    /**
     * The back picture is resolved first, then the front. Each uses the participant's avatar URL
     * if present and falls back to initials from getParticipantDisplayName when the URL is empty
     * or loading returns null.
     */
    private suspend fun fetchGroupAvatarBitmaps(
        participantFront: ParticipantsWrapper,
        participantBack: ParticipantsWrapper
    ) {

        val avatarBitmapBack = if (participantBack.avatarUrl.isNullOrEmpty()) {
            ChatDisplayHelper.createAvatar(getParticipantDisplayName(participantBack)).toBitmap(
                120,
                120
            )
        } else {
            viewModelScope.async { loadUserAvatar(participantBack.avatarUrl.toString()) }.await()
                ?: ChatDisplayHelper.createAvatar(getParticipantDisplayName(participantBack))
                    .toBitmap(
                        120,
                        120
                    )
        }
        if (participantFront.avatarUrl.isNullOrEmpty()) {
            updateGroupAvatar(
                ChatDisplayHelper.createAvatar(getParticipantDisplayName(participantFront)).toBitmap(120, 120),
                avatarBitmapBack
            )
        } else {
            val avatarBitmapFront =
                viewModelScope.async { loadUserAvatar(participantFront.avatarUrl.toString()) }.await()
                    ?: ChatDisplayHelper.createAvatar(
                        getParticipantDisplayName(participantFront)
                    ).toBitmap(120, 120)
            updateGroupAvatar(avatarBitmapFront, avatarBitmapBack)
        }
    }

    /**
     * Typing is stopped and the composer cleared only after the message is handed to the
     * repository.
     */
    fun sendMessage(message: String) {
        repo.sendMessage(message)
        repo.stopTyping()
        clearComposer()
    }

    /**
     * Non-empty text is stored as the draft; empty text clears any saved draft.
     */
    fun saveDraft(message: String) {
        Logger.debug(TAG, "saveDraft -> $message")
        if (message.isNotEmpty()) {
            repo.saveDraft(message)
        } else {
            repo.clearDraft()
        }

    }

    /**
     * Recomputes title, subtitle and buttons from the current roomDataWrapper and keeps the
     * avatar; it uses the same rules as the initial state.
     */
    fun updateAppBar() {
        viewModelScope.launch {
            _appBarState.update { currentState ->
                currentState.copy(
                    title = ChatDisplayHelper.resolveRoomName(
                        roomName = roomDataWrapper.roomName,
                        isDirect = roomDataWrapper.isContact,
                        roomItem = roomDataWrapper.contactDto,
                        participantsWrapper = roomDataWrapper.participants,
                        roomId = roomDataWrapper.roomId
                    ),
                    subtitle = getSubtitle(),
                    showTapToContact = roomDataWrapper.contactDto?.preferredNumber?.isNotEmpty() == true && roomDataWrapper.isContact,
                    showRejoin = !roomDataWrapper.isContact && roomDataWrapper.membership == Membership.JOIN
                )
            }
        }
    }

    fun unsubscribeRoom() {
        repo.unregisterSessionListener()
    }

    /**
     * Reverses init: the timeline is released, both forever-observers are removed, the refresh job
     * is cancelled and the active room is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        repo.unregisterSessionListener()
        repo.disposeTimeline()
        repo.getMessagesLive().removeObserver(messagesObserver)
        repo.getRoomSummaryLive()?.removeObserver(summaryObserver)
        cancelAvatarJob()
        Logger.debug(TAG, "clearing roomId ${repo.roomId}")
        clearNotifications()
    }

    /**
     * Adapts the assisted factory to ViewModelProvider.Factory; the result is cast to T without
     * checking modelClass.
     */
    companion object {
        fun create(
            factory: ChatViewModelFactory,
            wrapper: RoomDataWrapper?,
            onMessageReceived: () -> Unit
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return factory.create(roomDataWrapper = wrapper, onMessageReceived) as T
            }
        }
    }

    /**
     * The assisted keys must match those on the constructor parameters, since both parameters are
     * of distinct types but bound by key.
     */
    @AssistedFactory
    interface ChatViewModelFactory {
        fun create(
            @Assisted("room_data") roomDataWrapper: RoomDataWrapper?,
            @Assisted("back_handler") onBack: () -> Unit,
        ): ChatViewViewModel
    }


    /**
     * Marks loading in the LiveData, then writes the repository's result for reaching eventId to
     * loadingFlow.
     */
    fun loadMessageToSpecificEvent(eventId: String) {
        _loadingLiveData.value = true
        viewModelScope.launch {
            val loading = repo.loadMessageToSpecificEvent(eventId)
            Logger.debug("AM", "event found or not $loading")
            loadingFlow.value = loading
        }
    }
}

/** The application context, which the view model keeps private, for the extension functions beside it. */
internal val ChatViewViewModel.context: Context get() = EvrizoApplication.getInstance()
