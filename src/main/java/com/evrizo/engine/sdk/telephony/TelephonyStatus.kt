/*
 * Forwards the device's call-state changes to a single CallStatusListener. Below Android S it uses
 * the legacy PhoneStateListener, and from S on it uses a TelephonyCallback.
 * registerPhoneStateListener stores the caller's listener, creates the matching platform listener
 * and keeps it in a field so that unregisterPhoneStateListener can detach the same object later.
 * The companion getCallState reads the current state once, without registering anything.
 */
package com.evrizo.engine.sdk.telephony

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.PhoneStateListener.LISTEN_CALL_STATE
import android.telephony.PhoneStateListener.LISTEN_NONE
import android.telephony.SubscriptionManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.evrizo.engine.logger.LogUtils

/**
 * Holds one registration at a time: every register call overwrites the listener fields, so
 * unregister detaches only the most recently created platform listener.
 */
class TelephonyStatus(private val context: Context) {

    private val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    private var phoneStateListener : PhoneStateListener? = null
    /**
     * Set only on the API S+ path; the legacy path fills phoneStateListener instead, and
     * unregister picks between the two by the same version check.
     */
    private var callStateListener : TelephonyCallStateListener? = null
    private var listener: CallStatusListener? = null

    interface CallStatusListener {
        fun onCallStateChanged(state : Int)
    }

    /**
     * DESC:
     *
     *  Register Radio Phone State Listener. It will invoke  {@link CallStatusListener} interface methods when phone state changed
     *   {@see com.evrizo.engine.sdk.telephony.TelephonyStatus.CallStatusListener}
     *   returns true for successful registration.
     *   @param listener - instance of com.evrizo.engine.sdk.telephony.TelephonyStatus.CallStatusListener
     */
    fun registerPhoneStateListener(listener: CallStatusListener): Boolean {
        // Stored before any branch, so it is kept even when registration returns false;
        // TelephonyCallStateListener reads this field on every callback.
        this.listener = listener
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                this.phoneStateListener = object : PhoneStateListener() {
                    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                        listener.onCallStateChanged(state)
                    }
                }
                // Clears the IPC caller's identity so the listen call runs under this process's
                // own identity, then restores it right after.
                val ident = Binder.clearCallingIdentity()
                telephonyManager.listen(
                    phoneStateListener,
                    LISTEN_CALL_STATE
                )
                Binder.restoreCallingIdentity(ident)
                return true
            } else {
                // On S+ without READ_PHONE_STATE nothing is registered and control falls through
                // to return false, without throwing.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    this.callStateListener = TelephonyCallStateListener()
                    val ident = Binder.clearCallingIdentity()
                    // Callbacks are delivered on the main thread through context.mainExecutor.
                    telephonyManager.registerTelephonyCallback(context.mainExecutor, callStateListener!!)
                    Binder.restoreCallingIdentity(ident)
                    return true
                }
            }
        } catch (e: java.lang.SecurityException) {
            LogUtils.w("Telephony", "Security Exception while registerPhoneStateListener ${Log.getStackTraceString(e)}")
        }
        return false
    }

    /**
     * DESC: Unregister the Radio Phone State Listener
     */
    fun unregisterPhoneStateListener() {
        // 31 is the same level as Build.VERSION_CODES.S, so this branch matches the listener type
        // that register created; if nothing was registered, both fields are null and the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= 31) {
            callStateListener?.also { listener ->
                telephonyManager.unregisterTelephonyCallback(listener)
            }
        } else {
            phoneStateListener?.also{ listener ->
                telephonyManager.listen(listener, LISTEN_NONE)
            }
        }
    }

    /**
     * Declared inner so it can reach the outer class's listener field.
     */
    private inner class TelephonyCallStateListener: TelephonyCallback(), TelephonyCallback.CallStateListener {
        override fun onCallStateChanged(state: Int) {
            LogUtils.d("Telephony", "TelephonyCallback.CallStateListener onCallStateChanged: ${state}")
            listener!!.onCallStateChanged(state)
        }
    }

    companion object {

        @Suppress("DEPRECATION")
        fun getCallState(context: Context) : Int {
            val tmgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // Deprecated API, allowed here by the Suppress annotation.
                return tmgr.callState
            } else {
                return if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // Reads the state for the active data subscription only.
                    tmgr.createForSubscriptionId(SubscriptionManager.getActiveDataSubscriptionId()).callStateForSubscription
                } else {
                    // Without permission it reports idle, so callers cannot tell a missing
                    // permission from no call.
                    TelephonyManager.CALL_STATE_IDLE
                }
            }
        }
    }
}
