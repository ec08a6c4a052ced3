/*
 * Lists meeting attendees, with an optional header row represented by the shared sentinel
 * mock_invite, which every method recognizes by reference rather than by content. newView and
 * bindView branch on that sentinel: the header offers Invite and, in checkbox mode, a Select All
 * or Deselect All toggle, while other rows show avatar, name, role and detail text. checkboxType
 * decides both the header layout and whether getInvitees returns only checked rows. sort puts the
 * header first, then owners, then the current user; exist and remove match contacts by identity,
 * then email, user id or entity id. Clicks are forwarded to an ActionEventListener.
 */
package com.belrazo.binder.ui.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.EnhancedArrayAdapter;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AttendeeListAdapter extends EnhancedArrayAdapter<ContactInfo<?>> implements View.OnClickListener {
    /**
     * Sentinel for the header row. It wraps no user object and is compared by reference
     * everywhere, so callers must insert this exact instance for the header to appear.
     */
    public static final ContactInfo<String> mock_invite = new ContactInfo<>(null);
    /**
     * Position whose divider line is hidden. It defaults to 0, so until setLastMembersIndex is
     * called the first row has no divider.
     */
    private int     lastMembersIndex;

    private boolean checkboxType = false;

    private ActionEventListener actionEventListener;

    /**
     * Cached from the last header bind: true when every non-header row is checked. onClick sends
     * its negation to the listener, so it is only as current as the most recent bindView of the
     * header.
     */
    private boolean             allSelected        = true;

    public interface ActionEventListener {
        void setSelectAll(boolean state);

        void clickOnInvite(View v);
    }

    private boolean memberRoleVisible = false;
    private boolean memberInfoVisible = true;
    private boolean arrowVisible = true;
    
    /**
     * Puts the header first, then owners ahead of non-owners (only when both sides are
     * BinderMember), then the current user ahead of others. All other pairs compare equal, and
     * because Collections.sort is stable they keep their insertion order. Example: [participant,
     * self, owner] sorts to [owner, self, participant].
     */
    private Comparator<ContactInfo<?>> memberComparator = new Comparator<ContactInfo<?>>() {

        @Override
        public int compare(ContactInfo<?> lhs, ContactInfo<?> rhs) {
            if (lhs == mock_invite) {
                return -1;
            } else if (rhs == mock_invite) {
                return 1;
            }
            Object leftObj = lhs.getUserObject();
            Object rightObj = rhs.getUserObject();
            // owner -> self -> participants
            if (leftObj instanceof BinderMember && rightObj instanceof BinderMember) {
                BinderMember leftMember = (BinderMember) leftObj;
                BinderMember rightMember = (BinderMember) rightObj;
                if (leftMember.isOwner() && !rightMember.isOwner()) {
                    return -1;
                } else if (!leftMember.isOwner() && rightMember.isOwner()) {
                    return 1;
                }
            }
            if (isSelf(lhs) && !isSelf(rhs)) {
                return -1;
            } else if (!isSelf(lhs) && isSelf(rhs)) {
                return 1;
            }
            return 0;
        }
    };

    public AttendeeListAdapter(Context context) {
        super(context);
    }

    /**
     * check if the contact belongs to an org other than the current user's.
     *
     * @param item contact info
     * @return true if contact is external else false if contact is internal
     */
    private boolean isExternal(ContactInfo item) {
        // Returns false when the external-indicator flag is off, the current user is not an org
        // member, or the item is null. Org ids are compared with TextUtils.equals, so two null ids
        // count as the same org.
        return Flaggr.getInstance().isEnabled(R.bool.enable_external_indicator)
                && MyProfileInteractorImpl.getInstance().isOrgMember() && item != null
                && !TextUtils.equals(item.getOrgId(), MyProfileInteractorImpl.getInstance().getOrgId());
    }

    /**
     * Marks every incoming contact as checked before adding it, so new attendees start selected in
     * checkbox mode. The flag is set on the caller's own objects.
     */
    public void addAll(List<ContactInfo<?>> collection) {
        if (collection != null && !collection.isEmpty()) {
            for (ContactInfo<?> contactInfo : collection) {
                contactInfo.setChecked(true);
            }
        }
        super.addAll(collection);
    }

    /**
     * Fills a row created by newView. The ViewHolder in the view's tag decides which fields exist,
     * since header rows hold only mSelectTv and mContentLayout.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void bindView(View view, Context context, int position) {
        ContactInfo<?> userInfo = getItem(position);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.mUserTag = userInfo;
        if (userInfo == mock_invite) {
            if (holder.mSelectTv != null) {
                // A count of 1 means the header is the only row, so there is nothing to select.
                // The toggle is then hidden and the whole content area becomes an invite target.
                // When attendees are present, that area's click listener is cleared.
                if (getCount() <= 1) {
                    // disable
                    holder.mSelectTv.setVisibility(View.GONE);
                    if (holder.mContentLayout != null) {
                        holder.mContentLayout.setOnClickListener(this);
                    }
                } else {
                    holder.mSelectTv.setVisibility(View.VISIBLE);
                    if (holder.mContentLayout != null) {
                        holder.mContentLayout.setOnClickListener(null);
                    }
                }
                List<ContactInfo<?>> selectedInvitees = getInvitees();
                // getCount() - 1 assumes exactly one header row. Example: 4 rows means 3
                // attendees; with 3 checked the label reads Deselect All and allSelected is true,
                // so the next tap requests deselection. With 2 checked it reads Select All.
                if (selectedInvitees.size() == getCount() - 1) {
                    allSelected = true;
                    holder.mSelectTv.setText(ApplicationDelegate.getString(R.string.AGIPC_DeselectAll));
                } else {
                    allSelected = false;
                    holder.mSelectTv.setText(ApplicationDelegate.getString(R.string.Select_All));
                }
                holder.mSelectTv.setOnClickListener(this);
            } else {
                // Without a select toggle, as in the non-checkbox header, the content area always
                // triggers the invite action.
                if (holder.mContentLayout != null) {
                    holder.mContentLayout.setOnClickListener(this);
                }
            }
            return;
        }
        String displayName = null;
        String avatarURL = null;
        int memberTotalCount = 0;
        boolean isGroup = false;

        holder.mMemberRoleTv.setVisibility(memberRoleVisible ? View.VISIBLE : View.GONE);
        Object userObj = userInfo.getUserObject();
        // The avatar URL is read for any UserObject before the type branches, and the branches
        // that draw a picture reuse it. Items that are not UserObject get a null URL.
        if (userObj instanceof UserObject) {
            avatarURL = ((UserObject) userObj).getPicture2x();
        }
        holder.mIconIv.setBorderWidth(2);
        // Type branches are tested in order and only the first match runs. Team entries, meaning a
        // BinderMember that is a team or a UserTeam, set isGroup and draw a fixed team avatar
        // instead of a picture.
        if (userObj instanceof UserContact) {
            UserContact object = (UserContact) userObj;
            holder.mIconIv.setAvatarPicture(avatarURL, ContactInfo.getInitials(object));

            holder.mIconIv.showPresence(object.isOnline() && MXUIFeatureConfig.hasOnLineIndicator());
        } else if (userObj instanceof BinderMember) {
            BinderMember bm = (BinderMember) userObj;
            isGroup = bm.isTeam();
            if (isGroup) {
                displayName = bm.getTeamName();
                memberTotalCount = bm.getTeam() == null ? 0 : bm.getTeam().getMemberCount();
                holder.mIconIv.setAvatarPictureResource(R.drawable.mx_team_avatar);
            } else {
                holder.mIconIv.setAvatarPicture(avatarURL, ContactInfo.getInitials(bm));
                holder.mIconIv.showPresence(bm.isOnline() && MXUIFeatureConfig.hasOnLineIndicator());
            }
            // Owners always show Host whatever their status. Otherwise status value 10 shows
            // Pending and any other status shows Accepted.
            if (bm.isOwner()) {
                holder.mMemberRoleTv.setText(String.format("%s", ApplicationDelegate.getString(R.string.Host)));
            } else if (bm.getStatus() == 10) {
                holder.mMemberRoleTv.setText(String.format("%s", ApplicationDelegate.getString(R.string.Pending)));
            } else {
                holder.mMemberRoleTv.setText(String.format("%s", ApplicationDelegate.getString(R.string.Accepted)));
            }
        } else if (userObj instanceof UserObject) {
            UserObject object = (UserObject) userObj;
            holder.mIconIv.setAvatarPicture(avatarURL, ContactInfo.getInitials(object));

            holder.mIconIv.showPresence(object.isOnline() && MXUIFeatureConfig.hasOnLineIndicator());
        } else if (userObj instanceof UserTeam) {
            isGroup = true;
            UserTeam team = (UserTeam) userObj;
            displayName = team.getName();
            memberTotalCount = team.getMemberCount();
            holder.mIconIv.setAvatarPictureResource(R.drawable.mx_team_avatar);
        } else if (userObj instanceof BizGroupMember) {
            UserObject object = (BizGroupMember) userObj;

            holder.mIconIv.setAvatarPicture(avatarURL, ContactInfo.getInitials(object));

            holder.mIconIv.showPresence(object.isOnline() && MXUIFeatureConfig.hasOnLineIndicator());
        } else {
            holder.mIconIv.setAvatarPicture(null, null);

            holder.mIconIv.showPresence(false);
        }

        holder.mIconIv.showPresence(false);
        if (isGroup) {
            holder.mMemberNameTv.setText(displayName);
            holder.mTeamMembersCountTv.setVisibility(memberInfoVisible ? View.VISIBLE : View.GONE);
            // A zero count, including a BinderMember team whose getTeam() is null, leaves the
            // count text empty instead of showing a plural string.
            if (memberTotalCount != 0) {
                holder.mTeamMembersCountTv.setText(ApplicationDelegate.getContext().getResources().getQuantityString(R.plurals.members, memberTotalCount, memberTotalCount));
            } else {
                holder.mTeamMembersCountTv.setText("");
            }
        } else {

            // The current user's row appends the localized Me label in parentheses. The external
            // indicator is updated only on other rows, so a self row keeps whatever visibility its
            // view already had.
            if (isSelf(userInfo)) {
                holder.mMemberNameTv.setText(userInfo.getDisplayName() + String.format(" (%s)", ApplicationDelegate.getString(R.string.Me)));
            } else {
                holder.mMemberNameTv.setText(userInfo.getDisplayName());
                if (holder.mExtIndicator != null) {
                    holder.mExtIndicator.setVisibility(isExternal(userInfo) ? View.VISIBLE : View.GONE);
                }
            }

            // The detail line is built only for UserObject entries, and a Me entry supplies its
            // own org name.
            if (userObj instanceof UserObject) {
                String orgName = null;
                if (userObj instanceof Me) {
                    orgName = ((Me) userObj).getOrgName();
                } else {
                    orgName = ((UserObject) userObj).getOrgName();
                }

                UserObject object = (UserObject) userObj;
                String jobTitle = object.getJobTitle();
                String detail;
                // Prefers org and job title joined by a bar, then the job title alone, then the
                // email when no org is set, and the org alone when only the org exists. Example:
                // org Sales and title Lead give "Sales | Lead"; an empty org and an empty title
                // fall back to the email. An empty result hides the line even when
                // memberInfoVisible is true.
                if (!TextUtils.isEmpty(orgName) && !TextUtils.isEmpty(jobTitle)) {
                    detail = String.format("%s | %s", orgName, jobTitle);
                } else if (TextUtils.isEmpty(orgName)) {
                    if (!TextUtils.isEmpty(jobTitle)) {
                        detail = jobTitle;
                    } else {
                        detail = object.getEmail();
                    }
                } else {
                    detail = orgName;
                }
                if (!TextUtils.isEmpty(detail)) {
                    holder.mTeamMembersCountTv.setText(detail);
                    holder.mTeamMembersCountTv.setVisibility(memberInfoVisible ? View.VISIBLE : View.GONE);
                } else {
                    holder.mTeamMembersCountTv.setVisibility(View.GONE);
                }
            }
        }

        // Hides the divider only at the index set through setLastMembersIndex.
        if (position == lastMembersIndex) {
            holder.mDivideLineView.setVisibility(View.GONE);
        } else {
            holder.mDivideLineView.setVisibility(View.VISIBLE);
        }
        // In checkbox mode the checkbox mirrors the contact's checked flag and the arrow is
        // hidden. Otherwise the arrow follows arrowVisible.
        if (checkboxType) {
            holder.mCheckbox.setVisibility(View.VISIBLE);
            holder.mArrowIv.setVisibility(View.GONE);
            holder.mCheckbox.setChecked(userInfo.isChecked());
        } else {
            holder.mCheckbox.setVisibility(View.GONE);
            holder.mArrowIv.setVisibility(arrowVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Just check super's list
     */
    public boolean exist(ContactInfo<?> item) {
        if (item == null) {
            return false;
        }
        // Skips null entries and the header, then matches by identity or by the first identifier
        // both sides have: emails when both have one, else user ids, else entity ids. Only that
        // one pair is compared, so two contacts with different emails but equal user ids do not
        // match.
        int size = super.getCount();
        String email = item.getEmail();
        String userId = item.getUserId();
        String uniqueId = null;
        if (item.getUserObject() instanceof EntityBase) {
            uniqueId = ((EntityBase) item.getUserObject()).getId();
        }
        for (int i = 0; i < size; i++) {
            ContactInfo<?> contact = getItem(i);
            if (contact == null || contact == mock_invite) {
                continue;
            }
            if (item == contact) {
                return true;
            }
            String tmpEmail = contact.getEmail();
            String tmpId = contact.getUserId();
            String tmpUniqueId = null;
            if (contact.getUserObject() instanceof EntityBase) {
                tmpUniqueId = ((EntityBase) contact.getUserObject()).getId();
            }
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(tmpEmail)) {
                if (TextUtils.equals(email, tmpEmail)) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(tmpId)) {
                if (TextUtils.equals(userId, tmpId)) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(uniqueId) && !TextUtils.isEmpty(tmpUniqueId)) {
                if (TextUtils.equals(uniqueId, tmpUniqueId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a new list of attendee rows without the header. In checkbox mode only checked rows
     * are included; otherwise every row is.
     */
    @SuppressWarnings("unchecked")
    public List<ContactInfo<?>> getInvitees() {
        List<ContactInfo<?>> contacts = new ArrayList<ContactInfo<?>>();
        int size = super.getCount();
        for (int i = 0; i < size; i++) {
            ContactInfo<?> contact = getItem(i);
            if (checkboxType) {
                // Not contain the first 'Select All / Deselect All' item.
                if (contact != mock_invite && contact.isChecked()) {
                    contacts.add(contact);
                }
            } else {
                if (contact != mock_invite) {
                    contacts.add(contact);
                }
            }
        }
        return contacts;
    }

    /**
     * The header uses the layout with a tv_select toggle only when checkboxType is set, so
     * setCheckboxType must be called before rows are inflated. The header's title, icon and
     * content area all send clicks to onClick. Member rows look up every view once and store them
     * in the tag.
     */
    @Override
    protected View newView(Context context, int position, ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder();
        View view;
        if (getItem(position) == mock_invite) {
            if (checkboxType) {
                view = View.inflate(context, R.layout.row_invited_members_action_bar_2, null);
                holder.mSelectTv = view.findViewById(R.id.tv_select);
            } else {
                view = View.inflate(context, R.layout.row_invited_members_action_bar, null);
            }
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(R.string.Invite);
            tvTitle.setOnClickListener(this);
            holder.mContentLayout = view.findViewById(R.id.layout_content);
            view.findViewById(R.id.invite_member_icon).setOnClickListener(this);
        } else {
            view = View.inflate(context, R.layout.row_invited_members_for_settings, null);
            holder.mIconIv = (MXAvatarImageView) view.findViewById(R.id.iv_member_avatar);
            holder.mMemberNameTv = (TextView) view.findViewById(R.id.tv_member_name);
            holder.mMemberNameTv.setVisibility(View.VISIBLE);
            holder.mMemberRoleTv = (TextView) view.findViewById(R.id.tv_member_role);
            holder.mArrowIv = (ImageView) view.findViewById(R.id.iv_arrow);
            holder.mTeamMembersCountTv = (TextView) view.findViewById(R.id.tv_team_members_count);
            holder.mDivideLineView = view.findViewById(R.id.view_divide_line);
            holder.mCheckbox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.mExtIndicator = (ImageView) view.findViewById(R.id.external_indicator);
        }
        view.setTag(holder);
        return view;
    }

    /**
     * The select toggle requests the opposite of the cached allSelected state. The adapter changes
     * no checked flags itself and leaves that to the listener. All three invite targets call
     * clickOnInvite, and without a listener nothing happens.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_select) {
            notifySelectAll(!allSelected);
        } else if (id == R.id.tv_title || id == R.id.invite_member_icon || id == R.id.layout_content) {
            if (actionEventListener != null) {
                actionEventListener.clickOnInvite(v);
            }
        }
    }

    public void setActionEventListener(ActionEventListener listener) {
        this.actionEventListener = listener;
    }

    public void setArrowVisible(boolean visible) {
        this.arrowVisible = visible;
    }

    /**
     * Read by newView, bindView and getInvitees. Views inflated before a change keep the header
     * layout chosen when they were inflated.
     */
    protected void setCheckboxType(boolean checkbox) {
        this.checkboxType = checkbox;
    }

    public void setLastMembersIndex(int lastIndex) {
        this.lastMembersIndex = lastIndex;
    }

    public void setMemberInfoVisible(boolean visible) {
        this.memberInfoVisible = visible;
    }

    public void setMemberRoleVisible(boolean visible) {
        this.memberRoleVisible = visible;
    }

    /**
     * Sorts the backing list in place with memberComparator. This method does not call
     * notifyDataSetChanged itself.
     */
    public void sort() {
        Collections.sort(mObjects, memberComparator);
    }

    /**
     * Only UserObject entries can be self: either flagged isMyself or sharing the current user's
     * id.
     */
    private boolean isSelf(ContactInfo<?> userInfo) {
        Object userObj = userInfo.getUserObject();
        if (userObj instanceof UserObject) {
            UserObject user = (UserObject) userObj;
            if (user.isMyself() || TextUtils.equals(user.getUserId(), MyProfileInteractorImpl.getInstance().getCurrentUser().getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes at most one entry: the first that is the same instance or, with the same precedence
     * as exist, shares an email or else a user id. Unlike exist, it has no entity-id fallback. The
     * header and null items are never removed through this method.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void remove(ContactInfo<?> userInfo) {
        if (userInfo == null) {
            return;
        }
        int size = super.getCount();
        String email = userInfo.getEmail();
        String userId = userInfo.getUserId();
        for (int i = 0; i < size; i++) {
            ContactInfo<?> contact = getItem(i);
            if (contact == null || contact == mock_invite) {
                continue;
            }
            if (userInfo == contact) {
                super.remove(contact);
                return;
            }
            String tmpEmail = contact.getEmail();
            String tmpId = contact.getUserId();
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(tmpEmail)) {
                if (TextUtils.equals(email, tmpEmail)) {
                    super.remove(contact);
                    return;
                }
            } else if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(tmpId)) {
                if (TextUtils.equals(userId, tmpId)) {
                    super.remove(contact);
                    return;
                }
            }
        }
    }

    private void notifySelectAll(boolean selectAll) {
        if (actionEventListener != null) {
            actionEventListener.setSelectAll(selectAll);
        }
    }

    /**
     * Header rows set only mSelectTv (in the checkbox layout) and mContentLayout; member rows set
     * the rest. mUserTag is updated on every bind to the row's current item.
     */
    public static class ViewHolder {
        public ContactInfo<?> mUserTag;
        public MXAvatarImageView mIconIv;
        public TextView      mMemberNameTv;
        public TextView      mMemberRoleTv;
        public TextView      mTeamMembersCountTv;
        public TextView      mSelectTv;
        public ImageView     mArrowIv;
        public View          mDivideLineView;
        public CheckBox      mCheckbox;
        public ViewGroup     mContentLayout;
        public ImageView     mExtIndicator;
    }
}
