/*
 * Extends the user wrapper with the chat member's access level, read from the BinderMember's role
 * flags.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.common.impl.UserImpl;

public class ChatMemberImpl extends UserImpl implements ChatMember {
    private final BinderMember member;

    public ChatMemberImpl(BinderMember member) {
        super(member);
        this.member = member;
    }

    @Override
    public Chat.MemberAccessType getAccessType() {
        // The checks run from highest to lowest, so a member flagged both owner and editor reports
        // OWNER. A member with none of the three flags reports NONE.
        if (member.isOwner()) {
            return Chat.MemberAccessType.OWNER;
        } else if (member.isEditor()) {
            return Chat.MemberAccessType.EDITOR;
        } else if (member.isViewer()) {
            return Chat.MemberAccessType.VIEWER;
        }
        return Chat.MemberAccessType.NONE;
    }
}
