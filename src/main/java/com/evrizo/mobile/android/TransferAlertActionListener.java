/*
 * Handles actions on the attended-transfer alert; only a bundle whose actionButton is 2 acts, and
 * a missing key reads as -1 and is ignored. It clears the flag, notifies listeners and sends
 * confirmTransfer for the stored transfer id. It also removes the pending status poll so that poll
 * cannot repost.
 */
package com.evrizo.mobile.android;

import android.os.Bundle;

class TransferAlertActionListener implements EvrizoAlertsManager.AlertActionListener {
    final TransferNotifyTask task;

    TransferAlertActionListener(TransferNotifyTask task) {
        this.task = task;
    }

    @Override
    public void onAlertAction(Bundle bundle) {
        if (bundle.getInt("actionButton", -1) == 2) {
            CallTransferManager.setTransferInProgress(false);
            CallTransferManager.refreshTransferState();
            TransferManager.getInstance().confirmTransfer(task.transferId, new CancelTransferListener(this));
            CallTransferManager.cancelTransferTimeout();
        }
    }
}
