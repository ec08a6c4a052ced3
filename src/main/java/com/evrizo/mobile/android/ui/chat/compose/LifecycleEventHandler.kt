/*
 * Turns the chat view's captured state into a callback taking a nullable LifecycleOwner and
 * Lifecycle.Event. Every dependency is fixed at construction. shouldScrollFlag is a
 * Ref.BooleanRef, so its value is shared with every other holder of that same ref.
 */
package com.evrizo.mobile.android.ui.chat.compose

import android.content.res.Configuration
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Density
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Forwards lifecycle events, together with the captured chat view state, to [onChatViewEvent].
 */
class LifecycleEventHandler(
    val viewModel: ChatViewViewModel,
    val shouldScrollFlag: Ref.BooleanRef,
    val focusManager: FocusManager,
    val keyboardController: SoftwareKeyboardController?,
    val scope: CoroutineScope,
    val state: State<*>,
    val listState: LazyListState,
    val density: Density,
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
            keyboardController,
            scope,
            state,
            listState,
            density,
            configuration,
            owner,
            event
        )
    }
}

/**
 * The chat view leaving the foreground drops the input focus, hides the keyboard and stops the
 * typing notice; coming back, when a scroll was asked for (once, as the chat opens), moves the
 * list to the unread-count index ([state]) through chatViewListScrollEffect.
 */
internal fun onChatViewEvent(
    viewModel: ChatViewViewModel,
    shouldScrollFlag: Ref.BooleanRef,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    scope: CoroutineScope,
    state: State<*>,
    listState: LazyListState,
    density: Density,
    configuration: Configuration,
    owner: LifecycleOwner?,
    event: Lifecycle.Event?
) {
    when (event) {
        Lifecycle.Event.ON_PAUSE -> {
            focusManager.clearFocus()
            keyboardController?.hide()
            viewModel.cancelTyping()
        }
        Lifecycle.Event.ON_RESUME -> if (shouldScrollFlag.element) {
            shouldScrollFlag.element = false
            @Suppress("UNCHECKED_CAST")
            scope.launch {
                // The chat's rows come in after it opens; the jump waits for the list to show them.
                snapshotFlow { listState.layoutInfo.totalItemsCount }.first { it > 0 }
                chatViewListScrollEffect(listState, density, state as State<Int>, configuration)
            }
        }
        else -> {}
    }
}
