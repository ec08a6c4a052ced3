package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;

public interface MeetStatusInteractor extends Interactor {
    void init(UserBinder binder, OnMeetStatusCallback callback);
    void cleanup();
    void subscribe();
    void unsubscribe();
    interface OnMeetStatusCallback {
        void onMeetEnded();
        void onUserDeclined();
        void onUserNotJoin();
        void onUserRosterEnter(SessionRoster roster);
        void onUserRosterLeft(SessionRoster roster);
    }
}
