// Stands in for the missing chat SDK: the generated accessor interface of ThreadListPageEntity, which its Realm proxy implements.
package io.realm;

import org.gallarel.android.sdk.internal.database.model.threads.ThreadSummaryEntity;

public interface ThreadListPageEntityRealmProxyInterface {
    String realmGet$roomId();
    void realmSet$roomId(String value);
    RealmList<ThreadSummaryEntity> realmGet$threadSummaries();
    void realmSet$threadSummaries(RealmList<ThreadSummaryEntity> value);
}
