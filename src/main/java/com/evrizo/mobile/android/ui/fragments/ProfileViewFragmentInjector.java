/*
 * Declares one injection entry point that receives a ProfileViewFragment instance.
 */
package com.evrizo.mobile.android.ui.fragments;

public interface ProfileViewFragmentInjector {
    void inject(ProfileViewFragment profileViewFragment);
}
