/*
 * The chat screens: the room list (search, unread counts, typing, last message, call and leave),
 * and one room (app bar, timeline paged back from the top, input, reactions and the emoji sheet).
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.chat.util.RoomAvatar
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.ui.chat.model.ChatAppBarModel
import com.evrizo.mobile.android.ui.chat.ui.ChatAppBar
import com.evrizo.mobile.android.ui.chat.ui.ChatAppBarActions
import com.evrizo.mobile.android.ui.chat.ui.ChatEvent
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatListViewModel
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import com.evrizo.mobile.android.ui.reactions.components.EmojiPickerSheet
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import theme.TelepoTheme

/** The user's rooms, newest activity first, filtered by the search text. */
@Composable
fun ChatListScreen(
    viewModel: ChatListViewModel,
    onOpenChat: (RoomDataWrapper, ContactDTO?) -> Unit,
    onPlaceCall: (String?, ContactDTO?) -> Unit,
) {
    TelepoTheme {
        val loggedIn by viewModel.loggedInFlow.collectAsState()
        val rooms by viewModel.getRoomList().collectAsState()
        val query by viewModel.searchQuery.observeAsState("")
        val shown = rooms.orEmpty().filter { query.isBlank() || it.displayName.contains(query.trim(), ignoreCase = true) }
        Box(Modifier.fillMaxSize().background(MaterialTheme.colors.background)) {
            when {
                !loggedIn || rooms == null -> ChatListComposables.pleaseWaitLambda()
                shown.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { ChatListComposables.noChatsTextLambda() }
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    items(shown, key = { it.roomId }) { room ->
                        var name by remember(room) { mutableStateOf(room.displayName) }
                        // The room's members, so that the chat opened from this row can name its senders, and an unnamed group by them,
                        // whose contacts are then looked up afresh (a stored one may hold ids only, as on a first start).
                        LaunchedEffect(room) { viewModel.getParticipants(room.roomId, room.isDirect, !room.isDirect && room.name.isBlank(), room.participants).collect { room.participants = it; name = room.rename() } }
                        // A direct room's contact, refreshed while its stored record has ids only, names the row and the chat opened from it.
                        LaunchedEffect(room) {
                            launch { viewModel.joinOrCreateContactRoom(room.evrizoContactId, room.contactInfo) }
                            viewModel.observeContact(room.evrizoContactId).filterNotNull().collect { room.contactInfo = it; name = room.rename() }
                        }
                        ChatListRow(room, name, { onOpenChat(room, room.contactInfo) }, { onPlaceCall(room.evrizoContactId, room.contactInfo) }, { viewModel.leaveRoom(room.roomId) })
                        Divider(thickness = 0.5.dp)
                    }
                }
            }
        }
    }
}

/** The room's name from its contact and loaded members, as the chat opened from it is titled; kept as its display name. */
private fun RoomDataWrapper.rename() =
    ChatDisplayHelper.resolveRoomName(name, isDirect, contactInfo, participants, roomId).also { displayName = it }

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ChatListRow(room: RoomDataWrapper, name: String, onOpen: () -> Unit, onCall: () -> Unit, onLeave: () -> Unit) {
    var menuOpen by remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().combinedClickable(onClick = onOpen, onLongClick = { menuOpen = true }).padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RoomAvatar(displayName = name, address = null, avatarUrl = room.avatarUri?.toString() ?: room.contactInfo?.imageUri, avatarSize = 44.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.subtitle1)
            val typing = room.getTypingText()
            Text(
                typing.ifEmpty { room.getPreviewText() },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                fontSize = 13.sp,
                color = if (typing.isNotEmpty()) MaterialTheme.colors.primary else MaterialTheme.colors.onBackground.copy(alpha = 0.6f)
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            room.latestEventTimeStamp?.let { Text(ChatDisplayHelper.formatDateLabel(Date(it), true), fontSize = 11.sp) }
            if (room.unreadCount > 0) {
                Box(Modifier.padding(top = 4.dp).size(20.dp).background(MaterialTheme.colors.primary, CircleShape), contentAlignment = Alignment.Center) {
                    Text(room.unreadCount.toString(), color = MaterialTheme.colors.onPrimary, fontSize = 11.sp)
                }
            }
        }
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            if (room.isDirect) {
                DropdownMenuItem(onClick = { menuOpen = false; onCall() }, content = ChatListComposables.callItemLambda)
            }
            DropdownMenuItem(onClick = { menuOpen = false; onLeave() }, content = ChatListComposables.leaveCollaborationItemLambda)
        }
    }
}

/** One room: its app bar, the timeline, the input bar, and the emoji sheet for other reactions. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ChatViewUI(
    viewModel: ChatViewViewModel,
    onBackClicked: () -> Unit,
    onEditGroupClicked: () -> Unit,
    onCallClicked: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val scrollState = rememberLazyListState()
    // The unread count as the chat opens, before its posts are marked read; a chat with unread posts asks once to open at that index.
    val unreadCount = remember { mutableStateOf(viewModel.unreadCount.value ?: 0) }
    val shouldScrollFlag = remember { Ref.BooleanRef().apply { element = unreadCount.value > 0 } }
    val lifecycleHandler = LifecycleEventHandler(viewModel, shouldScrollFlag, LocalFocusManager.current, LocalSoftwareKeyboardController.current,
        scope, unreadCount, scrollState, LocalDensity.current, LocalConfiguration.current)
    LifecycleEventEffect { owner, event -> lifecycleHandler(owner, event) }
    val bottomState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    EmojiPickerSheet(onSelectEmoji = { scope.launch { onReactionSelected(viewModel, it, bottomState) } }, state = bottomState) {
        Scaffold(
            topBar = { ChatViewContent(viewModel, onBackClicked, onEditGroupClicked, onCallClicked)() },
            bottomBar = { ChatBodyRenderer(viewModel, scope, scrollState)() },
            content = { padding -> ChatScaffoldRenderer(viewModel, scrollState, scope, bottomState)(padding) }
        )
    }
}

/** The room's app bar: back, the avatar with title and subtitle, and group details or call. */
@Composable
internal fun ChatAppBarEntry(viewModel: ChatViewViewModel, onBack: () -> Unit, onDetails: () -> Unit, onCall: () -> Unit) {
    val state by viewModel.appBarState.collectAsState()
    TopAppBar(
        navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) } },
        title = { ChatAppBar(ChatAppBarModel(state.title, state.subtitle, state.avatar)) },
        actions = {
            ChatAppBarActions(!viewModel.roomData.isContact, state.showTapToContact, onDetails, onCall)
        }
    )
}

/**
 * The timeline, newest at the bottom. Reaching the oldest row pages further back; the rows are
 * marked read as they come in.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ChatViewListEntry(
    paddingValues: PaddingValues,
    viewModel: ChatViewViewModel,
    scrollState: LazyListState,
    scope: CoroutineScope,
    tapGestures: Modifier,
    tapHandler: (ChatEvent) -> Unit,
    bottomSheetAction: () -> Unit,
) {
    val messagesState = viewModel.messages.observeAsState()
    val messages = messagesState.value.orEmpty()
    val roomData = viewModel.roomDataLiveData.observeAsState(viewModel.roomData)
    val messageState = viewModel.messageStateFlow.collectAsState()
    val stickyDateHeader = remember { mutableStateOf<Date?>(null) }
    val highlightedItemId = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(messages.size) {
        viewModel.markAllMessageEventsAsRead()
    }
    // The newest event (the first row that is no header) is marked read, and the read marker moves to it.
    val newestEventId = messages.firstNotNullOfOrNull { it.timelineEvent?.eventId }
    // A user at the newest row of a shown list is moved to a post that arrives, which comes in below that row.
    val atNewest = scrollState.layoutInfo.totalItemsCount > 0 && scrollState.firstVisibleItemIndex == 0
    LaunchedEffect(newestEventId) {
        newestEventId?.let { viewModel.markEventAsRead(it); viewModel.markReadMarker(it) }
        if (atNewest) scrollToTop(scrollState)
    }
    LaunchedEffect(scrollState) {
        snapshotFlow { scrollState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == scrollState.layoutInfo.totalItemsCount - 1 && scrollState.layoutInfo.totalItemsCount > 0 }
            .distinctUntilChanged()
            .collect(TopReachedCollector { viewModel.loadMoreMessage() })
    }
    val visibleIndices = scrollState.layoutInfo.visibleItemsInfo.map { it.index }
    val item = ChatViewListItem(
        messages, visibleIndices, viewModel, { event -> if (event is ChatEvent) tapHandler(event) }, scope, messagesState, scrollState,
        bottomSheetAction, stickyDateHeader, messageState, highlightedItemId, roomData
    )
    LazyColumn(
        modifier = tapGestures.fillMaxSize(),
        state = scrollState,
        reverseLayout = true,
        contentPadding = paddingValues,
        verticalArrangement = Arrangement.Top
    ) {
        itemsIndexed(messages, key = { _, message: MessageWrapper -> message.id }) { index, _ ->
            item(this, index)
        }
    }
}
