/*
 * Accessor pairs for deviceId, displayName and the last-seen timestamp, IP and user agent.
 * lastSeenTs is a boxed Long, so it can be null.
 */
package io.realm;

public interface MyDeviceLastSeenInfoEntityRealmProxyInterface {
    public String realmGet$deviceId();
    public void realmSet$deviceId(String value);
    public String realmGet$displayName();
    public void realmSet$displayName(String value);
    public Long realmGet$lastSeenTs();
    public void realmSet$lastSeenTs(Long value);
    public String realmGet$lastSeenIp();
    public void realmSet$lastSeenIp(String value);
    public String realmGet$lastSeenUserAgent();
    public void realmSet$lastSeenUserAgent(String value);
}
