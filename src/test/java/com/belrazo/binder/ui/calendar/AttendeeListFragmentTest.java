/*
 * Runs an end-to-end meet flow against a test domain. It links a random host, creates a group chat
 * and invites a random guest. It then starts a meet tied to that chat, finds it among the fetched
 * meets, and opens the chat screen. Tapping the attendees button should open a list with the host
 * first and the guest second. Each Result is read right after the call it was passed to, so the
 * flow depends on callbacks having run before those calls return. The meet is ended in a finally
 * block.
 */
package com.belrazo.binder.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrazo.binder.ui.base.MXStackActivity;
import com.belrazo.binder.ui.conversation.BinderFragment;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.R;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk.meet.model.Meet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** A meet started from a chat, found among the user's meets and opened; its attendee list. */
@RunWith(RobolectricTestRunner.class)
public class AttendeeListFragmentTest {

    /**
     * Serves both as an API callback and as a meet-start callback: it stores the last value or
     * started meet id, and turns any error into an AssertionError.
     */
    private static class Result<T> implements ApiCallback<T>, LiveMeetManager.OnMeetStartCallback {
        T value;
        String started;

        @Override
        public void onCompleted(T result) {
            value = result;
        }

        @Override
        public void onError(int code, String message) {
            throw new AssertionError(message);
        }

        @Override
        public void onMeetStarted(String meetId) {
            started = meetId;
        }

        @Override
        public void onMeetStartFailed(int errorCode, String errorMessage) {
            throw new AssertionError(errorMessage);
        }
    }

    @Test
    public void startedMeetListsTheChatsMembersHostFirst() {
        Application app = RuntimeEnvironment.getApplication();
        ChatClient.initialize(app);
        ChatClient.setupDomain(null, "https://collab.test", "wss://collab.test", null);
        String host = "host-" + UUID.randomUUID();
        Result<ChatClientDelegate> linked = new Result<>();
        // linked.value is read on the next statement, so the link callback must already have run
        // or that line throws a NullPointerException.
        ChatClient.linkWithUniqueId(host, "client-id", "client-secret", "org-evrizo", linked);
        Result<Chat> chat = new Result<>();
        linked.value.createChatRepo().createGroupChat("Design", chat);
        String guest = "guest-" + UUID.randomUUID();
        // The invite's result is not used; a fresh Result is passed only so an invite error fails
        // the test.
        chat.value.getChatDetail().inviteMembers("org-evrizo", Collections.singletonList(guest), new Result<>());

        MxSessionProvider.MxSessionConfig config = new MxSessionProvider.MxSessionConfig();
        config.topic = "Weekly sync";
        // originalBinderId ties the meet to the chat, and the attendee list later shows that
        // chat's members.
        config.originalBinderId = chat.value.getId();
        Result<Void> start = new Result<>();
        // start collects the new meet's id through onMeetStarted, and that id is used below to
        // pick the meet out of the fetched list.
        LiveMeetManager.getInst().startMeet(config, null, true, start, null);
        try {
            Result<List<Meet>> meets = new Result<>();
            linked.value.createMeetRepo().fetchMeets(meets);
            Meet meet = null;
            // The loop keeps the last meet whose id matches, and it stays null if none does, which
            // the next assertion catches.
            for (Meet m : meets.value) {
                if (m.getID().equals(start.started)) {
                    meet = m;
                }
            }
            assertNotNull(meet);
            assertEquals("Weekly sync", meet.getTopic());

            // The meet's user binder is copied into a value object and parcelled under
            // "UserBinderVO" as fragment arguments, so the chat screen opens on the meet's binder.
            UserBinderVO vo = new UserBinderVO();
            vo.copyFrom(((MeetImpl) meet).getUserBinder());
            Bundle args = new Bundle();
            args.putParcelable("UserBinderVO", Parcels.wrap(vo));
            Intent intent = new Intent(app, MXStackActivity.class)
                    .putExtra(UIDevice.EXTRA_FRAGMENT_CLASS, BinderFragment.class.getName())
                    .putExtra(UIDevice.EXTRA_FRAGMENT_ARGS, args);
            MXStackActivity chatScreen = Robolectric.buildActivity(MXStackActivity.class, intent).setup().get();
            View attendees = chatScreen.findViewById(R.id.btn_attendees);
            assertEquals(View.VISIBLE, attendees.getVisibility());
            attendees.performClick();
            // Under Robolectric the click launches nothing; the recorded intent is read back here
            // and built into a second activity below.
            Intent opened = shadowOf(chatScreen).getNextStartedActivity();
            assertEquals(AttendeeListFragment.class.getName(), opened.getStringExtra(UIDevice.EXTRA_FRAGMENT_CLASS));
            MXStackActivity activity = Robolectric.buildActivity(MXStackActivity.class, opened).setup().get();

            assertEquals("Weekly sync", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            ListView list = activity.findViewById(R.id.list_attendees);
            // Two rows are expected, one for the host and one for the guest.
            assertEquals(2, list.getAdapter().getCount());
            // The linked user is the host, so the first row carries the " (Me)" suffix and the
            // Host role.
            assertEquals(host + " (Me)", row(list, 0, R.id.tv_member_name));
            assertEquals("Host", row(list, 0, R.id.tv_member_role));
            assertEquals(guest, row(list, 1, R.id.tv_member_name));
            // The invited guest appears with the Pending role.
            assertEquals("Pending", row(list, 1, R.id.tv_member_role));
        } finally {
            // Ends the meet even when an assertion fails, so LiveMeetManager is not left holding
            // it.
            LiveMeetManager.getInst().leaveOrEndMeet(null);
        }
    }

    /**
     * Builds a fresh row view through the adapter's getView with no recycled view, then reads the
     * text of the given child.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
