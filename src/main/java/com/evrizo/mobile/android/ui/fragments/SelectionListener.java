/*
 * Declares one method through which an implementer is given a MenuFragment.
 */
package com.evrizo.mobile.android.ui.fragments;

public interface SelectionListener {
    void setSelectionListener(MenuFragment fragment);
}
