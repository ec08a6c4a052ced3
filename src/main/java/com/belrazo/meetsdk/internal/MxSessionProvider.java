package com.belrazo.meetsdk.internal;

/**
 * Settings of meet sessions.
 */
public class MxSessionProvider {
    private MxSessionProvider() {
    }

    /** What a new meet starts with. */
    public static class MxSessionConfig {
        public String topic;
        public boolean isAudioCall;
        public String originalBinderId;
        public boolean autoRecordEnabled;
    }
}
