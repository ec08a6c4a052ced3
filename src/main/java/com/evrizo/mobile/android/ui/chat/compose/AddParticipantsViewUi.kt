/*
 * Builds the screen for adding chat participants, with the view model holding all state. While the
 * search query is non-empty, the screen lists directory matches and tapping one sends it to the
 * view model. Otherwise it shows the selected participants with a count, and each entry can be
 * removed by swiping or through a long-press menu. The signed-in user's own entry gets a zero
 * swipe threshold and no menu. AddParticipantsScreen wraps everything in a Scaffold with a
 * floating button and a discard dialog, both driven by view model state.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.appcompat.widget.SearchView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.painterResource
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.chat.util.ConfirmationDialog
import com.evrizo.mobile.android.chat.util.RoomAvatar
import com.evrizo.mobile.android.chat.util.SwipeBox
import com.evrizo.mobile.android.chat.util.SwipeDirection
import com.evrizo.mobile.android.chat.util.SwipeIcon
import com.evrizo.mobile.android.ui.chat.viewmodel.AddParticipantsViewModel
import theme.ReactionColors
import theme.ContentSurface
import kotlinx.coroutines.launch

@Composable
fun AddParticipants(
    viewModel : AddParticipantsViewModel,
    searchView: SearchView,
    padding: PaddingValues,
    onFabClicked: () -> Unit,
) {
    // The query LiveData decides which of the two lists is shown, so every change to it recomposes
    // this function and may swap the lists.
    val searchText by viewModel.getSearchQuery().observeAsState()
    // The empty initial value lets the first frame render an empty result list before the
    // participants flow emits anything.
    val directoryContactsList by viewModel.getParticipantsFlow().collectAsState(
        initial = emptyList()
    )
    Column(modifier = Modifier
        .fillMaxHeight()
        .fillMaxWidth()
        .padding(bottom = 5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        Column(modifier = Modifier
            .fillMaxWidth()) {
            // Any non-empty query shows the search results, and clearing the query brings back the
            // selected-participant list.
            if (searchText.toString().isNotEmpty()) {
                LazyColumn(
                    modifier = Modifier
                        .background(if (MaterialTheme.colors.isLight) ReactionColors.backgroundLight() else ReactionColors.backgroundDark())
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // isAlreadySelected is asked again for each visible row on every
                    // recomposition, so the check mark follows the view model's current selection.
                    items(directoryContactsList) { item ->
                        val isAlreadySelected = viewModel.isAlreadySelected(item)
                        ParticipantItem(item, isAlreadySelected) {
                            // Every row is tappable, including rows already selected, so whether a
                            // repeated add has any effect is up to addParticipant. The SearchView
                            // is passed along untouched.
                            viewModel.addParticipant(item, searchView)
                        }
                    }
                }
            }else {
                UserList(viewModel, onFabClicked)
            }
        }
    }
}

@Composable
fun UserList(viewModel: AddParticipantsViewModel,
             onFabClicked: () -> Unit) {
    // The plural string is used only when more than one participant is selected. For example, 3
    // gives "3 " plus the plural text, while 1 and 0 both use the singular resource.
    val text = stringResource(if (viewModel.getSelectedParticipants().size > 1) R.string.participants else R.string.participant)
    Text(text = viewModel.getSelectedParticipants().size.toString() + " " + text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
        color = colorResource(id = R.color.text_color_secondary),
        textAlign = TextAlign.Start)
    LazyColumn(
        modifier = Modifier
            .background(if (MaterialTheme.colors.isLight) ReactionColors.backgroundLight() else ReactionColors.backgroundDark())
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The list is read once when the LazyColumn content is built. Removals show up only after
        // the view model's change causes a recomposition.
        val directoryContactsList: List<ParticipantsWrapper> = viewModel.getSelectedParticipants()
        itemsIndexed(directoryContactsList) { index, item ->
            SwipeUserListItem(item) {
                viewModel.removeParticipant(item)
            }
            // The index is compared with a fresh size read, so only the last row gets 80dp of
            // empty space beneath it. This lets the list scroll clear of the floating button drawn
            // at the bottom end.
            if (index == viewModel.getSelectedParticipants().size-1) {
                Spacer(modifier = Modifier.height(80.dp))
            }
        }
    }
}
/**
 * The whole row is the click target, and the fixed 235dp name box truncates long names to one line
 * with an ellipsis.
 */
@Composable
fun ParticipantItem(participant: ParticipantsWrapper, isAlreadySelected: Boolean, onUserClick: () -> Unit) {
        Row(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable {
                onUserClick()
            },
            verticalAlignment = Alignment.CenterVertically,) {
            Spacer(modifier = Modifier.width(8.dp))
            RoomAvatar(displayName = participant.displayName.toString(),
                address = null,
                avatarUrl = participant.avatarUrl,
                isUserAvatar = true,
                avatarSize = 36.dp)
            Box(modifier = Modifier
                .width(width = 235.dp)
                .padding(16.dp)) {
                Text(text = participant.displayName.toString(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1)
            }
            // The weighted spacer takes up the leftover width, which pushes the optional check
            // mark to the row's end.
            Spacer(modifier = Modifier.weight(1f))
            if (isAlreadySelected) CheckIcon()
        }
        // The divider is emitted after the row, not inside it, so it spans the full width of
        // whatever holds this item.
        Divider(color = if (MaterialTheme.colors.isLight) ReactionColors.dividerLight() else ReactionColors.dividerDark(), thickness = 1.dp)
}
/**
 * Wraps one selected participant in an end-to-start SwipeBox whose background is a delete action.
 * The threshold is 60dp for other users and 0dp when evrizoUserId matches the signed-in user's id.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun SwipeUserListItem(participant: ParticipantsWrapper, onUserDeleteClick: () -> Unit) {
    // This scope exists because the delete tap calls the suspending animateTo, which needs a
    // coroutine.
    val coroutineScope = rememberCoroutineScope()
    // The menu flag is remembered for each item, so opening one row's menu does not affect the
    // others.
    var showMenu by remember { mutableStateOf(false) }
    SwipeBox(modifier = Modifier.fillMaxWidth(),
        swipeDirection = SwipeDirection.EndToStart,
        swipeableThreshold = if (MobileConfig.getInstance().getUserId() != participant.evrizoUserId) 60.dp else 0.dp,
        content = { _, _, _ ->
            Box(modifier = Modifier
                .fillMaxWidth()
                // A long press opens the remove menu, except on the own entry
                .combinedClickable(
                    onLongClick = {
                        showMenu = MobileConfig.getInstance().getUserId() != participant.evrizoUserId
                    },
                    onClick = {}),
                contentAlignment = Alignment.Center) {
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                    verticalAlignment = Alignment.CenterVertically) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Box {
                        // The menu sits in an empty Box placed before the avatar, which anchors it
                        // at the row's start.
                        DropdownMenu(expanded = showMenu,
                            onDismissRequest = { showMenu = false },
                            modifier = Modifier.align(Alignment.Center)) {
                            // The menu is closed before the removal callback runs, so it is
                            // already collapsed when the item leaves the list.
                            DropdownMenuItem(onClick = {
                                showMenu = false
                                onUserDeleteClick()
                            }) {
                                DropdownItemContent()
                            }
                        }
                    }
                    RoomAvatar(displayName = participant.displayName.toString(),
                        address = null,
                        avatarUrl = participant.avatarUrl,
                        avatarSize = 36.dp)
                    Box(modifier = Modifier
                        .padding(16.dp)
                        .width(width = 235.dp)) {
                        // The signed-in user's entry shows the localized "you" string in place of
                        // the display name.
                        Text(
                            text = if (MobileConfig.getInstance().getUserId() == participant.evrizoUserId) stringResource(R.string.you) else participant.displayName.toString(),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        },
        background = { swipeableState, _ ->
            SwipeIcon(icon = Icons.Filled.Delete,
                text = "Delete",
                iconTint = Color.White,
                background = ReactionColors.deleteAction(),
                modifier = 20.dp,
                textFontSize = 1f,
                onTap = {
                    coroutineScope.launch {
                        // The participant is removed first, then the swipe state is animated back
                        // to 0 in the same coroutine. This leaves the row's swipe position reset
                        // if the composable stays on screen.
                        onUserDeleteClick()
                        swipeableState.animateTo(0)
                    }
                })
        })
    Divider(color = if (MaterialTheme.colors.isLight) ReactionColors.dividerLight() else ReactionColors.dividerDark(), thickness = 1.dp)
}

@Composable
fun CheckIcon() {
    // The negative offset pulls the check mark 16dp inward from the row's end, and the accent
    // colour is applied as a tint.
    Image(painter = painterResource(id = R.drawable.ic_content_check),
        contentDescription = "Selected",
        modifier = Modifier
            .width(18.dp)
            .height(18.dp)
            .offset((-16).dp),
        colorFilter = ColorFilter.tint(colorResource(id = R.color.accent_color)))
}


@Composable
fun AddParticipantsScreen(
    viewModel: AddParticipantsViewModel,
    searchView: SearchView,
    dismiss: () -> Unit,
    onFabClicked: () -> Unit,
) {

    // ContentSurface wraps both the optional discard dialog and the Scaffold.
    ContentSurface {
        // The dialog shows while the view model's search-active state is true, and that same state
        // object is passed to it. Confirming calls dismiss.
        if (viewModel.getSearchActive().value) {
            ConfirmationDialog(
                stringResource(R.string.discard_changes),
                stringResource(R.string.discard),
                stringResource(R.string.cancel),
                viewModel.getSearchActive(),
                { dismiss() })
        }
        Scaffold(
            content = { paddingValues->
                AddParticipants(viewModel, searchView, paddingValues, onFabClicked)
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.BottomEnd,
                ) {
                    // Taps are ignored unless the view model reports invites. The same check sets
                    // the content colour to primary when invites exist and to Color.Unspecified
                    // when they don't.
                    FloatingActionButton(onClick = { if(viewModel.hasInvites()) onFabClicked() },
                        modifier = Modifier.padding(16.dp),
                        backgroundColor = if (MaterialTheme.colors.isLight) ReactionColors.backgroundLight() else ReactionColors.backgroundDark(),
                        contentColor = if (viewModel.hasInvites()) {
                            MaterialTheme.colors.primary
                        } else {
                            Color.Unspecified
                        })
                    {
                        IconContent()
                    }
                }
            },
        )
    }
}
