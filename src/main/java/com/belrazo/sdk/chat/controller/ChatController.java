package com.belrazo.sdk.chat.controller;

import androidx.fragment.app.Fragment;
import com.belrazo.sdk.chat.model.ChangedChatMemberInfo;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ShareData;
import com.belrazo.sdk.chat.model.Todo;
import com.belrazo.sdk.chat.model.TransactionData;
import com.belrazo.sdk.chat.model.UploadFilesData;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.model.Meet;
import java.util.List;

public interface ChatController {
    /** An extra tab that the host adds to the chat screen. */
    interface ChatTab {
    }

    /** Rewrites the text of the chat's messages before they show. */
    interface ChatMessageTextFilter {
    }

    void cleanup();
    boolean closeTodoDetail();
    Fragment createChatFragment();
    void openPage(String pageId);
    void openTodo(String todoId);
    void scrollToFeed(String feedId);
    /**
     * The payload is an ApiCallback<Boolean>, so the host reports its result through that callback
     * instead of a return value.
     */
    void set2FAActionListener(ActionListener<ApiCallback<Boolean>> listener);
    void setAddFilesActionListener(ActionListener<Void> listener);
    void setChatConfig(ChatConfig config);
    void setChatMessageTextFilter(ChatMessageTextFilter chatMessageTextFilter);
    void setCopyFileEventListener(EventListener<Chat> listener);
    void setCustomChatContentListener(OnCustomChatContentListener listener);
    void setExtraTabs(List<ChatTab> tabs);
    void setJoinMeetActionListener(ActionListener<Meet> listener);
    void setMemberAvatarClickedActionListener(ActionListener<User> listener);
    void setMemberAvatarLongClickedActionListener(ActionListener<User> listener);
    void setMoreFilesActionListener(ActionListener<Void> listener);
    void setMoveFileEventListener(EventListener<Chat> listener);
    void setOnChatDeletedEventListener(EventListener<Void> listener);
    void setOnMembersChangedEventListener(EventListener<List<ChangedChatMemberInfo>> listener);
    /**
     * The event's payload is a Long.
     */
    void setOnMessageHistoryBeyondPermissionEventListener(EventListener<Long> listener);
    void setOnMissedCallClickedActionListener(ActionListener<User> listener);
    void setOnTransactionButtonClickedActionListener(ActionListener<TransactionData> listener);
    void setOnUserStorageExceededEventListener(EventListener<Void> listener);
    void setOpenTodoActionListener(ActionListener<Todo> listener);
    void setShareActionListener(ActionListener<ShareData> listener);
    void setUploadFilesDataEventListener(EventListener<UploadFilesData> listener);
    /**
     * Selects a tab by its numeric index.
     */
    void switchTab(int tabIndex);
}
