/*
 * Turns the chat view's captured state into a callback taking a nullable LifecycleOwner and
 * Lifecycle.Event. Every dependency is fixed at construction. shouldScrollFlag is a
 * Ref.BooleanRef, so its value is shared with every other holder of that same ref.
 */
package com.evrizo.mobile.android.ui.chat.compose

import android.content.res.Configuration
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.u2_2
import androidx.compose.ui.focus.h_2
import androidx.compose.ui.platform.s3_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.h0_2
import m0.d_2

/**
 * Forwards lifecycle events, together with the captured chat view state, to [onChatViewEvent].
 */
class LifecycleEventHandler(
    val viewModel: ChatViewViewModel,
    val shouldScrollFlag: Ref.BooleanRef,
    val focusManager: h_2,
    val uiPlatform: s3_2,
    val scope: h0_2,
    val state: u2_2,
    val listState: LazyListState,
    val stateHolder: d_2,
    val configuration: Configuration
) :
    kotlin.jvm.functions.Function2<LifecycleOwner?, Lifecycle.Event?, Unit> {
    /**
     * Nothing is filtered: each event, null included, is passed to onChatViewEvent after the
     * captured values.
     */
    override operator fun invoke(owner: LifecycleOwner?, event: Lifecycle.Event?) {
        onChatViewEvent(
            viewModel,
            shouldScrollFlag,
            focusManager,
            uiPlatform,
            scope,
            state,
            listState,
            stateHolder,
            configuration,
            owner,
            event
        )
    }
}
