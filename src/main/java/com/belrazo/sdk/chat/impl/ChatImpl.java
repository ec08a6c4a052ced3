/*
 * Turns a UserBinder into a Chat snapshot. The constructor reads every display value (topic,
 * counts, flags, owner, peer member) from the binder once and stores it in final fields, so the
 * getters never see later binder changes. The asynchronous operations (cover fetch, favorite,
 * mute, read state, category move) always go through the held UserBinder or an interactor built
 * from InteractorFactory. Each one turns the interactor's error code into an SDK code and message
 * with ErrorCodeUtils before it calls the ApiCallback. Parceling keeps only the binder's id and
 * objectId, and the CREATOR rebuilds a ChatImpl from a new UserBinder that holds just those two
 * values.
 */
package com.belrazo.sdk.chat.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderTag;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserCategory;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.util.BinderFeedUtil;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.sdk.R;
import com.belrazo.sdk.chat.model.Category;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ChatDetail;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.DataMapper;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.common.model.User;
import com.belrazo.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Immutable view of one binder. Identity in equals comes from the wrapped UserBinder, not from the
 * copied fields.
 */
public class ChatImpl implements Chat {
    /**
     * Built from the Chat interface's simple name, so every log line from this class is tagged
     * "Chat" rather than "ChatImpl".
     */
    private static final String TAG = Chat.class.getSimpleName();
    private final String binderId;
    private final boolean individualChat;
    private final String topic;
    private final boolean ownedByMe;
    private final long lastFeedTimeStamp;
    private final int unreadFeedCount;
    private final String lastFeedContent;
    private final User lastFeedMember;
    private final List<User> latestUpdatedMembers;
    private final Category category;
    private final int totalTodosCount;
    private final int openTodosCount;
    private final int assignToMeTodosCount;
    private final boolean favorite;
    private final boolean mute;
    private final boolean external;
    private final boolean accepted;
    private final User owner;
    private final long createdTime;
    private final long signFilesCount;
    private final long myTurnSignFilesCount;
    /**
     * Source entity for the snapshot. The async operations and equals use it directly, so they act
     * on the binder's live state rather than on the copied fields.
     */
    private final UserBinder userBinder;
    /**
     * Null unless the binder is a conversation with exactly two members and one of them is not the
     * current user.
     */
    private final ChatMember individualPeerMember;

    public ChatImpl(UserBinder userBinder) {
        this.userBinder = userBinder;
        binderId = userBinder.getBinderId();
        individualChat = userBinder.isConversation();
        topic = BinderUtil.getDisplayTitle(userBinder);
        ownedByMe = userBinder.isOwner();
        // A non-positive last-feed timestamp falls back to the creation time. For example, a new
        // chat with no feeds that reports 0 and a creation time of 1000 gets 1000, so sorting by
        // this value still places it.
        lastFeedTimeStamp = userBinder.getLastFeedTimestamp() > 0 ? userBinder.getLastFeedTimestamp() : userBinder.getCreatedTime();
        unreadFeedCount = userBinder.getUnreadFeedCount();
        lastFeedContent = BinderFeedUtil.getLastFeedContent(userBinder);
        lastFeedMember = DataMapper.getLastFeedMember(userBinder);
        latestUpdatedMembers = DataMapper.getLatestUpdatedMembers(userBinder);
        category = DataMapper.getCategory(userBinder);
        totalTodosCount = userBinder.getTotalTodoCount();
        openTodosCount = userBinder.getOpenedTodoCount();
        assignToMeTodosCount = userBinder.getAssignedToMeTodoCount();
        favorite = userBinder.isFavorite();
        // Any notification level other than 0 counts as muted.
        mute = userBinder.getNotificationLevel() != 0;
        external = userBinder.isExternal();
        // Only status 0 counts as accepted; every other status value reports false.
        accepted = userBinder.getStatus() == 0;
        // A new UserImpl wraps the binder owner each time a ChatImpl is built.
        owner = new UserImpl(userBinder.getOwner());
        createdTime = userBinder.getCreatedTime();
        signFilesCount = userBinder.getTotalSignaturesCount();
        myTurnSignFilesCount = userBinder.getWaitingSignaturesCount();
        // Must stay after the userBinder assignment at the top, because createIndividualPeerMember
        // reads that field.
        individualPeerMember = createIndividualPeerMember();
    }

    /**
     * Package-level access to the log tag for sibling classes in this package.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Returns the first member not flagged isMyself, but only for a conversation whose member
     * count is exactly 2. A group chat, a null or empty member list, or a list where every member
     * is myself all yield null.
     */
    private ChatMember createIndividualPeerMember() {
        ChatMemberImpl chatMember = null;
        if (userBinder.isConversation() && userBinder.getMemberCount() == 2) {
            List<BinderMember> binderMemberList = userBinder.getInnerBinder().getMembers();
            if (binderMemberList != null && !binderMemberList.isEmpty()) {
                for (BinderMember binderMember : binderMemberList) {
                    if (!binderMember.isMyself()) {
                        chatMember = new ChatMemberImpl(binderMember);
                        break;
                    }
                }
            }
        }
        return chatMember;
    }

    @Override
    public ChatMember getIndividualPeerMember() {
        return individualPeerMember;
    }

    @Override
    public String getId() {
        return binderId;
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public long getLastFeedTimeStamp() {
        return lastFeedTimeStamp;
    }

    @Override
    public int getUnreadFeedCount() {
        return unreadFeedCount;
    }

    @Override
    public String getLastFeedContent() {
        return lastFeedContent;
    }

    @Override
    public User getLastFeedMember() {
        return lastFeedMember;
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public int getOpenTodosCount() {
        return openTodosCount;
    }

    @Override
    public int getAssignToMeTodosCount() {
        return assignToMeTodosCount;
    }

    @Override
    public boolean isIndividualChat() {
        return individualChat;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Builds a new ChatDetailImpl from this snapshot on every call; nothing is cached.
     */
    @Override
    public ChatDetail getChatDetail() {
        return new ChatDetailImpl(this);
    }

    @Override
    public boolean isAccepted() {
        return accepted;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public User getOwner() {
        return owner;
    }

    @Override
    public long getCreatedTime() {
        return createdTime;
    }

    @Override
    public long getSignFilesCount() {
        return signFilesCount;
    }

    @Override
    public long getMyTurnSignFilesCount() {
        return myTurnSignFilesCount;
    }

    /**
     * Picks the cover source in order: the other member's 4x picture for a two-member
     * conversation, otherwise the binder thumbnail. An empty download result falls back to the
     * branding default cover, and then to a PNG bundled with the app. Errors from the first
     * download reach apiCallback as SDK error codes.
     */
    @Override
    public void fetchCover(final ApiCallback<String> apiCallback) {
        Log.i(TAG, "fetchCover() called with: apiCallback = {}", apiCallback);
        final EntityBase.OnDownloadListener coverDownloadListener = new EntityBase
                .OnDownloadListener() {
            @Override
            public void onComplete(String id, final String result) {
                Log.i(TAG, "fetchCover() completed with result = {}", result);

                // An empty path means no custom cover exists, so the branding default is tried
                // before anything is returned to the caller.
                if (TextUtils.isEmpty(result)) {
                    Branding.getInstance().getDefaultBrandingCoverPath(new EntityBase
                            .OnDownloadListener() {
                        @Override
                        public void onComplete(String id, String path) {
                            String finalPath = path;
                            // If branding also gives no path, the resource image is written to the
                            // cache and its path is used instead.
                            if (TextUtils.isEmpty(path)) {
                                finalPath = getDefaultCoverPath();
                            }

                            apiCallback.onCompleted(finalPath);
                        }

                        @Override
                        public void onError(String id, int errCode, String msg) {
                            // A branding failure is not reported as an error; the caller gets the
                            // original empty result from the first download.
                            apiCallback.onCompleted(result);
                        }

                        @Override
                        public void onProgressUpdate(String id, long current, long max) {

                        }
                    });
                    return;
                }
                apiCallback.onCompleted(result);
            }

            @Override
            public void onError(String id, int errCode, String msg) {
                Log.e(TAG, "fetchCover() failed with errorCode = {}, error message = {}", errCode,
                        msg);

                int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                String sdkErrorMessage =
                        ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                apiCallback.onError(sdkErrorCode, sdkErrorMessage);
            }

            @Override
            public void onProgressUpdate(String id, long current, long max) {

            }
        };

        // Same two-member conversation test as createIndividualPeerMember, so the cover shown
        // matches getIndividualPeerMember.
        if (getUserBinder().isConversation() && getUserBinder().getMemberCount() == 2) {
            Log.i(TAG, "fetchCover() for 1-1 chat with 2 members");

            final List<BinderMember> members =
                    getUserBinder().getInnerBinder().getMembers();
            // Only the first member that is not myself starts a download; the break stops a second
            // listener call.
            for (BinderMember member : members) {
                if (!member.isMyself()) {
                    member.downloadPicture4x(coverDownloadListener);
                    break;
                }
            }
        } else {
            Log.i(TAG, "fetchCover() for 1-1 chat with 1 members or for chat");
            // Group chats and one-member conversations use the binder's own thumbnail.
            getUserBinder().downloadThumbnailPath(coverDownloadListener);
        }

    }

    /**
     * Builds a new map from the binder's tags. A leading "API_" is removed from the name, so
     * "API_color"="red" becomes "color"="red". Tags with a null name or value are skipped, and a
     * later tag with the same name replaces the earlier one.
     */
    @Override
    public Map<String, String> getTags() {
        Log.i(TAG, "getTags() called.");
        Map<String, String> tagMap = new HashMap<>();
        for (BinderTag tag : userBinder.getTags()) {

            try {

                String tagName = tag.getName();
                if (tagName != null && tagName.startsWith("API_")) {
                    // startsWith has already matched, so indexOf returns 0 and the substring keeps
                    // everything after the four-character prefix; a name of exactly "API_" becomes
                    // the empty key.
                    tagName = tagName.substring(tagName.indexOf("API_") + "API_".length());
                }
                String tagValue = tag.getValue();

                if (tagName != null && tagValue != null) {
                    tagMap.put(tagName, tagValue);
                }

            } catch (NullPointerException e) {
                Log.e(TAG, e.toString());
            }

        }
        return tagMap;
    }

    /**
     * Same interactor call as markAsFavorite, but it uses the userBinder field directly and is not
     * part of the Chat interface. The favorite field of this snapshot is not updated.
     */
    public void setFavorite(boolean favorite, final ApiCallback<Void> apiCallback) {
        Log.i(TAG, "setFavorite() called with favorite = {}, callback = {}.", favorite,
                apiCallback);
        InteractorFactory.getInstance().makeUserBindersInteractor().
                markBinderAsFavorite(userBinder, favorite, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        Log.i(TAG, "setFavorite() success!");
                        apiCallback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        Log.e(TAG, "setFavorite() success: errorCode = {}, message = {}", errCode,
                                msg);

                        int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                        String sdkErrorMessage =
                                ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        apiCallback.onError(sdkErrorCode, sdkErrorMessage);
                    }
                });
    }

    /**
     * Changes the binder's mute state through the user-binders interactor. The mute field of this
     * snapshot keeps its old value, so a new ChatImpl is needed to see the change.
     */
    @Override
    public void setMute(boolean mute, final ApiCallback<Void> apiCallback) {
        Log.i(TAG, "setMute() called with mute = {}, callback = {}.", mute, apiCallback);
        InteractorFactory.getInstance().makeUserBindersInteractor()
                .mute(userBinder, mute, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        Log.i(TAG, "setMute() success!");
                        apiCallback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        Log.e(TAG, "setMute() success: errorCode = {}, message = {}", errCode, msg);
                        int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                        String sdkErrorMessage =
                                ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        apiCallback.onError(sdkErrorCode, sdkErrorMessage);
                    }
                });
    }

    /**
     * Returns a fixed path in the app cache directory. The bundled drawable is decoded and written
     * as PNG only when that file does not exist yet, so later calls reuse it without decoding
     * again.
     */
    private String getDefaultCoverPath() {
        Resources res = ApplicationDelegate.getContext().getResources();
        String defaultCoverPath = ApplicationDelegate.getContext().getCacheDir().getPath() +
                "/default_binder_cover.png";
        File tempFile = new File(defaultCoverPath);
        if (tempFile.exists())
            return defaultCoverPath;
        Bitmap bimap = BitmapFactory.decodeResource(res, R.drawable.home_default_thumb_image);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
            // PNG is lossless, so the quality argument 100 does not change the output.
            bimap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.toString());
        } finally {
            // The stream is closed in finally so the file handle is released even when opening or
            // writing fails; a close failure is ignored.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // do nothing.
            }
        }

        return defaultCoverPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Needs the exact class, so a subclass instance is never equal to a ChatImpl even when it
        // wraps the same binder.
        if (o == null || ChatImpl.class != o.getClass()) {
            return false;
        }

        ChatImpl chat = (ChatImpl) o;

        // Two snapshots of one binder are equal even if their copied counts or flags differ.
        return userBinder.equals(chat.userBinder);
    }

    @Override
    public int hashCode() {
        return userBinder.hashCode();
    }

    /**
     * Delegates to the binder's own markAsRead. unreadFeedCount in this snapshot keeps its old
     * value after success.
     */
    @Override
    public void markAsRead(final ApiCallback<Void> apiCallback) {
        Log.i(TAG, "markAsRead() called with: apiCallback = {}", apiCallback);
        getUserBinder().markAsRead(new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                Log.i(TAG, "markAsRead: success");
                apiCallback.onCompleted(null);
            }

            @Override
            public void onError(int errCode, String msg) {
                Log.e(TAG, "markAsRead: onError() called with: errorCode = {}, message = {}",
                        errCode, msg);

                int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                String sdkErrorMessage =
                        ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                apiCallback.onError(sdkErrorCode, sdkErrorMessage);
            }
        });
    }

    @Override
    public void markAsFavorite(final boolean isFavorite, final ApiCallback<Void> apiCallback) {
        Log.i(TAG, "markAsFavorite() called with: isFavorite = {} apiCallback = {}", isFavorite,
                apiCallback);
        InteractorFactory.getInstance().makeUserBindersInteractor().markBinderAsFavorite
                (getUserBinder(), isFavorite, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        Log.i(TAG, "markAsFavorite() success!");
                        apiCallback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        Log.e(TAG, "markAsFavorite: onError() called with: errorCode = {}, message "
                                        + "= {}", errCode,
                                msg);

                        int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                        String sdkErrorMessage =
                                ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        apiCallback.onError(sdkErrorCode, sdkErrorMessage);
                    }
                });
    }

    /**
     * The category must be a CategoryImpl, because the cast unwraps its UserCategory for the
     * categories interactor. It must also be non-null, since the log line reads its name first.
     */
    @Override
    public void moveToCategory(Category category, final ApiCallback<Void> apiCallback) {
        Log.i(TAG, "moveChatTo() called with chat = {}, category = {},  callback = {}", getTopic(),
                category.getName(), apiCallback);

        UserCategory userCategory = ((CategoryImpl) category).getUserCategory();
        InteractorFactory.getInstance().makeUserCategoriesInteractor()
                .assignToCategory(getUserBinder(), userCategory,
                        new Interactor.Callback<Void>() {
                            @Override
                            public void onCompleted(Void aVoid) {
                                Log.i(TAG, "moveToCategory() success.");
                                apiCallback.onCompleted(null);
                            }

                            @Override
                            public void onError(int errCode, String msg) {
                                Log.e(TAG, "moveToCategory() failed with errorCode = {}, "
                                        + "errorMessage = {}", errCode, msg);

                                int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                                String sdkErrorMessage =
                                        ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                                apiCallback.onError(sdkErrorCode, sdkErrorMessage);
                            }
                        });
    }

    @Override
    public int getTotalTodosCount() {
        return totalTodosCount;
    }

    /**
     * 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the binder id and objectId, in the order createFromParcel reads them back; no
     * other snapshot field is written to the parcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userBinder.getId());
        out.writeString(userBinder.getObjectId());
    }

    /**
     * Rebuilds a chat from the two parceled strings. The constructor then runs again, so every
     * snapshot field is recomputed from a UserBinder that holds only that id and objectId.
     */
    public static final Parcelable.Creator<Chat> CREATOR
            = new Parcelable.Creator<Chat>() {
        public Chat createFromParcel(Parcel in) {
            // Must preserve the sequence of the fields serialization
            String id = in.readString();
            String objectId = in.readString();
            UserBinder userBinder = new UserBinder();
            userBinder.setId(id);
            userBinder.setObjectId(objectId);
            return new ChatImpl(userBinder);
        }

        // Parcelable array factory; the slots are typed as Chat, not ChatImpl.
        public Chat[] newArray(int size) {
            return new Chat[size];
        }
    };

    @Override
    public String toString() {
        return "Chat{" +
                "mId='" + binderId + '\'' +
                ", mIsIndividualChat=" + individualChat +
                ", mTopic='" + topic + '\'' +
                ", mIsOwner=" + ownedByMe +
                ", mLastFeedTimeStamp=" + lastFeedTimeStamp +
                ", mUnreadFeedCount=" + unreadFeedCount +
                ", mLastFeedContent='" + lastFeedContent + '\'' +
                ", mLastFeedMember=" + lastFeedMember +
                ", mLatestUpdatedMembers=" + latestUpdatedMembers +
                ", mCategory=" + category +
                ", mOpenTodosCount=" + openTodosCount +
                ", mAssignToMeTodosCount=" + assignToMeTodosCount +
                '}';
    }

    /**
     * Copied from the binder at construction and not part of the Chat interface.
     */
    public boolean isExternal() {
        return external;
    }

    /**
     * Exposes the wrapped binder. fetchCover, markAsRead, markAsFavorite and moveToCategory call
     * it instead of reading the field.
     */
    public UserBinder getUserBinder() {
        return userBinder;
    }
}
