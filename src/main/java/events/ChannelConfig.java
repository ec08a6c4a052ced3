/*
 * Where the legacy chat's event channel connects, as the user configuration's "channel" object
 * gives it (Gson fills the fields).
 */
package events;

public class ChannelConfig {
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ChannelConfig{url='" + url + "'}";
    }
}
