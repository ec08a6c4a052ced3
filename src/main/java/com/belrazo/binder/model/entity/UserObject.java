package com.belrazo.binder.model.entity;

public class UserObject extends EntityBase {
    public UserObject() {
    }

    public UserObject(String a0, String a1) {
        super(a0, a1);
    }

    public void downloadPicture2x(OnDownloadListener listener) {
        download("picture2x", listener);
    }

    public String getEmail() {
        return str("email");
    }

    public String getFirstName() {
        return str("first_name");
    }

    public String getJobTitle() {
        return str("job_title");
    }

    public String getLastName() {
        return str("last_name");
    }

    public String getName() {
        return str("name");
    }

    public String getOrgId() {
        return str("org_id");
    }

    public String getOrgName() {
        return str("org_name");
    }

    public String getPicture() {
        return str("picture");
    }

    public String getPicture2x() {
        return str("picture2x");
    }

    public String getPicture4x() {
        return str("picture4x");
    }

    public String getUniqueId() {
        return str("unique_id");
    }

    public String getUserId() {
        return str("user_id");
    }

    public boolean isMyself() {
        return bool("myself");
    }

    public boolean isOnline() {
        return bool("online");
    }

    public void setAnonymousUser(boolean value) {
        setLocal("anonymous_user", value);
    }

    public void setInitials(String value) {
        setLocal("initials", value);
    }

    public void setSignFieldColor(String value) {
        setLocal("sign_field_color", value);
    }

    public void setSignFieldHandlerColor(String value) {
        setLocal("sign_field_handler_color", value);
    }
}
