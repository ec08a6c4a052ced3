/*
 * Dagger's members injector for ChatServiceRepositoryImpl: sets its injected chat session field.
 */
package com.evrizo.mobile.android.chat.repositoryImpl;

import org.gallarel.android.sdk.api.session.Session;

public final class ChatServiceRepositoryImplMembersInjector {
    private ChatServiceRepositoryImplMembersInjector() {
    }

    public static void inject(ChatServiceRepositoryImpl instance, Session session) {
        instance.session = session;
    }
}
