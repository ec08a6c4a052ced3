/*
 * Runs a dialog for creating or editing a group chat. onCreateView reads a GroupDataWrapper and an
 * isForEdit flag from the arguments and loads them into CreateEditGroupViewModel. For an existing
 * group it also fetches members and observes the room summary to keep the name current. A
 * ComposeView shows CreateEditGroupScreen, whose callbacks come back here to crop an avatar, add
 * participants or finish. Each exit sets a fragment result under request_group_obj or
 * request_leave_group before dismissing, or dismisses with no result.
 */
package com.evrizo.mobile.android.ui.chat

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.platform.ComposeView
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoAlertsManager
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.ui.chat.compose.CreateEditGroupScreen
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel
import java.io.IOException
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.util.Optional

/**
 * Dialog for creating or editing a group chat; its content is a Compose screen.
 */
class CreateEditGroupDialogFragment : HiltChatHostBaseFragment() {

    /**
     * Assigned first thing in onCreateView; every callback and the back-key handler read it, so
     * none of them may run before the view is created.
     */
    private lateinit var viewModel: CreateEditGroupViewModel

    /**
     * Registered in a property initializer so that registration happens while the fragment is
     * being created, as the Activity Result API requires; results go to onCropResult.
     */
    private val cropImageLauncher =
        registerForActivityResult(CropImageContract()) { result -> onCropResult(result) }

    /**
     * Opens the cropper with guidelines and an oval crop shape, labels the confirm action with
     * button_done and passes the accent colour to several options; reached only from onCrop once
     * camera permission is held.
     */
    private fun launchCropper() {
        cropImageLauncher.launch(
            CropImageContractOptions(
                null,
                CropImageOptions(
                    guidelines = CropImageView.Guidelines.ON,
                    cropShape = CropImageView.CropShape.OVAL,
                    autoZoomEnabled = false,
                    fixAspectRatio = true,
                    scaleType = CropImageView.ScaleType.CENTER,
                    aspectRatioX = 1,
                    aspectRatioY = 1,
                    multiTouchEnabled = true,
                    minCropResultWidth = 300,
                    minCropResultHeight = 300,
                    maxZoom = 2,
                    cropMenuCropButtonTitle = requireContext().getString(R.string.button_done),
                    activityMenuIconColor = requireContext().getColor(R.color.accent_color),
                    outputRequestWidth = 1024,
                    outputRequestHeight = 1024,
                    toolbarColor = requireContext().getColor(R.color.accent_color),
                    borderLineColor = requireContext().getColor(R.color.accent_color),
                    borderCornerColor = requireContext().getColor(R.color.accent_color)
                )
            )
        )
    }

    /**
     * A cancelled result returns without change; otherwise a non-null content uri goes to
     * updateCoverImage.
     */
    private fun onCropResult(result: CropImageView.CropResult) {
        if (result is CropImage.CancelledResult) return
        result.uriContent?.let { updateCoverImage(it) }
    }

    /**
     * Only edit mode publishes the view model's current group state; for a new group the dialog
     * just closes.
     */
    private fun sendResultAndDismiss(isInEditMode: Boolean) {
        if (isInEditMode) {
            setFragmentResult(
                "request_group_obj",
                bundleOf("group_obj" to viewModel.groupStateFlow.value)
            )
        }
        dismiss()
    }

    private fun updateCoverImage(imageUri: Uri) {
        // An IOException from setAvatar is caught, logged and reported with a toast, so the dialog
        // stays open.
        try {
            viewModel.setAvatar(imageUri)
        } catch (e: IOException) {
            e.printStackTrace()
            EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_change_cover_image, 0)
        }
    }

    /**
     * Sends a true leave_group flag so the parent can act on the leave, then closes.
     */
    private fun sendLeaveGroupResult() {
        setFragmentResult("request_leave_group", bundleOf("leave_group" to true))
        dismiss()
    }

    private fun applyRoomName(vm: CreateEditGroupViewModel, optional: Optional<RoomSummary>) {
        // A missing summary or null name falls back to a single space, which trims to empty; so
        // "Team" updates the name, while a blank or absent name keeps the current one.
        val displayName = optional.getOrNull()?.displayName ?: " "
        if (optional.hasValue() && displayName.trim().isNotEmpty()) {
            vm.updateDisplayName(displayName)
        }
    }

    private fun showAddParticipants() {
        val addParticipantsDialog = AddParticipantsDialogFragment()
        val bundle = Bundle()
        val allMembers = viewModel.groupStateFlow.value.members
        val members = allMembers.filter { it.evrizoUserId != MobileConfig.getInstance().userId }
        // Passes the full member list, copied into an ArrayList as putParcelableArrayList needs,
        // along with the edit flag.
        bundle.putParcelableArrayList("roomWrapper", ArrayList(allMembers))
        bundle.putBoolean("isEditGroup", viewModel.groupExists)
        addParticipantsDialog.arguments = bundle
        addParticipantsDialog.show(parentFragmentManager.beginTransaction(), "addParticipantsFragment")
        // Results under addParticipantRequestKey carry a participantWrapper list; the typed getter
        // is used from Android 13 (TIRAMISU) and the deprecated one before it. A null list adds
        // nobody.
        setFragmentResultListener("addParticipantRequestKey") { _, bundleArg ->
            val participants = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundleArg.getParcelableArrayList("participantWrapper", ParticipantsWrapper::class.java)
            } else {
                @Suppress("DEPRECATION") bundleArg.getParcelableArrayList<ParticipantsWrapper>("participantWrapper")
            }
            participants?.let { viewModel.addParticipants(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the state lives across configuration changes but ends with
        // the fragment.
        viewModel = ViewModelProvider(this)[CreateEditGroupViewModel::class.java]
        val provider = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("groupDataWrapper", GroupDataWrapper::class.java)
        } else {
            @Suppress("DEPRECATION") arguments?.getParcelable<GroupDataWrapper>("groupDataWrapper")
        }
        // No arguments bundle or no isForEdit key means create mode.
        viewModel.groupExists = arguments?.getBoolean("isForEdit", false) ?: false
        // With no wrapper passed, an empty GroupDataWrapper is loaded instead.
        val groupObj = provider ?: GroupDataWrapper()
        viewModel.loadGroupData(groupObj)

        if (viewModel.groupExists) {
            val groupID = groupObj.groupId
            // An edit-mode group without an id skips both the member fetch and the name observer.
            if (groupID != null) {
                viewModel.fetchMemberList(groupID)
                viewModel.getRoomSummary(groupID)?.observe(viewLifecycleOwner) { optional ->
                    applyRoomName(viewModel, optional)
                }
            }
        }
        // With no members loaded yet, the current user is fetched.
        if (viewModel.groupStateFlow.value.members.isEmpty()) {
            viewModel.fetchCurrentUser()
        }

        return ComposeView(requireContext()).apply {
            setContent {
                CreateEditGroupScreen(
                    viewModel = viewModel,
                    dismiss = { sendResultAndDismiss(viewModel.groupExists) },
                    openCropView = {
                        if (activity != null) {
                            // Requires an attached activity; without camera permission this tap
                            // only requests it and does not open the cropper.
                            if (PermissionsHandler.getInstance().hasCameraPermission()) {
                                launchCropper()
                            } else {
                                PermissionsHandler.getInstance().requestCameraPermissionInFragment(this@CreateEditGroupDialogFragment)
                            }
                        }
                    },
                    openAddParticipant = { showAddParticipants() },
                    createGroup = { sendGroupResult(it) },
                    onLeaveGroup = { sendLeaveGroupResult() }
                )
            }
        }
    }

    private fun sendGroupResult(groupDataWrapper: GroupDataWrapper) {
        setFragmentResult("request_group_obj", bundleOf("group_obj" to groupDataWrapper))
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume, when the dialog exists. The handler acts on key-up, so one press fires
        // once. It consumes both down and up, so the dialog's default back handling never runs.
        // Unsaved edits set showDialog instead of closing.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action != KeyEvent.ACTION_DOWN) {
                    if (viewModel.edited) {
                        viewModel.dialogState.value = true
                    } else {
                        sendResultAndDismiss(viewModel.groupExists)
                    }
                }
                true
            } else false
        }
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, once the dialog window exists, so the fade style is used when the
        // dialog shows and closes.
        dialog?.window?.setWindowAnimations(R.style.dialog_animation_fade)
    }

    companion object
}
