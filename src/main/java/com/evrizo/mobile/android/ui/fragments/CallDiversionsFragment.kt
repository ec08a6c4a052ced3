/*
 * Shows the user's call diversion rules in a list and lets them add, edit, refresh or delete
 * rules. The fragment gets a CallDiversionViewModel, observes its rule list and pushes each
 * non-null update into CallDiversionsAdapter, updating the empty view and the add button as it
 * goes. Through CallDiversionsCallback, the adapter asks the fragment to open the add/edit dialog
 * or to confirm a deletion. A confirmed delete goes to the view model, and on success the list is
 * observed again. Swipe-to-refresh and a fragment result under "refresh_view_request_key" also
 * observe the list again, and the binding exists only between onCreateView and onDestroyView.
 */
package com.evrizo.mobile.android.ui.fragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.lifecycle.ViewModelProvider
import adapters.CallDiversionsAdapter
import databinding.CallDiversionsBinding
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.ui.viewmodels.CallDiversionViewModel
import helpers.DiversionHelper

class CallDiversionsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, CallDiversionsCallback {
    private lateinit var adapter: CallDiversionsAdapter
    private lateinit var viewModel: CallDiversionViewModel
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private var _binding: CallDiversionsBinding? = null

    private fun observeDiversions() {
        // Observers are tied to viewLifecycleOwner, so their callbacks stop once the view is
        // destroyed and never reach a cleared binding.
        viewModel.fetchDiversionRule().observe(viewLifecycleOwner) { items: List<CallDiversionViewObject>? ->
            onDiversionsChanged(
                items
            )
        }
    }

    private fun onDiversionsChanged(items: List<CallDiversionViewObject>?) {
        // A null list is ignored entirely, leaving the previous items, empty view and add button
        // unchanged.
        if (items != null) {
            if (items.isEmpty())
                binding.emptyView.visibility = View.VISIBLE
            else
                binding.emptyView.visibility = View.GONE
            adapter.setItems(items)
            adapter.notifyDataSetChanged()
            updateAddButton()
        }
    }

    private fun updateAddButton() {
        // adding is only possible while the diversion still has rule types left
        val enabled = viewModel.getDiversion()?.let { diversion ->
            DiversionHelper.getAvailableRuleTypes(diversion).isNotEmpty()
        } == true

        // With no loaded diversion the let yields null, and null == true is false, so the button
        // stays disabled until a diversion is available.
        binding.addButton.isEnabled = enabled
        binding.addButton.imageAlpha = if (enabled) 255 else 128 // 128 is ~50% alpha
    }

    private fun onAddClicked(view: View) {
        openAddEdit(null)
    }

    /**
     * Passing null opens the dialog in add mode with no "call_diversion_view_object" argument; in
     * both modes the view model's diversion is added under "call_diversion_object" whenever one is
     * loaded.
     */
    override fun openAddEdit(callDiversionViewObject: CallDiversionViewObject?) {
        val fragment = AddEditCallDiversionFragment()
        val args = Bundle()
        if (callDiversionViewObject != null) {
            args.putParcelable("call_diversion_view_object", callDiversionViewObject)
        }
        viewModel.getDiversion()?.let {
            args.putParcelable("call_diversion_object", it)
        }
        fragment.arguments = args
        // Shown on the activity's fragment manager, the same manager on which
        // registerResultListener listens for "refresh_view_request_key".
        fragment.show(requireActivity().supportFragmentManager.beginTransaction(), "addEditFragment")
    }

    override fun confirmDelete(callDiversionViewObject: CallDiversionViewObject) {
        val title = getString(R.string.delete_confirmation)

        // Without an attached context no dialog is built and nothing is deleted.
        context?.let {
            val builder = AlertDialog.Builder(it)
            builder.setMessage(title)
            builder.setPositiveButton(getString(R.string.button_ok)) { dialogInterface, which ->
                onDeleteConfirmed(callDiversionViewObject, dialogInterface, which)
            }
            builder.setNegativeButton(getString(R.string.button_cancel)) { dialogInterface, which ->
                onDeleteCancelled(dialogInterface, which)
            }
            builder.show()
        }
    }

    private fun onDeleteConfirmed(
        diversion: CallDiversionViewObject,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        // The dialog is closed before the request starts; the rule's type and its multipleLines
        // value are what the view model receives to delete it.
        dialogInterface.dismiss()
        viewModel.deleteDiversionRule(diversion.diversionRoutingRulesType, diversion.multipleLines)
            .observe(viewLifecycleOwner) { response ->
                onDeleteResult(response)
            }
    }

    private fun onDeleteResult(response: Boolean?) {
        // if deleted successfully, refresh list
        if (response == true) {
            observeDiversions()
        }
    }

    private fun onDeleteCancelled(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CallDiversionsBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the same view model is returned across view re-creation
        // while the fragment lives.
        viewModel = ViewModelProvider(this).get(CallDiversionViewModel::class.java)
        adapter = CallDiversionsAdapter(context as Context, this)
        binding.recyclerView.adapter = adapter
        val layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // Starts visible so the empty state shows until the first non-null list arrives.
        binding.emptyView.visibility = View.VISIBLE
        registerForContextMenu(binding.recyclerView)
        // Runs before any data arrives, so the button starts disabled unless the view model
        // already holds a diversion.
        updateAddButton()
        observeDiversions()

        // add swipe refresh listener
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.addButton.setOnClickListener { view: View ->
            onAddClicked(
                view
            )
        }
        return binding.root
    }

    private fun stopRefreshing() {
        _binding?.swipeRefresh?.isRefreshing = false
    }

    override fun onRefresh() {
        observeDiversions()

        // The spinner is cleared after a fixed delay, not when the new list arrives.
        EvrizoApplication.runOnMainThreadDelayed({ stopRefreshing() }, 1000)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // register result listener
        val fragmentManager = requireActivity().supportFragmentManager
        // Registered here because viewLifecycleOwner must exist; the listener is removed again
        // when the view is destroyed.
        registerResultListener(fragmentManager)
    }

    private fun registerResultListener(fragmentManager: FragmentManager) {
        // register result listener
        fragmentManager
            .setFragmentResultListener(
                "refresh_view_request_key",
                viewLifecycleOwner
            ) { requestKey: String, result: Bundle -> onRefreshRequested(requestKey, result) }
    }

    private fun onRefreshRequested(requestKey: String, result: Bundle) {
        // Only this key is registered, so the check always passes today; the result bundle itself
        // is not read.
        if (requestKey == "refresh_view_request_key") {
            observeDiversions()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    companion object {
        /**
         * Takes no arguments, since the fragment reads nothing from its Bundle.
         */
        fun newInstance(): CallDiversionsFragment {
            return CallDiversionsFragment()
        }
    }
}
