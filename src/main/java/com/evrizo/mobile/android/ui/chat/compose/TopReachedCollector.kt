/*
 * Collects a Boolean flow and calls onTopReached for every true value, including repeated ones,
 * while false values are dropped.
 */
package com.evrizo.mobile.android.ui.chat.compose

import kotlinx.coroutines.flow.FlowCollector

internal class TopReachedCollector(private val onTopReached: () -> Unit) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            onTopReached()
        }
    }
}
