package com.belrazo.binder.ui.base;

/**
 * A screen that configures its own action bar.
 */
public interface SimpleBarConfigurationFactory {
    SimpleBarConfiguration getBarConfiguration(boolean isPortrait);
}
