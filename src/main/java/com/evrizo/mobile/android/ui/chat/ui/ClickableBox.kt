/*
 * Wraps content in a centred Box that reacts to taps as a button. When enabled is false, the click
 * handler stops firing and the content is drawn at the disabled content alpha. The default ripple
 * is unbounded, so it can spread past the box edges.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * The default interaction source is remembered at each call site, so it survives recomposition;
 * pass one in to observe press state from outside.
 */
@Composable
internal fun ClickableBox(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    indication: Indication? = ripple(bounded = false, radius = DEFAULT_PADDING),
    content: @Composable () -> Unit
) {
    // clickable is chained after the caller's modifier, so the touch area matches whatever size
    // that modifier sets.
    Box(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // Disabled boxes render their content with the disabled alpha
        val alpha = if (enabled) {
            // Enabled content keeps the alpha inherited from its surroundings rather than forcing
            // full opacity.
            LocalContentAlpha.current
        } else {
            ContentAlpha.disabled
        }

        // Material components inside content read LocalContentAlpha, so an Icon dims itself
        // without its own check.
        CompositionLocalProvider(LocalContentAlpha provides alpha) {
            content()
        }
    }
}

/**
 * Default ripple radius, giving a 48dp-wide circle around the centre.
 */
private val DEFAULT_PADDING = 24.dp
