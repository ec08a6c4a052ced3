package com.evrizo.mobile.android.ui.chat.common.extension

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState

/**
 * Wraps onAction as a function value that runs it only when more than intervalMillis have passed
 * on the uptime clock since the previous call. Skipped calls also record their time, so steady
 * rapid calls keep postponing the action.
 */
class ThrottledAction(
    val intervalMillis: Long,
    val onAction: () -> Unit,
    val lastTimeState: MutableLongState
) : () -> Unit {

    fun runIfIntervalElapsed() {
        val now = SystemClock.uptimeMillis()
        val previous = readTimestamp(lastTimeState)
        if (now - previous > intervalMillis) {
            onAction()
        }

        writeTimestamp(lastTimeState, now)
    }

    override fun invoke() {
        runIfIntervalElapsed()
    }
}
