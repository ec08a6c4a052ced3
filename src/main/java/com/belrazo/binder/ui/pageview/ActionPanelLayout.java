/*
 * A horizontal strip with one text entry for each active annotation tool. Each time it is attached
 * to a window it builds a new presenter, initializes it with its context and registers itself as
 * its view. On detach it releases the presenter and drops it, so the presenter only exists while
 * the panel is on screen. The presenter pushes the tool list in through setActiveTools.
 */
package com.belrazo.binder.ui.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrazo.binder.ui.pageview.annotation.tools.ToolEntry;
import com.belrazo.sdk.R;

import java.util.List;

/**
 * The page viewer's annotation tool panel: one entry for each tool that the user keeps active,
 * through ActionPanelPresenterImpl while the panel is on screen; hidden when there is none.
 */
public class ActionPanelLayout extends LinearLayout implements ActionPanelView {
    private ActionPanelPresenter presenter;

    public ActionPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new presenter is made on each attach because detach sets the field to null.
        presenter = new ActionPanelPresenterImpl();
        presenter.initialize(getContext());
        presenter.onViewCreate(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unhooks the view before cleanup, the reverse of the setup order in onAttachedToWindow.
        presenter.onViewDestroy();
        presenter.cleanup();
        presenter = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void setActiveTools(List<ToolEntry> tools) {
        // Clears the old entries first, so a repeated call replaces the list rather than appending
        // to it.
        removeAllViews();
        for (ToolEntry tool : tools) {
            TextView entry = new TextView(getContext());
            entry.setPadding(16, 16, 16, 16);
            entry.setText(getContext().getString(R.string.Annotation_tool, tool.getId()));
            addView(entry);
        }
        // GONE, not INVISIBLE, so an empty panel takes no layout space.
        setVisibility(tools.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
