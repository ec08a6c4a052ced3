/*
 * The onboarding pager's connection-service page (calls through the phone's call screen): inflates its layout without attaching it, so the
 * fragment manager adds it to the container.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrizo.mobile.android.R;

public class ConnectionServiceFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onboarding_7_connection_service, container, false);
    }
}
