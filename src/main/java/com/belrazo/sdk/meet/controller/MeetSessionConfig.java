/*
 * Holds eight on/off switches, each starting as true. A fresh config therefore enables every
 * feature, and a caller only needs setters for the features it wants off.
 */
package com.belrazo.sdk.meet.controller;

/** What a meet session offers its participants. */
public class MeetSessionConfig {
    private boolean annotationEnabled = true;
    private boolean autoJoinVoIPEnabled = true;
    private boolean inviteParticipantEnabled = true;
    private boolean meetIDEnabled = true;
    private boolean meetLinkEnabled = true;
    private boolean telephonyEnabled = true;
    private boolean videoEnabled = true;
    private boolean voIPEnabled = true;

    /**
     * Each setter only assigns its own field, so the last call wins. There is no validation or
     * link between switches; for example, turning VoIP off leaves autoJoinVoIP unchanged.
     */
    public void setAnnotationEnabled(boolean enabled) {
        annotationEnabled = enabled;
    }

    public void setAutoJoinVoIPEnabled(boolean enabled) {
        autoJoinVoIPEnabled = enabled;
    }

    public void setInviteParticipantEnabled(boolean enabled) {
        inviteParticipantEnabled = enabled;
    }

    public void setMeetIDEnabled(boolean enabled) {
        meetIDEnabled = enabled;
    }

    public void setMeetLinkEnabled(boolean enabled) {
        meetLinkEnabled = enabled;
    }

    public void setTelephonyEnabled(boolean enabled) {
        telephonyEnabled = enabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public void setVoIPEnabled(boolean enabled) {
        voIPEnabled = enabled;
    }
}
