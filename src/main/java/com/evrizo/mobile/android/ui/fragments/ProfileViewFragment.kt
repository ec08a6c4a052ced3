/*
 * Shows the user's profile as a Compose screen inside a dialog fragment and sends the screen's
 * actions to the image cropper or to child dialogs. Every image change goes through one crop
 * launcher, started either by the picker or by a URI passed in the "imageUri" argument. A crop
 * that is not cancelled is decoded into a bitmap and handed to the view model for upload. Role and
 * item edits open their own dialog fragments unless FeatureGate blocks them.
 */
package com.evrizo.mobile.android.ui.fragments

import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.material.Scaffold
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoAlertsManager
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.ui.FeatureGate
import com.evrizo.mobile.android.ui.fragments.compose.ProfileScreen
import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel
import java.io.IOException
import javax.inject.Inject
import theme.AppTheme

class ProfileViewFragment : HiltBaseDialogFragment() {

    companion object

    @Inject
    lateinit var factory: ProfileViewViewModel.ProfileViewModelCreator

    /**
     * Lazy delegate scoped to this fragment, so the injected lateinit factory is read only on
     * first access and must be set by then.
     */
    private val viewModel: ProfileViewViewModel by viewModels {
        ProfileViewViewModel.provideProfileViewViewModelFactory(factory)
    }

    /** The activity's profile view model, to which the edit dialog hands the fields fetched after an edit. */
    private val editedFields: ProfileViewViewModel by activityViewModels()

    /**
     * Created as a property initializer so the launcher is registered before the fragment is
     * created, as the Activity Result API requires. A cancelled crop is ignored and nothing is
     * uploaded.
     */
    private val cropLauncher = registerForActivityResult(CropImageContract()) { result ->
        if (result !is CropImage.CancelledResult) {
            result.uriContent?.let { uri ->
                applyCoverImage(uri)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A URI from the caller skips the picker and opens the cropper at once. The argument is
        // removed once read, so a recreated view does not open the cropper again.
        if (arguments != null) {
            requireArguments().getParcelable<Uri>("imageUri")?.let {
                requireArguments().remove("imageUri")
                startCropping(it)
            }
        }
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    Scaffold { _ ->
                        ProfileScreen(
                            viewModel = viewModel,
                            dismiss = { dismiss() },
                            openCropView = {
                                if (activity != null) {
                                    // Open the cropper only once the permission is granted, otherwise ask for it
                                    if (PermissionsHandler.getInstance().hasMediaPermission()) {
                                        launchImagePicker()
                                    } else {
                                        PermissionsHandler.getInstance().requestMediaPermission(this@ProfileViewFragment)
                                    }
                                }
                            },
                            openRoleView = { roleJson -> showRoleDialog(roleJson) },
                            openProfileItemEditView = { childId, label, value, isNote ->
                                showEditProfileItemDialog(childId, label, value, isNote)
                            },
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The open profile shows what the edit dialog handed on.
        editedFields.getDirectoryFields().observe(viewLifecycleOwner) { viewModel.setDirectoryFields(it) }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start. The safe calls skip it when the fragment has no dialog window.
        dialog?.window?.setWindowAnimations(R.style.dialog_animation_fade)
    }

    private fun launchImagePicker() {
        // No source URI is given, so the cropper begins by letting the user choose an image.
        cropLauncher.launch(CropImageContractOptions(null, CropImageOptions().also { configureCropOptions(it) }))
    }

    private fun startCropping(uri: Uri) {
        cropLauncher.launch(CropImageContractOptions(uri, CropImageOptions().also { configureCropOptionsForUri(it) }))
    }

    private fun configureCropOptions(options: CropImageOptions) {
        options.apply {
            // Text and colours are resolved through requireContext(), which throws if the fragment
            // is not attached when a crop is launched.
            guidelines = CropImageView.Guidelines.ON
            cropShape = CropImageView.CropShape.OVAL
            autoZoomEnabled = false
            multiTouchEnabled = true
            scaleType = CropImageView.ScaleType.CENTER
            aspectRatioX = 1
            aspectRatioY = 1
            fixAspectRatio = true
            minCropResultWidth = 300
            minCropResultHeight = 300
            maxZoom = 2
            cropMenuCropButtonTitle = requireContext().getString(R.string.button_done)
            activityMenuIconColor = requireContext().getColor(R.color.accent_color)
            outputRequestWidth = 1024
            outputRequestHeight = 1024
            outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
            borderLineColor = requireContext().getColor(R.color.accent_color)
            borderCornerColor = requireContext().getColor(R.color.accent_color)
            guidelinesColor = requireContext().getColor(R.color.accent_color)
        }
    }

    private fun configureCropOptionsForUri(options: CropImageOptions) {
        options.apply {
            // Mirrors configureCropOptions exactly. Changing one without the other makes picker
            // crops and URI crops behave differently.
            guidelines = CropImageView.Guidelines.ON
            cropShape = CropImageView.CropShape.OVAL
            autoZoomEnabled = false
            multiTouchEnabled = true
            scaleType = CropImageView.ScaleType.CENTER
            aspectRatioX = 1
            aspectRatioY = 1
            fixAspectRatio = true
            minCropResultWidth = 300
            minCropResultHeight = 300
            maxZoom = 2
            cropMenuCropButtonTitle = requireContext().getString(R.string.button_done)
            activityMenuIconColor = requireContext().getColor(R.color.accent_color)
            outputRequestWidth = 1024
            outputRequestHeight = 1024
            outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
            borderLineColor = requireContext().getColor(R.color.accent_color)
            borderCornerColor = requireContext().getColor(R.color.accent_color)
            guidelinesColor = requireContext().getColor(R.color.accent_color)
        }
    }

    private fun applyCoverImage(imageUri: Uri) {
        try {
            // ImageDecoder needs API 29 (Q). Older devices fall back to the deprecated MediaStore
            // call on the same content resolver.
            val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val source = ImageDecoder.createSource(EvrizoApplication.getInstance().contentResolver, imageUri)
                ImageDecoder.decodeBitmap(source)
            } else {
                @Suppress("DEPRECATION")
                MediaStore.Images.Media.getBitmap(EvrizoApplication.getInstance().contentResolver, imageUri)
            }
            viewModel.uploadPhoto(bitmap)
        } catch (e: IOException) {
            e.printStackTrace()
            EvrizoAlertsManager.getInstance().showMessage(R.string.failed_to_change_cover_image, Toast.LENGTH_SHORT)
        }
    }

    private fun showEditProfileItemDialog(itemKey: String, itemLabel: String, itemValue: String, isNote: Boolean) {
        // Checking the gate first means a blocked user gets no dialog and no arguments are built.
        if (FeatureGate.isBlocked()) return
        val dialog = EditProfileItemDialogFragment()
        val args = Bundle()
        // For example, editItem("phone", "Phone", "123", false) produces itemId=phone,
        // label=Phone, value=123 and isNote=false.
        args.putString("itemId", itemKey)
        args.putBoolean("isNote", isNote)
        args.putString("label", itemLabel)
        args.putString("value", itemValue)
        dialog.arguments = args
        dialog.show(parentFragmentManager.beginTransaction(), "editProfileItemDialogFragment")
    }

    private fun showRoleDialog(name: String) {
        if (FeatureGate.isBlocked()) return
        var role = UserConfigManager.getInstance().getRoleByName(name)
        val roleDialog = RoleDialogFragment()
        // When no role matches the name, the dialog is still shown, but with no arguments.
        if (role != null) {
            val bundle = Bundle()
            bundle.putParcelable("role", role)
            roleDialog.arguments = bundle
        }
        // The transaction is handed to show(), which commits it. The tag identifies this dialog
        // within the parent fragment manager.
        roleDialog.show(parentFragmentManager.beginTransaction(), "roleViewDialogFragment")
    }
}
