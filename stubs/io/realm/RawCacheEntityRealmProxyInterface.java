// Stands in for the missing chat SDK: the generated accessor interface of RawCacheEntity, which its Realm proxy implements.
package io.realm;

public interface RawCacheEntityRealmProxyInterface {
    String realmGet$url();
    void realmSet$url(String value);
    String realmGet$data();
    void realmSet$data(String value);
    long realmGet$lastUpdatedTimestamp();
    void realmSet$lastUpdatedTimestamp(long value);
}
