package com.belrazo.binder.model.entity;

import java.util.List;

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

    public String getFirstPage() {
        return str("first_page");
    }

    public List<BinderSignee> getOrderedSignees() {
        return refs(BinderSignee.class, "ordered_signees");
    }

    public List<BinderSignee> getOrderedSigneesToSign() {
        return refs(BinderSignee.class, "ordered_signees_to_sign");
    }

    public int getSignStatus() {
        return (int) lng("sign_status");
    }

    public long getUpdatedTime() {
        return lng("updated_time");
    }

    public boolean isDeleted() {
        return bool("deleted");
    }

    public BinderSignee mySignee() {
        return ref(BinderSignee.class, "my_signee");
    }
}
