/*
 * Reads and writes of the row states that the border and touch handlers share.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

internal fun getFloatStateValue(state: State<Float>): Float = state.value

internal fun MutableState<Offset>.setColorStateValue(offset: Offset) {
    value = offset
}
