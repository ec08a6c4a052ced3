/*
 * The legacy chat's event channel on the configured URL: a stream of server-sent events brings the
 * other side's EventMessages (one per event, in their text form), and each message of this side
 * is POSTed to the same URL. Requests from the other side reach every listener (or only an
 * exclusive one) and are answered with 200 unless a listener changed the response; responses and
 * NOTIFY events are handed on. Connection changes are reported to the listeners.
 */
package com.evrizo.mobile.android.eventchannel;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import events.ChannelConfig;
import events.EventChannelListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

public class EventChannel extends EventSourceListener {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");

    private final ChannelConfig config;
    private final List<EventChannelListener> listeners = new CopyOnWriteArrayList<>();
    /** This device's identity on the channel, sent with the stream request and each message. */
    private final String gruu = UUID.randomUUID().toString();
    private EventSource stream;

    private EventChannel(ChannelConfig config) {
        this.config = config;
    }

    /** A channel that connects at once. */
    public static EventChannel create(ChannelConfig config) {
        EventChannel channel = new EventChannel(config);
        channel.reconnect();
        return channel;
    }

    public String getGruu() {
        return gruu;
    }

    public void addListener(EventChannelListener listener) {
        listeners.add(listener);
    }

    public synchronized void reconnect() {
        if (stream != null) {
            stream.cancel();
        }
        Request request = new Request.Builder().url(config.getUrl()).header("Gruu", gruu).header("Accept", "text/event-stream").build();
        stream = EventSources.createFactory(CLIENT).newEventSource(request, this);
    }

    /** Posts the message; a failed post is reported like a lost connection. */
    public void send(EventMessage message) {
        Request request = new Request.Builder().url(config.getUrl()).header("Gruu", gruu)
                .post(RequestBody.create(message.encode(), TEXT)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                for (EventChannelListener listener : listeners) {
                    listener.onDisconnected();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    private List<EventChannelListener> receivers() {
        for (EventChannelListener listener : listeners) {
            if (listener.isExclusive()) {
                return Collections.singletonList(listener);
            }
        }
        return listeners;
    }

    @Override
    public void onOpen(EventSource eventSource, Response response) {
        for (EventChannelListener listener : listeners) {
            listener.onConnected();
        }
    }

    @Override
    public void onEvent(EventSource eventSource, String id, String type, String data) {
        EventMessage message = EventMessage.decode(data);
        if (message == null) {
            return;
        }
        if (!message.isRequest()) {
            for (EventChannelListener listener : receivers()) {
                listener.receivedResponse(message);
            }
        } else if ("NOTIFY".equals(message.getMethod())) {
            for (EventChannelListener listener : receivers()) {
                listener.receivedEvent(message);
            }
        } else {
            EventMessage response = message.createResponse(200);
            for (EventChannelListener listener : receivers()) {
                listener.receivedRequest(message, response);
            }
            send(response);
        }
    }

    @Override
    public void onClosed(EventSource eventSource) {
        disconnected(eventSource);
    }

    @Override
    public void onFailure(EventSource eventSource, Throwable t, Response response) {
        disconnected(eventSource);
    }

    private void disconnected(EventSource eventSource) {
        synchronized (this) {
            if (eventSource != stream) {
                return;
            }
        }
        for (EventChannelListener listener : listeners) {
            listener.onDisconnected();
        }
    }
}
