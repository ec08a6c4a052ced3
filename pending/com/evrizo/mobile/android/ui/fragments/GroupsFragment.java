/*
 * The distribution groups screen; its host hears which group the user picked.
 */
package com.evrizo.mobile.android.ui.fragments;

import androidx.fragment.app.Fragment;

import com.evrizo.mobile.android.groups.DistributionGroup;

public class GroupsFragment extends Fragment {

    public interface ActivityListener {
        void onGroupSelected(DistributionGroup group);
    }

    public static GroupsFragment newInstance() {
        return new GroupsFragment();
    }
}
