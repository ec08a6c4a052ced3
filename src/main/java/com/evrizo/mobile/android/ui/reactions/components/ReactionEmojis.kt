/*
 * Draws a compact, non-scrollable strip of emoji reactions from a BottomEmojisModel, each with an
 * optional count, followed by a "+N" badge when the model reports a nonzero overflow number.
 * BottomEmojisRow reads the model's counts, options and selected index, and passes each visible
 * option to EmojiItem and the overflow number to MoreEmojisBadge. Colours switch on
 * MaterialTheme.colors.isLight throughout. A selected chip and the badge share the same highlight
 * colours, while other items match the row background. Both children pin fontScale to 1, so their
 * text size is fixed inside the fixed 26dp row.
 */
package com.evrizo.mobile.android.ui.reactions.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrizo.mobile.android.R

import modifiers.conditional

import reactions.BottomEmojisModel

import theme.ReactionColors

/**
 * Precondition: emojisUiCount must not exceed reactionOptions.size. The emojis in that range must
 * also be distinct, because each one is used as a LazyRow key and the lazy list rejects duplicate
 * keys.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BottomEmojisRow(
    bottomEmojisModel: BottomEmojisModel,
    modifier: Modifier = Modifier,
    hideCounts: Boolean = false
) {
    // User scrolling is off, so the row shows only what fits in its width, and the model's counts
    // decide which items appear.
    LazyRow(
        modifier = modifier
            .height(26.dp)
            .conditional(MaterialTheme.colors.isLight) {
                // The shadow block is passed to conditional with isLight and the border block with
                // its negation, so the two themes take opposite branches. Both come before clip,
                // which cuts the background to the same 8dp corners.
                shadow(
                    elevation = 1.dp,
                    shape = RoundedCornerShape(8.dp)
                )
            }
            .conditional(!MaterialTheme.colors.isLight) {
                border(
                    width = 0.5.dp,
                    color = ReactionColors.borderColor(),
                    shape = RoundedCornerShape(8.dp)
                )
            }
            .clip(RoundedCornerShape(8.dp))
            .background(
                color = if (MaterialTheme.colors.isLight) Color.White else ReactionColors.backgroundDark()
            ),
        contentPadding = PaddingValues(horizontal = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        userScrollEnabled = false
    ) {
        // Only the first emojisUiCount options become items. Stable keys let animateItemPlacement
        // follow an emoji when its position changes.
        items(
            count = bottomEmojisModel.emojisUiCount,
            key = { index -> bottomEmojisModel.reactionOptions[index].emoji }
        ) { index ->
            EmojiItem(
                emoji = bottomEmojisModel.reactionOptions[index].emoji,
                isSelected = bottomEmojisModel.indexOfSelectedEmoji == index,
                count = bottomEmojisModel.reactionOptions[index].count,
                hideCount = hideCounts,
                modifier = Modifier
                    .animateItemPlacement()
                    .padding(
                        start = when {
                            // A selected item gets no outer padding because EmojiItem adds 6dp
                            // inside its highlight instead. Example with three unselected items:
                            // index 0 gets start 6 and end 4, index 1 gets 4 and 4, and index 2
                            // gets 4 and end 6. Neighbours therefore sit 8dp apart, with 6dp plus
                            // the row's 2dp content padding at each end.
                            index == 0 && bottomEmojisModel.indexOfSelectedEmoji == 0 -> 0.dp
                            index == 0 -> 6.dp
                            bottomEmojisModel.indexOfSelectedEmoji == index -> 0.dp
                            else -> 4.dp
                        },
                        end = when {
                            // This mirrors the start rule for the last visible item, whose end
                            // padding is zero when selected and 6dp otherwise.
                            index == bottomEmojisModel.emojisUiCount - 1 && bottomEmojisModel.indexOfSelectedEmoji == index -> 0.dp
                            index == bottomEmojisModel.emojisUiCount - 1 -> 6.dp
                            bottomEmojisModel.indexOfSelectedEmoji == index -> 0.dp
                            else -> 4.dp
                        }
                    )
            )
        }
        
        // More Emojis Badge
        if (bottomEmojisModel.emojisCountLast != 0) {
            // Any nonzero count shows the badge, including a negative one. The key is the count
            // itself, so a changed count creates a new item instead of moving the old one. Because
            // the key is an Int, it can't equal any of the String emoji keys.
            item(key = bottomEmojisModel.emojisCountLast) {
                // When isSelectedEmojiVisibleInList is true, the badge gets 2dp and 6dp outer
                // padding and a plain background. Otherwise it takes the highlight colour and pads
                // its text by 5dp.
                MoreEmojisBadge(
                    count = bottomEmojisModel.emojisCountLast,
                    modifier = Modifier
                        .animateItemPlacement()
                        .padding(
                            start = if (bottomEmojisModel.isSelectedEmojiVisibleInList) 2.dp else 0.dp,
                            top = 0.dp,
                            end = if (bottomEmojisModel.isSelectedEmojiVisibleInList) 6.dp else 0.dp,
                            bottom = 0.dp
                        ),
                    isSelectedVisible = bottomEmojisModel.isSelectedEmojiVisibleInList
                )
            }
        }
    }
}

/**
 * Shows "+count" centred in a box with 6dp rounded corners, inset 2dp vertically.
 */
@Composable
fun MoreEmojisBadge(
    count: Int,
    modifier: Modifier = Modifier,
    isSelectedVisible: Boolean
) {
    Box(
        modifier = modifier
            .wrapContentWidth()
            .padding(vertical = 2.dp)
            .background(
                color = if (!isSelectedVisible) {
                    // When isSelectedVisible is false, the badge uses the same colours EmojiItem
                    // uses for a selected chip with counts shown.
                    if (MaterialTheme.colors.isLight) ReactionColors.highlightLight() else ReactionColors.borderColor()
                } else {
                    if (MaterialTheme.colors.isLight) Color.White else ReactionColors.backgroundDark()
                },
                shape = RoundedCornerShape(6.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Text size ignores the system font scale
        CompositionLocalProvider(
            LocalDensity provides Density(
                density = LocalDensity.current.density,
                fontScale = 1f
            )
        ) {
            Text(
                text = "+$count",
                modifier = Modifier
                    .padding(top = 1.dp)
                    .padding(horizontal = if (!isSelectedVisible) 5.dp else 0.dp)
                    .align(Alignment.Center),
                color = colorResource(
                    id = R.color.text_color_secondary
                ),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.ExtraLight
                )
            )
        }
    }
}

/**
 * One reaction chip: the emoji, then its count unless hideCount is set. The highlight and the 6dp
 * rounded clip appear only when isSelected is true and counts are shown. The 6dp horizontal inner
 * padding depends on isSelected alone, so a selected chip with hidden counts keeps that spacing
 * without the colour.
 */
@Composable
fun EmojiItem(
    emoji: String,
    isSelected: Boolean,
    count: Int,
    hideCount: Boolean,
    modifier: Modifier = Modifier
) {
    // background is applied before the horizontal padding, so the highlight spans the 6dp inner
    // padding. The 2dp vertical padding sits outside it, leaving a chip 22dp tall within the 26dp
    // height.
    Row(
        modifier = modifier
            .height(26.dp)
            .padding(vertical = 2.dp)
            .clip(
                shape = if (isSelected && !hideCount)
                    RoundedCornerShape(6.dp)
                else
                    RoundedCornerShape(0.dp)
            )
            .background(
                color = if (isSelected && !hideCount) {
                    if (MaterialTheme.colors.isLight) ReactionColors.highlightLight() else ReactionColors.borderColor()
                } else {
                    if (MaterialTheme.colors.isLight) Color.White else ReactionColors.backgroundDark()
                }
            )
            .padding(horizontal = if (isSelected) 6.dp else 0.dp)
    ) {
        // Text size ignores the system font scale
        CompositionLocalProvider(
            LocalDensity provides Density(
                density = LocalDensity.current.density,
                fontScale = 1f
            )
        ) {
            // fontSize is passed to EmojiText as a plain Float, not as an sp value.
            EmojiText(
                emoji = emoji,
                textSize = 16f,
                modifier = Modifier
                    .wrapContentSize()
            )
            
            // With counts hidden, only the emoji is drawn and no count text is added.
            if (!hideCount) {
                Text(
                    text = count.toString(),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 2.dp),
                    color = colorResource(
                        id = R.color.text_color_primary
                    ),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
