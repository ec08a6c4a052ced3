package com.belrazo.sdk.common;

import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.common.impl.MethodWrapper;

/** Helpers of the public SDK. */
public final class ToolKit {
    private ToolKit() {
    }

    /** Uploads a local file into the chat's files, at the top, under the given name. */
    public static void saveFileToChat(Chat chat, String name, String path, ApiCallback<Void> callback) {
        new MethodWrapper().importFileToChat(chat, null, path, name, callback);
    }
}
