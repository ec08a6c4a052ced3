/*
 * Implements the client delegate as a process-wide instance. Each create method builds a fresh
 * repo or controller on every call, while the notification and appearance managers are made once
 * with the instance and handed out shared. It also builds search controllers whose fragment opens
 * the chat search screen for one chat, and it forwards the HTTPS domain from ChatClient.
 */
package com.belrazo.sdk.client.impl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.search.ChatSearchFragment;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.appearance.AppearanceManager;
import com.belrazo.sdk.chat.controller.ChatController;
import com.belrazo.sdk.chat.controller.ChatSearchController;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.chat.impl.ChatRepoImpl;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.repo.ChatRepo;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.impl.NotificationManagerImpl;
import com.belrazo.sdk.meet.impl.MeetRepoImpl;
import com.belrazo.sdk.meet.repo.MeetRepo;
import com.belrazo.sdk.notification.NotificationManager;

public class ChatClientDelegateImpl implements ChatClientDelegate {
    /**
     * Created eagerly when the class initializes, so getInstance needs no locking or null check.
     */
    private static final ChatClientDelegateImpl INSTANCE = new ChatClientDelegateImpl();
    private final NotificationManager notificationManager = new NotificationManagerImpl();
    private final AppearanceManager appearanceManager = new AppearanceManager();

    public static ChatClientDelegateImpl getInstance() {
        return INSTANCE;
    }

    public String getHttpsDomain() {
        return ChatClient.getHttpsDomain();
    }

    @Override
    public ChatRepo createChatRepo() {
        return new ChatRepoImpl();
    }

    @Override
    public MeetRepo createMeetRepo() {
        return new MeetRepoImpl();
    }

    @Override
    public ChatController createChatController(Chat chat) {
        return new ChatControllerImpl(chat);
    }

    public ChatSearchController createChatSearchController(Chat chat) {
        // The anonymous controller captures the chat. Topic and id are read each time
        // createSearchFragment runs, not when the controller is built, so every new fragment gets
        // the chat's values at that moment. cleanup has nothing to release.
        return new ChatSearchController() {
            @Override
            public Fragment createSearchFragment() {
                Fragment fragment = new ChatSearchFragment();
                Bundle args = new Bundle();
                args.putString("topic", chat.getTopic());
                args.putString("chatId", chat.getId());
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public void cleanup() {
            }
        };
    }

    @Override
    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    @Override
    public AppearanceManager getAppearanceManager() {
        return appearanceManager;
    }
}
