package com.belrazo.binder.model.entity;

import java.util.ArrayList;
import java.util.List;

/** A signee of a file to sign (object: the binder; item: the signee). */
public class BinderSignee extends EntityBase {
    public static final int STATUS_SIGNED = 20;

    public UserObject getActor() {
        String actor = str("actor");
        return actor == null || actor.isEmpty() ? null : new UserObject(actor, "");
    }

    public String getDeclineReason() {
        return str("decline_reason");
    }

    public int getElementCount() {
        return getElements().size();
    }

    /** The signature elements assigned to this signee. */
    public List<BinderSignatureElement> getElements() {
        List<BinderSignatureElement> elements = new ArrayList<>();
        for (String element : sdk().getPropertyStringArrayValue(getObjectId(), "", "elements")) {
            if (getId().equals(strOf(getObjectId(), element, "signee"))) {
                elements.add(make(BinderSignatureElement.class, getObjectId(), element));
            }
        }
        return elements;
    }

    public int getStatus() {
        return (int) lng("status");
    }

    public long getUpdatedTime() {
        return lng("updated_time");
    }

    /** A signee outside the server's users, known by e-mail only. */
    public boolean isAnonymousSignee() {
        String actor = str("actor");
        return actor == null || actor.isEmpty();
    }
}
