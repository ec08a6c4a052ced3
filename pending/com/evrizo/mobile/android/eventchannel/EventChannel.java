/*
 * The legacy chat's event channel: a WebSocket to the configured URL that carries EventMessages in
 * their text form. Requests from the other side reach every listener (or only an exclusive one)
 * and are answered with 200 unless a listener changed the response; responses and events are
 * handed on. Connection changes are reported to the listeners.
 */
package com.evrizo.mobile.android.eventchannel;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import events.ChannelConfig;
import events.EventChannelListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class EventChannel extends WebSocketListener {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final ChannelConfig config;
    private final List<EventChannelListener> listeners = new CopyOnWriteArrayList<>();
    /** This device's identity on the channel, sent with each connection. */
    private final String gruu = UUID.randomUUID().toString();
    private WebSocket socket;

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
        if (socket != null) {
            socket.cancel();
        }
        socket = CLIENT.newWebSocket(new Request.Builder().url(config.getUrl()).header("Gruu", gruu).build(), this);
    }

    public synchronized boolean send(EventMessage message) {
        return socket != null && socket.send(message.encode());
    }

    private List<EventChannelListener> receivers() {
        for (EventChannelListener listener : listeners) {
            if (listener.isExclusive()) {
                return java.util.Collections.singletonList(listener);
            }
        }
        return listeners;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        for (EventChannelListener listener : listeners) {
            listener.onConnected();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        EventMessage message = EventMessage.decode(text);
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
            webSocket.send(response.encode());
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        disconnected(webSocket);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        disconnected(webSocket);
    }

    private void disconnected(WebSocket webSocket) {
        synchronized (this) {
            if (webSocket != socket) {
                return;
            }
        }
        for (EventChannelListener listener : listeners) {
            listener.onDisconnected();
        }
    }
}
