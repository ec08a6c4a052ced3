package com.belrazo.sdk.notification;

import android.content.Intent;

/** Reads the SDK's pushes: a chat push carries "board_id", a meet push "session_key" too. */
public final class NotificationHelper {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CHAT = 100;
    public static final int TYPE_MEET = 200;

    private NotificationHelper() {
    }

    public static boolean isBelrazoMessage(Intent intent) {
        return intent != null && intent.getStringExtra("board_id") != null;
    }

    public static int getValidNotificationType(Intent intent) {
        if (!isBelrazoMessage(intent)) {
            return TYPE_NONE;
        }
        return intent.getStringExtra("session_key") != null ? TYPE_MEET : TYPE_CHAT;
    }

    /** A push of the SDK that names a chat or a meet. */
    public static boolean isValidBelrazoMessage(Intent intent) {
        return getValidNotificationType(intent) != TYPE_NONE;
    }
}
