/*
 * Suspends until every Job received from the channel has completed, joining them one at a time
 * until the channel closes.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

internal suspend fun joinRoomWrappers(channel: ReceiveChannel<Job>) {
    channel.consumeEach { it.join() }
}
