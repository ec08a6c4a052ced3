/*
 * Shows the join-failed dialog for the conference stored by createOrJoinMeet when joinMeetById
 * fails; success needs no action.
 */
package app.chat.settings;

import com.evrizo.mobile.android.ui.ConferenceDialogs;

class JoinMeetFailureHandler implements BelrazoHelper.MeetResultCallback {
    final JoinMeetObserver observer;

    JoinMeetFailureHandler(JoinMeetObserver theObserver) {
        observer = theObserver;
    }

    /**
     * handle join error
     */
    @Override
    public void onFailure() {
        // The dialog appears on the activity held by the observer.
        ConferenceDialogs dialogs = ConferenceDialogs.getInstance();
        dialogs.showJoinFailed(observer.activity, BelrazoHelper.conferenceOf(observer.belrazoHelper));
    }

    @Override
    public void onSuccess() {
    }
}
