/*
 * A file attachment read from a content URI by UriAttachmentLoader: the name it is shown under and
 * the local copy's path (null when it could not be copied).
 */
package com.evrizo.mobile.android;

public class BaseDialogFragment {
    private String fileName;
    private String filePath;

    public String getName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
