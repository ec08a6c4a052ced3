/*
 * Presents diversion settings in a dialog whose layout depends on two flags from
 * DiversionViewModel. With both user-defined and activity diversion enabled, it shows a tab pager
 * with titles from getDiversionTypes. With only one enabled, it hides the tabs and pager and
 * places a single child fragment in the child container under a matching toolbar title. When
 * destroyed, it posts an empty result under diversion_req_key to the parent fragment manager.
 */
package com.evrizo.mobile.android.ui.fragments

import app.contacts2.TabsPagerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.ui.viewmodels.DiversionViewModel
import databinding.DiversionBinding

class DiversionFragment : BaseDialogFragment() {
    private var binding: DiversionBinding? = null
    private lateinit var viewModel: DiversionViewModel


    /**
     * Valid only between onCreateView and onDestroyView, since binding is null outside that span
     * and this call throws.
     */
    private fun getBinding() = binding!!

    private fun onNavigationClick(view: View) {
        dismiss()
    }

    private fun configureTab(tabTitles: Array<String>, tab: TabLayout.Tab, position: Int) {
        // tabTitles needs an entry for every pager position, or this indexing throws.
        tab.text = tabTitles[position]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DiversionBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this)[DiversionViewModel::class.java]
        getBinding().toolbar.setNavigationOnClickListener { onNavigationClick(it) }

        val userDiverstionEnabled = viewModel.isUserDefinedDiversionEnabled
        val activityDiversionEnabled = viewModel.isActivityDiversionEnabled

        if (userDiverstionEnabled  && activityDiversionEnabled) {
            val tabsPagerAdapter =
                context?.let {
                    TabsPagerAdapter(
                        childFragmentManager,
                        lifecycle,
                    )
                }
            getBinding().pager.adapter = tabsPagerAdapter
            val tabTitles = viewModel.diversionTypes
            TabLayoutMediator(getBinding().tabs, getBinding().pager) { tab, position ->
                configureTab(
                    tabTitles,
                    tab,
                    position,
                )
            }.attach()
            // Swiping is disabled, so pages change only by tapping a tab.
            getBinding().pager.isUserInputEnabled = false
        } else {
            getBinding().tabs.visibility = View.GONE
            getBinding().pager.visibility = View.GONE
            getBinding().childContainer.visibility = View.VISIBLE
            // At most one flag is true here; with neither, the container stays empty and the
            // toolbar keeps the title it already had.
            if (activityDiversionEnabled) {
                getBinding().toolbar.title = getString(R.string.activity_diversion)
                childFragmentManager.beginTransaction().replace(
                    R.id.child_fragment_container,
                    ContactsListFragment()
                ).commit()
            } else if (userDiverstionEnabled) {
                getBinding().toolbar.title = getString(R.string.call_diversion)
                childFragmentManager.beginTransaction().replace(
                    R.id.child_fragment_container,
                    CallDiversionsFragment.newInstance()
                ).commit()
            }
        }

        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The result carries no data, so only its key matters to whoever listens on the parent
        // fragment manager.
        parentFragmentManager.setFragmentResult("diversion_req_key", Bundle())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the views, because the fragment can outlive its view.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog and its window exist by then.
        dialog?.window?.setWindowAnimations(R.style.dialog_animation_fade)
    }

    companion object {
        const val maxCount = 8
        fun newInstance() = DiversionFragment()
    }
}
