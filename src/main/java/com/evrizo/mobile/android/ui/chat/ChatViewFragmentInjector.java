/*
 * Injection entry point that HiltChatViewBaseFragment calls with its ChatViewFragment.
 */
package com.evrizo.mobile.android.ui.chat;

public interface ChatViewFragmentInjector {
  void inject(ChatViewFragment chatViewFragment);
}
