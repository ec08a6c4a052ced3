/*
 * Shows the settings screen for a single chat as a dialog fragment. The Chat comes in as the
 * "chatObj" argument, and on every resume or pull-to-refresh it is fetched again from the
 * repository before the cover, topic, description, mute switch, members and action buttons are
 * rebuilt. Members load asynchronously from ChatDetail, are sorted with the owner first and the
 * current user second, and are drawn as rows with an Invite row and a "show all" row. Edits to the
 * topic, description, cover, member roles and membership go through ChatDetail callbacks, and most
 * of them end in reloadChat. Leaving or deleting is only reported back, as the
 * "req_code_chat_settings" fragment result.
 */
package app.chat.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ChatDetail;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.chat.repo.ChatRepo;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.User;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.ui.ThemeUtils;
import com.evrizo.mobile.android.ui.fragments.InviteCollaborationDialog;
import com.evrizo.mobile.android.ui.fragments.ThemedDialogFragment;

import logging.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatSettingsFragment extends ThemedDialogFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so it is shared by every instance of this fragment. It holds the last dialog built
     * by showMessage, and onPause dismisses it.
     */
    private static AlertDialog dialog;
    // Parent view
    private View contentView;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    // Mute switch
    public SwitchCompat muteSwitch;
    // Cover
    private CircleImageView coverImageView;
    // Title
    private TextView titleTextView;
    // Stream description
    private TextView streamDescriptionTextView;
    // Members container
    private ViewGroup membersContainer;
    // Members data source list.
    private List<ChatMember> members;

    // Chat
    private Chat chat;
    // ChatDetail
    private ChatDetail chatDetail;
    // ChatRepo
    private ChatRepo chatRepo;

    /**
     * Sentinel passed to createMemberView. It is matched by identity, and every non-member object
     * other than mMemberMore becomes the Invite row.
     */
    private final Object mMemberPlus = new Object();
    /**
     * Sentinel for the "show all members" row. createMemberView compares against it with ==, so
     * only this exact instance produces that row.
     */
    private final Object mMemberMore = new Object();

    /**
     * Last topic saved successfully from this screen. It stays null until the first successful
     * update, and while set it is used to prefill the topic dialog in place of chat.getTopic().
     */
    private String mChatTopic = null;

    /**
     * Registered while the fragment is being constructed, because result launchers must be
     * registered before the fragment is created. Successful and failed crops alike are delivered
     * to onCropResult.
     */
    private final ActivityResultLauncher<CropImageContractOptions> cropLauncher = registerForActivityResult(new CropImageContract(), this::onCropResult);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the dialog fragment attaches the returned view
        // itself.
        contentView = inflater.inflate(R.layout.mc_activity_settings, container, false);
        swipeRefreshLayout = contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        // set toolbar
        toolbar = contentView.findViewById(R.id.toolbar);
        // The toolbar menu is shared with a picker layout, so its done item is hidden on this
        // screen.
        Menu toolbarMenu = toolbar.getMenu();
        toolbarMenu.findItem(R.id.rp_picker_done_item).setVisible(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSettingsFragment.this.dismiss();
            }
        });
        // A missing "chatObj" argument dismisses the dialog, but the method still finishes and
        // returns the view. Later code therefore has to tolerate a null chat.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("chatObj")) {
            chat = arguments.getParcelable("chatObj");
            if (chat != null) {
                toolbar.setTitle(chat.getTopic());
            }
        } else {
            dismiss();
        }

        // With no client delegate registered the SDK cannot serve this screen, so the dialog is
        // closed.
        if (ChatClient.getClientDelegate() == null) {
            dismiss();
        }

        // The repository is fetched eagerly here, and isChatMuted and updateViews fetch it again
        // whenever it is still null.
        chatRepo = BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).getChatRepo();

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ChatDetail held by this fragment. Clearing the field makes loadMembers do
        // nothing if a delayed reload arrives afterwards.
        if (chatDetail != null) {
            chatDetail.cleanup();
            chatDetail = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The static message dialog is closed when this screen pauses, so it does not stay over
        // whatever comes next.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Reports whether the chat is muted. It reads a fresh copy of the chat from the repository by
     * id rather than the cached field, so the switch shows repository state. It returns false when
     * there is no chat or no repository.
     */
    private boolean isChatMuted() {
        if (chat == null) {
            return false;
        }
        if (chatRepo == null) {
            chatRepo = BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).getChatRepo();
        }
        if (chatRepo != null) {
            // This local shadows the field; the field is left untouched.
            Chat chat = chatRepo.getChatById(this.chat.getId());
            return chat.isMute();
        } else {
            return false;
        }
    }

    @Override
    public void onRefresh() {
        // Rebuilding is asynchronous and signals no completion, so the refresh spinner is simply
        // stopped after a fixed 1000 ms on the main thread.
        updateViews();

        EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume rebuilds the whole screen from the repository, so changes made in dialogs
        // opened from here show up on return.
        updateViews();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is registered on the activity's fragment manager so that other fragments,
        // such as the invite dialog, can post results to it. Binding it to the view lifecycle
        // owner removes it when this view is destroyed.
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        registerParticipantsListener(fm);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 3, the camera permission request started from onClick, is handled
        // here. For example, with every entry granted, allPermissionsGranted and needRationale
        // both stay true and the cropper opens. Any denial sets allPermissionsGranted to false, so
        // nothing starts.
        switch (requestCode) {
            case 3:
                boolean needRationale = true;
                boolean allPermissionsGranted = true;
                // grantResults is indexed with the same index as permissions; the platform
                // delivers the two arrays with equal length.
                for (int i = 0; i < permissions.length; i++) {
                    int perm = grantResults[i];
                    if (perm == PackageManager.PERMISSION_GRANTED) {
                        Logger.info("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (perm == PackageManager.PERMISSION_DENIED) {
                        // On permission denial check if we should show a rationale for why it is needed.
                        needRationale = PermissionsHandler.getInstance().shouldShowCameraRationale(getActivity());
                        allPermissionsGranted = false;
                    }
                }

                if (allPermissionsGranted && needRationale) {
                    startCropper();
                }
                break;
        }
    }

    /**
     * Waits 900 ms on the main thread before reloading the chat and its members.
     */
    public void scheduleParticipantsRefresh() {
        EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                reloadChat();
            }
        }, 900);
    }

    /**
     * Any result posted under "request_refresh_participants" while this view exists schedules a
     * delayed member reload.
     */
    private void registerParticipantsListener(@NonNull FragmentManager fm) {
        fm.setFragmentResultListener(
                "request_refresh_participants",
                getViewLifecycleOwner(),
                (requestKey, result) -> onParticipantsRequested(requestKey, result)
        );
    }

    private void onParticipantsRequested(@NonNull String requestKey, @NonNull Bundle result) {
        // Only that request key leads to a reload; the result bundle's contents are ignored.
        if (requestKey.equals("request_refresh_participants")) {
            scheduleParticipantsRefresh();
        }
    }

    /**
     * Orders members with the chat owner first and the current user second, and ranks every other
     * pair as equal. Collections.sort is stable, so those members keep the order the SDK returned.
     * For example, [C, me, owner] becomes [owner, me, C].
     */
    private final Comparator<User> memberComparator = new Comparator<User>() {
        @Override
        public int compare(User lhs, User rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else {
                User owner = chat.getOwner();
                // Owner is always first
                if ((owner.equals(lhs)) && !owner.equals(rhs)) {
                    return -1;
                }
                if ((owner.equals(rhs)) && !owner.equals(lhs)) {
                    return 1;
                }

                // Special case, myself second
                if (lhs != null && lhs.isMyself() && !rhs.isMyself()) {
                    return -1;
                } else if (lhs != null && rhs.isMyself() && !lhs.isMyself()) {
                    return 1;
                }
                return 0;
            }
        }
    };

    /**
     * Fetches members asynchronously, replaces the list, sorts it in place and redraws the rows.
     * On error the previous list and rows are kept. It does nothing when there is no ChatDetail.
     */
    private void loadMembers() {
        if (chatDetail != null) {
            chatDetail.getMembers(new ApiCallback<List<ChatMember>>() {
                @Override
                public void onCompleted(List<ChatMember> list) {
                    members = list;
                    // Sort all the members
                    Collections.sort(members, memberComparator);
                    // Init any other views which need extra info
                    setupMembersViews();
                }

                @Override
                public void onError(int i, String s) {
                    // No-op
                }
            });
        }
    }

    private void setupMembersViews() {
        // The container is looked up again each time, because members can arrive before or after
        // the rest of the screen is set up.
        membersContainer = contentView.findViewById(R.id.members_container);

        // Collapsed state (at most 5 members)
        renderMembers(false);
    }

    /**
     * Clears the container and rebuilds every row, so it is safe to call again after each reload.
     * In collapsed mode with 8 members, indices 0 to 4 are added, and at i == 5 the "show all" row
     * is added and the loop stops. With exactly 5 members all five are shown with no extra row.
     * With 6 members the sixth is hidden behind "show all".
     */
    private void renderMembers(boolean expand) {
        if (membersContainer == null || members == null) return;

        membersContainer.removeAllViews();

        // 1️⃣ Add Member 按钮（永远置顶）
        if (!chat.isIndividualChat() && (isCurrentUserEditor() || isCurrentUserOwner())) {
            View addMember = createMemberView(mMemberPlus);
            membersContainer.addView(addMember);
        }

        // 2️⃣ 成员列表
        if (expand || members.size() <= 5) {
            for (User member : members) {
                View memberView = createMemberView(member);
                membersContainer.addView(memberView);
            }
        } else {
            // Reaching index 5 means at least six members, which is the only case where the "show
            // all" row appears.
            for (int i = 0; i < members.size(); i++) {
                if (i < 5) {
                    membersContainer.addView(
                            createMemberView(members.get(i))
                    );
                }

                if (i == 5) {
                    View more = createMemberView(mMemberMore);
                    membersContainer.addView(more);
                    break;
                }
            }
        }
    }

    /**
     * The top level "+ Invite" view and member's view creator.
     */
    private View createMemberView(final Object member) {
        // A null argument yields null. Every caller in this class passes a member or one of the
        // two sentinels.
        if (member == null) {
            return null;
        }

        View view = null;
        if (member instanceof ChatMember) {
            final ChatMember jmember = (ChatMember) member;
            // Inflated without a parent; the view is added to membersContainer by renderMembers.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.mc_item_invited_members, null);
            final CircleImageView avatar = view.findViewById(R.id.iv_member_avatar);
            TextView nameView = view.findViewById(R.id.tv_member_name);
            TextView orgView = view.findViewById(R.id.tv_member_org);
            TextView roleType = view.findViewById(R.id.tv_member_role);
            ImageView actionButton = view.findViewById(R.id.more_action);
            // Each row fetches its avatar file asynchronously and loads it with Picasso from the
            // local path. The placeholder shows until the load completes, and nothing replaces it
            // on error.
            jmember.fetchAvatar(new ApiCallback<String>() {
                @Override
                public void onCompleted(String filePath) {
                    Logger.info("ChatSettingsFragment", "user.fetchAvatar : " + filePath);
                    Picasso.get().load("file://" + filePath).placeholder(R.drawable.ic_avatar).into(avatar);
                }

                @Override
                public void onError(int i, String s) {
                    // No-op
                }
            });
            // Display name is "First Last" when both parts are set, otherwise the first name,
            // otherwise the last name. If the result is empty it falls back to the unique id, and
            // the current user gets " (Me)" appended. For example, first "Ann" with an empty last
            // name gives "Ann".
            String userName;
            if (!TextUtils.isEmpty(jmember.getFirstName()) && !TextUtils.isEmpty(jmember.getLastName())) {
                userName = String.format("%s %s", jmember.getFirstName(), jmember.getLastName());
            } else if (!TextUtils.isEmpty(jmember.getFirstName())) {
                userName = jmember.getFirstName();
            } else {
                userName = jmember.getLastName();
            }
            if (TextUtils.isEmpty(userName)) {
                userName = jmember.getUniqueId();
            }
            if (jmember.isMyself()) {
                userName += " (" + getString(R.string.Me) + ")";
            }
            nameView.setText(userName);
            String org = jmember.getTitle();
            if (TextUtils.isEmpty(org)) {
                orgView.setVisibility(View.GONE);
            } else {
                orgView.setVisibility(View.VISIBLE);
                orgView.setText(org);
            }
            // The raw enum name is the default label, replaced by a localized string for known
            // types. NONE is shown as Viewer, and any other value keeps its enum name.
            String roleTypeStr = jmember.getAccessType().name();
            switch (jmember.getAccessType()) {
                case EDITOR:
                    roleTypeStr = getString(R.string.Editor);
                    break;
                case VIEWER:
                    roleTypeStr = getString(R.string.Viewer);
                    break;
                case NONE:
                    roleTypeStr = getString(R.string.Viewer);
                    break;
                case OWNER:
                    roleTypeStr = getString(R.string.Owner);
                    break;
                default:
                    break;
            }
            roleType.setText(roleTypeStr);
            View.OnClickListener onMemberClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The member is read from the view tag, which is set only for rows that pass
                    // the click condition below.
                    final ChatMember member = (ChatMember) v.getTag();
                    PopupMenu popupMenu = new PopupMenu(getContext(), v.findViewById(R.id.anchor_popup_menu));
                    // Remove, with item id 1, is offered for every non-owner member. The role
                    // items below are offered only when the current user is the owner.
                    if (member.getAccessType() != Chat.MemberAccessType.OWNER) {
                        popupMenu.getMenu().add(0, 1, 0, R.string.Remove);
                    }
                    if (isCurrentUserOwner()) {
                        // Item ids mean 10 make owner, 11 make editor and 12 make viewer. Each
                        // type lists only the roles it can move to, so an EDITOR row shows only
                        // "make viewer".
                        switch (jmember.getAccessType()) {
                            case VIEWER:
                                popupMenu.getMenu().add(0, 11, 0, com.belrazo.sdk.R.string.Make_Editor);
                                break;
                            case NONE:
                                popupMenu.getMenu().add(0, 10, 0, com.belrazo.sdk.R.string.Make_Owner);
                                popupMenu.getMenu().add(0, 11, 0, com.belrazo.sdk.R.string.Make_Editor);
                                popupMenu.getMenu().add(0, 12, 0, com.belrazo.sdk.R.string.Make_Viewer);
                                break;
                            case EDITOR:
                                popupMenu.getMenu().add(0, 12, 0, com.belrazo.sdk.R.string.Make_Viewer);
                                break;
                        }
                    }
                    ThemeUtils.tintPopupMenuTitles(getContext(), popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each successful change reloads the chat, which refetches and redraws
                            // the members. Failures are ignored, apart from one log line for the
                            // owner change.
                            switch (item.getItemId()) {
                                case 1:
                                    chatDetail.removeMember(member.getUniqueId(), member.getOrgId(), new ApiCallback<Void>() {
                                        @Override
                                        public void onCompleted(Void aVoid) {
                                            reloadChat();
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            // No-op
                                        }
                                    });
                                    break;
                                case 10:
                                    chatDetail.updateUserAccessType(member, Chat.MemberAccessType.OWNER, new ApiCallback<Void>() {
                                        @Override
                                        public void onCompleted(Void aVoid) {
                                            reloadChat();
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            Log.d("ChatSettingsFragment", "updateUserAccessType(user : " + s);
                                        }
                                    });
                                    break;
                                case 11:
                                    chatDetail.updateUserAccessType(member, Chat.MemberAccessType.EDITOR, new ApiCallback<Void>() {
                                        @Override
                                        public void onCompleted(Void aVoid) {
                                            reloadChat();
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            // No-op
                                        }
                                    });
                                    break;
                                case 12:
                                    chatDetail.updateUserAccessType(member, Chat.MemberAccessType.VIEWER, new ApiCallback<Void>() {
                                        @Override
                                        public void onCompleted(Void aVoid) {
                                            reloadChat();
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            // No-op
                                        }
                                    });
                                    break;
                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }//End onClick
            };
            // Rows are clickable only for other, non-owner members of a group chat, and only when
            // the current user is an editor or the owner. Otherwise the action icon is made
            // invisible, which keeps its space so rows stay aligned.
            if (!jmember.isMyself() && jmember.getAccessType() != Chat.MemberAccessType.OWNER && !chat.isIndividualChat()
                    && (isCurrentUserEditor() || isCurrentUserOwner())) {
                view.setTag(member);
                view.setOnClickListener(onMemberClickListener);
            } else {
                actionButton.setVisibility(View.INVISIBLE);
            }
        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.mc_single_text_button_layout, null);
            TextView tv_view = view.findViewById(R.id.tv_view);
            View.OnClickListener listener;
            // Identity comparison against the sentinel, so only mMemberMore expands the list.
            if (member == mMemberMore) {
                tv_view.setText(R.string.show_all_members);
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanded mode renders every member, and the expansion lasts until the
                        // next loadMembers, which renders collapsed again.
                        renderMembers(true);
                    }
                };
            } else {
                tv_view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shortcut_plus_b, 0, 0, 0);
                tv_view.setText(R.string.Invite);
                tv_view.setTypeface(tv_view.getTypeface(), Typeface.BOLD);
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the invite dialog for this chat, marked with "isStream". A refresh
                        // after inviting can come through the "request_refresh_participants"
                        // result listener.
                        InviteCollaborationDialog addCollaborationDialog = new InviteCollaborationDialog();
                        Bundle args = new Bundle();
                        args.putBoolean("isStream", true);
                        args.putParcelable("chatObj", chat);
                        addCollaborationDialog.setArguments(args);
                        addCollaborationDialog.show(requireActivity().getSupportFragmentManager().beginTransaction(), "add_room");
                    }
                };
            }
            view.setOnClickListener(listener);
        }

        return view;
    }

    /**
     * Returns true only when the first member flagged as the current user has EDITOR access. It is
     * false before members load, when no entry is the current user, or when that entry has another
     * role.
     */
    private boolean isCurrentUserEditor() {
        if (null != members) {
            // Only the first entry for the current user counts
            for (ChatMember member : members) {
                if (member.isMyself()) {
                    return member.getAccessType() == Chat.MemberAccessType.EDITOR;
                }
            }
        }

        return false;
    }

    private boolean isCurrentUserOwner() {
        // Ownership is read from the chat's owner rather than the member list, so it works before
        // members load. It is false when there is no chat.
        return chat != null ? chat.getOwner().isMyself() : false;
    }

    @Override
    public void onClick(View view) {
        // Click handlers are dispatched by view id. Cover changes are for the owner only and need
        // the camera permission first; without it, a permission request is made and its result
        // arrives in onRequestPermissionsResult. Topic, description and duplicate open text
        // dialogs, and delete/leave asks for confirmation.
        int viewId = view.getId();

        if (viewId == R.id.cover_layout) {
            if (isCurrentUserOwner()) {
                if (PermissionsHandler.getInstance().hasCameraPermission()) {
                    startCropper();
                } else {
                    PermissionsHandler.getInstance().requestCameraPermission(getActivity());
                }
            }
        } else if (viewId == R.id.topic_layout) {
            // The topic dialog is prefilled with the last topic saved here, if any, because the
            // cached chat may still hold the old topic.
            showEditDialog(getString(R.string.Topic),
                    getString(R.string.button_ok), TextUtils.isEmpty(mChatTopic) ? chat.getTopic() : mChatTopic,
                    0);
        } else if (viewId == R.id.stream_description_layout) {
            editDescription();
        } else if (viewId == R.id.duplicate_tv) {
            showEditDialog("Duplicate", "OK",
                    chat.getTopic(), 2);
        } else if (viewId == R.id.delete_or_leave_tv) {
            if (chatRepo != null) {
                showLeaveConfirmation();
            }
        }
    }

    /**
     * Sends the chat, plus a "delete" flag when requested, as the "req_code_chat_settings" result
     * of the fragment manager that shows this dialog (where RoomsFragment listens), then closes
     * this dialog.
     */
    private void finishWithChat(boolean deleted) {
        Intent data = new Intent();
        data.putExtra("chatObj", chat);
        if (deleted) {
            data.putExtra("delete", true);
        }
        getParentFragmentManager().setFragmentResult("req_code_chat_settings", data.getExtras());

        dismiss();
    }

    /**
     * Shows a text input dialog; type 0 edits the topic, 2 duplicates the chat, 3 edits the description.
     */
    private void showEditDialog(final String editMessage, final String buttonText, final String content, final int type) {
        // Builds a single-field text dialog. The field is prefilled with the content and the
        // cursor placed at its end, and on confirm it acts on the type. Type 3 saves the
        // description and reloads. Type 0 saves the topic and updates the toolbar, title and
        // mChatTopic. Type 2 duplicates the chat. Any other type does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(editMessage);

        final EditText input = new EditText(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        if (!TextUtils.isEmpty(content)) {
            input.setText(content);
            if (!TextUtils.isEmpty(content)) {
                input.setSelection(content.length());
            }
        }
        builder.setView(input);

        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String text = input.getText().toString();
                if (type == 3) {
                    final String description = text;
                    // The text view is updated immediately from the entered text, because the
                    // reload that follows does not rewrite the description.
                    chatDetail.updateChatDescription(text, new ApiCallback<Void>() {
                        @Override
                        public void onCompleted(Void aVoid) {
                            streamDescriptionTextView.setText(description);
                            reloadChat();
                        }

                        @Override
                        public void onError(int i, String s) {
                        }
                    });
                } else if (type == 0) {
                    final String topic = text;
                    chatDetail.updateChatTopic(text, new ApiCallback<Void>() {
                        @Override
                        public void onCompleted(Void aVoid) {
                            EvrizoAlertsManager.getInstance().showAlert(R.string.chat_topic_updated, Toast.LENGTH_SHORT);
                            toolbar.setTitle(topic);
                            titleTextView.setText(topic);
                            mChatTopic = topic;
                        }

                        @Override
                        public void onError(int i, String s) {
                            EvrizoAlertsManager.getInstance().showAlert(R.string.failed_to_update_chat_topic, Toast.LENGTH_SHORT);
                        }
                    });
                } else if (type == 2) {
                    // An empty name falls back to "NewChat", so duplicating with a blank field
                    // still sends a non-empty topic.
                    String topic = TextUtils.isEmpty(text) ? "NewChat" : text;
                    chatDetail.duplicateChat(topic, new ApiCallback<Chat>() {
                        @Override
                        public void onCompleted(Chat chat) {
                            EvrizoAlertsManager.getInstance().showTextAlert("Duplication done.", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onError(int i, String s) {
                            // No-op
                        }
                    });
                }
            }
        });
        builder.setNegativeButton(R.string.Cancel, null);

        builder.show();
    }

    /**
     * Replaces the cached chat with a fresh repository copy, takes its ChatDetail and reloads
     * members. Topic, cover and description views are not rebuilt here.
     */
    private void reloadChat() {
        if (chatRepo != null) {
            chat = chatRepo.getChatById(chat.getId());
            chatDetail = chat.getChatDetail();
            loadMembers();
        }
    }

    /**
     * Rebuilds the whole screen. If the chat field is null it is restored from the arguments. An
     * empty id or a missing repository dismisses the dialog. Otherwise the chat is refetched and
     * the members, info section, mute switch, description click and action buttons are set up
     * again.
     */
    private void updateViews() {
        if (chatRepo == null) {
            chatRepo = BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).getChatRepo();
        }

        String chatId = null;
        if (chat == null) {
            Bundle arguments = getArguments();
            if (arguments != null && arguments.containsKey("chatObj")) {
                chat = arguments.getParcelable("chatObj");
                chatId = chat.getId();
            }
        } else {
            chatId = chat.getId();
        }
        if (TextUtils.isEmpty(chatId) || chatRepo == null) {
            dismiss();
        } else {
            chat = chatRepo.getChatById(chatId);
            chatDetail = chat.getChatDetail();

            toolbar.setTitle(chat.getTopic());

            // All members
            loadMembers();

            // Setup other UIs
            setupChatInfo();
            setupMuteSwitch();
            setupDescriptionClick();
            setupActionButtons();
        }
    }

    /**
     * Owners get delete wording and everyone else leave wording. For group chats a note about
     * meeting removal is appended. Confirming always calls finishWithChat(true), so both delete
     * and leave are reported with the "delete" flag.
     */
    private void showLeaveConfirmation() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        String title;
        String message;
        if (isCurrentUserOwner()) {
            title = getString(R.string.delete_confirmation);
            message = getString(R.string.collaboration_delete_confirmation);
        } else {
            title = getString(R.string.leave_confirmation);
            message = getString(R.string.collaboration_leave_confirmation);
        }
        if (!chat.isIndividualChat()) { // Collaboration chat
            title = title + " " + getString(R.string.meetings_removal_message);
        }
        alert.setTitle(message);
        alert.setMessage(title);
        alert.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWithChat(true);
            }
        });
        alert.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * On first setup the checked state is applied before any listener is attached, so the initial
     * value is not sent back to the server.
     */
    private void setupMuteSwitch() {
        // Mute switch
        muteSwitch = contentView.findViewById(R.id.btn_switch);
        boolean isMute = isChatMuted();
        Logger.d("ChatSettingsFragment", "setMute() mute = {}- {} , " + isMute + " , " + chat.getId());
        muteSwitch.setOnCheckedChangeListener(null);
        muteSwitch.setChecked(isMute);
        muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateMuteNotification(isChecked);
            }
        });
    }

    /**
     * Sends the new mute state to the SDK and only logs the outcome. The switch is not reverted on
     * failure.
     */
    private void updateMuteNotification(boolean on) {
        Logger.info("ChatSettingsFragment", "setNotificationOnOff : " + on + " , " + chat.getId());

        chat.setMute(on, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void v) {
                Logger.info("ChatSettingsFragment", "Set Mute on Complete : " + v);
            }

            @Override
            public void onError(int i, String s) {
                Logger.info("ChatSettingsFragment", "Set Mute onError : " + i + " , " + s);
            }
        });
    }

    /**
     * Individual chats hide the topic, cover and description. Group chats show them only to the
     * owner, but listeners are wired and data is loaded either way. The cover is loaded with
     * NO_CACHE so that a new cover saved at the same file path is not served from Picasso's memory
     * cache.
     */
    private void setupChatInfo() {
        // Cover, topic and stream description
        if (chat.isIndividualChat()) {
            contentView.findViewById(R.id.topic_layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.cover_layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.stream_description_layout).setVisibility(View.GONE);
        } else {
            if (isCurrentUserOwner()) {
                contentView.findViewById(R.id.topic_layout).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.cover_layout).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.stream_description_layout).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.topic_layout).setVisibility(View.GONE);
                contentView.findViewById(R.id.cover_layout).setVisibility(View.GONE);
                contentView.findViewById(R.id.stream_description_layout).setVisibility(View.GONE);
            }

            // Setup cover
            coverImageView = contentView.findViewById(R.id.chat_cover_iv);
            contentView.findViewById(R.id.cover_layout).setOnClickListener(this);
            chat.fetchCover(new ApiCallback<String>() {
                @Override
                public void onCompleted(String filePath) {
                    Logger.info("ChatSettingsFragment", "mChat.fetchCover : " + filePath);
                    Picasso.get().load("file://" + filePath).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.ic_cyritec_default).into(coverImageView);
                }

                @Override
                public void onError(int i, String s) {
                    // No-op
                }
            });

            // Setup title
            titleTextView = contentView.findViewById(R.id.chat_title_tv);
            contentView.findViewById(R.id.topic_layout).setOnClickListener(this);
            titleTextView.setText(chat.getTopic());

            // Setup stream description
            streamDescriptionTextView = contentView.findViewById(R.id.chat_des_tv);
            // The description loads asynchronously, and a failure only shows an alert.
            chatDetail.getChatDescription(new ApiCallback<String>() {
                @Override
                public void onCompleted(String description) {
                    streamDescriptionTextView.setText(description);
                }

                @Override
                public void onError(int i, String s) {
                    EvrizoAlertsManager.getInstance().showAlert(R.string.failed_to_set_description, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    private void setupDescriptionClick() {
        // The description row routes to onClick, which fetches the current description before
        // opening the editor.
        ViewGroup stream_des_layout = contentView.findViewById(R.id.stream_description_layout);
        stream_des_layout.setOnClickListener(this);
    }

    /**
     * The duplicate button is always hidden here. The delete/leave label is switched to Leave for
     * anyone who is not the owner.
     */
    private void setupActionButtons() {
        TextView duplicateButton = contentView.findViewById(R.id.duplicate_tv);
        duplicateButton.setOnClickListener(this);
        duplicateButton.setVisibility(View.GONE);
        TextView deleteOrLeave = contentView.findViewById(R.id.delete_or_leave_tv);
        deleteOrLeave.setOnClickListener(this);
        boolean isOwner = isCurrentUserOwner();
        if (!chat.isIndividualChat() && isOwner) {
            duplicateButton.setVisibility(View.GONE);
        }
        if (!isOwner) {
            deleteOrLeave.setText(R.string.Leave);
        }
    }

    /**
     * Only successful crops are handled. The cropped image's file path is uploaded as the new
     * cover.
     */
    private void onCropResult(CropImageView.CropResult result) {
        if (result.isSuccessful()) {
            String uri = result.getUriFilePath(requireContext(), false);
            uploadCover(uri);
        }
    }

    /**
     * Launches the image cropper with guidelines on, an oval crop shape and center scaling, all
     * using the accent color. The result arrives in onCropResult.
     */
    private void startCropper() {
        int accentColor = requireContext().getColor(R.color.accent_color);
        CropImageOptions options = new CropImageOptions();
        options.guidelines = CropImageView.Guidelines.ON;
        options.cropShape = CropImageView.CropShape.OVAL;
        options.autoZoomEnabled = false;
        options.multiTouchEnabled = true;
        options.scaleType = CropImageView.ScaleType.CENTER;
        options.aspectRatioX = 1;
        options.aspectRatioY = 1;
        options.fixAspectRatio = true;
        options.minCropResultWidth = 300;
        options.minCropResultHeight = 300;
        options.maxZoom = 2;
        options.cropMenuCropButtonTitle = requireContext().getString(R.string.button_done);
        options.activityMenuIconColor = accentColor;
        options.outputRequestWidth = 1024;
        options.outputRequestHeight = 1024;
        options.borderLineColor = accentColor;
        options.borderCornerColor = accentColor;
        options.guidelinesColor = accentColor;
        cropLauncher.launch(new CropImageContractOptions(null, options));
    }

    /**
     * Fetches the current description from a fresh ChatDetail before opening the editor. On error
     * the editor opens empty, so the user can still write one.
     */
    private void editDescription() {
        ChatDetail cd = chat.getChatDetail();
        cd.getChatDescription(new ApiCallback<String>() {
            @Override
            public void onCompleted(String desc) {
                showEditDialog(getString(R.string.stream_description),
                        getString(R.string.button_ok), desc, 3);
            }

            @Override
            public void onError(int i, String s) {
                showEditDialog(getString(R.string.stream_description),
                        getString(R.string.button_ok), "", 3);
            }
        });
    }

    /**
     * The spinner is shown during upload and cleared on both success and error. On success the
     * chosen file is loaded straight into the cover view, bypassing the memory cache. Indicators
     * are enabled on the shared Picasso instance, so the setting applies app-wide.
     */
    private void uploadCover(final String path) {
        swipeRefreshLayout.setRefreshing(true);
        chatDetail.updateChatCover(path, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void param) {
                Logger.info("ChatSettingsFragment", "mChatDetail.updateChatCover : " + param);

                Picasso picsso = Picasso.get();
                picsso.setIndicatorsEnabled(true);

                picsso.load(path).placeholder(R.drawable.ic_cyritec_default).memoryPolicy(MemoryPolicy.NO_CACHE).into(coverImageView);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                swipeRefreshLayout.setRefreshing(false);
                EvrizoAlertsManager.getInstance().showAlert(R.string.failed_to_change_cover_image, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Builds and shows a simple OK dialog on the given context. The dialog is stored in the static
     * field, overwriting the previous reference, so that onPause of any instance can dismiss it.
     */
    public static void showMessage(String msg, Context activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
