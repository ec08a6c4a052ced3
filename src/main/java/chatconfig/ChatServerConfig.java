/*
 * The chat server's address (CMMB) as the last service discovery found it; empty while none is
 * known, which keeps the chat from starting.
 */
package chatconfig;

import discovery.ServiceDiscovery;

public final class ChatServerConfig {

    private ChatServerConfig() {
    }

    public static String cmmbUrl() {
        String url = ServiceDiscovery.getCmmb();
        return url == null ? "" : url;
    }
}
