package com.belrazo.binder.model.entity;

public class BinderFile extends EntityBase {
    public String getBinderId() {
        return str("binder_id");
    }

    public String getExtension() {
        return str("extension");
    }

    public String getName() {
        return str("name");
    }

    public BinderResource getOriginalResource() {
        return ref(BinderResource.class, "original_resource");
    }

    public Iterable<BinderPage> getPages() {
        return refs(BinderPage.class, "pages");
    }

    public EntityBase getParent() {
        return ref(EntityBase.class, "parent");
    }

    public int getServerConvertStatus() {
        return (int) lng("server_convert_status");
    }
}
