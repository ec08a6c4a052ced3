/*
 * Groups reaction options with selected-emoji index, visibility and count values.
 */
package reactions

data class BottomEmojisModel(
    val reactionOptions: List<ReactionOption>,
    val indexOfSelectedEmoji: Int?,
    val isSelectedEmojiVisibleInList: Boolean,
    val emojisUiCount: Int,
    val emojisCountLast: Int
)
