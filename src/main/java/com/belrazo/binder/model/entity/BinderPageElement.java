package com.belrazo.binder.model.entity;

import com.belrazo.binder.model.interactor.Interactor;

public class BinderPageElement extends EntityBase {
    public String fetchResourcePath(String arg0, Interactor.Callback<String> arg1) {
        return null;
    }

    public String getSvgTag() {
        return str("svg_tag");
    }

    public int getType() {
        return (int) lng("type");
    }

    public BinderSignatureElement toSignatureElement() {
        return ref(BinderSignatureElement.class, "to_signature_element");
    }
}
