/*
 * Shows the reaction options in a popup that fades in and out. A position provider places the
 * popup using the caller's offset and the menu height in pixels. Visibility is local state: it
 * starts from inspection mode and is then copied from showAnimation each time that flag changes.
 * Selection and "more reactions" taps go straight to the caller's callbacks, and dismissal goes to
 * onDismissRequest.
 */
package com.evrizo.mobile.android.ui.reactions.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.evrizo.mobile.android.ui.reactions.animations.AnimatedFadeVisibility
import com.evrizo.mobile.android.ui.reactions.components.ReactionsOptions
import popup.ReactionPopupPositionProvider
import reactions.ReactionOption
import theme.ReactionColors
import units.dpToPx
import kotlin.math.roundToInt

/**
 * Fixed height that is converted to pixels and handed to the position provider along with
 * popupOffset.
 */
private val menuHeight = 56.dp

@Composable
fun ReactionOptionsMenu(
    onReactionOptionSelected: (ReactionOption) -> Unit,
    onAddReactionClick: () -> Unit,
    reactionsMenuModel: List<ReactionOption>,
    modifier: Modifier = Modifier,
    showAnimation: Boolean,
    popupOffset: Offset = Offset.Zero,
    onDismissRequest: (() -> Unit)? = null
) {
    // In preview/inspection mode the menu starts visible
    val inspectionMode = LocalInspectionMode.current
    // At runtime this starts false, so when showAnimation is already true, the effect below flips
    // it to true and the fade-in still plays.
    var visible by remember { mutableStateOf(inspectionMode) }

    // Keyed on showAnimation, so it reruns only when the flag changes; a change from true to false
    // fades the content out.
    LaunchedEffect(showAnimation) {
        visible = showAnimation
    }

    // roundToInt turns the converted height into whole pixels, for example 112.4 becomes 112.
    val menuHeightPx = dpToPx(menuHeight).roundToInt()

    // The Popup stays composed whatever visible is; only its content is animated.
    Popup(
        popupPositionProvider = ReactionPopupPositionProvider(popupOffset, menuHeightPx),
        onDismissRequest = onDismissRequest
    ) {
        AnimatedFadeVisibility(
            visible = visible,
        ) {
            // The shadow is applied before the clip so it draws outside the rounded corners; the
            // background comes after the clip so it fills only the rounded shape.
            ReactionsOptions(
                onReactionOptionSelected = onReactionOptionSelected,
                onAddReactionClick = onAddReactionClick,
                reactionsMenuModel = reactionsMenuModel,
                modifier = modifier
                    .shadow(
                        elevation = 2.dp,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        color = if (MaterialTheme.colors.isLight) Color.White else ReactionColors.darkBackground()
                    )
            )
        }
    }
}
