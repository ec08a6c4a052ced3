/*
 * Presenter of IncomingCallView, initialized with a Call, which can also decline it.
 */
package com.belrazo.binder.ui.call.uc;

import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.sdk2.meet.model.Call;

public interface IncomingCallPresenter extends MvpPresenter<IncomingCallView, Call> {
    void declineCall();
}
