/*
 * Injection entry point that HiltChatListBaseFragment calls with its ChatListFragment.
 */
package com.evrizo.mobile.android.ui.chat;

public interface ChatListFragmentInjector {
  void inject(ChatListFragment chatListFragment);
}
