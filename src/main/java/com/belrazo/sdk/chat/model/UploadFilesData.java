package com.belrazo.sdk.chat.model;

/** Files that a chat screen is about to upload. */
public interface UploadFilesData {
}
