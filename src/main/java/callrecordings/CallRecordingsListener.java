/*
 * The recordings screen as the list's rows see it: after an action on a recording, the list is
 * read again.
 */
package callrecordings;

public interface CallRecordingsListener {
    void loadRecordings();
}
