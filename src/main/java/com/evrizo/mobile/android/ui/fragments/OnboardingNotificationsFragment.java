/*
 * Inflates the notifications onboarding layout as this fragment's view without attaching it,
 * leaving the fragment manager to add it to the container.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrizo.mobile.android.R;

public class OnboardingNotificationsFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onboarding_8_notifications, container, false);
    }
}
