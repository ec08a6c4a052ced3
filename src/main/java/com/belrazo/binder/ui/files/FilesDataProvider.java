package com.belrazo.binder.ui.files;

import com.belrazo.binder.model.entity.BinderFolder;

/**
 * What the file list needs to know about the binder: the folder shown and the user's rights.
 */
public interface FilesDataProvider {
    BinderFolder getCurrentFolder();

    boolean canWrite();

    boolean isDelegateOrOwner();

    boolean ownerHasDelegate();
}
