/*
 * Turns a Matrix room timeline into a list of display rows (MessageWrapper) for a chat screen,
 * published through LiveData, and passes user actions such as sending, resending, typing, drafts,
 * receipts and read markers to the room's services. setupTimeline must run after roomId is
 * assigned: it resolves the room, creates and starts a timeline, and registers this object as its
 * listener. Each onTimelineUpdated snapshot goes through convertSnapshot, markMessagesRead and
 * groupMessagesByDay, which may add a new-messages header, and then into messagesLive. The
 * pagination methods rebuild the whole list the same way from the snapshot they receive. The
 * session is swapped by MatrixConfigManager callbacks, so most calls go through null-safe room and
 * session references.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import chatdata.ReplyInfo
import chatdata.parseReactions
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.SessionSyncListener
import com.evrizo.mobile.android.chat.coroutineScope
import com.evrizo.mobile.android.chat.data.MessageStatus
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.data.MessageWrapper.MessageType
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.chat.util.DateFormatter
import textformat.toHtml
import textformat.toPlainText
import logging.Logger
import locator.ServiceLocator
import reactions.ReactionMapper
import java.util.ArrayList
import java.util.Date
import java.util.Random
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.events.model.EventType
import org.gallarel.android.sdk.api.session.events.model.toModel
import org.gallarel.android.sdk.api.session.room.Room
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomMemberContent
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.model.create.RoomCreateContent
import org.gallarel.android.sdk.api.session.room.read.ReadService
import org.gallarel.android.sdk.api.session.room.send.UserDraft
import org.gallarel.android.sdk.api.session.room.timeline.Timeline
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.session.room.timeline.TimelineSettings
import org.gallarel.android.sdk.api.session.room.timeline.getLastMessageContent
import org.gallarel.android.sdk.api.session.room.timeline.getRelationContent
import org.gallarel.android.sdk.api.session.room.timeline.getTextEditableContent
import org.gallarel.android.sdk.api.session.room.timeline.hasBeenEdited
import org.gallarel.android.sdk.api.session.room.timeline.isEdition
import org.gallarel.android.sdk.api.session.room.timeline.isReply
import org.gallarel.android.sdk.api.util.ContentUtils
import org.gallarel.android.sdk.api.util.Optional

/**
 * Starts with an injected session that may be null and registers itself with MatrixConfigManager
 * on creation, so unregisterSessionListener and disposeTimeline are the calls that detach it from
 * the session and the timeline.
 */
class ChatViewRepositoryImpl @Inject constructor(currentSession: Session?): Timeline.Listener, SessionSyncListener {
    private var session: Session? = currentSession
    private val logTag = "ChatViewRepositoryImpl"
    /**
     * Must be assigned before setupTimeline, the draft methods or getDraftContent run, or the
     * lateinit access throws UninitializedPropertyAccessException.
     */
    lateinit var roomId: String
    /**
     * Starts at 1 and is only logged and incremented by markAsRead.
     */
    private var markAsReadCount: Int = 1
    /** True while markAsRead runs. */
    private var markingAsRead = false
    private var room: Room? = null
    private var timeline: Timeline? = null
    /**
     * Refreshed from the room summary's notificationCount in setupTimeline, convertSnapshot and
     * onNewTimelineEvents; only setupTimeline replaces a null count with 0.
     */
    private val unreadCount = MutableLiveData<Int?>()
    /**
     * Event id that anchors the new-messages header; it starts as "" so it matches no row until
     * setupTimeline or updateReadMarkerId reads the summary, and null selects the
     * header-after-last-message branch.
     */
    private var readMarkerId: String? = ""
    /**
     * Gates insertNewMessagesHeader inside groupMessagesByDay; it is read from the room summary in
     * setupTimeline and updateHasNewMessages.
     */
    private var hasNewMessages: Boolean = false
    internal val messagesLive: MutableLiveData<List<MessageWrapper>> = MutableLiveData<List<MessageWrapper>>()
    /**
     * Copy of the latest snapshot converted by convertSnapshot; isLastEventRead treats its element
     * 0 as the most recent event.
     */
    private var timelineEvents: List<TimelineEvent> = ArrayList()
    /**
     * Holds only the most recent pagination job; loadMoreMessage starts no new one while it is
     * active, so cancelLoadingMessages can reach the running one.
     */
    private var loadMoreJob: Job? = null

    /**
     * Registration happens at construction, so the listener stays attached until
     * unregisterSessionListener is called.
     */
    init {
        Logger.d(logTag, "init is called for ChatViewRepositoryImpl")
        MatrixConfigManager.addSessionConfigListener(this)
    }
    /**
     * Mutates the wrappers in place and runs only once the room is resolved. The rows are walked
     * in snapshot order, and the code treats index 0 as newest. Example: message timestamps 300,
     * 200 and 100, with a receipt event at 150. Rows 300 and 200 get their status from
     * ChatDisplayHelper, row 100 becomes READ and the loop stops, so older rows keep their status.
     * With no receipt from another user the threshold is 0, so every row is passed to
     * ChatDisplayHelper and the loop never breaks.
     */
    private fun markMessagesRead(messagesList : ArrayList<MessageWrapper>, snapshot: List<TimelineEvent>) {
        // unread messages newer than the event read by another member keep their send status,
        // the first one that is not newer is marked as read and the loop stops
        if(room != null && messagesList.isNotEmpty()){
            /*** finding the first event in the timeline that has a read receipt from a different user */
            val eventWithReadReceipt = snapshot.find { timelineEvent ->
                timelineEvent.readReceipts.any { receipt -> receipt.roomMember.userId != (session?.myUserId ?: "") }
            }
            // Only plain MESSAGE rows are compared; reply, header and created rows keep the values
            // set when they were built.
            val messagesOnly = messagesList.filter { item -> item.type == MessageType.MESSAGE  }
            /**
             * comparing each unread message with the timestamp of the event that has the read receipt
             */
            for (msg in messagesOnly){
                // toMessageWrapper sets isRead to !isIncoming, so outgoing rows are skipped here
                // and only incoming rows are examined.
                if (msg.isRead){
                    continue
                }
                // This threshold is the same on every pass; a missing receipt event or a missing
                // timestamp gives 0.
                val oldestMessageTs = eventWithReadReceipt?.root?.originServerTs ?: 0L
                val msgTs = msg.timelineEvent?.root?.originServerTs ?: 0L
                if (msgTs > oldestMessageTs) {
                    msg.isRead = true
                    msg.msgStatus = ChatDisplayHelper.getMessageStatus(msg.timelineEvent)
                }else{
                    msg.isRead = true
                    msg.msgStatus = MessageStatus.READ
                    break
                }
            }
        }
    }
    /**
     * Fills the row text from a string resource with the row's displayName, the sender's
     * disambiguated name, or for a removal with the removed member's name already held in the
     * text; other row types are left as they are.
     */
    private fun setMembershipText(membershipMessage: MessageWrapper){
        when(membershipMessage.type){
            MessageType.HEADER_MEMBER_ADDED -> membershipMessage.text = EvrizoApplication.requireInstance().getString(R.string.group_chat_one_participant_added, membershipMessage.displayName)
            MessageType.HEADER_MEMBER_REMOVED -> membershipMessage.text = EvrizoApplication.requireInstance().getString(R.string.group_chat_someone_is_removed, membershipMessage.text)
            MessageType.HEADER_MEMBER_LEFT -> membershipMessage.text = EvrizoApplication.requireInstance().getString(R.string.group_chat_someone_has_left, membershipMessage.displayName)
            else -> {}
        }
    }
    /**
     * Adds each buffered join row separately, keeping buffer order and setting its text, so a
     * flushed run of joins shows one row per member.
     */
    private fun appendMembershipMessages(initialJoinedMembersList: ArrayList<MessageWrapper>, messageList: ArrayList<MessageWrapper>) {
        if(initialJoinedMembersList.isNotEmpty()){
            for (member in initialJoinedMembersList){
                setMembershipText(member)
                messageList.add(member)
            }
        }
    }
    /**
     * Works on the already grouped list. If readMarkerId matches no row, the index is -1 and
     * nothing is inserted. Example: rows [new message, date header, marker message] give marker
     * index 2; row 1 is not a MESSAGE, so the index becomes 1; row 0 is, so the walk stops. Row 0
     * is new, so the header goes in at 1 and takes row 1's date.
     */
    private fun insertNewMessagesHeader(messages: ArrayList<MessageWrapper>) {
        if(readMarkerId != null) {
            /*** this logic is used to find the message index at which we need to add the unread message header
             * we are looking for the read marked message and then moving upwards past the rows that are not messages
             */
            var readMarkerIndex = messages.indexOfFirst { message -> message.eventId == readMarkerId }
            // moving up the list while the row above is not a message
            while (readMarkerIndex > 0 && messages[readMarkerIndex - 1].type != MessageType.MESSAGE) {
                readMarkerIndex--
            }
            // Index 0 means no row lies above the anchor, so no header is added; the header also
            // needs at least one new row above it.
            if (readMarkerIndex > 0 && messages.subList(0, readMarkerIndex).any{it.isNew})
                messages.add(readMarkerIndex,createHeaderMessage("", messages[readMarkerIndex].date, MessageType.HEADER_NEW_MESSAGES))
        }else{
            // With no read marker the header goes directly after the last MESSAGE row; a list with
            // no messages gets none.
            val lastMessageIndex = messages.indexOfLast { it.type == MessageType.MESSAGE }
            if (lastMessageIndex != -1) {
                messages.add(lastMessageIndex + 1, createHeaderMessage("", messages[lastMessageIndex].date, MessageType.HEADER_NEW_MESSAGES))
            }
        }
    }
    /**
     * Besides building rows, this refreshes unreadCount and stores the snapshot. Assigning
     * LiveData values means it must run on the main thread. Join events are buffered. The buffer
     * becomes individual rows when a message or leave event follows, or one grouped header when
     * the room-create event follows. Joins still buffered at the end of the snapshot produce no
     * row. Event types not listed in the when are ignored.
     */
    private fun convertSnapshot(snapshot: List<TimelineEvent>): List<MessageWrapper> {
        unreadCount.value = room?.roomSummary()?.notificationCount
        this.timelineEvents = snapshot.toMutableList()
        val messagesList = ArrayList<MessageWrapper>()
        Logger.d(logTag, "onTimelineUpdated with snapshot size: ${snapshot.size}, notificationCount: ${room?.roomSummary()?.notificationCount}, unReadCount: ${unreadCount.value}MyReadReceipt: ${room?.readService()?.getUserReadReceipt(session?.myUserId ?: "")}")
        val initialJoinedMembersList = ArrayList<MessageWrapper>()
        // The !! throws NullPointerException if the room or its summary is not available, so
        // setupTimeline must have resolved the room first.
        val isDirect = room?.roomSummary()!!.isDirect
        for (timelineEvent in snapshot) {
            when(timelineEvent.root.clearType){
                EventType.STATE_ROOM_MEMBER -> {
                    // Direct chats get no membership rows at all.
                    if(isDirect) continue
                    val eventContent = timelineEvent.root.content.toModel<RoomMemberContent>()
                    val prevEventContent = timelineEvent.root.resolvedPrevContent().toModel<RoomMemberContent>()
                    // True when the membership value did not change and is not LEAVE, for example
                    // JOIN followed by JOIN after a display name edit.
                    val isProfileChanged = prevEventContent?.membership== eventContent?.membership && eventContent?.membership != Membership.LEAVE
                    val isMembershipJoined = eventContent?.membership == Membership.JOIN
                    // membership changed for this user, display the membership change row
                    if(isProfileChanged || (!isMembershipJoined && eventContent?.membership?.isLeft != true)){
                        // Skips profile changes and any membership that is neither JOIN nor
                        // accepted by isLeft, such as an invite.
                        continue
                    }
                    // Needs a non-null session; the !! throws otherwise.
                    val isCurrentUserMembershipChangedEvent = timelineEvent.root.senderId == session!!.myUserId
                    // A leave flushes the pending joins first, so they keep their place before the
                    // leave row.
                    if (eventContent?.membership?.isLeft == true && initialJoinedMembersList.isNotEmpty()){
                        appendMembershipMessages(initialJoinedMembersList, messagesList)
                        initialJoinedMembersList.clear()
                    }
                    val headerMessage = createMemberMessage(timelineEvent, eventContent, prevEventContent)
                    if (headerMessage != null){
                        // Left memberships become rows at once with their text set, whoever sent
                        // them; joins stay buffered until something flushes them.
                        when{
                            eventContent?.membership?.isLeft==true && isCurrentUserMembershipChangedEvent -> {
                                setMembershipText(headerMessage)
                                messagesList.add(headerMessage)
                            }
                            eventContent?.membership?.isLeft==true && !isCurrentUserMembershipChangedEvent -> {
                                setMembershipText(headerMessage)
                                messagesList.add(headerMessage)
                            }
                            else -> initialJoinedMembersList.add(headerMessage)
                        }

                    }
                }
                EventType.MESSAGE -> {
                    // Pending joins are emitted as individual rows before the message, which keeps
                    // the timeline order.
                    if(initialJoinedMembersList.isNotEmpty()){
                        appendMembershipMessages(initialJoinedMembersList, messagesList)
                        initialJoinedMembersList.clear()
                    }
                    // handle Message
                    messagesList.add(toMessageWrapper(timelineEvent))
                }
                EventType.STATE_ROOM_CREATE -> {
                    // handling the room create event to show the room created message
                    val createEventContent = timelineEvent.root.content.toModel<RoomCreateContent>()
                    if (initialJoinedMembersList.isNotEmpty()){
                        // removing any added header, if the room creator is adding members in the starting event of a group
                        val filteredHeader = ArrayList<MessageWrapper>()
                        for (header in initialJoinedMembersList){
                            // Drops rows whose sender equals the creator in the create content and
                            // keeps rows with an empty sender; if the content is null the creator
                            // is "", so all rows with a sender are kept.
                            if(header.userId.isEmpty() || header.userId != (createEventContent?.creator ?: "")) {
                                filteredHeader.add(header)
                            }
                        }
                        // Returns null when the filter left nothing, so only the created row is
                        // added.
                        val newGroupHeader = createJoinedMembersMessage(filteredHeader)
                        if (newGroupHeader!=null)
                            messagesList.add(newGroupHeader)
                        initialJoinedMembersList.clear()
                    }
                    // The created row follows the grouped join header in the list.
                    messagesList.add(toMessageWrapper(timelineEvent))
                }
            }
        }
        // Read states are set before grouping, so date and new-messages headers are built from the
        // rows in their final state.
        if (messagesList.isNotEmpty()) {
            markMessagesRead(messagesList, snapshot)
        }
        return groupMessagesByDay(messagesList)
    }

    /**
     * Builds a synthetic row with no timeline event and a random numeric eventId, so it never
     * matches readMarkerId or a real event lookup.
     */
    private fun createHeaderMessage(body: String,timeStamp: Date, type: MessageWrapper.MessageType): MessageWrapper {
        return MessageWrapper(
            roomId = "",
            eventId = Random().nextInt().toString(),
            type = type,
            text = body,
            isIncoming = false,
            date = timeStamp,
            displayName = "",
            userId = "",
            timelineEvent = null,
            readReceipts = emptyList(),
            isRead = false,
            msgStatus = MessageStatus.NONE,
            annotations = parseReactions(ServiceLocator.get().reactionsSource),
            emojiesModel = null,
            isShowReply = true
        )
    }
    /**
     * Maps one event to a row. Messages become REPLY_MESSAGE or MESSAGE, the create event becomes
     * CREATED and anything else becomes NONE. Status here is only ERROR or NONE; markMessagesRead
     * may replace it later. Outgoing rows start as read.
     */
    private fun toMessageWrapper(timelineEvent: TimelineEvent): MessageWrapper {
        val msgType = when(timelineEvent.root.clearType) {
            EventType.MESSAGE -> {
                if (timelineEvent.isReply()) MessageType.REPLY_MESSAGE
                else MessageType.MESSAGE
            }
            EventType.STATE_ROOM_CREATE -> MessageType.CREATED
            else -> MessageType.NONE
        }
        val status = ChatDisplayHelper.getMessageStatus(timelineEvent)
        val isError = status == MessageStatus.ERROR
        // With no session the comparison is against "", so every row with a sender id counts as
        // incoming.
        val isIncoming = !timelineEvent.senderInfo.userId.contentEquals(
            session?.myUserId ?: ""
        )
        val body: String? = if (timelineEvent.root.clearType == EventType.STATE_ROOM_CREATE) {
            EvrizoApplication.requireInstance().getString(R.string.chat_created)
        } else if (timelineEvent.root.clearType == EventType.MESSAGE){
            ChatDisplayHelper.getMessageBody(timelineEvent)
        }else{
            ""
        }
        var replyInfo: ReplyInfo? = null
        // A reply row uses the replied event's body and sender when that event is in the local
        // timeline, with the "you" string for the user's own messages. Otherwise it falls back to
        // this event's own editable content as plain text, with no sender, and gets reply info only
        // when the in-reply-to id is known.
        if (msgType == MessageType.REPLY_MESSAGE) {
            val relationContent = timelineEvent.getRelationContent()
            val inReplyTo = relationContent?.inReplyTo?.eventId
            val repliedEvent =
                inReplyTo?.let { room?.timelineService()?.getTimelineEvent(it) }
            if (repliedEvent!=null && timelineEvent.getLastMessageContent()!=null) {
                val repliedSender = repliedEvent.senderInfo.disambiguatedDisplayName
                val finalDisplayName =
                    if (repliedEvent.senderInfo.userId == session?.myUserId) {
                        EvrizoApplication.requireInstance().getString(
                            R.string.you
                        )
                    } else {
                        repliedSender
                    }
                val repliedMessageBody = ChatDisplayHelper.getMessageBody(repliedEvent) ?: ""
                replyInfo = ReplyInfo(
                    repliedMessageBody, inReplyTo, repliedEvent.senderInfo.userId,
                    finalDisplayName
                )
            } else {
                // If the reply was not in the timeline, just format it using the content as before
                val repliedMessageBody = ContentUtils.toPlainText(
                    timelineEvent.getTextEditableContent(true)
                )
                if (inReplyTo != null) {
                    replyInfo = ReplyInfo(repliedMessageBody, inReplyTo, "", null)
                }
            }
        }
        return MessageWrapper(roomId = timelineEvent.roomId,
            eventId = timelineEvent.eventId,
            type = msgType,
            text = body?:"",
            isIncoming = isIncoming,
            date = Date(timelineEvent.root.originServerTs ?: 0L),
            displayName = timelineEvent.senderInfo.disambiguatedDisplayName,
            userId = timelineEvent.senderInfo.userId,
            timelineEvent = timelineEvent,
            readReceipts = timelineEvent.readReceipts,
            isRead = !isIncoming,
            msgStatus = if (isError) MessageStatus.ERROR else MessageStatus.NONE,
            replyInfo = replyInfo ,
            annotations = ReactionMapper.toReactionList(timelineEvent.annotations?.reactionsSummary),
            emojiesModel = ReactionMapper.toEmojisModel(timelineEvent.annotations?.reactionsSummary),
            isEdited = timelineEvent.hasBeenEdited(),
            isShowReply = !timelineEvent.isEdition()
        )
    }
    /**
     * Returns null when the member content did not parse. For LEAVE, KNOCK and BAN the sender is
     * compared with the state key. Example: an admin removing another user has a sender that
     * differs from the state key, which gives HEADER_MEMBER_REMOVED; a user leaving on their own
     * gives HEADER_MEMBER_LEFT.
     */
    private fun createMemberMessage(timelineEvent: TimelineEvent, eventContent: RoomMemberContent?, prevEventContent: RoomMemberContent?): MessageWrapper? {
        if(eventContent !=null){
            val messageType = when(eventContent.membership){
                Membership.JOIN -> MessageType.HEADER_MEMBER_ADDED
                Membership.LEAVE -> if(timelineEvent.root.senderId == timelineEvent.root.stateKey) MessageType.HEADER_MEMBER_LEFT else MessageType.HEADER_MEMBER_REMOVED
                Membership.KNOCK -> if(timelineEvent.root.senderId == timelineEvent.root.stateKey) MessageType.HEADER_MEMBER_LEFT else MessageType.HEADER_MEMBER_REMOVED
                Membership.BAN -> if(timelineEvent.root.senderId == timelineEvent.root.stateKey) MessageType.HEADER_MEMBER_LEFT else MessageType.HEADER_MEMBER_REMOVED
                else -> MessageType.NONE
            }
            // The content's display name is used, falling back to the previous content's name when
            // empty. setMembershipText and createJoinedMembersMessage replace this text later.
            var senderDisplayName = eventContent.displayName?:""
            if(TextUtils.isEmpty(senderDisplayName) && prevEventContent!=null){
                senderDisplayName = prevEventContent.displayName?:""
            }
            return MessageWrapper(
                roomId = timelineEvent.roomId,
                eventId = timelineEvent.eventId,
                type = messageType,
                text = senderDisplayName,
                isIncoming = false,
                date = Date(timelineEvent.root.originServerTs ?: 0L),
                displayName = timelineEvent.senderInfo.disambiguatedDisplayName,
                userId = timelineEvent.senderInfo.userId,
                timelineEvent = timelineEvent,
                readReceipts = timelineEvent.readReceipts,
                isRead = false,
                msgStatus = MessageStatus.NONE,
                annotations = parseReactions(ServiceLocator.get().reactionsSource),
                emojiesModel = null,
                isEdited = timelineEvent.hasBeenEdited()
            )
        }else{
            return null
        }
    }
    /**
     * Picks a resource by count. For four or more members the first three names are shown along
     * with the remaining count, so five members give three names and 2. The first buffered row is
     * reused and returned, so it keeps that member's event id, date and HEADER_MEMBER_ADDED type.
     */
    private fun createJoinedMembersMessage(initialJoinedMembersList: ArrayList<MessageWrapper>): MessageWrapper? {
        // builds a single header naming the members that were added together
        if(initialJoinedMembersList.isNotEmpty()) {
            val participantsAdded = initialJoinedMembersList
            val participantCount = participantsAdded.size
            val finalMsg = EvrizoApplication.requireInstance().run {
                when (participantCount) {
                    1 -> getString(
                        R.string.group_chat_one_participant_added, participantsAdded.first().displayName
                    )
                    2 -> getString(
                        R.string.group_chat_two_participants_added,
                        participantsAdded.first().displayName,
                        participantsAdded.last().displayName
                    )
                    3 -> getString(
                        R.string.group_chat_three_participants_added,
                        participantsAdded[0].displayName,
                        participantsAdded[1].displayName,
                        participantsAdded[2].displayName
                    )
                    4 -> getString(
                        R.string.group_chat_four_participants_added,
                        participantsAdded[0].displayName,
                        participantsAdded[1].displayName,
                        participantsAdded[2].displayName,
                        participantCount - 3
                    )
                    else -> getString(
                        R.string.group_chat_four_and_more_participants_added,
                        participantsAdded[0].displayName,
                        participantsAdded[1].displayName,
                        participantsAdded[2].displayName,
                        participantsAdded.size - 3
                    )
                }
            }

            val firstObject = participantsAdded.first()
            firstObject.apply {
                text = finalMsg
            }
            return firstObject
        }
        return null
    }
    /**
     * Buckets rows by formatted date label. mutableMapOf keeps insertion order, so days appear in
     * the order they were first met. A day is kept only if one of its rows is new; the day header
     * is appended after that day's last row.
     */
    private fun groupMessagesByDay(messagesList: ArrayList<MessageWrapper>): List<MessageWrapper> {
        val groupedMessages = mutableMapOf<String, MutableList<MessageWrapper>>()
        for (message in messagesList) {
            val date = ChatDisplayHelper.formatDateLabel(message.date, false)
            groupedMessages.getOrPut(date) { mutableListOf() }.add(message)
        }
        // Create a new list with a date header for every day that has new messages
        val finalMessagesList = ArrayList<MessageWrapper>()
        for ((date, messages) in groupedMessages) {
            var hasNewMessage = false
            val newMessagesList = mutableListOf<MessageWrapper>()
            for (message in messages) {
                if (message.isNew) {
                    hasNewMessage = true
                }
                newMessagesList.add(message)
            }
            if (hasNewMessage && messages.isNotEmpty()){
                // If the day ends with the room-created row, its text becomes the date label and
                // the time instead of a separate header. Example: the label plus a formatted time
                // such as "14:05".
                if (newMessagesList.last().type != MessageType.CREATED){
                    val dateHeader: String = date
                    newMessagesList.add(createHeaderMessage(dateHeader, newMessagesList.last().date , MessageType.HEADER_CHAT))
                }else {
                    newMessagesList.last().text = date + " " + DateFormatter.format(newMessagesList.last().date , DateFormatter.Template.TIME)
                }
                finalMessagesList.addAll(newMessagesList)
            }
        }
        // Add "New Messages" header if needed
        if (hasNewMessages) {
            insertNewMessagesHeader(finalMessagesList)
        }
        return finalMessagesList
    }
    /**
     * With no room the !! on the null result throws before the try block, so the room must be set
     * up. Already-read events are skipped. Otherwise a receipt for the "main" thread is sent, then
     * the read marker; failures are logged and swallowed.
     */
    suspend fun markEventAsRead(eventId: String){
        val isRead = room?.readService()?.isEventRead(eventId)
        if (isRead!!) {
            return
        }
        try {
            Logger.d(logTag, "going to send read marker for message ${eventId}")
            room?.readService()?.setReadReceipt(eventId, "main")
            room?.readService()?.setReadMarker(eventId)
        }catch (e: Throwable){
            Logger.e(logTag, "Failed while markEventAsRead()")
        }
    }
    /**
     * Returns null until setupTimeline has resolved the room.
     */
    fun getRoomSummaryLive() : LiveData<Optional<RoomSummary>>?{
        return room?.getRoomSummaryLive()
    }
    fun startTyping(){
        room?.typingService()?.userIsTyping()
    }
    fun stopTyping(){
        room?.typingService()?.userStopsTyping()
    }
    /**
     * Acts only when the summary reports no unread messages. It refreshes hasNewMessages first, so
     * later rebuilds also leave the header out, then publishes the list without header rows.
     */
    fun removeNewMessagesHeader(){
        if(room?.roomSummary()?.hasUnreadMessages == false) {
            messagesLive.value?.let { messages ->
                if (messages.isNotEmpty()) {
                    updateHasNewMessages()
                    // removing new message header from list
                    val filteredList = messages.filter { it.type != MessageType.HEADER_NEW_MESSAGES }
                    messagesLive.value = filteredList
                }
            }
        }
    }
    fun unregisterSessionListener(){
        Logger.d(logTag, "removing session Config listener")
        MatrixConfigManager.removeSessionConfigListener(this)
    }
    /**
     * Listeners are removed before disposal so no more snapshots reach this object; the timeline
     * reference itself is kept.
     */
    fun disposeTimeline(){
        timeline?.removeAllListeners()
        timeline?.dispose()
    }
    fun resendMessage(eventTimeline: TimelineEvent) {
        room?.sendService()?.resendTextMessage(eventTimeline)
    }
    fun updateReadMarkerId(){
        readMarkerId = room?.roomSummary()?.readMarkerId
    }
    /**
     * Runs in the session's coroutine scope and reads session and room again with !! when it runs,
     * so a session cleared by onSyncStopped in the meantime makes it throw.
     */
    fun saveDraft(draftString: String){
        session?.let {
            it.coroutineScope.launch {
                session!!.getRoom(roomId)!!.draftService().saveDraft(UserDraft.Regular(draftString))
            }
        }
    }
    /**
     * Reads readMarkerId back from the summary after setting the marker; errors are logged and the
     * old value is kept.
     */
    suspend fun sendMarker(eventId: String) {
        try {
            room?.readService()?.setReadMarker(eventId)
            readMarkerId = room?.roomSummary()?.readMarkerId
        }catch (e: Throwable) {
            Logger.e(logTag, "Failed while sendMarker()")
        }
    }
    /**
     * Clears the saved draft once the text is handed to the send service.
     */
    fun sendMessage(content: String){
        room?.sendService()?.sendTextMessage(content)
        deleteDraft()
    }
    /**
     * The initial window is the unread count plus 30 events; 12 unread gives 42. The timeline is
     * created with no event id. The listener is added before start so the first snapshot reaches
     * onTimelineUpdated.
     */
    fun setupTimeline() {
        room = session?.roomService()?.getRoom(roomId)
        unreadCount.value = room?.roomSummary()?.notificationCount ?: 0
        hasNewMessages = room?.roomSummary()?.hasNewMessages ?: false
        Logger.d(logTag, "unread count in setupTimeLine is from room ${room?.roomSummary()?.notificationCount} from livedata ${unreadCount.value}")
        readMarkerId = room?.roomSummary()?.readMarkerId
        val initialNumberOfEvents : Int = unreadCount.value!! + 30
        timeline = room?.timelineService()?.createTimeline(
            null,
            TimelineSettings(
                initialSize = initialNumberOfEvents,
                buildReadReceipts = true,
                useLiveSenderInfo = true,
        )
        )
        timeline?.addListener(this)
        timeline?.start()
    }
    fun updateHasNewMessages() {
        hasNewMessages = room?.roomSummary()?.hasNewMessages?: false
    }
    /**
     * Replaces the session for later calls; the resolved room and timeline stay as they were until
     * setupTimeline runs again.
     */
    override fun onSessionReady(session: Session) {
        Logger.d(logTag, "onSessionConfigure called setting new session")
        this.session = session
    }
    /**
     * After this, the draft methods do nothing and the methods that use session!! throw.
     */
    override fun onSyncStopped() {
        this.session = null
    }
    /**
     * Returns at once; a fresh main-thread scope cancels and joins the job, and the pagination
     * loop observes the cancellation at ensureActive or at a suspending page request.
     */
    fun cancelLoadingMessages() {
        Logger.d(logTag , "cancelLoadingMessages")
        loadMoreJob?.let { job ->
            CoroutineScope(Dispatchers.Main).launch {
                job.cancelAndJoin()
            }
        }
    }
    /**
     * Same scope and !! rules as saveDraft.
     */
    fun deleteDraft() {
        session?.let {
            it.coroutineScope.launch {
                session!!.getRoom(roomId)!!.draftService().deleteDraft()
            }
        }
    }
    fun deleteFailedMessage(eventTimeline: TimelineEvent) {
        room?.sendService()?.deleteFailedEcho(eventTimeline)
    }
    /**
     * Requires a session and a resolved room; a draft that is not Regular makes the cast throw,
     * and no draft gives "".
     */
    fun getDraftContent(): String {
            val draft = session!!.getRoom(roomId)!!.draftService().getDraft() as UserDraft.Regular?
            return draft?.content ?: ""  // Return draft content or empty if no draft exists
    }
    /**
     * Only the unread count is refreshed here; the row list is rebuilt in onTimelineUpdated.
     */
    override fun onNewTimelineEvents(eventIds: List<String>) {
        unreadCount.value = room?.roomSummary()?.notificationCount
        Logger.d(logTag, "unread count in onNewTimelineEvents is from room ${room?.roomSummary()?.notificationCount} from livedata ${unreadCount.value}")
    }
    override fun onStateUpdated(direction: Timeline.Direction, state: Timeline.PaginationState) {
        super.onStateUpdated(direction, state)
    }
    /**
     * Restarts the timeline with no event id after any failure.
     */
    override fun onTimelineFailure(throwable: Throwable) {
        timeline?.restartWithEventId(null)
    }
    /**
     * When a non-empty snapshot yields fewer than 30 rows, for example a group snapshot made
     * mostly of profile changes, another backward page is requested.
     */
    override fun onTimelineUpdated(snapshot: List<TimelineEvent>) {
        val messages = convertSnapshot(snapshot)
        messagesLive.value = messages
        val messageCount = messagesLive.value?.size?: 0
        if (snapshot.isNotEmpty() && messageCount < 30){
            loadMoreMessage()
        }
    }
    fun getMessagesLive(): LiveData<List<MessageWrapper>> {
        return messagesLive
    }
    fun getUnreadCount(): LiveData<Int?> {
        return unreadCount
    }
     /**
      * Returns false when no room is resolved.
      */
     fun isEventRead(eventId: String): Boolean {
        return room?.readService()?.isEventRead(eventId) == true
    }
    /**
     * True while the given event or the latest one is not read yet, so the room needs marking.
     */
    fun shouldMarkAsRead(eventId: String): Boolean = !isEventRead(eventId) || !isLastEventRead()

    fun isMarkingAsRead(): Boolean = markingAsRead

    /**
     * Treats element 0 of the stored snapshot as the latest event; an empty snapshot counts as not
     * read.
     */
    fun isLastEventRead(): Boolean {
        return if(timelineEvents.isNotEmpty()) {
            val lastEvent = timelineEvents.first()
            isEventRead(lastEvent.eventId)
        }
        else false
    }
    /**
     * Pages backwards 200 events at a time until the event is found or nothing more can load, then
     * shows the list built from the last page's snapshot. A null timeline returns false. It sets
     * LiveData directly, so it must be called on the main thread.
     */
    suspend fun loadMessageToSpecificEvent(eventId: String): Boolean{
        var paginatedMessages = timeline?.awaitPaginate(Timeline.Direction.BACKWARDS, 200)
        var targetEvent: TimelineEvent? = paginatedMessages?.find { it.eventId == eventId }
        // If the target event is not found, continue paginating until it is found or there is nothing more to load
        while (targetEvent == null && timeline?.hasMoreToLoad(
                Timeline.Direction.BACKWARDS) == true){
            paginatedMessages = timeline?.awaitPaginate(Timeline.Direction.BACKWARDS, 200)
            targetEvent = paginatedMessages?.find { it.eventId == eventId }
        }
        if (targetEvent != null) {
            messagesLive.value = convertSnapshot(paginatedMessages!!)
            Logger.d(logTag, "find event with ID: $eventId" )
            return true
        }
        else{
            // Event not found in the loaded timeline
            Logger.d(logTag, "Could not find event with ID: $eventId")
            return false
        }
    }
    /**
     * Does nothing without a timeline or when nothing more can load. The job first asks for 50
     * events, then 100 at a time, until at least 30 more rows are shown. Example: 20 rows before
     * and 35 after the first page is a gain of 15, so another page is requested. Conversion runs
     * on the main thread, and any error, cancellation included, is logged.
     */
    fun loadMoreMessage() {
        val loadedMessages = timeline
        if (loadedMessages == null || !loadedMessages.hasMoreToLoad(
                Timeline.Direction.BACKWARDS
            )
        ) return
        if (loadMoreJob?.isActive == true) return
        loadMoreJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // Lets other coroutines run before the first page request is made.
                yield() // Give other coroutines a chance to run
                val currentSize = messagesLive.value?.size ?: 0
                var newMessage = loadedMessages.awaitPaginate(Timeline.Direction.BACKWARDS, 50)
                withContext(Dispatchers.Main) {
                    messagesLive.value = convertSnapshot(newMessage)
                }
                var newSize = messagesLive.value?.size ?: 0
                // keep paginating until at least 30 more rows are shown
                while (loadedMessages.hasMoreToLoad(Timeline.Direction.BACKWARDS)
                    && newSize - currentSize < 30
                ) {
                    // Stops the loop promptly once cancelLoadingMessages has cancelled the job.
                    ensureActive()
                    newMessage = loadedMessages.awaitPaginate(Timeline.Direction.BACKWARDS, 100)
                    withContext(Dispatchers.Main) {
                        messagesLive.value = convertSnapshot(newMessage)
                    }
                    newSize = messagesLive.value?.size ?: 0
                }
            }catch(e: Throwable){
                Logger.w(logTag, "Failed to load further timeline. roomId: $roomId" )
            }
        }
    }
    /**
     * BOTH asks the read service to move both the read receipt and the read marker; failures are
     * logged and not rethrown.
     */
    suspend fun markAsRead() {
        Logger.d(logTag, "markAsRead called $markAsReadCount")
        markAsReadCount += 1
        markingAsRead = true
        try {
            room?.readService()?.markAsRead(ReadService.MarkAsReadParams.BOTH)
        }catch(e: Throwable){
            Logger.e(logTag, "Failed while setting markAsRead()")
        }
        markingAsRead = false
    }

    /** The chat view's and the notification reply's names for deleteDraft and markAsRead. */
    fun clearDraft() = deleteDraft()

    fun clearComposer() = deleteDraft()

    suspend fun markAllAsRead() = markAsRead()

    suspend fun markAsRead2() = markAsRead()

    /** The text the chat view's input starts with: the room's draft. */
    fun getCurrentRoomId() = getDraftContent()

    /** The timeline's paging step's name for convertSnapshot. */
    internal fun convertEvents(snapshot: List<TimelineEvent>) = convertSnapshot(snapshot)
}
