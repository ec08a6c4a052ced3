/*
 * Mirrors FileRepo for folders. fetchFolders takes a Folder, rename, delete and share act on
 * folders, and shareFolders answers with one ShareData for the list passed in. getList,
 * setOnChangedListener and cleanup restate BaseRepo.
 */
package com.belrazo.sdk.chat.repo;

import com.belrazo.sdk.chat.model.Folder;
import com.belrazo.sdk.chat.model.ShareData;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.BaseRepo;
import java.util.List;

public interface FolderRepo extends BaseRepo<Folder> {
    void cleanup();
    void deleteFolder(Folder folder, ApiCallback<Void> callback);
    void fetchFolders(Folder folder, ApiCallback<List<Folder>> callback);
    List<Folder> getList();
    void renameFolder(Folder folder, String name, ApiCallback<Void> callback);
    void setOnChangedListener(BaseRepo.OnRepoChangedListener<Folder> listener);
    void shareFolders(List<Folder> folders, ApiCallback<ShareData> callback);
}
