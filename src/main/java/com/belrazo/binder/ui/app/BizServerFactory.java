package com.belrazo.binder.ui.app;

/**
 * Hands ApplicationDelegate the server settings of the current session.
 */
public interface BizServerFactory {
    BizServerProvider getProvider();
}
