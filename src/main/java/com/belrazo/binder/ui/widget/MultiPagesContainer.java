/*
 * A three-column grid whose adapter it creates itself. Callers pass BinderPage lists and a preview
 * click listener through it to that adapter.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.ui.files.MultiPagesAdapter;

import java.util.List;

/**
 * A grid of page previews.
 */
public class MultiPagesContainer extends GridView {
    private final MultiPagesAdapter adapter;

    public MultiPagesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed at three columns; an XML numColumns attribute is overridden here.
        setNumColumns(3);
        adapter = new MultiPagesAdapter(context);
        setAdapter(adapter);
    }

    public void setOnPreviewClickListener(MultiPagesAdapter.OnPreviewClickListener listener) {
        adapter.setOnPreviewClickListener(listener);
    }

    /**
     * Replaces the contents rather than appending: clear runs first, so an empty list leaves an
     * empty grid.
     */
    public void setListItems(List<BinderPage> pages) {
        adapter.clear();
        adapter.addAll(pages);
    }
}
