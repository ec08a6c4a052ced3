package com.belrazo.sdk.chat.model;

import com.belrazo.sdk.common.model.User;

/** A member of a chat and its role there. */
public interface ChatMember extends User {
    Chat.MemberAccessType getAccessType();
}
