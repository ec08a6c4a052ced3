/*
 * Handles the reply and mark-as-read actions fired from chat notifications. onReceive holds the
 * broadcast open through goAsync. On an IO coroutine it makes sure a Matrix session exists,
 * starting chat first if needed, asks for a background sync, and reads the room id, remote input
 * and push message from the intent. The action string picks a handler, and that handler runs on
 * the main dispatcher. Each handler builds a fresh ChatViewRepositoryImpl from the session, sets
 * the room when one is given and calls setupTimeline before sending or marking read.
 */
package com.evrizo.mobile.android.chat

import android.Manifest
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.evrizo.mobile.android.NotificationHandler
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.repositoryImpl.ChatViewRepositoryImpl
import com.evrizo.mobile.android.firebase.model.ChatPushMessage
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class ChatNotificationReceiver : BroadcastReceiver() {

    private val tag = "ChatNotificationReceiver"

    // Keeps the broadcast pending until the block has finished.
    private fun BroadcastReceiver.goAsync(
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // The PendingResult must be finished once; the finally block finishes it even when block
        // throws.
        val pendingResult = goAsync()
        // MainScope runs on the main dispatcher unless context overrides it, and the default empty
        // context adds nothing.
        MainScope().launch(context) {
            try {
                block()
            } finally {
                pendingResult.finish()
            }
        }
    }


    /**
     * Marks the room as read, then cancels the notification posted under the room id as its tag.
     */
    private suspend fun handleMarkAsReadAction(roomId: String?, context: Context) {
        val viewRepositoryImplWithoutRoom = ChatViewRepositoryImpl(
            MatrixConfigManager.getSession()
        )
        // With a null or empty room id setRoomId is skipped, but the timeline is still set up and
        // marked read.
        if (!roomId.isNullOrEmpty())
            viewRepositoryImplWithoutRoom.roomId = roomId
        viewRepositoryImplWithoutRoom.setupTimeline()
        viewRepositoryImplWithoutRoom.markAsRead2()
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager
        // NotificationManager removes a notification only when both the tag and the id match the
        // ones it was posted with.
        notificationManager.cancel(roomId, 123879)
    }

    /**
     * Sends the text typed into the notification to the room and posts the notification again with
     * that reply; it returns at once when there is no remote input bundle.
     */
    private suspend fun handleReplyAction(
        chatPushMessage: ChatPushMessage?,
        remoteInput: Bundle?,
        roomId: String?
    ) {
        remoteInput?.let {

            val viewRepositoryImplWithoutRoom = ChatViewRepositoryImpl(
                MatrixConfigManager.getSession()
            )
            roomId?.let {
                viewRepositoryImplWithoutRoom.roomId = it
            }
            viewRepositoryImplWithoutRoom.setupTimeline()

            // Text typed into the notification's reply field.
            val replyMessage = "${it.getCharSequence("key_text_reply")}"
            Logger.log(tag, "remote input is not null $replyMessage")
            // Only a non-empty reply is sent, and the room is marked read after the send.
            if (replyMessage.isNotEmpty()) {
                viewRepositoryImplWithoutRoom.sendMessage(replyMessage)
                viewRepositoryImplWithoutRoom.markAsRead2()
            }


            // The notification is posted again only when POST_NOTIFICATIONS is granted and the
            // intent carried a push message.
            if (ContextCompat.checkSelfPermission(
                    EvrizoApplication.requireInstance(),
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED && chatPushMessage != null
            ) NotificationHandler.showChatNotification(
                chatPushMessage,
                replyMessage
            )


        } ?: run {
            return
        }
    }

    /**
     * Every step runs only when both intent and context are non-null; otherwise the broadcast just
     * finishes.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        goAsync {
            if (intent != null) {
                if (context != null) {

                    withContext(Dispatchers.IO) {
                        // Without a session, chat is started first; the session is read again, and
                        // the action is dropped if it is still null.
                        if (MatrixConfigManager.getSession() == null) {
                            EvrizoApplication.requireInstance().updateJwtAndInitializeChat()
                        }
                        if (MatrixConfigManager.getSession() != null) {
                            val session = MatrixConfigManager.getSession()
                            session!!.syncService().requireBackgroundSync()
                            val remoteInput = RemoteInput.getResultsFromIntent(intent)
                            val roomId = intent.getStringExtra("roomId")
                            val eventId = intent.getStringExtra("eventId")

                            // TIRAMISU and later use the typed getParcelableExtra overload, and
                            // older versions use the untyped one.
                            val chatPushMessage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                                intent.getParcelableExtra(
                                    "chatPushMessageObject",
                                    ChatPushMessage::class.java
                                )
                            else intent.getParcelableExtra<ChatPushMessage>("chatPushMessageObject")

                            Logger.log(
                                tag,
                                "ChatNotificationReceiver received roomId : $roomId, intent : $intent"
                            )

                            // Any other action string falls through with no effect.
                            when (intent.action) {
                                "ACTION_REPLY" -> {
                                    Logger.log(tag, "Reply action received ")
                                    withContext(Dispatchers.Main) {
                                        handleReplyAction(chatPushMessage, remoteInput, roomId)
                                    }
                                }

                                "ACTION_MARK_AS_READ" -> {
                                    Logger.log(tag, "mark as read action received ")
                                    withContext(Dispatchers.Main) {
                                        handleMarkAsReadAction(roomId, context)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
