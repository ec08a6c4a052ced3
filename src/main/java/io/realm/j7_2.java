/*
 * Accessor pairs for three strings, roomId, membershipStr and membersLoadStatusStr, and four
 * RealmList fields. Each list uses the entity type imported for it: chunks holds ChunkEntity,
 * accountData holds RoomAccountDataEntity, sendingTimelineEvents holds TimelineEventEntity and
 * threadSummaries holds ThreadSummaryEntity.
 */
package io.realm;

import org.gallarel.android.sdk.internal.database.model.ChunkEntity;
import org.gallarel.android.sdk.internal.database.model.RoomAccountDataEntity;
import org.gallarel.android.sdk.internal.database.model.TimelineEventEntity;
import org.gallarel.android.sdk.internal.database.model.threads.ThreadSummaryEntity;

public interface j7_2 {
    public String realmGet$roomId();
    public void realmSet$roomId(String value);
    public String realmGet$membershipStr();
    public void realmSet$membershipStr(String value);
    public String realmGet$membersLoadStatusStr();
    public void realmSet$membersLoadStatusStr(String value);
    public RealmList<ChunkEntity> realmGet$chunks();
    public void realmSet$chunks(RealmList<ChunkEntity> value);
    public RealmList<RoomAccountDataEntity> realmGet$accountData();
    public void realmSet$accountData(RealmList<RoomAccountDataEntity> value);
    public RealmList<TimelineEventEntity> realmGet$sendingTimelineEvents();
    public void realmSet$sendingTimelineEvents(RealmList<TimelineEventEntity> value);
    public RealmList<ThreadSummaryEntity> realmGet$threadSummaries();
    public void realmSet$threadSummaries(RealmList<ThreadSummaryEntity> value);
}
