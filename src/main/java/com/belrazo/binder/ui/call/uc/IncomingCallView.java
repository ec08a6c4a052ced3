package com.belrazo.binder.ui.call.uc;

import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.sdk2.meet.model.CallState;

/**
 * The ring screen of an incoming phone call.
 */
public interface IncomingCallView extends MvpView {
    void onCallStateChanged(CallState callState);

    void dismiss();
}
