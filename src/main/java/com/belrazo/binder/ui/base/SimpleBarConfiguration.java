package com.belrazo.binder.ui.base;

import com.belrazo.binder.ui.widget.ActionBarView;

/**
 * Sets up a screen's action bar.
 */
public abstract class SimpleBarConfiguration {
    public abstract void configure(ActionBarView actionBar);
}
