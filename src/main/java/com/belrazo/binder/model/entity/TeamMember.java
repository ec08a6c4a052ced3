package com.belrazo.binder.model.entity;

/** A member of a team (object: the team's owner object; item: the member), viewing its user. */
public class TeamMember extends UserObject {
    @Override
    protected String userObjectId() {
        return str("user_id");
    }

    public boolean isOwner() {
        return "owner".equals(str("type"));
    }

    public boolean isDelegate() {
        return bool("is_delegate");
    }

    public String getTeamId() {
        return str("team_id");
    }

    public String getPhoneNum() {
        return profile("phone_num");
    }

    public String getExtPhoneNum() {
        return profile("ext_phone_num");
    }

    public String getWorkPhoneNum() {
        return profile("work_phone_num");
    }
}
