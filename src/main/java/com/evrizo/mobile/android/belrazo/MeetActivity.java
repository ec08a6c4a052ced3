/*
 * The screen of a collaboration meet: it joins the meet named by its "session_key" extra through
 * the collaboration SDK's LiveMeetManager, shows the meet's title, and leaves the meet when the
 * user ends it. startForMeet opens it for a chat's meet (with the conference it belongs to),
 * startForEvent for the web meet of a calendar event; a meet push opens it with its own extras.
 */
package com.evrizo.mobile.android.belrazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.UserBinderUtils;
import com.belrazo.sdk.meet.model.Meet;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.adapter.EventView;

import logging.Logger;

public class MeetActivity extends AppCompatActivity {
    static final String EXTRA_MEET_ID = "session_key";
    static final String EXTRA_TITLE = "title";

    public static void startForMeet(Activity activity, Meet meet, Conference conference) {
        String title = conference != null ? conference.getName() : meet.getTopic();
        start(activity, meet.getID(), title);
    }

    public static void startForEvent(Activity activity, String meetId, EventView event) {
        start(activity, meetId, event.getTitle());
    }

    private static void start(Activity activity, String meetId, String title) {
        Intent intent = new Intent(activity, MeetActivity.class);
        intent.putExtra(EXTRA_MEET_ID, meetId);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_activity);
        final String meetId = getIntent().getStringExtra(EXTRA_MEET_ID);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.meet_title)).setText(title != null ? title : meetId);
        findViewById(R.id.meet_leave).setOnClickListener(v -> leave());
        findViewById(R.id.meet_chat).setOnClickListener(v -> openChat(meetId));
        LiveMeetManager.getInst().joinMeet(meetId, true, new LiveMeetManager.OnMeetJoinCallback() {
            @Override
            public void onMeetJoined(String id) {
                Logger.debug("MeetActivity", "joined meet " + id);
            }

            @Override
            public void onPersonalRoomJoined(LiveMeetManager.RoomStatus status) {
            }

            @Override
            public void onMeetJoinFailed(int errorCode, String errorMessage) {
                Toast.makeText(MeetActivity.this, getString(R.string.meet_join_failed, errorMessage), Toast.LENGTH_LONG).show();
                finish();
            }
        }, null);
    }

    /** The meet's chat screen, with its files and attendees, as the chat controller builds it. */
    private void openChat(String meetId) {
        UserBinderUtils.queryMeetByMeetId(meetId, new ApiCallback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder meet) {
                Fragment chat = ChatClient.getClientDelegate().createChatController(new ChatImpl(meet)).createChatFragment();
                UIDevice.showAdaptiveUI(MeetActivity.this, Navigator.getActivity(Navigator.ACTIVITY_STACK),
                        chat.getClass().getName(), chat.getArguments());
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Toast.makeText(MeetActivity.this, getString(R.string.meet_join_failed, errorMessage), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void leave() {
        LiveMeetManager.getInst().leaveOrEndMeet(null);
        finish();
    }
}
