/*
 * Adds and removes the user's emoji reactions on a room's events.
 */
package repository

import org.gallarel.android.sdk.api.session.room.Room

interface ReactionsRepository {
    fun sendReaction(room: Room?, targetEventId: String, reaction: String)

    suspend fun undoReaction(room: Room?, targetEventId: String, reaction: String)
}
