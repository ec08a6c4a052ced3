/*
 * Receives the result of an HTTP transfer request made by performTransfer, and holds the transfer
 * type, activity and listener for it. On a transfer id, it posts TransferNotifyTask to the main
 * thread and reports HTTP success; the in-progress flag is left for that task, the alert or the
 * polling to clear. On error, it clears the flag, notifies state listeners and reports a failure
 * message built from resources.
 */
package com.evrizo.mobile.android;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.ui.MainFragmentActivity;

class HttpTransferCallback implements TransferManager.TransferIdCallback {
    final MobileConfig.TransferTypes type;
    final AppCompatActivity activity;
    final CallTransferManager.TransferListener callback;

    HttpTransferCallback(MobileConfig.TransferTypes types, AppCompatActivity appCompatActivity, CallTransferManager.TransferListener transferListener) {
        this.type = types;
        this.activity = appCompatActivity;
        this.callback = transferListener;
    }

    @Override
    public void onTransferId(String transferId) {
        EvrizoApplication.runOnMainThread(new TransferNotifyTask(this, transferId));
        if (this.callback != null) {
            this.callback.onTransferSuccess(CallTransferManager.Transport.HTTP, this.type, transferId);
            if (this.activity instanceof MainFragmentActivity) {
                ((MainFragmentActivity) this.activity).setProgressVisible(false);
            }
        }
    }

    @Override
    public void onError(int i, String str) {
        CallTransferManager.setTransferInProgress(false);
        CallTransferManager.refreshTransferState();
        String string = this.activity.getString(R.string.transfer_failed);
        // The server code calls.transfer.already_in_progress extends the message to the
        // transfer_failed text, a dash, then the transfer_already_in_progress text.
        if (TextUtils.equals("calls.transfer.already_in_progress", str)) {
            string = string + " - " + this.activity.getString(R.string.transfer_already_in_progress);
        }
        if (this.callback != null) {
            this.callback.onTransferFailed(CallTransferManager.Transport.HTTP, i, string);
            if (this.activity instanceof MainFragmentActivity) {
                ((MainFragmentActivity) this.activity).setProgressVisible(false);
            }
        }
    }
}
