package com.belrazo.binder.model.entity;

public class BinderMember extends UserObject {
    public void downloadPicture4x(OnDownloadListener listener) {
        download("picture4x", listener);
    }

    public int getLoginType() {
        return (int) lng("login_type");
    }

    public String getOrgId() {
        return str("org_id");
    }

    public int getStatus() {
        return (int) lng("status");
    }

    public UserTeam getTeam() {
        return ref(UserTeam.class, "team");
    }

    public String getTeamName() {
        return str("team_name");
    }

    public String getUniqueId() {
        return str("unique_id");
    }

    public boolean isDelegate() {
        return bool("delegate");
    }

    public boolean isEditor() {
        return bool("editor");
    }

    public boolean isMyself() {
        return bool("myself");
    }

    public boolean isOnline() {
        return bool("online");
    }

    public boolean isOwner() {
        return bool("owner");
    }

    public boolean isTeam() {
        return bool("team");
    }

    public boolean isViewer() {
        return bool("viewer");
    }
}
