/*
 * Shows the agents of one distribution group as a list of switches, each of which logs its agent
 * into or out of that group. Group id, domain, name and an optional first agent list come from the
 * fragment arguments, which are read once the view exists. The list is then reloaded from
 * AgentGroupApi on every resume, on pull-to-refresh and after every successful toggle. Each load
 * sorts the agents by display name, ignoring case, and hands them to AgentsAdapter, which diffs
 * them against its own copy so that only changed rows are rebound. The groupArgs bundle is shared
 * state that both the fragment and each row's toggle handler read the group from.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.groups.DistributionGroup;
import com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO;
import com.evrizo.mobile.android.ui.AgentDiffCallback;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import groupapi.AgentGroupApi;

public class GroupAgentsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds -1 when the arguments carry no "group_id"; every fetch path checks for -1 and skips
     * the network load in that case.
     */
    private int groupId;
    private String groupDomain;
    private String groupName;
    /**
     * Kept whole because onResume and AgentViewHolder.onCheckedChanged read the group name, id and
     * domain straight from it rather than from the fields above.
     */
    private Bundle groupArgs;
    /**
     * The sorted list from the last load; it is also handed to the call log screen. The adapter
     * copies its elements into a list of its own.
     */
    private List<AgentDTO> agents;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Created at field initialisation with an empty list, so readArguments can push agents into it
     * before or after the RecyclerView is attached.
     */
    private AgentsAdapter adapter = new AgentsAdapter(new ArrayList<>());

    /**
     * Called from onViewCreated, so onResume, which runs later, already sees groupId and
     * groupDomain set.
     */
    public void readArguments(Bundle args) {
        groupArgs = args;
        if(args.containsKey("agents")) {
            agents = args.getParcelableArrayList("agents");
            // Sorts the bundle's list in place, so the order the adapter diffs against matches the
            // order that later fetches produce.
            Collections.sort(agents, new AgentNameComparator());
            adapter.updateAgents((ArrayList<AgentDTO>) agents);
        }
        // Missing keys fall back to -1 and empty strings rather than null, which keeps the "" +
        // groupId string building in the fetch calls free of "null".
        groupId = args.getInt("group_id", -1);
        groupDomain = args.getString("group_domain", "");
        groupName = args.getString("group_name", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The call log menu item exists only when this config flag is true; the flag defaults to
        // false when it is unset.
        if(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureGroupsCallLog, false)) {
            inflater.inflate(R.menu.acd_menu, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.agents_fragment_root, container, false);
        swipeRefresh = root.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        RecyclerView recycler = root.findViewById(R.id.agents_recyclerview);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // Requested here, so onCreateOptionsMenu and onOptionsItemSelected are only wired once a
        // view has been built.
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes the group id, name, domain and the currently loaded agents to the call log
        // fragment, so that screen starts with this group preselected.
        if (item.getItemId() == R.id.menu_group_log) {
            Fragment fragment = new GroupCallLogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("preSelectedGroupId", groupId);
            bundle.putString("preSelectedGroupName", groupName);
            bundle.putString("group_domain", groupDomain);
            bundle.putParcelableArrayList("agentsInGroup", (ArrayList<? extends Parcelable>) agents);
            fragment.setArguments(bundle);
            ((MainFragmentActivity) requireActivity()).addDetailsFragment(fragment, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // With no group id, the spinner is still dismissed below, but nothing is reloaded.
        if (groupId != -1) {
            fetchAgents("" + groupId, groupDomain);
        }
        // Stops the pull-to-refresh spinner after a fixed 2000 ms, whatever the fetch result; the
        // fetch itself starts only after its own 1000 ms delay, so the spinner may vanish before
        // new data arrives.
        EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example when returning from the call log screen, so login
        // states changed elsewhere show up.
        if (groupId != -1) {
            showProgressBar();
            fetchAgents("" + groupId, groupDomain);
        }
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(groupArgs.getString("group_name"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are applied here rather than in onCreate, so the adapter and swipe container
        // from onCreateView already exist.
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    // Loads the group after a delay and refreshes the agent list with it
    private void fetchAgents(final String groupId, final String groupDomain) {
        // The activity's progress indicator is turned on at once, while the API call itself is
        // posted to the main thread 1000 ms later.
        if (getActivity() != null) {
            ((MainFragmentActivity) getActivity()).setProgressVisible(true);
        }
        EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                AgentGroupApi.getInstance().fetchGroup(groupId, groupDomain, false, new AgentGroupApi.AgentsCallback() {
                    @Override
                    public void onGroupLoaded(DistributionGroup group) {
                        // Replaces the fragment's list, sorts it, then diffs it into the adapter;
                        // both progress indicators are cleared on success and on failure alike.
                        agents = group.getAgents();
                        Collections.sort(agents, new AgentNameComparator());
                        adapter.updateAgents((ArrayList<AgentDTO>) agents);
                        hideProgressBar();
                        if (getActivity() != null) {
                            ((MainFragmentActivity) getActivity()).setProgressVisible(false);
                        }
                    }

                    @Override
                    public void onFailure() {
                        hideProgressBar();
                        if (getActivity() != null) {
                            ((MainFragmentActivity) getActivity()).setProgressVisible(false);
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Does nothing if the view is gone or the layout has no progress_bar, so late callbacks after
     * the view is destroyed cause no harm.
     */
    private void showProgressBar() {
        if (getView() != null) {
            View progressBar = getView().findViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideProgressBar() {
        if (getView() != null) {
            View progressBar = getView().findViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Owns a list separate from the fragment's agents field; updateAgents copies elements into it
     * instead of keeping the caller's list.
     */
    public class AgentsAdapter extends RecyclerView.Adapter<AgentViewHolder> {
        private ArrayList<AgentDTO> agents;
        AgentsAdapter(ArrayList<AgentDTO> agents) {
            this.agents = agents;
        }

        @Override
        public void onBindViewHolder(AgentViewHolder holder, int position) {
            holder.bind(agents.get(position));
        }

        @Override
        public void onBindViewHolder(AgentViewHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full rebind. Otherwise only the first payload is used,
            // and it is cast to a Bundle of changed fields produced by the diff.
            if(payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                Bundle bundle = (Bundle) payloads.get(0);
                holder.boundAgent = agents.get(position);
                if(bundle != null) {
                    holder.updateFromBundle(bundle);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Guards a null list, although the constructor and updateAgents never set one.
            return agents == null ? 0 : agents.size();
        }

        @Override
        public AgentViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.agent_list_item, parent, false);
            return new AgentViewHolder(itemView);
        }

        public void updateAgents(ArrayList<AgentDTO> newAgents) {
            // Compares the adapter's current list with the new one through AgentDiffCallback and
            // posts row insert, remove, move and change events, then overwrites the list contents
            // with the new elements.
            DiffUtil.calculateDiff(new AgentDiffCallback(agents, newAgents)).dispatchUpdatesTo(this);
            agents.clear();
            agents.addAll(newAgents);
        }
    }

    public class AgentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        public AgentViewHolder(View itemView) {
            super(itemView);
            loginToggle = itemView.findViewById(R.id.agent_login_toggle);
        }

        SwitchCompat loginToggle;
        AgentDTO boundAgent;

        public void bind(AgentDTO agent) {
            // The listeners are detached before setChecked, so restoring the agent's state does
            // not fire onCheckedChanged and send a login or logout for it.
            if (boundAgent != null && !TextUtils.equals(boundAgent.getId(), agent.getId())) {
                loginToggle.setOnCheckedChangeListener(null);
                loginToggle.setOnClickListener(null);
            }
            boundAgent = agent;

            // The row label is "first last"; for example, "Ann" and "Lee" give "Ann Lee".
            String toggleText = agent.getFirstName() + " " + agent.getLastName();
            loginToggle.setText(toggleText);
            loginToggle.setOnCheckedChangeListener(null);
            loginToggle.setChecked(agent.isLoggedIn());
            loginToggle.setOnClickListener(this);
            loginToggle.setOnCheckedChangeListener(this);
        }

        /**
         * Applies only the fields present in the diff payload. The toggle state and the label are
         * updated independently, and the rest of the row is left as it is.
         */
        public void updateFromBundle(Bundle bundle) {
            if(bundle.containsKey("isLoggedIn")) {
                boolean newBool = bundle.getBoolean("isLoggedIn");
                loginToggle.setOnCheckedChangeListener(null);
                loginToggle.setChecked(newBool);
                loginToggle.setOnCheckedChangeListener(this);
                loginToggle.invalidate();
            }
            // A missing part of the name is taken from boundAgent, which the adapter sets to the
            // agent now at this position. For example, a bundle holding only firstName "Ann", with a bound
            // last name of "Lee", yields "Ann Lee". When both names change, the label is set twice
            // to the same text.
            if(bundle.containsKey("firstName")) {
                String newFirstName = bundle.getString("firstName");
                if(bundle.containsKey("lastName")) {
                    String newLastName = bundle.getString("lastName");
                    String fullName = newFirstName + " " + newLastName;
                    loginToggle.setText(fullName);
                } else {
                    String fullName = newFirstName + " " + boundAgent.getLastName();
                    loginToggle.setText(fullName);
                }
                loginToggle.invalidate();
            }
            if(bundle.containsKey("lastName")) {
                String newLastName = bundle.getString("lastName");
                if(bundle.containsKey("firstName")){
                    String newFirstName = bundle.getString("firstName");
                    String fullName = newFirstName + " " + newLastName;
                    loginToggle.setText(fullName);
                } else {
                    String fullName = boundAgent.getFirstName() + " " + newLastName;
                    loginToggle.setText(fullName);
                }
                loginToggle.invalidate();
            }
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            // Reads the group from the fragment's argument bundle each time, rather than from the
            // fragment fields.
            final String groupId = "" + groupArgs.getInt("group_id");
            final String groupName = "" + groupArgs.getString("group_name");
            final String groupDomain = "" + groupArgs.getString("group_domain");
            // Login result: reload on success, revert the toggle on failure
            AgentGroupApi.ToggleCallback success = new AgentGroupApi.ToggleCallback() {
                @Override
                public void onSuccess() {
                    fetchAgents(groupId, groupDomain);
                }

                @Override
                public void onFailure() {
                    try {
                        // The listener is removed while the switch is flipped back, so the revert
                        // does not call back into this method and issue the opposite request.
                        loginToggle.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!buttonView.isChecked());
                        loginToggle.setOnCheckedChangeListener(AgentViewHolder.this);
                        EvrizoAlertsManager.getInstance().showAlert(EvrizoApplication.requireInstance().getString(R.string.distribution_groups_failed_login, groupName));
                    } catch (NullPointerException e) {
                    }
                }
            };
            // Logout result: reload on success, revert the toggle on failure
            AgentGroupApi.ToggleCallback fail = new AgentGroupApi.ToggleCallback() {

                @Override
                public void onFailure() {
                    loginToggle.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!buttonView.isChecked());
                    loginToggle.setOnCheckedChangeListener(AgentViewHolder.this);
                    EvrizoAlertsManager.getInstance().showAlert(EvrizoApplication.requireInstance().getString(R.string.distribution_groups_failed_logout, groupName));
                }

                @Override
                public void onSuccess() {
                    fetchAgents(groupId, groupDomain);
                }
            };
            // The switch's new state picks the request: checked sends a login for the bound agent,
            // unchecked a logout. Either success triggers a fresh fetch of the whole group.
            if(buttonView.isChecked()) {
                AgentGroupApi.getInstance().loginAgent(groupId, groupDomain, boundAgent.getId(), success);
            } else {
                AgentGroupApi.getInstance().logoutAgent(groupId, groupDomain, boundAgent.getId(), fail);
            }
        }
    }

    /**
     * Orders agents by display name without regard to case.
     */
    private class AgentNameComparator implements Comparator<AgentDTO> {

        @Override
        public int compare(AgentDTO o1, AgentDTO o2) {
            String o1Name = o1.getDisplayName();
            String o2Name = o2.getDisplayName();
            // Lowercasing puts "bob" before "Carl"; a plain compareTo would put "Carl" first,
            // since uppercase letters sort below lowercase.
            return o1Name.toLowerCase().compareTo(o2Name.toLowerCase());
        }
    }

}
