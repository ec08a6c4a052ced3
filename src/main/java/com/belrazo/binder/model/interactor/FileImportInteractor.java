package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.sdk.chat.controller.OnCustomChatContentListener;

/** Imports local files into a binder. */
public interface FileImportInteractor extends Interactor {
    /** The ids under which an upload's feed and file will be created. */
    class UploadFileFeed {
        public String mFeedId;
        public String mFileId;
    }

    void init(BinderObject binder);

    void generateUploadFileFeed(UploadFileFeed feed);

    void setCustomChatContentListener(OnCustomChatContentListener listener);

    void uploadResourceFile(BinderFolder folder, String path, String name, boolean silent, String customData,
                            Interactor.Callback<BinderFile> callback);

    void cleanup();
}
