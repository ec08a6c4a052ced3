package com.belrazo.binder.model.entity;

public class BinderObject extends EntityBase {
    public boolean canWrite() {
        return bool("can_write");
    }

    public int getAccessType() {
        return (int) lng("access_type");
    }

    public String getEmailAddress() {
        return str("email_address");
    }

    public BinderMember getMyselfInBinder() {
        return ref(BinderMember.class, "myself_in_binder");
    }

    public String getMyselfInTeam() {
        return str("myself_in_team");
    }

    public String getName() {
        return str("name");
    }

    public BinderMember getOwner() {
        return ref(BinderMember.class, "owner");
    }

    public UserBinder getUserBinder() {
        return ref(UserBinder.class, "user_binder");
    }

    public boolean isAnonymousBinder() {
        return bool("anonymous_binder");
    }
}
