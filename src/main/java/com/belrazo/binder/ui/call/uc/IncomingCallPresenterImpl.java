/*
 * Connects the incoming-call screen to call services. It subscribes to the default EventBus for
 * PBXCallManager call events and forwards the call state of every UPDATE event to the view.
 * Declines are sent through UserLookupService. initialize registers on the bus and cleanup
 * unregisters, so the two must be paired. The view is set by onViewCreate and nulled by
 * onViewDestroy, so callbacks that arrive later are ignored.
 */
package com.belrazo.binder.ui.call.uc;

import callcontrol.UserLookupService;

import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk2.meet.model.Call;
import com.belrazo.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IncomingCallPresenterImpl implements IncomingCallPresenter {
    private static final String TAG = IncomingCallPresenterImpl.class.getSimpleName();
    private Call call;
    private IncomingCallView view;

    @Override
    public void cleanup() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Success only logs, leaving the screen to close on the following state update. On failure the
     * view is dismissed directly.
     */
    @Override
    public void declineCall() {
        UserLookupService.getInstance().rejectCall(this.call, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                Log.i(TAG, "rejectCall: completed");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "rejectCall: errorCode={}, errorMsg={}", errorCode, errorMsg);
                if (view != null) {
                    view.dismiss();
                }
            }
        });
    }

    /**
     * Delivered on the main thread so the view can be touched. Events are not matched against the
     * stored call, so the state of any UPDATE event's call reaches the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEvent(PBXCallManager.CallEvent event) {
        if (event.getEventType() == PBXCallManager.CallEventType.UPDATE) {
            Log.i(TAG, "onCallUpdated");
            if (view != null) {
                view.onCallStateChanged(event.getCall().getState());
            }
        }
    }

    @Override
    public void onViewDestroy() {
        // Nulling the view lets late bus events and reject callbacks pass without touching a
        // destroyed activity.
        view = null;
    }

    @Override
    public void initialize(Call call) {
        this.call = call;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreate(IncomingCallView view) {
        this.view = view;
    }
}
