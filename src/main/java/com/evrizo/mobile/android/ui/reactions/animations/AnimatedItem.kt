/*
 * Fades the wrapped content from a starting alpha to a target alpha once, when it first enters
 * composition, and delays each item by 25 ms per index so a row of items appears one after
 * another. An Animatable holds the current alpha, a launched coroutine drives it, and the Box
 * reads it on every frame.
 */
package com.evrizo.mobile.android.ui.reactions.animations

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalInspectionMode

/**
 * A composable that applies a fade-in animation to the inner content.
 *
 * This component wraps content and animates its alpha from 0 to 1 over the specified
 * duration with a configurable delay based on the item index. The delay creates a staggered
 * effect when multiple items use this component simultaneously.
 *
 * @param index Zero-based index of the item, used to calculate the staggered delay
 * @param initialAlpha Starting alpha value, defaults to 0f
 * @param targetAlpha Target alpha value to animate to, defaults to 1f
 * @param durationMillis Duration of the animation in milliseconds
 * @param content Inner content composable that will receive the fade-in animation
 */
@Composable
internal fun AnimatedItem(
    index: Int,
    initialAlpha: Float = 0f,
    targetAlpha: Float = 1f,
    durationMillis: Int = 125,
    content: @Composable () -> Unit,
) {
    // In preview/inspection mode the content starts fully visible
    val inspectionMode = LocalInspectionMode.current

    // Created once while the item stays in composition, starting at initialAlpha. In
    // inspection mode it starts at 1f, so with the default target the content is fully visible
    // without running the effect.
    val alphaState = remember {
        Animatable(if (inspectionMode) 1f else initialAlpha)
    }

    // Keyed on Unit, so this runs only once while the item stays in composition. Later changes to
    // targetAlpha, durationMillis or index do not restart it. For example, index 4 waits 100 ms
    // and then fades for 125 ms, finishing at 225 ms.
    LaunchedEffect(Unit) {
        alphaState.animateTo(
            targetValue = targetAlpha,
            animationSpec = tween(
                durationMillis = durationMillis,
                delayMillis = index * 25, // staggered delay based on index
                easing = LinearEasing,
            ),
        )
    }

    // Reading alphaState.value here makes the Box recompose on each animation frame.
    Box(modifier = Modifier.alpha(alphaState.value)) {
        content()
    }
}
