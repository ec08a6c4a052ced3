/*
 * Lists what the ring presenter drives on the incoming-meet screen: opening the meet or its
 * waiting room, showing it unavailable, stopping the ring and dismissing.
 */
package com.belrazo.binder.ui.meet.ring;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.ui.base.MvpView;

/**
 * The ring screen of an incoming meet.
 */
public interface MeetRingView extends MvpView {
    void navigateToMeet();

    void enterWaitingRoom(BinderObject binder, String sessionCode);

    void showNotAvailable(BinderObject binder);

    void onMeetEnded();

    void stopRing();

    void dismiss();
}
