/*
 * Declares a repo of files. fetchFiles loads the files of the given Folder, and rename, delete and
 * share act on files, with results coming back through ApiCallback. shareFiles answers with one
 * ShareData for the whole list.
 */
package com.belrazo.sdk.chat.repo;

import com.belrazo.sdk.chat.model.File;
import com.belrazo.sdk.chat.model.Folder;
import com.belrazo.sdk.chat.model.ShareData;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.BaseRepo;
import java.util.List;

public interface FileRepo extends BaseRepo<File> {
    void cleanup();
    List<File> getList();
    void fetchFiles(Folder folder, ApiCallback<List<File>> callback);
    void renameFile(File file, String newName, ApiCallback<Void> callback);
    void setOnChangedListener(BaseRepo.OnRepoChangedListener<File> listener);
    void deleteFiles(List<File> file, ApiCallback<Void> callback);
    void shareFiles(List<File> files, ApiCallback<ShareData> callback);
}
