// Stands in for the missing chat SDK: a cached answer of a fetched URL.
package org.gallarel.android.sdk.internal.database.model;

import io.realm.RawCacheEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class RawCacheEntity extends RealmObject implements RawCacheEntityRealmProxyInterface {
    @PrimaryKey String url;
    @Required String data;
    long lastUpdatedTimestamp;

    public String realmGet$url() {
        return url;
    }

    public void realmSet$url(String value) {
        url = value;
    }

    public String realmGet$data() {
        return data;
    }

    public void realmSet$data(String value) {
        data = value;
    }

    public long realmGet$lastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public void realmSet$lastUpdatedTimestamp(long value) {
        lastUpdatedTimestamp = value;
    }
}
