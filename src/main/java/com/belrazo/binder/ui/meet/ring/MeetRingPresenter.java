package com.belrazo.binder.ui.meet.ring;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;

public interface MeetRingPresenter extends MvpPresenter<MeetRingView, UserBinder> {
    /** Joins the meet with that session key. */
    void checkJoin(String sessionKey);

    /** Turns the ring down. */
    void dismiss();
}
