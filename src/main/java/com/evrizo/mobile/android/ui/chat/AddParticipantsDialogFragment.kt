/*
 * Shows a dialog for choosing chat participants. The "roomWrapper" argument list seeds the view
 * model: in edit mode it becomes the existing participants, otherwise it becomes the preselected
 * ones. A Compose screen renders the selection, and the toolbar menu supplies a search view whose
 * text reaches viewModel.searchQuery after a 400 ms pause. Back presses step down from collapsing
 * the search, to setting searchActive while anything is selected, to dismissing. Confirming
 * publishes the final list as a fragment result under "addParticipantRequestKey".
 */
package com.evrizo.mobile.android.ui.chat

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.ui.chat.compose.AddParticipantsScreen
import com.evrizo.mobile.android.ui.chat.viewmodel.AddParticipantsViewModel

class AddParticipantsDialogFragment : HiltChatDetailBaseFragment() {

    private lateinit var viewModel: AddParticipantsViewModel
    /**
     * Decides which view-model list receives the arguments, and whether existing participants are
     * put ahead of the new picks on confirm.
     */
    private var isEditGroup: Boolean = false

    private lateinit var searchMenuItem: MenuItem
    private lateinit var searchView: SearchView

    /**
     * Bound to the main looper so delayed search updates run on the UI thread; it is used only to
     * debounce query text.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val wraperdata: ArrayList<ParticipantsWrapper>?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            wraperdata = arguments?.getParcelableArrayList("roomWrapper", ParticipantsWrapper::class.java)
        } else {
            wraperdata = arguments?.getParcelableArrayList<ParticipantsWrapper>("roomWrapper")
        }
        // Stays false when there are no arguments or the key is absent.
        isEditGroup = arguments?.getBoolean("isEditGroup") ?: false
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val view = inflater.inflate(R.layout.fragment_add_participant_view, container, false)
        viewModel = ViewModelProvider(this)[AddParticipantsViewModel::class.java]
        wraperdata?.let {
            if (isEditGroup) {
                viewModel.getExistingParticipants().addAll(it)
            } else {
                viewModel.getSelectedParticipants().addAll(it)
            }
        }
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

        val composeView = view.findViewById<ComposeView>(R.id.participant_compose_view)
        // Ties disposal of the composition to the view tree's lifecycle, so it ends with the
        // fragment's view rather than the fragment itself.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            AddParticipantsScreen(
                viewModel = viewModel,
                searchView = searchView,
                dismiss = {
                    dismiss() // ✅ Close whole fragment
                },
                onFabClicked = {
                    confirmSelection()
                }
            )
        }


        return view
    }

    override fun onResume() {
        super.onResume()
        // Back is consumed on both the down and up events but handled only on the non-down one, so
        // one press runs handleBackPress once.
        dialog?.setOnKeyListener { dialogInterface: DialogInterface, i: Int, keyEvent: KeyEvent ->
            when (i) {
                KeyEvent.KEYCODE_BACK -> {
                    if (keyEvent.action != KeyEvent.ACTION_DOWN) {
                        handleBackPress()
                    }
                    return@setOnKeyListener true
                }
                else -> return@setOnKeyListener false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { handleBackPress() }

        val menuProvider = object : MenuProvider, SearchView.OnQueryTextListener {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.matrix_add_participants_menu, menu)
                searchMenuItem = menu.findItem(R.id.search)
                searchView = searchMenuItem.actionView as SearchView
                searchView.setOnQueryTextListener(this)
                searchView.queryHint = getString(R.string.menu_search)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false

            override fun onQueryTextSubmit(query: String?): Boolean = false

            // Each change cancels the pending update and schedules a new one, so typing "ann"
            // quickly sets searchQuery once, to "ann", 400 ms after the last key.
            override fun onQueryTextChange(newText: String?): Boolean {
                uiHandler.removeCallbacksAndMessages(null)
                uiHandler.postDelayed({
                    viewModel.setSearchQuery(newText.toString())
                }, 400)
                return true
            }
        }
        // The menu, and with it searchView, exists only while the view lifecycle is at least
        // RESUMED.
        toolbar.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    fun setData(participantsWrapper: List<ParticipantsWrapper>) {
        // toMutableList makes a new list, so later changes to selectedParticipants do not touch
        // the list in the result bundle.
        setFragmentResult("addParticipantRequestKey", bundleOf("participantWrapper" to participantsWrapper.toMutableList()))
    }

    /**
     * Each press undoes one level: an open search is collapsed first, then a selection sets
     * searchActive, and only an empty state dismisses.
     */
    private fun handleBackPress() {
        if (!searchView.isIconified) {
            searchMenuItem.collapseActionView()
        } else if (viewModel.getHasSelection() || viewModel.getSelectedParticipants().isNotEmpty()) {
            viewModel.getSearchActive().value = true
        } else {
            dismiss()
        }
    }

    private fun confirmSelection() {
        if (viewModel.getSelectedParticipants().isNotEmpty()) {
            if (isEditGroup) {
                // Existing members go first. For example, existing [A, B] and selected [C] yield
                // [A, B, C].
                viewModel.getSelectedParticipants().addAll(0, viewModel.getExistingParticipants())
            }
            setData(viewModel.getSelectedParticipants())
        }
        // The dialog always dismisses, but an empty selection sends no fragment result.
        dismiss()
    }
}
