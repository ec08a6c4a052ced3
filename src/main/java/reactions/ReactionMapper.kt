/*
 * Turns an event's reaction summaries into what the chat rows show: the quick reaction options
 * with their counts and the user's choice, and the emojis under the bubble.
 */
package reactions

import chatdata.parseReactions
import locator.ServiceLocator
import org.gallarel.android.sdk.api.session.room.model.ReactionAggregatedSummary

object ReactionMapper {
    /** At most this many emojis show under a bubble; the rest are counted in a badge. */
    private const val MAX_EMOJIS_SHOWN = 3

    /** The quick reactions, then any other given key, each with its count and whether the user gave it. */
    fun toReactionList(summaries: List<ReactionAggregatedSummary>?): List<ReactionOption> {
        val given = summaries.orEmpty().associateBy { it.key }
        val quick = parseReactions(ServiceLocator.get().reactionsSource).map { option ->
            given[option.emoji]?.let { option.copy(count = it.count, firstTimestamp = it.firstTimestamp, isSelected = it.addedByMe) } ?: option
        }
        val others = summaries.orEmpty().filter { summary -> quick.none { it.emoji == summary.key } }
            .map { ReactionOption(it.key, it.count, it.firstTimestamp, it.addedByMe) }
        return quick + others
    }

    /** The given reactions, oldest first; null when there are none. */
    fun toEmojisModel(summaries: List<ReactionAggregatedSummary>?): BottomEmojisModel? {
        val options = summaries.orEmpty().filter { it.count > 0 }.sortedBy { it.firstTimestamp }
            .map { ReactionOption(it.key, it.count, it.firstTimestamp, it.addedByMe) }
        if (options.isEmpty()) return null
        val shown = minOf(options.size, MAX_EMOJIS_SHOWN)
        val selected = options.indexOfFirst { it.isSelected }.takeIf { it >= 0 }
        return BottomEmojisModel(
            reactionOptions = options,
            indexOfSelectedEmoji = selected,
            isSelectedEmojiVisibleInList = selected != null && selected < shown,
            emojisUiCount = shown,
            emojisCountLast = options.drop(shown).sumOf { it.count }
        )
    }
}
