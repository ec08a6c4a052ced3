/*
 * Places the calls that the screens start (a number, and the contact it belongs to when known): over
 * VoIP through the telephony engine when VoIP is on and signed in, else as the user's call setup says,
 * through the callback screen ("callback") or as a native call ("direct", the default). Native calls
 * that the app starts itself pass the outgoing-call interception untouched.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrizo.engine.sdk.Engine;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.ui.CallbackCallActivity;

import logging.Logger;

public class EvrizoCallsManager {
    private static final String TAG = "EvrizoCallsManager";
    private static EvrizoCallsManager instance;

    /** The number of the native call the app has just started itself, until the interception sees it. */
    private String ownNativeNumber;

    public static synchronized EvrizoCallsManager getInstance() {
        if (instance == null) {
            instance = new EvrizoCallsManager();
        }
        return instance;
    }

    public void placeCall(String number, Context context, String contactId, ContactDTO contact) {
        if (TextUtils.isEmpty(number) || context == null) {
            return;
        }
        voip.EngineManager engineManager = EvrizoApplication.requireInstance().getEngineManager();
        Engine engine = engineManager.getEngine();
        if (engine != null && engine.isLoggedIn() && engineManager.isVoipAvailable()) {
            Logger.debug(TAG, "VoIP call to " + number);
            engine.getCallService().makeCall(number);
        } else if ("callback".equals(MobileConfig.getInstance().getString(MobileConfig.Keys.CallSetup, "direct"))) {
            Intent intent = new Intent(context, CallbackCallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("number", number);
            intent.putExtra("contact.id", contactId);
            context.startActivity(intent);
        } else {
            dialNative(context, number);
        }
    }

    public void startCall(String number, Context context, String contactId, ContactDTO contact) {
        placeCall(number, context, contactId, contact);
    }

    public void call(String number, Context context, String contactId, ContactDTO contact) {
        placeCall(number, context, contactId, contact);
    }

    public boolean hasActiveCall() {
        return VoipCallsController.getInstance().hasMoreCalls();
    }

    /** A native call to the number: dialled at once with the phone permission, else offered in the dialer. */
    public void dialNative(Context context, String number) {
        boolean direct = PermissionsHandler.getInstance().hasPhonePermission();
        Intent intent = new Intent(direct ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ownNativeNumber = number;
        context.startActivity(intent);
    }

    /**
     * Transfer by prefix: dials the number rewritten into the transfer line natively (DialerHelper);
     * false when it can't be dialled without the phone permission.
     */
    public boolean startPrefixTransfer(Context context, String number, MobileConfig.TransferTypes transferType,
                                       CallTransferManager.TransferListener transferListener) {
        if (TextUtils.isEmpty(number) || !PermissionsHandler.getInstance().hasPhonePermission()) {
            return false;
        }
        ownNativeNumber = DialerHelper.buildTelUri(number, transferType).getSchemeSpecificPart();
        DialerHelper.placeCall(context, number, transferType);
        return true;
    }

    /** True for a native outgoing call that the app has started itself, which goes ahead as it is. */
    public boolean handleOutgoingCall(String number, Context context) {
        boolean own = !TextUtils.isEmpty(number) && TextUtils.equals(number, ownNativeNumber);
        if (own) {
            ownNativeNumber = null;
        }
        return own;
    }
}
