/*
 * Wraps one chat's binder so an SDK caller can read and change its details, members and signature
 * files through asynchronous callbacks. Every public operation first loads the binder for the
 * chat's id into the shared BinderInteractor through UserBinderUtils.loadBinder, and only then
 * reads the loaded binder or issues one follow-up interactor request. Failures from either step
 * are turned into an SDK error code and message through ErrorCodeUtils before reaching the caller.
 * The two invite paths also refresh user capabilities and, when the cached user binder is owned,
 * check a board member limit before sending invitees. cleanup hands teardown to the same
 * interactor the other methods use.
 */
package com.belrazo.sdk.chat.impl;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserCapInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ChatDetail;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.chat.model.SignFile;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.common.impl.UserBinderUtils;
import com.belrazo.sdk.common.model.User;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public method here follows the same two-stage shape: load the binder for chat.getId(), then
 * act on binderInteractor once loading succeeds. The caller's callback gets exactly one
 * onCompleted or onError from whichever stage ends the chain. When adding an operation, keep the
 * action inside the load success branch, because reads such as getBinder() depend on that load
 * having finished.
 */
public class ChatDetailImpl implements ChatDetail {
    private static final String TAG = ChatDetailImpl.class.getSimpleName();
    /**
     * Supplies the id passed to every loadBinder call. The invite paths also use it to refuse
     * individual chats and to reach the ChatImpl user binder.
     */
    private final Chat chat;
    /**
     * Created once per instance and shared by every operation. Overlapping calls on one
     * ChatDetailImpl all load into and act on this same interactor.
     */
    private final BinderInteractor binderInteractor;
    /**
     * Read by the invite paths to decide whether the member limit check runs. That check runs only
     * when this is non-null and isOwner() is true; otherwise invitations go out unchecked.
     */
    private UserBinder userBinder;

    /**
     * The chat must be a ChatImpl, because the constructor casts it to read its user binder. Any
     * other Chat implementation makes the cast throw ClassCastException before the object exists.
     */
    public ChatDetailImpl(Chat chat) {
        this.chat = chat;
        // Obtained from the factory per instance, so separate ChatDetailImpl objects for the same
        // chat do not share interactor state.
        this.binderInteractor = InteractorFactory.getInstance().makeBinderInteractor();
        this.userBinder = ((ChatImpl) chat).getUserBinder();
    }

    @Override
    public void cleanup() {
        // The guard only covers the factory having returned null. Otherwise cleanup always
        // forwards to the interactor that every method in this class relies on.
        if (binderInteractor != null) {
            binderInteractor.cleanup();
        }
    }

    @Override
    public void getChatEmailAddress(ApiCallback<String> callback) {
        Log.i(TAG, "getChatEmailAddress() called with callback = {}", callback);
        // The email address comes from the binder held by the interactor after loading, not from
        // the BinderObject handed to this callback, so the read must stay inside onCompleted.
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject result) {
                Log.i(TAG, "getChatEmailAddress() loadBinder() success!");
                callback.onCompleted(binderInteractor.getBinder().getEmailAddress());
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "getChatEmailAddress() loadBinder() failed, errorCode={}, message={}", errorCode, message);
                // This is the error shape used in every failure branch of the class. The raw code
                // is converted first, and the message is then derived from the converted code
                // rather than taken from the incoming message, which is only logged.
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    @Override
    public void updateChatTopic(final String topic, final ApiCallback<Void> callback) {
        Log.i(TAG, "updateChatTopic() called with new topic = {}, callback = {}", topic, callback);
        // Renaming runs only after the load succeeds. A load failure reaches the caller through
        // the outer onError and the rename is never attempted.
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject result) {
                Log.i(TAG, "updateChatTopic() loadBinder() success!");
                binderInteractor.renameBinder(topic, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void response) {
                        Log.i(TAG, "updateChatTopic() renameBinder() success!");
                        // The caller receives null on success. No renamed binder or topic is
                        // passed back, so a caller needing the new value must read it again.
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "updateChatTopic() renameBinder() failed, errorCode={}, message={}", errorCode, message);
                        final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        callback.onError(sdkErrorCode, sdkMessage);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "updateChatTopic() loadBinder() failed, errorCode={}, message={}", errorCode, message);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    @Override
    public void getChatDescription(ApiCallback<String> callback) {
        Log.i(TAG, "getChatDescription() called with callback = {}", callback);
        // Same pattern as getChatEmailAddress: the description is read from
        // binderInteractor.getBinder() after loading, not from the result parameter.
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject result) {
                Log.i(TAG, "getChatDescription() loadBinder() success!");
                callback.onCompleted(binderInteractor.getBinder().getDescription());
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "getChatDescription() loadBinder() failed, errorCode={}, message={}", errorCode, message);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    @Override
    public void updateChatDescription(final String description, final ApiCallback<Void> callback) {
        Log.i(TAG, "updateChatDescription() called with new description = {}, callback = {}", description, callback);
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject result) {
                Log.i(TAG, "updateChatDescription() loadBinder() success!");
                // The description update is nested in the load success branch, so the update
                // always targets the binder loaded for this chat's id.
                binderInteractor.updateDescription(description, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void response) {
                        Log.i(TAG, "updateChatDescription() updateDescription() success!");
                        // The Void response from updateDescription is passed straight through to
                        // the caller.
                        callback.onCompleted(response);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "updateChatDescription() updateDescription() failed, errorCode={}, message={}", errorCode, message);
                        final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        callback.onError(sdkErrorCode, sdkMessage);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "updateChatDescription() loadBinder() failed, errorCode={}, message={}", errorCode, message);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    @Override
    public void updateChatCover(final String filePath, final ApiCallback<Void> callback) {
        Log.i(TAG, "updateChatCover() called with new filePath = {}, callback = {}", filePath, callback);
        // The cover is replaced by handing filePath to updateThumbnail after the binder has
        // loaded. Nothing here checks that the path exists before the request is made.
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject result) {
                Log.i(TAG, "updateChatCover() loadBinder() success!");

                // The second argument is passed as null. Success and failure are reported through
                // the same convert-and-forward pattern as the other updates.
                binderInteractor.updateThumbnail(filePath, null, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void response) {
                        Log.i(TAG, "updateChatCover() updateChatCover() success!");
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "updateChatCover() updateChatCover() failed, errorCode={}, message={}", errorCode, message);
                        final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        callback.onError(sdkErrorCode, sdkMessage);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "updateChatCover() loadBinder() failed, errorCode={}, message={}", errorCode, message);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    @Override
    public void setTags(final Map<String,String> tags, final ApiCallback<Void> callback){
        Log.i(TAG, "setTags() called with: tags = {}, apiCallback = {}", tags, callback);
        // Tags are rewritten only after the load succeeds. A load failure reaches the caller
        // without createUniqueTags being called.
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject result) {
                Log.i(TAG, "setTags() load success.");
                // Builds a new map instead of changing the caller's map. Every key gets the prefix
                // API_ and keeps its value, so {"color": "red"} becomes {"API_color": "red"}.
                Map<String, String> orgMemTags = new HashMap<String, String>();
                // The tags argument must be non-null, because the loop calls keySet() on it
                // directly. An empty map yields an empty prefixed map, which is still passed to
                // createUniqueTags.
                for(String key : tags.keySet()){
                    String val = tags.get(key);
                    orgMemTags.put("API_"+key, val);
                }
                // The whole prefixed map goes out in one createUniqueTags request. The caller gets
                // one success or one error for the batch, not one per tag.
                binderInteractor.createUniqueTags(orgMemTags,
                        new Interactor.Callback<Void>() {
                            @Override
                            public void onCompleted(Void object) {
                                Log.i(TAG, "setTags() createTags success");
                                callback.onCompleted(null);
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                Log.e(TAG, "setTags() createTags onError() called with: errorCode = {}, message = {}", errorCode, message);
                                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                                callback.onError(sdkErrorCode, sdkMessage);
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "setTags: loadBinder onError() called with: errorCode = {}, message = {}", errorCode, message);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    @Override
    public void duplicateChat(final String newName, final ApiCallback<Chat> callback) {
        Log.i(TAG, "duplicateChat() called with new new name = {}, callback = {}", newName, callback);
        // The copy is made from the loaded binder under newName. The original chat object and this
        // instance's state are left unchanged.
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject result) {
                Log.i(TAG, "duplicateChat() loadBinder() success!");
                binderInteractor.duplicateBinder(newName, new Interactor.Callback<UserBinder>() {
                    @Override
                    public void onCompleted(UserBinder response) {
                        Log.i(TAG, "duplicateChat() duplicateBinder() success!");
                        // The duplicated UserBinder is wrapped in a new ChatImpl. A caller wanting
                        // its details builds a separate ChatDetailImpl from that chat.
                        callback.onCompleted(new ChatImpl(response));
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "duplicateChat() duplicateBinder() failed, errorCode={}, message={}", errorCode, message);
                        final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        callback.onError(sdkErrorCode, sdkMessage);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "duplicateChat() loadBinder() failed, errorCode={}, message={}", errorCode, message);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    @Override
    public void getMembers(final ApiCallback<List<ChatMember>> apiCallback) {
        Log.i(TAG, "getMembers() called with: apiCallback = {}", apiCallback);
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject object) {
                Log.i(TAG, "getMembers() load success.");
                // Membership is read from the freshly loaded binder on each call, so the list
                // reflects the state at load time and is not cached between calls.
                List<BinderMember> list = binderInteractor.getBinder().getMembers();
                List<ChatMember> result = new ArrayList<ChatMember>();
                // Each BinderMember is wrapped in a ChatMemberImpl in the binder's own order. A
                // binder with no members yields an empty list, not an error.
                for (BinderMember member : list){
                    result.add(new ChatMemberImpl(member));
                }
                Log.i(TAG, "getMembers() with size = {}", result.size());
                apiCallback.onCompleted(result);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "getMembers: loadBinder onError() called with: errorCode = {}, message = {}", errorCode, message);

                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                apiCallback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    public void getAccessTypeForUser(final User user, final ApiCallback<Chat.MemberAccessType> apiCallback){
        Log.i(TAG, "getAccessTypeForUser() called with: user = {}, apiCallback = {}", user, apiCallback);
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject object) {
                Log.i(TAG, "getAccessTypeForUser() load success.");
                List<BinderMember> list = binderInteractor.getBinder().getMembers();
                // Starts as NONE and stays NONE when no member matches both orgId and uniqueId.
                Chat.MemberAccessType result = Chat.MemberAccessType.NONE;
                for (BinderMember member : list){
                    // A member matches only when both the org id and the unique id are equal. Two
                    // users sharing a unique id in different orgs are therefore told apart.
                    if(StringUtils.equals(member.getOrgId(), user.getOrgId()) &&
                            StringUtils.equals(member.getUniqueId(), user.getUniqueId())){
                        // The checks run in the order owner, editor, viewer, so a member reporting
                        // more than one role resolves to the first that holds. A matched member
                        // with none of these stays NONE.
                        if(member.isOwner()){
                            result = Chat.MemberAccessType.OWNER;
                        } else if(member.isEditor()){
                            result = Chat.MemberAccessType.EDITOR;
                        } else if(member.isViewer()){
                            result = Chat.MemberAccessType.VIEWER;
                        }

                        // Stops at the first match. If the binder lists the same org and unique id
                        // pair twice, only the earlier entry decides the result.
                        break;
                    }
                }
                // apiCallback may be null only on the success path. The onError branch below calls
                // it without this check.
                if (apiCallback != null) {
                    apiCallback.onCompleted(result);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "getAccessTypeForUser: loadBinder onError() called with: errorCode = {}, message = {}", errorCode, message);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                apiCallback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    @Override
    public void inviteMembers(final String orgId, final List<String> uniqueIds, final ApiCallback<Void> apiCallback) {
        Log.i(TAG, "inviteMembers() called with: orgId = {}, uniqueIds = {}, apiCallback = {}", orgId, uniqueIds, apiCallback);
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject object) {
                Log.i(TAG, "inviteMembers() load success.");
                // The org-based invite is delegated to inviteUsersWithOrgId only after the binder
                // is loaded, because that helper ends in binderInteractor.inviteMembers on the
                // loaded binder.
                inviteUsersWithOrgId(orgId, uniqueIds, apiCallback);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "inviteMembers: loadBinder onError() called with: errorCode = {}, message = {}", errorCode, message);

                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                apiCallback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    /**
     * The arguments come in uniqueId then orgId order, the reverse of inviteMembers(orgId,
     * uniqueIds, ...).
     */
    @Override
    public void removeMember(final String uniqueId, final String orgId, final ApiCallback<Void> apiCallback) {
        Log.i(TAG, "removeMember() called with: uniqueId = {}, orgId = {}, apiCallback = {}", uniqueId, orgId, apiCallback);
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject object) {
                Log.i(TAG, "removeMember() load success.");
                List<BinderMember> list = binderInteractor.getBinder().getMembers();
                BinderMember toRemoved = null;
                for (BinderMember member : list){
                    // Both uniqueId and orgId must be non-null, because equals is called on them
                    // directly. The search stops at the first member matching both values.
                    if(uniqueId.equals(member.getUniqueId()) && orgId.equals(member.getOrgId())){
                        toRemoved = member;
                        break;
                    }
                }

                // A missing member is reported locally with code 7 and never reaches the
                // interactor. A match is handed to removeMember as the actual BinderMember object
                // from the loaded list.
                if (toRemoved != null)
                {
                    binderInteractor.removeMember(toRemoved, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void object) {
                            Log.i(TAG, "removeMember: success");
                            apiCallback.onCompleted(null);
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Log.e(TAG, "removeMember: onError() called with: errorCode = {}, message = {}", errorCode, message);

                            final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                            final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                            apiCallback.onError(sdkErrorCode, sdkMessage);
                        }
                    });
                }
                else {
                    Log.e(TAG, "removeMember: Can't find the member with uniqueId = {} and orgId = {}", uniqueId, orgId);
                    // Here 7 is used as the SDK code directly, without going through
                    // convertToSDKErrorCode, because no lower-level error exists to convert.
                    String errorMessage = ErrorCodeUtils.convertToSDKErrorMessage(7);
                    apiCallback.onError(7, errorMessage);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "removeMember: loadBinder onError() called with: errorCode = {}, message = {}", errorCode, message);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                apiCallback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    @Override
    public void updateUserAccessType(final User user, final Chat.MemberAccessType type, final ApiCallback<Void> callback) {
        Log.i(TAG, "updateUserAccessType() called with new user = {}, type = {}, callback = {}", user, type, callback);
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject result) {
                Log.i(TAG, "updateUserAccessType() loadBinder() success!");

                BinderMember foundMember = null;
                // The member lookup uses the commons-lang3 StringUtils.equals, which treats two
                // nulls as equal. A user with a null org id can therefore match a member whose org
                // id is also null.
                List<BinderMember> members = binderInteractor.getBinder().getMembers();
                for (BinderMember member : members) {
                    if (org.apache.commons.lang3.StringUtils.equals(member.getOrgId(), user.getOrgId()) && org.apache.commons.lang3.StringUtils.equals(member.getUniqueId(), user.getUniqueId())) {
                        foundMember = member;
                        break;
                    }
                }

                // Returns before any role change when no member matches. The callback gets code 7
                // with a fixed message instead of one built by ErrorCodeUtils.
                if (foundMember == null) {
                    Log.e(TAG, "updateUserAccessType() - the user is not found.");
                    callback.onError(7, "Some object related with the request is invalid");
                    return;
                }

                // Map the access type to the member role value
                int role = 0;
                // Each access type maps to a role value: VIEWER to 100, EDITOR to 200, OWNER to
                // 300. Any other type, such as NONE, falls through and leaves role at 0.
                switch (type) {
                    case VIEWER:
                        role = 100;
                        break;
                    case EDITOR:
                        role = 200;
                        break;
                    case OWNER:
                        role = 300;
                        break;
                    default:
                        break;
                }

                // A final copy is needed because foundMember is reassigned in the loop above, and
                // the anonymous callback below may capture only effectively final locals.
                final BinderMember finalFoundMember = foundMember;
                // The role is changed on the member object found in the loaded list, not on a new
                // object built from the User argument.
                binderInteractor.changeMemberRole(finalFoundMember, role, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void object) {
                        Log.i(TAG, "updateUserAccessType - onCompleted() called");
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "updateUserAccessType() change member role - onError() called with: errorCode = {}, message = {}", errorCode, message);
                        final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        callback.onError(sdkErrorCode, sdkMessage);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "updateUserAccessType() loadBinder() failed, errorCode={}, message={}", errorCode, message);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    @Override
    public void inviteMembers(final List<User> users, final ApiCallback<Void> callback) {
        // users may be null here. The log line reports 0 for it, and the null case is rejected
        // later in inviteWithUsers after the binder has loaded.
        Log.i(TAG, "inviteMembers called with user size = {}, callback = {}", (users == null ? 0 : users.size()), callback);
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject result) {
                Log.i(TAG, "inviteMembers() load success.");
                // Delegates once the binder is loaded, so the empty-list check in inviteWithUsers
                // happens only after a successful load.
                inviteWithUsers(users, callback);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "inviteMembers: loadBinder onError() called with: errorCode = {}, message = {}", errorCode, message);

                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    /**
     * Runs after the binder has loaded. It checks the request, refreshes user capabilities,
     * optionally enforces the board member limit, and then sends one invitation request. Every
     * exit calls the callback exactly once.
     */
    private void inviteUsersWithOrgId(final String orgId, final List<String> uniqueIds, final ApiCallback<Void> callback) {
        Log.i(TAG, "inviteUsersWithOrgId() called with: orgId = {}, uniqueIds = {}, apiCallback = {}", orgId, uniqueIds, callback);

        // Individual chats are refused with code 9 before the id list is even checked. An
        // individual chat with an empty list therefore reports 9, not 7.
        if (chat.isIndividualChat()) {
            Log.e(TAG, "inviteUsersWithOrgId: can't invite member for individual chat");
            callback.onError(9, ErrorCodeUtils.convertToSDKErrorMessage(9));
            return;
        }
        // A null or empty list is rejected with code 7 before any capability fetch or network call
        // is made.
        if (uniqueIds == null || uniqueIds.isEmpty()) {
            Log.e(TAG, "inviteUsersWithOrgId: no uniqueId specified.");
            callback.onError(7, ErrorCodeUtils.convertToSDKErrorMessage(7));
            return;
        }

        // Capabilities are fetched on every invite so that UserCapUtil.getBoardUsersMax() below
        // reads the limit after this refresh. A failed fetch ends the invite with the converted
        // error.
        UserCapInteractorImpl.getInstance().fetchUserCap(new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void ret) {

                // The limit check runs only when the cached user binder is present and owned. For
                // non-owners the invitation goes straight to the interactor.
                if (userBinder != null && userBinder.isOwner()) {
                    int maxUsers = 0;

                    // Members come from the user binder captured at construction, not from
                    // binderInteractor.getBinder(). The count therefore uses whatever membership
                    // that object holds.
                    List<BinderMember> members = userBinder.getInnerBinder().getMembers();
                    for (BinderMember member : members) {
                        if (StringUtils.equals(orgId, member.getOrgId())) {
                            continue;
                        }
                        if (uniqueIds.contains(member.getUniqueId())) {
                            continue;
                        }
                        maxUsers++;
                    }

                    long maxBoardMember = UserCapUtil.getBoardUsersMax();
                    // A limit of zero or less disables the check. Otherwise the invite is refused
                    // when maxBoardMember - 1 < uniqueIds.size() + maxUsers. For example, a limit
                    // of 10 with 3 ids and maxUsers of 7 gives 9 < 10, which is refused with code
                    // 4.
                    if (maxBoardMember > 0 && ((maxBoardMember - 1) < (uniqueIds.size() + maxUsers))) {
                        Log.e(TAG, "inviteUsersWithOrgId: exceeded max user limit");
                        String err_msg = ErrorCodeUtils.convertToSDKErrorMessage(4);
                        callback.onError(4, err_msg);
                        return;
                    }
                }

                InviteesVO vo = new InviteesVO();
                // TextUtils.isEmpty treats null and "" alike. With an org id, the ids go out keyed
                // under that org. With no org id, they are sent as a plain unique-id list.
                if (!TextUtils.isEmpty(orgId)) {
                    Map<String, List<String>> map = new HashMap<>();
                    // The caller's list object is stored in the map as is, without being copied.
                    map.put(orgId, uniqueIds);
                    vo.setOrgIds(map);
                } else {
                    vo.setUniqueIds(uniqueIds);
                }

                // The invitee value object is sent in a single request. Whichever way it was
                // filled, success and failure are reported to the caller as one result.
                binderInteractor.inviteMembers(vo, 200, null, true, true, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void object) {
                        Log.i(TAG, "inviteUsersWithOrgId success");
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "inviteUsersWithOrgId: inviteMembers onError() called with: errorCode = {}, message = {}", errorCode, message);
                        final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        callback.onError(sdkErrorCode, sdkMessage);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "inviteUsersWithOrgId: fetchUserCap onError() called with: errorCode = {}, message = {}", errorCode, message);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

    /**
     * Same flow as inviteUsersWithOrgId, but for User objects that may belong to different orgs.
     * There is no individual-chat check on this path.
     */
    private void inviteWithUsers(final List<User> users, final ApiCallback<Void> callback) {
        Log.i(TAG, "inviteWithUsers called with user size = {}, callback = {}", (users == null ? 0 : users.size()), callback);
        // A null or empty user list is refused with code 7 before capabilities are fetched.
        if (users == null || users.size() == 0) {
            Log.e(TAG, "inviteWithUsers invite members can not be null or empty!");
            callback.onError(7, ErrorCodeUtils.convertToSDKErrorMessage(7));
            return;
        }

        ((ChatImpl) chat).getUserBinder();

        UserCapInteractorImpl.getInstance().fetchUserCap(new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void ret) {

                // As in the org-id path, the limit applies only when the cached user binder exists
                // and is owned.
                if (userBinder != null && userBinder.isOwner()) {
                    int maxUsers = 0;

                    // The tally counts each of the inner binder's members once, unless its org id
                    // or unique id equals that of one of the users, compared with the null-safe
                    // commons-lang3 equals.
                    List<BinderMember> members = userBinder.getInnerBinder().getMembers();
                    for (BinderMember member : members) {
                        boolean matched = false;
                        for (User user : users) {
                            if (org.apache.commons.lang3.StringUtils.equals(user.getOrgId(), member.getOrgId())
                                    || org.apache.commons.lang3.StringUtils.equals(user.getUniqueId(), member.getUniqueId())) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            maxUsers++;
                        }
                    }

                    long maxBoardMember = UserCapUtil.getBoardUsersMax();
                    // Same rule as the org-id path, using users.size() as the count of requested
                    // invitees. With a limit of 5, 2 users and a tally of 3, 4 < 5 refuses with
                    // code 4.
                    if (maxBoardMember > 0 && ((maxBoardMember - 1) < (users.size() + maxUsers))) {
                        Log.e(TAG, "inviteWithUsers: exceeded max user limit");
                        String err_msg = ErrorCodeUtils.convertToSDKErrorMessage(4);
                        callback.onError(4, err_msg);
                        return;
                    }
                }

                // Users are grouped by org id. For example, (A,u1), (A,u2), (B,u3) become {A: [u1,
                // u2], B: [u3]}. Users with a null org id share one null key, which HashMap
                // allows.
                Map<String, List<String>> orgIdMap = new HashMap<>();
                for (User user : users) {
                    String orgId = user.getOrgId();
                    String uniqueId = user.getUniqueId();
                    // Duplicate users are not filtered, so the same unique id can appear twice in
                    // one org's list.
                    if (orgIdMap.keySet().contains(orgId)) {
                        orgIdMap.get(orgId).add(uniqueId);

                    } else {
                        List<String> uniqueList = new ArrayList<String>();
                        uniqueList.add(uniqueId);
                        orgIdMap.put(orgId, uniqueList);
                    }
                }

                // Unlike the org-id path, this path always uses setOrgIds, even when every user
                // lacks an org id.
                InviteesVO vo = new InviteesVO();
                vo.setOrgIds(orgIdMap);
                binderInteractor.inviteMembers(vo, 200, null, true, true, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void object) {
                        Log.i(TAG, "inviteWithUsers success");
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "inviteWithUsers: inviteMembers onError() called with: errorCode = {}, message = {}", errorCode, message);
                        final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        callback.onError(sdkErrorCode, sdkMessage);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "inviteWithUsers: fetchUserCap onError() called with: errorCode = {}, message = {}", errorCode, message);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }


    @Override
    public void declineSignFile(final SignFile signFile, final String reason, final ApiCallback<Void> callback) {
        // signFile must be non-null, because its name is read for this log line before anything
        // else runs.
        Log.i(TAG, "declineSignFile() called with new signFile = {}, reason = {}, callback = {}", signFile.getName(), reason, callback);
        UserBinderUtils.loadBinder(binderInteractor, chat.getId(), new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject result) {
                Log.i(TAG, "declineSignFile() loadBinder() success!");
                // signFile must be a SignFileImpl, because it is cast to obtain the underlying
                // signature file. The decline request with the reason is sent only after the
                // binder has loaded, and success reports null to the caller.
                binderInteractor.declineSignatureFile(((SignFileImpl) signFile).getSignatureFile(), reason, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void response) {
                        Log.i(TAG, "declineSignFile - onCompleted() called with: response = {}", response);
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "declineSignFile - onError() called with: errorCode = {}, message = {}", errorCode, message);
                        final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        callback.onError(sdkErrorCode, sdkMessage);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "declineSignFile() loadBinder() failed, errorCode={}, message={}", errorCode, message);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                final String sdkMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                callback.onError(sdkErrorCode, sdkMessage);
            }
        });
    }

}
