/*
 * Reports a fixed version code and version name to the app layer through a new anonymous provider
 * on each call; the code is the same one the server provider reports.
 */
package com.belrazo.sdk.common;

import com.belrazo.binder.ui.app.AppVersionFactory;
import com.belrazo.binder.ui.app.VersionProvider;

public class SDKVersionFactoryImpl implements AppVersionFactory {

    @Override
    public VersionProvider getVersionProvider() {
        return new VersionProvider() {

            @Override
            public int getVersionCode() {
                return 231115;
            }

            @Override
            public String getVersionName() {
                return "6.0.40";
            }
        };
    }


}
