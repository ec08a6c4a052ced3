/*
 * Reports telephony call state changes to one registered listener and lets callers read the
 * current call state on demand. From API 31 on it registers a TelephonyCallback, and only if
 * READ_PHONE_STATE is granted; below API 31 it uses a PhoneStateListener with no permission check.
 * Each platform event is logged and its state integer passed straight to the PhoneCallStateListener.
 * An instance keeps the listener and whichever platform object it registered, so
 * unregisterListener on the same instance detaches that object. The companion's getCallState
 * reads the state directly, merging both SIM slots when both are ready.
 */
package com.evrizo.mobile.android

import android.Manifest.permission.READ_PHONE_STATE
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder.clearCallingIdentity
import android.os.Binder.restoreCallingIdentity
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.SubscriptionManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.ContextCompat.checkSelfPermission
import com.evrizo.engine.sdk.telephony.TelephonyCallbackHelper
import logging.Logger

/**
 * A monitor utility for updating the call state.
 *
 * It monitors the call state for dual SIM devices as well. Below API level 31 a
 * [PhoneStateListener] is used, from API level 31 on a [TelephonyCallback].
 */
class CallStateMonitor {
    /**
     * The most recently registered listener; ModernCallStateCallback reads this field on every
     * event, so a later registerListener call redirects its events.
     */
    private var listener: PhoneCallStateListener? = null

    /**
     * Only one of these two is set, chosen by API level, and unregisterListener uses the same test
     * to find it.
     */
    private var phoneStateListener: PhoneStateListener? = null
    private var callback: ModernCallStateCallback? = null
    /**
     * Fetched once when the monitor is constructed and reused for registering and unregistering.
     */
    private val telephonyManager =
        EvrizoApplication.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    /**
     * Register the [CallStateMonitor.PhoneCallStateListener] for the monitoring call state.
     *
     * @param listener - Listener to observe the call state changes.
     * @return true if the registration succeeded else returns false.
     */
    fun registerListener(listener: PhoneCallStateListener): Boolean {
        this.listener = listener
        try {
            // Below API 31 there is no permission check; a SecurityException from listen is caught
            // below and turns into a false result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                phoneStateListener = LegacyCallStateListener(listener)
                    // Clearing the calling identity makes the binder call run under this process's
                    // identity; the token is restored right after the call.
                    val identity = clearCallingIdentity()
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
                    restoreCallingIdentity(identity)
                return true

            } else if (checkSelfPermission(
                    EvrizoApplication.instance,
                    READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // From API 31 on, a denied READ_PHONE_STATE skips this block, so nothing is
                // registered and false is returned.
                callback = ModernCallStateCallback()
                val identity = clearCallingIdentity()
                telephonyManager.registerTelephonyCallback(
                    EvrizoApplication.instance.mainExecutor,
                    TelephonyCallbackHelper.wrap(callback!!)
                )
                restoreCallingIdentity(identity)
                return true
            }
        } catch (e: SecurityException) {
            // The stack trace is logged and the method falls through to return false.
            Logger.e(TAG, "Security Exception while registerPhoneStateListener "
                    + Log.getStackTraceString(e)
            )
        }
        return false
    }

    fun unregisterListener() {
        // Uses the same API-level split as registerListener, so it detaches the object that was
        // registered; it does nothing if registration never stored one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            callback?.let { telephonyManager.unregisterTelephonyCallback(TelephonyCallbackHelper.wrap(it)) }
        } else {
            phoneStateListener?.let { telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE) }
        }
    }

    /**
     * Listener for observing the call state.
     */
    fun interface PhoneCallStateListener {
        /**
         * Called when the call state changes.
         *
         * @param callState The new state of the telephony call.
         */
        fun onCallStateChanged(callState: Int)
    }

    /**
     * Listener for observing the call state. Used for Api level < 31.
     */
    private class LegacyCallStateListener(private val listener: PhoneCallStateListener) :
        PhoneStateListener() {
        @Deprecated("Deprecated in Java")
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            Logger.d(TAG, "PhoneStateListener onCallStateChanged: $state")
            // The incoming number is ignored; only the state integer is forwarded.
            listener.onCallStateChanged(state)
        }
    }

    /**
     * Callback for observing the call state. Used for Api level >= 31.
     */
    private inner class ModernCallStateCallback : TelephonyCallback(), TelephonyCallback.CallStateListener {
        override fun onCallStateChanged(state: Int) {
            Logger.d(STATUS_TAG, "TelephonyCallback.CallStateListener onCallStateChanged: $state")
            // As an inner class it reads the outer listener field each time, not a copy taken at
            // construction.
            listener!!.onCallStateChanged(state)
        }
    }

    /**
     * Storage and utility class for call state
     */
    companion object {
        private const val TAG = "Telephony"
        private const val STATUS_TAG = "TelephonyStatus"

        /**
         * Helper for getting the call state for dual sim
         */
        private fun getDualSimCallState(telephonyManager: TelephonyManager): Int {
            val checkPhoneStatePermission = checkSelfPermission(
                EvrizoApplication.instance,
                READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
            val subscriptionManager = EvrizoApplication.instance
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            var callState = PhoneStateListener.LISTEN_NONE
            if (checkPhoneStatePermission) {
                // Slot index 0 is mapped to its active subscription id, and the state is read
                // through a TelephonyManager scoped to that subscription.
                val callStateSim1 = telephonyManager.createForSubscriptionId(
                    subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0).subscriptionId
                ).callStateForSubscription
                val callStateSim2 = telephonyManager.createForSubscriptionId(
                    subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1).subscriptionId
                ).callStateForSubscription

                Logger.d(STATUS_TAG, "getDualSimCallState() "
                        + "callStateSim1 $callStateSim1, callStateSim2 $callStateSim2"
                )

                // Equal states need no ranking and are returned as they are.
                if (callStateSim1 == callStateSim2) {
                    callState = callStateSim1
                } else {
                    if (callStateSim1 == TelephonyManager.CALL_STATE_OFFHOOK
                        || callStateSim2 == TelephonyManager.CALL_STATE_OFFHOOK
                    ) {
                        callState = TelephonyManager.CALL_STATE_OFFHOOK

                    } else if (callStateSim1 == TelephonyManager.CALL_STATE_RINGING
                        ||callStateSim2 == TelephonyManager.CALL_STATE_RINGING
                    ) {
                        callState = TelephonyManager.CALL_STATE_RINGING

                    } else if (callStateSim1 == TelephonyManager.CALL_STATE_IDLE
                        ||callStateSim2 == TelephonyManager.CALL_STATE_IDLE
                    ) {
                        callState = TelephonyManager.CALL_STATE_IDLE
                    }
                }
            }
            return callState
        }

        /**
         * Checks whether the SIM cards in both slots are in state
         * [TelephonyManager.SIM_STATE_READY].
         * @return true if ready else false.
         */
        @SuppressLint("HardwareIds")
        private fun isDualSimReady(telephonyManager: TelephonyManager): Boolean {
            // Both slot indexes 0 and 1 must report SIM_STATE_READY; one missing or locked SIM
            // makes this false.
            return (telephonyManager.getSimState(0)
                    == TelephonyManager.SIM_STATE_READY
                    && telephonyManager.getSimState(1)
                    == TelephonyManager.SIM_STATE_READY)
        }

        /**
         * Returns the state of the telephony call of this telephony.
         *
         * @see TelephonyManager.getCallState
         */
        @SuppressLint("HardwareIds")
        fun getCallState(): Int {
            val checkPhoneStatePermission = checkSelfPermission(
                EvrizoApplication.instance,
                READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
            val telephonyManager =
                EvrizoApplication.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            var callState = TelephonyManager.CALL_STATE_IDLE
            val isDualSimReady = isDualSimReady(telephonyManager)

            Logger.d(STATUS_TAG, "getCallState() isDualSimReady: $isDualSimReady, " +
                "checkPhoneStatePermission: $checkPhoneStatePermission, " +
                "Build.VERSION.SDK_INT: ${Build.VERSION.SDK_INT}"
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (checkPhoneStatePermission) {
                    if (isDualSimReady) {
                        callState = getDualSimCallState(telephonyManager)
                    } else {
                        // With fewer than two ready SIMs, only the subscription used for mobile
                        // data is queried.
                        val dataSubId = SubscriptionManager.getActiveDataSubscriptionId()
                        callState = telephonyManager.createForSubscriptionId(dataSubId).callStateForSubscription
                    }
                }
            } else {
                // Below API 31 the device-wide call state is read with no permission check.
                callState = telephonyManager.callState
            }
            Logger.d(STATUS_TAG, "getCallState() $callState")
            return callState
        }
    }
}
