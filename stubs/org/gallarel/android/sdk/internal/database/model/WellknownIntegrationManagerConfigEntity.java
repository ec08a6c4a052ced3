// Stands in for the missing chat SDK: the stored integration manager that the server's well-known file names.
package org.gallarel.android.sdk.internal.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.WellknownIntegrationManagerConfigEntityRealmProxyInterface;

public class WellknownIntegrationManagerConfigEntity extends RealmObject implements WellknownIntegrationManagerConfigEntityRealmProxyInterface {
    @PrimaryKey long id;
    @Required String apiUrl;
    @Required String uiUrl;

    public long realmGet$id() {
        return id;
    }

    public void realmSet$id(long value) {
        id = value;
    }

    public String realmGet$apiUrl() {
        return apiUrl;
    }

    public void realmSet$apiUrl(String value) {
        apiUrl = value;
    }

    public String realmGet$uiUrl() {
        return uiUrl;
    }

    public void realmSet$uiUrl(String value) {
        uiUrl = value;
    }
}
