/*
 * One accessor pair for a RealmList of EditionOfEvent objects named editions.
 */
package io.realm;

import org.gallarel.android.sdk.internal.database.model.EditionOfEvent;

public interface EditAggregatedSummaryEntityRealmProxyInterface {
    public RealmList<EditionOfEvent> realmGet$editions();
    public void realmSet$editions(RealmList<EditionOfEvent> value);
}
