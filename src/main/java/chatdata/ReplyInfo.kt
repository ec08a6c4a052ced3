/*
 * What a reply shows of the message it quotes: its text, its event and who sent it.
 */
package chatdata

data class ReplyInfo(
    val quotedText: String,
    val eventId: String,
    val senderId: String,
    var senderName: String?
) {
    val senderMatrixId: String get() = senderId
    val fallbackDisplayName: String? get() = senderName
    val initialName: String? get() = senderName
    var displayName: String?
        get() = senderName
        set(value) { senderName = value }
}
