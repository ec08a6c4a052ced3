package com.belrazo.binder.ui.pageview;

import android.content.Context;

import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.pageview.annotation.tools.ToolEntry;

import java.util.List;

/**
 * The annotation tool panel of the page viewer.
 */
public interface ActionPanelPresenter extends MvpPresenter<ActionPanelView, Context> {
    List<ToolEntry> getActiveTools();
}
