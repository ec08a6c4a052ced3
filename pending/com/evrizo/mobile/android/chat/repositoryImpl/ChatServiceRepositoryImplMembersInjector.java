/*
 * Hands the chat service repository the current chat session (null before chat sign-in).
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
