/*
 * File value object that also records whether the copied entity was a signature file.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;

public class BinderFileVO extends EntityVO {
    private boolean signFile;

    public boolean isSignFile() {
        return signFile;
    }

    public void setSignFile(boolean signFile) {
        this.signFile = signFile;
    }

    @Override
    public void copyFrom(EntityBase entity) {
        super.copyFrom(entity);
        // Set after the base copy; any entity that is not a SignatureFile gives false.
        signFile = entity instanceof SignatureFile;
    }
}
