/*
 * Inflates the onboarding_5_voip layout as this fragment's view, passing false so the container is
 * used only for layout parameters; the fragment keeps no state and has no other logic.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrizo.mobile.android.R;

public class OnboardingVoipFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_5_voip, container, false);
        return view;
    }
}
