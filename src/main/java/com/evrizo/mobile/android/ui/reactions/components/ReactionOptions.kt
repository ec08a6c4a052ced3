/*
 * Renders a horizontal row of reaction choices, each wrapped in AnimatedItem with its position as
 * the index. ReactionsOptions is the entry point: it lays out one AnimatedReactionOption per
 * ReactionOption and, for short menus, appends AnimatedAddReactionButton. Taps go back to the
 * caller only through the two callbacks. No state is held here apart from the interaction source
 * remembered for the add button's ripple.
 */
package com.evrizo.mobile.android.ui.reactions.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.evrizo.mobile.android.ui.chat.common.extension.bouncingClickable
import com.evrizo.mobile.android.ui.reactions.animations.AnimatedItem

import icons.AppIcons.AutoSaverIcons
import reactions.ReactionOption
import vectors.ReactionPlusItemIcon

/**
 * The ripple is unbounded with a 20dp radius, so it can spread past the icon's own bounds. The
 * tint follows the system dark theme rather than an app theme.
 */
@Composable
private fun AnimatedAddReactionButton(index: Int, onAddReactionClick: () -> Unit) {
    AnimatedItem(index = index) {
        Icon(
            imageVector = AutoSaverIcons.ReactionPlusItemIcon,
            contentDescription = "",
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false, radius = 20.dp),
                onClick = onAddReactionClick
            ),
            tint = if (isSystemInDarkTheme()) Color.White else Color.Black
        )
    }
}

/**
 * The click lambda captures this reactionOption, so the caller learns which reaction was tapped.
 */
@Composable
private fun AnimatedReactionOption(
    index: Int,
    reactionOption: ReactionOption,
    onReactionOptionSelected: (ReactionOption) -> Unit
) {
    AnimatedItem(index = index) {
        ReactionButton(
            reactionOption = reactionOption,
            modifier = Modifier
                .size(32.dp)
                .bouncingClickable(onClick = { onReactionOptionSelected(reactionOption) }, 1000L)
        )
    }
}

@Composable
fun ReactionsOptions(
    onReactionOptionSelected: (ReactionOption) -> Unit,
    onAddReactionClick: () -> Unit,
    reactionsMenuModel: List<ReactionOption>,
    modifier: Modifier = Modifier
) {
    val rightButtonOptionsCount = 6

    LazyRow(
        modifier = modifier
            .size(width = 240.dp, height = 44.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
        contentPadding = PaddingValues(horizontal = 12.dp)
    ) {
        // Items are keyed by emoji, so every emoji in reactionsMenuModel must be unique, because
        // Compose lazy lists reject duplicate keys.
        itemsIndexed(reactionsMenuModel, key = { _: Int, reaction: ReactionOption ->
            reaction.emoji
        }) { index, reaction ->
            AnimatedReactionOption(index, reaction, onReactionOptionSelected)
        }
        // The add button is only offered while the menu holds at most six reactions
        val emojiListLimit = (reactionsMenuModel.size <= rightButtonOptionsCount)
        if (emojiListLimit) {
            item("addButtonKey") {
                // The index equals the list size, one past the last reaction. With six reactions
                // at indices 0 to 5, the button gets 6. With seven reactions, no button is added.
                AnimatedAddReactionButton(reactionsMenuModel.size, onAddReactionClick)
            }
        }
    }
}
