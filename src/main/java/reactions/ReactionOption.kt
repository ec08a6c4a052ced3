/*
 * One emoji reaction; count, timestamp and selection default to zero or false.
 */
package reactions

data class ReactionOption(
    val emoji: String,
    val count: Int = 0,
    val firstTimestamp: Long = 0L,
    val isSelected: Boolean = false
)
