// Stand-in for the native telephony engine (not in this project): the tone settings of AudioController.
package com.evrizo.engine.sdk;

public interface AlertToneHandler {
    boolean isDefaultAlertTonesEnabled();

    boolean isVibrationForInboundCallsEnabled();

    void muteInboudCallAlertTone();

    void setDefaultAlertTonesEnabled(boolean enabled);

    void setEnable(boolean enable);

    void setEndedCallAlertToneResourceId(int resourceId);

    void setFailedCallAlertToneResourceId(int resourceId);

    void setInboundCallAlertToneResourceId(int resourceId);

    void setOutboundBusyCallAlertToneResourceId(int resourceId);

    void setOutboundCallAlertToneResourceId(int resourceId);

    void setVibrationForInboundCallsEnabled(boolean enabled);
}
