/*
 * Draws one reaction choice: a selected option shows its emoji over a filled circle on a Canvas,
 * and an unselected one shows just the emoji through EmojiText. Both use 24-unit sizes that ignore
 * font scale.
 */
package com.evrizo.mobile.android.ui.reactions.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp
import theme.ReactionColors
import reactions.ReactionOption

@Composable
fun ReactionButton(reactionOption: ReactionOption, modifier: Modifier = Modifier) {
    // Font scale is forced to 1, so 24.sp here resolves to the same pixels as 24 dp.
    CompositionLocalProvider(LocalDensity provides Density(LocalDensity.current.density, fontScale = 1f)) {
        val scalingLazyFontSize = 24.sp
        if (reactionOption.isSelected) {
            ReactionLabel(
                TextStyle(fontSize = scalingLazyFontSize),
                if (MaterialTheme.colors.isLight) ReactionColors.lightLabelColor() else ReactionColors.darkLabelColor(),
                reactionOption,
                modifier
            )
        } else {
            EmojiText(emoji = reactionOption.emoji, textSize = 24f, modifier = modifier)
        }
    }
}

@Composable
fun ReactionLabel(
    style: TextStyle,
    color: Color,
    reactionOption: ReactionOption,
    modifier: Modifier = Modifier
) {
    val textMeasurer = rememberTextMeasurer()
    // The emoji is measured again only when it changes, and the result is used to center the
    // glyph.
    val layoutResult = remember(reactionOption.emoji) {
        textMeasurer.measure(reactionOption.emoji, style)
    }

    Canvas(
        modifier = modifier
            .fillMaxSize()
    ) {
        // The radius is 52 raw pixels, not dp, so the circle's on-screen size varies with display
        // density.
        drawCircle(color, 52f, center = center)
        // The top-left point is the center minus half the measured size: with center x 100 and
        // width 60, the text starts at x 70.
        drawText(
            textMeasurer,
            reactionOption.emoji,
            Offset(
                center.x - (layoutResult.size.width / 2),
                center.y - (layoutResult.size.height / 2)
            ),
            style
        )
    }
}
