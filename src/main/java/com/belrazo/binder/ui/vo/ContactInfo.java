package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.util.UserNameUtil;

/**
 * A row of a member or invitee list: the user object it shows and whether it is checked. Name,
 * e-mail and ids come from the user object when it is a UserObject.
 */
public class ContactInfo<T> {
    private final T userObject;
    private boolean checked;

    public ContactInfo(T userObject) {
        this.userObject = userObject;
    }

    public T getUserObject() {
        return userObject;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    private UserObject user() {
        return userObject instanceof UserObject ? (UserObject) userObject : null;
    }

    public String getDisplayName() {
        UserObject user = user();
        return user == null ? null : user.getName();
    }

    public String getEmail() {
        UserObject user = user();
        return user == null ? null : user.getEmail();
    }

    public String getUserId() {
        UserObject user = user();
        return user == null ? null : user.getUserId();
    }

    public String getOrgId() {
        UserObject user = user();
        return user == null ? null : user.getOrgId();
    }

    public static String getInitials(UserObject user) {
        return UserNameUtil.getInitials(user);
    }
}
