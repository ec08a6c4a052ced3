package com.belrazo.binder.ui.app;

/**
 * The collaboration server a session talks to: its web and socket addresses and the identity that
 * the client presents to it.
 */
public interface BizServerProvider {
    String getDomainEmail();

    String getDomainUrl();

    String getResourceServerCN();

    String getResourceServerUS();

    String getUserAgent();

    String getWssUrl();

    boolean isCrossDCEnabled();

    int getVersionCode();
}
