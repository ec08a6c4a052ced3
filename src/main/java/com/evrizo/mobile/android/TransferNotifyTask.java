/*
 * Runs on the main thread after an HTTP transfer id arrives and picks the follow-up by transfer
 * type. An attended transfer stays in progress: it shows the transfer_cancel alert, whose action
 * listener keeps this task for the id, and starts 5-second status polling. A blind transfer is
 * finished at once, so the flag is cleared and state listeners are told. Other types do nothing.
 */
package com.evrizo.mobile.android;

class TransferNotifyTask implements Runnable {
    final HttpTransferCallback callback;
    final String transferId;

    TransferNotifyTask(HttpTransferCallback callback, String transferId) {
        this.callback = callback;
        this.transferId = transferId;
    }

    @Override
    public void run() {
        if (callback.type == MobileConfig.TransferTypes.ATTENDED_TRANSFER) {
            String actionLabel = callback.activity.getResources().getString(R.string.cancel_transfer);
            String transferLabel = callback.activity.getResources().getString(R.string.transfer);
            String alertText = callback.activity.getResources().getString(R.string.to_transfer_end_the_call);
            EvrizoAlertsManager.getInstance().show("transfer_cancel", alertText, false, actionLabel, R.drawable.ic_stat_notify_transfer, new TransferAlertActionListener(this));
            CallTransferManager.scheduleTransferTimeout();
        } else if (callback.type == MobileConfig.TransferTypes.BLIND_TRANSFER) {
            CallTransferManager.setTransferInProgress(false);
            CallTransferManager.refreshTransferState();
        }
    }
}
