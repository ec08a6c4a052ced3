package com.belrazo.binder.ui.pageview.annotation.tools;

import android.content.Context;

import java.util.List;

/**
 * Reads the annotation tools that the user keeps in the panel.
 */
public interface ToolsInteractor {
    void initialize(Context context);

    List<ToolEntry> load();

    void cleanup();
}
