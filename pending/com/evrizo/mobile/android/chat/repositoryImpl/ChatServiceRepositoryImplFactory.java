/*
 * Builds the chat service repository around its contacts repository, as the app component asks.
 */
package com.evrizo.mobile.android.chat.repositoryImpl;

import com.evrizo.mobile.android.contacts.core.repository.ContactRepository;

public final class ChatServiceRepositoryImplFactory {
  private ChatServiceRepositoryImplFactory() {
  }

  public static ChatServiceRepositoryImpl newInstance(ContactRepository evrizoCoreContactsRepository) {
    return new ChatServiceRepositoryImpl(evrizoCoreContactsRepository);
  }
}
