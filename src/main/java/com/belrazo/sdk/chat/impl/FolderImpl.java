/*
 * Adapts a core BinderFolder to the public Folder, exposing the wrapped entity through
 * getBinderFolder and forwarding getName to it.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.sdk.chat.model.Folder;

public class FolderImpl implements Folder {
    private final BinderFolder binderFolder;

    public FolderImpl(BinderFolder binderFolder) {
        this.binderFolder = binderFolder;
    }

    public BinderFolder getBinderFolder() {
        return binderFolder;
    }

    @Override
    public String getName() {
        return binderFolder.getName();
    }
}
