/*
 * Public, mutable fields describing one call: its type, its status, both client types, the meeting
 * and the peer.
 */
package com.belrazo.binder.model.interactor;

/** What a new call-log record says. */
public class CallLogParam {
    public int callType;
    public int callStatus;
    public int clientType;
    public int peerClientType;
    public String meetBinderId;
    public String meetId;
    public String peerUserId;
    public String peerSipAddress;
}
