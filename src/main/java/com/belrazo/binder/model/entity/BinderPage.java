/*
 * Reads one page of a binder file from the store and asks the core for the page's stored
 * resources. Each download method sends one request naming a property key and reports the local
 * path through the listener. Numeric getters fall back to 0 and flags to false when a property is
 * missing.
 */
package com.belrazo.binder.model.entity;

public class BinderPage extends EntityBase {
    public void downloadBackgroundPath(OnDownloadListener listener) {
        download("background_path", listener);
    }

    public void downloadOriginalImage(OnDownloadListener listener) {
        download("original_image", listener);
    }

    public void downloadVectorPath(OnDownloadListener listener) {
        download("vector_path", listener);
    }

    public boolean existOriginalImage() {
        return bool("exist_original_image");
    }

    public String getBinderId() {
        return getObjectId();
    }

    public int getElementCount() {
        return (int) lng("element_count");
    }

    public BinderFile getFile() {
        // The file's item id is resolved in the same binder object. An empty value gives null.
        return ref(BinderFile.class, "file");
    }

    public String getOriginalDocumentName() {
        return str("original_document_name");
    }

    public BinderResource getOriginalResource() {
        return ref(BinderResource.class, "original_resource");
    }

    public int getPositionCommentCount() {
        return (int) lng("position_comment_count");
    }

    public int getRotation() {
        // A missing or non-numeric rotation reads as 0.
        return (int) lng("rotation");
    }

    public long getSequence() {
        return lng("sequence");
    }

    public int getType() {
        return (int) lng("type");
    }

    public boolean hasAnnotation() {
        return bool("annotation");
    }

    public boolean hasThumbnail() {
        return bool("thumbnail");
    }

    public boolean isGif() {
        return bool("gif");
    }
}
