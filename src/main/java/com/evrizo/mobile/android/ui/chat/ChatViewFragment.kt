/*
 * Shows a chat room as a Compose screen backed by ChatViewViewModel, which is built from the
 * RoomDataWrapper passed in the fragment arguments. Start and resume reload the display image and
 * presence. Start also clears the room's notification and marks the room active, and stop clears
 * notifications and stops the timeline. Fragment results from the group dialog are copied into the
 * view model's room data, and a leave-group result sends a back press. Back handling first
 * dismisses a selected message, then pops the back stack, and otherwise hands control to the
 * activity.
 */
package com.evrizo.mobile.android.ui.chat

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.evrizo.mobile.android.NotificationHandler
import com.evrizo.mobile.android.EvrizoCallsManager
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.chat.compose.ChatViewUI
import com.evrizo.mobile.android.ui.chat.ui.ChatEvent
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import com.evrizo.mobile.android.ui.chat.viewmodel.MessageSelectionState
import components.ModalHost
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import logging.Logger

@AndroidEntryPoint
class ChatViewFragment : HiltChatViewBaseFragment() {

    @Inject
    lateinit var factory: ChatViewViewModel.ChatViewModelFactory

    /**
     * The lambda runs only when viewModel is first read, so the injected factory and the fragment
     * arguments must be available by then.
     */
    private val viewModel: ChatViewViewModel by viewModels {
        createViewModelFactory()
    }

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.debug("noti", "now going to set view")

        // The UI callbacks are method references to this fragment, so navigation and call handling
        // stay here rather than in the composables.
        return ComposeView(requireContext()).apply {
            setContent {
                ModalHost {
                    ChatViewUI(
                        viewModel = viewModel,
                        onBackClicked = ::exitMainActivity,
                        onEditGroupClicked = ::showCreateGroupDialog,
                        onCallClicked = ::startCallToContact
                    )
                }
            }
        }
    }

    override fun onResume() {
        (activity as MainFragmentActivity).supportActionBar?.hide()
        viewModel.loadDisplayImageAndPresence()
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        viewModel.loadDisplayImageAndPresence()
        // The notification is cancelled by the room id plus a fixed id, before the room is marked
        // active.
        NotificationHandler.cancelNotification(viewModel.roomData.roomId, 123879)
        viewModel.setActiveRoom()
    }

    override fun onStop() {
        super.onStop()
        (activity as MainFragmentActivity).supportActionBar?.show()
        viewModel.clearNotifications()
        viewModel.stopTimeline()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are registered after the view exists, and the observer is tied to the view
        // lifecycle.
        setupFragmentResultListeners()
        observeViewModel()
    }

    private fun setupFragmentResultListeners() {
        setFragmentResultListener("request_group_obj", ::onGroupResult)
        setFragmentResultListener("request_leave_group", ::onLeaveGroupResult)
    }

    private fun observeViewModel() {
        // Using viewLifecycleOwner removes the observer when the view is destroyed, so a recreated
        // view does not add a second observer.
        viewModel.roomDataLiveData.observe(viewLifecycleOwner, ::onRoomUpdated)
    }

    private fun onGroupResult(key: String, resultBundle: Bundle) {
        // This guard keeps the handler from acting on results meant for other keys.
        if (key != "request_group_obj") return

        // Android 13 added a typed getParcelable overload and deprecated the untyped one, so the
        // read is chosen by SDK level.
        val groupObj = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            resultBundle.getParcelable("group_obj", GroupDataWrapper::class.java)
        } else {
            @Suppress("DEPRECATION")
            resultBundle.getParcelable("group_obj")
        }

        // If the bundle has no group object, or one of the wrong type, the room data is left as it
        // was.
        groupObj?.let {
            viewModel.roomData.apply {
                displayName = it.name
                avatarUri = it.avatarUri
                // Reuse the member list when it already is an ArrayList
                participants = if (it.members is ArrayList) {
                    it.members
                } else {
                    ArrayList(it.members)
                }
            }
            // The app bar and image are refreshed only after the name, avatar and members are
            // replaced, so they read the new values.
            viewModel.updateAppBar()
            viewModel.cancelAvatarJob()
            viewModel.loadDisplayImageAndPresence()
        }
    }

    private fun onLeaveGroupResult(key: String, resultBundle: Bundle) {
        // A missing flag reads as false, so only an explicit true leaves the screen.
        if (key == "request_leave_group" && resultBundle.getBoolean("leave_group", false)) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    private fun onRoomUpdated(wrapper: RoomDataWrapper) {
        viewModel.loadDisplayImageAndPresence()
        viewModel.updateAppBar()
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val wrapper: RoomDataWrapper? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("roomDataWrapper", RoomDataWrapper::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("roomDataWrapper")
        }

        // The callback sends a back press to the host activity and does nothing once the fragment
        // is detached.
        return ChatViewViewModel.create(
            factory = factory,
            wrapper = wrapper,
            onMessageReceived = { activity?.onBackPressedDispatcher?.onBackPressed() }
        )
    }

    private fun exitMainActivity() {
        (activity as MainFragmentActivity).popBackStack()
    }

    private fun showCreateGroupDialog() {
        CreateEditGroupDialogFragment().apply {
            arguments = Bundle().apply {
                // The dialog gets the current room data converted to group data, and the flag
                // opens it in edit mode.
                putParcelable("groupDataWrapper", viewModel.roomData.toGroupData())
                putBoolean("isForEdit", true)
            }
        }.show(parentFragmentManager.beginTransaction(), "createGroupFragment")
    }

    private fun startCallToContact() {
        // A missing contact or number becomes an empty string, and the empty check then skips the
        // call.
        val number = viewModel.roomData.contactInfo?.preferredNumber.orEmpty()
        if (number.isNotEmpty()) {
            EvrizoCallsManager.getInstance().startCall(
                number,
                activity,
                viewModel.roomData.contactInfo?.id,
                viewModel.roomData.contactInfo
            )
        }
    }

    // Returns true when the back press was handled here
    fun handleBackPress(): Boolean {
        // The safe cast gives null for any other host, so the back-stack branches still return
        // true but take no action.
        val mainActivity = (activity as? MainFragmentActivity)
        return when {
            // A message selection takes priority, so the first back press only dismisses it.
            viewModel.messageStateFlow.value is MessageSelectionState.Selected -> {
                viewModel.onMessageAction(ChatEvent.DismissMessage(null))
                true
            }
            parentFragmentManager.backStackEntryCount > 0 -> {
                mainActivity?.popBackStack()
                true
            }
            // When the back stack is empty, the activity decides how to go back and is given this
            // fragment.
            parentFragmentManager.backStackEntryCount == 0 -> {
                mainActivity?.handleBackNavigation(this)
                true
            }
            else -> false
        }
    }
}
