/*
 * Drives FilesPresenterImpl against the in-memory collaboration core. newChat links a random user,
 * creates a group chat, wraps its id in a BinderObject and uploads a small PDF into it. The
 * presenter reports to a proxy FilesView that logs method names and keeps the last listed files.
 * One test renames and deletes the file. The other detaches the view, sends the file for signing
 * through a separate BinderInteractor, and checks that the file is still listed after reattaching.
 * listedFiles is read right after presenter calls, so the tests depend on those updates arriving
 * synchronously.
 */
package com.belrazo.binder.ui.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** A binder's files screen on the in-memory collaboration core. */
@RunWith(RobolectricTestRunner.class)
public class FilesPresenterImplTest {

    /**
     * errorCode starts at -1 for no callback yet, becomes 0 on success and holds the code on
     * error; errors are recorded rather than thrown, so tests assert on errorCode.
     */
    private static class Result<T> implements ApiCallback<T>, Interactor.Callback<T> {
        T value;
        int errorCode = -1;

        @Override
        public void onCompleted(T result) {
            value = result;
            errorCode = 0;
        }

        @Override
        public void onError(int code, String message) {
            errorCode = code;
        }
    }

    /**
     * The call log is never cleared, so contains() shows only that a method was called at some
     * point during the test.
     */
    private final List<String> calls = new ArrayList<>();
    private List<BinderFile> listedFiles;

    /** Records what the presenter tells the screen, and keeps the last listed files. */
    @SuppressWarnings("unchecked")
    private FilesView recordingView() {
        // Each call on the view is logged by name, and every call returns null; for setListItems
        // the second argument is captured as the file list.
        return (FilesView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{FilesView.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("setListItems")) {
                        listedFiles = (List<BinderFile>) args[1];
                    }
                    return null;
                });
    }

    private BinderObject newChat() throws IOException {
        ChatClient.initialize(RuntimeEnvironment.getApplication());
        ChatClient.setupDomain(null, "https://collab.test", "wss://collab.test", null);
        Result<ChatClientDelegate> linked = new Result<>();
        ChatClient.linkWithUniqueId("user-" + UUID.randomUUID(), "client-id", "client-secret", "org-evrizo", linked);
        Result<Chat> chat = new Result<>();
        linked.value.createChatRepo().createGroupChat("Budget", chat);
        BinderObject binder = new BinderObject();
        binder.setObjectId(chat.value.getId());

        // The temporary file holds only a PDF header line, which is enough content for the upload
        // to carry a .pdf file.
        File local = File.createTempFile("plan", ".pdf");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write("%PDF-1.4\n".getBytes());
        }
        FileImportInteractorImpl importer = new FileImportInteractorImpl();
        // The importer is bound to the binder before uploading, so the file lands in this chat.
        importer.init(binder);
        Result<BinderFile> uploaded = new Result<>();
        importer.uploadResourceFile(null, local.getPath(), "plan.pdf", false, null, uploaded);
        // A 0 here means onCompleted ran, which shows the upload finished before newChat returns.
        assertEquals(0, uploaded.errorCode);
        return binder;
    }

    @Test
    public void listsRenamesAndDeletesAFile() throws IOException {
        BinderObject binder = newChat();
        FilesPresenterImpl presenter = new FilesPresenterImpl();
        presenter.initialize(binder);
        presenter.onViewCreate(recordingView());

        // Attaching the view lists the folder, and that listing holds just the one uploaded file.
        assertEquals(1, listedFiles.size());
        BinderFile file = listedFiles.get(0);
        assertEquals("plan.pdf", file.getName());

        // the extension stays: "budget" becomes "budget.pdf"
        presenter.renameFile(file, "budget");
        assertTrue(calls.contains("notifyFilesItemsUpdated"));
        // Clears the file's cache so that getName is read again after the rename.
        file.clearCache();
        assertEquals("budget.pdf", file.getName());

        presenter.deleteFiles(Collections.singletonList(file));
        assertTrue(calls.contains("notifyFilesItemsDeleted"));
        // Reloading calls setListItems again, replacing listedFiles with the now-empty listing.
        presenter.reloadCurrentFolder();
        assertTrue(listedFiles.isEmpty());
        presenter.cleanup();
    }

    @Test
    public void aFileSentForSigningWhileTheChatIsCoveredLeavesItsFilesListed() throws IOException {
        BinderObject binder = newChat();
        FilesPresenterImpl presenter = new FilesPresenterImpl();
        presenter.initialize(binder);
        presenter.onViewCreate(recordingView());
        // The file is captured while a view is still attached, before the detach.
        BinderFile file = listedFiles.get(0);
        // another screen covers the chat: its view goes, the presenter stays
        presenter.onViewDestroy();

        BinderInteractor signing = new BinderInteractorImpl();
        // This interactor is separate from the presenter but loads the same binder id, with no
        // callback for the load.
        signing.load(binder.getObjectId(), null);
        Result<SignatureFile> sent = new Result<>();
        signing.createSignatureFile(file, false, sent);
        assertEquals(0, sent.errorCode);

        // A new recording view replaces the old one, and its next setListItems overwrites
        // listedFiles.
        presenter.onViewCreate(recordingView());
        presenter.reloadCurrentFolder();
        // Still one file: sending it for signing does not remove it from the folder listing.
        assertEquals(1, listedFiles.size());
        presenter.cleanup();
        // Both the presenter and the signing interactor are cleaned up, since each was loaded
        // separately.
        signing.cleanup();
    }
}
