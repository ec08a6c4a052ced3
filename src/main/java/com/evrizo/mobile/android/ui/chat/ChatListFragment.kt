/*
 * Shows the chat room list as a Compose screen backed by ChatListViewModel and routes user actions
 * into the details pane: opening a chat, placing a call, creating a group room, or starting a
 * one-to-one room with a picked contact. The creation dialogs report back through fragment result
 * listeners. The fragment then creates the room on the IO dispatcher and switches to Main to add a
 * ChatViewFragment through MainFragmentActivity. A "roomId" argument, optionally with a
 * "contactDTO", opens that room once a Matrix session exists, waiting on matrixSessionExistsFlow
 * if needed, and the arguments are cleared afterwards so later resumes do not reopen it. The view
 * model listens for session config changes only between onResume and onPause.
 */
package com.evrizo.mobile.android.ui.chat

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.MenuProvider
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoCallsManager
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.chat.compose.ChatListScreen
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatListViewModel
import com.evrizo.mobile.android.ui.fragments.ContactPickerDialogFragment
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatListFragment : HiltChatListBaseFragment() {
    /**
     * Null until the menu is inflated and the search item's action view has been found.
     */
    private var searchView: SearchView? = null
    /**
     * Assigned in onCreateView; the menu, result listeners and flow collectors all read it
     * afterwards.
     */
    private lateinit var viewModel: ChatListViewModel
    private val logTag = "ChatListFragment"
    private var sessionWaitJob: Job? = null

    private fun setupMenu() {
        // One object serves as both menu provider and search listener, so query changes go
        // straight to the view model. Because it is bound to viewLifecycleOwner at RESUMED, the
        // menu shows only while the view is resumed and is removed when the view is destroyed.
        requireActivity().addMenuProvider(object : MenuProvider, SearchView.OnQueryTextListener {
            override fun onMenuItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.new_group_chat -> {
                        showCreateGroupDialog()
                    }

                    R.id.new_room -> {
                        showPickContactDialog()
                    }
                }
                // Returns true for every item, so a selection counts as consumed even when neither
                // branch matches.
                return true
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.matrix_rooms_menu, menu)
                val item = menu.findItem(R.id.search)
                if (item != null) {
                    // The search item in matrix_rooms_menu must carry a SearchView action view, or
                    // this cast throws.
                    searchView = item.actionView as SearchView
                    searchView!!.setOnQueryTextListener(this)
                    searchView!!.queryHint = getString(R.string.find_chats)
                }
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on each change.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every text change updates the filter, and returning true marks the change as
                // handled.
                viewModel.setSearchQuery(newText.toString())
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Uses the given contact's preferred number directly. Otherwise it looks the contact up by id
     * in a coroutine. No call is made without a number, so a null contact with a null or empty id
     * does nothing.
     */
    private fun placeCall(evrizoContactId: String?, contactDTO: ContactDTO?) {
        if (contactDTO != null) {
            val peerNumber: String? = contactDTO.preferredNumber
            if (peerNumber != null) {
                EvrizoCallsManager.getInstance().placeCall(
                    peerNumber, activity, contactDTO.id, contactDTO
                )
            }
        } else if (!evrizoContactId.isNullOrEmpty()) {
            lifecycleScope.launch {
                val fetchedContact = viewModel.fetchContact(evrizoContactId)
                // A missing contact and a missing number both become "", so one isNotEmpty check
                // covers both. The !! below runs only when fetchedContact is non-null.
                val peerNumber = fetchedContact?.preferredNumber ?: ""
                if (peerNumber.isNotEmpty()) {
                    EvrizoCallsManager.getInstance()
                        .placeCall(peerNumber, activity, fetchedContact!!.id, fetchedContact)
                }
            }
        }
    }

    private fun openChatView(roomDataWrapper: RoomDataWrapper, contactDTO: ContactDTO?) {
        Logger.log(logTag, "going to open the ChatView")
        val chatViewFragment = ChatViewFragment()
        val bundle = Bundle()

        // A contact already on the room wins over the passed one. The wrapper is changed in place
        // before being parcelled.
        if (roomDataWrapper.contactInfo == null && contactDTO != null) {
            roomDataWrapper.contactInfo = contactDTO
        }

        // ChatViewFragment receives the room under the "roomDataWrapper" key.
        bundle.putParcelable("roomDataWrapper", roomDataWrapper)
        chatViewFragment.arguments = bundle
        (requireActivity() as MainFragmentActivity).addDetailsFragment(chatViewFragment, false)
    }

    private fun showCreateGroupDialog() {
        val createEditGroupFragment = CreateEditGroupDialogFragment()
        createEditGroupFragment.show(parentFragmentManager.beginTransaction(), "createGroupFragment")
        // Each time the dialog is shown, this listener replaces any earlier one for the same
        // request key.
        setFragmentResultListener("request_group_obj") { requestKey, bundle ->
            if (requestKey == "request_group_obj") {
                // From API 33 the typed getParcelable overload is used; older versions use the
                // untyped call.
                val groupDTO = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(
                        "group_obj", GroupDataWrapper::class.java
                    )
                } else {
                    bundle.getParcelable("group_obj")
                }

                if (groupDTO != null) {
                    // Loading is shown on Main before switching threads. It is dismissed once the
                    // creation attempt ends.
                    viewModel.showLoading()
                    viewLifecycleOwner.lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            val createdRoom = viewModel.createGroupRoom(groupDTO)
                            if (createdRoom != null) {
                                // openChatView performs a fragment transaction, so it is sent back
                                // to the main thread.
                                withContext(Dispatchers.Main) {
                                    openChatView(createdRoom, null)
                                }
                            }
                        }
                        viewModel.dismissLoading()
                    }
                }
            }
        }
    }

    private fun openChatViewFromArguments() {
        // Without a "roomId" argument there is nothing to open.
        val roomId = arguments?.getString("roomId")

        if (roomId != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // getOrFetchRoom is a suspending lookup and runs on IO.
                    val roomDataWrapper = viewModel.getOrFetchRoom(roomId)
                    Logger.log(logTag, "getRoomDataWrapper and result is $roomDataWrapper")

                    if (roomDataWrapper != null) {
                        // The room's own contactInfo takes precedence. Otherwise the "contactDTO"
                        // argument is read, with the typed overload on API 33 and later.
                        val contactDTO: ContactDTO? = if (roomDataWrapper.contactInfo != null) {
                            roomDataWrapper.contactInfo!!
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            arguments?.getParcelable("contactDTO", ContactDTO::class.java)
                        } else {
                            arguments?.getParcelable("contactDTO")
                        }

                        if (roomDataWrapper.contactInfo == null && contactDTO != null) {
                            roomDataWrapper.copy(
                                contactInfo = contactDTO
                            )
                        }
                        Logger.log("avatar", "contactDTO obj ${roomDataWrapper.contactInfo}")

                        withContext(Dispatchers.Main) {
                            openChatView(roomDataWrapper, contactDTO)
                        }
                    }

                    // Cleared whether or not the room was found, so the roomId checks in onResume
                    // and in the session collector stop matching.
                    arguments?.clear()
                }
            }
        }
    }

    private fun showPickContactDialog() {
        val contactPickerFragment = ContactPickerDialogFragment()
        val bundle: Bundle = Bundle()
        // "is_for_chat" tells the picker it is choosing a chat partner.
        bundle.putBoolean("is_for_chat", true)
        contactPickerFragment.arguments = bundle
        contactPickerFragment.show(parentFragmentManager.beginTransaction(), "ChatListFragment")

        setFragmentResultListener("request_contact_id") { requestKey, bundle ->
            if (requestKey == "request_contact_id") {
                val contactId = bundle.getString("contact_id")
                // An empty directory source id from MobileConfig means no room is started at all.
                val sourceId =
                    MobileConfig.getInstance().getString(MobileConfig.Keys.DirectorySourceId, "")!!

                if (sourceId.isNotEmpty()) {
                    viewModel.showLoading()
                    viewLifecycleOwner.lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            // Each step feeds the next: contact id, directory contact, uepId,
                            // Matrix user id, room. Any missing value ends the chain with no room
                            // opened.
                            if (contactId == null) return@withContext
                            val contactDto = viewModel.fetchDirectoryContact(contactId) ?: return@withContext
                            val uepId = contactDto.uepId
                            if (uepId.isNullOrEmpty()) return@withContext
                            // This contact is handed to openChatView. If it is null, the room
                            // keeps whatever contactInfo it already has.
                            val contactAsContactDto = viewModel.fetchContact(contactId)
                            // ChatDisplayHelper.buildMatrixUserId turns the directory uepId into
                            // the Matrix user id passed to createRoom.
                            val buildedMatrixId = ChatDisplayHelper.buildMatrixUserId(uepId)
                            if (buildedMatrixId.isNullOrEmpty()) return@withContext

                            val createdRoom = viewModel.createRoom(buildedMatrixId, null)
                            if (createdRoom != null) {
                                withContext(Dispatchers.Main) {
                                    openChatView(createdRoom, contactAsContactDto)
                                }
                            }
                        }
                        viewModel.dismissLoading()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so it is the same instance across view recreation while the
        // fragment lives.
        viewModel = ViewModelProvider(this)[ChatListViewModel::class.java]

        return ComposeView(requireContext()).apply {
            setContent {
                // The Compose callbacks route back into fragment methods, which own navigation and
                // calling.
                ChatListScreen(viewModel = viewModel, onOpenChat = { room, contact ->
                    openChatView(room, contact)
                }, onPlaceCall = { userId, contact ->
                    placeCall(userId, contact)
                })
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with addSessionConfigListener in onResume.
        MatrixConfigManager.removeSessionConfigListener(viewModel)
        sessionWaitJob?.cancel()
        sessionWaitJob = null
    }

    override fun onResume() {
        // The activity must be a MainFragmentActivity; the title is set before super.onResume.
        val mainFragmentActivity = activity as MainFragmentActivity?
        mainFragmentActivity!!.setActionBarTitle(resources.getString(R.string.menu_chat))

        super.onResume()

        Logger.log(logTag, "onResume called in chat list view")
        val matrixConfigManager = MatrixConfigManager
        // Registered on every resume and removed in onPause, so registrations do not pile up.
        matrixConfigManager.addSessionConfigListener(viewModel)

        if (arguments?.getString("roomId") != null) {
            // With a session already present the room opens at once.
            if (arguments?.getString("roomId") != null && matrixConfigManager.session != null) {
                Logger.log(
                    logTag, "Has Argument in ChatList and roomId is not null"
                )
                openChatViewFromArguments()
            } else {
                // No session yet: open the requested room once the session becomes available
                sessionWaitJob = lifecycleScope.launch {
                    // Without a session, this collector waits for it. Once arguments are cleared,
                    // later emissions find no roomId and do nothing.
                    viewModel.sessionExistsFlow.collect { isSessionExists ->
                        if (isSessionExists) {
                            if (arguments?.getString("roomId") != null) {
                                Logger.log(
                                    logTag,
                                    "Matrix session is available now so opening the desired chat"
                                )
                                openChatViewFromArguments()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Until the session has synced, the menu is added only when loggedInFlow emits true.
        if (MatrixConfigManager.isSessionInitiallySynced()) {
            setupMenu()
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loggedInFlow.first { value -> value }
                setupMenu()
            }
        }
    }

    /**
     * Empty companion object; no members.
     */
    companion object
}
