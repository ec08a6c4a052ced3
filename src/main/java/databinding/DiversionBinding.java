/*
 * The diversion screen: toolbar, the user-defined/activity tabs and their pager, or a single child container.
 * A plain binding over the diversion layout: its views are found by id; nothing is bound by expression.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.R;

/**
 * Holds both arrangements of the screen, tabs with pager and a single child container; this
 * binding chooses neither.
 */
public class DiversionBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabs;
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 pager;
    /**
     * Read from id child_fragment_container; the field name is shorter than the id.
     */
    @NonNull
    public final android.widget.FrameLayout childContainer;

    public DiversionBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each lookup gives null for an absent id, and none is checked, so the layout must keep
        // all four.
        this.toolbar = root.findViewById(R.id.toolbar);
        this.tabs = root.findViewById(R.id.tabs);
        this.pager = root.findViewById(R.id.pager);
        this.childContainer = root.findViewById(R.id.child_fragment_container);
        setRootTag(root);
    }

    @NonNull
    public static DiversionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates detached so the parent supplies layout params, then adds the view only when
        // attachToRoot is true and root is non-null.
        View view = inflater.inflate(R.layout.diversion, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DiversionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DiversionBinding bind(@NonNull View view) {
        return new DiversionBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables, so every id is refused.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // No state is bound, so nothing is ever pending.
        return false;
    }

    @Override
    public void invalidateAll() {
        // Schedules an empty pass.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered.
        return false;
    }
}
