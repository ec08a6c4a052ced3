/*
 * Hilt's key binding for ChatListViewModel: the component's view-model key map names the class and
 * provide() marks it as one that the Hilt view-model factory builds.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel;

public final class ChatListViewModelKey {
    private ChatListViewModelKey() {
    }

    public static boolean provide() {
        return true;
    }
}
