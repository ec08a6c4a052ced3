// Stands in for the missing chat SDK: the stored editions of an edited event.
package org.gallarel.android.sdk.internal.database.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.EditAggregatedSummaryEntityRealmProxyInterface;

public class EditAggregatedSummaryEntity extends RealmObject implements EditAggregatedSummaryEntityRealmProxyInterface {
    RealmList<EditionOfEvent> editions = new RealmList<>();

    public RealmList<EditionOfEvent> realmGet$editions() {
        return editions;
    }

    public void realmSet$editions(RealmList<EditionOfEvent> value) {
        editions = value;
    }
}
