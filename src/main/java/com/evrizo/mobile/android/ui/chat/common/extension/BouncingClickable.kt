/*
 * Makes a composable shrink while pressed and spring back on release. Clicks go through
 * ThrottledAction, which gets the interval and a remembered last-invocation time. Pressing and
 * clicking share one interaction source.
 */
package com.evrizo.mobile.android.ui.chat.common.extension

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer

fun Modifier.bouncingClickable(
    onClick: () -> Unit,
    intervalMillis: Long = 0L,
    indication: Indication? = null
): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val transition = updateTransition(isPressed, label = "BouncingClickableTransition")
    val scaleFactor by transition.animateFloat(
        transitionSpec = { spring() },
        label = "BouncingClickableScaleFactorTransition"
    ) { pressed ->
        when (pressed) {
            // A spring animates between the two targets, so a quick tap may not reach 0.6 before
            // it heads back toward 1.0.
            true -> 0.6f // Zoom out by 40% when tapped
            false -> 1.0f
        }
    }
    // graphicsLayer scales only the drawing, so the element keeps its layout size and its
    // neighbours do not move.
    val clickableModifier = graphicsLayer {
        scaleX = scaleFactor
        scaleY = scaleFactor
    }
    // Remembered so the last click time survives recomposition. Without it, throttling would
    // restart from zero on every recomposition.
    val lastClickInvocationTime = remember { mutableLongStateOf(0L) }
    val clickIfAvailable = ThrottledAction(intervalMillis, onClick, lastClickInvocationTime)
    // The interaction source passed here is the one collected above, so the scale follows real
    // presses on this clickable.
    clickableModifier.clickable(interactionSource, indication, onClick = clickIfAvailable)
}
