/*
 * Shows a search screen for one chat. It needs an active chat client delegate and a Chat
 * parcelable under the "chatObj" extra, and closes early if either is missing. It then builds a
 * search controller from the delegate and hosts the controller's fragment in R.id.root. The
 * controller is kept in a field so onDestroy can release it.
 */
package com.evrizo.mobile.android.belrazo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.chat.controller.ChatSearchController;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.client.impl.ChatClientDelegateImpl;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.ThemeUtils;
import logging.Logger;

public class SearchChatActivity extends AppCompatActivity {

    /**
     * Set in onCreate only when both the delegate and the chat are present; otherwise it stays
     * null, which onDestroy checks.
     */
    private ChatSearchController chatSearchController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setStatusBarColor(this.getWindow(), R.color.actionbar_color);
        ChatClientDelegate delegate = ChatClient.getClientDelegate();
        // With no delegate the activity closes before any layout is set.
        if(delegate == null){
            finish();
            return;
        }
        super.setContentView(R.layout.mc_activity_search_chat);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        Logger.debug("SearchChatActivity", "onCreate: intent={}", intent);
        // With a null intent the activity stays open showing only the toolbar, with no controller
        // and no fragment.
        if(intent != null) {
            Chat chat = intent.getParcelableExtra("chatObj");
            if(chat == null){
                Logger.error("SearchChatActivity", "No chat found.");
                finish();
                return;
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(chat.getTopic());
            }
            // Any delegate that is not a ChatClientDelegateImpl throws ClassCastException here.
            chatSearchController = ((ChatClientDelegateImpl) delegate).createChatSearchController(chat);

            // Only add the search fragment if it isn't already there (e.g. after recreation)
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root);
            if (fragment == null) {
                fragment = chatSearchController.createSearchFragment();

                getSupportFragmentManager().beginTransaction().add(
                        R.id.root, fragment).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // This is null when onCreate returned early, so cleanup runs only for a controller this
        // instance created.
        if(chatSearchController != null) {
            chatSearchController.cleanup();
            chatSearchController = null;
        }
        super.onDestroy();
    }
}
