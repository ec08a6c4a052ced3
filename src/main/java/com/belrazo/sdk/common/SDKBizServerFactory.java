/*
 * Supplies server endpoints to the binder layer. The factory is built from either a bare domain or
 * an explicit HTTPS/WSS pair, and it hands out one lazily created provider that derives every URL
 * from those fields. When a domain is set it wins, and both URLs are computed from it; otherwise
 * the stored pair is returned as given.
 */
package com.belrazo.sdk.common;

import com.belrazo.binder.SDKConstant;
import com.belrazo.binder.ui.app.BizServerFactory;
import com.belrazo.binder.ui.app.BizServerProvider;

import org.apache.commons.lang3.StringUtils;

public class SDKBizServerFactory implements BizServerFactory {

    /**
     * Set only by the one-argument constructor. The two-argument constructor leaves it null, which
     * makes the provider fall back to httpsUrl and wssUrl.
     */
    private final String domain;
    private final String httpsUrl;
    private final String wssUrl;
    private SdkBizServerProvider provider;

    public SDKBizServerFactory(String domain) {
        this.domain = domain;
        this.httpsUrl = null;
        this.wssUrl = null;
    }

    @Override
    public BizServerProvider getProvider() {
        // Created on first request and then reused, so every caller shares one provider. The inner
        // class reads this factory's fields, so the provider always reflects this factory's
        // configuration.
        if (provider == null) {
            synchronized (SdkBizServerProvider.class) {
                if (provider == null) {
                    provider = new SdkBizServerProvider();
                }
            }
        }
        return provider;
    }

    public SDKBizServerFactory(String httpsUrl, String wssUrl) {
        this.domain = null;
        this.httpsUrl = httpsUrl;
        this.wssUrl = wssUrl;
    }

    private class SdkBizServerProvider implements BizServerProvider {

        @Override
        public String getDomainEmail() {
            return SDKConstant.BINDER_EMAIL_DOMAIN;
        }

        @Override
        public String getDomainUrl() {
            if (!StringUtils.isEmpty(domain)) {
                return domain.startsWith("https://") ? domain : "https://" + domain;
            } else {
                return httpsUrl;
            }
        }

        @Override
        public String getResourceServerCN() {
            return "https://rscn.example";
        }

        @Override
        public String getResourceServerUS() {
            return "https://rsc.example";
        }

        @Override
        public String getUserAgent() {
            return "Example SDK";
        }

        @Override
        public int getVersionCode() {
            return 231115;
        }

        @Override
        public String getWssUrl() {
            if (!StringUtils.isEmpty(domain)) {
                return domain.startsWith("https://")
                        ? domain.replaceFirst("https://", "wss://")
                        : "wss://" + domain;
            } else {
                // Returned as stored, so it is null when the one-argument constructor was given an
                // empty domain.
                return wssUrl;
            }
        }

        @Override
        public boolean isCrossDCEnabled() {
            return false;
        }
    }
}
