/*
 * One agent row of the agent picker, with a mark on the selected agent.
 * A plain binding over the agent_select_item layout: its views are found by id; executeBindings fills them from the bound values.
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
 * Unlike the other data bindings in this package, this one fills its views itself, from two
 * values: the agent shown and the agent currently selected.
 */
public class AgentItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView agentName;
    @NonNull
    public final android.widget.ImageView selectedIcon;
    @Nullable
    protected com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO mAgent;
    @Nullable
    protected com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO mSelectedAgent;

    public AgentItemBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.agentName = root.findViewById(R.id.agent_name);
        this.selectedIcon = root.findViewById(R.id.selected_icon);
        setRootTag(root);
    }

    @NonNull
    public static AgentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.agent_select_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static AgentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AgentItemBinding bind(@NonNull View view) {
        return new AgentItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public void setAgent(@Nullable com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO agent) {
        this.mAgent = agent;
        // The field is written before the lock and the flag under it; the lock guards mDirtyFlags,
        // which hasPendingBindings and executeBindings also touch under it.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO getAgent() {
        return mAgent;
    }

    public void setSelectedAgent(@Nullable com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO selectedAgent) {
        this.mSelectedAgent = selectedAgent;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Nullable
    public com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO getSelectedAgent() {
        return mSelectedAgent;
    }

    /** Set by the setters and invalidateAll, cleared by executeBindings, as in a generated binding: flag 0 (0x1L): agent; flag 1 (0x2L): selectedAgent; flag 2 (0x4L): null (all). */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id, so agent and selectedAgent can be set only through setAgent
        // and setSelectedAgent.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // All flags are cleared and both views recomputed, whichever value changed.
            mDirtyFlags = 0;
        }
        // A null agent sets null text, which TextView shows as empty.
        agentName.setText(mAgent != null ? mAgent.getDisplayName() : null);
        // Visible only for a non-null agent equal, by AgentDTO.equals, to the selected one: agent
        // A with selectedAgent null stays hidden, with selectedAgent A it shows; INVISIBLE still
        // keeps the icon's space.
        selectedIcon.setVisibility(mAgent != null && mAgent.equals(mSelectedAgent) ? View.VISIBLE : View.INVISIBLE);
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
            // Replaces any flags with the all bit; still nonzero, so hasPendingBindings stays true
            // until the next pass.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observable fields were registered in the constructor, so there is nothing to react
        // to.
        return false;
    }
}
