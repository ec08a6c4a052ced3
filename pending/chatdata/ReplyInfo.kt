/*
 * What a reply shows of the message it quotes: its text, its event and who sent it.
 */
package chatdata

data class ReplyInfo(
    val quotedText: String,
    val eventId: String,
    val senderId: String?,
    var senderName: String?
)
