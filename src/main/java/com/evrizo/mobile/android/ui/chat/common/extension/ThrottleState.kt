/*
 * Reads and writes the long held by a MutableLongState through private helpers that get and set
 * its longValue; ThrottledAction stores its last-call timestamp this way.
 */
package com.evrizo.mobile.android.ui.chat.common.extension

import androidx.compose.runtime.MutableLongState

fun readTimestamp(state: MutableLongState): Long = readStateValue(state = state)

fun writeTimestamp(state: MutableLongState, value: Long) {
    writeStateValue(state = state, value = value)
}

private fun readStateValue(state: MutableLongState): Long = state.longValue

private fun writeStateValue(state: MutableLongState, value: Long) {
    state.longValue = value
}
