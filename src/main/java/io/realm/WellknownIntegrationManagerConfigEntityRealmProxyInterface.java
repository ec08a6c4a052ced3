/*
 * Accessors for the long id and the apiUrl and uiUrl strings, which WellknownIntegrationManagerConfigEntityRealmProxy implements.
 */
package io.realm;

public interface WellknownIntegrationManagerConfigEntityRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$apiUrl();
    public void realmSet$apiUrl(String value);
    public String realmGet$uiUrl();
    public void realmSet$uiUrl(String value);
}
