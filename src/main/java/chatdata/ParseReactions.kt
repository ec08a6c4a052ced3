/*
 * Reads a list of reaction emojis, separated by spaces or commas, into unselected options.
 */
package chatdata

import reactions.ReactionOption

fun parseReactions(source: String): List<ReactionOption> =
    source.split(' ', ',', '\n').map { it.trim() }.filter { it.isNotEmpty() }.distinct().map { ReactionOption(it) }
