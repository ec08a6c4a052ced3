/*
 * Adds and removes the user's emoji reactions on a room's events.
 */
package repository

import org.gallarel.android.sdk.api.session.room.Room

interface ReactionsRepository {
    fun sendReaction2(room: Room?, targetEventId: String, reaction: String)

    suspend fun undoReaction2(room: Room?, targetEventId: String, reaction: String)

    fun sendReaction(room: Room?, targetEventId: String, reaction: String) = sendReaction2(room, targetEventId, reaction)

    suspend fun undoReaction(room: Room?, targetEventId: String, reaction: String) = undoReaction2(room, targetEventId, reaction)
}
