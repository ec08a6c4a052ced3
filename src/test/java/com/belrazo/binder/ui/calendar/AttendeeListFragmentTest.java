package com.belrazo.binder.ui.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MXStackActivity;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.R;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

/** The attendee list of a meet. */
@RunWith(RobolectricTestRunner.class)
public class AttendeeListFragmentTest {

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
    public void showsTheMeetsAttendeesHostFirst() {
        Application app = RuntimeEnvironment.getApplication();
        ChatClient.initialize(app);
        ChatClient.setupDomain(null, "https://collab.test", "wss://collab.test", null);
        String host = "host-" + UUID.randomUUID();
        Result<ChatClientDelegate> linked = new Result<>();
        ChatClient.linkWithUniqueId(host, "client-id", "client-secret", "org-evrizo", linked);
        Result<Chat> meet = new Result<>();
        linked.value.createChatRepo().createGroupChat("Weekly sync", meet);
        String guest = "guest-" + UUID.randomUUID();
        Result<Void> invited = new Result<>();
        meet.value.getChatDetail().inviteMembers("org-evrizo", Collections.singletonList(guest), invited);

        UserBinderVO vo = new UserBinderVO();
        vo.copyFrom(new UserBinder(SdkFactory.getBinderSdk().getUserId(), meet.value.getId()));
        Bundle args = new Bundle();
        args.putParcelable("UserBinderVO", Parcels.wrap(vo));
        Intent intent = new Intent(app, MXStackActivity.class)
                .putExtra(UIDevice.EXTRA_FRAGMENT_CLASS, AttendeeListFragment.class.getName())
                .putExtra(UIDevice.EXTRA_FRAGMENT_ARGS, args);
        MXStackActivity activity = Robolectric.buildActivity(MXStackActivity.class, intent).setup().get();

        assertEquals("Weekly sync", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView list = activity.findViewById(R.id.list_attendees);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(host + " (Me)", row(list, 0, R.id.tv_member_name));
        assertEquals("Host", row(list, 0, R.id.tv_member_role));
        assertEquals(guest, row(list, 1, R.id.tv_member_name));
        assertEquals("Accepted", row(list, 1, R.id.tv_member_role));
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
