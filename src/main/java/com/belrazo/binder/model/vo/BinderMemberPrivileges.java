package com.belrazo.binder.model.vo;

/** The privilege bits an org grants a binder role. */
public class BinderMemberPrivileges {
    private final long privileges;

    public BinderMemberPrivileges(long privileges) {
        this.privileges = privileges;
    }

    public long getPrivileges() {
        return privileges;
    }
}
