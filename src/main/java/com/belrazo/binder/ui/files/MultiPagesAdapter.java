/*
 * Adapts a list of binder pages into simple numbered cells. A tap on a cell reports its page to an
 * optional listener.
 */
package com.belrazo.binder.ui.files;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.ui.common.EnhancedArrayAdapter;

/**
 * One preview cell per page; a click opens the page.
 */
public class MultiPagesAdapter extends EnhancedArrayAdapter<BinderPage> {

    public interface OnPreviewClickListener {
        void onPreviewClick(BinderPage page);

        void onPreviewSelected(BinderPage page, boolean isChecked);
    }

    private OnPreviewClickListener listener;

    public MultiPagesAdapter(Context context) {
        super(context);
    }

    public void setOnPreviewClickListener(OnPreviewClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent, int viewType) {
        // Each cell is a plain TextView, since only a page number is drawn.
        return new TextView(context);
    }

    @Override
    protected void bindView(View view, Context context, int position) {
        final BinderPage page = getItem(position);
        ((TextView) view).setText(String.valueOf(position + 1));
        // The click handler is replaced on every bind, so a reused view always reports the page it
        // was last bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, so a listener set after
                // binding still receives clicks. With no listener set, clicks are ignored.
                if (listener != null) {
                    listener.onPreviewClick(page);
                }
            }
        });
    }
}
