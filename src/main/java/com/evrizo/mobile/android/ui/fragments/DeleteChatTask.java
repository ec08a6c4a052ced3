/*
 * Posted by RoomsFragment with a 400 ms delay after a settings result asks for deletion; when run,
 * it asks BelrazoHelper to remove the chat captured at construction.
 */
package com.evrizo.mobile.android.ui.fragments;

import com.belrazo.sdk.chat.model.Chat;
import com.evrizo.mobile.android.EvrizoApplication;

import app.chat.settings.BelrazoHelper;

class DeleteChatTask implements Runnable {
    final RoomsFragment fragment;
    final Chat chat;

    DeleteChatTask(RoomsFragment fragment, Chat chat) {
        this.fragment = fragment;
        this.chat = chat;
    }

    @Override
    public void run() {
        BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).removeChat(chat);
    }
}
