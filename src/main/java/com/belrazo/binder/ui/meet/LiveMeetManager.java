package com.belrazo.binder.ui.meet;

import android.content.Context;
import android.text.TextUtils;

import callimpl.AudioCallSessionImpl;
import callsdk.audio.session.core.AudioCallSession;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk2.meet.model.Call;
import com.belrazo.sdk2.meet.model.CallState;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pbx.PbxCallSession;

/**
 * Runs the user's one meet session at a time: start, join, leave, the audio call riding on it.
 * Stand-in for the meet SDK's media engine, a native library: the session lives in memory (meet
 * id, participants, start time, audio and video flags) and the attached call session's state
 * follows it; no audio or video flows.
 */
public class LiveMeetManager {
    private static final String TAG = "LiveMeetManager";
    private static final LiveMeetManager INSTANCE = new LiveMeetManager();

    public enum RoomStatus {
        WAITING,
        JOINED
    }

    public interface OnMeetJoinCallback {
        void onMeetJoined(String meetId);

        void onPersonalRoomJoined(RoomStatus status);

        void onMeetJoinFailed(int errorCode, String errorMessage);
    }

    public interface OnMeetStartCallback {
        void onMeetStarted(String meetId);

        void onMeetStartFailed(int errorCode, String errorMessage);
    }

    public interface OnAudioAutoJoinCallback {
        void onAudioAutoJoined();

        void onAudioAutoJoinFailed(SessionError error);
    }

    private String meetId;
    private final List<Participant> participants = new ArrayList<>();
    private long meetStartedTimestamp;
    private boolean audioOn;
    private boolean videoOn;
    private AudioCallSessionImpl callSession;

    private LiveMeetManager() {
    }

    public static LiveMeetManager getInst() {
        return INSTANCE;
    }

    public static boolean isMeetInProgress() {
        return INSTANCE.isInCall();
    }

    public boolean isInCall() {
        return meetId != null;
    }

    public String getMeetId() {
        return meetId;
    }

    public List<Participant> getAllParticipants() {
        return new ArrayList<>(participants);
    }

    public long getMeetStartedTimestamp() {
        return meetStartedTimestamp;
    }

    public void setMeetStartedTimestamp(long timestamp) {
        meetStartedTimestamp = timestamp;
    }

    public void setMeetFlags(boolean isAudioOn, boolean isVideoOn) {
        audioOn = isAudioOn;
        videoOn = isVideoOn;
    }

    /** Null when a meet can start or be joined now; else why not. */
    public SessionError checkMeetPreconditions(Context context) {
        if (isInCall()) {
            return new SessionError(409, "Another meet is in progress");
        }
        return null;
    }

    public void startMeet(MxSessionProvider.MxSessionConfig config, List<String> invitees, boolean autoJoinAudio,
                          OnMeetStartCallback startCallback, OnAudioAutoJoinCallback audioCallback) {
        SessionError error = checkMeetPreconditions(null);
        if (error != null) {
            if (startCallback != null) {
                startCallback.onMeetStartFailed(error.getErrorCode(), error.getErrorMessage());
            }
            return;
        }
        enter(UUID.randomUUID().toString());
        Log.i(TAG, "startMeet: meetId={}, topic={}", meetId, config == null ? null : config.topic);
        if (startCallback != null) {
            startCallback.onMeetStarted(meetId);
        }
        joinAudio(autoJoinAudio, audioCallback);
    }

    public void startScheduledMeet(UserBinder chat, MxSessionProvider.MxSessionConfig config,
                                   OnMeetStartCallback startCallback, OnAudioAutoJoinCallback audioCallback) {
        SessionError error = checkMeetPreconditions(null);
        if (error != null) {
            if (startCallback != null) {
                startCallback.onMeetStartFailed(error.getErrorCode(), error.getErrorMessage());
            }
            return;
        }
        String key = chat.getSessionKey();
        enter(TextUtils.isEmpty(key) ? UUID.randomUUID().toString() : key);
        if (startCallback != null) {
            startCallback.onMeetStarted(meetId);
        }
        joinAudio(true, audioCallback);
    }

    public void joinMeet(String sessionKey, boolean autoJoinAudio, OnMeetJoinCallback joinCallback,
                         OnAudioAutoJoinCallback audioCallback) {
        if (TextUtils.isEmpty(sessionKey)) {
            if (joinCallback != null) {
                joinCallback.onMeetJoinFailed(400, "No meet id");
            }
            return;
        }
        if (!sessionKey.equals(meetId)) {
            SessionError error = checkMeetPreconditions(null);
            if (error != null) {
                if (joinCallback != null) {
                    joinCallback.onMeetJoinFailed(error.getErrorCode(), error.getErrorMessage());
                }
                return;
            }
            enter(sessionKey);
        }
        if (joinCallback != null) {
            joinCallback.onMeetJoined(meetId);
        }
        joinAudio(autoJoinAudio, audioCallback);
    }

    public void joinAudioCall(final Meet meet, final ApiCallback<AudioCallSession> callback) {
        joinMeet(meet.getID(), true, new OnMeetJoinCallback() {
            @Override
            public void onMeetJoined(String id) {
                AudioCallSessionImpl session = new AudioCallSessionImpl(meet.getHost(), meet, null);
                callback.onCompleted(session);
            }

            @Override
            public void onPersonalRoomJoined(RoomStatus status) {
            }

            @Override
            public void onMeetJoinFailed(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        }, null);
    }

    public void joinPBXCall(Call call, ApiCallback<AudioCallSession> callback) {
        SessionError error = checkMeetPreconditions(null);
        if (error != null) {
            callback.onError(error.getErrorCode(), error.getErrorMessage());
            return;
        }
        String id = call.getMeetId();
        enter(TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id);
        callback.onCompleted(new PbxCallSession(call));
    }

    /** Leaves the meet, which ends the call riding on it. */
    public void leaveOrEndMeet(ApiCallback<Void> callback) {
        AudioCallSessionImpl session = callSession;
        meetId = null;
        participants.clear();
        meetStartedTimestamp = 0;
        callSession = null;
        if (session != null) {
            session.setState(CallState.ENDED);
        }
        if (callback != null) {
            callback.onCompleted(null);
        }
    }

    /** The call session that rides on the current meet; it is connected while the meet runs. */
    public void attachSession(AudioCallSessionImpl session) {
        callSession = session;
        if (isInCall()) {
            session.setState(CallState.CONNECTED);
        }
    }

    private void enter(String id) {
        meetId = id;
        meetStartedTimestamp = System.currentTimeMillis();
        participants.clear();
        UserObject me = MyProfileInteractorImpl.getInstance().getCurrentUser();
        participants.add(new Participant(me == null ? null : me.getUserId(), me == null ? null : me.getName()));
    }

    private void joinAudio(boolean autoJoinAudio, OnAudioAutoJoinCallback audioCallback) {
        if (autoJoinAudio) {
            audioOn = true;
        }
        if (audioCallback != null) {
            audioCallback.onAudioAutoJoined();
        }
    }
}
