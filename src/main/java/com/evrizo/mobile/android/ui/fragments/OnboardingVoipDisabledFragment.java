/*
 * Inflates the onboarding_6_voip_disabled layout directly as the returned view without attaching
 * it to the container; the fragment adds nothing beyond that single inflation.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrizo.mobile.android.R;

public class OnboardingVoipDisabledFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onboarding_6_voip_disabled, container, false);
    }
}
