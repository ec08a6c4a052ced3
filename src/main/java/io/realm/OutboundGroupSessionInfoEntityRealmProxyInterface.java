/*
 * Getter and setter pairs for serialized outbound session data, a share-history flag and a
 * nullable Long creation time.
 */
package io.realm;

public interface OutboundGroupSessionInfoEntityRealmProxyInterface {
    public String realmGet$serializedOutboundSessionData();
    public void realmSet$serializedOutboundSessionData(String value);
    public boolean realmGet$shouldShareHistory();
    public void realmSet$shouldShareHistory(boolean value);
    public Long realmGet$creationTime();
    public void realmSet$creationTime(Long value);
}
