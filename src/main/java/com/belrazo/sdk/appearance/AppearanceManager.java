package com.belrazo.sdk.appearance;

import android.graphics.Color;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.sdk.appearance.model.Appearance;

/**
 * The org's branding of the chat and meet screens, from the org's values in the store
 * ("#rrggbb" colours); a value the org doesn't set is -1, which OrgBranding takes as no override.
 */
public class AppearanceManager {
    private Appearance appearance(String prefix) {
        MxBinderSdk sdk = SdkFactory.getBinderSdk();
        String user = sdk.getUserId();
        String org = user == null ? "" : sdk.getPropertyStringValue(user, "", "org_id");
        return new Appearance(color(sdk, org, prefix + "_nav_background_color"),
                color(sdk, org, prefix + "_nav_foreground_color"));
    }

    private static int color(MxBinderSdk sdk, String org, String key) {
        String value = org.isEmpty() ? "" : sdk.getPropertyStringValue(org, "", key);
        try {
            return value.isEmpty() ? -1 : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public Appearance getChatAppearance() {
        return appearance("chat");
    }

    public Appearance getMeetAppearance() {
        return appearance("meet");
    }
}
