/*
 * Gives the user-agent string that identifies this app and its components.
 */
package useragent;

public interface UserAgentProvider {
    String getUserAgent();
}
