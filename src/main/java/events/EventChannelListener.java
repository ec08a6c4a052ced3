/*
 * Hears an event channel: its connection coming and going, requests from other parties (with the
 * response that will be sent back), responses to this side's requests, and events.
 */
package events;

import com.evrizo.mobile.android.eventchannel.EventMessage;

public interface EventChannelListener {
    void receivedRequest(EventMessage request, EventMessage response);

    void receivedResponse(EventMessage response);

    void receivedEvent(EventMessage event);

    ChannelState getChannelState();

    /** An exclusive listener is the only one that hears the channel while it is registered. */
    boolean isExclusive();

    void onConnected();

    void onDisconnected();
}
