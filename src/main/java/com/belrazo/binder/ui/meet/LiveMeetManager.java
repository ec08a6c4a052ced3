/*
 * Holds the one meet the user is in as process-wide state in a singleton, where a set meetId means
 * a meet is running. Starting asks the server twice: a START_MEET request for a new session key,
 * which is skipped for a scheduled meet that already has one, and then a JOIN_MEET for that key.
 * Only after both succeed does enter record the meet locally. Joining another meet asks JOIN_MEET
 * only, and a PBX call is entered without asking the server. Failures go to the caller's callback
 * and stop the flow. leaveOrEndMeet sends LEAVE_MEET, clears the state whatever the answer, and
 * moves any attached call session to ENDED.
 */
package com.belrazo.binder.ui.meet;

import android.content.Context;
import android.text.TextUtils;

import callimpl.AudioCallSessionImpl;
import callsdk.audio.session.core.AudioCallSession;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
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
 * follows it; no audio or video flows. The meets themselves (their binders, members and who has
 * joined) are the server's: starting, joining and leaving ask it.
 */
public class LiveMeetManager {
    private static final String TAG = "LiveMeetManager";
    /**
     * Created eagerly when the class loads; getInst and isMeetInProgress both read this one
     * instance, so every caller shares the same meet state.
     */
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

    /**
     * Non-null only while a meet is running: enter sets it, leaveOrEndMeet clears it, and isInCall
     * and checkMeetPreconditions test it.
     */
    private String meetId;
    /**
     * Rebuilt by enter to hold only the current user; getAllParticipants hands out copies, so
     * callers cannot change this list.
     */
    private final List<Participant> participants = new ArrayList<>();
    /**
     * Set to now by enter and back to 0 by leaveOrEndMeet; setMeetStartedTimestamp can overwrite
     * it in between.
     */
    private long meetStartedTimestamp;
    private boolean audioOn;
    private boolean videoOn;
    /**
     * The call session riding on the meet; attachSession sets it, and leaveOrEndMeet ends it and
     * drops it.
     */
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
        // The context is not read, which is why callers pass null; the only check is that no meet
        // runs, so a second start or join during a meet gets code 409.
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
        // A null config is allowed: the topic and the original binder id then go to the server as
        // null.
        String key = createMeet(config, config == null ? null : config.originalBinderId, invitees, startCallback);
        // createMeet and joinStarted report server refusals to startCallback themselves before
        // returning here.
        if (key == null || !joinStarted(key, startCallback)) {
            return;
        }
        // The meet is recorded locally only after the server accepted the join, so a refused join
        // leaves isInCall false.
        enter(key);
        Log.i(TAG, "startMeet: meetId={}, topic={}", meetId, config == null ? null : config.topic);
        if (startCallback != null) {
            startCallback.onMeetStarted(meetId);
        }
        // Audio follows the start callback, so listeners get the meet id before the audio callback
        // runs.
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
        // A scheduled meet that already has a session key is joined as it is; only a chat without
        // a key gets a new meet created for it, tied to its binder id.
        String key = chat.getSessionKey();
        if (TextUtils.isEmpty(key)) {
            key = createMeet(config, chat.getBinderId(), null, startCallback);
        }
        if (key == null || !joinStarted(key, startCallback)) {
            return;
        }
        enter(key);
        if (startCallback != null) {
            startCallback.onMeetStarted(meetId);
        }
        // Scheduled meets always auto-join audio.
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
        // Joining the meet that is already running skips the precondition and server steps and
        // reports success again with the same id; any other key is refused with 409 while a meet
        // runs.
        if (!sessionKey.equals(meetId)) {
            SessionError error = checkMeetPreconditions(null);
            if (error == null) {
                // A null answer means the server agreed; otherwise the server's error code and
                // description become the failure.
                JsonResponse refused = serverAnswer("JOIN_MEET", sessionKey);
                error = refused == null ? null : new SessionError(refused.getErrorCode(), refused.getErrorDescription());
            }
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
        // The join callbacks run inside joinMeet, so callback hears onCompleted with a new
        // AudioCallSessionImpl for the meet's host, or onError with the join's code and message,
        // before this returns; no audio callback is given.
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
        // Only a running meet makes a PBX call fail; the server is not asked.
        SessionError error = checkMeetPreconditions(null);
        if (error != null) {
            callback.onError(error.getErrorCode(), error.getErrorMessage());
            return;
        }
        String id = call.getMeetId();
        // A call without a meet id gets a random one, so that isInCall turns true and later starts
        // and joins are refused while the call lasts.
        enter(TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id);
        callback.onCompleted(new PbxCallSession(call));
    }

    /** Leaves the meet, which ends the call riding on it. */
    public void leaveOrEndMeet(ApiCallback<Void> callback) {
        // The session is captured before the fields are cleared, so it can still be ended
        // afterwards.
        AudioCallSessionImpl session = callSession;
        if (meetId != null) {
            // The answer is not checked: local state is cleared whether the server agrees, refuses
            // or never replies.
            serverAnswer("LEAVE_MEET", meetId);
        }
        meetId = null;
        participants.clear();
        meetStartedTimestamp = 0;
        callSession = null;
        if (session != null) {
            session.setState(CallState.ENDED);
        }
        // With no meet running there is no server request, yet the callback still completes.
        if (callback != null) {
            callback.onCompleted(null);
        }
    }

    /** The call session that rides on the current meet; it is connected while the meet runs. */
    public void attachSession(AudioCallSessionImpl session) {
        callSession = session;
        // A session attached while no meet runs keeps its own state; one attached during a meet is
        // marked CONNECTED at once.
        if (isInCall()) {
            session.setState(CallState.CONNECTED);
        }
    }

    /** The session key of a new meet of the server's, or null once the failure is told. */
    private String createMeet(MxSessionProvider.MxSessionConfig config, String originalBinderId, List<String> invitees,
                              OnMeetStartCallback startCallback) {
        JsonRequest req = new JsonRequest("START_MEET");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(SdkFactory.getBinderSdk().getUserId());
        // The request carries the topic as name, the binder id and the invitee list, each possibly
        // null, on behalf of the current user.
        req.addDataItem("name", config == null ? null : config.topic);
        req.addDataItem("original_board_id", originalBinderId);
        req.addDataItem("unique_ids", invitees);
        final JsonResponse[] answer = new JsonResponse[1];
        // The answer is read right after sendRequest returns, so only a reply delivered by then
        // counts; a later reply leaves answer[0] null, and the start fails with code 0 and no
        // message.
        SdkFactory.getBinderSdk().sendRequest(req, (response, requestId) -> answer[0] = response);
        if (answer[0] == null || !answer[0].isRequestSuccess()) {
            if (startCallback != null) {
                startCallback.onMeetStartFailed(answer[0] == null ? 0 : answer[0].getErrorCode(),
                        answer[0] == null ? null : answer[0].getErrorDescription());
            }
            return null;
        }
        // The key is read from the reply's data under session_key.
        return answer[0].getDatas().stringValueWithKey("session_key");
    }

    /** The host joins the meet it starts; false once the failure is told. */
    private boolean joinStarted(String key, OnMeetStartCallback startCallback) {
        JsonResponse refused = serverAnswer("JOIN_MEET", key);
        if (refused != null && startCallback != null) {
            startCallback.onMeetStartFailed(refused.getErrorCode(), refused.getErrorDescription());
        }
        return refused == null;
    }

    /** Tells the server that the user joins or leaves a meet: null when it agrees, else its answer (an error when none came). */
    private JsonResponse serverAnswer(String type, String sessionKey) {
        JsonRequest req = new JsonRequest(type);
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(SdkFactory.getBinderSdk().getUserId());
        req.addDataItem("meet_key", sessionKey);
        final JsonResponse[] answer = new JsonResponse[1];
        SdkFactory.getBinderSdk().sendRequest(req, (response, requestId) -> answer[0] = response);
        // A missing reply becomes an ERROR response with code 0, so callers treat no answer like a
        // refusal; a successful reply becomes null.
        return answer[0] == null ? new JsonResponse(JsonResponse.ResponseCodeType.ERROR, 0, null, null, false)
                : answer[0].isRequestSuccess() ? null : answer[0];
    }

    private void enter(String id) {
        // Overwrites any earlier meet state, and the current user becomes the only participant,
        // with a null id and name when no profile is loaded.
        meetId = id;
        meetStartedTimestamp = System.currentTimeMillis();
        participants.clear();
        UserObject me = MyProfileInteractorImpl.getInstance().getCurrentUser();
        participants.add(new Participant(me == null ? null : me.getUserId(), me == null ? null : me.getName()));
    }

    private void joinAudio(boolean autoJoinAudio, OnAudioAutoJoinCallback audioCallback) {
        // Audio is only ever turned on here; the callback hears onAudioAutoJoined even when
        // autoJoinAudio is false.
        if (autoJoinAudio) {
            audioOn = true;
        }
        if (audioCallback != null) {
            audioCallback.onAudioAutoJoined();
        }
    }
}
