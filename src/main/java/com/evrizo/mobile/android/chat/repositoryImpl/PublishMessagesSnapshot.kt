/*
 * Converts the timeline events held in the Ref and publishes the result as the current messages
 * value.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import kotlin.jvm.internal.Ref
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent

internal fun ChatViewRepositoryImpl.publishMessagesSnapshot(snapshot: Ref.ObjectRef<List<TimelineEvent>>) {
    messagesLive.value = convertEvents(snapshot.element)
}
