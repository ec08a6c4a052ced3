/*
 * Drives the files screen for one binder. It tracks the folder being browsed and loads its
 * subfolders and files through subscriptions; for the sign folder it loads signature files
 * instead. It then pushes lists and change notices to a FilesView. initialize must run before
 * onViewCreate, which loads the binder, fetches owner capabilities, tags, members and bots, and
 * then opens the root folder; cleanup releases everything. Change callbacks from the long-lived
 * file/folder interactor are filtered to the current folder before they reach the view. Most user
 * actions run on short-lived interactors, and bus events 112, 125 and 126 finish the email, copy
 * and move flows using items staged earlier.
 */
package com.belrazo.binder.ui.files;

import android.os.BaseBundle;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderTodoListInteractor;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.OnRequestPublicViewUrlCallback;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.sdk.ShareResourceCallback;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.vo.BinderFolderVO;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.sdk.R;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcels;

import org.greenrobot.eventbus.Subscribe;

/**
 * One object serves as presenter for FilesView, as both data providers, and as the file/folder and
 * signature-file change callback. The same instance therefore receives UI requests, interactor
 * notifications and bus events, and all of them share the fields below.
 */
public class FilesPresenterImpl extends MvpPresenterBase<FilesView, BinderObject> implements FilesPresenter
        ,PageElementsDataProvider,FilesDataProvider, BinderFileFolderInteractor.OnBinderFileFolderCallback
        , BinderFileFolderInteractor.OnSignatureFileCallback {

    private final static String TAG = "FilesPresenterImpl";

    /**
     * Attached in onViewCreate and cleared in onViewDestroy; asynchronous callbacks test it for
     * null because they can complete after the view is gone.
     */
    private FilesView view;
    private BinderObject binderObject;
    /**
     * Created in initialize and loaded in onViewCreate; many actions read getBinder() from it, so
     * they rely on initialize having run and cleanup not yet having cleared it.
     */
    private BinderInteractor binderInteractor;
    /**
     * The long-lived interactor, given this presenter as both of its callbacks, so folder, file,
     * page and signature changes arrive at the on* handlers below. It also owns the subscriptions
     * opened by openFolder. One-shot actions use separate instances initialized with null
     * callbacks instead.
     */
    private BinderFileFolderInteractor fileFolderInteractor;

    // the current folder under which we manage the items
    private BinderFolder currentFolder;

    /**
     * Object id of the binder, copied in initialize; it forms the /board/ part of the download
     * URLs built in requestDownloadUrl.
     */
    private String binderId;

    /**
     * Latest subfolder and file lists stored by the subscriptions in openFolder. openFolder sets
     * both to null first, so a list from the previously opened folder is never rendered for the
     * new one.
     */
    private AtomicReference<List<BinderFolder>> subFolders;
    private AtomicReference<List<BinderFile>> subFiles;

    // Copied files
    private List<BinderFile> copiedFiles;
    // moved files
    private List<BinderFile> movedFiles;

    // shared items
    private List<BinderFile> sharedFiles = new ArrayList<>();
    /**
     * Together with sharedFiles and sharedPages, this holds the items whose public link was last
     * obtained by a share method. Each successful share replaces all three lists, and the
     * email-link event with type 3 sends links for them and then empties them.
     */
    private List<BinderFolder> sharedFolders = new ArrayList<>();
    private List<BinderPage> sharedPages = new ArrayList<>();

    /**
     * Converted PDF of the last SignatureFile passed to shareFile. The email-link event with type
     * 2 emails its link and resets this to null on success or error.
     */
    private BinderResource publicResource;

    /**
     * Signature summary passed with the list to setListItems; openFolder resets both flags on
     * every call and recomputes them only when the root (null) folder is opened.
     */
    private boolean hasPendingSignatures;
    private boolean hasSignatureToSign;

    // Does the binder have own delegate
    private boolean ownerHasDelegate;
    /**
     * Tags read from fetchOwnerCap. While this is null, which is the case until that call
     * completes, every tag check in the has* methods below passes.
     */
    private Map<String, String> binderTags;

    /**
     * All three holders are created here, including pageElements, which is declared near the end
     * of the class, so later set and get calls always find a holder; cleanup clears only their
     * contents.
     */
    public FilesPresenterImpl() {
        subFolders = new AtomicReference<>();
        subFiles = new AtomicReference<>();
        pageElements = new AtomicReference<>();
    };

    /**
     * Must be called before onViewCreate: it creates both long-lived interactors and records
     * binderId, which onViewCreate loads. The file/folder interactor is initialized at once with
     * this presenter as its change callbacks, while the binder interactor is initialized only in
     * onViewCreate.
     */
    @Override
    public void initialize(BinderObject binderObj) {
        BusProvider.getInstance().register(this);
        binderObject = binderObj;
        fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderObj, this, this);

        binderInteractor = new BinderInteractorImpl();
        binderId = binderObj.getObjectId();

    }

    /**
     * Attaches the view, shows progress, then initializes and loads the binder. The rest waits for
     * onBinderLoadSuccess, which issues the owner-capability, member and bot requests and finally
     * opens currentFolder. That folder is null, the root, on first use. Progress is hidden again
     * inside openFolder.
     */
    @Override
    public void onViewCreate(FilesView filesView) {
        view = filesView;
        filesView.showProgress();

        binderInteractor.init(new BinderInteractor.OnBinderCallback() {
            @Override
            public void onBinderLoadSuccess(boolean isSynced) {
                // binderInteractor can already be null here if cleanup ran while the load was
                // pending; the three requests are then skipped.
                if(binderInteractor != null) {
                    binderInteractor.fetchOwnerCap(new Interactor.Callback<Map<String, Object>>() {
                        @Override
                        public void onCompleted(Map<String, Object> data) {
                            // Both keys are optional in the returned map; a missing key leaves the
                            // previous value, so ownerHasDelegate stays false and binderTags stays
                            // null. The values are cast unchecked, and errors are ignored.
                            if(data.containsKey("has_board_owner_delegate"))
                                ownerHasDelegate = (Boolean)data.get("has_board_owner_delegate");
                            if(data.containsKey("tags"))
                                binderTags = (Map<String,String>)data.get("tags");
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {

                        }
                    });

                    // Every member list delivered here is forwarded to the view while one is
                    // attached; errors are ignored.
                    binderInteractor.subscribeMembers(new Interactor.Callback<List<BinderMember>>() {
                        @Override
                        public void onCompleted(List<BinderMember> members) {
                            if(view != null)
                                view.reloadBinderMembers(members);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {

                        }
                    });


                    // Bots are requested once per successful load and forwarded if a view is
                    // attached; errors are ignored.
                    binderInteractor.fetchBots(new Interactor.Callback<List<Bot>>() {
                        @Override
                        public void onCompleted(List<Bot> bots) {
                            if(view != null)
                                view.reloadBots(bots);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {

                        }
                    });


                }
                // Runs once the three requests have been issued, whether or not binderInteractor
                // was null, and reopens currentFolder.
                openFolder(currentFolder);
            }

            @Override
            public void onBinderLoadFailed(int errorCode, String errorMessage) {

            }

            @Override
            public void onBinderLoadError(int errorCode, String errorMessage) {

            }

            @Override
            public void onBinderUpdated() {

            }

            @Override
            public void onBinderUpToDate() {

            }

            @Override
            public void onBinderUpToDateFailed(int errorCode, String errorMessage) {

            }

            @Override
            public void onBinderDeleted() {

            }

            // The view is refreshed for role changes on every member update. The sign folder is
            // reloaded only when the updated members include the current user, and only once
            // however many entries match.
            @Override
            public void onBinderMembersUpdated(List<BinderMember> members) {
                if(view != null) {
                    view.updateViewsAfterRoleChange();
                }
                if (currentFolder != null && currentFolder.isSignFolder()) {
                    for (BinderMember member : members) {
                        if (member.isMyself()) {
                            reloadCurrentFolder();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onBinderMembersDeleted(List<BinderMember> members) {

            }

            @Override
            public void onBinderMembersCreated(List<BinderMember> members) {

            }

            @Override
            public void onBinderMemberTyping(BinderMember member, long lastTypingTime) {

            }

            @Override
            public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {

            }

            @Override
            public void onBinderThumbnailUpdated() {

            }
        });
        // The second argument is passed as null; results come back through the callback registered
        // just above.
        binderInteractor.load(binderId, null);

    }

    @Override
    public void onViewDestroy() {
        // Only the view is dropped; subscriptions and interactors stay alive until cleanup, so
        // callbacks may still run and update cached state while no view is attached.
        view = null;
    }

    /**
     * Releases both long-lived interactors, then clears navigation, cached lists, staged copy and
     * move files, and the share lists. The interactor fields are nulled so that guarded code, such
     * as the load callback and createFolder, does nothing afterward.
     */
    @Override
    public void cleanup() {

        if (fileFolderInteractor != null) {
            fileFolderInteractor.cleanup();
            fileFolderInteractor = null;
        }

        if(binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }

        currentFolder = null;
        binderId = null;
        subFolders.set(null);
        subFiles.set(null);
        copiedFiles = null;
        movedFiles = null;

        sharedFiles = null;
        sharedPages = null;
        sharedFolders = null;

        pageElements.set(null);

        BusProvider.getInstance().unregister(this);
    }

    /**
     * Central navigation step. It records the new folder (null is the root), tells the view,
     * discards cached lists, starts fresh subscriptions, recomputes the root signature flags and
     * then renders. Reload, back, folder creation and every signature change handler go through
     * here.
     */
    @Override
    public void openFolder(BinderFolder folder) {
        // Captured before being overwritten so the view can compare the old and new folders in
        // notifyFolderChanged.
        final BinderFolder previousFolder = currentFolder;
        currentFolder = folder;
        if(view != null) {
            view.navigateTo(folder);
            view.notifyFolderChanged(previousFolder, folder);
        }

        subFolders.set(null);
        subFiles.set(null);
        // The sign folder lists signature files instead of subfolders and files, hides the footer
        // and passes itself to beforeFolderOpened. Ordinary folders and the root pass null there
        // instead.
        if (folder != null && folder.isSignFolder()) {
            if (view != null) {
                view.showFooter(false);
                view.beforeFolderOpened(folder);
            }
            fileFolderInteractor.subscribeSignatureFiles(new Interactor.Callback<List<SignatureFile>>() {
                @Override
                public void onCompleted(List<SignatureFile> response) {
                    List<BinderFile> files = new ArrayList<>();
                    for (SignatureFile file : response) {
                        // Signature files whose sign status is 10 are left out of the sign folder
                        // list; every other status is listed.
                        if (file.getSignStatus() != 10) {
                            files.add(file);
                        }
                    }
                    // Replaces whatever file list was stored; subFolders stays null for the sign
                    // folder because only files are subscribed here.
                    subFiles.set(files);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(TAG, "subscribeSignatureFiles - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
                }
            });
        } else {
            if (view != null) {
                view.showFooter(true);
                view.beforeFolderOpened(null);
            }
            // currentFolder already equals folder at this point, so both subscriptions target the
            // folder just opened.
            fileFolderInteractor.subscribeSubFolders(currentFolder,
                    new Interactor.Callback<List<BinderFolder>>() {
                        @Override
                        public void onCompleted(List<BinderFolder> response) {
                            subFolders.set(response);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(TAG, "subscribeSubFolders(), errorCode={}, message={}", errorCode, errorMessage);
                        }
                    });

            fileFolderInteractor.subscribeSubFiles(currentFolder,
                    new Interactor.Callback<List<BinderFile>>() {
                        @Override
                        public void onCompleted(List<BinderFile> response) {
                            subFiles.set(response);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(TAG, "subscribeSubFiles(), errorCode={}, message={}", errorCode, errorMessage);
                        }
                    });
        }

        // Reset before the root subscription so values from a previously opened folder never carry
        // over; for any non-root folder they stay false and zero.
        hasPendingSignatures = false;         // reset flag
        latestSignatureUpdateTime = 0;
        hasSignatureToSign = false;
        if (folder == null) {
            fileFolderInteractor.subscribeSignatureFiles(new Interactor.Callback<List<SignatureFile>>() {
                @Override
                public void onCompleted(List<SignatureFile> values) {
                    if (values != null && !values.isEmpty()) {
                        for (SignatureFile file :
                                values) {
                            // Keeps the largest updated time seen; for example, times 5, 9 and 7
                            // leave 9.
                            if (file.getUpdatedTime() > latestSignatureUpdateTime)
                                latestSignatureUpdateTime = file.getUpdatedTime();
                            if (file.getSignStatus() != 10)
                                hasPendingSignatures = true;
                            // A file counts as awaiting the current user only when its status is
                            // 20 and its current signee's actor is the current user; a null
                            // current signee fails the check.
                            if(file.getSignStatus() == 20 && file.getCurrentSignee() != null
                                    && file.getCurrentSignee().getActor().isMyself()){
                                hasSignatureToSign = true;
                            }
                            // Scanning stops as soon as both flags are true, since later files
                            // could not change either flag.
                            if (hasPendingSignatures && hasSignatureToSign)
                                break;
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            });
        }

        // The lists and flags passed here are whatever the callbacks above have stored by this
        // moment; either list can be null if no result has been stored yet.
        if(view != null) {
            view.hideProgress();
            // An empty sign folder is not shown; the root is opened instead. Traced:
            // openFolder(sign) finds no files and calls openFolder(null). Null is not a sign
            // folder, so that call takes the normal branch and renders, and the recursion ends
            // after one level.
            if (currentFolder != null && currentFolder.isSignFolder() && (subFiles.get() == null || subFiles.get().isEmpty())) {
                openFolder(null);
            } else {
                view.setListItems(subFolders.get(), subFiles.get(), hasPendingSignatures, hasSignatureToSign, latestSignatureUpdateTime);
            }
        }
    }

    /**
     * Re-runs openFolder on the same folder, which restarts its subscriptions and re-renders; with
     * the root open it also recomputes the signature flags.
     */
    @Override
    public void reloadCurrentFolder() {
        openFolder(currentFolder);
    }

    /**
     * Always returns false without using the invite texts.
     */
    @Override
    public boolean handleShareResource(String binderInviteMsg, String emailSubject, String emailInviteMsg) {
        return false;
    }

    /**
     * Forwards the failure to a share-resource callback registered through MXUICustomizer,
     * returning true when one exists and false otherwise.
     */
    @Override
    public boolean handleShareResourceFailed(int errorCode, String errorMessage) {
        ShareResourceCallback shareResourceCallback = MXUICustomizer.getShareResourceCallback();
        if (shareResourceCallback != null) {
            shareResourceCallback.shareResourceFailed(errorCode, errorMessage);
            return true;
        }
        return false;
    }

    /**
     * Bus handler for action events. Only ids 120, 112, 126 and 125 are handled; any other id
     * passes through the switch untouched.
     */
    @Subscribe
    public void onSubscribeEvent(ActionEvent event) {
        switch (event.getId()) {
            // add page
            case 120:
                BaseBundle arguments = event.getArguments();
                // The add-page event is acted on only when its arguments carry REQUEST_FROM equal
                // to FILES. The view is read into a local once, so the null check and the call see
                // the same reference.
                if (arguments != null && "FILES".equals(arguments.getString("REQUEST_FROM"))) {
                    FilesView view = this.view;
                    if (view != null) {
                        view.addPageButtonClicked();
                    }
                }
                break;
            // email the public links
            case 112:
                int emailPublicLinkType = event.getArguments().getInt(
                        "email_public_link_type");
                // The event source is cast to a contact list; a null source yields an empty email
                // list, which is still passed on below.
                List<ContactInfo> contacts = (List<ContactInfo>) event.getSource();
                List<String> emails = new ArrayList<>();
                if (contacts != null) {
                    for (ContactInfo c : contacts) {
                        emails.add(c.getEmail());
                    }
                }
                if (view != null) {
                    view.cancelButtonPressed();
                }

                // Type 3 emails links for the items staged by the last successful share call and
                // returns early if none are staged. Type 2 emails the PDF staged by shareFile.
                // Other types do nothing beyond the cancelButtonPressed call above.
                if (emailPublicLinkType == 3) {
                    if (sharedFolders.size() == 0 &&
                            sharedFiles.size() == 0 && sharedPages.size() == 0)
                        return;
                    // A separate interactor with null callbacks carries the email request, leaving
                    // the long-lived one untouched.
                    BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
                    fileFolderInteractor.init(binderObject, null, null);
                    fileFolderInteractor.emailPublicViewUrl(sharedFolders,
                            sharedFiles, sharedPages, emails, null, new Interactor.Callback<Void>() {
                                @Override
                                public void onCompleted(Void response) {
                                    Log.d(TAG, "emailPublicViewUrl onCompleted");
                                    // The staged lists are emptied on both success and error, so a
                                    // later email event cannot resend the same items.
                                    sharedFiles.clear();
                                    sharedFolders.clear();
                                    sharedPages.clear();
                                }

                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    sharedFiles.clear();
                                    sharedFolders.clear();
                                    sharedPages.clear();
                                    Log.e(TAG, "emailPublicViewUrl errorCode = {}, message = {}", errorCode, errorMessage);
                                }
                            });
                } else if (emailPublicLinkType == 2) {
                    // Returns without any request when shareFile has not staged a PDF; unlike type
                    // 3, the request below goes through the long-lived binderInteractor.
                    if (publicResource == null) {
                        return;
                    }
                    binderInteractor.emailPublicViewUrl(publicResource, emails, null, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void Void) {
                            Log.d(TAG, "emailPublicViewUrl onCompleted");
                            publicResource = null;
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(TAG, "emailPublicViewUrl errorCode = {}, message = {}", errorCode, errorMessage);
                            publicResource = null;
                        }
                    });
                }

                break;

            // move files
            case 126:
                // The destination folder arrives wrapped in a BinderFolderVO parcel. A missing
                // value leaves folder null, and that null is passed on unchanged as the target
                // folder. The event source is the destination binder.
                BinderFolderVO binderFolderVO = Parcels.unwrap(event.getArguments().getParcelable("BinderFolderVO"));
                BinderFolder folder = null;
                if (binderFolderVO != null) {
                    folder = binderFolderVO.toBinderFolder();
                }
                // Acts on the files staged earlier by setMovedFiles.
                moveFilesToFolder((UserBinder) event.getSource(), folder);
                break;

            // copy files
            case 125:
                // Same unwrapping as the move case; it reuses the variables declared there because
                // both cases share the switch scope.
                binderFolderVO = Parcels.unwrap(event.getArguments().getParcelable("BinderFolderVO"));
                folder = null;
                if (binderFolderVO != null) {
                    folder = binderFolderVO.toBinderFolder();
                }
                copyFilesToFolder((UserBinder) event.getSource(), folder);
                break;
        }
    }

    /**
     * Sharing is enabled unless the Show_Share tag exists with a value other than "1". For
     * example, null tags or a missing key give true, Show_Share=1 gives true, and Show_Share=0
     * gives false.
     */
    @Override
    public boolean hasShareOption() {
        if (this.binderTags == null ||
                !this.binderTags.containsKey("Show_Share") ||
                this.binderTags.containsKey("Show_Share") && this.binderTags.get("Show_Share").equals("1")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasTodo() {
        if (this.binderTags == null ||
                !this.binderTags.containsKey("Show_Todo") ||
                this.binderTags.containsKey("Show_Todo") && this.binderTags.get("Show_Todo").equals("1")) {
            return !binderObject.getUserBinder().isOrgPublicBinder();
        }
        return false;
    }

    /**
     * Applies the same tag rule to Allow_CopyMove_AnotherBinder as a single expression: absent
     * tags or an absent key allow it, and any value other than "1" forbids it.
     */
    @Override
    public boolean hasCopyMoveToAnotherBinder() {
        return this.binderTags == null ||
                !this.binderTags.containsKey("Allow_CopyMove_AnotherBinder") ||
                this.binderTags.containsKey("Allow_CopyMove_AnotherBinder") && this.binderTags.get("Allow_CopyMove_AnotherBinder").equals("1");
    }

    @Override
    public BinderFolder getCurrentFolder() {
        return currentFolder;
    }

    @Override
    public boolean ownerHasDelegate() {
        return ownerHasDelegate;
    }

    // -> UI events
    @Override
    public void createFolder(String name) {
        // Does nothing once cleanup has nulled the interactor. The folder is created inside
        // currentFolder, and on success the new folder is opened, so openFolder hides progress a
        // second time.
        if(fileFolderInteractor != null) {
            if(view != null)
                view.showProgress();

            // create a new folder in the current folder
            fileFolderInteractor.createFolder(name, currentFolder,
                    new Interactor.Callback<BinderFolder>() {
                        @Override
                        public void onCompleted(BinderFolder folder) {
                            if (view != null) {
                                view.hideProgress();
                            }
                            openFolder(folder);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(TAG, "onError(), errorCode={}, message={}", errorCode, errorMessage);
                            if (view != null) {
                                view.hideProgress();
                            }

                        }
                    });
        }
    }

    /**
     * Does nothing at the root (currentFolder null); otherwise the parent of the open folder is
     * opened.
     */
    @Override
    public void backToParentFolder() {
        if (currentFolder != null) {
            openFolder(currentFolder.getParent());
        }
    }

    /**
     * Requests a public view URL for one folder on a short-lived interactor. Only on success, and
     * only while a view is attached, are the three staged share lists replaced by this single
     * folder, ready for the email-link event with type 3.
     */
    @Override
    public void shareFolder(final BinderFolder folder) {
        if(view != null)
            view.showProgress();

        // Request folder public view url.
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        // Initialized from the loaded binder with null callbacks, so this instance reports only
        // through the callback passed to requestPublicViewUrl.
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
        fileFolderInteractor.requestPublicViewUrl(folder, new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                if(view != null) {
                    view.hideProgress();
                    // Clearing all three lists first leaves only the item just shared staged; a
                    // folder shared after a file replaces it rather than being added to it.
                    sharedFolders.clear();
                    sharedFiles.clear();
                    sharedPages.clear();
                    sharedFolders.add(folder);
                    view.onFileFolderRequestPublicViewUrlSuccess(folder, viewUrl, pictureUrl, downloadUrl);
                }
            }

            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String errorMessage) {
                Log.e(TAG, "requestPublicViewUrl(), code={}, message={}", errorCode, errorMessage);
                if(view != null) {
                    view.hideProgress();
                    view.onFileFolderRequestPublicViewUrlFailed(folder, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Signature files are shared through their converted PDF on the binder interactor and return
     * early. Progress is not shown, the staged share lists are untouched, and the PDF is staged in
     * publicResource for the type 2 email event. Other files follow the same pattern as
     * shareFolder.
     */
    @Override
    public void shareFile(final BinderFile file) {
        // Check the converted signature file
        if (file instanceof SignatureFile) {
            final BinderResource signFile = ((SignatureFile) file).getConvertedPdf();
            // Staged before the request completes, so it stays set even if fetching the URL then
            // fails.
            publicResource = signFile;
            binderInteractor.fetchPublicViewUrl(signFile, new OnRequestPublicViewUrlCallback() {
                @Override
                public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                    view.onFileFolderRequestPublicViewUrlSuccess(file, viewUrl, pictureUrl, downloadUrl);
                }

                @Override
                public void onRequestPublicViewUrlFailed(int errorCode, String errorMessage) {
                    Log.e(TAG, "onRequestPublicViewUrlFailed() called with: code = {}, message = {}", errorCode, errorMessage);
                }
            });
            return;
        }

        // From here on the flow mirrors shareFolder, except that the file is what gets staged, in
        // sharedFiles.
        if(view != null)
            view.showProgress();

        // Request file public view url.
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
        fileFolderInteractor.requestPublicViewUrl(file, new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                if(view != null) {
                    view.hideProgress();
                    sharedFolders.clear();
                    sharedFiles.clear();
                    sharedPages.clear();
                    sharedFiles.add(file);
                    view.onFileFolderRequestPublicViewUrlSuccess(file, viewUrl, pictureUrl, downloadUrl);
                }
            }

            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String errorMessage) {
                Log.e(TAG, "requestPublicViewUrl(), code={}, message={}", errorCode, errorMessage);
                if(view != null) {
                    view.hideProgress();
                    view.onFileFolderRequestPublicViewUrlFailed(file, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Shares several files in one request and stages all of them in sharedFiles on success; the
     * pages argument of requestPublicViewUrl is null.
     */
    @Override
    public void shareFiles(final List<BinderFile> files) {
        if(view != null)
            view.showProgress();

        // Request files public view url.
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
        fileFolderInteractor.requestPublicViewUrl(files, null, new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                if(view != null) {
                    view.hideProgress();
                    sharedFolders.clear();
                    sharedFiles.clear();
                    sharedPages.clear();
                    sharedFiles.addAll(files);
                    view.onFileFolderRequestPublicViewUrlSuccess(files, viewUrl, pictureUrl, downloadUrl);
                }
            }

            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String errorMessage) {
                Log.e(TAG, "requestPublicViewUrl(), code={}, message={}", errorCode, errorMessage);
                if(view != null) {
                    view.hideProgress();
                    view.onFileFolderRequestPublicViewUrlFailed(files, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Pages counterpart of shareFiles: the files argument is null, and the pages are staged in
     * sharedPages on success.
     */
    @Override
    public void sharePages(final List<BinderPage> pages) {
        if(view != null)
            view.showProgress();

        // Request pages public view url.
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
        fileFolderInteractor.requestPublicViewUrl(null, pages, new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                if(view != null) {
                    view.hideProgress();
                    sharedFolders.clear();
                    sharedFiles.clear();
                    sharedPages.clear();
                    sharedPages.addAll(pages);
                    view.onFileFolderRequestPublicViewUrlSuccess(pages, viewUrl,
                            pictureUrl, downloadUrl);
                }
            }

            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String errorMessage) {
                Log.e(TAG, "requestPublicViewUrl(), code={}, message={}", errorCode, errorMessage);
                if(view != null) {
                    view.hideProgress();
                    view.onFileFolderRequestPublicViewUrlFailed(pages, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Builds a direct download link for one resource by joining the domain, /board/, binderId and
     * objectPath, then appending the tail of the public download URL. If the public URL cannot be
     * fetched, the resource's own URL is offered instead when it is non-empty.
     */
    @Override
    public void requestDownloadUrl(String objectPath, BinderResource resource) {
        // A null resource is ignored silently: no progress is shown and the view gets no callback.
        if (resource == null) {
            return;
        }
        final String fileName = resource.getNameWithExt();
        final String obPath = objectPath;

        if (binderInteractor != null) {
            // The whole request, including the progress indicator, is skipped when
            // binderInteractor has been cleared.
            showProgress();
            binderInteractor.fetchPublicViewUrl(resource, new OnRequestPublicViewUrlCallback() {

                @Override
                public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                    Log.d(TAG, "fetchPublicViewUrlForShare viewUrl {} pictureUrl {} downloadUrl {}", viewUrl,
                            pictureUrl, downloadUrl);
                    String url = ApplicationDelegate.getInstance().getDomainUrl() + "/board/" + binderId + obPath;
                    // Only the part of downloadUrl from its last "&t=" onward is kept. For
                    // example, a downloadUrl ending in "?a=1&t=xyz" contributes "&t=xyz", giving
                    // domain + "/board/" + binderId + objectPath + "&t=xyz".
                    url += downloadUrl.substring(downloadUrl.lastIndexOf("&t="), downloadUrl.length());
                    if (view != null) {
                        view.onRequestDownloadUrlSuccess(url, fileName);
                    }
                    hideProgress();
                }

                @Override
                public void onRequestPublicViewUrlFailed(int errorCode, String errorMessage) {
                    Log.e(TAG, "fetchPublicViewUrlForShare errorCode = {}, message = {}", errorCode, errorMessage);
                    if (view != null) {
                        // Fallback on failure: a non-empty resource URL is still reported as
                        // success under the same file name, and only an empty one reaches
                        // onRequestDownloadUrlFailed.
                        String url = resource.getUrl();
                        if (TextUtils.isEmpty(url)) {
                            view.onRequestDownloadUrlFailed(errorCode, errorMessage);
                        } else {
                            view.onRequestDownloadUrlSuccess(url, fileName);
                        }
                    }
                    hideProgress();
                }
            });
        }
    }

    /**
     * Same URL construction for a list of pages, but the suggested file name comes from the first
     * page only, and a null or empty list returns before any progress is shown.
     */
    @Override
    public void requestDownloadUrl(String objectPath, List<BinderPage> pages, final boolean enableConvert) {
        if (pages == null || pages.isEmpty()) return;
        BinderPage page = pages.get(0);
        BinderFile f = page.getFile();
        // The name is taken from the first page's file, or from its sequence number when there is
        // no file or the name is empty; for example, no file and sequence 3 give "3".
        String name = f != null ? f.getName() : null;
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(page.getSequence());
        }
        // video page
        if (page.getType() == 70) {
            // ".mp4" is appended to the name as it stands, even if it already has an extension.
            name += ".mp4";
        }
        if (!enableConvert) {
            // Without conversion, everything from the first dot is replaced by ".pdf". Traced:
            // "report.v2.docx" becomes "report.pdf" and "3" becomes "3.pdf"; a video page named
            // "clip" first becomes "clip.mp4" and then "clip.pdf".
            if (name.contains(".")) {
                name = name.substring(0, name.indexOf("."));
            }
            name += ".pdf";
        }
        final String fileName = name;
        final String obPath = objectPath;
        if (view != null) {
            view.showProgress();
        }
        // Request pages public view url.
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
        fileFolderInteractor.requestPublicViewUrl(null, pages, new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                Log.d(TAG, "requestPublicViewUrl viewUrl {} pictureUrl {} downloadUrl {}", viewUrl, pictureUrl,
                        downloadUrl);
                // Same construction as the single-resource overload; unlike it, there is no
                // fallback URL on failure, and progress is hidden only when a view is attached.
                String url = ApplicationDelegate.getInstance().getDomainUrl() + "/board/" + binderId + obPath;
                url += downloadUrl.substring(downloadUrl.lastIndexOf("&t="), downloadUrl.length());
                if (view != null) {
                    view.hideProgress();
                    view.onRequestDownloadUrlSuccess(url, fileName);
                }
            }

            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String errorMessage) {
                Log.e(TAG, "requestPublicViewUrl(), code={}, message={}", errorCode, errorMessage);
                if (view != null) {
                    view.hideProgress();
                    view.onRequestDownloadUrlFailed(errorCode, errorMessage);
                }
            }
        });
    }


    /**
     * Success is not reported to the view and errors are only logged. The second argument is
     * passed as true.
     */
    @Override
    public void deleteFolder(BinderFolder folder) {
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);

        fileFolderInteractor.deleteFolder(folder, true,
                new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void response) {

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Log.e(TAG, "deleteFolder(), errorCode={}, message={}", errorCode, errorMessage);
                    }
                });
    }

    /**
     * Whether the list holds signature files is decided by its first element alone. In that case
     * only files.get(0) is passed to deleteSignatureFile; otherwise the whole list goes to a
     * short-lived interactor. Results in both branches are only logged.
     */
    @Override
    public void deleteFiles(List<BinderFile> files) {
        if (files != null && files.get(0) instanceof SignatureFile) {
            binderInteractor.deleteSignatureFile(files.get(0), new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {

                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(TAG, "deleteSignatureFile - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);

                }
            });
        } else {

            BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
            fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
            fileFolderInteractor.deleteFiles(files,
                    new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {

                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(TAG, "deleteFiles(), errorCode={}, message={}", errorCode, errorMessage);
                        }
                    });
        }
    }

    /**
     * Uses the long-lived interactor, so it does nothing after cleanup; the outcome is only
     * logged.
     */
    @Override
    public void cancelUploadingFile(BinderFile file) {
        if (fileFolderInteractor != null) {
            fileFolderInteractor.cancelUploadingFile(file, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.i(TAG, "cancelUploadingFile(), success!");
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(TAG, "cancelUploadingFile(), errorCode={}, message={}", errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * Renames on a short-lived interactor; the outcome is only logged and the view is not called.
     */
    @Override
    public void renameFolder(BinderFolder folder, String name) {
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
        fileFolderInteractor.renameFolder(folder, name, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "renameFolder(), errorCode={}, message={}", errorCode, errorMessage);
            }
        });
    }

    @Override
    public void renameFile(BinderFile file, String name) {
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);

        // The file's current extension is appended to the given name; for example, "draft" for a
        // file with extension "pdf" is sent as "draft.pdf". With an empty extension the name is
        // sent as given.
        if(!StringUtils.isEmpty(file.getExtension())) {
            name = name + "." + file.getExtension();
        }
        fileFolderInteractor.renameFile(file, name,
                new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void response) {

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Log.e(TAG, "renameFile(), errorCode={}, message={}", errorCode, errorMessage);
                    }
                });
    }

    /**
     * Each call rotates by 90, passed as a long, on a short-lived interactor; no callback is
     * given, so nothing reports the result here.
     */
    @Override
    public void rotateFile(BinderFile file) {
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
        fileFolderInteractor.rotateFile(file, 90L);
    }

    /**
     * The whole page list is rotated by the same 90 in a single call.
     */
    @Override
    public void rotatePages(List<BinderPage> pages) {
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
        fileFolderInteractor.rotatePages(pages, 90L);
    }

    /**
     * One rotateFile call per file, all on the same interactor; a null list is ignored.
     */
    @Override
    public void rotateFiles(List<BinderFile> files) {
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
        if (files != null) {
            for (BinderFile file : files) {
                fileFolderInteractor.rotateFile(file, 90L);
            }
        }
    }

    /**
     * Shows progress while the signature is declined with the given comment; on error it tells the
     * view either that the file was deleted or that a generic error occurred.
     */
    @Override
    public void declineSign(SignatureFile file, String comment) {
        Log.i(TAG, "declineSign() called with: signatureFile = {}, reason = {}", file, comment);
        showProgress();
        binderInteractor.declineSignatureFile(file, comment, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "declineSignatureFile - onCompleted() called with: response = {}", response);
                hideProgress();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "declineSignatureFile - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
                hideProgress();
                if (view != null) {
                    // The deleted-file message is chosen only when the code is 400 and the message
                    // is exactly "item object not found"; any other combination gets the generic
                    // error.
                    if (errorCode == 400 && "item object not found".equals(errorMessage)) {
                        view.showFileWasDeletedError();
                    } else {
                        view.showGenericError();
                    }
                }
            }
        });
    }

    /**
     * Stages the files for the copy event (id 125); the list is held by reference until
     * copyFilesToFolder finishes or finds no target.
     */
    @Override
    public void setCopiedFiles(List<BinderFile> files) {
        copiedFiles = files;
    }

    /**
     * Stages the files for the move event (id 126); moveFilesToFolder clears them again whatever
     * its outcome.
     */
    @Override
    public void setMovedFiles(List<BinderFile> files) {
        movedFiles = files;
    }

    /**
     * True when the current user is owner or delegate, either as a binder member or as a team
     * member. Binder membership is checked first, and a null entry for either is skipped. The
     * result is false when no binder object is set.
     */
    @Override
    public boolean isDelegateOrOwner() {
        if (binderObject != null) {
            if (binderObject.getMyselfInBinder() != null) {
                if (binderObject.getMyselfInBinder().isDelegate()
                        || binderObject.getMyselfInBinder().isOwner()) {
                    return true;
                }
            }
            if (binderObject.getMyselfInTeam() != null) {
                if (binderObject.getMyselfInTeam().isDelegate()
                        || binderObject.getMyselfInTeam().isOwner()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addTodoItem(String content, List<String> reminders, Interactor.Callback<BinderTodo> callback) {
        BinderTodoListInteractor interactor = new BinderTodoListInteractorImpl();
        interactor.init(binderInteractor.getBinder(), null);
        interactor.createTodo(content, null, reminders, callback);
    }

    @Override
    public void addTodoAttachments(BinderTodo todo, List<EntityBase> refs) {
        TodoProfileInteractor interactor = new TodoProfileInteractorImpl();
        interactor.init(todo, null);
        interactor.createReferences(refs, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                interactor.cleanup();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "createReferences(), errorCode={}, message={}", errorCode, errorMessage);
                interactor.cleanup();
            }
        });
    }

    /**
     * Moves the staged movedFiles into targetFolder of the target binder. Nothing is sent unless
     * both a target and staged files exist. The staging is cleared in every outcome (success,
     * error or missing input), so a later move event cannot reuse it.
     */
    private void moveFilesToFolder(final UserBinder target, BinderFolder targetFolder) {
        if(target != null && movedFiles != null) {
            if(view != null) {
                // The view's cancelButtonPressed runs before progress is shown; copyFilesToFolder
                // makes no such call.
                view.cancelButtonPressed();
            }
            showProgress();
            BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
            fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
            fileFolderInteractor.moveFiles(movedFiles, targetFolder, target, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void t) {
                    movedFiles = null;
                    hideProgress();
                    if(view != null) {
                        view.onFileMoveSuccess(target);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    movedFiles = null;
                    hideProgress();
                    if(view != null) {
                        view.onFileMoveFailed();
                    }
                    Log.e(TAG, "Error when moveFiles: errorCode = {}, message = {}",
                            errorCode, errorMessage);
                }
            });
        } else {
            movedFiles = null;
        }
    }

    /**
     * Copy counterpart of moveFilesToFolder with the same staging rules; it also reads a flag and
     * attaches a chat content listener before sending.
     */
    private void copyFilesToFolder(final UserBinder target, BinderFolder targetFolder) {
        if (target != null && copiedFiles != null) {
            showProgress();
            BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
            // The enable_suppress_feed_for_copy_file flag is read once and passed to copyFiles;
            // the false and null arguments that follow it are fixed.
            final boolean srpressFeed = Flaggr.getInstance().isEnabled(R.bool.enable_suppress_feed_for_copy_file);
            fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
            ActionListenerManager manager = ActionListenerManager.getInstance();
            // A chat controller registered for this binder's object id under the "ChatController"
            // key is looked up. When one is present, its custom chat content listener is handed to
            // the interactor; otherwise the copy proceeds without one.
            ChatControllerImpl chatController = (ChatControllerImpl) manager.getObject(binderInteractor.getBinder().getObjectId(), "ChatController");
            if(chatController != null) {
                fileFolderInteractor.setCustomChatContentListener(chatController.getCustomChatContentListener());
            }
            fileFolderInteractor.copyFiles(copiedFiles, target, targetFolder, srpressFeed, false, null, new Interactor.Callback<List<BinderFile>>() {
                @Override
                public void onCompleted(List<BinderFile> fileList) {
                    copiedFiles = null;
                    hideProgress();
                    if (view != null) {
                        view.onFileCopySuccess(target);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    copiedFiles = null;
                    hideProgress();
                    if (view != null) {
                        view.onFileCopyFailed();
                    }
                    Log.e(TAG, "Error when copyFiles: errorCode = {}, message = {}",
                            errorCode, errorMessage);
                }
            });
        } else {
            copiedFiles = null;
        }
    }

    /**
     * Write access means an access type of at least 200; for example, 200 is writable and 199 is
     * not. Without a binder object the answer is false.
     */
    @Override
    public boolean canWrite() {
        if (binderObject == null) {
            return false;
        }
        return binderObject.getAccessType() >= BinderMember.ROLE_EDITOR;
    }

    /**
     * If any folder in the list equals the open folder, its parent is opened and the method
     * returns without sending any delete notice. Otherwise the full, unfiltered list goes to
     * notifyFolderItemsDeleted.
     */
    @Override
    public void onBinderFoldersDeleted(List<BinderFolder> folders) {
        if (folders == null || folders.isEmpty()) {
            return;
        }
        for (BinderFolder folder : folders) {
            if (folder != null && folder.equals(currentFolder)) {
                if (currentFolder != null) {
                    openFolder(currentFolder.getParent());
                }
                return;
            }
            isFolderInCurrentFolder(folder);
        }
        if(view != null) {
            view.notifyFolderItemsDeleted(folders);
        }
    }

    /**
     * Created folders are filtered in place to those whose parent is the current folder, then the
     * list, possibly now empty, is sent to the view. The caller's list is modified and must
     * support Iterator.remove.
     */
    @Override
    public void onBinderFoldersCreated(List<BinderFolder> folders) {
        if (folders == null || folders.isEmpty()) {
            return;
        }
        Iterator<BinderFolder> iterator = folders.iterator();
        while (iterator.hasNext()) {
            BinderFolder folder = iterator.next();
            if (!isFolderInCurrentFolder(folder)) {
                iterator.remove();
            }
        }
        if(view != null) {
            view.notifyFolderItemsAdded(folders);
        }
    }

    /**
     * Applies the same in-place filtering as onBinderFoldersCreated before calling
     * notifyFolderItemsUpdated.
     */
    @Override
    public void onBinderFoldersUpdated(List<BinderFolder> folders) {
        if (folders == null || folders.isEmpty()) {
            return;
        }
        Iterator<BinderFolder> iterator = folders.iterator();
        while (iterator.hasNext()) {
            BinderFolder folder = iterator.next();
            if (!isFolderInCurrentFolder(folder)) {
                iterator.remove();
            }
        }
        if(view != null) {
            view.notifyFolderItemsUpdated(folders);
        }
    }

    /**
     * Deleted files are forwarded without the current-folder filter that creations and updates
     * get.
     */
    @Override
    public void onBinderFilesDeleted(List<BinderFile> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        if(view != null) {
            view.notifyFilesItemsDeleted(files);
        }
    }

    /**
     * Filtered in place by isFileInCurrentFolder. For example, with a folder open, a new file
     * whose parent is null is dropped and a file inside that folder is kept.
     */
    @Override
    public void onBinderFilesCreated(List<BinderFile> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        Iterator<BinderFile> iterator = files.iterator();
        while (iterator.hasNext()) {
            BinderFile file = iterator.next();
            if (!isFileInCurrentFolder(file)) {
                iterator.remove();
            }
        }
        if(view != null) {
            view.notifyFilesItemsAdded(files);
        }
    }

    /**
     * Applies the same in-place filter as creation before calling notifyFilesItemsUpdated;
     * onBinderPagesUpdated also feeds this method.
     */
    @Override
    public void onBinderFilesUpdated(List<BinderFile> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        Iterator<BinderFile> iterator = files.iterator();
        while (iterator.hasNext()) {
            BinderFile file = iterator.next();
            if (!isFileInCurrentFolder(file)) {
                iterator.remove();
            }
        }
        if(view != null) {
            view.notifyFilesItemsUpdated(files);
        }
    }

    /**
     * Page creations are ignored here.
     */
    @Override
    public void onBinderPagesCreated(List<BinderPage> pages) {

    }

    /**
     * Page updates are turned into updates of their owning files. Null pages and pages with no
     * file are skipped; if none remain, onBinderFilesUpdated returns at once on the empty list.
     */
    @Override
    public void onBinderPagesUpdated(List<BinderPage> pages) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        List<BinderFile> files = new ArrayList<>();
        for (BinderPage page : pages) {
            if (page != null) {
                BinderFile file = page.getFile();
                if (file != null) {
                    files.add(file);
                }
            }
        }
        onBinderFilesUpdated(files);
    }

    /**
     * Unlike the other handlers there is no empty-list check; the list goes straight to the view.
     */
    @Override
    public void onBinderPagesDeleted(List<BinderPage> pages) {
        if(view != null) {
            view.notifyPagesItemsDeleted(pages);
        }
    }

    /**
     * Reorder notices for any folder other than the open one are ignored, and so is a null folder,
     * because the check requires a non-null folder.
     */
    @Override
    public void onBinderFileOrderUpdated(BinderFolder folder) {
        if (folder != null && folder.equals(currentFolder)) {
            if(view != null) {
                view.notifyFilesOrderUpdated();
            }
        }
    }

    @Override
    public void onBinderPageOrderUpdated() { }

    /**
     * The folder is reopened only at the root, whose flags are computed from signature files, or
     * in the sign folder, whose list they make up; elsewhere the change is ignored.
     */
    @Override
    public void onSignatureFilesCreated(List<SignatureFile> files) {
        if (currentFolder == null || currentFolder.isSignFolder()) {
            openFolder(currentFolder);
        }
    }

    /**
     * Uses the same reopen rule as creation; the view is also told about the deleted signature
     * files whichever folder is open.
     */
    @Override
    public void onSignatureFilesDeleted(List<SignatureFile> files) {
        if (currentFolder == null || currentFolder.isSignFolder()) {
            openFolder(currentFolder);
        }
        if(view != null) {
            view.onSignatureFilesDeleted(files);
        }
    }

    /**
     * Uses the same reopen rule as creation.
     */
    @Override
    public void onSignatureFilesUpdated(List<SignatureFile> files) {
        if (currentFolder == null || currentFolder.isSignFolder()) {
            openFolder(currentFolder);
        }
    }

    /**
     * Decides whether a folder belongs to the open folder by comparing its parent with
     * currentFolder.
     */
    private boolean isFolderInCurrentFolder(BinderFolder folder) {
        if (folder == null) {
            return false;
        }
        EntityBase parent = folder.getParent();
        // Reference equality covers the case where both the parent and currentFolder are null, and
        // the same-instance case; equals below handles a distinct instance that equals
        // currentFolder.
        if (currentFolder == parent) {
            return true;
        }
        if (parent != null && parent.equals(currentFolder)) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same parent test as isFolderInCurrentFolder to a file.
     */
    private boolean isFileInCurrentFolder(BinderFile file) {
        if (file == null) {
            return false;
        }
        EntityBase parent = file.getParent();
        if (currentFolder == parent) {
            return true;
        }
        if (parent != null && parent.equals(currentFolder)) {
            return true;
        }
        return false;
    }

    //-------------------------------------
    //---Start pageElements change--------------
    //-------------------------------------
    private AtomicReference<List<BinderPageElement>> pageElements;
    /**
     * Largest updated time among the signature files scanned by the root subscription in
     * openFolder; it is reset to 0 on every openFolder call and passed to setListItems.
     */
    private long latestSignatureUpdateTime;

    /**
     * Opens an element subscription for the page on a new interactor and returns the value held in
     * pageElements right after. Every element list the callback receives is stored in that one
     * holder, which is shared by every page requested.
     */
    @Override
    public List<BinderPageElement> getPageElements(BinderPage page) {
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(page, null);
        pageProfileInteractor.subscribeElements(new Interactor.Callback<List<BinderPageElement>>() {
            @Override
            public void onCompleted(List<BinderPageElement> elements) {
                pageElements.set(elements);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "subscribeElements(), errorCode={}, message={}", errorCode, errorMessage);
            }
        });
        // Returns null before any element list has been stored; otherwise it returns the list
        // stored most recently by any page's subscription.
        return pageElements.get();
    }
    //-------------------------------------
    //---End pageElements change--------------
    //-------------------------------------
}
