/*
 * The activity component's injection entry point for the main screen.
 */
package com.evrizo.mobile.android.ui;

public interface ActivityInjector {
    void inject(MainFragmentActivity mainFragmentActivity);
}
