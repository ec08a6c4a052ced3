/*
 * A recordings screen that can read its data again on request (the live-calls screen hands itself
 * to its rows as one).
 */
package listeners;

public interface RecordingRefreshListener {
    void refreshData();
}
