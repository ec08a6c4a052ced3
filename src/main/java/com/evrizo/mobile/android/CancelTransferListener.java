/*
 * Receives the result of the confirmTransfer sent from the alert action. Either way the
 * transfer_cancel alert is dismissed, and only on success is the transfer_info alert dismissed
 * too. The in-progress flag was already cleared before the request, so neither path touches it.
 */
package com.evrizo.mobile.android;

class CancelTransferListener implements TransferManager.TransferResultCallback {
    final TransferAlertActionListener listener;

    CancelTransferListener(TransferAlertActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        EvrizoAlertsManager.getInstance().dismiss("transfer_cancel");
        EvrizoAlertsManager.getInstance().dismiss("transfer_info");
    }

    @Override
    public void onError(int i, String str) {
        EvrizoAlertsManager.getInstance().dismiss("transfer_cancel");
    }
}
