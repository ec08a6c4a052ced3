/*
 * Declares what a linked client provides: factory methods for a chat repo, a meet repo and a
 * controller bound to one chat, and getters for the notification and appearance managers.
 */
package com.belrazo.sdk.client;

import com.belrazo.sdk.appearance.AppearanceManager;
import com.belrazo.sdk.chat.controller.ChatController;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.repo.ChatRepo;
import com.belrazo.sdk.meet.repo.MeetRepo;
import com.belrazo.sdk.notification.NotificationManager;

/** What a linked client offers. */
public interface ChatClientDelegate {
    ChatRepo createChatRepo();

    MeetRepo createMeetRepo();

    ChatController createChatController(Chat chat);

    NotificationManager getNotificationManager();

    AppearanceManager getAppearanceManager();
}
