package com.belrazo.binder.model.entity;

import java.util.List;

public class BinderSignee extends EntityBase {
    public UserObject getActor() {
        return ref(UserObject.class, "actor");
    }

    public String getDeclineReason() {
        return str("decline_reason");
    }

    public int getElementCount() {
        return (int) lng("element_count");
    }

    public List<BinderSignatureElement> getElements() {
        return refs(BinderSignatureElement.class, "elements");
    }

    public int getStatus() {
        return (int) lng("status");
    }

    public long getUpdatedTime() {
        return lng("updated_time");
    }

    public boolean isAnonymousSignee() {
        return bool("anonymous_signee");
    }
}
