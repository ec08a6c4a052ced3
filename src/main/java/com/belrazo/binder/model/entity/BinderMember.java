/*
 * Reads a binder member's own entry in the binder object (role, login type, invitation status,
 * team, delegate flag). The profile getters it inherits follow user_id to the member's own user
 * object.
 */
package com.belrazo.binder.model.entity;

/** A member of a binder (object: the binder; item: the board user), viewing its user's profile. */
public class BinderMember extends UserObject {
    /**
     * These are the access levels held in the member's type property. BinderObject.canWrite
     * compares with >=, so editors and owners can write.
     */
    public static final int ROLE_VIEWER = 100;
    public static final int ROLE_EDITOR = 200;
    public static final int ROLE_OWNER = 300;

    @Override
    protected String userObjectId() {
        return str("user_id");
    }

    public int getAccessType() {
        // lng gives 0 when type is missing or not numeric, so such a member is neither viewer,
        // editor nor owner.
        return (int) lng("type");
    }

    public void downloadPicture4x(OnDownloadListener listener) {
        download("picture4x", listener);
    }

    public int getLoginType() {
        return (int) lng("login_type");
    }

    public int getStatus() {
        // Gives 10 for BOARD_INVITED and 20 for any other status, including a missing one.
        return "BOARD_INVITED".equals(str("status")) ? 10 : 20;
    }

    public UserTeam getTeam() {
        String team = str("team_id");
        // The team is built from this binder object and the team_id item. An empty or missing
        // team_id means no team, so isTeam is false and the team name is "".
        return team == null || team.isEmpty() ? null : new UserTeam(getObjectId(), team);
    }

    public String getTeamName() {
        UserTeam team = getTeam();
        return team == null ? "" : team.getName();
    }

    public boolean isDelegate() {
        return bool("is_owner_delegate");
    }

    public boolean isEditor() {
        return getAccessType() == ROLE_EDITOR;
    }

    public boolean isOwner() {
        return getAccessType() == ROLE_OWNER;
    }

    public boolean isViewer() {
        return getAccessType() == ROLE_VIEWER;
    }

    public boolean isTeam() {
        return getTeam() != null;
    }
}
