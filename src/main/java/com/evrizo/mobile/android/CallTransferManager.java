/*
 * Decides whether the current call can be transferred, and runs a transfer either over HTTP
 * through TransferManager or by dialing a configured prefix through EvrizoCallsManager. A shared
 * static flag, transferInProgress, is set when an HTTP transfer starts and read by startTransfer
 * to refuse a second one. The same flag is pushed to TransferStateListeners, and it is cleared by
 * the callback classes or by 5-second polling of the transfer status on a main-looper Handler.
 * CallTransferListeners are told whether a transfer is possible whenever the engine or the
 * CallStateMonitor reports a call state change. Adding a listener registers with both sources, and
 * removing listeners unregisters from them.
 */
package com.evrizo.mobile.android;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.engine.sdk.telecom.impl.SelfManagedTelecomConnectionServiceImpl;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger;

public class CallTransferManager {

    /**
     * The single listener registered with the engine call service; it is non-null exactly while
     * registered, so registerCallStateListener adds it only once.
     */
    private static CallStateListener callListener = null;
    /**
     * The last dialog built by showVoipBlindTransferDialog, kept so dismissTransferDialog can
     * close it from elsewhere.
     */
    private static AlertDialog transferDialog = null;
    /**
     * True from the start of an HTTP transfer until a callback, the alert action or the polling
     * task clears it; while it is true, startTransfer ignores new requests.
     */
    private static boolean transferInProgress = false;

    /**
     * Created on the first add; because it is a set, adding the same listener twice still notifies
     * it only once.
     */
    private static HashSet<TransferStateListener> transferListeners = null;
    /**
     * Non-null only between startCallStateMonitor and stopCallStateMonitor.
     */
    private static CallStateMonitor callStateMonitor = null;
    /**
     * Copy-on-write, so the notification loop iterates a snapshot and listeners may add or remove
     * themselves inside onTransferStateChanged without a ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<CallTransferListener> callListeners = null;
    /**
     * Created lazily on the main looper by scheduleTransferCheck, so it stays null until status
     * polling is first scheduled.
     */
    private static Handler handler = null;

    // Polls the transfer status and keeps polling while the transfer is still active
    private static Runnable transferTimeoutTask = new Runnable() {
        @Override
        public void run() {
            TransferManager.getInstance().checkTransferAvailable(new TransferManager.TransferAvailabilityCallback() {
                // An error keeps the in-progress flag and schedules another check, so a brief
                // failure does not end the polling cycle.
                @Override
                public void onError(int code, String message) {
                    CallTransferManager.getHandler().postDelayed(CallTransferManager.getTimeoutRunnable(), 5000L);
                }

                @Override
                public void onResult(boolean active) {
                    // The server's answer overwrites the local flag, so a transfer that ended
                    // elsewhere is noticed within one 5-second cycle.
                    CallTransferManager.setTransferInProgress(active);
                    if (!active) {
                        EvrizoAlertsManager.getInstance().dismiss("transfer_cancel");
                        CallTransferManager.refreshTransferState();
                    } else {
                        // getHandler is non-null here because this task is only posted through the
                        // handler that scheduleTransferCheck creates first; reposting keeps one
                        // check pending every 5000 ms while the transfer stays active.
                        CallTransferManager.getHandler().postDelayed(CallTransferManager.getTimeoutRunnable(), 5000L);
                    }
                }
            });
        }
    };

    /**
     * HTTP marks transfers made through TransferManager, and DTMF marks those made by dialing the
     * configured prefix.
     */
    public enum Transport {
        HTTP,
        DTMF
    }

    /**
     * onTransferSuccess gets the transfer id for HTTP and null for DTMF; onTransferFailed gets the
     * server error code and a message built from string resources.
     */
    public interface TransferListener {
        void onTransferSuccess(Transport transport, MobileConfig.TransferTypes types, String transferId);

        void onTransferFailed(Transport transport, int errorCode, String message);
    }

    /**
     * Each listener is told the current value of the in-progress flag every time
     * updateTransferListeners runs, not only when the value changes.
     */
    public interface TransferStateListener {
        void onTransferActive();

        void onTransferInactive();
    }

    /**
     * These package-level entry points let the nested callback classes reach the private state and
     * helpers.
     */
    static void setTransferInProgress(boolean inProgress) {
        transferInProgress = inProgress;
    }

    static void cancelTransferTimeout() {
        removeTimeoutCallbacks();
    }

    static void scheduleTransferTimeout() {
        scheduleTransferCheck();
    }

    static void refreshTransferAvailability() {
        notifyTransferAvailability();
    }

    static void refreshTransferState() {
        updateTransferListeners();
    }

    static Handler getHandler() {
        return handler;
    }

    static Runnable getTimeoutRunnable() {
        return transferTimeoutTask;
    }

    static void startTransferOfType(AppCompatActivity activity, String number, String name, MobileConfig.TransferTypes type, TransferListener listener) {
        performTransfer(activity, number, name, type, listener);
    }

    static void doTransfer(Context context, Call call, String destination) {
        transferCall(context, call, destination);
    }

    /**
     * Checks the VoIP calls alone. With several calls, the current one must be transferable, not a
     * conference, Connected or Resuming, and no call may be on hold. With a single call, the hold
     * states are accepted too: two calls with one on hold give false, while one call in OnHold
     * gives true.
     */
    private static boolean hasTransferableCall() {
        List<Call> calls = VoipCallsController.getInstance().getCalls();
        // The checks continue only when at least one call exists; with none, the method falls
        // through to false.
        if (!calls.isEmpty()) {
            if (calls.size() > 1) {
                Call currentCall = VoipCallsController.getInstance().getCurrentCall();
                if (currentCall != null && currentCall.canTransfer()
                    && !currentCall.isConference()
                    && VoipCallsController.getInstance().isInStates(currentCall,
                        Call.CallStates.Connected, Call.CallStates.Resuming)
                    && !VoipCallsController.getInstance().isAnyCallOnHold()) {
                    return true;
                }
            } else {
                Call call = calls.get(0);
                if (call != null) {
                    if (call.canTransfer()) {
                        if (!call.isConference()) {
                            if (VoipCallsController.getInstance().isInStates(call,
                                Call.CallStates.Connected, Call.CallStates.OnHold,
                                Call.CallStates.Holding, Call.CallStates.Resuming,
                                Call.CallStates.RemoteHold)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A transferable VoIP call answers true at once. Otherwise a telephony transfer needs the
     * monitor in state 2 and isInTelecomManagedCall true, plus either the HTTP feature with
     * network or Wi-Fi available, or any non-empty TransferPrefix. With HTTP on but no network, a
     * non-empty prefix still gives true.
     */
    public static boolean canTransfer2() {
        if (hasTransferableCall()) {
            return true;
        }
        Logger.log("CallTransferManager", "canTransfer()");
        if (CallStateMonitor.Companion.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (isInTelecomManagedCall()) {

                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureHTTPTransfer, false)) {

                    if (CursorUtils.isNetworkAvailable(EvrizoApplication.requireInstance())
                        || CursorUtils.isWifiAvailable(EvrizoApplication.requireInstance())) {
                        return true;
                    }
                }
                if (MobileConfig.getInstance().getString(MobileConfig.Keys.TransferPrefix, "").length() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The callers' names for canTransfer2. */
    public static boolean canTransfer() {
        return canTransfer2();
    }

    public static boolean canShowNotification() {
        return canTransfer2();
    }

    /**
     * Returns false only when a TransferPrefix is configured and FeatureHTTPTransfer is off; an
     * empty prefix gives true whatever the HTTP flag says.
     */
    public static boolean isTransferEnabled() {
        if (!TextUtils.isEmpty(MobileConfig.getInstance().getString(MobileConfig.Keys.TransferPrefix, ""))) {
            if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureHTTPTransfer, false)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isTransferInProgress() {
        return transferInProgress;
    }

    /**
     * Clears the flag only: TransferStateListeners are not notified and a pending status poll is
     * not removed.
     */
    public static void resetTransferInProgress(boolean isFromHangUp) {
        transferInProgress = false;
    }

    private static void performTransfer(AppCompatActivity appCompatActivity, String number, String name, MobileConfig.TransferTypes types, TransferListener transferListener) {
        // Nothing happens unless the monitor is in state 2. HTTP is preferred when the feature is
        // on and a network is available, otherwise the prefix path is tried; if neither applies,
        // the listener is never called.
        if (CallStateMonitor.Companion.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureHTTPTransfer, false) && (CursorUtils.isNetworkAvailable(appCompatActivity) || CursorUtils.isWifiAvailable(appCompatActivity))) {
                if (appCompatActivity instanceof MainFragmentActivity) {
                    ((MainFragmentActivity) appCompatActivity).setProgressVisible(true);
                }
                // The flag is set and broadcast before the request, so the UI shows the transfer
                // as active and startTransfer refuses repeats while the request is pending;
                // HttpTransferCallback clears it on error.
                transferInProgress = true;
                updateTransferListeners();
                TransferManager.getInstance().createTransfer(number, types, new HttpTransferCallback(types, appCompatActivity, transferListener));
                return;
            }
            // DTMF success is reported only when startPrefixTransfer returns true; a false result
            // reports nothing to the listener.
            if (MobileConfig.getInstance().getString(MobileConfig.Keys.TransferPrefix, "").length() != 0 && EvrizoCallsManager.getInstance().startPrefixTransfer(appCompatActivity, number, types, transferListener)) {
                transferListener.onTransferSuccess(Transport.DTMF, types, null);
            }
        }
    }
    /**
     * Ignores an empty number and refuses while a transfer is in progress. The stored
     * UserSelectedTransfer is an ordinal of TransferBehaviour, defaulting to ASK, and it must be a
     * valid ordinal because values()[...] throws otherwise.
     */
    public static void startTransfer(AppCompatActivity appCompatActivity, String number, String name, TransferListener transferListener) {
        if (!TextUtils.isEmpty(number) && !isTransferInProgress()) {
            switch (MobileConfig.TransferBehaviour.values()[MobileConfig.getInstance().getInt(MobileConfig.Keys.UserSelectedTransfer, MobileConfig.TransferBehaviour.ASK.ordinal())]) {
                case ALWAYS_BLIND_TRANSFER:
                    performTransfer(appCompatActivity, number, name, MobileConfig.TransferTypes.BLIND_TRANSFER, transferListener);
                    return;
                case ALWAYS_ATTENDED_TRANSFER:
                    performTransfer(appCompatActivity, number, name, MobileConfig.TransferTypes.ATTENDED_TRANSFER, transferListener);
                    return;
                // The user's later choice in the built dialog starts the transfer through
                // startTransferOfType.
                case ASK:
                    buildTransferTypeDialog(appCompatActivity, number, name, transferListener).show();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * When the last listener goes, the engine listener is unregistered and cleared so that a later
     * addCallListener registers a fresh one. The call-state monitor is stopped with it and
     * recreated by the next addCallListener.
     */
    public static void removeCallListener(CallTransferListener callTransferListener) {
        if (callListeners != null) {
            callListeners.remove(callTransferListener);
            if (callListeners.isEmpty()) {
                EvrizoApplication.requireInstance().getEngineManager().getEngine().getCallService()
                        .unRegisterCallStateListener(callListener);
                callListener = null;
                stopCallStateMonitor();
            }
        }
    }

    public static void removeTransferStateListener(TransferStateListener transferStateListener) {
        if (transferListeners != null && transferListeners.contains(transferStateListener)) {
            Iterator<TransferStateListener> it = transferListeners.iterator();
            while (it.hasNext()) {
                if (it.next() == transferStateListener) {
                    it.remove();
                }
            }
            transferListeners.remove(transferStateListener);
        }
    }

    /**
     * Hands the destination straight to Call.transferTo, skipping an empty destination or a null
     * call.
     */
    private static void transferCall(Context context, Call call, String destination) {
        if (!TextUtils.isEmpty(destination) && call != null) {
            call.transferTo(destination);
        }
    }

    private static void removeTimeoutCallbacks() {
        if (handler != null) {
            handler.removeCallbacks(transferTimeoutTask);
        }
    }

    /**
     * If the telecom service is missing, the self-managed connection service is disabled, or
     * READ_PHONE_STATE is not granted (checkSelfPermission returns 0, PERMISSION_GRANTED, when
     * granted), the method cannot ask the system and answers true. In that case canTransfer2 is
     * not blocked by this check.
     */
    private static boolean isInTelecomManagedCall() {
        boolean isInManagedCall;
        TelecomManager telecomManager = (TelecomManager) EvrizoApplication.requireInstance().getSystemService(Context.TELECOM_SERVICE);
        boolean isSelfManagedTelecomSysAvailable = SelfManagedTelecomConnectionServiceImpl.isEnabled(EvrizoApplication.requireInstance());
        if (telecomManager == null || !isSelfManagedTelecomSysAvailable || EvrizoApplication.requireInstance().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            isInManagedCall = true;
        } else {
            isInManagedCall = telecomManager.isInManagedCall();
        }
        Logger.log("CallTransferManager", "isInManagedCall -> " + isInManagedCall);
        return isInManagedCall;
    }

    /**
     * The two click listeners both call startTransferOfType with the activity, number, name and
     * listener given here, and differ only in BLIND_TRANSFER versus ATTENDED_TRANSFER.
     */
    public static AlertDialog.Builder buildTransferTypeDialog(final AppCompatActivity appCompatActivity, final String number, final String name, final TransferListener transferListener) {
        AlertDialog.Builder p = new AlertDialog.Builder(appCompatActivity).setTitle(R.string.select_transfer_type)
                .setPositiveButton(R.string.transfer_type_blind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CallTransferManager.startTransferOfType(appCompatActivity, number, name, MobileConfig.TransferTypes.BLIND_TRANSFER, transferListener);
                    }
                });
        return p.setNeutralButton(R.string.transfer_type_attended, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CallTransferManager.startTransferOfType(appCompatActivity, number, name, MobileConfig.TransferTypes.ATTENDED_TRANSFER, transferListener);
            }
        }).setMessage(R.string.select_transfer_type_info);
    }

    /**
     * The current call is read when the dialog is built, so confirming transfers that call even if
     * another call became current meanwhile. The AlertDialog returned by the builder chain is
     * stored in transferDialog.
     */
    public static void showVoipBlindTransferDialog(final Context context, final String number, String name) {
        Logger.log("CallTransferManager", "showVoipBlindTransferDialog : " + number + " , " + name);
        final Call currentCall = VoipCallsController.getInstance().getCurrentCall();
        AlertDialog.Builder p = new AlertDialog.Builder(context).setPositiveButton(R.string.transfer, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CallTransferManager.doTransfer(context, currentCall, number);
                dialogInterface.dismiss();
            }
        });
        transferDialog = p.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setMessage(R.string.transfer_confirmation_message).show();
    }

    public static void dismissTransferDialog() {
        if (transferDialog != null && transferDialog.isShowing()) {
            transferDialog.dismiss();
        }
    }

    /**
     * Creates the main-looper handler on first use, then schedules one status check after 5000 ms;
     * the task reposts itself while the transfer stays active.
     */
    private static void scheduleTransferCheck() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(transferTimeoutTask, 5000);
    }

    /**
     * Evaluates canTransfer2 once and passes the same answer to every CallTransferListener;
     * nothing happens before the first addCallListener.
     */
    private static void notifyTransferAvailability() {
        if (callListeners != null) {
            boolean z;
            if (CallTransferManager.canTransfer2()) {
                z = true;
            } else {
                z = false;
            }
            Iterator<CallTransferListener> it = callListeners.iterator();
            while (it.hasNext()) {
                it.next().onTransferStateChanged(z);
            }
        }
    }

    private static void updateTransferListeners() {
        if (transferListeners != null) {
            Iterator<TransferStateListener> it = transferListeners.iterator();
            while (it.hasNext()) {
                TransferStateListener transferStateListener = it.next();
                if (isTransferInProgress()) {
                    transferStateListener.onTransferActive();
                } else {
                    transferStateListener.onTransferInactive();
                }
            }
        }
    }
    /**
     * Only engine call state changes cause availability to be recomputed; transfer status changes
     * are only logged, and other events are ignored.
     */
    private static void registerCallStateListener() {
        if (callListener == null) {
            callListener = new CallStateListener() {
                @Override
                public void onCallCapabilitiesChanged(Call call) {
                }

                @Override
                public void onCallDurationChanged(Call call, long duration) {
                }

                @Override
                public void onCallQualityChanged(Call call, double quality) {
                }

                @Override
                public void onCallRemotePartyChanged(Call call) {
                }

                @Override
                public void onCallStateChanged(Call call, Call.CallStates states) {
                    CallTransferManager.refreshTransferAvailability();
                }

                @Override
                public void onCallTransferStatusChanged(Call call, CallStateListener.TransferStatus status) {
                    Logger.log("CallTransferManager", "onCallTransferStatusChanged: " + status.name());
                }
            };
            EvrizoApplication.requireInstance().getEngineManager().getEngine().getCallService()
                    .registerCallStateListener(callListener);
        }
    }

    /**
     * The engine listener and the monitor are set up only when they are currently absent, so later
     * calls just append to the list. Duplicates are kept, because the store is a list.
     */
    public static void addCallListener(CallTransferListener callTransferListener) {
        if (callListeners == null) {
            callListeners = new CopyOnWriteArrayList<>();
        }
        registerCallStateListener();
        callListeners.add(callTransferListener);
        startCallStateMonitor();
    }

    private static void startCallStateMonitor() {
        if (callStateMonitor == null) {
            callStateMonitor = new CallStateMonitor();
            callStateMonitor.registerListener(new CallStateMonitor.PhoneCallStateListener() {
                @Override
                public void onCallStateChanged(int i) {
                    // Only monitor states 0 and 2 trigger a refresh; other values are ignored.
                    if (i == TelephonyManager.CALL_STATE_IDLE || i == TelephonyManager.CALL_STATE_OFFHOOK) {
                        CallTransferManager.refreshTransferAvailability();
                    }
                }
            });
        }
    }

    public static void addTransferStateListener(TransferStateListener transferStateListener) {
        if (transferListeners == null) {
            transferListeners = new HashSet<>();
        }
        transferListeners.add(transferStateListener);
    }

    /**
     * Unregisters and drops the monitor, so the next startCallStateMonitor builds a new one.
     */
    private static void stopCallStateMonitor() {
        if (callStateMonitor != null) {
            callStateMonitor.unregisterListener();
            callStateMonitor = null;
        }
    }
}
