package com.belrazo.binder.sdk;

/**
 * Features of the collaboration UI that the host app turns on or off.
 */
public class MXUIFeatureConfig {
    private static boolean autoJoinVOIP = true;
    private static boolean autoStartVideo = false;
    private static boolean onLineIndicator = true;

    private MXUIFeatureConfig() {
    }

    /** Joins the meeting's audio when the user accepts a meet. */
    public static boolean hasAutoJoinVOIP() {
        return autoJoinVOIP;
    }

    /** Starts the camera when the user accepts a meet. */
    public static boolean hasAutoStartVideo() {
        return autoStartVideo;
    }

    /** Shows a presence dot on avatars. */
    public static boolean hasOnLineIndicator() {
        return onLineIndicator;
    }
}
