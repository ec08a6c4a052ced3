package com.belrazo.binder.ui.meet.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.R;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** The ring screen of an incoming meet. */
@RunWith(RobolectricTestRunner.class)
public class MeetRingActivityTest {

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
    public void showsTheMeetAndDeclines() {
        ChatClient.initialize(RuntimeEnvironment.getApplication());
        Result<ChatClientDelegate> linked = new Result<>();
        ChatClient.linkWithUniqueId("user-" + UUID.randomUUID(), "client-id", "client-secret", "org-evrizo", linked);
        Result<Chat> chat = new Result<>();
        linked.value.createChatRepo().createGroupChat("Weekly sync", chat);
        UserBinderVO vo = new UserBinderVO();
        vo.copyFrom(((ChatImpl) chat.value).getUserBinder());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetRingActivity.class);
        intent.putExtra("UserBinderVO", Parcels.wrap(vo));
        MeetRingActivity activity = Robolectric.buildActivity(MeetRingActivity.class, intent).setup().get();
        assertEquals("Weekly sync", ((TextView) activity.findViewById(R.id.tv_caller_name)).getText().toString());

        activity.findViewById(R.id.btn_decline).performClick();
        assertTrue(activity.isFinishing());
    }
}
