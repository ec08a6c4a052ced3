/*
 * The controls of the current call (mute, speaker, keypad, hold, swap, merge, add call, transfer,
 * record, through app.dialpad's CallControlsBinding) while the call screen is minimised: the host
 * adds this fragment without a view container, and the controls float over the app in an overlay
 * window. Without the overlay permission the host is asked to get it
 * (InCallListener.onInCallAction with ACTION_OVERLAY_PERMISSION).
 * The controls follow the current call: each change that the engine reports (state, mute) redraws them.
 * Above them, the DTMF keypad (voip_dialpad, InCallBindingImpl) shows once the keypad control asks for
 * it, with the digits sent, and the recording panel (call_recording_item, RecordingInfoBinding) once
 * the call's recording was asked for. Add call holds the call and asks the host for the dialer
 * (ACTION_ADD_CALL), from which the second call is placed.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.VoipCallsController;

import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;

import app.dialpad.CallControlsBinding;
import app.dialpad.InCallBindingImpl;
import app.dialpad.RecordingInfoBinding;
import recording.RecordingInfoPresenter;
import audio.ListDecoration;

public class InCallFragment extends Fragment {

    public static final int ACTION_OVERLAY_PERMISSION = 1;
    public static final int ACTION_ADD_CALL = 2;

    public interface InCallListener {
        void onInCallAction(int actionType);
    }

    private CallControlsBinding binding;
    private CallController controller;
    private InCallBindingImpl keypad;
    private RecordingInfoBinding recordingPanel;
    private CallRecordingDTO shownRecording;
    private final Observable.OnPropertyChangedCallback controllerListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            showPanels();
        }
    };
    private InCallListener listener;
    private View overlay;
    /** Redraws the controls for the current call whenever the engine reports a change (state, mute). */
    private final CallStateListener callListener = new CallStateListener() {
        @Override
        public void onCallStateChanged(Call call, Call.CallStates state) {
            bindCurrentCall();
        }

        @Override
        public void onCallDurationChanged(Call call, long callDurationMillis) {
        }

        @Override
        public void onCallQualityChanged(Call call, double quality) {
        }

        @Override
        public void onCallCapabilitiesChanged(Call call) {
            bindCurrentCall();
        }

        @Override
        public void onCallRemotePartyChanged(Call call) {
        }

        @Override
        public void onCallTransferStatusChanged(Call call, TransferStatus transferStatus) {
        }
    };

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
        controller = new CallController();
        binding.setController(controller);
        binding.setInfo(new ListDecoration(requireActivity()));
        ViewGroup panels = view.findViewById(R.id.incall_panels);
        keypad = DataBindingUtil.inflate(inflater, R.layout.voip_dialpad, panels, true);
        keypad.setController(controller);
        recordingPanel = DataBindingUtil.inflate(inflater, R.layout.call_recording_item, panels, true);
        controller.addOnPropertyChangedCallback(controllerListener);
        showPanels();
        EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().getCallService().registerCallStateListener(callListener);
        return view;
    }

    private Call bindCurrentCall() {
        Call call = VoipCallsController.getInstance().getCurrentCall();
        if (call != null) {
            binding.setCall(call);
            binding.setCallState(new CallState(call));
            keypad.setCall(call);
            showPanels();
        }
        return call;
    }

    /** The keypad and recording panel of the current call, and add call once it is asked for. */
    private void showPanels() {
        Call call = VoipCallsController.getInstance().getCurrentCall();
        keypad.getRoot().setVisibility(controller.isKeypadShown() && call != null ? View.VISIBLE : View.GONE);
        keypad.incallDtmfInput.setText(controller.getDtmfDigits(call));
        CallRecordingDTO recording = controller.getRecording(call);
        recordingPanel.getRoot().setVisibility(recording != null ? View.VISIBLE : View.GONE);
        if (recording != shownRecording) {
            shownRecording = recording;
            recordingPanel.setPresenter(recording == null ? null
                    : new RecordingInfoPresenter(requireContext(), recording, controller::notifyChange));
        } else {
            recordingPanel.invalidateAll();
        }
        if (controller.isAddCallShown()) {
            controller.showAddCall(false);
            if (call != null) {
                call.hold();
            }
            if (listener != null) {
                listener.onInCallAction(ACTION_ADD_CALL);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bindCurrentCall() == null) {
            return;
        }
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
        controller.removeOnPropertyChangedCallback(controllerListener);
        EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().getCallService().unRegisterCallStateListener(callListener);
        if (overlay != null) {
            requireContext().getSystemService(WindowManager.class).removeView(overlay);
            overlay = null;
        }
        super.onDestroyView();
    }
}
