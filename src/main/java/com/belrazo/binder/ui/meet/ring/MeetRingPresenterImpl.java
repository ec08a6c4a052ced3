/*
 * Presenter for an incoming meet ring. initialize stores the ringing binder. checkJoin asks
 * LiveMeetManager to join by session key and turns the answer into opening the meet, the waiting
 * room or the not-available screen. Every callback checks the view set in onViewCreate, so answers
 * that arrive after onViewDestroy are dropped.
 */
package com.belrazo.binder.ui.meet.ring;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.util.Log;

/**
 * Joins or turns down the ringing meet. A meet that can't be joined is shown as not available.
 */
public class MeetRingPresenterImpl implements MeetRingPresenter {
    private static final String TAG = "MeetRingPresenterImpl";
    private UserBinder userBinder;
    private MeetRingView view;

    @Override
    public void initialize(UserBinder binder) {
        userBinder = binder;
    }

    @Override
    public void onViewCreate(MeetRingView view) {
        this.view = view;
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void cleanup() {
        // Only the binder is dropped; a view that is still attached keeps working, and later
        // screens get a binder object without an id.
        userBinder = null;
    }

    @Override
    public void checkJoin(final String sessionKey) {
        if (view != null) {
            view.showProgress();
        }
        // Audio is joined automatically; no audio callback is passed, so only the join result
        // reaches this presenter.
        LiveMeetManager.getInst().joinMeet(sessionKey, true, new LiveMeetManager.OnMeetJoinCallback() {
            @Override
            public void onMeetJoined(String meetId) {
                if (view != null) {
                    // Progress is hidden first, and the meet screen opens before the ring stops.
                    view.hideProgress();
                    view.navigateToMeet();
                    view.stopRing();
                }
            }

            @Override
            public void onPersonalRoomJoined(LiveMeetManager.RoomStatus status) {
                // Only WAITING opens the waiting room; a JOINED status leaves the screen as it is.
                if (view != null && status == LiveMeetManager.RoomStatus.WAITING) {
                    view.hideProgress();
                    view.enterWaitingRoom(binderObject(), sessionKey);
                }
            }

            @Override
            public void onMeetJoinFailed(int errorCode, String errorMessage) {
                Log.e(TAG, "checkJoin: errorCode={}, message={}", errorCode, errorMessage);
                if (view != null) {
                    view.hideProgress();
                    view.showNotAvailable(binderObject());
                }
            }
        }, null);
    }

    @Override
    public void dismiss() {
        if (view != null) {
            view.dismiss();
        }
    }

    private BinderObject binderObject() {
        // A fresh object that carries only the binder id, or no id once cleanup has run.
        BinderObject binder = new BinderObject();
        if (userBinder != null) {
            binder.setObjectId(userBinder.getBinderId());
        }
        return binder;
    }
}
