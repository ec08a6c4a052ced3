package com.belrazo.sdk.meet.impl;

import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.meet.model.Meet;

/**
 * Lets the host take over the incoming-meet ring screen: while one exists, the screen hands an
 * accepted meet to its accept listener instead of joining it.
 */
public class MeetRingControllerImpl {
    private static final String NAME = "MeetRingController";
    private ActionListener<Meet> acceptActionListener;

    public MeetRingControllerImpl() {
        ActionListenerManager.getInstance().putObject(null, NAME, this);
    }

    public void setAcceptActionListener(ActionListener<Meet> listener) {
        acceptActionListener = listener;
    }

    public ActionListener<Meet> getAcceptActionListener() {
        return acceptActionListener;
    }

    public void cleanup() {
        ActionListenerManager.getInstance().removeObject(null, NAME);
        acceptActionListener = null;
    }
}
