/*
 * Inflates the onboarding collaboration layout through its view binding and fills the info text
 * from a format string, with the button_continue string inserted as its argument.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrizo.mobile.android.R;

import databinding.OnboardingCollaborationBinding;

public class OnboardingCollaborationFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root view to the
        // container itself.
        OnboardingCollaborationBinding binding = OnboardingCollaborationBinding.inflate(inflater, container, false);

        String onboardingInfo = getString(R.string.onboarding_collaboration_info, getString(R.string.button_continue));
        binding.infoText.setText(onboardingInfo);

        return binding.getRoot();
    }
}
