/*
 * Builds the Compose screens for viewing and editing the user's presence profile. ProfileScreen
 * adds the top bar and swipe-to-refresh, and ProfileContent builds the rows from the view model's
 * contact info and directory fields. Tapping a row calls a screen-level callback: the role row
 * goes to openRoleView, and editable rows go to openProfileItemEditView. RoleScreen, RoleList and
 * RoleItem list the configured roles and put a check mark on the one equal to the current role.
 * ProfileFieldEditScreen keeps its own copy of the edited value, limits it to 255 characters, and
 * on confirm passes it to onNoteChange or onFieldChange. MobileConfig feature flags decide which
 * rows and controls appear.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.DrawerValue
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.rememberDrawerState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.Role
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel

/**
 * This class represents the UI models and the UI logic for the following UI screens -:
 * 1. **Profile View** -> Shows presence profile details on the UI
 * 2. **Role View** -> Updates a user selected presence profile role and role name on the UI
 * 3. **Profile Item Edit View** -> Updates a single presence profile item's field
 */

//-------------------------- 1. Profile View UI Screen --------------------------------------------

/**
 * This method represents the content of a Profile View UI screen along with tool bar
 *
 * @param  [viewModel]                 Profile View Model instance
 * @param  [dismiss]                   Callback lambda method used while closing the Profile UI
 * @param  [openCropView]              Callback lambda method used while opening the Profile Photo Crop UI
 * @param  [openRoleView]              Callback lambda method used while opening the Select Role UI
 * @param  [openProfileItemEditView]   Callback lambda method used while opening a profile item's edit UI
 * @param  [modifier]                  Modifier instance for this Composable function
 */
@Composable
fun ProfileScreen(
    viewModel: ProfileViewViewModel,
    dismiss: () -> Unit,
    openCropView: () -> Unit,
    openRoleView: (String) -> Unit,
    openProfileItemEditView: (String, String, String, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // The drawer state is set to closed and no drawer content is passed, so the scaffold is used
    // only for its top bar and content slot.
    val scaffoldState = rememberScaffoldState(drawerState = rememberDrawerState(initialValue = DrawerValue.Closed))
    // collectAsState with no initial value needs a StateFlow, so the spinner follows the view
    // model's loading value directly. Pulling down calls refreshData, and the spinner stays
    // visible for as long as loading reports true.
    val isRefreshing by viewModel.getLoading().collectAsState()
    Scaffold(scaffoldState = scaffoldState, topBar = {
            TopAppBar(title = { Text(text = stringResource(id = R.string.profile)) }, navigationIcon = {
                    IconButton(onClick = dismiss) {
                        // The back arrow has an empty content description and calls dismiss, the
                        // same callback used to close the whole profile UI.
                        Icon(
                            Icons.Filled.ArrowBack, ""
                        )
                    }
                }, backgroundColor = colorResource(id = R.color.actionbar_color)
            )
        }, content = { padding ->
            SwipeRefresh(state = rememberSwipeRefreshState(isRefreshing = isRefreshing), onRefresh = {
                viewModel.refreshData()
            }) {
                // The scaffold's inner padding is passed on so the list starts below the top bar
                // and is not drawn under it.
                ProfileContent(viewModel, openCropView, openRoleView, openProfileItemEditView, Modifier.padding(padding))
            }
        })
}

/**
 * This method represents the content of a Profile View UI screen and observes data changes as mutable states
 *
 * @param  [viewModel]                 Profile View Model instance
 * @param  [openCropView]              Callback lambda method used while opening the Profile Photo Crop UI
 * @param  [openRoleView]              Callback lambda method used while opening the Select Role UI
 * @param  [openProfileItemEditView]   Callback lambda method used while opening a profile item's edit UI
 * @param  [modifier]                  Modifier instance for this Composable function
 */
@Composable
fun ProfileContent(
    viewModel: ProfileViewViewModel,
    openCropView: () -> Unit,
    openRoleView: (String) -> Unit,
    openProfileItemEditView: (String, String, String, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // observeAsState gives null until the LiveData first holds a value, so the screen stays empty
    // until contact info arrives. directoryFields is observed separately and may still be null
    // after the contact is shown.
    val combinedContactInfo by viewModel.getContactInfo().observeAsState()
    val directoryFields by viewModel.getDirectoryFields().observeAsState()
    // Nothing at all is drawn while the contact info is null, not even the header or the divider
    // rows.
    if (combinedContactInfo != null) {
        // The list fills the area given by the scaffold and centres each item, so the header photo
        // and name sit in the middle.
        LazyColumn(
            modifier = modifier.background(colorResource(id = R.color.view_background_color)).fillMaxWidth().fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //1. Contact header to show the user profile photo, position and name
            item {
                // A `by` delegated property cannot be smart-cast, so `!!` is used here and below.
                // It depends on the null check made before the list was built.
                ContactHeader(openCropView, combinedContactInfo!!)
            }
            // The role row appears unless FeaturePresenceRole is set to false, because the flag
            // defaults to true. The role's name is the row value, and it is what openRoleView
            // receives when the row is tapped.
            if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeaturePresenceRole, true)) {
                item {
                    ProfileItemRow(
                        itemId = "role", label = stringResource(id = R.string.role), value = combinedContactInfo!!.role.name,
                        clickable = true, showAwaiting = false, isRoleItem = true, awaiting = false,
                        onClick = openRoleView, onEdit = null
                    )
                }
            }
            // The note row uses the same default-true rule with FeaturePresenceNote, and a null
            // note is shown as an empty string. The divider after it is added only with the note,
            // so turning the flag off removes both.
            if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeaturePresenceNote, true)) {
                // The note row passes itemId "note". ProfileFieldEditScreen checks for this id to
                // send the save to onNoteChange instead of onFieldChange.
                item {
                    ProfileItemRow(
                        itemId = "note", label = stringResource(id = R.string.note), value = combinedContactInfo!!.contactDTO.note ?: "",
                        clickable = true, showAwaiting = false, isRoleItem = false, awaiting = false,
                        onClick = null, onEdit = openProfileItemEditView
                    )
                }
                item { ProfileDivider() }
            }
            // The email row and the phone rows built from the vCard TEL entries are read-only: no
            // click handler and no chevron. Each phone label comes from the TEL entry's TYPE
            // parameter. CELL, WORK, HOME and FAX get their own strings, and any other or missing
            // type is labelled as a cell phone.
            item {
                ProfileItemRow(
                    itemId = "email", label = stringResource(id = R.string.email), value = combinedContactInfo!!.contactDTO.email,
                    clickable = false, showAwaiting = false, isRoleItem = false, awaiting = false,
                    onClick = null, onEdit = null
                )
            }
            //2. Phone numbers of the user
            items(combinedContactInfo!!.vcardDTO.description.getTEL()) { tel ->
                ProfileItemRow(
                    itemId = "phone",
                    label = when (tel.getParam("TYPE")) {
                        "CELL" -> stringResource(id = R.string.cell_phone)
                        "WORK" -> stringResource(id = R.string.work_phone)
                        "HOME" -> stringResource(id = R.string.home_phone)
                        "FAX" -> stringResource(id = R.string.fax_phone)
                        else -> stringResource(id = R.string.cell_phone)
                    }, value = tel.value,
                    clickable = false, showAwaiting = false, isRoleItem = false, awaiting = false,
                    onClick = null, onEdit = null
                )
            }
            // This divider closes the contact section and is always present, even when there are
            // no phone entries.
            item { ProfileDivider() }
            //3. Directory fields item's list if any available
            if (directoryFields != null) {
                // Directory fields are rendered only when the list exists and is not empty. A null
                // list and an empty list both leave nothing after the divider.
                if (directoryFields!!.size > 0) {
                    // Each directory field is editable. The field's name is the itemId, so it
                    // reaches onFieldChange as the field id after an edit.
                    items(directoryFields!!) { field ->
                        ProfileItemRow(
                            itemId = field.id, label = field.name ?: "", value = field.title ?: field.phone ?: "",
                            clickable = true, showAwaiting = false, isRoleItem = false, awaiting = false,
                            onClick = null, onEdit = openProfileItemEditView
                        )
                    }
                }
            }
        }
    }
}

/**
 * This method represents the header of the Profile View with the user's profile photo, name and position
 *
 * @param  [openCropView]   Callback lambda method used while opening the Profile Photo Crop UI
 * @param  [contactInfo]    Combined contact information model
 * @param  [modifier]       Modifier instance for this Composable function
 */
@Composable
fun ContactHeader(openCropView: () -> Unit, contactInfo: CombinedContactInfo, modifier: Modifier = Modifier) {
    // Whether the full-size photo dialog is open is kept as remembered state in this header, so it
    // survives recomposition while the header stays in the list.
    val openDialog = remember { mutableStateOf(false) }
    // When the contact has no bitmap of its own, the built-in avatar drawable is decoded and shown
    // in its place.
    val bitmap = contactInfo.bitmap ?: BitmapFactory.decodeResource(LocalContext.current.resources,
        R.drawable.ic_avatar
    )
    // The dialog can only be opened by the click handler below, and that handler acts only when
    // the contact has a real bitmap. The fallback avatar therefore never opens the full-size view.
    if (openDialog.value) {
        // The dialog receives the same MutableState, so dismissing it inside showPhotoDialog also
        // turns this check off.
        showPhotoDialog(openDialog, bitmap!!)
    }

    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // The Box stacks the 100dp circular photo with the optional camera strip drawn over
            // its lower edge.
            Box(modifier = Modifier.widthIn(min = 100.dp).heightIn(min = 100.dp).align(Alignment.CenterHorizontally), content = {
                Image(bitmap = bitmap!!.asImageBitmap(), contentDescription = null,
                    modifier = Modifier.padding(3.dp).background(
                        colorResource(id = R.color.profile_item_background), CircleShape
                    ).size(100.dp).clip(CircleShape).clickable {
                        // A tap on the placeholder avatar does nothing, because contactInfo.bitmap
                        // is null in that case.
                        contactInfo.bitmap?.let {
                            openDialog.value = true
                        }
                    },
                    contentScale = ContentScale.Crop
                )

                // Camera overlay at the bottom of the photo to change the profile photo
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureUpdateUserPhoto, false)) {
                    // The camera strip is shown only when FeatureUpdateUserPhoto is true, and the
                    // flag defaults to false. It is offset up by 3dp to match the 3dp padding
                    // around the photo, so it sits on the image and not below it. Its rounded
                    // bottom corners follow the photo's lower edge. Tapping it calls openCropView.
                    Box(modifier = Modifier.align(Alignment.BottomCenter).offset(y = (-3).dp).widthIn(min = 100.dp)
                        .heightIn(min = 32.dp)
                        .clip(RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 10.dp, bottomStart = 10.dp))
                        .background(
                            colorResource(id = R.color.header_view_image_box)
                        ).clickable { openCropView() }, content = {
                        Image(
                            painterResource(id = R.drawable.ic_baseline_camera_alt_24), null,
                            modifier = Modifier.align(Alignment.Center).size(25.dp),
                            contentScale = ContentScale.Crop,
                            colorFilter = ColorFilter.tint(colorResource(id = R.color.accent_color))
                        )
                    })
                }
            })
        }

        // The name comes from MobileConfig's UserDisplayName, not from the contact info. If it is
        // not set, the default empty string gives a blank line.
        val userName = MobileConfig.getInstance().getValue(MobileConfig.Keys.UserDisplayName, "")
        // The name is capped at 296dp wide and one line, so a long name ends in an ellipsis
        // instead of wrapping.
        Text(modifier = Modifier.widthIn(min = 0.dp, max = 296.dp).paddingFromBaseline(top = 16.dp, bottom = 0.dp)
            .align(Alignment.CenterHorizontally), text = userName,
            color = colorResource(id = R.color.text_color_primary),
            overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.h6
        )
        // The position line appears only when the contact has a non-null title. Its 32dp bottom
        // baseline padding gives the gap before the first row, so that gap is missing when there
        // is no title.
        contactInfo.contactDTO.title?.let {
            Text(modifier = Modifier.paddingFromBaseline(top = 4.dp, bottom = 32.dp).align(Alignment.CenterHorizontally),
                text = it,
                color = colorResource(id = R.color.text_color_secondary),
                maxLines = 1, style = MaterialTheme.typography.body2
            )
        }
    }
}

/**
 * This method represents the UI item to show a single profile field with its label and value
 */
@Composable
internal fun ProfileItemRow(itemId: String, label: String, value: String, clickable: Boolean, showAwaiting: Boolean, isRoleItem: Boolean, awaiting: Boolean, onClick: ((String) -> Unit)?, onEdit: ((String, String, String, Boolean) -> Unit)?) {
    // showDialog is a one-shot flag. A click sets it to true, and the next composition calls the
    // matching callback and sets it back to false. Role rows call onClick with the row value.
    // Other rows call onEdit with itemId, label, value and showAwaiting. The flag is reset only
    // inside the branch whose callback is present.
    var showDialog by remember { mutableStateOf(false) }
    if (showDialog) {
        if (isRoleItem) {
            if (onClick != null) {
                onClick.invoke(value)
                showDialog = false
            }
        } else if (onEdit != null) {
            onEdit.invoke(itemId, label, value, showAwaiting)
            showDialog = false
        }
    }

    // The outer Row adds 16dp side margins and 8dp below each row, which gives the gap between
    // stacked items.
    Row(modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically, content = {
        var rowModifier = Modifier.background(
            colorResource(id = R.color.profile_item_background), RoundedCornerShape(4.dp)
        ).wrapContentHeight().fillMaxWidth()
        if (clickable) {
            // Only rows marked clickable get the click handler. The same flag decides whether the
            // chevron is drawn, so a row looks tappable exactly when it is.
            rowModifier = rowModifier.then(Modifier.clickable {
                showDialog = true
            })
        }
        Row(modifier = rowModifier, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically, content = {
            Column(modifier = Modifier.weight(3f, fill = false).padding(start = 16.dp, top = 8.dp, bottom = 8.dp)) {
                // The label is one line, at most 150dp wide, and ends in an ellipsis when it is
                // longer.
                Text(text = label, modifier = Modifier.widthIn(min = 0.dp, max = 150.dp), color = colorResource(id = R.color.text_color_secondary),
                    overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.caption)
                Spacer(modifier = Modifier.height(2.dp))
                // SelectionContainer lets the user select and copy the value. Unlike the label,
                // the value has no line limit.
                SelectionContainer {
                    Text(text = value, color = colorResource(id = R.color.text_color_primary),
                        overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.subtitle1)
                }
                Spacer(modifier = Modifier.height(2.dp))
                // The red "awaiting approval" caption appears only when awaiting is true, and
                // every row built in this file passes false.
                if (awaiting) {
                    Text(text = stringResource(id = R.string.awaiting_approval), color = Color.Red,
                        textAlign = TextAlign.End, style = MaterialTheme.typography.caption)
                }
            }

            Box(contentAlignment = Alignment.CenterEnd, content = {
                if (clickable) {
                    // The chevron's 16dp end padding matches the row's 16dp start padding on the
                    // text column.
                    Icon(painterResource(id = R.drawable.ic_baseline_chevron_right_24),
                        "",
                        modifier = Modifier.padding(end = 16.dp),
                        tint = colorResource(id = R.color.accent_color)
                    )
                }
            })
        })
    })
}

/**
 * This method represents the divider between the sections of the Profile View
 */
@Composable
fun ProfileDivider() = Divider(modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
    color = colorResource(id = R.color.evrizo_divider_color),
    thickness = 0.5.dp)

/**
 * This method represents the dialog UI to show the profile photo
 * @param [openDialog]  Mutable state of the dialog open state
 * @param [bitmap]      Profile photo in the form of [Bitmap]
 */
@Composable
fun showPhotoDialog(openDialog: MutableState<Boolean>, bitmap: Bitmap) {
    // The dialog is composed only while openDialog is true. A back press or a tap outside sets the
    // state to false, which removes the dialog on the next composition.
    if (openDialog.value) {
        Dialog(onDismissRequest = { openDialog.value = false }) {
            // ContentScale.Fit shows the whole photo, unlike the header, which crops it into a
            // circle.
            Image(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "",
                contentScale = ContentScale.Fit
            )
        }
    }
}
//-------------------------- 2. Select Role View UI (Pop Up) Screen -------------------------------

/**
 * This method represents the content of a Role View UI screen along with a tool bar
 *
 * @param  [role]         Role instance to get the selected role information
 * @param  [onClickItem]  Callback lambda method used while clicking on a role item
 * @param  [dismiss]      Callback lambda method used while closing the Role View UI
 */
@Composable
fun RoleScreen(role: Role?, onClickItem: (String) -> Unit, dismiss: () -> Unit) {
    // As on the profile screen, the scaffold only supplies the top bar and the content slot,
    // because no drawer content is given.
    val scaffoldState = rememberScaffoldState(drawerState = rememberDrawerState(initialValue = DrawerValue.Closed))
    // The scaffold background is set to the view background colour so the area around the role
    // card matches the profile screen.
    val backgroundColor = colorResource(id = R.color.view_background_color)
    Scaffold(scaffoldState = scaffoldState, topBar = {
            TopAppBar(title = { Text(text = stringResource(id = R.string.role)) }, navigationIcon = {
                    IconButton(onClick = dismiss) {
                        Icon(
                            Icons.Filled.ArrowBack, ""
                        )
                    }
                }, backgroundColor = colorResource(id = R.color.actionbar_color)
            )
        }, backgroundColor = backgroundColor, content = { padding ->
            RoleList(role, onClickItem, Modifier.padding(padding))
        })
}

/**
 * This method represents the content of a Role View UI screen along with a list of roles
 *
 * @param  [role]         Role instance to get the selected role information
 * @param  [onClickItem]  Callback lambda method used while clicking on a role item
 * @param  [modifier]     Modifier instance for this Composable function
 */
@Composable
fun RoleList(role: Role?, onClickItem: (String) -> Unit, modifier: Modifier) {
    // The card wraps its content height, so it is only as tall as the role list, with a 12dp
    // margin on each side.
    Card(
        modifier = Modifier.wrapContentHeight().padding(12.dp),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = colorResource(id = R.color.profile_item_background),
        elevation = 5.dp
    ) {
        // The list has a 24dp start inset and no end inset, so the check icon's own 12dp end
        // padding sets the right margin.
        LazyColumn(modifier = Modifier.background(
            colorResource(id = R.color.profile_item_background)
        ).padding(start = 24.dp, top = 0.dp, end = 0.dp, bottom = 0.dp).fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally) {
            // The roles are read from the UserConfigManager singleton when the list content is
            // built and copied into a List so they can be indexed. Selection is decided by
            // equality with the passed role, so a null role leaves every item unchecked.
            val items = UserConfigManager.getInstance().roles.toList()
            // The index that itemsIndexed supplies is ignored. Each item only needs the role and
            // whether it equals the current one.
            itemsIndexed(items) { _, item ->
                RoleItem(item, role == item, onClickItem)
            }
        }
    }
}

/**
 * This method represents the UI item to show the select role from the [Role]
 *
 * @param  [role]           Single role instance to get the selected role information
 * @param  [selected]       Boolean value which conveys whether the role is selected or not
 * @param  [onClickItem]    Callback lambda method used while clicking on a role item
 * @param  [modifier]       Modifier instance for this Composable function
 */
@Composable
fun RoleItem(role: Role, selected: Boolean, onClickItem: (String) -> Unit, modifier: Modifier = Modifier) {
    // The whole row is clickable and sends the role's id. The profile screen's role row sends the
    // role's name to openRoleView instead.
    Row(horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically, modifier = Modifier.heightIn(min = 54.dp).fillMaxWidth().clickable {
            onClickItem(role.id)
        }, content = {
            Text(modifier = Modifier.fillMaxWidth().padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp).weight(3f, fill = false), text = role.name,
                color = colorResource(id = R.color.text_color_primary),
                style = MaterialTheme.typography.body1
            )
            if (selected) {
                // The check icon is drawn only for the selected role. Its weight of 2 against the
                // text's 3, both with fill false, keeps a long role name from pushing the icon off
                // the row.
                Icon(painterResource(id = R.drawable.ic_modal_check),
                    "item.title",
                    modifier = Modifier.weight(2f, fill = false).padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                    tint = colorResource(id = R.color.accent_color)
                )
            }
        })
}
//-------------------------- 3. Profile Item Edit View UI Screen ----------------------------------

/**
 * This method represents the UI content of the Presence profile's item edit view with tool bar along the view
 *
 * @param  [fieldId]          Presence Profile field id
 * @param  [label]            Presence Profile field label
 * @param  [value]            Presence Profile field's current value
 * @param  [showAwaiting]     Presence Profile field's update status
 * @param  [onFieldChange]    Callback lambda method used to store user updated field's new input
 * @param  [onNoteChange]     Callback lambda method used to store user updated field's new input
 * @param  [dismiss]          Callback lambda method used while closing the Profile Item Edit UI
 */
@Composable
fun ProfileFieldEditScreen(fieldId: String, label: String, value: String, showAwaiting: Boolean, onFieldChange: (String?, String) -> Unit, onNoteChange: (String) -> Unit, dismiss: () -> Unit) {
    // The drawer state is closed and unused. The scaffold only supplies the top bar with back and
    // confirm actions and the content slot.
    val scaffoldState = rememberScaffoldState(drawerState = rememberDrawerState(initialValue = DrawerValue.Closed))
    // fieldValue is seeded from value once and is remembered with no key. If the value parameter
    // changes while this screen is still shown, the field keeps the user's edits.
    var fieldValue by remember { mutableStateOf(value) }
    Scaffold(scaffoldState = scaffoldState, topBar = {
            TopAppBar(title = { Text(text = label) }, navigationIcon = {
                    IconButton(onClick = dismiss) {
                        Icon(
                            Icons.Filled.ArrowBack, ""
                        )
                    }
                }, actions = {
                    IconButton(onClick = {
                        if (fieldValue != value) {
                            // A save happens only when the edited text differs from the original
                            // value. For example, retyping the same note sends nothing. A field
                            // with id "note" is sent to onNoteChange, and every other id goes to
                            // onFieldChange with its id. dismiss runs in both cases, so confirming
                            // without a change just closes the screen.
                            if (fieldId == "note") {
                                onNoteChange(fieldValue)
                            } else {
                                onFieldChange(fieldId, fieldValue)
                            }
                        }
                        dismiss()
                    }) {
                        // The check icon in the app bar is the only way to save. The back arrow
                        // calls dismiss without sending the edited value.
                        Icon(Icons.Filled.Check, "")
                    }
                }, backgroundColor = colorResource(id = R.color.actionbar_color)
            )
        }, content = { padding ->
            ProfileTextField(label = label, value = fieldValue, onClearInput = {
                fieldValue = ""
            }, onInputChanged = {
                if (it.length > 255) {
                    // Input longer than 255 characters is cut to its first 255. For example,
                    // pasting 300 characters keeps characters 1 to 255. The maxLength argument
                    // passed below only feeds the counter shown under the field.
                    fieldValue = it.take(255)
                } else {
                    // Input of 255 characters or fewer is stored as typed, after the line-break
                    // replacement done in ProfileTextField.
                    fieldValue = it
                }
            }, maxLength = 255, modifier = Modifier.padding(padding))
        })
}

/**
 * This method represents the edit text field to get the user input for a field update
 *
 * @param  [label]            Presence Profile field label
 * @param  [value]            Presence Profile field's current value
 * @param  [onInputChanged]   Callback lambda method used to store user updated field's new input
 * @param  [onClearInput]     Callback lambda method used to clear the text field
 * @param  [maxLength]        Maximum limit for the length of the text input
 * @param  [modifier]   Modifier instance for this Composable function
 */
@Composable
fun ProfileTextField(label: String, value: String, onInputChanged: (String) -> Unit, onClearInput: () -> Unit, maxLength: Int, modifier: Modifier) {
    // The keyboard controller can be null, so it is called with `?.`. Pressing Done on the
    // keyboard only hides it and does not save the value.
    val keyboard = LocalSoftwareKeyboardController.current
    // The Surface fills the screen with the view background colour, and imePadding on the inner
    // Box keeps the field above the soft keyboard.
    Surface(modifier = Modifier.fillMaxSize(), color = colorResource(id = R.color.view_background_color), content = {
            Box(modifier = Modifier.imePadding(), contentAlignment = Alignment.TopStart, content = {
                    Column(content = {
                            TextField(value = value, onValueChange = {
                                    // Line breaks are replaced by spaces
                                    var updatedInput = it
                                    if (it.contains(System.lineSeparator())) {
                                        // The platform line separator, which is "\n" on Android,
                                        // is replaced with a space, so "a\nb" becomes "a b". Enter
                                        // therefore never adds a line break, although the field
                                        // can still wrap to up to 15 lines.
                                        updatedInput = it.replace(System.lineSeparator(), " ")
                                    }
                                    onInputChanged(updatedInput)
                                }, label = { Text(text = label) }, trailingIcon = {
                                    if (value.isNotEmpty()) {
                                        // The clear button appears only while the text is not
                                        // empty. It clears through the owner's onClearInput
                                        // instead of changing the field's value directly.
                                        IconButton(onClick = onClearInput) {
                                            // The clear icon has an empty content description, as
                                            // do the other icons in this file.
                                            Icon(Icons.Filled.Clear, "")
                                        }
                                    }
                                }, modifier = Modifier.padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 0.dp).fillMaxWidth(), colors = TextFieldDefaults.textFieldColors(backgroundColor = colorResource(
                                    R.color.profile_item_background
                                ), focusedIndicatorColor = colorResource(R.color.accent_color), cursorColor = colorResource(R.color.accent_color), textColor = colorResource(
                                    R.color.text_color_primary
                                ), focusedLabelColor = colorResource(R.color.accent_color), unfocusedLabelColor = colorResource(
                                    R.color.accent_color
                                ), placeholderColor = colorResource(R.color.text_color_secondary), disabledTextColor = colorResource(R.color.text_color_primary)
                                ), keyboardActions = KeyboardActions(onDone = {
                                    keyboard?.hide()
                                }), keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done), maxLines = 15
                            )
                            Text(modifier = Modifier.fillMaxWidth().padding(end = 16.dp), color = colorResource(id = R.color.text_color_secondary), style = MaterialTheme.typography.caption, textAlign = TextAlign.End, text = "${value.length} / $maxLength"
                            )
                        })
                })
        })
}
