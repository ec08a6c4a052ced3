package com.belrazo.binder.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A file to sign (object: the binder; item: the signature). Its signees are listed in signing
 * order under "signees"; "current_signee" names the one whose turn it is.
 */
public class SignatureFile extends BinderFile {
    public BinderResource getConvertedPdf() {
        return ref(BinderResource.class, "converted_pdf");
    }

    public UserObject getCreator() {
        String creator = str("creator");
        return creator == null || creator.isEmpty() ? null : new UserObject(creator, "");
    }

    public BinderSignee getCurrentSignee() {
        return ref(BinderSignee.class, "current_signee");
    }

    public BinderPage getFirstPage() {
        List<BinderPage> pages = getPages();
        return pages.isEmpty() ? null : pages.get(0);
    }

    public List<BinderSignee> getOrderedSignees() {
        return refs(BinderSignee.class, "signees");
    }

    /** The signees that haven't signed yet, in order. */
    public List<BinderSignee> getOrderedSigneesToSign() {
        List<BinderSignee> toSign = new ArrayList<>();
        for (BinderSignee signee : getOrderedSignees()) {
            if (signee.getStatus() != BinderSignee.STATUS_SIGNED) {
                toSign.add(signee);
            }
        }
        return toSign;
    }

    public int getSignStatus() {
        return (int) lng("sign_status");
    }

    public long getUpdatedTime() {
        return lng("updated_time");
    }

    public boolean isDeleted() {
        return bool("is_deleted");
    }

    /** The user's own signee entry, if the user signs this file. */
    public BinderSignee mySignee() {
        for (BinderSignee signee : getOrderedSignees()) {
            UserObject actor = signee.getActor();
            if (actor != null && actor.isMyself()) {
                return signee;
            }
        }
        return null;
    }
}
