/*
 * Creates file items in a binder from files on the local disk, sending one CREATE_ITEM request
 * through the binder SDK for each upload. init stores the binder whose object id both the request
 * and the returned BinderFile use, and cleanup sets it to null. A real file passed to
 * uploadResourceFile before init therefore throws a NullPointerException. uploadResourceFile
 * checks the path first and answers the callback at once when the path does not name a file.
 * Otherwise the callback hears back from the SDK's response listener.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.sdk.chat.controller.OnCustomChatContentListener;

import java.io.File;
import java.util.UUID;

public class FileImportInteractorImpl implements FileImportInteractor {
    private final MxBinderSdk sdk = SdkFactory.getBinderSdk();
    private BinderObject binder;
    private OnCustomChatContentListener customChatContentListener;

    @Override
    public void init(BinderObject binder) {
        this.binder = binder;
    }

    @Override
    public void generateUploadFileFeed(UploadFileFeed feed) {
        // Fills two independent random UUIDs into the caller's object instead of returning them.
        feed.mFeedId = UUID.randomUUID().toString();
        feed.mFileId = UUID.randomUUID().toString();
    }

    @Override
    public void setCustomChatContentListener(OnCustomChatContentListener listener) {
        customChatContentListener = listener;
    }

    /** Creates a file item (in the folder, or at the top) that keeps the local file's path. */
    @Override
    public void uploadResourceFile(BinderFolder folder, String path, String name, boolean silent, String customData,
                                   final Interactor.Callback<BinderFile> callback) {
        // A null path becomes an empty path, which is not a file, so it ends in the 404 error
        // below; a directory fails the same way.
        File file = new File(path == null ? "" : path);
        if (!file.isFile()) {
            if (callback != null) {
                callback.onError(404, "no file " + path);
            }
            return;
        }
        JsonRequest req = new JsonRequest("CREATE_ITEM");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("kind", "files");
        // A null or empty name falls back to the file's own name; for example,
        // /sdcard/a/report.pdf gives report.pdf.
        req.addDataItem("name", name == null || name.isEmpty() ? file.getName() : name);
        req.addDataItem("path", file.getAbsolutePath());
        req.addDataItem("size", file.length());
        // With no folder, the folder id is sent as an empty string.
        req.addDataItem("folder", folder == null ? "" : folder.getId());
        if (customData != null) {
            req.addDataItem("custom_data", customData);
        }
        req.setSilent(silent);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // A null callback is allowed throughout: the request still goes out, and only the
                // answer is dropped.
                if (callback == null) {
                    return;
                }
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    BinderFile created = new BinderFile();
                    // The returned file carries only the binder's object id and the new item's id
                    // taken from the response.
                    created.setObjectId(binder.getObjectId());
                    created.setId(response.getDatas().stringValueWithKey("id"));
                    callback.onCompleted(created);
                } else {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    @Override
    public void cleanup() {
        binder = null;
    }
}
