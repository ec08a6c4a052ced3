/*
 * The panel side that receives the annotation tool list to display.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.ui.pageview.annotation.tools.ToolEntry;

import java.util.List;

public interface ActionPanelView {
    void setActiveTools(List<ToolEntry> tools);
}
