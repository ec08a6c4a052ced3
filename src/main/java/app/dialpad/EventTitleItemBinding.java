/*
 * A header row of the events list (a day or section title carried as an event view).
 * A plain binding over the event_item_header layout: its views are found by id; executeBindings fills them from the bound values.
 */
package app.dialpad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.R;

public class EventTitleItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleText;
    @Nullable
    protected com.evrizo.mobile.android.ui.adapter.EventView mEvent;

    public EventTitleItemBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.titleText = root.findViewById(R.id.title_text);
        setRootTag(root);
    }

    @NonNull
    public static EventTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.event_item_header, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static EventTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EventTitleItemBinding bind(@NonNull View view) {
        return new EventTitleItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public void setEvent(@Nullable com.evrizo.mobile.android.ui.adapter.EventView event) {
        this.mEvent = event;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public com.evrizo.mobile.android.ui.adapter.EventView getEvent() {
        return mEvent;
    }

    /** Set by the setters and invalidateAll, cleared by executeBindings, as in a generated binding: flag 0 (0x1L): event; flag 1 (0x2L): null (all). */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        titleText.setText(mEvent != null ? mEvent.getTitle() : null);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
