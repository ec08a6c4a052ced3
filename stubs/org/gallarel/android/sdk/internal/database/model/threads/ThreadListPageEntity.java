// Stands in for the missing chat SDK: a stored page of a room's thread list.
package org.gallarel.android.sdk.internal.database.model.threads;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.ThreadListPageEntityRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class ThreadListPageEntity extends RealmObject implements ThreadListPageEntityRealmProxyInterface {
    @PrimaryKey String roomId;
    RealmList<ThreadSummaryEntity> threadSummaries = new RealmList<>();

    public String realmGet$roomId() {
        return roomId;
    }

    public void realmSet$roomId(String value) {
        roomId = value;
    }

    public RealmList<ThreadSummaryEntity> realmGet$threadSummaries() {
        return threadSummaries;
    }

    public void realmSet$threadSummaries(RealmList<ThreadSummaryEntity> value) {
        threadSummaries = value;
    }
}
