/*
 * Declares the public, Parcelable view of a person. Identity and name getters answer directly,
 * while the avatar and shared chats arrive through ApiCallback.
 */
package com.belrazo.sdk.common.model;

import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.common.ApiCallback;
import java.util.List;

public interface User extends android.os.Parcelable {
    String getUniqueId();
    String getTitle();
    String getOrgId();
    String getFirstName();
    String getLastName();
    String getEmail();
    boolean isMyself();
    void fetchAvatar(ApiCallback<String> apiCallback);
    void getSharedChats(ApiCallback<List<Chat>> apiCallback);
}
