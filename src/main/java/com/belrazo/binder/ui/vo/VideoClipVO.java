/*
 * Plain holder for a video clip's data: three path strings for the clip, a background and a
 * thumbnail, plus a width and height, a start time, a length and a name. Setters store values as
 * given with no checks. Until they are set, the ints and longs stay 0 and the strings stay null.
 * toString renders all eight values through Apache Commons Lang's ToStringBuilder.
 */
package com.belrazo.binder.ui.vo;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * There is no constructor of its own, so only the implicit no-argument one exists and every value
 * arrives through a setter.
 */
public class VideoClipVO {
    /**
     * path, backgroundPath and thumbnailPath are independent strings; nothing in this class
     * relates one to another.
     */
    private String path;
    private String backgroundPath;
    private String thumbnailPath;
    private int width;
    private int height;
    /**
     * startTime and length are stored separately, and nothing checks one against the other or
     * against zero.
     */
    private long startTime;
    private long length;
    private String name;

    /**
     * @return the backgroundPath
     */
    public String getBackgroundPath() {
        return backgroundPath;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return the length
     */
    public long getLength() {
        return length;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @return the thumbnailPath
     */
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param backgroundPath the backgroundPath to set
     */
    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @param length the length to set
     */
    public void setLength(long length) {
        this.length = length;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @param thumbnailPath the thumbnailPath to set
     */
    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix that the fields lack, so output shows mPath for the field
        // path. With the default style a null shows as <null> and an unset number as 0. For
        // example, a fresh object gives
        // VideoClipVO@hash[mPath=<null>,...,mWidth=0,...,mName=<null>].
        return new ToStringBuilder(this).append("mPath", path).append("mBackgroundPath", backgroundPath)
                .append("mThumbnailPath", thumbnailPath).append("mWidth", width)
                .append("mHeight", height).append("mStartTime", startTime).append("mLength", length)
                .append("mName", name).toString();
    }
}
