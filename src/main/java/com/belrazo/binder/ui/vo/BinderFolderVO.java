/*
 * Folder value object that turns back into a BinderFolder by filling a new one.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.BinderFolder;

public class BinderFolderVO extends EntityVO {
    public BinderFolder toBinderFolder() {
        return fill(new BinderFolder());
    }
}
