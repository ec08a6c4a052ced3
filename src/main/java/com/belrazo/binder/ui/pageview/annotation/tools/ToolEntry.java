package com.belrazo.binder.ui.pageview.annotation.tools;

/**
 * An annotation tool of the page viewer's panel, by id, and whether it is shown.
 */
public class ToolEntry {
    private final int id;
    private final boolean active;

    public ToolEntry(int id, boolean active) {
        this.id = id;
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }
}
