/*
 * Checks three ways notifications reach the notification manager: missed-call updates added into
 * one notification, and incoming-call and chat pushes handed to the Firebase message receiver
 * service. The missed-call test calls NotificationHandler directly and reads the result at once.
 * The push tests set up a local server and account through VoipAccount and poll with its await
 * until the notification appears. Each push test signs out in a finally block so the server and
 * settings do not carry over.
 */
package com.evrizo.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.evrizo.mobile.android.firebase.FirebaseMessageReceiver;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * New missed calls add up in the one call-log notification, titled and counted, until it is cancelled; an incoming
 * VoIP call that a push reports with the caller's name shows that name in its notification; a chat message pushed from a
 * contact shows the room's chat notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHandlerTest {
    @Test
    public void missedCallsAddUpInOneNotification() {
        NotificationHandler handler = NotificationHandler.INSTANCE;
        Context app = handler.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling type 7 first removes any notification left under the id read below, so the
        // asserted counts start from these two updates.
        handler.cancelNotificationType(7);

        // The counts add up: 1 then 2 gives the text "3 ..." and number 3 on one notification. The
        // title is expected in the plural form for a quantity of 2.
        handler.updateMissedCallNotification(1, 0);
        handler.updateMissedCallNotification(2, 0);

        Notification notification = shadowOf(manager).getNotification(123884);
        assertNotNull(notification);
        assertEquals(app.getResources().getQuantityString(R.plurals.missed_call_notification_title, 2, app.getString(R.string.app_name)),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("3 " + app.getString(R.string.missed_call_multiple_notification_text),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(3, notification.number);
        assertEquals("evrizo_app_notifications_without_sound_vibration_channel", notification.getChannelId());

        handler.cancelNotificationType(7);
        assertEquals(null, shadowOf(manager).getNotification(123884));
    }

    @Test
    public void aPushedIncomingCallShowsTheCallersName() throws Exception {
        // The account's seed lists the mobileVoIP feature, and signIn waits until the engine
        // reports it is logged in.
        VoipAccount.signIn("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',features:['mobileVoIP']}}");
        try {
            Context app = NotificationHandler.INSTANCE.getApplication();
            Bundle push = new Bundle();
            // The push names the app's own default sender id as its source; its callId and the
            // remote party's display name and number describe the call.
            push.putString("from", app.getString(R.string.gcm_defaultSenderId));
            push.putString("callId", "call-7");
            push.putString("remotePartyDisplayName", "Bob Brown");
            push.putString("remotePartyDisplayNumber", "+4670111");
            Robolectric.setupService(FirebaseMessageReceiver.class).onMessageReceived(new RemoteMessage(push));

            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            VoipAccount.await(() -> shadowOf(manager).getNotification(123882) != null);
            // The title shows the remote party's display name, not the number.
            assertEquals("Bob Brown", shadowOf(manager).getNotification(123882).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        } finally {
            VoipAccount.signOut();
        }
    }

    @Test
    public void aPushedChatMessageFromAContactShowsItsNotification() throws Exception {
        // Only configure is used here. Settings point at the server, whose seed lists the sender
        // as a contact, and the engine is not signed in.
        VoipAccount.configure("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1'},contacts:[{id:'bob@example.org',firstname:'Bob',lastname:'Stone'}]}");
        try {
            Bundle push = new Bundle();
            push.putString("type", "m.room.message");
            push.putString("room_id", "!standup:example.org");
            push.putString("event_id", "$1");
            push.putString("sender", "@bob:example.org");
            push.putString("sender_display_name", "Bob Stone");
            push.putString("content.body", "Running late");
            Robolectric.setupService(FirebaseMessageReceiver.class).onMessageReceived(new RemoteMessage(push));

            NotificationManager manager = (NotificationManager) NotificationHandler.INSTANCE.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // The chat notification is posted with the room id as its tag, so it is looked up by
            // tag and id together.
            VoipAccount.await(() -> shadowOf(manager).getNotification("!standup:example.org", 123879) != null);
            assertNotNull(shadowOf(manager).getNotification("!standup:example.org", 123879));
        } finally {
            VoipAccount.signOut();
        }
    }
}
