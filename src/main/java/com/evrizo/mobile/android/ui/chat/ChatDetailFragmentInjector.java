/*
 * Injection entry point that HiltChatDetailBaseFragment calls with its AddParticipantsDialogFragment.
 */
package com.evrizo.mobile.android.ui.chat;

public interface ChatDetailFragmentInjector {
  void inject(AddParticipantsDialogFragment addParticipantsDialogFragment);
}
