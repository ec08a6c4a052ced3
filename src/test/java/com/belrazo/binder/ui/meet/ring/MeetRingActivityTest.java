/*
 * Checks that a meet started by one user rings an invitee. The host links and starts a meet that
 * invites a random guest id. The guest then links, looks the meet up by its id, and hands the
 * notification helper a push intent carrying the board id and session key. The helper must start
 * the ring activity, which shows the meet topic and finishes on decline. The finally block ends
 * the meet through the shared LiveMeetManager singleton, so a failed assertion does not leave the
 * meet running into later tests.
 */
package com.belrazo.binder.ui.meet.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.R;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.UserBinderUtils;
import com.belrazo.sdk.notification.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

/** An invitee's ring screen, opened by the push of a meet that another user started. */
@RunWith(RobolectricTestRunner.class)
public class MeetRingActivityTest {

    /**
     * Keeps one SDK answer; an error throws, so any failed call fails the test.
     */
    private static class Result<T> implements ApiCallback<T> {
        T value;

        @Override
        public void onCompleted(T result) {
            value = result;
        }

        @Override
        public void onError(int code, String message) {
            throw new AssertionError(message);
        }
    }

    @Test
    public void meetPushRingsTheInviteeWhoDeclines() {
        Application app = RuntimeEnvironment.getApplication();
        ChatClient.initialize(app);
        ChatClient.linkWithUniqueId("host-" + UUID.randomUUID(), "client-id", "client-secret", "org-evrizo", new Result<ChatClientDelegate>());
        String guest = "guest-" + UUID.randomUUID();
        MxSessionProvider.MxSessionConfig config = new MxSessionProvider.MxSessionConfig();
        config.topic = "Weekly sync";
        LiveMeetManager.getInst().startMeet(config, Collections.singletonList(guest), true, null, null);
        try {
            String key = LiveMeetManager.getInst().getMeetId();
            // The guest is linked after the meet starts, so the lookup and the push below happen
            // with the guest linked rather than the host.
            ChatClient.linkWithUniqueId(guest, "client-id", "client-secret", "org-evrizo", new Result<ChatClientDelegate>());
            Result<UserBinder> meet = new Result<>();
            UserBinderUtils.queryMeetByMeetId(key, meet);
            Intent push = new Intent().putExtra("board_id", meet.value.getBinderId()).putExtra("session_key", key);

            // The helper must claim the push by returning true and start the ring screen, which is
            // then read back from the shadow application.
            assertTrue(NotificationHelper.preProcessMXNotification(push));
            Intent ring = shadowOf(app).getNextStartedActivity();
            assertEquals(MeetRingActivity.class.getName(), ring.getComponent().getClassName());
            MeetRingActivity activity = Robolectric.buildActivity(MeetRingActivity.class, ring).setup().get();
            // The caller-name field is expected to show the meet's topic, the value set on the
            // config above.
            assertEquals("Weekly sync", ((TextView) activity.findViewById(R.id.tv_caller_name)).getText().toString());

            activity.findViewById(R.id.btn_decline).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            LiveMeetManager.getInst().leaveOrEndMeet(null);
        }
    }
}
