/*
 * Sets a ProfileViewFragment's view-model factory by assigning the given ProfileViewModelCreator
 * straight into the fragment's factory field through a static method.
 */
package com.evrizo.mobile.android.ui.fragments;

import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel;

public final class ProfileViewFragmentMembersInjector {
    public static void injectViewModelFactory(ProfileViewFragment profileViewFragment, ProfileViewViewModel.ProfileViewModelCreator profileViewModelCreator) {
        profileViewFragment.factory = profileViewModelCreator;
    }
}
