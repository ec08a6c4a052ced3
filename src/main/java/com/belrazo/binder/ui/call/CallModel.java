/*
 * Declares the voice call operations, each reporting through an ApiCallback: starting a call in a
 * chat with a user and topic under a CallConfig, joining or rejecting a meet, and cancelling by a
 * callback hash.
 */
package com.belrazo.binder.ui.call;

import callsdk.audio.session.core.AudioCallSession;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.model.Meet;

/**
 * Starting, joining, rejecting and cancelling voice calls.
 */
public interface CallModel {

    /** How a call starts. */
    class CallConfig {
        public boolean isAudioOn;
        public boolean isVideoOn;
        public boolean isRecordOn;
        public UserBinder originalBinder;
    }

    void startCall(UserBinder chat, User user, String topic, CallConfig options, ApiCallback<AudioCallSession> callback);

    void joinCall(Meet meet, ApiCallback<AudioCallSession> callback);

    void rejectCall(Meet meet, ApiCallback<Void> callback);

    void cancelCall(int callbackHash);
}
