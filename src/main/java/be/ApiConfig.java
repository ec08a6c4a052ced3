/*
 * The default settings of the app's REST services (see NetworkProvider).
 */
package be;

import ue.NetworkProvider;

public class ApiConfig extends NetworkProvider {
    /** The cache TTL and the soft TTL, under the names that the chat-profile requests use. */
    public long getCacheTtlMillis() {
        return ttl;
    }

    public void setCacheTtlMillis(long cacheTtlMillis) {
        ttl = cacheTtlMillis;
    }

    public long getCacheOptions() {
        return softTtl;
    }
}
