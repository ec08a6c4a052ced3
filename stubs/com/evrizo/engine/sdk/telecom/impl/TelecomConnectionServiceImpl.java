// Stand-in for the native telephony engine (not in this project): its managed telecom connection service.
package com.evrizo.engine.sdk.telecom.impl;

import android.content.ComponentName;
import android.content.Context;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

public class TelecomConnectionServiceImpl extends ConnectionService {
    public static boolean isEnabled(Context context) {
        PhoneAccount account = getPhoneAccount(context, TelecomConnectionServiceImpl.class);
        return account != null && account.isEnabled();
    }

    static PhoneAccountHandle handle(Context context, Class<? extends ConnectionService> service) {
        return new PhoneAccountHandle(new ComponentName(context, service), context.getPackageName());
    }

    static PhoneAccount getPhoneAccount(Context context, Class<? extends ConnectionService> service) {
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            return telecom == null ? null : telecom.getPhoneAccount(handle(context, service));
        } catch (SecurityException e) {
            return null;
        }
    }
}
