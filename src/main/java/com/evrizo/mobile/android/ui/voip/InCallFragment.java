/*
 * The controls of the current call (mute, speaker, keypad, hold, swap, merge, add call, transfer,
 * record, through app.dialpad's CallControlsBinding) while the call screen is minimised: the host
 * adds this fragment without a view container, and the controls float over the app in an overlay
 * window. Without the overlay permission the host is asked to get it
 * (InCallListener.onInCallAction with ACTION_OVERLAY_PERMISSION).
 */
package com.evrizo.mobile.android.ui.voip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.graphics.PixelFormat;
import android.provider.Settings;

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
    private View overlay;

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
        if (!Settings.canDrawOverlays(requireContext())) {
            if (listener != null) {
                listener.onInCallAction(ACTION_OVERLAY_PERMISSION);
            }
        } else if (overlay == null && getView() != null && getView().getParent() == null) {
            overlay = getView();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = android.view.Gravity.BOTTOM;
            requireContext().getSystemService(WindowManager.class).addView(overlay, params);
        }
    }

    @Override
    public void onDestroyView() {
        if (overlay != null) {
            requireContext().getSystemService(WindowManager.class).removeView(overlay);
            overlay = null;
        }
        super.onDestroyView();
    }
}
