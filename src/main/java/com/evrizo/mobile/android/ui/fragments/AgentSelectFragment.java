/*
 * A dialog for choosing one agent from a list passed in the arguments, optionally with one agent
 * preselected. The full list stays in agents, while AgentAdapter keeps a SortedList ordered by
 * first name whose callback passes every change on to the RecyclerView. Each search keystroke
 * filters the full list and hands the result to updateAgents. Tapping a row stores its agent as
 * the binding's selected agent; only the done item returns that agent to the caller as a fragment
 * result under "req_code_agent_selector", and navigation dismisses without a result.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.groups.DistributionGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import databinding.AgentItemBinding;
import databinding.AgentSelectDialogBinding;

public class AgentSelectFragment extends BaseDialogFragment implements SearchView.OnQueryTextListener {
    public class AgentAdapter extends RecyclerView.Adapter<AgentViewHolder> {
        /**
         * Read only inside the SortedList callback, so assigning it after the list is built works
         * because the constructor adds no items.
         */
        private final Comparator<DistributionGroup.AgentDTO> comparator;
        private final SortedList<DistributionGroup.AgentDTO> sortedList;
        private final LayoutInflater inflater;

        public AgentAdapter(Context context, Comparator<DistributionGroup.AgentDTO> comp) {
            super();
            // The callback turns SortedList changes into RecyclerView range notifications, so the
            // adapter never calls notifyDataSetChanged.
            sortedList = new SortedList<>(DistributionGroup.AgentDTO.class, new SortedList.Callback<DistributionGroup.AgentDTO>() {
                @Override
                public void onInserted(int position, int count) {
                    notifyItemRangeInserted(position, count);
                }

                @Override
                public void onMoved(int from, int to) {
                    notifyItemMoved(from, to);
                }

                @Override
                public void onChanged(int position, int count) {
                    notifyItemRangeChanged(position, count);

                }

                // The content check uses AgentDTO.equals, while the identity check below compares
                // references.
                @Override
                public boolean areContentsTheSame(DistributionGroup.AgentDTO oldItem, DistributionGroup.AgentDTO newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areItemsTheSame(DistributionGroup.AgentDTO item1, DistributionGroup.AgentDTO item2) {
                    return item1 == item2;
                }

                @Override
                public int compare(DistributionGroup.AgentDTO o1, DistributionGroup.AgentDTO o2) {
                    return comparator.compare(o1, o2);
                }

                @Override
                public void onRemoved(int position, int count) {
                    AgentAdapter.this.notifyItemRangeRemoved(position, count);
                }
            });
            inflater = LayoutInflater.from(context);
            comparator = comp;

        }


        public void setAgents(List<DistributionGroup.AgentDTO> list) {
            this.sortedList.addAll(list);
        }


        @Override
        public int getItemCount() {
            return sortedList.size();
        }

        @Override
        public void onBindViewHolder(AgentViewHolder holder, int position) {
            holder.bind(sortedList.get(position));
            holder.position = position;
        }

        @Override
        public AgentViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
            final AgentItemBinding
                    binding = AgentItemBinding.inflate(inflater, parent, false);
            return new AgentViewHolder(binding);
        }

        public void updateAgents(List<DistributionGroup.AgentDTO> filteredItems) {
            sortedList.beginBatchedUpdates();
            // Remove items which are not present anymore in the filtered list
            for (int i = sortedList.size() - 1; i >= 0; i--) {
                final DistributionGroup.AgentDTO item = sortedList.get(i);
                // contains relies on AgentDTO.equals, so an entry is kept when an equal agent is
                // in filteredItems.
                if (!filteredItems.contains(item)) {
                    sortedList.remove(item);
                }
            }

            sortedList.addAll(filteredItems);

            sortedList.endBatchedUpdates();

        }
    }

    /**
     * Orders by first name only, with the case-sensitive String.compareTo: "Zoe" sorts before
     * "adam" because uppercase letters have lower char values, and agents with equal first names
     * compare as 0.
     */
    private static final Comparator<DistributionGroup.AgentDTO> agentNameComparator = new Comparator<DistributionGroup.AgentDTO>() {
        @Override
        public int compare(DistributionGroup.AgentDTO lhs, DistributionGroup.AgentDTO rhs) {
            return lhs.getFirstName().compareTo(rhs.getFirstName());
        }
    };

    public class AgentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position = 0;


        private final AgentItemBinding binding;

        public AgentViewHolder(final AgentItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            binding.getRoot().setOnClickListener(this);
        }

        public void bind(DistributionGroup.AgentDTO item) {
            binding.setAgent(item);
        }

        @Override
        public void onClick(View v) {
            // Two bindings are involved: the outer one belongs to the dialog and receives the
            // selection, the inner one belongs to this row and supplies the agent. Nothing reaches
            // the caller until done is tapped.
            AgentSelectFragment.this.binding.setSelectedAgent(binding.getAgent());
        }
    }

    /**
     * The full unfiltered list; filtering always starts from it, so shortening the query brings
     * back agents that a longer query hid.
     */
    private ArrayList<DistributionGroup.AgentDTO> agents = new ArrayList<>();
    private AgentAdapter agentAdapter;
    private AgentSelectDialogBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned root becomes the dialog fragment's view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.agent_select_dialog, null, false);
        agentAdapter = new AgentAdapter(getActivity(), agentNameComparator);
        binding.agentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.agentList.setAdapter(agentAdapter);
        // getArguments is dereferenced without a null check, so the dialog must always be opened
        // with arguments; without the list key the adapter starts empty.
        if (getArguments().containsKey("agent_arraylist")) {
            agents = getArguments().getParcelableArrayList("agent_arraylist");
        }
        if (getArguments().containsKey("selected_agent")) {
            binding.setSelectedAgent((DistributionGroup.AgentDTO) getArguments().getParcelable("selected_agent"));
        }

        agentAdapter.setAgents(agents);

        Toolbar toolbar = binding.toolbar;
        toolbar.inflateMenu(R.menu.agent_select_menu);
        toolbar.setTitle(R.string.change_assignee);

        setupSearch(toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.rp_picker_done_item) {
                    Bundle bundle = new Bundle();
                    // selected_agent is null if nothing was preselected or tapped; the caller gets
                    // the bundle anyway.
                    bundle.putParcelable("selected_agent", binding.getSelectedAgent());
                    getParentFragmentManager().setFragmentResult("req_code_agent_selector", bundle);
                    dismiss();
                }
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return binding.getRoot();
    }


    @Override
    public boolean onQueryTextChange(String query) {
        // Filters the full list and scrolls back to the top so the first match is visible;
        // returning true reports the change as handled.
        final List<DistributionGroup.AgentDTO> filteredList = filterAgents(agents, query);
        agentAdapter.updateAgents(filteredList);
        binding.agentList.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default action, since filtering
        // already runs on each change.
        return false;
    }

    /**
     * Keeps agents whose first or last name starts with the query, ignoring case, e.g. "Jo"
     * matches first name "John" or last name "Jones". Both names must be non-null because they are
     * lowercased directly.
     */
    private static List<DistributionGroup.AgentDTO> filterAgents(List<DistributionGroup.AgentDTO> dtos, String query) {
        query = query.toLowerCase();

        final List<DistributionGroup.AgentDTO> filteredList = new ArrayList<>();
        for (DistributionGroup.AgentDTO user : dtos) {
            final String firstName = user.getFirstName().toLowerCase();
            final String lastName = user.getLastName().toLowerCase();
            if (firstName.startsWith(query))
                filteredList.add(user);
            if (lastName.startsWith(query))
                filteredList.add(user);
        }
        return filteredList;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is null when the fragment is not shown as a dialog, leaving no window to
        // animate.
        if (getDialog() == null)
            return;

        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }

    /**
     * Expects the menu to be inflated already, as onCreateView does before calling this.
     */
    private void setupSearch(Toolbar toolbar) {
        Menu menu = toolbar.getMenu();
        if (menu == null) return;

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchItem.setIcon(R.drawable.ic_navbar_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            // This fragment becomes the query listener, so each keystroke runs onQueryTextChange.
            searchView.setOnQueryTextListener(this);
            searchView.setQueryHint(getString(R.string.abc_search_hint));
        }
    }
}
