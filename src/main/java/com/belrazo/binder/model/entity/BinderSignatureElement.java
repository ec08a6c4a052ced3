/*
 * A page element seen as a signature, with its signee and its signed flags.
 */
package com.belrazo.binder.model.entity;

public class BinderSignatureElement extends BinderPageElement {
    public BinderSignee getSignee() {
        return ref(BinderSignee.class, "signee");
    }

    public boolean isLocalSigned() {
        return bool("local_signed");
    }

    public boolean isSigned() {
        return bool("is_signed");
    }

    /**
     * The local value overrides the stored local_signed until clearCache is called.
     */
    public void setLocalSigned(boolean value) {
        setLocal("local_signed", value);
    }
}
