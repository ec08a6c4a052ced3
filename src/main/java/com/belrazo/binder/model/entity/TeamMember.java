package com.belrazo.binder.model.entity;

public class TeamMember extends UserObject {
    public String getExtPhoneNum() {
        return str("ext_phone_num");
    }

    public String getPhoneNum() {
        return str("phone_num");
    }

    public String getTeamId() {
        return str("team_id");
    }

    public String getUserId() {
        return str("user_id");
    }

    public String getWorkPhoneNum() {
        return str("work_phone_num");
    }
}
