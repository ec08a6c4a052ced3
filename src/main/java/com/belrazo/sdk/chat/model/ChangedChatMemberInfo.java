package com.belrazo.sdk.chat.model;

/** A member that joined or left a chat. */
public interface ChangedChatMemberInfo {
}
