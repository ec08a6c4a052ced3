/*
 * Builds, posts and cancels the app's notifications from one process-wide object. It handles VoIP
 * call notifications (platform CallStyle on Android 12 and later, a compat builder with colored
 * actions below that), chat notifications in messaging style with reply and mark-as-read actions,
 * and generic notifications routed by an integer type to fixed ids and channels. Construction
 * creates the four channels and the history store, so every path can post immediately. The
 * missed-call and voicemail counters and the per-call avatar cache are shared mutable state:
 * showNotification types 7/8 and updateMissedCallNotification raise the counters,
 * cancelNotificationType 7/8 resets them, and the RxJava icon observers fill the cache.
 */
package com.evrizo.mobile.android

import android.app.ActivityOptions
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.service.notification.StatusBarNotification
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.app.NotificationCompat
import androidx.core.app.Person as PersonCompat
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import com.belrazo.binder.ui.app.ApplicationDelegate
import com.evrizo.engine.sdk.Call
import com.evrizo.mobile.android.chat.ChatNotificationHandler
import com.evrizo.mobile.android.chat.ChatNotificationReceiver
import com.evrizo.mobile.android.firebase.model.ChatPushMessage
import com.evrizo.mobile.android.rx.services.contacts.ContactApi as ContactInfoLoader
import com.evrizo.mobile.android.rx.services.contacts.EvrizoCoreContactInfoManager
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import com.evrizo.mobile.android.rx.services.matrix.MatrixRequestsManager
import com.evrizo.mobile.android.ui.BitmapUtils
import com.evrizo.mobile.android.ui.MainFragmentActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import logging.Logger
import model.MatrixContactResponse as UserProfile
import java.util.Vector

object NotificationHandler  {

    /**
     * Resolved once, when the object is first touched, so the application instance must already
     * exist by then; every Context used below comes from here.
     */
    private val application : EvrizoApplication= EvrizoApplication.instance
    private val TAG = "NotificationHandler"
    private  val notificationManager : NotificationManager =
        application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * android.resource URI of the raw "message" sound; the chat channel uses it, and type-1
     * notifications also set it directly on the Notification.
     */
    private var soundUri : Uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"+EvrizoApplication.instance.packageName+"/raw/message")
    /**
     * Caller avatars keyed by call id; setCachedAvatar creates the map lazily, so readers treat
     * null as empty.
     */
    private var bitmapCache : HashMap<String?,Bitmap?>?  =null
    /**
     * Running totals shown in the call-log summary; they grow through showNotification types 7 and
     * 8 and through updateMissedCallNotification, and both return to zero when either of those
     * types is cancelled.
     */
    private var missedCallCount : Int = 0
    private var voiceMailCount : Int= 0
    /**
     * Kept after registration in createNotificationChannels; posting code refers to channels by
     * their string id.
     */
    private var chatChannel : NotificationChannel? = null
    private var generalChannel : NotificationChannel? = null
    private var callChannel : NotificationChannel ? = null
    private var silentCallChannel : NotificationChannel? = null
    private var persistedHistory : PersistedNotificationHistory? = null
    /**
     * Types listed here are dropped at the top of showNotification, before any per-type check.
     */
    private val disabledNotificationTypes = Vector<Int>()

    /**
     * Channels must exist before anything is posted on Android 8 and later, so they are registered
     * as soon as the object is first used.
     */
    init {
        persistedHistory = PersistedNotificationHistory(application)
        createNotificationChannels()
    }

    /**
     * Wraps a string resource in a span that covers its whole length in the given color; the
     * compat call actions use it for decline/hang-up in red and answer in green.
     */
    private fun buildColoredText(stringId: Int, colorId: Int): CharSequence {
        val context = application
        val str = context.getString(stringId)
        val text = SpannableString(str)
        text.setSpan(
            ForegroundColorSpan(context.getColor(colorId)),
            0, text.length, 0
        )
        return text
    }


    /**
     * Builds the Android 12+ call notification with platform CallStyle. For a ringing incoming
     * call the style carries decline (101) and answer (100) intents; otherwise it carries a single
     * hang-up (102). The builder is returned unbuilt so that LargeIconObserver can reuse it and
     * post it again.
     */
    private fun buildCallNotification(
        callText: CharSequence, callId: String, call: Call,
        callerPersonName: String, notificationTime: Long, callerAvatarBitmap: Bitmap?,
        isHighPriority: Boolean, channelId: String, contentIntent: PendingIntent
    ): Notification.Builder {
        // The caller Person is what CallStyle renders; the avatar is attached only when one was
        // passed in.
        val caller = Person.Builder()
            .setName(callerPersonName)
            .setImportant(true)
        if (callerAvatarBitmap != null){
            caller.setIcon(Icon.createWithBitmap(callerAvatarBitmap))
        }
        val person = caller.build()

        // With the chronometer on, the shown time counts up from notificationTime, which
        // getVoipCallNotification sets to the call's start for connected calls.
        val notificationBuilder = Notification.Builder(application, channelId)
            .setContentTitle(callerPersonName)
            .setContentText(callText)
            .setTicker(callerPersonName)
            .setSmallIcon(R.drawable.ic_stat_notify_call)
            .setAutoCancel(true)
            .setWhen(notificationTime)
            .setUsesChronometer(true)
            .setCategory(Notification.CATEGORY_CALL)

        // High priority means a ringing incoming call; only then is the content intent also used
        // as the full-screen intent and a missing avatar fetched.
        if (isHighPriority) {
            var canUserFullScreenNotification = true
            // The permission check on Android 14+ feeds the log line below; setFullScreenIntent is
            // called either way.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                 canUserFullScreenNotification = notificationManager.canUseFullScreenIntent()
            }
            Logger.debug(TAG, "VoIP isRinging, canUserFullScreenNotification : $canUserFullScreenNotification")
            notificationBuilder.setFullScreenIntent(contentIntent, true )
            // The avatar lookup runs asynchronously. When it finds a contact, LargeIconObserver
            // sets the large icon on this same builder, posts it again under id 123882 and caches
            // the bitmap, so later rebuilds skip the fetch.
            if (getCachedAvatar(callId) == null && ContactImageSettings.isEnabled()) {
                // No image in bitmap cache, must download it.

                val remotePartyAddress: String = call.getRemotePartyId()
                loadCallerAvatarForNotification(remotePartyAddress, callId, 123882, notificationBuilder)
            }
        }

        notificationBuilder.setContentIntent(contentIntent)

        // Decline is passed before answer because forIncomingCall takes the decline intent first.
        if( VoipCallsController.getInstance().isRinging(call) && call.isIncoming){
            notificationBuilder.setStyle(
                Notification.CallStyle.forIncomingCall(
                    person,
                    createCallActionIntent(callId, 101),
                    createCallActionIntent(callId, 100)
                )
            )

        }else{
            notificationBuilder.setStyle(
                Notification.CallStyle.forOngoingCall(
                    person,
                    createCallActionIntent(callId, 102)
                )
            )
        }
        // Shows the notification at once, instead of allowing the system's short delay for
        // foreground-service notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
        }
        // Ongoing keeps the call notification from being swiped away; onlyAlertOnce below stops
        // each rebuild for state-text or avatar changes from alerting again.
        notificationBuilder.setOngoing(true)


        notificationBuilder.setOnlyAlertOnce(true)

        return notificationBuilder
    }

    /**
     * Counterpart of buildCallNotification for versions before Android 12. It carries the same
     * content but uses NotificationCompat with explicit actions and colored labels instead of
     * CallStyle. It also sets the avatar as the large icon and uses max priority for heads-up
     * display on older versions.
     */
    private fun buildLegacyCallNotification(
        callText: CharSequence, callId: String, call: Call,
        callerPersonName: String, notificationTime: Long, callerAvatarBitmap: Bitmap?,
        isHighPriority: Boolean, channelId: String, contentIntent: PendingIntent
    ): NotificationCompat.Builder {

        val notifBuilder = NotificationCompat.Builder(application, channelId)
            .setContentTitle(callerPersonName)
            .setContentText(callText)
            .setTicker(callerPersonName)
            .setSmallIcon(R.drawable.ic_stat_notify_call)
            .setAutoCancel(true)
            .setWhen(notificationTime)
            .setUsesChronometer(true)
            .setLargeIcon(callerAvatarBitmap)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(Notification.CATEGORY_CALL)

        // TODO What should the category be for High priority and for Voip?

        if(isHighPriority){

            Logger.info(TAG, "VoIP setFullScreenIntent notification")
            // As in buildCallNotification, a missing avatar triggers CompatIconObserver, which
            // posts this builder again under 123882.
            notifBuilder.setFullScreenIntent(contentIntent, true)
            if (getCachedAvatar(callId) == null && ContactImageSettings.isEnabled()) {
                // No image in bitmap cache, must download it.
                val remotePartyAddress: String = call.getRemotePartyId()
                loadCallerAvatarForCompat(
                    remotePartyAddress, callId, 123882, notifBuilder
                )
            }
        }
        notifBuilder.setContentIntent(contentIntent)

        // Action order decides button order, so decline appears before answer.
        if( VoipCallsController.getInstance().isRinging(call) && call.isIncoming){
            notifBuilder.addAction(
                NotificationCompat.Action(getCallActionIconRes(101),
                buildColoredText(
                    getCallActionTitleRes(101),
                    R.color.button_red
                ), createCallActionIntent(callId, 101)
                )
            )
            notifBuilder.addAction(
                NotificationCompat.Action(getCallActionIconRes(100),
                buildColoredText(
                    getCallActionTitleRes(100),
                    R.color.button_green
                ), createCallActionIntent(callId, 100)
                )
            )
        }else{
            notifBuilder.addAction(
                NotificationCompat.Action(getCallActionIconRes(102),
                buildColoredText(
                    getCallActionTitleRes(102),
                    R.color.button_red
                ), createCallActionIntent(callId, 102)
                )
            )

        }
        notifBuilder.setOngoing(true)

        return notifBuilder
    }

    /**
     * Removes both call-log notifications (missed-call 123884 and voicemail 123883) so that only
     * the one about to be posted remains, and stores the combined count on the given Notification.
     */
    private fun applyNotificationCount(notification: Notification){
        notificationManager.cancel(123884)
        notificationManager.cancel(123883)
        notification.number =missedCallCount + voiceMailCount
    }

    private fun isNotificationsEnabled(): Boolean {
        return notificationManager.areNotificationsEnabled()
    }

    private fun isVoipChannelEnabled(): Boolean {
        return isChannelEnabled(EvrizoApplication.instance, "evrizo_app_voip_calls_notifications")
    }

    private fun isChatSoundChannelEnabled(): Boolean {
        return isChannelEnabled(EvrizoApplication.instance, "evrizo_app_chat_notifications_with_sound_channel")
    }

    /**
     * An empty or null id counts as disabled; otherwise a channel is enabled unless the user set
     * its importance to none.
     */
    private fun isChannelEnabled(context: Context, channelId: String?): Boolean {
        if (TextUtils.isEmpty(channelId)) return false
        return notificationManager.getNotificationChannel(channelId).importance != NotificationManager.IMPORTANCE_NONE
    }


    /**
     * Loads contact info for the remote address on the io scheduler and delivers it on the main
     * thread to LargeIconObserver; an empty address skips the lookup and leaves the default
     * avatar.
     */
    private fun loadCallerAvatarForNotification(
        remoteAddress: String, callId: String, notifID: Int,
        notifBuilder: Notification.Builder
    ) {
        if (!TextUtils.isEmpty(remoteAddress)) {
            ContactInfoLoader.loadContactInfo(application, remoteAddress, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LargeIconObserver(notifBuilder, notifID, callId))
        }
    }

    /**
     * Same flow as loadCallerAvatarForNotification, but for the compat builder and
     * CompatIconObserver.
     */
    private fun loadCallerAvatarForCompat(
        remoteAddress: String, callId: String, notifID: Int,
        notifBuilder: NotificationCompat.Builder
    ) {
        if (!TextUtils.isEmpty(remoteAddress)) {
            ContactInfoLoader.loadContactInfo(application, remoteAddress, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CompatIconObserver(notifBuilder, notifID, callId))
        }
    }

    /**
     * Cancels the tagged type-1 chat notifications that showNotification posts with the session
     * string as tag and 123888 as id; a null or empty list does nothing.
     */
    private fun cancelChatNotifications(roomIds: ArrayList<String?>?) {
        if (roomIds != null && roomIds.size > 0) {
            for (i in roomIds.indices) {
                val roomId = roomIds[i]
                notificationManager.cancel(roomId, 123888)
            }
        }
    }

    fun getNotificationManager(): NotificationManager {
        return  notificationManager
    }

    /**
     * Creates an immutable activity PendingIntent. FLAG_UPDATE_CURRENT means a later intent that
     * matches (same request code and filter) replaces the extras of the earlier one. On Android
     * 14+ the options bundle explicitly allows the background activity start when the intent is
     * sent.
     */
    private fun createActivityPendingIntent(requestCode:Int, intent: Intent) : PendingIntent{
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val options = ActivityOptions.makeBasic()
            options.pendingIntentBackgroundActivityStartMode = ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            PendingIntent.getActivity(
                application,
                requestCode,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                options.toBundle()
            )
        } else {
            PendingIntent.getActivity(
                application,
                requestCode,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    private fun createBroadcastPendingIntent(requestCode: Int,intent: Intent) : PendingIntent{
        return PendingIntent.getBroadcast(application, requestCode,
            intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }


    /**
     * The action code doubles as the request code, so answer, decline and hang-up get separate
     * PendingIntents. Because of FLAG_UPDATE_CURRENT, the callId extra always reflects the most
     * recently built notification for that action.
     */
    private fun createCallActionIntent( callId: String, action: Int) : PendingIntent{
        val intent = Intent(
            application,
            MainFragmentActivity.VoipNotificationsActionReceiver::class.java
        )
        intent.putExtra("ntype", 10)
        intent.putExtra("voipActionType", action)
        intent.putExtra("callId", callId)
        return createBroadcastPendingIntent(action,intent)
    }

    /**
     * Finds the posted notification whose tag equals the given tag (the room id for chat). If
     * several match, the last one in the active list wins, and a null tag never matches.
     */
    private fun findActiveNotification(tag: String?): Notification? {
        var sbn: StatusBarNotification? = null
        for (activeSbn in notificationManager.activeNotifications) {
            if (activeSbn.tag != null && activeSbn.tag == tag) {
                sbn = activeSbn
            }
        }
        return if (sbn != null) sbn.notification else null
    }

    /**
     * Maps the call action codes used across this object to labels: 100 is answer, 101 decline and
     * 102 hang-up; unknown codes give 0.
     */
    private fun getCallActionTitleRes(action: Int): Int {
        return when (action) {
            100 -> R.string.answer
            101 -> R.string.decline
            102 -> R.string.hang_up
            else -> 0
        }
    }

    private  fun getCallActionIconRes(action: Int): Int {
        return when (action) {
            100 -> R.drawable.ic_s_content_call
            101, 102 ->
                R.drawable.ic_s_content_decline
            else -> 0
        }
    }

    /**
     * Reply action for a chat notification. The broadcast to ChatNotificationReceiver carries the
     * room, the event and the original push message, and the RemoteInput under key_text_reply
     * collects the typed text. requestCode is the room's notification id, so each room keeps its
     * own PendingIntent; the intent action keeps it apart from mark-as-read even though both use
     * the same code.
     */
    private fun createReplyAction(requestCode:Int,roomId: String?,eventId: String?,
                                  chatPushMessage: ChatPushMessage) : NotificationCompat.Action{
        val context :Context= application
        val intent = Intent(context,ChatNotificationReceiver::class.java)
        intent.action = "ACTION_REPLY"
        intent.putExtra("roomId",roomId)
        intent.putExtra("eventId",eventId)
        intent.putExtra("chatPushMessageObject",chatPushMessage)
        // mutable, so the system can attach the typed reply
        val replyPendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val replyActionText = context.getString(R.string.reply)
        var remoteInput = RemoteInput.Builder("key_text_reply")
            .setLabel(replyActionText).build()
        val replyActionBuilder = NotificationCompat.Action.Builder(
            IconCompat.createWithResource(context, R.drawable.ic_baseline_reply_24),
            replyActionText,
            replyPendingIntent
        ).setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
            .addRemoteInput(remoteInput)
            .setAllowGeneratedReplies(true)
            .setShowsUserInterface(true)

        return replyActionBuilder.build()
    }

    /**
     * Turns the counters into a summary. With both counts above zero, for example missed 2 and
     * voicemail 1, it gives "2 <missed text> & 1 <voicemail text>"; with missed 3 alone it gives
     * "3 <missed text>". A single missed call, a single voicemail or zero counts return the
     * caller's text unchanged.
     */
    private fun buildMissedCallSummary(summary: CharSequence?): String? {
        var s = summary as String?
        val resources = application.resources

        if (missedCallCount > 0 && voiceMailCount > 0) {
            s = (missedCallCount.toString() + " "
                    + resources.getString(R.string.missed_call_multiple_notification_text) + " & "
                    + voiceMailCount.toString() + " "
                    + resources.getString(R.string.voice_mail_multiple_notification_text))
        } else if (missedCallCount > 1) {
            s = missedCallCount.toString() + " " + resources.getString(
                R.string.missed_call_multiple_notification_text
            )
        } else if (voiceMailCount > 1) {
            s = voiceMailCount.toString() + " " + resources.getString(
                R.string.voice_mail_multiple_notification_text
            )
        }

        return s
    }

    /**
     * Mark-as-read counterpart of createReplyAction: it carries the same extras and request code,
     * is told apart by ACTION_MARK_AS_READ, and has no remote input.
     */
    private fun createMarkAsReadAction(requestCode:Int, roomId: String?,
                                       eventId: String?,
                                       chatPushMessage: ChatPushMessage) : NotificationCompat.Action{
        val context :Context= application
        val intent = Intent(context, ChatNotificationReceiver::class.java)
        intent.action = "ACTION_MARK_AS_READ"
        intent.putExtra("roomId",roomId)
        intent.putExtra("eventId",eventId)
        intent.putExtra("chatPushMessageObject",chatPushMessage)
        val replyPendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val replyActionText = context.getString(R.string.mark_as_read)
        val replyActionBuilder = NotificationCompat.Action.Builder(
            IconCompat.createWithResource(context, R.drawable.ic_baseline_mark_chat_read_24),
            replyActionText,
            replyPendingIntent
        ).setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_MARK_AS_READ)
        return replyActionBuilder.build()
    }

    /**
     * Builds the MessagingStyle for a room. It looks up the sender's profile and contact avatar,
     * rebuilds the messages of any chat notification already shown for the room, then appends the
     * new incoming message or the local reply. It suspends on the profile and contact flows and
     * takes only their first value.
     */
    private suspend fun getMessageStyleForNotification(roomId: String?, chatPushMessage: ChatPushMessage,
                                                   contactDTO: ContactDTO?,localReply: String?) : NotificationCompat.MessagingStyle{
        val userProfile: UserProfile? = chatPushMessage.senderId?.let {
            MatrixRequestsManager.getUserProfile(it).first()
        }

        // the sender of the incoming message
        val senderBuilder = PersonCompat.Builder()
            .setName(chatPushMessage.senderName)
            .setImportant(true)
        // The setters mutate senderBuilder, so the build below picks up the key and the rounded
        // icon; without a profile address the sender keeps only the push message's name.
        if (userProfile != null && !userProfile.addresses.isNullOrEmpty()) {
            Logger.debug(TAG,"UserProfile of sender $userProfile")
            val contactInfo: ContactInfoWithImage? = EvrizoCoreContactInfoManager
                .fetchContactInfoWithImageAsFlow(userProfile.addresses!!.first(), false, false).firstOrNull()
            senderBuilder.setKey(contactInfo?.contactDTO?.id)
                .setIcon(contactInfo?.bitmap?.let { BitmapUtils.getRoundedBitmap(it) }
                    ?.let { IconCompat.createWithBitmap(it) })
                .build()
        }
        val sender = senderBuilder.build()

        // the local user, only needed when showing a local reply
        val me: PersonCompat? = if (TextUtils.isEmpty(localReply)) {
            null
        } else {
            val myContactInfo: CombinedContactInfo? = EvrizoCoreContactInfoManager
                .fetchCombinedContactInfo(MobileConfig.getInstance().userId, false, false)
            val meBuilder = PersonCompat.Builder()
                .setName(application.getString(R.string.im_message_me))
                .setImportant(true)
                .setKey(MobileConfig.getInstance().userId)
            if (myContactInfo != null) {
                val bitmap = myContactInfo.bitmap
                if (bitmap != null) {
                    val roundedBitmap = BitmapUtils.getRoundedBitmap(bitmap)
                    meBuilder.setIcon(if (roundedBitmap != null) IconCompat.createWithBitmap(roundedBitmap) else null)
                }
            }
            meBuilder.build()
        }

        var messages  = ArrayList<NotificationCompat.MessagingStyle.Message>()

        // carry over the messages of the notification already shown for this room
        findActiveNotification(roomId)?.let {
            // Recovering the platform builder exposes the messages already in the notification;
            // each is converted to a compat message so the history survives the repost. Sender
            // avatars are looked up again by the person's key, while the name is copied as is.
            val builder = Notification.Builder.recoverBuilder(application, it)
            var messagingStyle = builder.style as Notification.MessagingStyle
            for (message in messagingStyle.messages) {
                val coreContactInfo: CombinedContactInfo? = message.senderPerson?.key?.let { address ->
                    EvrizoCoreContactInfoManager.fetchCombinedContactInfo(address, false, false)
                }
                val icon = coreContactInfo?.bitmap?.let { bitmap -> BitmapUtils.getRoundedBitmap(bitmap) }
                    ?.let { bitmap -> IconCompat.createWithBitmap(bitmap) }
                val person = PersonCompat.Builder()
                    .setName(message.senderPerson?.name)
                    .setKey(message.senderPerson?.key)
                    .setImportant(true)
                    .setIcon(icon)
                    .build()
                messages.add(
                    NotificationCompat.MessagingStyle.Message(
                        message.text,
                        message.timestamp,
                        person
                    )
                )
            }
        }

        val messagingStyle: NotificationCompat.MessagingStyle
        // The new message is stamped with the current time and goes last. The style's user is the
        // sender for an incoming message and "me" for a local reply.
        if (TextUtils.isEmpty(localReply)) {
            messages.add(
                NotificationCompat.MessagingStyle.Message(
                    chatPushMessage.body,
                    System.currentTimeMillis(),
                    sender
                ))
            messagingStyle = NotificationCompat.MessagingStyle(sender)
        } else {
            messages.add(
                NotificationCompat.MessagingStyle.Message(
                    localReply,
                    System.currentTimeMillis(),
                    me
                ))
            messagingStyle = if (me != null) NotificationCompat.MessagingStyle(me) else NotificationCompat.MessagingStyle(sender)
        }

        messagingStyle.setConversationTitle(
            ChatNotificationHandler.getNotificationTitle(roomId, chatPushMessage, contactDTO)
        )
        // Copies the collected list into the style in order: the room's earlier messages first,
        // the new one last.
        for (message in messages) {
            messagingStyle.addMessage(message.text, message.timestamp, message.person)
        }
        return messagingStyle
    }


    /**
     * Returns the shared history store, creating it again if the field is null; init already
     * creates it.
     */
    fun getPersistedNotificationHistory(): PersistedNotificationHistory {
        if (persistedHistory == null) {
            persistedHistory =
                PersistedNotificationHistory(
                    application as Context
                )
        }

        return persistedHistory as PersistedNotificationHistory
    }

    /**
     * Returns null when the id is null, the cache was never created, or nothing was stored for
     * this call.
     */
    fun getCachedAvatar(callId : String?): Bitmap? {
        if (callId != null && bitmapCache != null && bitmapCache!!.containsKey(callId)) {
            return bitmapCache!![callId]
        }
        return null
    }


    /**
     * Builds, but does not post, the notification for a live call; returns null when the call is
     * unknown or is terminated, disconnecting or disconnected.
     */
    fun getVoipCallNotification(callText : CharSequence , callId : String): Notification? {

        Logger.info(TAG, "getVoipCallNotification -> callStateString : $callText , callId : $callId")
        val call = VoipCallsController.getInstance().getCall(callId)
        val isTerminated: Boolean = call != null &&
                (call.getCallState() == Call.CallStates.Terminated
                        || call.getCallState() == Call.CallStates.Disconnecting
                        || call.getCallState() == Call.CallStates.Disconnected)
        if (call != null && !isTerminated) {
            var notificationTime: Long = 0
            // For connected calls the chronometer starts at the real call start. With a duration
            // of 90, treated as seconds, the when-time is now minus 90 000 ms, so it shows 1:30;
            // other states leave it at 0.
            if (call.getCallState() == Call.CallStates.Connected) {
                val callDuration: Long = call.getDuration()
                notificationTime = System.currentTimeMillis() - callDuration * 1000
            }



            // Falls back to a rounded default person icon, so the notification always has an
            // avatar.
            var callerAvatarBitmap = getCachedAvatar(callId)
            if (callerAvatarBitmap == null) {
                val defaultAvatarFromResId =
                    BitmapFactory.decodeResource(application.resources,R.drawable.ic_outline_person)
                callerAvatarBitmap = BitmapUtils.getRoundedBitmap(defaultAvatarFromResId)
            }
            // Ringing incoming calls go to the high-importance call channel; all others, including
            // outgoing and connected calls, use the silent call channel.
            val isHighPriority = call.isIncoming && VoipCallsController.getInstance().isRinging(call)
            val channelId: String = if (isHighPriority) "evrizo_app_voip_calls_notifications"
                else "evrizo_app_voip_calls_notifications_without_sound_vibration_channel"
            // set the pending intent to call the MainFragmentActivity
            val intent = Intent(application, MainFragmentActivity::class.java)
            intent.action = "com.evrizo.mobile.android.voipcall"
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("ntype", 10)

            intent.putExtra("callId", callId)
            intent.setPackage("com.evrizo.mobile.android.aineo")
            // Request code 0 with FLAG_UPDATE_CURRENT means each new call notification refreshes
            // the callId extra of the same PendingIntent.
            val contentIntent =  createActivityPendingIntent(0,intent)

            var remotePartyDisplayName = VoipCallsController.getInstance().getRemotePartyDisplayName(call)
            Logger.debug(TAG, "remotePartyDisplayName : $remotePartyDisplayName")


            val notification: Notification
            // CallStyle needs Android 12, so older versions take the compat path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                notification = buildCallNotification(
                    callText,
                    callId,
                    call,
                    remotePartyDisplayName!!,
                    notificationTime,
                    callerAvatarBitmap,
                    isHighPriority,
                    channelId,
                    contentIntent
                ).build()

            } else {
                notification = buildLegacyCallNotification(callText,callId,call,remotePartyDisplayName!!,notificationTime,
                    callerAvatarBitmap,isHighPriority,channelId, contentIntent).build()
            }

            return notification


        }
        return null
    }

    /**
     * Maps a notification type to what it posted. 0 clears everything, 1 cancels the stored chat
     * tags, 5–12 and 123890 cancel their fixed ids, and any other value is used as the id itself.
     * Cancelling 7 or 8 also resets both counters to zero, so the next call-log notification
     * starts a fresh count.
     */
    public fun cancelNotificationType(type: Int) {
        when (type) {
            0 -> notificationManager.cancelAll()
            1 -> ChatNotificationTags.load(application) {
                this.cancelChatNotifications(it) }
            5 -> notificationManager.cancel(123885)
            6 -> notificationManager.cancel(123889)
            7 -> {
                notificationManager.cancel(123884)
                voiceMailCount = 0
                missedCallCount = voiceMailCount
            }
            8 -> {
                notificationManager.cancel(123883)
                voiceMailCount = 0
                missedCallCount = voiceMailCount
            }
            123890 -> notificationManager.cancel(123890)
            10 -> notificationManager.cancel(123882)
            11 -> notificationManager.cancel(123881)
            12 -> notificationManager.cancel(123880)
            else -> notificationManager.cancel(type)
        }

    }


    fun cancelNotification(tag: String?, type: Int) {
        notificationManager.cancel(tag, type)
    }


    fun removeCachedAvatar(callId: String?) {
        if (bitmapCache != null && !TextUtils.isEmpty(callId)) {
            bitmapCache!!.remove(callId)
        }
    }

    /**
     * Stores the bitmap when nothing is cached for the call or when the new bitmap differs in
     * pixels (sameAs), and returns whether it was stored. A null bitmap never replaces an existing
     * one.
     */
    fun setCachedAvatar(callId: String?, bitmap: Bitmap?):Boolean {
        if (bitmapCache == null) bitmapCache = HashMap<String?, Bitmap?>()
        val cachedBmp = bitmapCache!![callId]
        if (cachedBmp == null || (bitmap != null && !bitmap.sameAs(cachedBmp)))
        { bitmapCache!![callId] = bitmap
            return true
        }

           return false
    }

    /**
     * Posts or updates a room's chat notification on the main coroutine scope, because building it
     * suspends on profile and contact lookups. A non-empty localReply shows the user's own reply
     * in the conversation and keeps the notification ongoing.
     */
    fun showChatNotification(
        chatPushMessage: ChatPushMessage,
        localReply: String?,
    ) {
        MainScope().launch {
            val roomId =chatPushMessage.roomId
            val eventId =chatPushMessage.eventId
            val senderId =chatPushMessage.senderId
            // Example: a room id hashing to -1234567 gives -1234567 % 100000 = -34567 (Kotlin
            // keeps the sign), so the id is 34567. It serves as the request code for the actions
            // and the content intent, while the notification itself is posted with the room id as
            // tag and 123879 as id.
            val notificationId : Int =
                roomId?.let { Math.abs(it.hashCode() % 100000) } ?:
                        0 // notification id derived from the room id
            Logger.debug(TAG, roomId + " = " + notificationId)
            var contactInfo : ContactDTO? = null
            // Resolves the sender's first profile address into a ContactDTO, which goes to the
            // title lookup and into the tap intent; a missing profile leaves it null.
            senderId?.let {
                var userProfile : UserProfile? = MatrixRequestsManager.getUserProfile(it).first()
                userProfile?.let { profile ->
                    Logger.debug(TAG,"UserProfile of sender $profile")
                    val userId = profile.addresses?.firstOrNull() ?: ""
                        contactInfo =
                            EvrizoCoreContactInfoManager.fetchEvrizoContactAsFlow(userId, false, false).firstOrNull()
                    }
                }

            var replyAction = createReplyAction(notificationId, roomId, eventId, chatPushMessage)
            var markAsReadAction = createMarkAsReadAction(notificationId, roomId, eventId, chatPushMessage)

            // room, message and sender details for the chat opened on tap
            var unreadBinderIntent = Intent(getApplication(), MainFragmentActivity::class.java)
            unreadBinderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            unreadBinderIntent.putExtra("roomId", roomId)
            unreadBinderIntent.putExtra("eventId", eventId)
            unreadBinderIntent.putExtra("chatPushMessageObject",chatPushMessage)
            unreadBinderIntent.putExtra("contactDTO",contactInfo)
            //action type to let the MainFragmentActivity open the chats
            unreadBinderIntent.putExtra("ntype", 13)
            var unreadContentPendingIntent =
                createActivityPendingIntent(notificationId,unreadBinderIntent)

            // Posts on the high-importance chat channel, the one with sound.
            var builder = NotificationCompat.Builder(getApplication(),"evrizo_app_chat_notifications_with_sound_channel")
                .setContentIntent(unreadContentPendingIntent)
                .setSmallIcon(R.drawable.ic_stat_notify_chat)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)

             //messaging style
            var messagingStyle = getMessageStyleForNotification(roomId,chatPushMessage,contactInfo,localReply)

            builder.setStyle(messagingStyle)
                .addAction(replyAction)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

            // Incoming messages get mark-as-read; a local reply instead makes the notification
            // ongoing, so it stays until code removes it.
            if (TextUtils.isEmpty(localReply)) {
                builder.addAction(markAsReadAction)
            } else {
                builder.setOngoing(true)
            }
            val notification = builder.build()
            Logger.debug(TAG,"Going to show the chat notification : $roomId , $chatPushMessage")
            // Uses the same tag and id as the room's earlier notification, so the post replaces it
            // and findActiveNotification finds it next time.
            notificationManager.notify(
                roomId,
                123879,
                notification
            )
        }
    }

    /**
     * Posts a generic notification chosen by type. The global notification setting, the
     * disabled-types list and the per-type settings can each drop it, and an
     * IllegalArgumentException from the config lookup also drops it silently. Types 7 and 8 fold
     * the missed-call and voicemail counters into the text.
     */
    fun showNotification(type: Int, tickerTextString : CharSequence?,
                         contentTitleString: CharSequence?, contentTextString : CharSequence?,
                         timestamp: Long,extra : String?) {
        try{
            if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.Notification, true) == false) {
                return
            } else if (disabledNotificationTypes.contains(type) == true) {
                return
            }
        } catch(e : IllegalArgumentException ){
            return
        }

        var contentText = contentTextString
        var notification = Notification()
        // Default id for the types that do not set their own (2 and 4).
        var notifId:Int = 123886
        var callLogIconId = R.drawable.ic_stat_notify_log
        var iconId  = R.drawable.ic_stat_notify_chat
        var notifBuilder : NotificationCompat.Builder?  =null
        var tickerText: CharSequence ? = null
        var title: CharSequence? = null


        when (type) {


            // Type 1 is chat: it uses the sound channel and is posted with a tag under 123888,
            // with extra as the tag (see the end of this method).
            1 -> {
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.NotificationIM, true) == false) {
                    return
                }
                notifBuilder = NotificationCompat.Builder(application, "evrizo_app_chat_notifications_with_sound_channel")
                iconId = R.drawable.ic_stat_notify_chat
                notifId = 123888
                tickerText = tickerTextString
                title = contentTitleString
            }
            2 -> {
                notifBuilder = NotificationCompat.Builder(application, "evrizo_app_notifications_without_sound_vibration_channel")
                iconId = R.drawable.ic_stat_notify_chat
                tickerText = tickerTextString
                title = contentTitleString
            }
            3 -> {
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.NotificationPresence, true) == false) {
                    return
                }
                // An extra of "error" picks the warning icon; anything else, including null, picks
                // the presence-expired icon.
                iconId = if ("error" == extra)
                    R.drawable.ic_stat_notify_warning
                else
                    R.drawable.ic_stat_notify_presence_expired
                notifBuilder = NotificationCompat.Builder(application, "evrizo_app_notifications_without_sound_vibration_channel")
                notifId = 123887
                tickerText = tickerTextString
                title = contentTitleString
            }
            4 -> {
                notifBuilder = NotificationCompat.Builder(application, "evrizo_app_notifications_without_sound_vibration_channel")
                iconId = R.drawable.ic_stat_notify_warning
                tickerText = tickerTextString
                title = contentTitleString
            }
            5 -> {
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.NotificationActSIM, true) == false) {
                    return
                }
                notifBuilder = NotificationCompat.Builder(application, "evrizo_app_notifications_without_sound_vibration_channel")
                notifId = 123885
                tickerText = tickerTextString
                title = contentTitleString
            }
            6 -> {
                notifBuilder = NotificationCompat.Builder(application, "evrizo_app_notifications_without_sound_vibration_channel")
                notifId = 123889
                iconId = R.drawable.ic_stat_notify_warning
                tickerText = tickerTextString
                title = contentTitleString

            }

            7 -> {
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.NotificationLogEntries, true) == false) {
                    return
                }
                // A resource flag can switch the missed-call counter off entirely.
                if (!application.resources.getBoolean(R.bool.showMissedCallCounter))
                    return
                // Any pending voicemail turns the title into the voicemail title, formatted with
                // the app name.
                if (voiceMailCount > 0) {
                    title =
                        application.getString(R.string.voice_mail_notification_title,
                            application.getString(R.string.app_name)
                        )
                } else {
                    callLogIconId = R.drawable.ic_stat_notify_missed_call
                    title = contentTitleString
                }
                // A non-empty ticker means one new missed call arrived here, so the counter grows
                // and the summary goes in the content text. An empty ticker, as
                // updateMissedCallNotification passes after adding the counts itself, uses the
                // summary for both ticker and text.
                if (!TextUtils.isEmpty(tickerTextString)) {
                    missedCallCount++
                    tickerText = tickerTextString
                    contentText = buildMissedCallSummary(contentTextString)
                } else {
                    tickerText = buildMissedCallSummary(contentTextString)
                   contentText = tickerText
                }
                notifBuilder =
                    NotificationCompat.Builder(application, "evrizo_app_notifications_without_sound_vibration_channel")
                applyNotificationCount(notification)
                notifId = 123884
                iconId = callLogIconId
            }

            8 -> {
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.NotificationLogEntries, true) == false) {
                    return
                }
               // The voicemail icon is used only when there are no missed calls; otherwise the
               // generic call-log icon stays.
               if (missedCallCount <= 0) {
                    callLogIconId = R.drawable.ic_stat_notify_voicemail
                }

               // Same ticker rule as type 7, but counting voicemails.
               if ( !TextUtils.isEmpty(tickerTextString)) {
                    voiceMailCount++
                    tickerText = tickerTextString
                    contentText = buildMissedCallSummary(contentTextString)
                }else{
                    tickerText = buildMissedCallSummary(contentTextString)
                    contentText = tickerText
                }
                applyNotificationCount(notification)
                notifBuilder =
                    NotificationCompat.Builder(application, "evrizo_app_notifications_without_sound_vibration_channel")
                iconId = callLogIconId
                title = contentTitleString
                notifId = 123883
            }

        9 ->{
            notifBuilder = NotificationCompat.Builder(application, "evrizo_app_voip_calls_notifications_without_sound_vibration_channel")
            notifId = 123890
            iconId = R.drawable.ic_stat_notify_transfer
            tickerText = tickerTextString
            title = contentTitleString
        }

            else -> {
                // Unknown types keep the builder null, so the plain Notification created above is
                // posted unchanged under id 0.
                notifBuilder = null
                iconId = R.drawable.ic_stat_notify_chat
                notifId = 0
                tickerText = tickerTextString
                title = contentTitleString
            }
    }


        val notifIntent = Intent(application, MainFragmentActivity::class.java)
        // A unique data URI per post makes each intent differ, so with request code 0 and
        // FLAG_UPDATE_CURRENT a new notification does not overwrite the ntype or session extras of
        // an older one.
        notifIntent.data = Uri.parse("dummyuri://" + SystemClock.elapsedRealtime())
        notifIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if ((notifId == 123888) && extra != null) {
            notifIntent.putExtra("session", extra)    //Pass session string
        }

        notifIntent.putExtra("ntype", type)    //Notification type
        val pendingIntent = createActivityPendingIntent( 0,notifIntent)

        if(notifBuilder != null){
          notification =  notifBuilder.setContentIntent(pendingIntent)
                .setSmallIcon(iconId)
                .setTicker(tickerText)
                .setWhen(timestamp)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setSmallIcon(iconId)
                .setContentText(contentText)
                .setNumber(notification.number)
                .build()
        }

        // Chat notifications are tagged by session, so several can coexist under one id and be
        // cancelled per tag; they also carry the chat sound directly.
        if (notifId == 123888){
            notification.sound = soundUri
            notificationManager.notify(extra,notifId,notification)
        } else {
            notificationManager.notify(notifId,notification)
        }

    }

    /**
     * True only if app notifications are on and the user has not blocked the VoIP call channel.
     */
    fun isVoipNotificationEnabled(): Boolean {
        return isNotificationsEnabled() && isVoipChannelEnabled()
    }

    fun isChatSoundNotificationEnabled(): Boolean {
        return isNotificationsEnabled() && isChatSoundChannelEnabled()
    }



    fun clearAvatarCache() {
        if (bitmapCache != null) {
            bitmapCache!!.clear()
        }
    }



    /**
     * Registers four channels by fixed id: chat with sound and vibration, a low-importance general
     * channel, a high-importance call channel without sound or vibration, and a low-importance
     * silent call channel. Registering an existing id again keeps the user's importance and sound
     * choices for it.
     */
    fun createNotificationChannels(){
        chatChannel = NotificationChannel(
            "evrizo_app_chat_notifications_with_sound_channel",
            ApplicationDelegate.getString(R.string.settings_notifications_im),
            NotificationManager.IMPORTANCE_HIGH
        )
        chatChannel!!.description = ""
        val audioAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        chatChannel!!.setSound(soundUri, audioAttributes)
        chatChannel!!.enableVibration(true)
        chatChannel!!.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationManager.createNotificationChannel(chatChannel!!)

        generalChannel = NotificationChannel(
            "evrizo_app_notifications_without_sound_vibration_channel",
            ApplicationDelegate.getString(R.string.settings_notifications_without_sound_title),
            NotificationManager.IMPORTANCE_LOW
        )
        generalChannel!!.description = ""
        generalChannel!!.enableVibration(false)
        notificationManager.createNotificationChannel(generalChannel!!)

        callChannel = NotificationChannel(
            "evrizo_app_voip_calls_notifications",
            ApplicationDelegate.getString(R.string.incoming_call_notifications),
            NotificationManager.IMPORTANCE_HIGH
        )
        callChannel!!.description = ""
        callChannel!!.enableVibration(false)
        // Sound is turned off on the call channel, while its high importance still allows heads-up
        // display.
        callChannel!!.setSound(null, null)
        notificationManager.createNotificationChannel(callChannel!!)

        silentCallChannel = NotificationChannel(
            "evrizo_app_voip_calls_notifications_without_sound_vibration_channel",
            ApplicationDelegate.getString(R.string.call_silent_notifications),
            NotificationManager.IMPORTANCE_LOW
        )
        silentCallChannel!!.description = ""
        silentCallChannel!!.enableVibration(false)

        notificationManager.createNotificationChannel(silentCallChannel!!)
    }


    /**
     * Deletes a channel by id through a fresh system-service lookup; a null manager is skipped.
     */
    fun deleteNotificationChannel(id: String) {

        Logger.info(TAG, "deleting NotificationChannel : $id")

            val notificationManager = EvrizoApplication.instance
                .getSystemService(NotificationManager::class.java)
            notificationManager?.deleteNotificationChannel(id)

    }


   /**
    * The voicemail title wins whenever noOfVoiceMails is above zero. Otherwise it uses the plural
    * missed-call title for noOfCalls with the app name as argument, or the bare app name if the
    * plural resource is missing.
    */
   fun buildMissedCallTitle(noOfCalls: Int, noOfVoiceMails: Int): String {
        val context :Context = application
        var text = context.getString(R.string.app_name)
        if (noOfVoiceMails > 0) {
            text = context.getString(R.string.voice_mail_notification_title, text)
        } else {
            try {
                text = context.resources.getQuantityString(R.plurals.missed_call_notification_title, noOfCalls,text)
            } catch (nfe: Resources.NotFoundException) {
                // keep the app name as title
            }
        }
        return text
    }



    fun getApplication(): EvrizoApplication {
        return application
    }


    /**
     * Adds the new counts and posts the call-log summary again: type 8 when any voicemail arrived,
     * otherwise 7. The empty ticker and text make showNotification build both from the updated
     * totals. Example: totals of 1 missed and 0 voicemails plus new counts of 2 and 0 give 3
     * missed, type 7, and text "3 <missed text>". Zero for both does nothing.
     */
    fun updateMissedCallNotification(newMissedCallCount: Int, newVoiceMailCount: Int) {
        if (newMissedCallCount > 0 || newVoiceMailCount > 0) {
            missedCallCount += newMissedCallCount
            voiceMailCount += newVoiceMailCount
            val notificationTypeParam = if (newVoiceMailCount > 0)
                8
            else
                7
            showNotification(
                notificationTypeParam, "",  buildMissedCallTitle(newMissedCallCount, newVoiceMailCount),
                "", System.currentTimeMillis(), null
            )
        }
    }


    /**
     * Keeps the set of call-log notification keys in the private notifications_history preferences
     * file across restarts.
     */
    class PersistedNotificationHistory(context: Context) {
        private val prefs: SharedPreferences
        private val historyPrefsName = "notifications_history"
        private val callLogKey = "call_log_notifications"

        init { this.prefs = context.applicationContext.getSharedPreferences(historyPrefsName, Context.MODE_PRIVATE) }

        /**
         * Returns a copy, because the set read from SharedPreferences must not be modified;
         * missing data gives an empty set.
         */
        fun getCallLogNotifications(): Set<String>? {
            val oldNotifs = prefs.getStringSet(callLogKey, HashSet())
            return if (oldNotifs != null) HashSet<String>(oldNotifs) else null
        }

        /**
         * Replaces the stored set with newNotifs; apply writes asynchronously.
         */
        fun setCallLogNotifications(newNotifs: Set<String>?) {
            val editor: SharedPreferences.Editor = prefs.edit()
            val notifs: MutableSet<String>? = getCallLogNotifications() as MutableSet<String>?
            notifs?.clear()
            notifs?.addAll(newNotifs!!)
            notifs?.let {
                editor.putStringSet(callLogKey, HashSet(it))
                editor.apply()
            }
        }
    }



}
