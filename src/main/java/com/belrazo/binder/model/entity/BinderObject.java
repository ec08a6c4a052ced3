/*
 * Reads a binder object's own properties from its item "" and walks its users list to find the
 * current user's membership, role, owner or team membership. The member list comes from refs, so
 * each call builds new member views from the store.
 */
package com.belrazo.binder.model.entity;

import java.util.List;

/** A binder (a chat): the binder object's own properties and lists. */
public class BinderObject extends EntityBase {
    /**
     * Binder-level values sit on the object's item "", not on this entity's item id.
     */
    private String binderProp(String key) {
        return strOf(getObjectId(), "", key);
    }

    public List<BinderMember> getMembers() {
        return refs(BinderMember.class, "users");
    }

    public boolean canWrite() {
        // Viewers (100) and non-members (0) fail this test. Editors (200) and owners (300) pass.
        return getAccessType() >= BinderMember.ROLE_EDITOR;
    }

    public int getAccessType() {
        BinderMember me = getMyselfInBinder();
        return me == null ? 0 : me.getAccessType();
    }

    public String getEmailAddress() {
        return binderProp("email_address");
    }

    public BinderMember getMyselfInBinder() {
        for (BinderMember member : getMembers()) {
            if (member.isMyself()) {
                return member;
            }
        }
        return null;
    }

    /** The user's membership of a team that is a member of this binder, if any. */
    public TeamMember getMyselfInTeam() {
        String me = sdk().getUserId();
        for (BinderMember member : getMembers()) {
            UserTeam team = member.getTeam();
            // Members without a team are skipped. With no signed-in user every member is skipped
            // and the method returns null.
            if (team == null || me == null) {
                continue;
            }
            // Scans each team's members list for the entry whose user_id is the current user. The
            // first match across the binder's member teams wins.
            for (String id : sdk().getPropertyStringArrayValue(team.getId(), "", "members")) {
                if (me.equals(strOf(team.getId(), id, "user_id"))) {
                    return make(TeamMember.class, team.getId(), id);
                }
            }
        }
        return null;
    }

    public String getName() {
        return binderProp("name");
    }

    public String getDescription() {
        return binderProp("description");
    }

    public BinderMember getOwner() {
        // Returns the first member with the owner role in list order, or null when there is none.
        for (BinderMember member : getMembers()) {
            if (member.isOwner()) {
                return member;
            }
        }
        return null;
    }

    /** The current user's entry for this binder in the timeline. */
    public UserBinder getUserBinder() {
        String me = sdk().getUserId();
        return me == null ? null : new UserBinder(me, getObjectId());
    }

    public boolean isAnonymousBinder() {
        // A missing value, or any text other than "true" in any letter case, reads as false.
        return Boolean.parseBoolean(binderProp("is_anonymous"));
    }
}
