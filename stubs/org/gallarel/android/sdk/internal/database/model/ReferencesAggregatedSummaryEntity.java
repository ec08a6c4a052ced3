// Stands in for the missing chat SDK: the stored references to an event.
package org.gallarel.android.sdk.internal.database.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.ReferencesAggregatedSummaryEntityRealmProxyInterface;
import io.realm.annotations.Required;

public class ReferencesAggregatedSummaryEntity extends RealmObject implements ReferencesAggregatedSummaryEntityRealmProxyInterface {
    @Required String eventId;
    String content;
    RealmList<String> sourceEvents = new RealmList<>();
    RealmList<String> sourceLocalEcho = new RealmList<>();

    public String realmGet$eventId() {
        return eventId;
    }

    public void realmSet$eventId(String value) {
        eventId = value;
    }

    public String realmGet$content() {
        return content;
    }

    public void realmSet$content(String value) {
        content = value;
    }

    public RealmList<String> realmGet$sourceEvents() {
        return sourceEvents;
    }

    public void realmSet$sourceEvents(RealmList<String> value) {
        sourceEvents = value;
    }

    public RealmList<String> realmGet$sourceLocalEcho() {
        return sourceLocalEcho;
    }

    public void realmSet$sourceLocalEcho(RealmList<String> value) {
        sourceLocalEcho = value;
    }
}
