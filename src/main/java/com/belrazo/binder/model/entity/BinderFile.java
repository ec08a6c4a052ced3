package com.belrazo.binder.model.entity;

import java.util.ArrayList;
import java.util.List;

/** A file of a binder (object: the binder); its pages are the binder's pages that name it. */
public class BinderFile extends EntityBase {
    public String getBinderId() {
        return getObjectId();
    }

    public String getName() {
        return str("name");
    }

    /** The name's extension, without the dot. */
    public String getExtension() {
        String name = getName();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public BinderResource getOriginalResource() {
        return ref(BinderResource.class, "original_resource");
    }

    public List<BinderPage> getPages() {
        List<BinderPage> pages = new ArrayList<>();
        for (String page : sdk().getPropertyStringArrayValue(getObjectId(), "", "pages")) {
            if (getId().equals(strOf(getObjectId(), page, "file"))) {
                pages.add(make(BinderPage.class, getObjectId(), page));
            }
        }
        return pages;
    }

    /** The folder it sits in, or null at the top. */
    public BinderFolder getParent() {
        String folder = str("folder");
        return folder == null || folder.isEmpty() ? null : make(BinderFolder.class, getObjectId(), folder);
    }

    public int getServerConvertStatus() {
        return (int) lng("server_convert_status");
    }
}
