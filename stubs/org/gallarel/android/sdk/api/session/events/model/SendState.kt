// Stands in for the missing chat SDK: how far an event from this session has got.
package org.gallarel.android.sdk.api.session.events.model

enum class SendState {
    /** Waiting to go out. */
    UNSENT,
    /** Accepted from this session. */
    SENT,
    /** Came from the room's history. */
    SYNCED,
    /** Refused, e.g. because the sender is no longer in the room. */
    UNDELIVERED;

    fun isSent() = this == SENT || this == SYNCED
    fun isSending() = this == UNSENT
    fun isInProgress() = this == UNSENT
    fun hasFailed() = this == UNDELIVERED
}
