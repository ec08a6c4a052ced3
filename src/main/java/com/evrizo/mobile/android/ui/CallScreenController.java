/*
 * The call screen as EngineManager drives it: the call shown, a redraw when that call changes, and
 * showing or taking the screen away. The screen itself is MainFragmentActivity's in-call fragment,
 * which the "...midcall" intent opens; the screen's bindings observe the CallViewModel held here.
 */
package com.evrizo.mobile.android.ui;

import android.content.Intent;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.ui.voip.CallViewModel;

public class CallScreenController {
    private final CallViewModel viewModel = new CallViewModel();
    private Call currentCall;

    public void setCall(Call call) {
        currentCall = call;
        VoipCallsController.getInstance().setCurrentCall(call);
        viewModel.setCall(call);
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    public CallViewModel getViewModel() {
        return viewModel;
    }

    /** The shown call changed: whatever observes the view model redraws. */
    public void refresh() {
        viewModel.notifyChange();
    }

    public void reset() {
        currentCall = null;
        viewModel.setCall(null);
    }

    /** Opens the in-call screen once for the current call; later calls of show leave it as it is. */
    public void show() {
        VoipCallsController controller = VoipCallsController.getInstance();
        if (currentCall != null && !controller.isCallTracked(currentCall)) {
            controller.trackCall(currentCall);
            Intent intent = new Intent(EvrizoApplication.requireInstance(), MainFragmentActivity.class);
            intent.setAction("com.evrizo.mobile.android.midcall");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            EvrizoApplication.requireInstance().startActivity(intent);
        }
    }

    public void dismiss() {
        VoipCallsController.getInstance().untrackCall(currentCall);
        viewModel.setCall(null);
    }
}
