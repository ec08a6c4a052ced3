/*
 * Bridges SDK calls to binder-layer entities and interactors and turns their callbacks into
 * ApiCallback results. Static helpers fetch a user's 2x avatar and package a transaction step
 * action into TransactionData. The instance method uploads a local file into a chat, optionally
 * into a folder. Every failure path maps the binder error code through ErrorCodeUtils before
 * handing it to the caller, so callers see SDK codes and messages rather than raw ones.
 */
package com.belrazo.sdk.common.impl;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.sdk.R;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.chat.impl.FolderImpl;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.Folder;
import com.belrazo.sdk.chat.model.TransactionData;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.util.Log;

public class MethodWrapper {

    private static final String TAG = MethodWrapper.class.getSimpleName();

    /**
     * Lets the anonymous callbacks log under this class's tag.
     */
    static String getTag() {
        return TAG;
    }

    public static void fetchAvatar(String objectId, String id, ApiCallback<String> apiCallback) {
        Log.i(TAG, "fetchAvatar() called");
        // Builds a UserObject from just the two ids; the download result arrives asynchronously
        // through the listener, not as a return value.
        UserObject userObject = new UserObject(objectId, id);
        userObject.downloadPicture2x(new EntityBase.OnDownloadListener() {
            @Override
            public void onError(String objectId, int errCode, final String errMsg) {
                Log.e(TAG, "fetchAvatar(): onError() called with: errorCode = {}, message = {}",
                        errCode, errMsg);
                // The raw code is converted first, and the message is derived from the converted
                // code rather than from errMsg, which is only logged.
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                apiCallback.onError(sdkErrorCode, sdkErrorMessage);
            }

            @Override
            public void onComplete(String objectId, String avatarPath) {
                Log.i(getTag(), "fetchAvatar() onComplete(): path = {}", avatarPath);
                apiCallback.onCompleted(avatarPath);
            }

            // Progress is ignored; the caller only ever gets the final path or an error.
            @Override
            public void onProgressUpdate(String id, long complete, long total) {

            }
        });
    }

    public static TransactionData getTransactionData(BinderTransaction binderTransaction, BinderTransaction.Step step,
                                                     String actionKey, String actionData) {
        Log.i(TAG, "getTransactionData() called with binderTransaction = {}, step = {}, buttonId = {}, , payload = {}.",
                binderTransaction, step, actionKey, actionData);
        if (binderTransaction == null || step == null || StringUtils.isEmpty(actionKey)) {
            Log.e(TAG, "getTransactionData() error with unsatisfied data.");
        }

        // The binder id comes from the transaction's object id and the transaction id from its
        // sequence number. The step id, action key, payload, callback URL and step timeout are
        // copied into the result unchanged.
        final String binderId = binderTransaction.getObjectId();
        final String stepId = step.getId();
        final long transactionId = binderTransaction.getSequence();
        TransactionData transactionData =
                new TransactionData(binderId, transactionId, stepId, actionKey, actionData,
                        binderTransaction.getCallbackUrl(), binderTransaction.getStepTimeout());

        return transactionData;
    }

    public void importFileToChat(Chat chat, Folder folder, String filePath, String description,
                                 final ApiCallback<Void> callback) {
        Log.i(TAG, "importFile() called with filePath = {}, to folder = {}, callback = {}.", filePath,
                folder, callback);

        // A file over the size limit is rejected before any interactor is made. The caller, if one
        // was given, gets code 4 with a localized message, and nothing is uploaded.
        if (UserCapUtil.checkFileSize(filePath)) {
            if (callback != null) {
                callback.onError(4,
                        ApplicationDelegate.getString(R.string.You_have_exceeded_the_limit_on_file_size));
            }
            return;
        }

        FileImportInteractor fileImportInteractor = InteractorFactory.getInstance().makeFileImportInteractor();
        final BinderObject binderObject = new BinderObject();
        // The chat must be a ChatImpl; only its binder id is copied into a fresh BinderObject that
        // the interactor targets.
        binderObject.setObjectId(((ChatImpl) chat).getUserBinder().getBinderId());
        fileImportInteractor.init(binderObject);
        // Pass the chat controller's custom chat content listener on to the file import interactor.
        ChatControllerImpl chatControllerImpl = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(
                chat.getId(), "ChatController");
        // When the manager holds no ChatController for this chat id, the upload proceeds without a
        // custom content listener.
        if (chatControllerImpl != null) {
            fileImportInteractor.setCustomChatContentListener(chatControllerImpl.getCustomChatContentListener());
        }

        // The folder must be a FolderImpl or null; a null folder passes a null target folder to
        // the upload.
        FolderImpl binderFolder = (FolderImpl) folder;
        fileImportInteractor.uploadResourceFile(binderFolder != null ? binderFolder.getBinderFolder() : null,
                filePath, description,
                false, null, new Interactor.Callback<BinderFile>() {
                    @Override
                    public void onCompleted(BinderFile binderFile) {
                        Log.i(getTag(), "importFile() onCompleted with file name = {}", binderFile.getName());
                        // Success carries no value back; the uploaded file's name is only logged.
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errCode, final String errMsg) {
                        Log.e(getTag(), "importFile() onError called with: errorCode = {}, message = {}",
                                errCode, errMsg);
                        // As in fetchAvatar, the caller receives the converted code and the
                        // message derived from it, never the raw errMsg.
                        final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                        final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                        callback.onError(sdkErrorCode, sdkErrorMessage);
                    }
                });
    }
}
