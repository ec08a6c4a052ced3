/*
 * The answer to a change of another contact's presence: done, or refused or failed.
 */
package presence;

public interface PresenceCallback {
    void onSuccess();

    void onFailure();
}
