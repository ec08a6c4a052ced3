/*
 * The list of call-diversion rules with its add button.
 * A plain binding over the call_diversions layout: its views are found by id; nothing is bound by expression.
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
 * Holds the rule list screen's refresh layout, list, empty text and add button; callers drive them
 * directly.
 */
public class CallDiversionsBinding extends ViewDataBinding {
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    /**
     * emptyView is a plain TextView kept apart from the list; this binding sets the visibility of
     * neither.
     */
    @NonNull
    public final android.widget.TextView emptyView;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton addButton;

    public CallDiversionsBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each lookup returns null if the id is absent, and nothing checks it, so the layout must
        // keep all four ids.
        this.swipeRefresh = root.findViewById(R.id.swipe_refresh);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.emptyView = root.findViewById(R.id.empty_view);
        this.addButton = root.findViewById(R.id.add_button);
        setRootTag(root);
    }

    @NonNull
    public static CallDiversionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates detached so the parent supplies layout params, then adds the view only when
        // attachToRoot is true and root is non-null.
        View view = inflater.inflate(R.layout.call_diversions, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CallDiversionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CallDiversionsBinding bind(@NonNull View view) {
        return new CallDiversionsBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is reported as not handled.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    /**
     * No state is bound, so no pass is ever pending.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
        // Only schedules a pass; executeBindings does nothing.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so nothing reaches here.
        return false;
    }
}
