/*
 * An audio clip: its link, its media type and its level.
 */
package com.am.svg;

public class SvgAudioElement extends SvgElement {

    private float audioLevel;
    private String href;
    private String audioType;

    public void setAudioLevel(float audioLevel) {
        this.audioLevel = audioLevel;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    @Override
    public Type getType() {
        return Type.svgAudio;
    }
}
