/*
 * One open server-sent event stream, and the listener that receives its events.
 */
package app.sse;

import okhttp3.Request;
import okhttp3.Response;

public interface EventSource {
    void close();

    interface Listener {
        void onOpen(EventSource eventSource, Response response);

        void onMessage(EventSource eventSource, String id, String type, String message);

        void onComment(EventSource eventSource, String comment);

        boolean onRetryTime(EventSource eventSource, long milliseconds);

        /** Called when the stream fails; true to open it again. */
        boolean onRetryError(EventSource eventSource, Throwable throwable, Response response);

        /** Called before the stream is opened again; returns the request to use, null for the same. */
        Request onPreRetry(EventSource eventSource, Request originalRequest);

        void onClosed(EventSource eventSource);
    }
}
