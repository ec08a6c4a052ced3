/*
 * Implements CallModel for audio calls as LiveMeetManager meetings. startCall fills a session
 * config with the topic, the audio flag and the origin binder, then startMeetWithConfig starts an
 * ad hoc or scheduled meet. Once audio has auto-joined, queryMeet loads the meet binder and hands
 * an AudioCallSessionImpl to the callback. joinCall joins an existing meet and builds the session
 * on audio auto-join. Cancellation is cooperative: cancelCall records a callback hash, and each
 * later async step checks it through tryCancelCall, leaves the meet, forgets the hash and stops
 * without reporting success.
 */
package com.belrazo.binder.ui.call.mxaudio;

import callsdk.audio.session.core.AudioCallSession;

import android.util.SparseBooleanArray;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.sdk.R;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk.meet.impl.MeetSessionImpl;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.util.Log;

import callimpl.AudioCallSessionImpl;
import callimpl.PrivateChatInteractor;

public class AudioCallModel implements CallModel {
    private static final String TAG = AudioCallModel.class.getSimpleName();

    // Callback hash arrays to cancel request
    private SparseBooleanArray canceledCallbacks = new SparseBooleanArray();

    static String getTag() {
        return TAG;
    }

    @Override
    public void cancelCall(int callbackHash) {
        // A meet already running is left immediately. The flag is still recorded so that pending
        // callbacks stop quietly.
        if (LiveMeetManager.isMeetInProgress()) {
            Log.d(TAG, "cancelCall: meet existing, end directly!");
            LiveMeetManager.getInst().leaveOrEndMeet(null);
        }
        Log.d(TAG, "cancelCall: callbackHash={}", callbackHash);
        // Lookups use apiCallback.hashCode(), so callers must pass the hash of the same
        // ApiCallback they gave to startCall or joinCall.
        canceledCallbacks.put(callbackHash, true);
    }

    @Override
    public void rejectCall(Meet meet, ApiCallback<Void> callback) {

    }

    @Override
    public void joinCall(Meet meet, ApiCallback<AudioCallSession> apiCallback) {

        LiveMeetManager.OnMeetJoinCallback joinMeetCallback = new LiveMeetManager.OnMeetJoinCallback() {
            @Override
            public void onMeetJoined(String meetId) {
                // Joining the meet only checks for cancellation. Success is reported later, from
                // onAudioAutoJoined.
                Log.d(TAG, "joinCall() success.");
                tryCancelCall(apiCallback);
            }

            @Override
            public void onPersonalRoomJoined(LiveMeetManager.RoomStatus status) {
            }

            @Override
            public void onMeetJoinFailed(int errorCode, String errorMessage) {
                Log.e(TAG, "joinCall: errCode={}, errMsg={}", errorCode, errorMessage);
                if (null != apiCallback) {
                    apiCallback.onError(errorCode, errorMessage);
                }
            }
        };

        LiveMeetManager.OnAudioAutoJoinCallback meetJoinCallback = new LiveMeetManager.OnAudioAutoJoinCallback() {
            @Override
            public void onAudioAutoJoinFailed(SessionError err) {
                Log.e(TAG, "onAudioAutoJoinFailed: err", err);
                if (null != apiCallback) {
                    apiCallback.onError(err.getErrorCode(), err.getErrorMessage());
                }
                // After the error is reported, the joined meet is left, so a failed audio join
                // never leaves the user in the meet.
                LiveMeetManager.getInst().leaveOrEndMeet(null);
            }

            @Override
            public void onAudioAutoJoined() {
                Log.d(TAG, "onAudioAutoJoined");

                // Checked again because a cancel can arrive between the meet join and the audio
                // join.
                if (tryCancelCall(apiCallback)) {
                    return;
                }
                // Requires meet to be a MeetImpl. The peer is null on this path, unlike the
                // startCall path where queryMeet passes the user.
                MeetSessionImpl session = new MeetSessionImpl(((MeetImpl) meet).getUserBinder());
                AudioCallSessionImpl call = new AudioCallSessionImpl(null, meet, session);
                apiCallback.onCompleted(call);
            }
        };

        LiveMeetManager.getInst().joinMeet(meet.getID(), true, joinMeetCallback, meetJoinCallback);
    }

    @Override
    public void startCall(UserBinder chat, User user, String topic, CallConfig options, ApiCallback<AudioCallSession> apiCallback) {
        Log.d(TAG, "startCall() called with: user = {}, apiCallback = {}", user, apiCallback);
        MxSessionProvider.MxSessionConfig infoable = new MxSessionProvider.MxSessionConfig();
        // A null or empty topic falls back to the _Meet string formatted with the current user's
        // first name.
        infoable.topic = StringUtils.isEmpty(topic) ? ApplicationDelegate.getString(R.string._Meet, UserNameUtil.getFirstName(MyProfileInteractorImpl.getInstance().getCurrentUser())) : topic;
        infoable.isAudioCall = true;
        Log.d(TAG, "startCall: check existing 1 on 1 binder, user={}", user);

        // When options carry an originalBinder, its id is used directly and the private-chat
        // lookup is skipped.
        if (null != options && null != options.originalBinder) {
            infoable.originalBinderId = options.originalBinder.getBinderId();
            startMeetWithConfig(options, infoable, user, chat, apiCallback);
        } else {
            ((PrivateChatInteractor) null).checkPrivateChatExisting(user, new Interactor.Callback<UserBinder>() {
                @Override
                public void onCompleted(UserBinder binder) {
                    Log.d(TAG, "checkPrivateChatExisting: completed");

                    //Cancelled?
                    if (isCallCanceled(apiCallback)) {
                        // No meet has started at this point, so cancelling only drops the hash,
                        // and the callback is never called.
                        Log.w(TAG, "checkPrivateChatExisting: canceled");
                        removeCanceledCallback(apiCallback);
                        return;
                    }

                    // A found chat becomes originalBinderId, while a null result leaves the new
                    // config's id unset.
                    if (null != binder) {
                        infoable.originalBinderId = binder.getBinderId();
                    }
                    startMeetWithConfig(options, infoable, user, chat, apiCallback);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.w(TAG, "checkPrivateChatExisting: error, errorCode={}, message={}", errorCode, errorMessage);
                    if (null != apiCallback) {
                        apiCallback.onError(errorCode, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * A null callback is never treated as canceled.
     */
    private boolean isCallCanceled(ApiCallback<AudioCallSession> apiCallback) {
        return null != apiCallback && canceledCallbacks.get(apiCallback.hashCode());
    }

    private void removeCanceledCallback(ApiCallback<AudioCallSession> apiCallback) {
        if (null != apiCallback) {
            Log.d(TAG, "removeCanceledCallback: apiCallback={}", apiCallback);
            canceledCallbacks.delete(apiCallback.hashCode());
        }
    }

    /**
     * A true result tells the caller to stop. The meet has already been left and the hash cleared,
     * so a second check returns false.
     */
    private boolean tryCancelCall(ApiCallback<AudioCallSession> apiCallback) {
        if (isCallCanceled(apiCallback)) {
            LiveMeetManager.getInst().leaveOrEndMeet(null);
            Log.d(TAG, "tryCancelCall: cancel -> apiCallback={}", apiCallback);
            removeCanceledCallback(apiCallback);
            return true;
        }
        return false;
    }

    private void startMeetWithConfig(CallConfig options, MxSessionProvider.MxSessionConfig infoable, User user, UserBinder chat, ApiCallback<AudioCallSession> apiCallback) {
        LiveMeetManager.OnMeetStartCallback meetStartCallback = new LiveMeetManager.OnMeetStartCallback() {
            @Override
            public void onMeetStarted(String meetId) {
                Log.d(TAG, "onMeetStarted: completed");
                // The tryCancelCall result is ignored here, and the meet flags from options are
                // applied in either case.
                tryCancelCall(apiCallback);
                if (options != null) {
                    LiveMeetManager.getInst().setMeetFlags(options.isAudioOn, options.isVideoOn);
                }
            }

            @Override
            public void onMeetStartFailed(int errorCode, String errorMessage) {
                // No meet exists after a start failure, so this only reports the error and, unlike
                // the audio failure below, does not leave.
                Log.e(TAG, "onMeetStartFailed: errCode={}, errMsg={}", errorCode, errorMessage);
                if (null != apiCallback) {
                    apiCallback.onError(errorCode, errorMessage);
                }
            }
        };

        LiveMeetManager.OnAudioAutoJoinCallback meetJoinCallback = new LiveMeetManager.OnAudioAutoJoinCallback() {
            @Override
            public void onAudioAutoJoinFailed(SessionError err) {
                Log.e(TAG, "onAudioAutoJoinFailed: err=", err);
                if (null != apiCallback) {
                    apiCallback.onError(err.getErrorCode(), err.getErrorMessage());
                }
                LiveMeetManager.getInst().leaveOrEndMeet(null);
            }

            @Override
            public void onAudioAutoJoined() {
                Log.d(TAG, "onAudioAutoJoined: completed");
                if (tryCancelCall(apiCallback)) {
                    return;
                }
                // Reads the meet id from LiveMeetManager, because it is only known once the meet
                // has started.
                queryMeet(user, LiveMeetManager.getInst().getMeetId(), apiCallback);
            }
        };

        // autoRecordEnabled comes only from options, and null options leave the config default.
        if (null != infoable && null != options) {
            infoable.autoRecordEnabled = options.isRecordOn;
        }
        // Without a chat, an ad hoc meet is started with the boolean argument true. With a chat, a
        // scheduled meet is started in that binder.
        if (null == chat) {
            LiveMeetManager.getInst().startMeet(infoable, null, true, meetStartCallback, meetJoinCallback);
        } else {
            LiveMeetManager.getInst().startScheduledMeet(chat, infoable, meetStartCallback, meetJoinCallback);
        }
    }

    private void queryMeet(User peer, String meetId, ApiCallback<AudioCallSession> apiCallback) {
        // Fetches the meet binder by id, and both MeetImpl and MeetSessionImpl are built from that
        // same binder.
        InteractorFactory.getInstance().makeUserBindersInteractor().queryMeet(meetId, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder binder) {
                Log.d(TAG, "queryMeet: success.");
                if (tryCancelCall(apiCallback)) {
                    return;
                }
                MeetImpl meet = new MeetImpl(binder);
                MeetSessionImpl meetSession = new MeetSessionImpl(binder);
                AudioCallSessionImpl call = new AudioCallSessionImpl(peer, meet, meetSession);
                apiCallback.onCompleted(call);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.i(TAG, "queryMeet: error with errorCode = {}, errorMessage = {}.", errorCode, errorMessage);
                // Reports the error, then leaves the meet that started and joined audio before
                // this query.
                apiCallback.onError(errorCode, errorMessage);
                LiveMeetManager.getInst().leaveOrEndMeet(null);
            }

        });
    }
}
