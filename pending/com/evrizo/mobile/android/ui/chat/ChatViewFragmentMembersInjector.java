/*
 * Writes the view-model factory straight into a ChatViewFragment's accessible factory field, so it
 * can be supplied from outside the fragment.
 */
package com.evrizo.mobile.android.ui.chat;

import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel;

import nf.b_2;

public final class ChatViewFragmentMembersInjector implements b_2<ChatViewFragment> {
  public static void injectFactory(ChatViewFragment instance, ChatViewViewModel.ChatViewModelFactory factory) {
    instance.factory = factory;
  }
}
