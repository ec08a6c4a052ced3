/*
 * Writes the view-model factory straight into a ChatViewFragment's accessible factory field, so it
 * can be supplied from outside the fragment.
 */
package com.evrizo.mobile.android.ui.chat;

import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel;

import dagger.MembersInjector;

public final class ChatViewFragmentMembersInjector implements MembersInjector<ChatViewFragment> {
  public static void injectViewModelFactory(ChatViewFragment instance, ChatViewViewModel.ChatViewModelFactory factory) {
    instance.factory = factory;
  }

  /** The component hands the factory over through injectViewModelFactory; there is nothing else to inject. */
  @Override
  public void injectMembers(ChatViewFragment instance) {
  }
}
