/*
 * Changes the agenda or topic of one existing meet through a two-step asynchronous chain. First
 * the meet's binder is loaded with the binder interactor. Then the user-meets interactor sends the
 * update, carrying the auto-recording flag read from that loaded binder. Both interactors are
 * created per instance, shared by every call, and released together by cleanup. A success reaches
 * the caller as a fresh Meet wrapping the returned UserBinder. Every failure is turned into an SDK
 * error code and message first.
 */
package com.belrazo.sdk.meet.impl;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.common.impl.UserBinderUtils;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk.meet.model.MeetDetail;
import com.belrazo.util.Log;

public class MeetDetailImpl implements MeetDetail {

    private static final String logTag = MeetDetailImpl.class.getSimpleName();

    static String getLogTag() {
        return logTag;
    }

    /**
     * Set once in the constructor and never reassigned, so the null checks in cleanup and in the
     * update callbacks only guard against a null factory result.
     */
    private UserMeetsInteractor userMeetsInteractor = null;
    private BinderInteractor binderInteractor = null;

    /**
     * Both update methods cast this to MeetImpl to reach its UserBinder, so any other Meet
     * implementation fails with a ClassCastException.
     */
    private final Meet meet;

    /**
     * Constructor
     */
    public MeetDetailImpl(final Meet meet) {
        this.meet = meet;

        userMeetsInteractor = InteractorFactory.getInstance().makeUserMeetsInteractor();
        binderInteractor = InteractorFactory.getInstance().makeBinderInteractor();
    }

    @Override
    public void cleanup() {
        // Cleanup does not null either field, so an update started afterwards still uses the
        // cleaned-up interactors.
        if (binderInteractor != null) {
            binderInteractor.cleanup();
        }
        if (userMeetsInteractor != null) {
            userMeetsInteractor.cleanup();
        }
    }

    @Override
    public void updateMeetAgenda(final String agenda, final ApiCallback<Meet> apiCallback) {
        Log.i(logTag, "updateMeetAgenda() called with: meetID = {}, new agenda = {}, " +
                "apiCallback = {}", meet.getID(), agenda, apiCallback);

        // The update runs only after this load succeeds, because isMeetAutoRecordingEnabled is
        // read from binderInteractor inside the success callback.
        UserBinderUtils.loadBinder(binderInteractor, ((MeetImpl) meet).getUserBinder().getBinderId(), new ApiCallback<BinderObject>() {
            public void onCompleted(final BinderObject binderObject) {
                Log.i(logTag, "updateMeetAgenda() loadBinder() success!");
                // If this field were null, neither onCompleted nor onError of apiCallback would
                // ever be called.
                if (userMeetsInteractor != null) {
                    // Only the agenda slot is filled here; the topic and last slots get null and
                    // the two numeric slots get 0.
                    userMeetsInteractor.updateMeet(((MeetImpl) meet).getUserBinder(),
                            null, 0, 0, agenda, binderInteractor.isMeetAutoRecordingEnabled(), null,
                            new Interactor.Callback<UserBinder>() {
                                @Override
                                public void onCompleted(UserBinder userBinder) {
                                    Log.i(logTag, "updateMeetAgenda() success!");
                                    // The caller receives a new MeetImpl built from the returned
                                    // UserBinder; the meet field held by this object is not
                                    // replaced.
                                    apiCallback.onCompleted(new MeetImpl(userBinder));
                                }

                                @Override
                                public void onError(final int errorCode, final String errorMsg) {
                                    Log.e(logTag, "updateMeetAgenda() failed " +
                                            "with errorCode = {}, error message = {}", errorCode, errorMsg);
                                    // The caller gets a message derived from the converted SDK
                                    // code, and the server's errorMsg appears only in the log.
                                    int error = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                                    String message = ErrorCodeUtils.convertToSDKErrorMessage(error);
                                    apiCallback.onError(error, message);
                                }
                            });
                }
            }

            // A failed load ends the chain here, so updateMeet is never attempted.
            public void onError(int errorCode, String errorMsg) {
                Log.e(logTag, "updateMeetAgenda() loadBinder() failed, errorCode={}, message={}", errorCode, errorMsg);
                int error = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                String message = ErrorCodeUtils.convertToSDKErrorMessage(error);
                apiCallback.onError(error, message);
            }
        });
    }

    @Override
    public void updateMeetTopic(final String topic, final ApiCallback<Meet> apiCallback) {
        Log.i(logTag, "updateMeetTopic() called with: meetID = {}, new topic = {}, " +
                "apiCallback = {}", meet.getID(), topic, apiCallback);

        UserBinderUtils.loadBinder(binderInteractor, ((MeetImpl) meet).getUserBinder().getBinderId(), new ApiCallback<BinderObject>() {
            public void onCompleted(final BinderObject binderObject) {
                Log.i(logTag, "updateMeetTopic() loadBinder() success!");
                if (userMeetsInteractor != null) {
                    // Mirrors the agenda update with the slots swapped: the topic is passed and
                    // the agenda slot gets null.
                    userMeetsInteractor.updateMeet(((MeetImpl) meet).getUserBinder(),
                            topic, 0, 0, null, binderInteractor.isMeetAutoRecordingEnabled(), null,
                            new Interactor.Callback<UserBinder>() {
                                @Override
                                public void onCompleted(UserBinder userBinder) {
                                    Log.i(logTag, "updateMeetTopic() success!");
                                    // As with the agenda, a fresh MeetImpl goes to the caller
                                    // while this object keeps its original meet.
                                    apiCallback.onCompleted(new MeetImpl(userBinder));
                                }

                                @Override
                                public void onError(final int errorCode, final String errorMsg) {
                                    Log.e(logTag, "updateMeetTopic() failed " +
                                            "with errorCode = {}, error message = {}", errorCode, errorMsg);
                                    int error = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                                    String message = ErrorCodeUtils.convertToSDKErrorMessage(error);
                                    apiCallback.onError(error, message);
                                }
                            });
                }
            }

            // Load failures map through the same two conversion calls as update failures, so the
            // caller cannot tell which step failed from the code alone.
            public void onError(int errorCode, String errorMsg) {
                Log.e(logTag, "updateMeetTopic() loadBinder() failed, errorCode={}, message={}", errorCode, errorMsg);
                int error = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                String message = ErrorCodeUtils.convertToSDKErrorMessage(error);
                apiCallback.onError(error, message);
            }
        });
    }
}
