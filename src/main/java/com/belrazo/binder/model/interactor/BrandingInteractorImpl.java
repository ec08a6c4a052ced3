/*
 * Looks up a branding value by name among the tags of the current user's org, falling back to the
 * given default.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.MxBinderSdk;

/** Reads the tags ("tags" items with a name and a value) of the current user's org. */
public class BrandingInteractorImpl implements BrandingInteractor {
    private final MxBinderSdk sdk = SdkFactory.getBinderSdk();

    @Override
    public String getTagValue(String name, String defaultValue) {
        String user = sdk.getUserId();
        // With no user, the org is the empty string, so the search is skipped and defaultValue is
        // returned.
        String org = user == null ? "" : sdk.getPropertyStringValue(user, "", "org_id");
        if (!org.isEmpty()) {
            for (String tag : sdk.getPropertyStringArrayValue(org, "", "tags")) {
                // The first tag whose name matches wins, and later tags with the same name are
                // never read.
                if (name.equals(sdk.getPropertyStringValue(org, tag, "name"))) {
                    return sdk.getPropertyStringValue(org, tag, "value");
                }
            }
        }
        return defaultValue;
    }

    @Override
    public void cleanup() {
    }
}
