/*
 * Builds the Compose screen for creating a new chat group or editing an existing one.
 * CreateEditGroupScreen reads the view model's discard flag, its divider LiveData and its
 * groupDataWrapper StateFlow, then passes the current wrapper down to GroupUI. GroupUI lays out a
 * lazy list with the cover and name header, the add-participants row, one row per member and, in
 * edit mode, a leave button. Data flows one way from the view model into the composables. User
 * actions go back through view model methods (loadMembers, updateCoverImage, renameGroup,
 * removeParticipant, leaveGroup) or through the host's callbacks. Each dialog is shown while a
 * MutableState<Boolean> flag is true and closes by setting that flag back to false.
 */
package com.evrizo.mobile.android.ui.chat.compose

import android.text.TextUtils

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.Divider
import androidx.compose.material.DrawerValue
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberDrawerState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import coil.Coil
import coil.compose.AsyncImage
import coil.request.ImageRequest

import colors.DialogBackgroundDark
import colors.DialogBackgroundLight
import colors.DividerColorDark
import colors.DividerColorLight

import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.chat.util.ConfirmDialog
import com.evrizo.mobile.android.chat.util.ConfirmDialogWithDescription
import com.evrizo.mobile.android.chat.util.GroupAvatar
import com.evrizo.mobile.android.chat.util.UserAvatar
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel

import logging.Logger

import okhttp3.Headers

import theme.TelepoTheme

/**
 * Top-level screen; the host owns navigation through dismiss, openCropView, openAddParticipant,
 * createGroup and onLeaveGroup. The title shows the "new group" string outside edit mode and the
 * wrapper's name inside it. The OK action calls the same createGroup callback in both modes, so
 * the host decides what saving means.
 */
@Composable
fun CreateEditGroupScreen(
    dismiss: () -> Unit,
    openCropView: () -> Unit,
    viewModel: CreateEditGroupViewModel,
    openAddParticipant: () -> Unit,
    createGroup: (GroupDataWrapper) -> Unit,
    onLeaveGroup: () -> Unit
) {
    TelepoTheme {
        // The drawer state is created closed and no drawer content is given, so the scaffold only
        // shows the top bar and the body.
        val scaffoldState = rememberScaffoldState(drawerState = rememberDrawerState(DrawerValue.Closed))
        // The flag lives on the view model rather than in remember, and the same MutableState is
        // handed to ConfirmDialog so that dialog can close itself.
        val showAlert = viewModel.dialogState
        // Until the LiveData first emits, the value is false, so the back arrow leaves at once
        // with no prompt.
        val isDividerVisible by viewModel.dividerVisible.observeAsState(false)
        // Each wrapper the StateFlow emits recomposes the title, the OK action and the whole
        // GroupUI list.
        val groupDataWrapper by viewModel.groupStateFlow.collectAsState()

        // Confirming the dialog runs dismiss, which leaves the screen and drops the pending edits;
        // cancelling only clears showAlert.
        if (showAlert.value) {
            ConfirmDialog(
                stringResource(id = R.string.discard_changes),
                stringResource(id = R.string.discard),
                stringResource(id = R.string.cancel),
                showAlert,
                { dismiss() }
            )
        }

        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                TopAppBar(
                    backgroundColor = colorResource(id = R.color.light_blue_color),
                    title = {
                        Text(
                            if (!viewModel.groupExists) stringResource(id = R.string.new_group)
                            else groupDataWrapper.name,
                            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                            style = TextStyle(
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            color = colorResource(id = R.color.text_color_primary),
                            textAlign = TextAlign.Center,
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = {
                            // Unsaved changes ask for confirmation before leaving
                            if (isDividerVisible) {
                                showAlert.value = true
                            } else {
                                // With no recorded change the screen closes straight away.
                                dismiss()
                            }
                        }) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_baseline_arrow_back_24),
                                tint = colorResource(id = R.color.text_color_primary),
                                contentDescription = null
                            )
                        }
                    },
                    actions = {
                        TextButton(onClick = { createGroup(groupDataWrapper) }) {
                            // The OK lambda captures groupDataWrapper as read at the last
                            // recomposition. In create mode that wrapper was already given the
                            // typed name by the name field's onValueChange.
                            Text(
                                stringResource(id = R.string.ok),
                                color = colorResource(id = R.color.accent_color)
                            )
                        }
                    },
                    contentColor = Color.Transparent
                )
            },
            content = {
                GroupUI(openCropView, viewModel, openAddParticipant, onLeaveGroup, groupDataWrapper)
            }
        )
    }
}

/**
 * Header of the list: the cover image or group avatar, a "change cover" link, and name editing. In
 * create mode the name is edited inline; in edit mode it goes through GroupNameRow and the rename
 * dialog.
 */
@Composable
fun ChangeCoverUi(
    openCropView: () -> Unit,
    viewModel: CreateEditGroupViewModel,
    groupDataWrapper: GroupDataWrapper,
    modifier: Modifier = Modifier,
) {
    // Seeded once from groupDataWrapper.groupName. remember has no key, so a later change to the
    // wrapper's groupName does not reach this field while the composable stays in composition.
    var groupName by remember { mutableStateOf(TextFieldValue(groupDataWrapper.groupName)) }
    // Controls the remove-cover confirmation and is reset by ConfirmDialogWithDescription itself.
    val openDeleteAlert = remember { mutableStateOf(false) }

    if (openDeleteAlert.value) {
        // Confirming passes null to updateCoverImage; the view model is expected to emit a wrapper
        // whose coverUrl is null, which switches the header back to GroupAvatar.
        ConfirmDialogWithDescription(
            stringResource(id = R.string.remove_cover_image),
            stringResource(id = R.string.remove_cover_image_desc),
            stringResource(id = R.string.context_menu_remove),
            stringResource(id = R.string.cancel),
            openDeleteAlert,
            { viewModel.setAvatar(null) }
        )
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 24.dp, bottom = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 100dp minimum keeps the header from collapsing while members load and nothing is
        // drawn inside.
        Box(
            modifier = Modifier
                .widthIn(min = 100.dp)
                .heightIn(min = 100.dp)
                .align(Alignment.CenterHorizontally)
        ) {
            // While the member list is empty, neither avatar nor cover is drawn. The effect is
            // keyed on the list itself, so loadMembers runs once and is not relaunched while later
            // wrappers still carry an equal empty list. For example, an empty list replaced by
            // another empty list keeps the same key.
            if (groupDataWrapper.members.isEmpty()) {
                LaunchedEffect(groupDataWrapper.members) {
                    viewModel.fetchCurrentUser()
                }
            } else {
                // Without a cover, GroupAvatar draws a 96dp image from the wrapper, slightly
                // smaller than the 100dp remote cover.
                if (groupDataWrapper.coverUrl == null) {
                    GroupAvatar(groupDataWrapper, size = 96.dp)
                } else {
                    // A new request builder is made on every recomposition. The crossfade blends
                    // the loaded image over the placeholder.
                    val requestBuilder = ImageRequest.Builder(LocalContext.current)
                        .data(groupDataWrapper.coverUrl)
                        .crossfade(true)
                    // Remote covers are served by the Matrix server and need the session token
                    if (groupDataWrapper.coverUrl != null && !CursorUtils.isLocalUri(groupDataWrapper.coverUrl)) {
                        // Local URIs, such as a freshly cropped image, skip this header and load
                        // straight from the device.
                        requestBuilder.addHeader(
                            "Authorization",
                            "Bearer ${MatrixConfigManager.session?.sessionParams?.credentials?.accessToken}"
                        )
                    }

                    // Uses the application-wide Coil loader rather than one tied to this
                    // composable's context. The group icon shows while loading and the generic
                    // placeholder shows on failure. onError only logs the request, the throwable
                    // and the header names, so header values such as the bearer token are not
                    // written to the log.
                    AsyncImage(
                        model = requestBuilder.build(),
                        contentDescription = null,
                        imageLoader = Coil.imageLoader(EvrizoApplication.getAppContext()),
                        modifier = Modifier
                            .size(100.dp)
                            .clip(CircleShape)
                            .border(
                                width = 1.5.dp,
                                color = colorResource(id = R.color.profile_item_background),
                                shape = CircleShape
                            ),
                        placeholder = painterResource(R.drawable.ic_menu_groups),
                        error = painterResource(R.drawable.placeholder),
                        onError = {
                            val request = it.result
                            val throwable = it.result.throwable
                            val headers: Headers = it.result.request.headers
                            Logger.log("GroupImage", "On Error $request $throwable ${headers.names()}")
                        },
                        contentScale = ContentScale.Crop
                    )

                    // Cancel badge pinned to the top-end corner of the cover and pushed 8dp down.
                    // It appears only when a cover exists, and tapping it opens the confirmation
                    // instead of removing the cover directly.
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_cancel_24),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(25.dp)
                            .offset(y = 8.dp)
                            .background(
                                colorResource(id = R.color.profile_item_background),
                                shape = CircleShape
                            )
                            .border(
                                width = 1.5.dp,
                                color = colorResource(id = R.color.profile_item_background),
                                shape = CircleShape
                            )
                            .clickable { openDeleteAlert.value = true },
                        contentScale = ContentScale.Crop,
                        colorFilter = ColorFilter.tint(colorResource(id = R.color.accent_color))
                    )
                }
            }
        }

        // The paddingFromBaseline bottom of 32dp leaves the gap before the name field or the
        // rename row.
        Text(
            modifier = Modifier
                .paddingFromBaseline(top = 4.dp, bottom = 32.dp)
                .align(Alignment.CenterHorizontally)
                .clickable {
                    // Only hands control to the host; this composable does not receive the cropped
                    // result, which reaches the screen through the view model's wrapper.
                    openCropView()
                },
            text = LocalContext.current.getString(R.string.change_cover),
            style = MaterialTheme.typography.body2,
            maxLines = 1,
            color = colorResource(id = R.color.accent_color)
        )

        // In edit mode the name row runs in change mode with no onClick, so tapping it opens
        // RenameGroupDialog and the rename goes through the view model.
        if (viewModel.groupExists) {
            GroupNameRow(true, viewModel, groupDataWrapper, null)
        } else {
            val textFieldShape = RoundedCornerShape(10.dp)

            // Create mode: the typed text is kept in local state and also copied into the current
            // wrapper.
            TextField(
                value = groupName,
                onValueChange = {
                    groupName = it
                    viewModel.groupStateFlow.value.name = groupName.text

                    if (TextUtils.isEmpty(groupName.text).not()) {
                        // Writing into the held wrapper object changes a property without
                        // assigning a new StateFlow value, so nothing recomposes from it, yet
                        // createGroup later reads the typed name. The divider flag is only ever
                        // set to true here. For example, typing "a" and then deleting it still
                        // leaves the flag true, so the back arrow asks before leaving.
                        viewModel.setDividerVisible(true)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 16.dp, end = 16.dp),
                placeholder = { Text(text = stringResource(id = R.string.edit_group_name)) },
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = colorResource(id = R.color.light_gray),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                ),
                singleLine = true,
                shape = textFieldShape
            )
        }
    }
}

/**
 * Row with two modes. In change mode it is a fully rounded "change the name" row with a chevron.
 * Otherwise it is an "add participants" row with a plus icon, rounded only on top and with a
 * bottom divider, forming the top of a card whose last participant row is rounded at the bottom. A
 * null onClick opens the rename dialog; any other onClick replaces it.
 */
@Composable
fun GroupNameRow(
    isChangeMode: Boolean,
    viewModel: CreateEditGroupViewModel,
    groupDataWrapperState: GroupDataWrapper,
    onClick: (() -> Unit)?
) {
    // Passed both to RenameGroupDialog and to renameGroup, so either side can close the dialog.
    val showDialog = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                colorResource(id = R.color.profile_item_background),
                shape = if (isChangeMode)
                    RoundedCornerShape(10.dp)
                else
                    RoundedCornerShape(
                        topStart = 8.dp,
                        topEnd = 8.dp,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    )
            )
            .clickable {
                // GroupUI always passes openAddParticipant, so only ChangeCoverUi's change-mode
                // row reaches the rename dialog.
                if (onClick == null) {
                    showDialog.value = true
                } else {
                    onClick()
                }
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = if (isChangeMode) {
                stringResource(id = R.string.change_the_name)
            } else {
                stringResource(id = R.string.add_participants)
            },
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.CenterStart),
            color = colorResource(id = R.color.text_color_primary),
            fontSize = 16.sp,
            style = TextStyle(
                fontWeight = FontWeight.Normal
            )
        )
        Icon(
            painter =
            if (isChangeMode) {
                painterResource(id = R.drawable.ic_baseline_chevron_right_24)
            } else {
                painterResource(id = R.drawable.circle_add_button)
            },
            contentDescription = "",
            modifier = Modifier
                .padding(end = 16.dp)
                .align(Alignment.CenterEnd),
            tint = colorResource(id = R.color.accent_color)
        )
        // Separates the add row from the first participant row directly below it.
        if (!isChangeMode) {
            Divider(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .align(Alignment.BottomStart),
                color = if (MaterialTheme.colors.isLight) {
                    DividerColorLight
                } else {
                    DividerColorDark
                },
                thickness = 1.dp
            )
        }
    }

    if (showDialog.value) {
        // The dialog starts from the wrapper's name, not its groupName. Saving forwards the new
        // name together with the dialog flag, and the dialog stays open until renameGroup or the
        // user clears that flag.
        RenameGroupDialog(
            currentGroupName = groupDataWrapperState.name,
            openDialogCustom = showDialog,
            onSaveGroupName = { newName ->
                viewModel.updateGroupName(newName, showDialog)
            }
        )
    }
}

/**
 * Edits a local copy of the name. Cancel, back or an outside tap clear openDialogCustom. OK only
 * hands the text to onSaveGroupName and does not close the dialog itself.
 */
@Composable
fun RenameGroupDialog(
    currentGroupName: String,
    openDialogCustom: MutableState<Boolean>,
    onSaveGroupName: (String) -> Unit
) {
    // Seeded once from currentGroupName; typing changes only this local value until OK is pressed.
    var groupName by remember { mutableStateOf(TextFieldValue(currentGroupName)) }

    // Handles use the accent colour and the selection highlight uses the same colour at 60% alpha.
    val customTextSelectionColors = TextSelectionColors(
        handleColor = colorResource(id = R.color.accent_color),
        backgroundColor = colorResource(id = R.color.accent_color).copy(alpha = 0.6f)
    )

    // onDismissRequest fires on back press or an outside tap and hides the dialog by clearing the
    // shared flag.
    Dialog(
        onDismissRequest = { openDialogCustom.value = false }
    ) {

        Column(
            modifier = Modifier
                .background(
                    if (MaterialTheme.colors.isLight)
                        DialogBackgroundLight
                    else
                        DialogBackgroundDark,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(start = 8.dp, top = 12.dp, end = 8.dp, bottom = 8.dp)
                .fillMaxWidth()
        ) {
            Text(
                text = stringResource(id = R.string.edit_group_name),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )

            // Scopes the custom selection colours to this one text field only.
            CompositionLocalProvider(
                LocalTextSelectionColors provides customTextSelectionColors
            ) {
                // The background is transparent and the indicator line is accent-coloured whether
                // or not the field is focused, so the field reads as an underlined line.
                TextField(
                    value = groupName,
                    onValueChange = {
                        groupName = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 16.dp, end = 8.dp, top = 4.dp, bottom = 0.dp),
                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text),
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = colorResource(id = R.color.accent_color),
                        backgroundColor = Color.Transparent,
                        disabledTextColor = Color.Transparent,
                        focusedIndicatorColor = colorResource(id = R.color.accent_color),
                        unfocusedIndicatorColor = colorResource(id = R.color.accent_color),
                        disabledIndicatorColor = Color.Transparent
                    ),
                    enabled = true,
                    singleLine = true,
                    shape = RoundedCornerShape(0.dp),
                    textStyle = TextStyle(textAlign = TextAlign.Center, fontSize = 16.sp)
                )
            }

            Row(
                modifier = Modifier.align(Alignment.End)
            ) {
                // Closes without calling onSaveGroupName, so the typed text is dropped.
                TextButton(
                    onClick = {
                        openDialogCustom.value = false
                    }
                ) {
                    Text(
                        stringResource(id = R.string.button_cancel),
                        color = colorResource(id = R.color.accent_color),
                        style = TextStyle(fontFamily = FontFamily.Default)
                    )
                }
                // Sends the text exactly as typed, including an empty or unchanged name; this
                // dialog does no checking.
                TextButton(
                    onClick = {
                        onSaveGroupName(groupName.text)
                    }
                ) {
                    Text(
                        stringResource(id = R.string.ok),
                        color = colorResource(id = R.color.accent_color),
                        style = TextStyle(fontFamily = FontFamily.Default)
                    )
                }
            }
        }
    }
}

/**
 * Lays out the whole list. Participant rows are keyed by evrizoUserId, and LazyColumn needs those
 * keys to be unique. isLast compares the index with members.size, which equals the sorted list's
 * length, so the last sorted row gets the rounded bottom and no divider.
 */
@Composable
fun GroupUI(
    openCropView: () -> Unit,
    viewModel: CreateEditGroupViewModel,
    openAddParticipant: () -> Unit,
    onLeaveGroup: () -> Unit,
    groupDataWrapper: GroupDataWrapper
) {
    // The current user comes first, everyone else sorted by display name
    val sortedGroupDataWrapper = remember(groupDataWrapper) {
        // Recomputed only when a wrapper that is not equal to the previous one arrives. Sorting
        // lowercases names, and compareBy puts null names first. For example, self Carl with Bob
        // and alice gives Carl, alice, Bob.
        groupDataWrapper.members.filter { participant ->
            participant.evrizoUserId == MobileConfig.getInstance().userId
        }.plus(
            groupDataWrapper.members.filter { participant ->
                participant.evrizoUserId != MobileConfig.getInstance().userId
            }.sortedWith(compareBy { participant ->
                participant.displayName?.lowercase()
            })
        )
    }

    // Shared with DeleteGroupButton, which sets it, and with the confirmation dialog, which clears
    // it.
    val showAlert = remember { mutableStateOf(false) }

    if (showAlert.value) {
        ConfirmDialogWithDescription(
            stringResource(id = R.string.leave_the_group),
            stringResource(id = R.string.leave_group_desc),
            stringResource(id = R.string.collaboration_leave),
            stringResource(id = R.string.button_cancel),
            showAlert,
            {
                // The host callback is passed into leaveGroup, so the view model decides when to
                // call onLeaveGroup.
                viewModel.leaveGroup(onLeaveGroup)
            }
        )
    }

    LazyColumn(
        modifier = Modifier
            .background(color = colorResource(id = R.color.view_background_color))
            .fillMaxWidth()
            .fillMaxHeight(),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = {
            item {
                // Cover, name editing and the add row share one lazy item, so they scroll as a
                // single block above the members.
                ChangeCoverUi(openCropView, viewModel, groupDataWrapper)
                GroupNameRow(false, viewModel, groupDataWrapper, openAddParticipant)
            }

            itemsIndexed(
                items = sortedGroupDataWrapper,
                key = { _, item ->
                    item.evrizoUserId
                }) { index, groupData ->
                ParticipantItem(
                    participantsWrapper = groupData,
                    viewModel = viewModel,
                    isLast = index == groupDataWrapper.members.size - 1
                )
            }

            item {
                // In create mode this trailing item renders nothing.
                if (viewModel.groupExists) {
                    DeleteGroupButton(showAlert = showAlert)
                }
            }
        })
}

/**
 * Both the surrounding box and the inner button set showAlert, so a tap anywhere on the row opens
 * GroupUI's leave confirmation. Leaving itself only happens from that dialog.
 */
@Composable
fun DeleteGroupButton(showAlert: MutableState<Boolean>) {
    Box(
        modifier = Modifier
            .padding(start = 16.dp, top = 36.dp, end = 16.dp, bottom = 16.dp)
            .background(
                color = colorResource(id = R.color.profile_item_background),
                shape = RoundedCornerShape(8.dp)
            )
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable {
                showAlert.value = true
            },
        contentAlignment = Alignment.Center
    ) {
        TextButton(
            onClick = {
                showAlert.value = true
            }
        ) {
            Text(
                text = stringResource(id = R.string.alerts_create_spinner_group),
                textAlign = TextAlign.Start,
                style = TextStyle(fontFamily = FontFamily.Default),
                color = colorResource(id = R.color.red_color)
            )
        }
    }
}

/**
 * One member row. A long press opens a menu offering removal of anyone but the current user. In
 * edit mode removal asks for confirmation first; in create mode it happens at once.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ParticipantItem(
    participantsWrapper: ParticipantsWrapper,
    viewModel: CreateEditGroupViewModel,
    isLast: Boolean
) {
    var showMenu by remember { mutableStateOf(false) }
    // Compares with the configured user id. The user's own row is labelled with the "you" string
    // and gets no remove entry.
    val isSelf = participantsWrapper.evrizoUserId == MobileConfig.getInstance().userId
    // Only the last row rounds its bottom corners, closing the card that the add-participants row
    // opened at the top.
    val rowShape = if (isLast) {
        RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomStart = 10.dp,
            bottomEnd = 10.dp
        )
    } else {
        RoundedCornerShape(0.dp)
    }

    // Set from the dropdown item and read on the next composition.
    val showDeleteAlert = remember { mutableStateOf(false) }

    if (showDeleteAlert.value) {
        // Edit mode routes removal through a confirmation dialog.
        if (viewModel.groupExists) {
            ConfirmDialogWithDescription(
                stringResource(id = R.string.remove_participant),
                stringResource(id = R.string.remove_participant_desc),
                stringResource(id = R.string.context_menu_remove),
                stringResource(id = R.string.cancel),
                showDeleteAlert,
                {
                    // The flag is cleared before removeParticipant so the dialog goes away on the
                    // next recomposition.
                    showDeleteAlert.value = false
                    viewModel.removeParticipant(participantsWrapper)
                }
            )
        } else {
            // A group that is still being created drops participants without asking
            showDeleteAlert.value = false
            // This runs during composition as soon as the flag turns true. The flag is reset first
            // so the branch does not run again on the next recomposition.
            viewModel.removeParticipant(participantsWrapper)
        }
    }

    // The empty onClick makes taps do nothing; only a long press acts, by opening the menu.
    Column(
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp)
            .background(
                color = colorResource(id = R.color.profile_item_background),
                shape = rowShape
            )
            .combinedClickable(
                onLongClick = { showMenu = true },
                onClick = { }
            )
    ) {
        // Placed inside the row's column so the menu is anchored to it. For the user's own row it
        // opens with no items.
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false }
        ) {
            if (!isSelf) {
                DropdownMenuItem(
                    onClick = {
                        showDeleteAlert.value = true
                        showMenu = false
                    }
                ) {
                    Text(text = stringResource(id = R.string.context_menu_remove))
                }
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // No second value is given, and the avatar is drawn from the display name and
            // avatarUrl.
            UserAvatar(
                participantsWrapper.displayName.toString(),
                null,
                participantsWrapper.avatarUrl,
                size = 36.dp
            )
            Spacer(modifier = Modifier.width(8.dp))
            val name = if (isSelf) {
                stringResource(id = R.string.you)
            } else {
                participantsWrapper.displayName.toString()
            }
            // A fixed 265dp width, together with Ellipsis and maxLines 1, cuts long names to a
            // single line.
            Box(
                modifier = Modifier.width(265.dp)
            ) {
                Text(
                    text = name,
                    modifier = Modifier.padding(start = 8.dp),
                    color = colorResource(id = R.color.text_color_primary),
                    fontSize = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(fontWeight = FontWeight.Normal)
                )
            }
        }

        // The divider is left off the last row so no line runs across its rounded bottom edge.
        if (!isLast) {
            Divider(
                modifier = Modifier.padding(start = 16.dp),
                color = if (MaterialTheme.colors.isLight) {
                    DividerColorLight
                } else {
                    DividerColorDark
                },
                thickness = 1.dp
            )
        }
    }
}
