/*
 * Reads a user's profile from the object that userObjectId names. That is the entity's own object
 * here, and a member's user_id in subclasses; every profile getter goes through that one hook. The
 * setters store values locally, which changes only str reads of this item and never profile reads.
 */
package com.belrazo.binder.model.entity;

/** A user: the user object's own properties (its item ""), or a member pointing at one. */
public class UserObject extends EntityBase {
    public UserObject() {
    }

    public UserObject(String objectId, String id) {
        super(objectId, id);
    }

    /** The store object that holds this user's profile. */
    protected String userObjectId() {
        // Subclasses override this to follow a pointer property instead.
        return getObjectId();
    }

    protected String profile(String key) {
        return strOf(userObjectId(), "", key);
    }

    public void downloadPicture2x(OnDownloadListener listener) {
        // The request uses this entity's own object and item, not userObjectId, so a member view
        // asks for its member item's property.
        download("picture2x", listener);
    }

    public String getEmail() {
        return profile("email");
    }

    public String getFirstName() {
        return profile("first_name");
    }

    public String getJobTitle() {
        return profile("title");
    }

    public String getLastName() {
        return profile("last_name");
    }

    public String getName() {
        // Example: first name Ann and an empty last name give "Ann". When both are empty, the
        // stored name property is used.
        String name = (getFirstName() + " " + getLastName()).trim();
        return name.isEmpty() ? profile("name") : name;
    }

    public String getOrgId() {
        return profile("org_id");
    }

    public String getOrgName() {
        return profile("org_name");
    }

    public String getPicture() {
        return profile("picture");
    }

    public String getPicture2x() {
        return profile("picture2x");
    }

    public String getPicture4x() {
        return profile("picture4x");
    }

    public String getUniqueId() {
        return profile("unique_id");
    }

    public String getUserId() {
        return userObjectId();
    }

    public boolean isMyself() {
        String me = sdk().getUserId();
        // Compares the profile object id, so a member matches when its user_id is the signed-in
        // user. With no signed-in user this is false.
        return me != null && me.equals(userObjectId());
    }

    public boolean isOnline() {
        return Boolean.parseBoolean(profile("is_online"));
    }

    public void setAnonymousUser(boolean value) {
        setLocal("anonymous_user", value);
    }

    public void setInitials(String value) {
        setLocal("initials", value);
    }

    public void setSignFieldColor(int value) {
        setLocal("sign_field_color", value);
    }

    public void setSignFieldHandlerColor(int value) {
        setLocal("sign_field_handler_color", value);
    }
}
