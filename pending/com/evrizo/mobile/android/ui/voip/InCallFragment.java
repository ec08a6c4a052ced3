/*
 * The call screen's controls over the current call (mute, speaker, keypad, hold, swap, merge,
 * add call, transfer, record) through app.dialpad's CallControlsBinding. The host is told of
 * actions it must take itself through InCallListener (the overlay permission, for one).
 */
package com.evrizo.mobile.android.ui.voip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.VoipCallsController;

import app.dialpad.CallControlsBinding;
import audio.ListDecoration;

public class InCallFragment extends Fragment {

    public static final int ACTION_OVERLAY_PERMISSION = 1;

    public interface InCallListener {
        void onInCallAction(int actionType);
    }

    private CallControlsBinding binding;
    private InCallListener listener;

    public static InCallFragment newInstance() {
        return new InCallFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = context instanceof InCallListener ? (InCallListener) context : null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voip_control, container, false);
        binding = new CallControlsBinding(null, view);
        binding.setController(new CallController());
        binding.setInfo(new ListDecoration(requireActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Call call = VoipCallsController.getInstance().getCurrentCall();
        if (call == null) {
            return;
        }
        binding.setCall(call);
        binding.setCallState(new CallState(call));
        if (!android.provider.Settings.canDrawOverlays(requireContext()) && listener != null) {
            listener.onInCallAction(ACTION_OVERLAY_PERMISSION);
        }
    }
}
