/*
 * Sends and withdraws reactions on a room event through the room's relation service, logging every
 * call first. Both methods accept a nullable room and stop after the log when it is null. Neither
 * returns anything, and any exception is swallowed, so callers cannot tell whether the change took
 * effect.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import repository.ReactionsRepository
import javax.inject.Inject
import javax.inject.Singleton
import org.gallarel.android.sdk.api.session.room.Room
import logging.Logger

@Singleton
class ReactionsRepositoryImpl @Inject constructor(
) : ReactionsRepository {

    private val tag = "ReactionsRepositoryImpl"

    override fun sendReaction2(
        room: Room?,
        targetEventId: String,
        reaction: String
    ) {
        Logger.log(
            tag,
            "sendReaction() called with: room = $room, targetEventId = $targetEventId, reaction = $reaction"
        )

        // A null room ends the call after logging, so the log line appears even when nothing is
        // sent.
        if (room == null)
            return

        // Failures are ignored.
        runCatching {
            room.relationService().sendReaction(
                targetEventId = targetEventId,
                reaction = reaction
            )
        }
    }

    override suspend fun undoReaction2(
        room: Room?,
        targetEventId: String,
        reaction: String
    ) {
        Logger.log(
            tag,
            "undoReaction() called with: room = $room, targetEventId = $targetEventId, reaction = $reaction"
        )

        if (room == null)
            return

        // Failures are ignored.
        runCatching {
            room.relationService().undoReaction(
                targetEventId,
                reaction
            )
        }
    }
}
