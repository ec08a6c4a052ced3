/*
 * Reads a stored resource's name, URL, size and sequence, and requests its local file.
 */
package com.belrazo.binder.model.entity;

public class BinderResource extends EntityBase {
    /**
     * Requests the path property; the local path or error comes back through the listener.
     */
    public void download(OnDownloadListener listener) {
        download("path", listener);
    }

    public String getNameWithExt() {
        return str("name_with_ext");
    }

    public long getSequence() {
        return lng("sequence");
    }

    public String getUrl() {
        return str("url");
    }

    public long getContentLength() {
        return lng("content_length");
    }
}
