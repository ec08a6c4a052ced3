/*
 * Observes the meet ids produced by joinWebMeet for startMeetAndJoin, joining each through
 * joinMeetById with the conference stored by createOrJoinMeet and routing join failures to
 * JoinMeetFailureHandler. Completion or error hides the progress dialog and reports to the
 * StartMeetCallback.
 */
package app.chat.settings;

import io.reactivex.rxjava3.core.Observer;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import io.reactivex.rxjava3.disposables.Disposable;

import logging.Logger;

class JoinMeetObserver implements Observer<String> {
    final BelrazoHelper belrazoHelper;
    final MainFragmentActivity activity;
    final BelrazoHelper.StartMeetCallback callback;

    JoinMeetObserver(BelrazoHelper helper, MainFragmentActivity theActivity, BelrazoHelper.StartMeetCallback theCallback) {
        belrazoHelper = helper;
        activity = theActivity;
        callback = theCallback;
    }

    @Override
    public void onError(Throwable e) {
        Logger.info("Conbined", "Err " + e.toString());
        BelrazoHelper.showProgressFor(belrazoHelper,false, 0, "");
        callback.onFailure();
    }

    @Override
    public void onComplete() {
        BelrazoHelper.showProgressFor(belrazoHelper,false, 0, "");
        Logger.info("Conbined", "Complete");
        // Success here means the id stream completed; joinMeetById works asynchronously, so a
        // later join failure is shown by JoinMeetFailureHandler instead.
        callback.onSuccess();
    }

    @Override
    public void onNext(String meetId) {
        Logger.info("Conbined", "Next: " + meetId);
        belrazoHelper.joinMeetById(meetId, BelrazoHelper.conferenceOf(belrazoHelper), activity, new JoinMeetFailureHandler(this));
    }

    @Override
    public void onSubscribe(Disposable d) {
        Logger.info("Conbined", "Sub");
    }
}
