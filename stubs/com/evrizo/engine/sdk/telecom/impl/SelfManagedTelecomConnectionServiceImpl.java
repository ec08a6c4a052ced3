// Stand-in for the native telephony engine (not in this project): its self-managed connection service.
package com.evrizo.engine.sdk.telecom.impl;

import android.content.Context;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;

import com.evrizo.engine.logger.LogUtils;

public class SelfManagedTelecomConnectionServiceImpl extends ConnectionService {
    public static boolean isEnabled(Context context) {
        return TelecomConnectionServiceImpl.getPhoneAccount(context, SelfManagedTelecomConnectionServiceImpl.class) != null;
    }

    /** Registers or removes the self-managed phone account; the engine calls it. */
    public static void setEnabled(Context context, boolean enabled) {
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            if (enabled) {
                telecom.registerPhoneAccount(PhoneAccount.builder(TelecomConnectionServiceImpl.handle(context, SelfManagedTelecomConnectionServiceImpl.class),
                        context.getApplicationInfo().loadLabel(context.getPackageManager()))
                        .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED).build());
            } else {
                telecom.unregisterPhoneAccount(TelecomConnectionServiceImpl.handle(context, SelfManagedTelecomConnectionServiceImpl.class));
            }
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.w("Telecom", "self-managed connection service not changed: ", e.toString());
        }
    }
}
