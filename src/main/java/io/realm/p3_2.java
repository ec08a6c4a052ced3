/*
 * Getter and setter pairs for a registration-started flag, JSON strings for connection config,
 * current three-pid data and reset-password data, a client secret, the current session and an int
 * send attempt count.
 */
package io.realm;

public interface p3_2 {
    public boolean realmGet$isRegistrationStarted();
    public void realmSet$isRegistrationStarted(boolean value);
    public String realmGet$homeServerConnectionConfigJson();
    public void realmSet$homeServerConnectionConfigJson(String value);
    public String realmGet$clientSecret();
    public void realmSet$clientSecret(String value);
    public String realmGet$currentSession();
    public void realmSet$currentSession(String value);
    public String realmGet$currentThreePidDataJson();
    public void realmSet$currentThreePidDataJson(String value);
    public int realmGet$sendAttempt();
    public void realmSet$sendAttempt(int value);
    public String realmGet$resetPasswordDataJson();
    public void realmSet$resetPasswordDataJson(String value);
}
