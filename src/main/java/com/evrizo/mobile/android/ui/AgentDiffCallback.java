/*
 * Compares two lists of a group's agents for DiffUtil: rows are the same agent by id; a changed
 * agent gets a Bundle with what moved ("isLoggedIn", "firstName", "lastName"), which the agent
 * rows apply without a full rebind.
 */
package com.evrizo.mobile.android.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO;

import java.util.List;

/**
 * DiffUtil first calls the two size methods and then areItemsTheSame on candidate pairs. It calls
 * areContentsTheSame only for pairs that match by id, and getChangePayload only for matched pairs
 * whose contents differ. Both lists are kept as passed and indexed by position, so they must not
 * change while the diff runs.
 */
public class AgentDiffCallback extends DiffUtil.Callback {
    private final List<AgentDTO> oldList;
    private final List<AgentDTO> newList;

    public AgentDiffCallback(List<AgentDTO> oldList, List<AgentDTO> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // TextUtils.equals treats two null ids as equal, so two agents without ids count as the
        // same row.
        return TextUtils.equals(oldList.get(oldItemPosition).getId(), newList.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Uses AgentDTO's equals; a false result here is what makes DiffUtil ask for a payload.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        AgentDTO oldAgent = oldList.get(oldItemPosition);
        AgentDTO newAgent = newList.get(newItemPosition);
        Bundle diff = new Bundle();
        if (oldAgent.isLoggedIn() != newAgent.isLoggedIn()) {
            diff.putBoolean("isLoggedIn", newAgent.isLoggedIn());
        }
        if (!TextUtils.equals(oldAgent.getFirstName(), newAgent.getFirstName())) {
            diff.putString("firstName", newAgent.getFirstName());
        }
        if (!TextUtils.equals(oldAgent.getLastName(), newAgent.getLastName())) {
            diff.putString("lastName", newAgent.getLastName());
        }
        // An empty Bundle becomes null, which makes DiffUtil rebind the row in full; for example,
        // an agent whose change lies outside login state and names gets no payload.
        return diff.isEmpty() ? null : diff;
    }
}
