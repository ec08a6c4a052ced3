package com.belrazo.binder.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * A message the user acknowledges. Without an activity to show a dialog in, it shows as a toast
 * and counts as acknowledged at once.
 */
public class MXAlertDialog {

    public interface OnAlertDialogListener {
        void onCancelled();
    }

    private MXAlertDialog() {
    }

    public static void showAlert(Context context, String message, final OnAlertDialogListener listener) {
        if (context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(dialog -> {
                        if (listener != null) {
                            listener.onCancelled();
                        }
                    })
                    .show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }
}
