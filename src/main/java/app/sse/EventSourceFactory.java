/*
 * Opens server-sent event streams on an OkHttp client through OkHttp's SSE support. A stream that
 * fails is opened again, three seconds later, when the listener's onRetryError says so;
 * otherwise, and when the server ends it, the listener's onClosed is called.
 */
package app.sse;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * Wraps each OkHttp stream in a Stream that is both OkHttp's listener and the handle returned to
 * the caller, so the caller's close and OkHttp's callbacks meet on one object. Stream forwards
 * open and event callbacks unchanged, and its closed flag stops retries and makes onClosed reach
 * the listener at most once. Retries are posted to a main-looper Handler, and each retry makes a
 * new OkHttp source from the last request used.
 */
public class EventSourceFactory {
    private static final long RETRY_MILLIS = 3000;
    private final okhttp3.sse.EventSource.Factory factory;

    public EventSourceFactory(OkHttpClient client) {
        factory = EventSources.createFactory(client);
    }

    public EventSource newEventSource(Request request, EventSource.Listener listener) {
        Stream stream = new Stream(listener);
        stream.open(request);
        return stream;
    }

    private class Stream extends EventSourceListener implements EventSource {
        private final EventSource.Listener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private okhttp3.sse.EventSource source;
        private Request request;
        /**
         * Volatile because onFailure and onClosed read it outside the lock, on OkHttp's threads.
         */
        private volatile boolean closed;

        Stream(EventSource.Listener listener) {
            this.listener = listener;
        }

        synchronized void open(Request request) {
            this.request = request;
            // A retry that runs after close() makes no new source.
            if (!closed) {
                source = factory.newEventSource(request, this);
            }
        }

        @Override
        public synchronized void close() {
            closed = true;
            // Drops a retry still waiting out its delay, so closing during those three seconds
            // ends reconnection.
            handler.removeCallbacksAndMessages(null);
            if (source != null) {
                source.cancel();
            }
        }

        @Override
        public void onOpen(okhttp3.sse.EventSource eventSource, Response response) {
            listener.onOpen(this, response);
        }

        @Override
        public void onEvent(okhttp3.sse.EventSource eventSource, String id, String type, String data) {
            listener.onMessage(this, id, type, data);
        }

        @Override
        public void onClosed(okhttp3.sse.EventSource eventSource) {
            // Setting closed here means a later failure or close() cannot report the end again.
            if (!closed) {
                closed = true;
                listener.onClosed(this);
            }
        }

        @Override
        public void onFailure(okhttp3.sse.EventSource eventSource, Throwable t, Response response) {
            if (closed) {
                return;
            }
            if (listener.onRetryError(this, t, response)) {
                handler.postDelayed(() -> {
                    // Returning null from onPreRetry reuses the stored request, which is whichever
                    // request the last open received.
                    Request next = listener.onPreRetry(this, request);
                    open(next != null ? next : request);
                }, RETRY_MILLIS);
            } else {
                closed = true;
                listener.onClosed(this);
            }
        }
    }
}
