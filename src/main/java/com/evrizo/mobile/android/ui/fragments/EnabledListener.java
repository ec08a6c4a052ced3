/*
 * Declares one method that passes an implementer a boolean enabled state.
 */
package com.evrizo.mobile.android.ui.fragments;

public interface EnabledListener {
    void setEnabled(boolean isEnabled);
}
