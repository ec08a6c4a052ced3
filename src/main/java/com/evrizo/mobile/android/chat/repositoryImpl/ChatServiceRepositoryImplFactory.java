/*
 * Dagger's factory for ChatServiceRepositoryImpl: builds the repository around the core contacts
 * repository that the app component hands in.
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
