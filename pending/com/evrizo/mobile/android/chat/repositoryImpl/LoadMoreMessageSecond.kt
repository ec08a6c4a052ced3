/*
 * Converts the Ref's current timeline snapshot to messages and assigns the result to
 * messagesLive's value.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import kotlin.jvm.internal.Ref
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent

internal fun ChatViewRepositoryImpl.publishMessagesSnapshotSecond(snapshot: Ref.ObjectRef<List<TimelineEvent>>) {
    messagesLive.value = convertEvents(snapshot.element)
}
