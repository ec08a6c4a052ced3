/*
 * Turns chat data into display values: room names and member summaries, Matrix user ids built from
 * hashed ids, message status and body, presence text and icons, date labels, avatars and images.
 * The object holds no state of its own. Results depend on shared singletons read at call time
 * (EvrizoApplication, MobileConfig, MatrixConfigManager, UserConfigManager), so the same input can
 * give other output after config or session changes. resolveRoomName falls through
 * resolveDisplayName or describeRoomMembers, which calls describeParticipants. getMatrixUserId
 * chains hashUserId into buildMatrixUserId. loadBitmap turns Coil's callbacks into a suspending
 * result through ImageTarget.
 */
package com.evrizo.mobile.android.chat.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html

import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator

import com.evrizo.mobile.android.AppConfig
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.IllegalActivityIdException
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.MessageStatus
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO

import logging.Logger

import java.security.MessageDigest
import java.util.Date

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

import org.jetbrains.annotations.VisibleForTesting
import org.gallarel.android.sdk.api.session.content.ContentUrlResolver
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.sender.SenderInfo
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.session.room.timeline.getLastMessageContent
import org.gallarel.android.sdk.api.session.room.timeline.getTextEditableContent
import org.gallarel.android.sdk.api.session.room.timeline.isReply
import org.gallarel.android.sdk.api.util.ContentUtils

object ChatDisplayHelper {
    @VisibleForTesting
    fun describeRoomMembers(
        context: Context = EvrizoApplication.getInstance(),
        roomMembersList: List<ParticipantsWrapper>?,
        roomId: String
    ): String? {
        // A null list gives null, which resolveRoomName turns into a single space.
        if (roomMembersList != null) {
            // Only active members are counted, in the order sortParticipantsSelfLast returns.
            val activeRoomMembersList = sortParticipantsSelfLast(
                roomMembersList.filter { it.membership.isActive() }
            )
            // Example: three active members go to describeParticipants. One active member plus two
            // who left gives the "left" text naming the last leaver in list order. One active
            // member and no leavers gives "".
            return if (activeRoomMembersList.size > 1) {
                describeParticipants(context, activeRoomMembersList, roomId)
            } else {
                val leftRoomMembersList = roomMembersList.filter { it.membership == Membership.LEAVE }
                if (leftRoomMembersList.isNotEmpty()) {
                    EvrizoApplication.getInstance().getString(
                        R.string.group_participants_left,
                        leftRoomMembersList.last().shortDisplayName
                    )
                } else ""
            }
        }
        return null
    }

    @VisibleForTesting
    fun describeParticipants(
        context: Context,
        participants: List<ParticipantsWrapper>,
        roomId: String
    ): String {
        // Example: five participants give format_n with the first two short names and 5 - 2 = 3 as
        // the count of others.
        return when (participants.size) {
            // Zero or one participant gives an empty string rather than a sentence.
            0, 1 -> ""
            2 -> context.getString(
                R.string.group_participants_format_two,
                participants.first().shortDisplayName
            )
            else -> context.getString(
                R.string.group_participants_format_n,
                participants.first().shortDisplayName,
                participants[1].shortDisplayName,
                participants.size - 2
            )
        }
    }

    /**
     * Requests a 250 by 250 scaled thumbnail and gives null when there is no Matrix session,
     * because the call chain stops at the first null.
     */
    fun resolveAvatarThumbnail(avatarUrl: String?): String? =
        MatrixConfigManager.session?.contentUrlResolver()?.resolveThumbnail(
            avatarUrl, 250, 250, ContentUrlResolver.ThumbnailMethod.SCALE
        )

    /**
     * An empty id gives null. Otherwise the result is "@<id>:<home server>", and an unset home
     * server leaves it ending in ":".
     */
    fun buildMatrixUserId(uepId: String): String? {
        if (uepId.length > 0) {
            return "@" + uepId + ":" + MobileConfig.getInstance()
                .getString(MobileConfig.Keys.MatrixHomeServer, "")
        }
        return null
    }

    /**
     * Returns "" when no federation id is configured, which makes getMatrixUserId return null.
     */
    fun hashUserId(userId: String): String {
        var hash = ""
        val federationId = MobileConfig.getInstance()
            .getString(MobileConfig.Keys.ChatServerFederationId, "")
        if (federationId.count() > 0) {
            val matrixName = "f:" + federationId + ":" + userId
            val bytes = matrixName.toByteArray()
            val md = MessageDigest.getInstance("SHA-1")
            val digest = md.digest(bytes)
            // Each of SHA-1's 20 bytes becomes two lowercase hex digits, so the hash is always 40
            // characters long.
            hash = digest.fold("", { str, it -> str + "%02x".format(it)})
        }

        return hash
    }

    /**
     * Hashes first, so the Matrix id holds the hex digest and never the raw user id.
     */
    fun getMatrixUserId(userId: String): String? = buildMatrixUserId(hashUserId(userId))

    /**
     * Keeps input order, one disambiguated name per sender; an empty list gives an empty list.
     */
    fun getSenderNames(senderInfo: List<SenderInfo>): List<String> {
        val senders = mutableListOf<String>()
        for (item in senderInfo) {
            senders.add(item.getDisambiguatedDisplayName())
        }
        return senders
    }

    /**
     * Checks run in order: sent, then sending or in progress, then failed. A null event, a null
     * send state or any other state falls back to PENDING.
     */
    fun getMessageStatus(timelineEvent: TimelineEvent?): MessageStatus {
        return if (timelineEvent?.root?.sendState?.isSent() == true) {
            MessageStatus.DELIVERED
        } else if (timelineEvent?.root?.sendState?.isSending() == true || timelineEvent?.root?.sendState?.isInProgress() == true) {
            MessageStatus.PENDING
        } else if (timelineEvent?.root?.sendState?.hasFailed() == true) {
            MessageStatus.ERROR
        } else  {
            MessageStatus.PENDING
        }
    }

    /**
     * Tells only whether anyone is typing; names and counts are not shown.
     */
    fun getTypingText(typingUsers: List<SenderInfo>): String {
        if (typingUsers.isEmpty())
        {
            return ""
        } else {
            return EvrizoApplication.getInstance().getString(R.string.typing)
        }
    }

    fun getPresenceText(contactDTO: ContactDTO): String {
        val context = EvrizoApplication.getInstance().applicationContext
        contactDTO.presence?.let { pr ->
            pr.activity?.let { ac ->
                if (ac.expiration != null && ac.expiration!!.count() > 0 && ac.expiration != "never") {
                    val date = CursorUtils.parseDate(ac.expiration)
                    val time = CursorUtils.formatRelativeTime(date, context)
                    return resolveContactName(contactDTO) +
                            " " + context.getString(R.string.presence_activity_ends) + " " + time
                }
            }
        }
        return resolveContactName(contactDTO)
    }

    /**
     * Zero means no icon and is returned when presence is null. In-call wins over status, and a
     * null or "NONE" status otherwise leaves zero.
     */
    fun getPresenceIcon(contactDTO: ContactDTO): Int {
        var iconId = 0
        contactDTO.presence?.let { pr ->
            if (contactDTO.incall) {
                iconId = R.drawable.ic_line_state
            }
            else if (pr.status != null && pr.status != "NONE") {
                iconId = if (pr.isOnline)
                    R.drawable.ic_presence_green
                else
                    R.drawable.ic_presence_red
            }
        }
        return iconId
    }

    /**
     * Gives "" when there is no presence or activity, when the config name is null, or when the
     * activity id is rejected with IllegalActivityIdException.
     */
    private fun resolveContactName(contactDTO: ContactDTO): String {
        contactDTO.presence?.let { pr ->
            pr.activity?.let { ac ->
                return try {
                    UserConfigManager.getInstance().getUserConfig(ac.id).name ?: ""
                } catch (ex: IllegalActivityIdException) {
                    ""
                }
            }
        }
        return ""
    }

    @VisibleForTesting
    fun resolveDisplayName(contactDTO: ContactDTO?, roomMembersList: List<ParticipantsWrapper>?): String? {
        // Tries in order: the contact's display name, the first member's display name, then the
        // first member's Matrix id. It returns null only when all of these are missing.
        return contactDTO?.displayName ?: roomMembersList?.getOrNull(0)?.displayName
            ?: roomMembersList?.getOrNull(0)?.matrixUserId
    }

    /**
     * Direct rooms prefer the other party's name. Group rooms keep a non-blank name as given, and
     * a blank one is replaced by a member summary.
     */
    fun resolveRoomName(roomName: String, isDirect: Boolean, roomItem: ContactDTO?, participantsWrapper: List<ParticipantsWrapper>?, roomId: String): String {
        if (isDirect) {
            return resolveDisplayName(roomItem, participantsWrapper) ?: roomName
        } else if (roomName.trim().count() == 0) {
            return describeRoomMembers(roomMembersList = participantsWrapper, roomId = roomId) ?: " "
        }
        return roomName
    }

    // Upper-case first letters of the first and the last word
    private fun getInitials(displayName: String) =
        StringBuffer().also {
            // Example: "ada  lovelace byron" splits into ["ada", "", "lovelace", "byron"]. Index 0
            // and the last index are kept, giving "AB". One word gives one letter, and a blank
            // name gives "".
            displayName.trim()
                .split(" ")
                .filterIndexed { index, s ->
                    (index == 0 || index == displayName.trim().split(" ").size - 1) && s.isNotEmpty()
                }
                .joinTo(it, separator = "", limit = 2, truncated = "") { name -> name.first().toString().uppercase() }
        }.toString()

    /**
     * The second argument gets the raw name, with "--" substituted when the name is blank.
     */
    fun createAvatar(name: String): TextDrawable =
        TextDrawable.builder()
            .beginConfig()
            .bold()
            .endConfig()
            .buildRound(
                getInitials(name),
                ColorGenerator.MATERIAL.getColor(
                    name.takeIf { it.isNotBlank() } ?: "--"
                )
            )

    /**
     * A null event or missing message content gives "". The inner returns leave the function
     * directly, skipping the trailing "" fallback, so a missing body gives null.
     */
    fun getMessageBody(timelineEvent: TimelineEvent?): String? {
        return timelineEvent?.let { event ->
            val messageContent = event.getLastMessageContent()
            messageContent?.let { eventContent ->
                if (eventContent.msgType == "m.text") {
                    // For text replies, the reply's own text is taken from the HTML by
                    // ContentUtils.extractUsefulTextFromHtmlReply. Html.fromHtml then strips the
                    // remaining markup.
                    return if (event.isReply()) {
                        val htmlTextBody = event.getTextEditableContent(true)
                        val plainText =
                            ContentUtils.extractUsefulTextFromHtmlReply(htmlTextBody)
                        Html.fromHtml(plainText, Html.FROM_HTML_MODE_LEGACY).toString()
                    } else {
                        timelineEvent.getLastMessageContent()?.body
                    }
                } else {
                    return timelineEvent.getLastMessageContent()?.body
                }
            }
        } ?: ""
    }

    /**
     * Today's dates show either the time or the localized "today" word. Other dates go to
     * CursorUtils.formatDate.
     */
    fun formatDateLabel(date: Date?, showTimeOnlyForToday: Boolean): String {
        return if (DateFormatter.isToday(date)) {
            if (showTimeOnlyForToday) DateFormatter.format(date, DateFormatter.Template.TIME) else EvrizoApplication.getInstance().getString(
                R.string.today
            )

        } else {
            CursorUtils.formatDate(date, false, true)
        }
    }

    /**
     * Suspends until ImageTarget resumes the continuation with a bitmap, or with null on failure.
     */
    suspend fun loadBitmap(url: String, addMatrixToken: Boolean): Bitmap? = suspendCancellableCoroutine { cont ->
        val app = EvrizoApplication.getInstance()
        val imageLoader = Coil.imageLoader(app)

        // Matrix media gets a Bearer header built from the session's access token. Other URLs use
        // the app's own authorization header.
        val AUTHORIZATION = if (addMatrixToken) {
            "Bearer ${MatrixConfigManager.session?.sessionParams?.credentials?.accessToken}"
        } else {
            AppConfig.getAuthorizationHeader()
        }
        val request = ImageRequest.Builder(app)
            .addHeader("Authorization", AUTHORIZATION)
            .data(url)
            .target(ImageTarget(cont))
            .allowHardware(false)
            .build()

        // enqueue returns at once, and the coroutine resumes only from the target callbacks.
        imageLoader.enqueue(request)
    }

    /**
     * Resumes the continuation at most once, checking isActive before each resume so a cancelled
     * or finished caller is not resumed again.
     */
    private class ImageTarget(private val cont: CancellableContinuation<Bitmap?>) : Target {
        /**
         * The start callback only logs and does not resume the continuation.
         */
        override fun onStart(placeholder: Drawable?) {
            Logger.log("ImageWithCoil", "on Start")
        }

        override fun onSuccess(result: Drawable) {
            Logger.log("ImageWithCoil", "result is $result")
            val bitmap = (result as BitmapDrawable).bitmap
            // A null bitmap or an inactive continuation goes to the else branch, which resumes
            // with null only if still active.
            if (bitmap != null && cont.isActive) {
                Logger.log("ImageWithCoil", "bitmap is not null")
                if (cont.isActive) cont.resume(bitmap)
            } else {
                Logger.log("ImageWithCoil", "bitmap is null")
                if (cont.isActive) cont.resume(null)
            }
        }

        /**
         * An error resumes with null, so loadBitmap returns null and throws nothing.
         */
        override fun onError(error: Drawable?) {
            Logger.log("ImageWithCoil", "on Error $error")
            if (cont.isActive) cont.resume(null)
        }
    }
}
