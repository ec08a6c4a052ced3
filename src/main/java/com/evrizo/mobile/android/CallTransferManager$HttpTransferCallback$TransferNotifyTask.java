/*
 * Runs on the main thread after an HTTP transfer id arrives and picks the follow-up by transfer
 * type. An attended transfer stays in progress: it shows the transfer_cancel alert, whose action
 * listener keeps this task for the id, and starts 5-second status polling. A blind transfer is
 * finished at once, so the flag is cleared and state listeners are told. Other types do nothing.
 */
package com.evrizo.mobile.android;

class CallTransferManager$HttpTransferCallback$TransferNotifyTask implements Runnable {
    final CallTransferManager$HttpTransferCallback this$0;
    final String val$transferId;

    CallTransferManager$HttpTransferCallback$TransferNotifyTask(CallTransferManager$HttpTransferCallback callback, String str) {
        this.this$0 = callback;
        this.val$transferId = str;
    }

    @Override
    public void run() {
        if (this$0.val$type == MobileConfig.TransferTypes.ATTENDED_TRANSFER) {
            String string = this$0.val$activity.getResources().getString(R.string.cancel_transfer);
            String string2 = this$0.val$activity.getResources().getString(R.string.transfer);
            String string3 = this$0.val$activity.getResources().getString(R.string.to_transfer_end_the_call);
            EvrizoAlertsManager.getInstance().show("transfer_cancel", string3, false, string, R.drawable.ic_stat_notify_transfer, new CallTransferManager$HttpTransferCallback$TransferNotifyTask$AlertActionListener(this));
            CallTransferManager.scheduleTransferTimeout();
        } else if (this$0.val$type == MobileConfig.TransferTypes.BLIND_TRANSFER) {
            CallTransferManager.setTransferInProgress(false);
            CallTransferManager.refreshTransferState();
        }
    }
}
