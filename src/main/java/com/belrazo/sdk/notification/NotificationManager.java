/*
 * Turns a push intent into the chat or meet it names, handed back through an ApiCallback, and sets
 * how pushes reach the device: by a device token or by a named intent service.
 */
package com.belrazo.sdk.notification;

import android.content.Intent;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.meet.model.Meet;

public interface NotificationManager {
    void fetchChatFromChatNotification(Intent intent, ApiCallback<Chat> apiCallback);
    void fetchMeetFromMeetNotification(Intent intent, ApiCallback<Meet> apiCallback);
    void setNotificationDeviceToken(String deviceToken);
    void useBuiltInPushNotification(String notificationIntentServiceName);
}
