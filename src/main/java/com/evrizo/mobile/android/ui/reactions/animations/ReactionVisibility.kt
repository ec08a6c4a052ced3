/*
 * Shows or hides content with combined enter and exit transitions that all share one tween
 * duration. On enter, the content slides down from 40 dp above while its height expands from the
 * top and its alpha rises from 0.3. On exit, it shrinks and fades out in place, with no slide
 * offset.
 */
package com.evrizo.mobile.android.ui.reactions.animations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * Animates the visibility of content with a slide, expand/shrink and fade effect.
 *
 * This composable wraps content with an AnimatedVisibility that slides down, expands and fades in when entering,
 * and shrinks and fades out when exiting.
 *
 * @param visible Whether the content should be visible
 * @param durationMillis Duration of the animation in milliseconds
 * @param content Content to animate
 */
@Composable
internal fun AnimatedFadeVisibility(
    visible: Boolean,
    durationMillis: Int = 100,
    content: @Composable () -> Unit,
) {
    // The slide offset lambdas return pixels, so 40 dp is converted here. At density 2 the entry
    // offset is -80 px.
    val density = LocalDensity.current

    // Transitions joined with + run at the same time. The fullHeight argument is ignored, so the
    // entry offset is the same whatever the content's size.
    AnimatedVisibility(
        visible = visible,
        enter = slideInVertically(animationSpec = tween(durationMillis)) { fullHeight ->
            -with(density) { 40.dp.roundToPx() }
        } +
            expandVertically(animationSpec = tween(durationMillis), expandFrom = Alignment.Top) +
            fadeIn(animationSpec = tween(durationMillis), initialAlpha = 0.3f),
        exit = slideOutVertically(animationSpec = tween(durationMillis)) { fullHeight ->
            0
        } +
            shrinkVertically(animationSpec = tween(durationMillis)) +
            fadeOut(animationSpec = tween(durationMillis)),
        content = { content() },
    )
}
