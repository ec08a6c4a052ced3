/*
 * The dialer screen: the keypad (app.dialpad's DialpadBinding) with its presenter, which dials,
 * adds digits and deletes them; hiding the keypad leaves the screen.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evrizo.mobile.android.R;

import app.dialpad.DialpadBinding;
import calls.dialpad.DialpadPresenter;

public class DialerFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voip_dialer, container, false);
        DialpadBinding binding = new DialpadBinding(null, view);
        binding.setPresenter(new DialpadPresenter(requireContext(), binding.dialedNumber,
                () -> getParentFragmentManager().popBackStack()));
        return view;
    }
}
