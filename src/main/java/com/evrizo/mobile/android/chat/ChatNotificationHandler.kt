/*
 * Turns chat push payloads into notification data. It builds a ChatPushMessage from the raw key
 * map, chooses a notification title and checks read state against the current Matrix session.
 * Direct rooms take their title from the contact or room name. Group rooms load every room member,
 * resolve each one to a Matrix profile and a contact, and pass the resulting participant wrappers
 * to ChatDisplayHelper. Every lookup goes through MatrixConfigManager.getSession(), so with no
 * session the title falls back to push fields and messages count as unread.
 */
package com.evrizo.mobile.android.chat

import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.firebase.model.ChatPushMessage
import com.evrizo.mobile.android.rx.services.contacts.EvrizoCoreContactInfoManager
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.matrix.MatrixRequestsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import model.MatrixContactResponse
import org.gallarel.android.sdk.api.query.QueryStringValue
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.room.members.RoomMemberQueryParams
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.api.session.room.model.RoomSummary

object ChatNotificationHandler {
    var currentChatId: String = ""
    /**
     * Each field is read by key, so a missing key yields a null field rather than an error. The
     * argument order must match ChatPushMessage's constructor.
     */
    fun buildChatPushMessage(data: Map<String, String>) =
        ChatPushMessage(
            data["content.msgtype"],
            data["sender_display_name"],
            data["room_name"],
            data["sender"],
            data["unread"],
            data["type"],
            data["event_id"],
            data["content.body"],
            data["room_id"],
            data["fallback_room_name"],
        )

    /**
     * Takes the first non-null of the contact name, room name and fallback room name, and gives an
     * empty string when all three are null.
     */
    private fun resolveDisplayName(contactDTO: ContactDTO?, chatPushMessage: ChatPushMessage): String =
        contactDTO?.displayName
            ?: chatPushMessage.roomName
            ?: chatPushMessage.fallbackRoomName
            ?: ""

    private suspend fun calculateGroupChatTitle(
        roomId: String?,
        session: Session?,
        roomSummary: RoomSummary?,
        contactDTO: ContactDTO?,
        chatPushMessage: ChatPushMessage,
    ): String {
        // Each member costs a profile fetch and a contact fetch, one after another, so building
        // the title takes longer as the member count grows.
        val participantsWrapper = getParticipantWrapper(
            getRoomMembers(roomId, session, roomSummary),
        )
        // A null room name or room id is passed as an empty string. If the helper returns an empty
        // name, the fallback room name is used instead, or an empty string.
        return ChatDisplayHelper.resolveRoomName(
            chatPushMessage.roomName ?: "",
            false,
            contactDTO,
            participantsWrapper,
            roomId ?: ""
        ).ifEmpty { chatPushMessage.fallbackRoomName ?: "" }
    }

    suspend fun getNotificationTitle(
        roomId: String?,
        chatPushMessage: ChatPushMessage,
        contactDTO: ContactDTO?,
    ): String {
        val session = MatrixConfigManager.getSession()
        // A null roomId is looked up as an empty string. A missing session or an unknown room
        // gives a null summary.
        val roomSummary = session?.roomService()?.getRoomSummary(roomId ?: "")
        // Only a summary with isDirect set to true takes the direct path. A null summary goes to
        // the group path, where getRoomMembers yields no members.
        return if (roomSummary?.isDirect == true) {
            resolveDisplayName(contactDTO, chatPushMessage)
        } else {
            calculateGroupChatTitle(roomId, session, roomSummary, contactDTO, chatPushMessage)
        }
    }

    private suspend fun fetchContact(evrizoContactId: String, force: Boolean = false): ContactDTO? {
        // first() suspends until the flow emits and throws if the flow completes without emitting,
        // unlike firstOrNull in fetchMatrixUserInfo.
        return EvrizoCoreContactInfoManager
            .fetchEvrizoContactFlow(evrizoContactId, force, false)
            .first()
    }

    /**
     * Builds a participant wrapper for each room member, filled with the member's contact info when it is found.
     */
    private suspend fun getParticipantWrapper(roomMembersList: List<RoomMemberSummary>?): List<ParticipantsWrapper> =
        roomMembersList?.map { member ->
            val matrixUser = fetchMatrixUserInfo(member.userId)
            // Uses an empty id when the profile is missing or has no ids. That empty id is still
            // passed to fetchContact.
            val evrizoContactId = matrixUser?.getIds()?.firstOrNull() ?: ""
            val contactDTO = fetchContact(evrizoContactId)
            // Contact values win. Otherwise the member's own display name and avatar are used, and
            // presence defaults to 0.
            ParticipantsWrapper(
                membership = member.membership,
                matrixUserId = member.userId,
                evrizoUserId = evrizoContactId,
                displayName = contactDTO?.displayName ?: member.displayName ?: member.userId,
                firstName = contactDTO?.firstname,
                lastName = contactDTO?.lastname,
                presence = contactDTO?.let { ChatDisplayHelper.getPresenceIcon(it) } ?: 0,
                avatarUrl = contactDTO?.imageUri ?: member.avatarUrl,
                contactDTO = contactDTO,
            )
        }?.toList() ?: emptyList()

    /**
     * Returns the first profile emitted for the given Matrix user, or null if none is emitted.
     */
    private suspend fun fetchMatrixUserInfo(matrixUserId: String): MatrixContactResponse? =
        MatrixRequestsManager.getProfileAsFlow(matrixUserId).firstOrNull()

    /**
     * Runs chat initialization in the background, then requests a background sync if a session exists.
     */
    fun initializeChat() {
        // Each call creates a fresh scope and does not return the job, so callers cannot wait for
        // initialization or cancel it.
        CoroutineScope(Dispatchers.Default).launch {
            EvrizoApplication.requireInstance().updateJwtAndInitializeChat()
            // The session is read after initialization, so a session created by
            // updateJwtAndInitializeChat is picked up here.
            if (MatrixConfigManager.getSession() != null) {
                MatrixConfigManager.getSession()!!.syncService().requireBackgroundSync()
            }
        }
    }

    /**
     * Check if a Matrix message has already been read.
     */
    fun isMessageRead(chatPushMessage: ChatPushMessage): Boolean {
        val roomId = chatPushMessage.roomId
        // A null room id, a missing session or an unknown room leaves room null, which makes the
        // result false.
        val room = if (roomId != null) {
            MatrixConfigManager.getSession()?.roomService()?.getRoom(roomId)
        } else {
            null
        }
        val messageId = chatPushMessage.eventId
        // A null event id also yields false, so unknown messages are treated as unread.
        return if (messageId != null) {
            room?.readService()?.isEventRead(messageId) ?: false
        } else {
            false
        }
    }

    private fun getRoomMembers(
        roomId: String?,
        session: Session?,
        roomSummary: RoomSummary?,
    ): List<RoomMemberSummary>? {

        val room = session?.roomService()?.getRoom(roomId ?: "")
        // Members are queried only when a summary exists. The result is still null if the session
        // or room is missing.
        val members = if (roomSummary != null) {
            room?.membershipService()?.getRoomMembers(
                RoomMemberQueryParams(
                    QueryStringValue.IsNotEmpty,
                    Membership.all(),
                    QueryStringValue.IsNotEmpty,
                    false,
                    QueryStringValue.NoCondition
                ),
            )
        } else {
            emptyList()
        }
        return members
    }
}
