/*
 * What an event channel listener takes the channel for.
 */
package events;

public enum ChannelState {
    CHAT
}
