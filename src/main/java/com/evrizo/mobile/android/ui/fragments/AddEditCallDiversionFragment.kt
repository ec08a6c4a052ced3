/*
 * Runs a dialog that creates or edits a call diversion rule. Arguments seed the view model, and
 * its rules LiveData then decides which number rows are shown. The toolbar's Done item builds a
 * CallDiversionViewObject from the inputs and saves it. Text watchers reformat each number as it
 * is typed and re-check whether Done is enabled, while the same-number checkbox folds the
 * secondary input into the primary one. Contact picks arrive as fragment results on the activity's
 * fragment manager, and a successful save or delete posts refresh_view_request_key to the parent
 * manager before dismissing.
 */
package com.evrizo.mobile.android.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import databinding.AddEditCallDiversionBinding
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.rx.services.diversion.model.Diversion
import com.evrizo.mobile.android.ui.ThemeUtils
import com.evrizo.mobile.android.ui.viewmodels.AddEditCallDiversionViewModel

class AddEditCallDiversionFragment : ThemedDialogFragment() {
    /**
     * Holds the view binding; it is set in onCreateView, and reading binding while it is null
     * throws.
     */
    private var _binding: AddEditCallDiversionBinding? = null
    private val binding: AddEditCallDiversionBinding get() = _binding!!

    /**
     * Scoped to this fragment through ViewModelProvider, so every helper below reads the same
     * loaded rule state.
     */
    private lateinit var viewModel: AddEditCallDiversionViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddEditCallDiversionBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(AddEditCallDiversionViewModel::class.java)

        // Either argument key may be present. If both are, loadFromViewObject runs first and
        // loadFromDiversion second, and the !! throws when a key maps to a null parcel.
        if (arguments != null) {
            if (requireArguments().containsKey("call_diversion_view_object")) {
                val viewObject = requireArguments().getParcelable<CallDiversionViewObject>("call_diversion_view_object")!!
                viewModel.loadFromViewObject(viewObject)
            }
            if (requireArguments().containsKey("call_diversion_object")) {
                val diversion = requireArguments().getParcelable<Diversion>("call_diversion_object")!!
                viewModel.loadFromDiversion(diversion)
            }
        }

        // isEditMode is read only after the arguments above have been loaded into the view model.
        if (viewModel.isEditMode) {
            binding.toolbarWithProgress.toolbar.setTitle(com.evrizo.mobile.android.R.string.edit_diversion)
        }

        // Row visibility, checkbox state and the Done state are applied only once the rules
        // LiveData delivers a non-null value.
        observeRules()

        // Tapping anywhere on the row goes through performClick, so the checkbox's checked-change
        // listener from setupSameNumberToggle still fires.
        binding.sameAsRow.setOnClickListener {
            binding.sameNumberCheckBox.performClick()
        }

        setupToolbar()
        setupSameNumberToggle()
        setupDeleteButton()
        setupNumberWatchers()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners go on the activity's fragment manager because openContactPicker shows the
        // picker there. Tying them to viewLifecycleOwner ends them along with the view.
        val fragmentManager = requireActivity().supportFragmentManager

        registerPrimaryContactListener(fragmentManager)
        registerSecondaryContactListener(fragmentManager)
    }

    /**
     * Both watchers follow the same steps: reformat a non-empty entry in place, then refresh the
     * Done item.
     */
    private fun setupNumberWatchers() {
        binding.primaryNumberInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    val rc = s.toString()
                    val formatted = CursorUtils.formatPhoneNumber(rc)
                    // setText re-enters afterTextChanged. This equality check is what lets that
                    // nested pass end without another rewrite once the text no longer changes.
                    if (!TextUtils.equals(formatted, rc)) {
                        binding.primaryNumberInput.setText(formatted)
                        // Moves the cursor to the end of the rewritten text so typing continues
                        // after the last character.
                        binding.primaryNumberInput.setSelection(formatted.length)
                    }
                }
                // Runs on every change, including a cleared field, so Done turns off as soon as
                // the input stops validating.
                updateDoneMenuItem()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.secondaryNumberInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    val rc = s.toString()
                    val formatted = CursorUtils.formatPhoneNumber(rc)
                    if (!TextUtils.equals(formatted, rc)) {
                        binding.secondaryNumberInput.setText(formatted)
                        binding.secondaryNumberInput.setSelection(formatted.length)
                    }
                }
                updateDoneMenuItem()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    /**
     * The rule type and phone number sent for deletion come from currentRules. The overlay stays
     * up until the returned LiveData emits, and any emitted value triggers the refresh result and
     * dismiss.
     */
    private fun showDeleteConfirmation() {
        val message = getString(com.evrizo.mobile.android.R.string.delete_confirmation)
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(getString(com.evrizo.mobile.android.R.string.button_ok)) { dialog, _ ->
                dialog.dismiss()
                binding.toolbarWithProgress.progressOverlay.visibility = View.VISIBLE
                val rule = viewModel.currentRules().diversionRoutingRulesType
                val observer = viewModel.deleteRule(
                    rule,
                    viewModel.currentRules().phoneNumberPrimary
                )
                observer.observe(viewLifecycleOwner) {
                    binding.toolbarWithProgress.progressOverlay.visibility = View.GONE
                    parentFragmentManager.setFragmentResult("refresh_view_request_key", Bundle())
                    dismiss()
                }
            }
            .setNegativeButton(getString(com.evrizo.mobile.android.R.string.button_cancel)) { di, _ -> di.dismiss() }
            .show()
    }

    /**
     * Returns without effect if the toolbar has no menu or no Done item yet, so it is harmless to
     * call before the menu exists.
     */
    private fun updateDoneMenuItem() {
        val menu = binding.toolbarWithProgress.toolbar.menu ?: return
        val doneItem = menu.findItem(com.evrizo.mobile.android.R.id.rp_picker_done_item) ?: return

        val hasInput = hasValidInput()

        // An alpha of 255 is fully opaque and 128 is about half, so a disabled Done item is drawn
        // dimmed.
        doneItem.icon?.alpha = if (hasInput) 255 else 128
        doneItem.isEnabled = hasInput
    }

    /**
     * With a secondary number, either field being valid is enough. For example, an invalid primary
     * with a valid secondary returns true. Without a secondary number, only the primary field
     * counts.
     */
    private fun hasValidInput(): Boolean {
        return if (viewModel.hasSecondaryNumber) {
            CursorUtils.isValidNumber(binding.primaryNumberInput.text.toString()) || CursorUtils.isValidNumber(binding.secondaryNumberInput.text.toString())
        } else {
            CursorUtils.isValidNumber(binding.primaryNumberInput.text.toString())
        }
    }

    private fun observeRules() {
        val rulesData = viewModel.rules()
        rulesData.observe(viewLifecycleOwner) { rules ->
            if (rules != null) {
                // The spinner adapter is rebuilt on every non-null emission, which resets its
                // selection to the first rule.
                setupRuleSpinner()

                if (viewModel.isEditMode) {
                    binding.ruleSpinner.visibility = View.GONE

                    binding.ruleNameText.visibility = View.VISIBLE
                    // In edit mode the spinner is hidden but still used. Its selected item
                    // supplies this label and, later, the rule type that Done saves.
                    binding.ruleNameText.text = (binding.ruleSpinner.selectedItem as AddEditCallDiversionViewModel.DiversionRule).label
                }

                // The primary row, secondary row and secondary header are shown or hidden
                // together, following hasSecondaryNumber.
                val hasSecondaryNumber = viewModel.hasSecondaryNumber
                binding.primaryRow.visibility = if (hasSecondaryNumber) View.VISIBLE else View.GONE
                binding.secondaryRow.visibility = if (hasSecondaryNumber) View.VISIBLE else View.GONE
                binding.secondaryHeader.visibility = if (hasSecondaryNumber) View.VISIBLE else View.GONE

                if (viewModel.isEditMode) {
                    populateNumbers()
                } else {
                    // New rules hide the same-number row. When a secondary number applies, the box
                    // starts checked, and if it was unchecked the listener collapses the secondary
                    // inputs.
                    binding.sameNumberRow.visibility = View.GONE
                    if (hasSecondaryNumber) {
                        binding.sameNumberCheckBox.isChecked = true
                    }
                }

                // Re-evaluates Done after the visible fields and the checkbox may have changed.
                updateDoneMenuItem()
            }
        }
    }

    /**
     * Builds a fresh adapter from rulesList on each call, so each call rebinds the whole list.
     */
    private fun setupRuleSpinner() {
        val rules = viewModel.rulesList()
        val adapter = DiversionRuleAdapter(rules, requireContext())
        adapter.setDropDownViewResource(com.evrizo.mobile.android.R.layout.spinner_dropdown_item)
        binding.ruleSpinner.adapter = adapter
    }

    /**
     * Shows each rule by its label rather than by toString. The closed spinner view also gets the
     * diversion icon, tinted with the modal text color.
     */
    private class DiversionRuleAdapter(
        rules: List<AddEditCallDiversionViewModel.DiversionRule>,
        context: Context
    ) : ArrayAdapter<AddEditCallDiversionViewModel.DiversionRule>(
        context,
        com.evrizo.mobile.android.R.layout.spinner_item,
        rules
    ) {
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getDropDownView(position, convertView, parent)
            val textView = view.findViewById<TextView>(android.R.id.text1)
            textView.text = getItem(position)?.label
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            val textView = view.findViewById<TextView>(android.R.id.text1)
            textView.text = getItem(position)?.label
            textView.setCompoundDrawablesWithIntrinsicBounds(com.evrizo.mobile.android.R.drawable.ic_content_diversion_svg, 0, 0, 0)
            ThemeUtils.tintCompoundDrawables(textView, com.evrizo.mobile.android.R.color.modals_text_color)
            return view
        }
    }

    /**
     * Fills the inputs from currentRules only in edit mode. Its setText calls pass through the
     * number watchers, so the shown values get reformatted and Done gets re-checked.
     */
    private fun populateNumbers() {
        if (viewModel.isEditMode) {
            if (viewModel.hasSecondaryNumber) {
                // TextUtils.equals treats two nulls as equal. For example, primary "0701" and
                // secondary "0701" give true, which checks the box and hides the same-number row.
                val nSame = TextUtils.equals(
                    viewModel.currentRules().phoneNumberPrimary,
                    viewModel.currentRules().phoneNumberSecondary
                )
                binding.sameNumberCheckBox.isChecked = nSame
                if (nSame) {
                    binding.sameNumberRow.visibility = View.GONE

                    binding.primaryNumberInput.setText(viewModel.currentRules().phoneNumberPrimary)
                    binding.secondaryNumberInput.setText(viewModel.currentRules().phoneNumberSecondary)
                } else {
                    binding.primaryNumberInput.setText(viewModel.currentRules().phoneNumberPrimary)
                    binding.secondaryNumberInput.setText(viewModel.currentRules().phoneNumberSecondary)
                }
            } else {
                // Rules without a secondary number fill only the primary field and never offer the
                // same-number row.
                binding.sameNumberRow.visibility = View.GONE
                binding.primaryNumberInput.setText(viewModel.currentRules().phoneNumberPrimary)
            }
        }
    }

    private fun openContactPicker(requestKey: String) {
        val dialog = ContactPickerDialogFragment()
        // The request key travels under contact_request_code and is either primary_contact_code or
        // secondary_contact_code, the same keys the listeners in onViewCreated wait on.
        dialog.arguments = bundleOf("contact_request_code" to requestKey)
        dialog.show(requireActivity().supportFragmentManager.beginTransaction(), "addEditCallDiversion")
    }

    private fun registerPrimaryContactListener(fragmentManager: FragmentManager) {
        fragmentManager.setFragmentResultListener("primary_contact_code", viewLifecycleOwner) { key, bundle ->
            if (key == "primary_contact_code") {
                bundle?.getString("contact_number")?.let { phoneNumber ->
                    binding.primaryNumberInput.setText(phoneNumber)
                }
            }
        }
    }

    private fun registerSecondaryContactListener(fragmentManager: FragmentManager) {
        fragmentManager.setFragmentResultListener("secondary_contact_code", viewLifecycleOwner) { key, bundle ->
            if (key == "secondary_contact_code") {
                bundle?.getString("contact_number")?.let { phoneNumber ->
                    binding.secondaryNumberInput.setText(phoneNumber)
                }
            }
        }
    }

    /**
     * Checked means one number serves both slots. The secondary label rows hide, the primary
     * field's keyboard action becomes Done, and the primary label loses its icon and reads
     * divert_to.
     */
    private fun setupSameNumberToggle() {
        binding.sameNumberCheckBox.setOnCheckedChangeListener { _, sameNumberChecked ->
            if (sameNumberChecked) {
                binding.secondaryLabel.visibility = View.GONE
                binding.secondaryLabelRow.visibility = View.GONE
                binding.sameNumberRow.visibility = View.GONE
                binding.primaryNumberInput.imeOptions = EditorInfo.IME_ACTION_DONE
                binding.primaryLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                binding.primaryLabel.text = getString(com.evrizo.mobile.android.R.string.divert_to)
            } else {
                binding.secondaryLabel.visibility = View.VISIBLE
                binding.secondaryLabelRow.visibility = View.VISIBLE
                binding.sameNumberRow.visibility = View.VISIBLE

                binding.primaryNumberInput.imeOptions = EditorInfo.IME_ACTION_NEXT

                binding.secondaryLabel.setCompoundDrawablesWithIntrinsicBounds(com.evrizo.mobile.android.R.drawable.ic_content_secondary, 0, 0, 0)
                binding.secondaryLabel.text = viewModel.secondaryLabelText()

                binding.primaryLabel.setCompoundDrawablesWithIntrinsicBounds(com.evrizo.mobile.android.R.drawable.ic_content_primary, 0, 0, 0)
                binding.primaryLabel.text = viewModel.primaryLabelText()
            }
            // Toggling changes which fields are in use, so Done validity is checked again.
            updateDoneMenuItem()
        }
    }

    /**
     * Delete and its divider appear only in edit mode; creating a rule offers nothing to delete.
     */
    private fun setupDeleteButton() {
        if (viewModel.isEditMode) {
            binding.deleteButton.visibility = View.VISIBLE
            binding.deleteDivider.visibility = View.VISIBLE
            binding.deleteButton.setOnClickListener {
                showDeleteConfirmation()
            }
        } else {
            binding.deleteButton.visibility = View.GONE
            binding.deleteDivider.visibility = View.GONE
        }
    }

    private fun setupToolbar() {
        binding.toolbarWithProgress.toolbar.setNavigationOnClickListener { dismiss() }
        // Sets the title to edit_diversion in edit mode and create_diversion otherwise.
        binding.toolbarWithProgress.toolbar.setTitle(if (viewModel.isEditMode) com.evrizo.mobile.android.R.string.edit_diversion else com.evrizo.mobile.android.R.string.create_diversion)
        binding.toolbarWithProgress.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == com.evrizo.mobile.android.R.id.rp_picker_done_item) {
                // The rule type always comes from the spinner, including in edit mode where the
                // spinner is hidden.
                val rule = binding.ruleSpinner.selectedItem as AddEditCallDiversionViewModel.DiversionRule

                val hasSecondaryNumber = viewModel.hasSecondaryNumber
                // The secondary number is a copy of the primary text when the same-number box is
                // checked. It is null when the rule has no secondary number at all.
                val secondaryNumber = if (hasSecondaryNumber) {
                    if (binding.sameNumberCheckBox.isChecked) {
                        binding.primaryNumberInput.text.toString()
                    } else {
                        binding.secondaryNumberInput.text.toString()
                    }
                } else {
                    null
                }

                // The primary number is taken as currently shown, after the watcher's formatting.
                val callDiversion = CallDiversionViewObject(
                    rule.ruleType,
                    binding.primaryNumberInput.text.toString(),
                    secondaryNumber,
                    hasSecondaryNumber
                )
                binding.toolbarWithProgress.progressOverlay.visibility = View.VISIBLE
                viewModel.saveRule(callDiversion).observe(viewLifecycleOwner) {
                    binding.toolbarWithProgress.progressOverlay.visibility = View.GONE
                    // Only a true emission counts as success. False or null keeps the dialog open
                    // and shows an update or create failure message depending on the mode.
                    if (it == true) {
                        parentFragmentManager.setFragmentResult("refresh_view_request_key", Bundle())
                        dismiss()
                    } else {
                        val errorMessage = if (viewModel.isEditMode) {
                            com.evrizo.mobile.android.R.string.fail_to_update_diversion
                        } else {
                            com.evrizo.mobile.android.R.string.fail_to_create_diversion
                        }
                        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Returns false for every item, Done included, so the click is never reported as
            // handled here.
            false
        }

        // Each contact button opens the picker with the result key of the field it fills.
        binding.primaryContactButton.setOnClickListener { openContactPicker("primary_contact_code") }
        binding.secondaryContactButton.setOnClickListener { openContactPicker("secondary_contact_code") }
    }

    companion object
}
