// Stand-in for the native telephony engine (not in this project): events of one call.
package com.evrizo.engine.sdk;

public interface CallStateListener {
    enum TransferStatus { InProgress, Succeeded, Failed }

    void onCallStateChanged(Call call, Call.CallStates state);

    void onCallDurationChanged(Call call, long callDurationMillis);

    void onCallQualityChanged(Call call, double quality);

    void onCallCapabilitiesChanged(Call call);

    void onCallRemotePartyChanged(Call call);

    void onCallTransferStatusChanged(Call call, TransferStatus transferStatus);
}
