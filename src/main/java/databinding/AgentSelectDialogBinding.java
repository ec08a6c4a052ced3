/*
 * The agent picker of a distribution group; selectedAgent is the agent chosen so far.
 * A plain binding over the agent_select_dialog layout: its views are found by id; nothing is bound by expression.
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
 * Holds the picker's toolbar and agent list and stores one selected agent.
 */
public class AgentSelectDialogBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView agentList;
    /**
     * Written by setSelectedAgent and read back only by getSelectedAgent; no view here shows it.
     */
    @Nullable
    protected com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO mSelectedAgent;

    public AgentSelectDialogBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.toolbar = root.findViewById(R.id.toolbar);
        // findViewById returns null for an absent id and nothing checks it, so the layout must
        // keep both ids.
        this.agentList = root.findViewById(R.id.agent_list);
        setRootTag(root);
    }

    @NonNull
    public static AgentSelectDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates detached so the parent gives layout params, then attaches only when asked and a
        // parent exists.
        View view = inflater.inflate(R.layout.agent_select_dialog, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static AgentSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AgentSelectDialogBinding bind(@NonNull View view) {
        return new AgentSelectDialogBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public void setSelectedAgent(@Nullable com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO selectedAgent) {
        this.mSelectedAgent = selectedAgent;
        // executeBindings is empty, so this rebind changes no view; unlike AgentItemBinding no
        // dirty flag is kept.
        requestRebind();
    }

    @Nullable
    public com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO getSelectedAgent() {
        return mSelectedAgent;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No id is handled, so the selected agent must be set through setSelectedAgent.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, even right after setSelectedAgent, since there is nothing to bind.
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so no change can reach here.
        return false;
    }
}
