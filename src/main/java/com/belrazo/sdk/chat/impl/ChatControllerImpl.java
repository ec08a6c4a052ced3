/*
 * Holds per-chat UI configuration and callbacks for one Chat and builds the chat screen fragment
 * from them. The constructor registers the instance with ActionListenerManager under the chat id
 * and the key ChatController, and cleanup removes that entry, so the stored listeners can be
 * looked up by chat id between those two calls. Setters only store references and the public
 * getters expose them to other code. createChatFragment packs the chat's UserBinder and the
 * selected tab into a new BinderFragment and remembers it, and openPage, openTodo, scrollToFeed
 * and closeTodoDetail act on that remembered fragment.
 */
package com.belrazo.sdk.chat.impl;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.conversation.BinderFragment;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.controller.ChatController;
import com.belrazo.sdk.chat.controller.OnCustomChatContentListener;
import com.belrazo.sdk.chat.model.ChangedChatMemberInfo;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ShareData;
import com.belrazo.sdk.chat.model.Todo;
import com.belrazo.sdk.chat.model.TransactionData;
import com.belrazo.sdk.chat.model.UploadFilesData;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.util.Log;

import java.util.List;

import org.parceler.Parcels;

/**
 * Every listener field starts null until its setter is called, so the getters can return null and
 * readers must check before invoking anything.
 */
public class ChatControllerImpl implements ChatController {
    private static final String logTag = "ChatControllerImpl";

    /**
     * Final and dereferenced in the constructor, so a constructed controller always holds a
     * non-null chat; its id is the registry key used by both the constructor and cleanup.
     */
    private final Chat chat;
    private ChatConfig chatConfig;
    private ChatController.ChatMessageTextFilter chatMessageTextFilter;
    private EventListener<Chat> copyFileEventListener;
    private EventListener<Chat> moveFileEventListener;
    private ActionListener<Void> addFilesActionListener;
    private ActionListener<User> memberAvatarClickedActionListener;
    private ActionListener<User> memberAvatarLongClickedActionListener;
    private ActionListener<Void> moreFilesActionListener;
    private EventListener<Void> onChatDeletedEventListener;
    private EventListener<Long> onMessageHistoryBeyondPermissionEventListener;
    private EventListener<Void> onUserStorageExceededEventListener;
    private ActionListener<Todo> openTodoActionListener;
    private ActionListener<ShareData> shareActionListener;
    private ActionListener<Meet> joinMeetActionListener;
    private ActionListener<Meet> editMeetActionListener;
    private EventListener<UploadFilesData> uploadFilesDataEventListener;
    private ActionListener<ApiCallback<Boolean>> twoFactorAuthActionListener;
    private EventListener<List<ChangedChatMemberInfo>> onMembersChangedEventListener;
    private ActionListener<TransactionData> onTransactionButtonClickedActionListener;
    private ActionListener<User> onMissedCallClickedActionListener;
    private OnCustomChatContentListener customChatContentListener;
    /**
     * Holds the list reference passed to setExtraTabs without copying it, so later changes the
     * caller makes to that list are visible through getExtraTabs.
     */
    private List<ChatTab> extraTabs;
    /**
     * Tab index passed to the next fragment that is built; it starts at 0 and switchTab only ever
     * stores values from 0 to 2.
     */
    private int selectedTabIndex = 0;
    /**
     * Most recently created fragment, or null before createChatFragment or after cleanup; it is
     * the only fragment that receives navigation calls.
     */
    private BinderFragment binderFragment;

    public ChatControllerImpl(Chat chat) {
        this.chat = chat;
        // Registering here means the entry exists as long as this object is alive in the registry;
        // cleanup must be called to remove it using the same id and key.
        ActionListenerManager.getInstance().putObject(chat.getId(), "ChatController", this);
    }

    @Override
    public void cleanup() {
        // Each setter called with null clears one callback, so getters return null afterwards; the
        // registry entry is then removed with the same id and key the constructor used.
        setChatConfig(null);
        setCopyFileEventListener(null);
        setMoveFileEventListener(null);
        setAddFilesActionListener(null);
        setMemberAvatarClickedActionListener(null);
        setMemberAvatarLongClickedActionListener(null);
        setMoreFilesActionListener(null);
        setShareActionListener(null);
        setOnChatDeletedEventListener(null);
        setOnMessageHistoryBeyondPermissionEventListener(null);
        setOnUserStorageExceededEventListener(null);
        setOpenTodoActionListener(null);
        setJoinMeetActionListener(null);
        setEditMeetActionListener(null);
        setCustomChatContentListener(null);
        setChatMessageTextFilter(null);
        setUploadFilesDataEventListener(null);
        set2FAActionListener(null);
        setOnMembersChangedEventListener(null);
        setOnTransactionButtonClickedActionListener(null);
        setOnMissedCallClickedActionListener(null);
        ActionListenerManager.getInstance().removeObject(chat.getId(), "ChatController");
        // Dropping the fragment reference turns later openPage, openTodo and scrollToFeed calls
        // into logged no-ops and makes closeTodoDetail return false.
        binderFragment = null;
        extraTabs = null;
    }

    @Override
    public boolean closeTodoDetail() {
        // Returns false when no fragment exists yet or after cleanup; otherwise the result comes
        // from the fragment itself.
        if (binderFragment != null) {
            return binderFragment.closeTodoDetail();
        }
        return false;
    }

    @Override
    public Fragment createChatFragment() {
        Log.i(logTag, "createChatFragment() called");
        if (chat == null) {
            Log.i(logTag, "Chat item is null!");
            return null;
        }

        // The cast requires the Chat to be a ChatImpl; a chat without a UserBinder yields null
        // instead of a fragment, and the remembered fragment stays unchanged.
        UserBinder binder = ((ChatImpl)chat).getUserBinder();
        if (binder == null) {
            Log.e(logTag, "createChatFragment: can't find UserBinder.");
            return null;
        }
        Bundle bundle = new Bundle();
        // The binder is copied into a UserBinderVO and wrapped with Parceler so it can be stored
        // in the Bundle as a Parcelable under the key UserBinderVO.
        UserBinderVO binderVO = new UserBinderVO();
        binderVO.copyFrom(binder);
        Parcelable binderParcelable = Parcels.wrap(binderVO);
        bundle.putParcelable("UserBinderVO", binderParcelable);
        // The tab index is read only at build time, so switchTab affects fragments created after
        // it: switchTab(2) followed by createChatFragment puts 2 under arg_jump_to_tab, while a
        // fragment built earlier keeps its old value.
        bundle.putInt("arg_jump_to_tab", selectedTabIndex);
        // Each call builds a new fragment and replaces the remembered one, so navigation calls
        // afterwards reach only the newest fragment.
        binderFragment = new BinderFragment();
        binderFragment.setArguments(bundle);
        Log.i(logTag, "createChatFragment() returned: " + binderFragment);

        return binderFragment;
    }

    /**
     * Each getter returns the value last stored by its setter, or null if it was never set or was
     * cleared by cleanup.
     */
    public ActionListener<ApiCallback<Boolean>> get2FAActionListener() {
        return twoFactorAuthActionListener;
    }

    public ActionListener<Void> getAddFilesActionListener() {
        return addFilesActionListener;
    }

    public ChatConfig getChatConfig() {
        return chatConfig;
    }

    public ChatMessageTextFilter getChatMessageFilter() {
        return chatMessageTextFilter;
    }

    public EventListener<Chat> getCopyFileEventListener() {
        return copyFileEventListener;
    }

    public OnCustomChatContentListener getCustomChatContentListener() {
        return customChatContentListener;
    }

    public ActionListener<Meet> getEditMeetActionListener() {
        return editMeetActionListener;
    }

    public List<ChatTab> getExtraTabs() {
        return extraTabs;
    }

    public ActionListener<Meet> getJoinMeetActionListener() {
        return joinMeetActionListener;
    }

    public ActionListener<User> getMemberAvatarClickedActionListener() {
        return memberAvatarClickedActionListener;
    }

    public ActionListener<User> getMemberAvatarLongClickedActionListener() {
        return memberAvatarLongClickedActionListener;
    }

    public ActionListener<Void> getMoreFilesActionListener() {
        return moreFilesActionListener;
    }

    public EventListener<Chat> getMoveFileEventListener() {
        return moveFileEventListener;
    }

    public EventListener<Void> getOnChatDeleteEventListener() {
        return onChatDeletedEventListener;
    }

    public EventListener<List<ChangedChatMemberInfo>> getOnMembersChangedEventListener() {
        return onMembersChangedEventListener;
    }

    public EventListener<Long> getOnMessageHistoryBeyondPermissionEventListener() {
        return onMessageHistoryBeyondPermissionEventListener;
    }

    public ActionListener<User> getOnMissedCallClickedListener() {
        return onMissedCallClickedActionListener;
    }

    public ActionListener<TransactionData> getOnTransactionButtonClickedListener() {
        return onTransactionButtonClickedActionListener;
    }

    public EventListener<Void> getOnUserStorageExceededEventListener() {
        return onUserStorageExceededEventListener;
    }

    public ActionListener<Todo> getOpenTodoActionListener() {
        return openTodoActionListener;
    }

    public ActionListener<ShareData> getShareActionListener() {
        return shareActionListener;
    }

    public EventListener<UploadFilesData> getUploadFilesDataEventListener() {
        return uploadFilesDataEventListener;
    }

    @Override
    public void openPage(String pageId) {
        Log.i(logTag, "openPage() called with: pageId = {}", pageId);
        // Before createChatFragment or after cleanup the request is logged and dropped, not queued
        // for a later fragment.
        if (binderFragment == null) {
            Log.i(logTag, "openPage(), BinderFragment is null");
            return;
        }
        binderFragment.openPage(pageId);
    }

    @Override
    public void openTodo(String todoId) {
        Log.i(logTag, "openTodo() called with: todoId = {}", todoId);
        if (binderFragment == null) {
            Log.i(logTag, "openTodo(), BinderFragment is null");
            return;
        }
        binderFragment.openTodo(todoId);
    }

    @Override
    public void scrollToFeed(String feedId) {
        Log.i(logTag, "scrollToFeed() called with: feedId = {}", feedId);
        // Same rule as openPage: without a remembered fragment the feed id is discarded.
        if (binderFragment == null) {
            Log.i(logTag, "scrollToFeed(), BinderFragment is null");
            return;
        }
        binderFragment.scrollToFeed(feedId);
    }

    @Override
    public void set2FAActionListener(ActionListener<ApiCallback<Boolean>> listener) {
        this.twoFactorAuthActionListener = listener;
    }

    @Override
    public void setAddFilesActionListener(ActionListener<Void> listener) {
        this.addFilesActionListener = listener;
    }

    @Override
    public void setChatConfig(ChatConfig config) {
        this.chatConfig = config;
    }

    @Override
    public void setChatMessageTextFilter(ChatMessageTextFilter chatMessageTextFilter) {
        this.chatMessageTextFilter = chatMessageTextFilter;
    }

    @Override
    public void setCopyFileEventListener(EventListener<Chat> listener) {
        this.copyFileEventListener = listener;
    }

    @Override
    public void setCustomChatContentListener(OnCustomChatContentListener listener) {
        this.customChatContentListener = listener;
    }

    public void setEditMeetActionListener(ActionListener<Meet> listener) {
        this.editMeetActionListener = listener;
    }

    @Override
    public void setExtraTabs(List<ChatTab> tabs) {
        // Read by getExtraTabs; cleanup resets it to null along with the fragment reference.
        this.extraTabs = tabs;
    }

    @Override
    public void setJoinMeetActionListener(ActionListener<Meet> listener) {
        this.joinMeetActionListener = listener;
    }

    @Override
    public void setMemberAvatarClickedActionListener(ActionListener<User> listener) {
        this.memberAvatarClickedActionListener = listener;
    }

    @Override
    public void setMemberAvatarLongClickedActionListener(ActionListener<User> listener) {
        this.memberAvatarLongClickedActionListener = listener;
    }

    @Override
    public void setMoreFilesActionListener(ActionListener<Void> listener) {
        this.moreFilesActionListener = listener;
    }

    @Override
    public void setMoveFileEventListener(EventListener<Chat> listener) {
        this.moveFileEventListener = listener;
    }

    @Override
    public void setOnChatDeletedEventListener(EventListener<Void> listener) {
        this.onChatDeletedEventListener = listener;
    }

    @Override
    public void setOnMembersChangedEventListener(EventListener<List<ChangedChatMemberInfo>> listener) {
        this.onMembersChangedEventListener = listener;
    }

    @Override
    public void setOnMessageHistoryBeyondPermissionEventListener(EventListener<Long> listener) {
        this.onMessageHistoryBeyondPermissionEventListener = listener;
    }

    @Override
    public void setOnMissedCallClickedActionListener(ActionListener<User> listener) {
        onMissedCallClickedActionListener = listener;
    }

    @Override
    public void setOnTransactionButtonClickedActionListener(ActionListener<TransactionData> listener) {
        this.onTransactionButtonClickedActionListener = listener;
    }

    @Override
    public void setOnUserStorageExceededEventListener(EventListener<Void> listener) {
        this.onUserStorageExceededEventListener = listener;
    }

    @Override
    public void setOpenTodoActionListener(ActionListener<Todo> listener) {
        this.openTodoActionListener = listener;
    }

    @Override
    public void setShareActionListener(ActionListener<ShareData> listener) {
        this.shareActionListener = listener;
    }

    @Override
    public void setUploadFilesDataEventListener(EventListener<UploadFilesData> listener) {
        this.uploadFilesDataEventListener = listener;
    }

    /**
     * Only records the index for the next createChatFragment call and never switches an already
     * built fragment.
     */
    @Override
    public void switchTab(int tabIndex) {
        Log.i(logTag, "switchTab() called with: tabIndex = {}", tabIndex);
        // only tab indexes 0 to 2 are accepted; others are ignored
        if (tabIndex > 2 || tabIndex < 0) {
            return;
        }
        // For example, switchTab(1) stores 1, while switchTab(3) or switchTab(-1) returns early
        // and leaves the previous value, initially 0, in place.
        selectedTabIndex = tabIndex;
    }
}
