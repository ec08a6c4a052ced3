// Stands in for the missing chat SDK: the generated accessor interface of ReferencesAggregatedSummaryEntity, which its Realm proxy implements.
package io.realm;

public interface ReferencesAggregatedSummaryEntityRealmProxyInterface {
    String realmGet$eventId();
    void realmSet$eventId(String value);
    String realmGet$content();
    void realmSet$content(String value);
    RealmList<String> realmGet$sourceEvents();
    void realmSet$sourceEvents(RealmList<String> value);
    RealmList<String> realmGet$sourceLocalEcho();
    void realmSet$sourceLocalEcho(RealmList<String> value);
}
