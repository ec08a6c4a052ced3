/*
 * Starts an outgoing call for a phone number rewritten into a transfer line, and shows a
 * notification when attended transfer is configured. placeCall needs a non-empty number, a context
 * and phone permission, and otherwise does nothing; buildTelUri does the rewriting.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrizo.mobile.android.permissions.PermissionsHandler;

public class DialerHelper {
    public static void placeCall(Context context, String phoneNumber, MobileConfig.TransferTypes transferType) {
        if (!TextUtils.isEmpty(phoneNumber) && context != null) {

            if (PermissionsHandler.getInstance().hasPhonePermission()) {
                // ACTION_CALL dials straight away, which is why the phone permission is checked
                // first.
                final Intent intent = new Intent(Intent.ACTION_CALL, buildTelUri(phoneNumber ,transferType));
                context.startActivity(intent);

                // The notification depends on the configured FeatureTransfer, which defaults to
                // blind, not on the transferType argument.
                if(MobileConfig.getInstance().getInt(MobileConfig.Keys.FeatureTransfer, MobileConfig.TransferTypes.BLIND_TRANSFER.ordinal()) == MobileConfig.TransferTypes.ATTENDED_TRANSFER.ordinal()) {
                    NotificationHandler.INSTANCE.showNotification(9,
                            context.getResources().getString(R.string.attended_transfer_notification_ticker),
                            context.getResources().getString(R.string.app_name),
                            context.getResources().getString(R.string.attended_transfer_notification_text),
                            System.currentTimeMillis(),
                            null);
                }
            }
        }
    }

    public static Uri buildTelUri(String phoneNumber, MobileConfig.TransferTypes transferType) {
        if(!TextUtils.isEmpty(phoneNumber)) {
            String transferLine = phoneNumber;
            // With an empty prefix, attended turns +4612 into 34612 and 0812 into 20812, while
            // blind gives 14612 and 00812. replace changes every +, not only a leading one.
            switch (transferType) {
                case ATTENDED_TRANSFER:
                    transferLine = MobileConfig.getInstance().getString(MobileConfig.Keys.TransferPrefix, "")+ ( phoneNumber.contains("+") ? phoneNumber.replace('+', '3') : "2" + phoneNumber);
                    break;
                default:
                    transferLine = MobileConfig.getInstance().getString(MobileConfig.Keys.TransferPrefix, "")+ ( phoneNumber.contains("+") ? phoneNumber.replace('+', '1') : "0" + phoneNumber);
                    break;
            }
            // Pause characters are mapped: p and P become commas, w and W become semicolons, and
            // any of these appends #. Blind 123p45 becomes 0123,45#.
            if(transferLine.contains("p")) {
                transferLine = transferLine.replace('p', ',');
            }
            if(transferLine.contains("P")) {
                transferLine = transferLine.replace('P', ',');
            }

            if(transferLine.contains("w")) {
                transferLine = transferLine.replace('w', ';');
            }
            if(transferLine.contains("W")) {
                transferLine = transferLine.replace('W', ';');
            }
            if(transferLine.contains(",") || transferLine.contains(";")) {
                transferLine += "#";
            }
            // fromParts encodes the number, so # stays part of the number instead of starting a
            // fragment.
            return Uri.fromParts("tel", transferLine, null);
        }
        // An empty or null number gives null; placeCall checks for empty numbers before calling
        // here.
        return null;
    }
}
