/*
 * The settings a REST service built on BaseDiversionService works with: how long its responses
 * stay cached (ttl, 0 for the server's own headers) and when a cached one is refreshed
 * (softTtl), its timeouts, and the id under which it asks the server whether it is supported.
 */
package ue;

import java.util.concurrent.TimeUnit;

public class NetworkProvider {
    public long ttl = TimeUnit.DAYS.toMillis(1);
    public long softTtl = TimeUnit.MINUTES.toMillis(1);
    private int connectTimeout = (int) TimeUnit.SECONDS.toMillis(30);
    private int readTimeout = (int) TimeUnit.SECONDS.toMillis(30);
    private String serviceId = "events";

    public void setCacheTtl(long cacheTtl) {
        ttl = cacheTtl;
    }

    /** The ttl, under the name that the Kotlin services read (cacheTtl). */
    public long getCacheTtl() {
        return ttl;
    }

    public void setCacheSoftTtl(long softTtl) {
        this.softTtl = softTtl;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getServiceId() {
        return serviceId;
    }
}
