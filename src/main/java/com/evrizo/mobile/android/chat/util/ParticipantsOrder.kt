/*
 * Orders a room's participants for names and group avatars: the signed-in user comes last, the
 * others keep their order.
 */
package com.evrizo.mobile.android.chat.util

import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper

fun sortParticipantsSelfLast(participants: List<ParticipantsWrapper>): List<ParticipantsWrapper> {
    val myUserId = MatrixConfigManager.getSession()?.myUserId
    return participants.sortedBy { it.matrixUserId == myUserId }
}

/** The two participants a group avatar shows, front and back; needs at least two. */
fun List<ParticipantsWrapper>.sortForGroupAvatar(): Pair<ParticipantsWrapper, ParticipantsWrapper> =
    sortParticipantsSelfLast(this).let { it[0] to it[1] }
