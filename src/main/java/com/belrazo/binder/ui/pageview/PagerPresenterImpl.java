package com.belrazo.binder.ui.pageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderFlowInteractor;
import com.belrazo.binder.model.interactor.BinderFlowInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.OnRequestPublicViewUrlCallback;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.model.interactor.PageViewInteractor;
import com.belrazo.binder.model.interactor.PageViewInteractorImpl;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.model.vo.BinderMemberPrivileges;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.sdk.ShareResourceCallback;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.files.DecoratedFile;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.page.sign.SignUtils;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderPageUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderFolderVO;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.sdk.R;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.util.Log;
import com.radaee.pdf.Document;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcels;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the binder, file-page and signature-file callbacks itself, so every interactor given
 * "this" calls straight back into the methods below. Asynchronous results are delivered through
 * callbacks that re-check the view field first, so any of them may arrive after the view has been
 * detached.
 */
public class PagerPresenterImpl implements PagerPresenter, BinderFileFolderInteractor.OnBinderFilePageCallback,
        PageElementsDataProvider, BinderFileFolderInteractor.OnSignatureFileCallback, BinderInteractor.OnBinderCallback {
    private static final String TAG = PagerPresenterImpl.class.getSimpleName();

    /**
     * Assigned once in initialize. Most methods dereference it without a null check afterwards,
     * reading access type, write permission, anonymity and the user binder from it.
     */
    private BinderObject binderObject;
    /**
     * Copied from binderObject in initialize and used both as the load key in onViewCreate and as
     * the lookup key for the chat controller.
     */
    private String binderObjectId;

    /**
     * Null before onViewCreate and after onViewDestroy. Every asynchronous callback checks it
     * before touching the UI, so responses that arrive once the screen is gone are dropped rather
     * than crashing.
     */
    PagerView view;
    /**
     * Lives from initialize until cleanup. Many one-off requests below create their own
     * short-lived interactor instead of reusing this one, so they keep working independently of
     * this field's listener.
     */
    private BinderInteractor binderInteractor;
    private PageViewInteractor pageViewInteractor;
    private PageProfileInteractor pageProfileInteractor;
    /**
     * Holds at most one flow subscription at a time; initFlowInteractor tears down the previous
     * one before creating the next.
     */
    private BinderFlowInteractor flowInteractor;
    /**
     * Looked up by binder id in initialize and may be null. When present, its custom chat content
     * listener is passed to the page-profile and copy interactors.
     */
    private ChatControllerImpl chatController;

    private BinderFileFolderInteractor fileFolderInteractor;

    /**
     * Written from a subscribeElements callback and read by getPageElements. It is cleared to null
     * in cleanup.
     */
    private AtomicReference<List<BinderPageElement>> pageElements = new AtomicReference<>();
    /**
     * Compared and cleared in checkLockedFile, and reset in cleanup.
     */
    private BinderFile lockedFile;

    /**
     * The three privilege sets are filled by fetchBinderMemberPrivileges and stay null until that
     * request answers, so getBinderMemberPrivileges can return null early in the screen's life.
     */
    private BinderMemberPrivileges ownerPrivileges;
    private BinderMemberPrivileges editorPrivileges;
    private BinderMemberPrivileges viewerPrivileges;
    /**
     * Updated from the "has_board_owner_delegate" entry each time onBinderUpToDate gets the owner
     * capabilities back; it is false until then.
     */
    private boolean ownerHasDelegate;
    /**
     * Feature tags from the owner-capability response. While null, every has* feature check below
     * answers true.
     */
    private Map<String, String> tags;
    /**
     * Set by shareFile for signature files and consumed, then cleared, by the email-link event
     * with link type 2.
     */
    private BinderResource publicViewResource = null;
    /**
     * Set after a successful sharePage and consumed, then cleared, by the email-link event with
     * link type 1.
     */
    private List<BinderPage> publicViewPages = null;
    /**
     * Holds only the last file shared through shareFile's generic path. The email-link event with
     * link type 3 sends it and does not clear it.
     */
    private List<BinderFile> sharedFiles = new ArrayList<>();
    /**
     * Becomes true on the first onBinderUpToDate, or on onBinderLoadSuccess with upToDate.
     * startMySign refuses to run for non-anonymous binders until then, and cleanup resets it.
     */
    private boolean binderLoaded = false;

    /**
     * Page types that may be clipped. The same array feeds isClipSupported and the type white list
     * handed to the file selector, so the two always agree.
     */
    private static final Integer[] clipSupportedTypes = {0, 10, 20, 50, 60};

    static String getLogTag() {
        return TAG;
    }

    /**
     * Fetches the member list once, without forcing a refresh flag, and hands it to the view for
     * mention suggestions. Errors are ignored, and nothing happens before initialize or after
     * cleanup.
     */
    @Override
    public void reloadMentionList() {
        if (binderInteractor != null) {
            binderInteractor.retrieveMembers(false, new Interactor.Callback<List<BinderMember>>() {
                @Override
                public void onCompleted(List<BinderMember> response) {
                    if (view != null) {
                        view.reloadBinderMembers(response);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
    }

    /**
     * Asks for the owner capabilities and extracts the owner, editor and viewer privilege sets. It
     * always ends by telling the view to show privileges, on success and on failure alike.
     */
    public void fetchBinderMemberPrivileges() {
        if (binderInteractor != null) {
            binderInteractor.fetchOwnerCap(new Interactor.Callback<Map<String, Object>>() {
                @Override
                public void onCompleted(Map<String, Object> response) {
                    // Each key is copied only when present, so a response missing one role keeps
                    // that role's earlier value, which is null on the first fetch.
                    if (response.containsKey("board_owner_privileges")) {
                        ownerPrivileges = (BinderMemberPrivileges) response.get("board_owner_privileges");
                    }

                    if (response.containsKey("board_editor_privileges")) {
                        editorPrivileges = (BinderMemberPrivileges) response.get("board_editor_privileges");
                    }

                    if (response.containsKey("board_viewer_privileges")) {
                        viewerPrivileges = (BinderMemberPrivileges) response.get("board_viewer_privileges");
                    }
                    if (view != null) {
                        view.showBinderMemberPrivileges();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "fetchBinderMemberPrivileges errorCode = {}, message = {}", errorCode, errorMsg);
                    // On failure, fixed fallback values are installed for all three roles so the
                    // view always has non-null privileges to render after the callback.
                    ownerPrivileges = new BinderMemberPrivileges(0x3FFCL);
                    editorPrivileges = new BinderMemberPrivileges(0x3FECL);
                    viewerPrivileges = new BinderMemberPrivileges(0x3000L);
                    if (view != null) {
                        view.showBinderMemberPrivileges();
                    }
                }
            });
        }
    }

    /**
     * Picks the set by the binder's access type: 300 selects owner privileges, 200 editor
     * privileges and any other value viewer privileges. It returns null without a binder, or when
     * the chosen set has not been fetched yet.
     */
    @Override
    public BinderMemberPrivileges getBinderMemberPrivileges() {
        if (binderObject != null) {
            if (binderObject.getAccessType() == BinderMember.ROLE_OWNER) {
                return ownerPrivileges;
            } else if (binderObject.getAccessType() == BinderMember.ROLE_EDITOR) {
                return editorPrivileges;
            } else {
                return viewerPrivileges;
            }
        }
        return null;
    }

    @Override
    public boolean ownerHasDelegate() {
        return ownerHasDelegate;
    }

    /**
     * A feature tag enables its feature unless it is present with a value other than "1". For
     * example, with no tags map or no "Show_Add_File" key the result is true, with "1" it is true,
     * and with "0" it is false.
     */
    @Override
    public boolean hasAddFile() {
        return tags == null || !tags.containsKey("Show_Add_File")
                || tags.get("Show_Add_File").equals("1");
    }

    /**
     * Same tag rule as hasAddFile, applied to the "Allow_CopyMove_AnotherBinder" key.
     */
    @Override
    public boolean hasCopyMoveToAnotherBinder() {
        return tags == null || !tags.containsKey("Allow_CopyMove_AnotherBinder")
                || tags.get("Allow_CopyMove_AnotherBinder").equals("1");
    }

    /**
     * Same tag rule as hasAddFile, applied to the "Show_Share" key.
     */
    @Override
    public boolean hasShareOption() {
        return tags == null || !tags.containsKey("Show_Share")
                || tags.get("Show_Share").equals("1");
    }

    @Override
    public boolean hasTodo() {
        return (tags == null || !tags.containsKey("Show_Todo")
                || tags.get("Show_Todo").equals("1")) && !isPublicConversation();
    }

    /**
     * Requires binderObject and its user binder to be non-null, so it must only be called after
     * initialize.
     */
    @Override
    public boolean isPublicConversation() {
        return binderObject.getUserBinder().isOrgPublicBinder();
    }

    /**
     * Resolves the flow behind a page or comment and asks the view to navigate to it, forwarding
     * the bundle and startCmtAct flag unchanged. Fetch errors and null flows produce no
     * navigation.
     */
    @Override
    public void preNavigateToFlow(final EntityBase page, final Bundle bundle, final boolean startCmtAct) {
        if (binderInteractor != null) {
            // A position comment without an id has not been stored yet, so there is no flow to
            // fetch. The view gets a fresh empty BinderFlow immediately instead of waiting for a
            // request.
            if (page instanceof BinderPositionComment && TextUtils.isEmpty(page.getId())) {
                if (view != null) {
                    view.navigateToFlow(new BinderFlow(), bundle, startCmtAct);
                }
                return;
            }
            binderInteractor.fetchFlow(page, new Interactor.Callback<BinderFlow>() {
                @Override
                public void onCompleted(BinderFlow response) {
                    if (view != null && response != null) {
                        view.navigateToFlow(response, bundle, startCmtAct);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
    }

    /**
     * Shows the comment count of the page's flow right after fetching it, then keeps it current
     * through a flow subscription.
     */
    @Override
    public void preShowCommentCount(EntityBase page) {
        if (binderInteractor != null) {
            binderInteractor.fetchFlow(page, new Interactor.Callback<BinderFlow>() {
                @Override
                public void onCompleted(BinderFlow response) {
                    if (view != null && response != null) {
                        view.setCommentCount(response.getCommentCount());
                    }
                    // Runs even when the view is gone or the flow is null, so the flow
                    // subscription is always replaced on a successful fetch.
                    initFlowInteractor(response);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
    }

    /**
     * Replaces the single flow subscription. Only the created and updated activity events push a
     * fresh comment count to the view; deletions do nothing.
     */
    private void initFlowInteractor(BinderFlow flow) {
        // Cleaning up the old interactor first prevents two subscriptions from feeding comment
        // counts for different pages into the same view.
        if (flowInteractor != null) {
            flowInteractor.cleanup();
            flowInteractor = null;
        }

        flowInteractor = new BinderFlowInteractorImpl();
        // Captured because the callbacks read the count from this flow object rather than from the
        // feed lists they receive.
        final BinderFlow mFlow = flow;
        flowInteractor.init(flow, null, new BinderFlowInteractor.OnFlowActivityCallback() {
            @Override
            public void onActivitiesCreated(List<BinderFeed> feedList) {
                if (view != null) {
                    view.setCommentCount(mFlow.getCommentCount());
                }
            }

            @Override
            public void onActivitiesUpdated(List<BinderFeed> feedList) {
                if (view != null) {
                    view.setCommentCount(mFlow.getCommentCount());
                }
            }

            @Override
            public void onActivitiesDeleted(List<BinderFeed> feedList) {
            }
        }, null, null);

        flowInteractor.subscribeActivities(null);
    }

    /**
     * Reads a UTF-8 text file into one string. An empty path yields null; a read error is logged
     * and whatever was read before it is returned.
     */
    private String readWebContent(String vectorPath) {
        if (StringUtils.isEmpty(vectorPath)) {
            Log.w(TAG, "readWebContent(), <vectorPath> is empty!");
            return null;
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(vectorPath), "UTF-8"));
            // readLine strips line terminators and none are re-added, so a file containing "a",
            // newline, "b" comes back as "ab".
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "readWebContent()", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Returns true only when the page's type is one of clipSupportedTypes. For example, type 20
     * passes and type 30 does not; a null page is false.
     */
    @Override
    public boolean isClipSupported(BinderPage page) {
        if (page == null) {
            return false;
        }
        int type = page.getType();
        for (Integer pageType : clipSupportedTypes) {
            if (type == pageType) {
                return true;
            }
        }

        return false;
    }

    /**
     * Releases the long-lived interactors and resets all per-session state so this presenter can
     * be initialized again. The page-profile interactor is handled separately in onViewDestroy.
     */
    @Override
    public void cleanup() {
        if (pageViewInteractor != null) {
            pageViewInteractor.cleanup();
            pageViewInteractor = null;
        }
        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
        if (fileFolderInteractor != null) {
            fileFolderInteractor.cleanup();
            fileFolderInteractor = null;
        }
        if (flowInteractor != null) {
            flowInteractor.cleanup();
            flowInteractor = null;
        }
        // Resetting binderLoaded means a re-initialized presenter must wait for a new load before
        // startMySign can proceed for a non-anonymous binder.
        lockedFile = null;
        signatureFile = null;
        signInitCallback = null;
        binderLoaded = false;
        publicViewResource = null;
        publicViewPages = null;
        pageElements.set(null);
        releaseSignPageHelpers();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Must run before onViewCreate, which uses binderInteractor and binderObjectId created here.
     * The page-view and file-folder interactors are bound to this binder with this presenter as
     * their callback.
     */
    @Override
    public void initialize(BinderObject binderObject) {
        this.binderObject = binderObject;

        pageViewInteractor = new PageViewInteractorImpl();
        pageViewInteractor.init(binderObject, this);

        binderInteractor = new BinderInteractorImpl();

        fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(this.binderObject, null, this);

        this.binderObjectId = binderObject.getObjectId();

        // The controller is registered elsewhere under the binder id and the key "ChatController";
        // a missing entry leaves chatController null, which the code below tolerates.
        chatController = (ChatControllerImpl) ActionListenerManager.getInstance().getObject((binderObjectId),
                "ChatController");

        BusProvider.getInstance().register(this);
    }

    /**
     * Attaches the view and starts the binder load; the outcome arrives through
     * onBinderLoadSuccess, onBinderUpToDate or the failure callbacks.
     */
    @Override
    public void onViewCreate(PagerView view) {
        this.view = view;

        // init registers this presenter as the binder callback before load is issued, so no load
        // result can be missed.
        binderInteractor.init(this);
        binderInteractor.load(binderObjectId, null);

        // Anonymous binders subscribe to signature files here immediately, without waiting for
        // onBinderLoadSuccess, which subscribes again on success.
        if (binderObject.isAnonymousBinder() && fileFolderInteractor != null) {
            fileFolderInteractor.subscribeSignatureFiles(null);
        }
    }

    /**
     * Only the page-profile interactor is released here; the other interactors survive until
     * cleanup, and their callbacks become no-ops while view is null.
     */
    @Override
    public void onViewDestroy() {
        if (pageProfileInteractor != null) {
            pageProfileInteractor.cleanup();
            pageProfileInteractor = null;
        }
        view = null;
    }

    /**
     * Requests a public view URL and reports it to the view. A signature file shares its converted
     * PDF through binderInteractor; any other file goes through a temporary file-folder interactor
     * with progress shown.
     */
    @Override
    public void shareFile(BinderFile mBinderFile) {
        if (mBinderFile instanceof SignatureFile) {
            SignatureFile doc = (SignatureFile) mBinderFile;
            // Remembered so a later email-link event with link type 2 can send this same resource.
            publicViewResource = doc.getConvertedPdf();
            BinderResource res = publicViewResource;
            binderInteractor.fetchPublicViewUrl(res, new OnRequestPublicViewUrlCallback() {
                @Override
                public void onRequestPublicViewUrlFailed(int errorCode, String errorMsg) {
                    Log.e(TAG, "onRequestPublicViewUrlFailed() called with: code = {}, message = {}", errorCode, errorMsg);
                    if (view != null) {
                        view.onResourcePublicViewUrlRequestFailed(errorCode, errorMsg);
                    }
                }

                @Override
                public void onRequestPublicViewUrlSuccess(String viewUrl, String picUrl, String playUrl) {
                    if (view != null) {
                        view.onResourcePublicViewUrlRequestSuccess(mBinderFile, viewUrl, picUrl, playUrl);
                    }
                }
            });
            return;
        }
        if (view != null) {
            view.showProgress();
        }
        // A throwaway interactor with no callback listener is bound to the binder currently held
        // by binderInteractor, so this request does not disturb the long-lived file-folder
        // subscription.
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
        fileFolderInteractor.requestPublicViewUrl(mBinderFile, new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String errorMsg) {
                Log.e(TAG, "requestPublicViewUrl(), code={}, message={}", errorCode, errorMsg);
                if (view != null) {
                    view.hideProgress();
                    view.onResourcePublicViewUrlRequestFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                if (view != null) {
                    view.hideProgress();
                    // The list is replaced, not appended, so link type 3 emails only the most
                    // recently shared file. This happens only while a view is attached.
                    sharedFiles.clear();
                    sharedFiles.add(mBinderFile);
                    view.onResourcePublicViewUrlRequestSuccess(mBinderFile, viewUrl, pictureUrl, downloadUrl);
                }
            }
        });
    }

    /**
     * Requests a public view URL for a single page. GIF pages are shared as their whole file and
     * other pages as a one-page list, and publicViewPages is recorded for later emailing.
     */
    @Override
    public void sharePage(BinderPage page) {
        if (view != null) {
            view.showProgress();
        }
        List<BinderFile> files = null;
        List<BinderPage> pages = null;
        if (page.isGif()) {
            files = Arrays.asList(page.getFile());
        } else {
            pages = Arrays.asList(page);
        }
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderObject, null, null);
        fileFolderInteractor.requestPublicViewUrl(files, pages, new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String errorMsg) {
                if (view != null) {
                    view.hideProgress();
                    view.onPagePublicViewUrlRequestFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                if (view != null) {
                    view.hideProgress();
                    view.onPagePublicViewUrlRequestSuccess(page, viewUrl, pictureUrl, downloadUrl);
                }
                // Stored even if the view has gone, so the email-link event with link type 1 can
                // still use these pages.
                publicViewPages = Arrays.asList(page);
            }
        });
    }

    /**
     * Builds a download URL for a resource from its public view URL. On failure it falls back to
     * the resource's own URL when it has one; a null resource or missing binderInteractor does
     * nothing.
     */
    @Override
    public void requestDownloadUrl(final String url, final BinderResource resource) {
        if (resource == null) {
            return;
        }

        final String fileName = resource.getNameWithExt();
        if (binderInteractor != null) {
            if (view != null) {
                view.showProgress();
            }
            binderInteractor.fetchPublicViewUrl(resource, new OnRequestPublicViewUrlCallback() {
                @Override
                public void onRequestPublicViewUrlFailed(int errorCode, String errorMsg) {
                    Log.e(TAG, "fetchPublicViewUrlForShare errorCode = {}, message = {}", errorCode, errorMsg);
                    if (view != null) {
                        // Only this fallback path reports the plain resource URL; with no URL
                        // either, the view gets the original error.
                        String downloadUrl = resource.getUrl();
                        if (TextUtils.isEmpty(downloadUrl)) {
                            view.onRequestDownloadUrlFailed(errorCode, errorMsg);
                        } else {
                            view.onRequestDownloadUrlSuccess(downloadUrl, fileName);
                        }
                        view.hideProgress();
                    }
                }

                @Override
                public void onRequestPublicViewUrlSuccess(String viewUrl, String picUrl, String playUrl) {
                    Log.d(TAG, "fetchPublicViewUrlForShare viewUrl {} pictureUrl {} downloadUrl {}",
                            viewUrl, picUrl, playUrl);

                    // The URL is the domain, "/board/", the binder id and the caller's path, plus
                    // everything from the last "&t=" in playUrl. For example, a playUrl ending
                    // "...?x=1&t=ab" adds "&t=ab".
                    String downloadUrl = ApplicationDelegate.getInstance().getDomainUrl() + "/board/" + binderObject.getObjectId() + url;
                    downloadUrl += playUrl.substring(playUrl.lastIndexOf("&t="), playUrl.length());
                    if (view != null) {
                        view.onRequestDownloadUrlSuccess(downloadUrl, fileName);
                        view.hideProgress();
                    }
                }
            });
        }
    }

    /**
     * Derives a download file name from the first page and asks for a public view URL for all
     * given pages. A null or empty list returns at once.
     */
    @Override
    public void requestDownloadUrl(final String url, final List<BinderPage> pages, final boolean isAnnotated) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        final BinderPage firstPage = pages.get(0);
        BinderFile file = firstPage.getFile();
        String fileName = file != null ? file.getName() : null;
        if (TextUtils.isEmpty(fileName)) {
            fileName = String.valueOf(firstPage.getSequence());
        }
        // A type suffix is appended to the name first. For example, file "deck.pptx" with type 70
        // becomes "deck.pptx.mp4"; with no file name, sequence 3 and type 20 give "3.html".
        if (firstPage.getType() == 70) {
            fileName += ".mp4";
        } else if (firstPage.getType() == 20) {
            fileName += ".html";
        }
        // Without annotations everything from the first dot on is replaced by ".pdf", so
        // "deck.pptx.mp4" becomes "deck.pdf" and "3.html" becomes "3.pdf".
        if (!isAnnotated) {
            if (fileName.contains(".")) {
                fileName = fileName.substring(0, fileName.indexOf("."));
            }
            fileName += ".pdf";
        }

        final String downloadFileName = fileName;

        if (view != null) {
            view.showProgress();
        }
        BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderInteractor.getBinder(), null, null);
        fileFolderInteractor.requestPublicViewUrl(null, pages, new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String errorMsg) {
                Log.e(TAG, "requestPublicViewUrl(), code={}, message={}", errorCode, errorMsg);
                if (view != null) {
                    view.hideProgress();
                    view.onRequestDownloadUrlFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                Log.d(TAG, "requestPublicViewUrl viewUrl {} pictureUrl {} downloadUrl {}",
                        viewUrl, pictureUrl, downloadUrl);

                // Built the same way as in the resource variant: the domain, binder path and
                // caller path, followed by the "&t=" suffix taken from the returned download URL.
                String url2 = ApplicationDelegate.getInstance().getDomainUrl() + "/board/" + binderObject.getObjectId() + url;
                url2 += downloadUrl.substring(downloadUrl.lastIndexOf("&t="), downloadUrl.length());
                if (view != null) {
                    view.hideProgress();
                    view.onRequestDownloadUrlSuccess(url2, downloadFileName);
                }
            }
        });
    }

    /**
     * Always returns false, reporting that this presenter does not handle the share itself.
     */
    @Override
    public boolean handleShareResource(String downloadUrl, String title, String message) {
        return false;
    }

    /**
     * Forwards the failure to an SDK-level share callback when one is registered and returns true;
     * without one it returns false, so the caller handles the error.
     */
    @Override
    public boolean handleShareResourceFailed(int errorCode, String errorMsg) {
        ShareResourceCallback shareResourceCallback = MXUICustomizer.getShareResourceCallback();
        if (shareResourceCallback != null) {
            shareResourceCallback.shareResourceFailed(errorCode, errorMsg);
            return true;
        }
        return false;
    }

    /**
     * Creates a signature file for the current file and the chosen user. A page contributes its
     * owning file; any other entity leaves binderFile null. Nothing is requested when no view is
     * attached.
     */
    @Override
    public void createSignFile(EntityBase entity, boolean isAnnotated, UserObject user) {
        Log.i(TAG, "createSignFile() called with: file = {}, signNow = {}", entity, isAnnotated);
        BinderFile binderFile = null;
        if (entity instanceof BinderFile) {
            binderFile = (BinderFile) entity;
        } else if (entity instanceof BinderPage) {
            binderFile = ((BinderPage) entity).getFile();
        }
        if (view != null) {
            view.showProgress();
            // The annotation flag sent to the server is the withAnnotation field set by
            // startSignWithAnnotation; isAnnotated and the user go only to the callback object.
            binderInteractor.createSignatureFile(binderFile, withAnnotation, new SignFileForAssigneeCallback(this, user, isAnnotated));
        }
    }

    @Override
    public void createTodo(String content, List<String> userIds, BinderPage page) {
        Log.i(TAG, "createTodo: title={}, page={}", content, page);
        if (page != null) {
            BinderFile file = page.getFile();
            Log.i(TAG, "createTodo: file={}", file);
            if (file != null) {
                createTodo(content, userIds, file);
            }
        }
    }

    @Override
    public void createTodo(String content, List<String> userIds, BinderFile file) {
        if (pageViewInteractor != null) {
            pageViewInteractor.createTodo(content, userIds, new Interactor.Callback<BinderTodo>() {
                @Override
                public void onCompleted(BinderTodo response) {
                    if (response != null) {
                        final TodoProfileInteractor interactor = new TodoProfileInteractorImpl();
                        interactor.init(response, null);
                        final BinderFile binderFile = file;
                        List<BinderFile> fileList = new ArrayList<>();
                        fileList.add(binderFile);
                        interactor.createReferences(fileList, new Interactor.Callback<Void>() {
                            @Override
                            public void onCompleted(Void response) {
                                Log.i(TAG, "addTodoAttachments: success");
                                interactor.cleanup();
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.e(TAG, "createReferences(), errorCode={}, message={}", errorCode, errorMsg);
                                interactor.cleanup();
                            }
                        });
                    }
                    if (view != null) {
                        view.onBinderTodoRequestSuccess();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "createTodo(), errorCode={}, message={}", errorCode, errorMsg);
                    if (view != null) {
                        view.onBinderTodoRequestFailed(errorCode, errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Fetches the flow of the page and sets its bookmark state through a new flow interactor; both
     * steps only log their outcome.
     */
    @Override
    public void setBookmark(final EntityBase page, final boolean activated) {
        Log.i(TAG, "setBookmark: page={}, activated={}", page, activated);
        if (binderInteractor != null && page != null) {
            binderInteractor.fetchFlow(page, new Interactor.Callback<BinderFlow>() {
                @Override
                public void onCompleted(BinderFlow flow) {
                    Log.i(TAG, "setBookmark: completed");
                    BinderFlowInteractor interactor = new BinderFlowInteractorImpl();
                    interactor.init(flow, null, null, null, null);
                    interactor.setBookmarked(activated, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.i(TAG, "setBookmarked: completed");
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(TAG, "setBookmarked: errorCode={}, message={}", errorCode, errorMsg);
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "setBookmark: errorCode={}, message={}", errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * The view's bookmark state becomes false when the fetched flow is null, so a missing flow
     * reads as not bookmarked.
     */
    @Override
    public void checkBookmarkFlag(final EntityBase page) {
        Log.i(TAG, "checkBookmarkFlag: page={}", page);
        if (binderInteractor != null && page != null) {
            binderInteractor.fetchFlow(page, new Interactor.Callback<BinderFlow>() {
                @Override
                public void onCompleted(BinderFlow flow) {
                    Log.i(TAG, "checkBookmarkFlag: completed");
                    if (view != null) {
                        view.setBookmarkActivated(flow != null && flow.isBookmarked());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "checkBookmarkFlag: errorCode={}, message={}", errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Deletes a file. Signature files go through binderInteractor and close the view on success;
     * other files go through a temporary file-folder interactor, and the result is only logged.
     */
    @Override
    public void deleteFile(BinderFile file) {
        if (file == null) {
            Log.w(TAG, "< file> cannot be null!");
            return;
        }
        if (file instanceof SignatureFile) {
            // Recorded before the request so onSignatureFilesDeleted can tell this deletion apart
            // from one made elsewhere and skip the "file was deleted" error; it is cleared once
            // the delete succeeds.
            deletedSignFile = (SignatureFile) file;
            binderInteractor.deleteSignatureFile(file, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    deletedSignFile = null;
                    if (view != null) {
                        view.closeView();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "deleteSignatureFile - onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                }
            });
        } else {
            BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
            fileFolderInteractor.init(binderObject, null, null);
            fileFolderInteractor.deleteFiles(Arrays.asList(file), new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.e(TAG, "deleteFile(), success!");

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "deleteFile(), errorCode={}, message={}", errorCode, errorMsg);

                }
            });
        }
    }

    /**
     * Deletes the current signature file, if any. Unlike deleteFile it does not record
     * deletedSignFile, and the result is only logged.
     */
    @Override
    public void deleteSignFile() {
        if (signatureFile != null) {
            binderInteractor.deleteSignatureFile(signatureFile, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.i(TAG, "deleteSignatureFile() - onCompleted() called with: response = {}", response);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "deleteSignatureFile() - onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Renames a file, keeping its extension unless that extension is empty or ends in digits.
     */
    @Override
    public void renameFile(BinderFile file, String newName) {
        if (file == null) {
            Log.w(TAG, "< file> cannot be null!");
            return;
        }
        String nameWithExt;
        // The pattern looks for trailing digits in the extension. For example, newName "plan" with
        // extension "pdf" becomes "plan.pdf", while extension "001", or "mp4", leaves "plan"
        // unchanged.
        if (StringUtils.isEmpty(file.getExtension())
                || Pattern.compile("\\d+$").matcher(file.getExtension()).find()) {
            nameWithExt = newName;
        } else {
            nameWithExt = newName + "." + file.getExtension();
        }
        BinderFileFolderInteractor interactor = new BinderFileFolderInteractorImpl();
        interactor.init(binderObject, null, null);
        interactor.renameFile(file, nameWithExt, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "renameFile(), success!");
                if (view != null) {
                    view.refreshTitle();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "renameFile(), errorCode={}, message={}", errorCode, errorMsg);
            }
        });
    }

    /**
     * For a page, reports whether any page of its whole file has annotations; any other entity
     * gives false. The page's file must be non-null.
     */
    @Override
    public boolean hasAnnotationOnFile(EntityBase entityBase) {
        if (entityBase instanceof BinderPage) {
            BinderFile file = ((BinderPage) entityBase).getFile();
            for (BinderPage page : file.getPages()) {
                if (page.hasAnnotation()) return true;
            }
        }
        return false;
    }

    /**
     * Rotates directly when the page carries no elements and no position comments; otherwise the
     * view asks for confirmation first, and rotatePageConfirmed finishes the job.
     */
    @Override
    public void rotatePage(BinderPage page) {
        if (page == null) {
            Log.w(TAG, "<page> cannot be null!");
            return;
        }
        if (!BinderPageUtil.canRotate(page)) {
            Log.w(TAG, "The page cannot be rotated!");
            return;
        }
        if (page.getElementCount() <= 0 && page.getPositionCommentCount() <= 0) {
            rotatePageConfirmed(page);
        } else {
            if (view != null) {
                view.showRotatePageConfirm(page);
            }
        }
    }

    /**
     * Moves a position comment to the given coordinates. The floats are truncated to ints, so 12.9
     * becomes 12, and the outcome is ignored.
     */
    @Override
    public void updatePositionComment(BinderPage page, BinderPositionComment cmt, float x, float y) {
        initPageProfileInteractor(page);
        pageProfileInteractor.updateComment(cmt, (int) x, (int) y, null, null, null, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Creates a position comment at the given top and left offsets with content, source, timestamp
     * and mentions; the result is only logged.
     */
    @Override
    public void createPositionComments(BinderPage page, int t, int l, String content, String pageSource, long pageTs, List<String> mentions) {
        initPageProfileInteractor(page);
        pageProfileInteractor.createPositionComment(t, l, content, pageSource, pageTs, mentions, null, new Interactor.Callback<BinderPositionComment>() {
            @Override
            public void onCompleted(BinderPositionComment response) {
                Log.i(TAG, "onCompleted() called with: response = {}", response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
            }
        });
    }

    /**
     * Creates a new PageProfileInteractor for the page
     *
     * @param page
     */
    private void initPageProfileInteractor(BinderPage page) {
        // Replaces pageProfileInteractor with one bound to this page; the position-comment methods
        // above rely on this field pointing at the page they were given.
        if (pageProfileInteractor != null) {
            pageProfileInteractor.cleanup();
        }
        pageProfileInteractor = new PageProfileInteractorImpl();
        // Every page event callback is empty, so this interactor is used purely for requests and
        // pushes nothing to the view.
        pageProfileInteractor.init(page, new PageProfileInteractor.OnBinderPageCallback() {

            @Override
            public void onPositionCommentsUpdated(List<BinderPositionComment> els) {
            }

            @Override
            public void onPositionCommentsDeleted(List<BinderPositionComment> els) {
            }

            @Override
            public void onPositionCommentsCreated(List<BinderPositionComment> els) {
            }

            @Override
            public void onPageVectorUpdated() {
            }

            @Override
            public void onPageUpdated() {
            }

            @Override
            public void onPageElementsUpdated(
                    List<BinderPageElement> elements) {
            }

            @Override
            public void onPageElementsDeleted(
                    List<BinderPageElement> elements) {
            }

            @Override
            public void onPageElementsCreated(
                    List<BinderPageElement> elements) {
            }

            @Override
            public void onPageDeleted() {
            }

            @Override
            public void onPageCommentsUpdated(List<BinderComment> comments) {
            }

            @Override
            public void onPageCommentsDeleted(List<BinderComment> comments) {
            }

            @Override
            public void onPageCommentsCreated(List<BinderComment> comments) {
            }

            @Override
            public void onPageActivitiesUpdated(List<BinderFeed> activities) {
            }

            @Override
            public void onPageActivitiesDeleted(List<BinderFeed> activities) {
            }

            @Override
            public void onPageActivitiesCreated(List<BinderFeed> activities) {
            }
        });

        // Passes the chat controller's custom content listener on when a controller exists, so
        // comment requests use the same customization as the chat.
        if (chatController != null) {
            pageProfileInteractor
                    .setCustomChatContentListener(chatController.getCustomChatContentListener());
        }
    }

    /**
     * Renames the page through a short-lived page-profile interactor and refreshes the title on
     * success; a null page only logs.
     */
    @Override
    public void renamePage(BinderPage page, String newName) {
        if (page == null) {
            Log.w(TAG, "<page> cannot be null!");
            return;
        }
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(page, null);
        pageProfileInteractor.rename(newName, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "rename(), success!");
                if (view != null) {
                    view.refreshTitle();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "rename(), errorCode={}, message={}", errorCode, errorMsg);
            }
        });
    }

    /**
     * Always rotates by 90; repeated calls accumulate rotation. The result is only logged.
     */
    @Override
    public void rotatePageConfirmed(BinderPage page) {
        if (page == null) {
            Log.w(TAG, "<page> cannot be null!");
            return;
        }
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(page, null);
        pageProfileInteractor.rotate(90L, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "rotate() success!");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "rotate(), errorCode={}, message={}", errorCode, errorMsg);
            }
        });
    }

    /**
     * Opens the file selector limited to clippable page types; nothing happens without a view.
     */
    @Override
    public void selectClipFile() {
        if (view != null) {
            Bundle data = new Bundle();
            UserBinderVO binder = new UserBinderVO();
            binder.copyFrom(binderObject.getUserBinder());
            // Action id 1100 matches the case in onSubscribeEvent that receives the selected files
            // and shows them.
            data.putInt("action_id", 1100);
            data.putParcelable("UserBinderVO", Parcels.wrap(binder));
            data.putString("binder_id", binderObject.getUserBinder().getBinderId());
            data.putBoolean("uploading_select", true);
            // Passes clipSupportedTypes as the white list, so the selector offers exactly the
            // types isClipSupported accepts.
            data.putIntegerArrayList("page_type_white_list", new ArrayList<Integer>(Arrays.asList(clipSupportedTypes)));
            view.navigateToFileSelector(data);
        }
    }

    /**
     * Uploads the file at path as the page's new vector content; a null page or empty path only
     * logs.
     */
    @Override
    public void updateWebNote(BinderPage page, String path) {
        if (page == null || StringUtils.isEmpty(path)) {
            Log.w(TAG, "updateWebNote(), <page> or <path> cannot be null!");
            return;
        }
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(page, null);
        pageProfileInteractor.updateVector(path, true, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "updateVector(), completed!");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "updateVector(), errorCode={}, message={}", errorCode, errorMsg);
            }
        });
    }

    /**
     * Downloads the page's vector file and opens it in the web editor. Only pages whose original
     * document name is present and ends neither in ".eml" nor in ".html" are handled; others do
     * nothing.
     */
    @Override
    public void editWebNote(final BinderPage page) {
        if (page != null) {
            String originalDocumentName = page.getOriginalDocumentName();
            if (originalDocumentName != null && !originalDocumentName.endsWith(".eml")
                    && !originalDocumentName.endsWith(".html")) {
                if (view != null) {
                    view.showProgress();
                }
                page.downloadVectorPath(new EntityBase.OnDownloadListener() {
                    @Override
                    public void onComplete(String requestId, String result) {
                        Log.i(TAG, "downloadVectorPath(), result={}", result);
                        if (view != null) {
                            view.hideProgress();
                            // readWebContent may return null or partial text if reading fails, and
                            // that value is passed to the editor as is.
                            String content = readWebContent(result);
                            view.openWebEditor(page, content);
                        }
                    }

                    @Override
                    public void onError(String requestId, int errorCode, String errorMessage) {
                        Log.e(TAG, "downloadVectorPath(), errorCode={}, errorMessage={}", errorCode, errorMessage);
                        if (view != null) {
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onProgressUpdate(String requestId, long transferred, long total) {
                    }
                });
            }
        }
    }

    /**
     * Takes or releases the page editor lock. Only a lock attempt reports back to the view,
     * passing the content through unchanged so the editor can continue with it.
     */
    @Override
    public void lockWebEditor(final BinderPage page, final String content, boolean lock) {
        if (page == null) {
            Log.w(TAG, "lockWebEditor(), <page> cannot be null!");
            return;
        }
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(page, null);
        // Unlocking has no view callback, so the caller is not told whether the release succeeded.
        if (lock) {
            pageProfileInteractor.requestPageEditor(new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.i(TAG, "requestPageEditor(), completed!");
                    if (view != null) {
                        view.onLockWebEditorSuccess(page, content);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "requestPageEditor(), errorCode={}, message={}", errorCode, errorMsg);
                    if (view != null) {
                        view.onLockWebEditorFailed(errorCode, errorMsg);
                    }
                }
            });
        } else {
            pageProfileInteractor.removePageEditor(new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.i(TAG, "removePageEditor(), completed!");
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "removePageEditor(), errorCode={}, message={}", errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Handles a copy-file event. It acts only when action_module is 0 and the wrapped entity is a
     * BinderFileVO, copying that file into the binder given as the event source.
     */
    private void copyFileToBinder(final ActionEvent event) {
        Bundle args = event.getArguments();
        if (args != null && args.getInt("action_module") == 0) {
            Parcelable parcelable = args.getParcelable("entity");
            final Object entity = Parcels.unwrap(parcelable);
            if (entity instanceof BinderFileVO) {
                // Only the item id and object id are set, which is all the copy request takes from
                // this file object.
                BinderFile file = new BinderFile();
                BinderFileVO vo = (BinderFileVO) entity;
                file.setId(vo.getItemId());
                file.setObjectId(vo.getObjectId());

                Parcelable p = event.getArguments().getParcelable("BinderFolderVO");
                BinderFolderVO folderVO = Parcels.unwrap(p);
                // The folder stays null when no BinderFolderVO was supplied, and that null is
                // passed to copyFiles.
                BinderFolder folder = null;
                if (folderVO != null) {
                    folder = folderVO.toBinderFolder();
                }
                final UserBinder targetBinder = (UserBinder) event.getSource();
                // Whether the copy suppresses its feed entry is decided by an app flag, not by the
                // caller.
                boolean suppressFeed = Flaggr.getInstance().isEnabled(R.bool.enable_suppress_feed_for_copy_file);
                final BinderFileFolderInteractor fileFolderInteractor = new BinderFileFolderInteractorImpl();
                fileFolderInteractor.init(binderObject, null, null);
                if (chatController != null) {
                    fileFolderInteractor.setCustomChatContentListener(chatController.getCustomChatContentListener());
                }
                fileFolderInteractor.copyFiles(Arrays.asList(file), targetBinder, folder, suppressFeed, false, null, new Interactor.Callback<List<BinderFile>>() {
                    @Override
                    public void onCompleted(List<BinderFile> list) {
                        if (view != null) {
                            view.onBinderFileCopyRequestSuccess(targetBinder);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (view != null) {
                            view.onBinderFileCopyRequestFailed(errorCode, errorMsg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Set by startSignWithAnnotation and read by every createSignFile overload as the annotation
     * flag for the new signature file.
     */
    private boolean withAnnotation;

    /**
     * Stores the choice for the later createSignFile call, then lets the view show the sign
     * options.
     */
    @Override
    public void startSignWithAnnotation(EntityBase file, boolean withAnnotation) {
        Log.i(TAG, "startSignWithAnnotation() called with: file = {}, withAnnotation = {}", file, withAnnotation);
        this.withAnnotation = withAnnotation;
        if (view != null) {
            view.showSignOptionMenu();
        }
    }

    /**
     * Requires pageViewInteractor, so it must only be called between initialize and cleanup; both
     * outcomes are only logged.
     */
    @Override
    public void setLocalMode(boolean localMode) {
        pageViewInteractor.setLocalMode(localMode, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "setLocalMode(), completed!");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.i(TAG, "setLocalMode(), errorCode={}, message={}", errorCode, errorMsg);
            }
        });
    }

    /**
     * Makes the given file the current signature file and shows its pages for signing once
     * subscribed. If the file has been deleted by then, the view shows the deleted error instead.
     */
    @Override
    public void reloadPages(SignatureFile signatureFile) {
        Log.i(TAG, "reloadPages() called with: signatureFile = {}", signatureFile);
        // Assigned before subscribing because both callbacks check this field for deletion.
        this.signatureFile = signatureFile;
        if (view != null) {
            view.showProgress();
        }
        pageViewInteractor.subscribePages(signatureFile, new Interactor.Callback<List<BinderPage>>() {
            @Override
            public void onCompleted(List<BinderPage> response) {
                Log.i(TAG, "subscribePages - onCompleted() called with: response = {}", response);
                if (view != null) {
                    view.hideProgress();
                    // The field is re-read inside the callback, so a signatureFile replaced in the
                    // meantime is what gets checked.
                    if (PagerPresenterImpl.this.signatureFile != null && PagerPresenterImpl.this.signatureFile.isDeleted()) {
                        view.showFileWasDeletedError(PagerPresenterImpl.this.signatureFile);
                    } else {
                        List<EntityBase> pageList = new ArrayList<>();
                        pageList.addAll(response);
                        view.showPagesForSign(pageList);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "subscribePages - onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                if (view != null) {
                    view.hideProgress();
                    view.showError(errorMsg);
                    if (PagerPresenterImpl.this.signatureFile != null && PagerPresenterImpl.this.signatureFile.isDeleted()) {
                        view.showFileWasDeletedError(PagerPresenterImpl.this.signatureFile);
                    }
                }
            }
        });
    }

    /**
     * The signature file the presenter is working on. It is set by reloadPages, initSign,
     * createSignFile and cleared in cleanup; most sign methods do nothing or return defaults while
     * it is null.
     */
    SignatureFile signatureFile;
    /**
     * Remembers a signature file deleted through deleteFile until the delete succeeds.
     */
    private SignatureFile deletedSignFile;
    /**
     * The current signee's elements in the order they were found, rebuilt by startMySign and
     * walked by getNextSignElement and getPrevSignElement.
     */
    private List<BinderSignatureElement> signatureElements;
    /**
     * Maps each of the current signee's elements to the page it lies on, filled together with
     * signatureElements.
     */
    private Map<BinderSignatureElement, BinderPage> elementPageMap;
    /**
     * Parallel color arrays indexed by signer position; they must be set through setSignColors
     * before startMySign runs.
     */
    private String[] signFieldColors;
    private String[] signFieldHandlerColors;
    /**
     * Invoked at the end of startMySign and cleared by cleanup.
     */
    private Interactor.Callback<Void> signInitCallback;
    /**
     * Page helpers holding the element subscriptions made by startMySign.
     */
    private List<PageProfileInteractor> signPageHelpers = new ArrayList<>();

    private void releaseSignPageHelpers() {
        for (PageProfileInteractor helper : signPageHelpers) {
            helper.cleanup();
        }
        signPageHelpers.clear();
    }

    @Override
    public SignatureFile getCurrentSignFile() {
        return signatureFile;
    }

    /**
     * Creates a signature file from a file or a page's file, stores it as the current one and
     * sends the user to choose signees. Failures show a generic error.
     */
    @Override
    public void createSignFile(EntityBase entity) {
        BinderFile binderFile = null;
        if (entity instanceof BinderFile) {
            binderFile = (BinderFile) entity;
        } else if (entity instanceof BinderPage) {
            binderFile = ((BinderPage) entity).getFile();
        }
        if (view != null) {
            view.showProgress();
            binderInteractor.createSignatureFile(binderFile, withAnnotation, new Interactor.Callback<SignatureFile>() {
                @Override
                public void onCompleted(SignatureFile response) {
                    Log.i(TAG, "createSignatureFile() - onCompleted() called with: response = {}", response);
                    // Stored before the view check, so the new file becomes current even if the
                    // view has gone.
                    PagerPresenterImpl.this.signatureFile = response;
                    if (view != null) {
                        view.hideProgress();
                        view.toChooseSignee(signatureFile);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "createSignatureFile() - onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                    if (view != null) {
                        view.hideProgress();
                        view.showGenericError();
                    }
                }
            });
        }
    }

    /**
     * Creates a signature file for the signee with the given email
     */
    public void createSignFile(EntityBase entity, boolean isAnnotated, String mail) {
        Log.i(TAG, "createSignFile() called with: file = {}, signNow = {}", entity, isAnnotated);
        BinderFile binderFile = null;
        if (entity instanceof BinderFile) {
            binderFile = (BinderFile) entity;
        } else if (entity instanceof BinderPage) {
            binderFile = ((BinderPage) entity).getFile();
        }
        if (view != null) {
            view.showProgress();
            // As with the user variant, the annotation flag comes from withAnnotation; the email
            // and isAnnotated are handed to the callback object.
            binderInteractor.createSignatureFile(binderFile, withAnnotation, new SignFileForEmailCallback(this, mail, isAnnotated));
        }
    }

    /**
     * Finalizes the current signature file after fields are assigned, then opens the sign-file
     * viewer. Nothing is requested when signatureFile is null.
     */
    @Override
    public void doneAssignField() {
        Log.i(TAG, "doneAssignField() called");
        if (view != null) {
            view.showProgress();
        }
        if (signatureFile != null) {
            binderInteractor.finalizeSignatureFile(signatureFile, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.i(TAG, "finalizeSignatureFile - onCompleted() called with: response = {}", response);
                    if (view != null) {
                        view.hideProgress();
                        view.navigateToViewSignFileAfterAssignField(signatureFile, true);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "finalizeSignatureFile - onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                    if (view != null) {
                        view.hideProgress();
                        view.showError(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Declines the given signature file with a reason and closes the view on success.
     */
    @Override
    public void declineSign(SignatureFile file, String reason) {
        Log.i(TAG, "declineSign() called with: signatureFile = {}, reason = {}", file, reason);
        if (view != null) {
            view.showProgress();
        }
        binderInteractor.declineSignatureFile(file, reason, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "declineSignatureFile - onCompleted() called with: response = {}", response);
                if (view != null) {
                    view.hideProgress();
                    view.closeView();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "declineSignatureFile - onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                if (view != null) {
                    view.hideProgress();
                }
                if (view != null) {
                    // A 400 error with exactly this message is shown as a deleted file without
                    // naming it; any other error shows a generic message.
                    if (errorCode == 400 && "item object not found".equals(errorMsg)) {
                        view.showFileWasDeletedError(null);
                    } else {
                        view.showGenericError();
                    }
                }
            }
        });
    }

    /**
     * Only stores the arrays; startMySign and its element callbacks index into them later.
     */
    @Override
    public void setSignColors(String[] signFieldColors, String[] signFieldHandlerColors) {
        this.signFieldColors = signFieldColors;
        this.signFieldHandlerColors = signFieldHandlerColors;
    }

    /**
     * Stores the file and callback, then starts the sign session. If the binder is not loaded yet,
     * startMySign returns early and is rerun from the load callbacks, which then invoke the
     * callback.
     */
    @Override
    public void initSign(SignatureFile signatureFile, Interactor.Callback<Void> callback) {
        Log.i(TAG, "initSign: signatureFile={}", signatureFile);
        this.signatureFile = signatureFile;
        this.signInitCallback = callback;
        startMySign();
    }

    /**
     * Starts a download of the user's signature; both outcomes are only logged.
     */
    @Override
    public void downloadMySignature() {
        MyProfileInteractorImpl.getInstance().downloadUserSignature(new EntityBase.OnDownloadListener() {
            @Override
            public void onComplete(String requestId, String filePath) {
                Log.i(TAG, "onComplete() called with: requestId = {}, result = {}", requestId, filePath);
            }

            @Override
            public void onError(String requestId, int errorCode, String errorMsg) {
                Log.e(TAG, "onError() called with: requestId = {}, errorCode = {}, errorMessage = {}", requestId, errorCode, errorMsg);
            }

            @Override
            public void onProgressUpdate(String requestId, long downloaded, long max) {
            }
        });
    }

    /**
     * Renders the user's initials as black text on a bitmap as wide as the screen and 540 pixels
     * tall, saves it as PNG and records its path in AnnotationDataMgr.
     */
    @Override
    public void downloadMyInitials() {
        String initials = MyProfileInteractorImpl.getInstance().getInitialsText();
        // Anonymous binders, or users with no profile initials, use the initials held by
        // AnnotationDataMgr instead; if both are empty, no image is made.
        if (TextUtils.isEmpty(initials) || binderObject.isAnonymousBinder()) {
            initials = AnnotationDataMgr.getInstance().getInitialsText();
        }
        if (!TextUtils.isEmpty(initials)) {
            int initWidth = (int) UIDevice.getScreenSize(ApplicationDelegate.getContext()).width;
            int initHeight = 540;
            //createBitmap
            Bitmap bitmap = Bitmap.createBitmap(initWidth, initHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.BLACK);
            //calculate initial length whether over init image's width
            float size = 500;
            mPaint.setTextSize(size);
            // Text size starts at 500 and drops by 1 until the text fits within the width minus
            // 20. For example, on a 1080-pixel-wide screen it shrinks until the text measures at
            // most 1060.
            while (mPaint.measureText(initials) > initWidth - 20) {
                mPaint.setTextSize(size -= 1);
            }
            mPaint.setTextSize(size);
            //calculate Y position
            float y = initHeight / 2.0f - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(initials, 0, y, mPaint);
            //保存文件路径
            String downFilePath = ApplicationDelegate.getTempFolder() + System.currentTimeMillis() + ".png";
            // The file name is the current time in milliseconds, so each call writes a new file
            // rather than overwriting the last one.
            File file = new File(downFilePath);
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The path is recorded only when opening the output stream succeeds; otherwise
                // getMyInitials keeps returning the previous path.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    AnnotationDataMgr.getInstance().setMyInitialPath(downFilePath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bitmap is recycled once its pixels are written, so it must not be reused after
            // this point.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Returns the path last stored by downloadMyInitials, or whatever AnnotationDataMgr held
     * before.
     */
    @Override
    public String getMyInitials() {
        return AnnotationDataMgr.getInstance().getMyInitialPath();
    }

    /**
     * Anonymous binders always use the signature path stored in AnnotationDataMgr. Otherwise the
     * profile signature is used and its path is recorded; null means no signature.
     */
    @Override
    public String getMySignature() {
        if (binderObject.isAnonymousBinder()) {
            return AnnotationDataMgr.getInstance().getMySignaturePath();
        }
        if (MyProfileInteractorImpl.getInstance().hasSignature()) {
            String signature = MyProfileInteractorImpl.getInstance().getSignature();
            // A base64 signature is replaced by the temp "mysignature.png" path, which startMySign
            // fills by decoding the same data; the two paths are built from the same pieces.
            if (signature.contains("base64")) {
                signature = ApplicationDelegate.getTempFolder() + "/mysignature.png";
            }
            AnnotationDataMgr.getInstance().setMySignaturePath(signature);
            return signature;
        }
        return null;
    }

    /**
     * Prepares signing for the current signatureFile: makes sure signature and initials images
     * exist, then subscribes to each page's elements to colour every signer and collect the
     * current signee's elements with their pages.
     */
    private void startMySign() {
        Log.i(TAG, "startMySign: mIsBinderLoaded={}", binderLoaded);
        // Non-anonymous binders must be loaded first. onBinderUpToDate and onBinderLoadSuccess
        // call this method again once binderLoaded turns true and a signature file is set.
        if (!binderLoaded && !binderObject.isAnonymousBinder()) {
            Log.w(TAG, "startMySign: the binder is not loaded!");
            return;
        }
        // An empty profile signature triggers a download; a base64 one is decoded into the temp
        // PNG that getMySignature returns.
        if (MyProfileInteractorImpl.getInstance().hasSignature()) {
            if (TextUtils.isEmpty(MyProfileInteractorImpl.getInstance().getSignature())) {
                downloadMySignature();
            } else {
                if (MyProfileInteractorImpl.getInstance().getSignature().contains("base64")) {
                    String savePicPath = ApplicationDelegate.getTempFolder() + "/" + "mysignature.png";
                    Bitmap mBitmap = AndroidUtils.base64Decode(MyProfileInteractorImpl.getInstance().getSignature());
                    AndroidUtils.saveBitmapToPng(mBitmap, savePicPath);
                }
            }
        }
        downloadMyInitials();
        // The lists are reused and cleared, not replaced, so results from the previous session
        // never mix with this one.
        if (signatureElements == null) {
            signatureElements = new ArrayList<>();
        } else {
            signatureElements.clear();
        }
        if (elementPageMap == null) {
            elementPageMap = new HashMap<>();
        } else {
            elementPageMap.clear();
        }

        // Each page gets its own subscription; callbacks may arrive in any order, so the element
        // list is filled page by page as responses come in.
        releaseSignPageHelpers();
        for (BinderPage page : signatureFile.getPages()) {
            PageProfileInteractor pageHelper = new PageProfileInteractorImpl();
            pageHelper.init(page, null);
            signPageHelpers.add(pageHelper);
            pageHelper.subscribeElements(new Interactor.Callback<List<BinderPageElement>>() {
                @Override
                public void onCompleted(List<BinderPageElement> response) {
                    // Read on every callback, so elements are matched against the signee current
                    // at the time each page answers.
                    BinderSignee currentSignee = signatureFile.getCurrentSignee();
                    List<UserObject> userList = new ArrayList<>();
                    for (int n = 0; n < response.size(); n++) {
                        BinderPageElement element = response.get(n);
                        if (SignUtils.isSignElement(element.getType())) {
                            BinderSignatureElement signatureElement = element.toSignatureElement();
                            if (signatureElement == null) {
                                Log.w(TAG, "startMySign: cannot convert to signature element!");
                                continue;
                            }
                            BinderSignee signee = signatureElement.getSignee();
                            if (signee == null) {
                                Log.w(TAG, "startMySign: cannot get signee from element!");
                                continue;
                            }
                            UserObject signUser = signee.getActor();
                            // Colours go by the order distinct users are first met on this page.
                            // For example, with three colours the fourth distinct signer gets no
                            // colour, and userList is per callback.
                            if (!userList.contains(signUser)) {
                                int size = userList.size();
                                if (size < signFieldColors.length) {
                                    signUser.setSignFieldColor(Color.parseColor(signFieldColors[size]));
                                    signUser.setSignFieldHandlerColor(Color.parseColor(signFieldHandlerColors[size]));
                                    signUser.setAnonymousUser(signee.isAnonymousSignee());//匿名用户
                                    userList.add(signUser);
                                }
                            }
                            // Every sign element is mapped to its signer, including signers beyond
                            // the colour count.
                            AnnotationDataMgr.getInstance().setSignee(signatureElement.getId(), signUser);
                            // store the signature elements for current signee
                            if (currentSignee != null && StringUtils.equals(signee.getId(), currentSignee.getId())) {
                                signatureElements.add(signatureElement);
                                elementPageMap.put(signatureElement, page);
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "subscribeElements - onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                }
            });
        }

        // Called once the subscription loop has been issued, which is not necessarily after the
        // element callbacks have run.
        if (signInitCallback != null) {
            signInitCallback.onCompleted(null);
        }
    }

    /**
     * Assigns colours, initials and anonymity to each signee in signing order and maps every one
     * of their elements to them. The colour arrays need at least as many entries as there are
     * signees, or indexing fails.
     */
    @Override
    public void getSigneeElements(SignatureFile signatureFile, String[] signFieldColors, String[] signFieldHandlerColors) {
        if (signatureFile != null) {
            List<BinderSignee> list = signatureFile.getOrderedSigneesToSign();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    UserObject signUser = list.get(i).getActor();
                    signUser.setSignFieldColor(Color.parseColor(signFieldColors[i]));
                    signUser.setSignFieldHandlerColor(Color.parseColor(signFieldHandlerColors[i]));
                    signUser.setInitials(UserNameUtil.getInitials(signUser));
                    signUser.setAnonymousUser(list.get(i).isAnonymousSignee());
                    List<BinderSignatureElement> elements = list.get(i).getElements();
                    if (elements != null && elements.size() > 0) {
                        for (BinderSignatureElement element : elements) {
                            AnnotationDataMgr.getInstance().setSignee(element.getId(), signUser);
                        }
                    }
                }

            }
        }
    }

    /**
     * When the current signee is the user, every one of their elements is signed offline with null
     * values through a helper bound to the first page; otherwise nothing happens.
     */
    @Override
    public void resetSignedElements() {
        Log.i(TAG, "resetSignedElements() called");
        if (signatureFile != null) {
            BinderSignee currentSignee = signatureFile.getCurrentSignee();
            if (currentSignee != null && currentSignee.getActor().isMyself()) {
                PageProfileInteractor pageHelper = new PageProfileInteractorImpl();
                pageHelper.init(signatureFile.getFirstPage(), null);
                for (BinderSignatureElement element : currentSignee.getElements()) {
                    pageHelper.signElementOffline(element, null, null, null, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(TAG, "onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                        }
                    });
                }
            }
        }
    }

    /**
     * True when the user is a delegate or owner either in this binder or in its team; false
     * without a binder.
     */
    @Override
    public boolean isDelegateOrOwner() {
        if (binderObject != null) {
            if (binderObject.getMyselfInBinder() != null && (binderObject.getMyselfInBinder().isDelegate() || binderObject.getMyselfInBinder().isOwner())) {
                return true;
            }
            if (binderObject.getMyselfInTeam() != null && (binderObject.getMyselfInTeam().isDelegate() || binderObject.getMyselfInTeam().isOwner())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Signing needs write access. A page of type 0 always qualifies; other pages need a thumbnail,
     * a type outside the excluded list and must not be a GIF. Non-page entities never qualify.
     */
    @Override
    public boolean isSignSupported(EntityBase entityBase) {
        if (!binderObject.canWrite()) {
            return false;
        }
        if (entityBase instanceof BinderPage) {
            BinderPage page = (BinderPage) entityBase;
            if (page.getType() == 0) {
                return true;
            }
            if (page.hasThumbnail()) {
                int type = page.getType();
                if (type != 60
                        && type != 20
                        && type != 70
                        && type != 30
                        && type != 40
                        && type != 90
                        && type != 999
                        && type != 1
                        && type != 80
                        && !page.isGif()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the current file exists and its sign status is 40.
     */
    @Override
    public boolean isSignFileDeclined() {
        return signatureFile != null && signatureFile.getSignStatus() == 40;
    }

    /**
     * Records that the current signee viewed the file, through a helper bound to the first page.
     * signatureFile must be non-null.
     */
    @Override
    public void sumbitSigneeViewTime() {
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(signatureFile.getFirstPage(), null);
        pageProfileInteractor.submitSigneeViewTime(signatureFile.getCurrentSignee(), new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "sumbitSigneeViewTime success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.i(TAG, "sumbitSigneeViewTime failed");
            }
        });
    }

    /**
     * Scratch flags written by the element callbacks in isAllElementSigned's stage-4 branch and
     * read when that branch returns.
     */
    private boolean allElementsSigned = false;
    private boolean hasSignElements = false;

    /**
     * Answers differently by AnnotationDataMgr's sign stage; signedElementId counts as signed even
     * if the server does not show it yet. With no current signature file the answer is false.
     */
    @Override
    public boolean isAllElementSigned(final String signedElementId) {
        if (signatureFile != null) {
            // In stage 1 the result is true as soon as any signee in signing order has at least
            // one element assigned.
            if (AnnotationDataMgr.getInstance().getSignStage() == 1) {
                List<BinderSignee> validSignees = signatureFile.getOrderedSigneesToSign();
                for (BinderSignee signee : validSignees) {
                    if (signee.getElements().size() > 0) {
                        return true;
                    }
                }
                return false;
            }
            // In stage 4 every page's elements are subscribed and the flags are set from the
            // callbacks; the values read after the loop are what the callbacks have set by then.
            // No sign elements gives false.
            if (AnnotationDataMgr.getInstance().getSignStage() == 4) {
                hasSignElements = false;
                allElementsSigned = true;
                for (BinderPage page : signatureFile.getPages()) {
                    PageProfileInteractor pageHelper = new PageProfileInteractorImpl();
                    pageHelper.init(page, null);
                    pageHelper.subscribeElements(new Interactor.Callback<List<BinderPageElement>>() {
                        @Override
                        public void onCompleted(List<BinderPageElement> response) {

                            for (BinderPageElement element : response) {
                                if (!SignUtils.isSignElement(element.getType())) {
                                    continue;
                                }
                                hasSignElements = true;

                                BinderSignatureElement signatureElement = element.toSignatureElement();
                                if (!signatureElement.getId().equals(signedElementId) && !signatureElement.isSigned()) {
                                    allElementsSigned = false;
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(TAG, "onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                        }
                    });
                    pageHelper.cleanup();
                }
                if (!hasSignElements) {
                    return false;
                }
                return allElementsSigned;
            } else {
                // In every other stage each of my elements must be the one just signed, already
                // signed or signed locally. For example, three elements with one unsigned and not
                // matching the id give false.
                BinderSignee mySignee = signatureFile.mySignee();
                for (BinderSignatureElement element : mySignee.getElements()) {
                    if (!(element.getId().equals(signedElementId) || element.isSigned() || element.isLocalSigned())) {
                        return false;
                    }
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Submits only when all my elements count as signed. Passing null means none is treated as
     * freshly signed, so each must be signed or signed locally.
     */
    @Override
    public void onSignConfirm(BinderFile file) {
        Log.i(TAG, "onSignConfirm() called with: file = {}", file);
        if (isAllElementSigned(null)) {
            // Raised during submission so onSignatureFilesUpdated treats the resulting update as
            // this client's own submission instead of a signing on another client.
            signSubmitting = true;
            binderInteractor.submitSignatureFile(file, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.i(TAG, "submitSignatureFile - onCompleted() called with: response = {}", response);
                    signSubmitting = false;
                    if (view != null) {
                        view.doneSign();
                        view.navigateToViewSignFileAfterAssignField(signatureFile, false);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.i(TAG, "submitSignatureFile - onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                    signSubmitting = false;
                    if (view != null) {
                        view.showGenericError();
                    }
                }
            });
        } else {
            Log.e(TAG, "onSignConfirm: not all elements signed");
            if (view != null) {
                view.showGenericError();
            }
        }
    }

    /**
     * With a null id returns the first element. Otherwise it walks backward and returns the
     * nearest unsigned element after the current one: for A, B, C, D with current B, C signed and
     * D unsigned, it returns D.
     */
    @Override
    public BinderSignatureElement getNextSignElement(String currentElementId) {
        BinderSignatureElement next = null;
        if (signatureFile != null && signatureElements.size() != 0) {
            if (currentElementId == null) {
                return signatureElements.get(0);
            }
            ListIterator<BinderSignatureElement> reversedIterator = signatureElements.listIterator(signatureElements.size());
            while (reversedIterator.hasPrevious()) {
                BinderSignatureElement element = reversedIterator.previous();
                if (element.getId().equals(currentElementId)) {
                    break;
                } else if (!element.isSigned()) {
                    next = element;
                }
            }
            if (next != null) {
                return next;
            }
            // When nothing unsigned lies after the current element, the first unsigned element
            // whose id does not end with currentElementId is taken, and failing that the first
            // element.
            for (BinderSignatureElement element : signatureElements) {
                if (!element.isSigned() && !element.getId().endsWith(currentElementId)) {
                    return element;
                }
            }
            return signatureElements.get(0);
        }
        return null;
    }

    /**
     * With a null id returns the last element. Otherwise it returns the element just before the
     * current one, signed or not; for A, B, C with current A it wraps to C, and an unknown id also
     * yields the last element.
     */
    @Override
    public BinderSignatureElement getPrevSignElement(String currentElementId) {
        BinderSignatureElement prev = null;
        if (signatureFile != null && signatureElements.size() != 0) {
            if (currentElementId == null) {
                return signatureElements.get(signatureElements.size() - 1);
            }
            ListIterator<BinderSignatureElement> iterator = signatureElements.listIterator();
            while (iterator.hasNext()) {
                BinderSignatureElement element = iterator.next();
                if (element.getId().equals(currentElementId)) {
                    break;
                }
                prev = element;
            }
            if (prev != null) {
                return prev;
            }
            return signatureElements.get(signatureElements.size() - 1);
        }
        return null;
    }

    /**
     * Needs elementPageMap to exist, so startMySign must have run; elements outside the current
     * signee give null.
     */
    @Override
    public BinderPage getPageByElement(BinderSignatureElement element) {
        if (elementPageMap.containsKey(element)) {
            return elementPageMap.get(element);
        }
        return null;
    }

    /**
     * Counts only elements the server marks as signed; elements signed locally but not yet
     * submitted are not counted.
     */
    @Override
    public int getSignedElementCount() {
        int signedCount = 0;
        if (signatureFile != null) {
            for (BinderSignatureElement element : signatureFile.mySignee().getElements()) {
                if (element.isSigned()) {
                    signedCount++;
                }
            }
        }
        return signedCount;
    }

    /**
     * Subscribes to the page's elements and returns whatever pageElements holds once
     * subscribeElements has returned; the callback overwrites that shared field each time it
     * fires.
     */
    @Override
    public List<BinderPageElement> getPageElements(BinderPage page) {
        PageProfileInteractor pageHelper = new PageProfileInteractorImpl();
        pageHelper.init(page, null);
        pageHelper.subscribeElements(new Interactor.Callback<List<BinderPageElement>>() {
            @Override
            public void onCompleted(List<BinderPageElement> response) {
                pageElements.set(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "subscribeElements(), errorCode={}, message={}", errorCode, errorMsg);
            }
        });
        pageHelper.cleanup();
        return pageElements.get();
    }

    /**
     * Downloads the file's original resource and tries to open it as a PDF with the given
     * password. The view shows the PDF on success or reports an invalid password; an empty
     * download path reports nothing.
     */
    @Override
    public void validatePassword(final BinderFile file, final String pwd) {
        Log.i(TAG, "validatePassword");
        if (file != null) {
            final BinderResource rsc = file.getOriginalResource();
            Log.i(TAG, "validatePassword: rsc={}", rsc);
            if (rsc != null) {
                if (view != null) {
                    view.showValidatingPassword(file);
                }
                rsc.download(new EntityBase.OnDownloadListener() {
                    @Override
                    public void onComplete(String requestId, String dst) {
                        Log.i(TAG, "validatePassword: file path={}", dst);
                        if (view != null) {
                            view.hideProgress();
                        }
                        if (!StringUtils.isEmpty(dst)) {
                            Document doc = new Document();
                            // Any non-zero result from Open is reported as an invalid password,
                            // whatever the reason for the failure.
                            int ret = doc.Open(dst, pwd);
                            Log.i(TAG, "validatePassword: result={}", ret);
                            if (view != null) {
                                if (ret == 0) {
                                    // the Pdf is opened successfully, now open it in PDF viewer.
                                    view.openPdf(file, dst, pwd);
                                } else {
                                    view.showInvalidPassword(file);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String requestId, int errorCode, String errorMessage) {
                        Log.e(TAG, "validatePassword: errorCode={}, errorMessage={}", errorCode, errorMessage);
                        if (view != null) {
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onProgressUpdate(String requestId, long transferred, long total) {
                    }
                });
            }
        } else {
            Log.w(TAG, "validatePassword: no file object!");
        }
    }

    /**
     * When the given file is the stored locked file, the invalid-password message is shown if its
     * conversion status is 80, and the stored file is cleared either way.
     */
    @Override
    public void checkLockedFile(BinderFile file) {
        if (view != null && lockedFile != null) {
            if (lockedFile.equals(file)) {
                if (file.getServerConvertStatus() == 80) {
                    view.showInvalidPassword(file);
                }
                lockedFile = null;
            }
        }
    }

    /**
     * Refreshes the owner-delegate flag and feature tags on every up-to-date signal, then on the
     * first signal marks the binder loaded and starts a pending sign session.
     */
    @Override
    public void onBinderUpToDate() {
        if (binderInteractor != null) {
            binderInteractor.fetchOwnerCap(new Interactor.Callback<Map<String, Object>>() {
                @Override
                public void onCompleted(Map<String, Object> response) {
                    if (response.containsKey("has_board_owner_delegate")) {
                        ownerHasDelegate = (Boolean) response.get("has_board_owner_delegate");
                    }
                    if (response.containsKey("tags")) {
                        // Replaces the whole map, so tags absent from the latest response stop
                        // applying.
                        tags = (Map<String, String>) response.get("tags");
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
        // Guarded so startMySign runs at most once from here; later up-to-date signals only
        // refresh the tags.
        if (!binderLoaded) {
            binderLoaded = true;

            if (signatureFile != null) {
                startMySign();
            }
        }
    }

    @Override
    public void onBinderUpToDateFailed(int errorCode, String errorMessage) {
        Log.d(TAG, "onBinderUpToDateFailed==" + errorMessage);
    }

    @Override
    public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {
        // Do nothing.
    }

    /**
     * After a load it fetches privileges and subscribes to signature files, members and bots;
     * member and bot updates go straight to the view.
     */
    @Override
    public void onBinderLoadSuccess(boolean upToDate) {
        Log.i(TAG, "onBinderLoadSuccess: upToDate={}", upToDate);

        fetchBinderMemberPrivileges();

        if (fileFolderInteractor != null) {
            fileFolderInteractor.subscribeSignatureFiles(null);
        }
        if (binderInteractor != null) {
            binderInteractor.subscribeMembers(new Interactor.Callback<List<BinderMember>>() {
                @Override
                public void onCompleted(List<BinderMember> response) {
                    if (view != null) {
                        view.reloadBinderMembers(response);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
            binderInteractor.fetchBots(new Interactor.Callback<List<Bot>>() {
                @Override
                public void onCompleted(List<Bot> response) {
                    if (view != null) {
                        view.reloadBots(response);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        }
        // When upToDate is set the binder counts as loaded here without waiting for
        // onBinderUpToDate, and a pending sign session starts.
        if (upToDate) {
            binderLoaded = true;

            if (signatureFile != null) {
                startMySign();
            }
        }
    }

    @Override
    public void onBinderLoadFailed(int errCode, String errMsg) {
        Log.d(TAG, "onBinderLoadFailed==" + errMsg);
    }

    @Override
    public void onBinderLoadError(int errCode, String errMsg) {
        Log.d(TAG, "onBinderLoadError==" + errMsg);
    }

    @Override
    public void onBinderUpdated() {
    }

    /**
     * Reads write permission from binderInteractor; before initialize or after cleanup the answer
     * is false.
     */
    @Override
    public boolean canWrite() {
        if (binderInteractor != null) {
            return binderInteractor.canWrite();
        }
        return false;
    }

    /**
     * The screen closes when its binder is deleted.
     */
    @Override
    public void onBinderDeleted() {
        if (view != null) {
            view.closeView();
        }
    }

    @Override
    public void onBinderMembersCreated(List<BinderMember> members) {
    }

    /**
     * Member changes can change roles, so the view re-evaluates role-dependent UI; created and
     * deleted members are ignored.
     */
    @Override
    public void onBinderMembersUpdated(List<BinderMember> members) {
        if (view != null) {
            view.updateViewsAfterRoleChange();
        }
    }

    @Override
    public void onBinderMembersDeleted(List<BinderMember> members) {
    }

    @Override
    public void onBinderMemberTyping(BinderMember bm, long readTs) {
    }

    @Override
    public void onBinderThumbnailUpdated() {
    }

    @Override
    public void onBinderFilesCreated(List<BinderFile> files) {
    }

    @Override
    public void onBinderFilesUpdated(List<BinderFile> files) {
        // DO NOTHING.
    }

    @Override
    public void onBinderFilesDeleted(List<BinderFile> files) {
    }

    @Override
    public void onBinderFileOrderUpdated(BinderFolder folder) {
    }

    @Override
    public void onBinderPageOrderUpdated() {
    }

    @Override
    public void onBinderPagesCreated(List<BinderPage> pages) {
    }

    @Override
    public void onBinderPagesDeleted(List<BinderPage> pages) {
    }

    @Override
    public void onBinderPagesUpdated(List<BinderPage> pages) {
    }

    @Override
    public void onSignatureFilesCreated(List<SignatureFile> files) {
    }

    /**
     * Shows the deleted error only in sign stages 2 or 3, when the deleted list contains the
     * current file and that file is not the one this presenter is deleting itself.
     */
    @Override
    public void onSignatureFilesDeleted(List<SignatureFile> files) {
        if (signatureFile != null &&
                (AnnotationDataMgr.getInstance().getSignStage() == 2
                        || AnnotationDataMgr.getInstance().getSignStage() == 3)) {
            if (files != null && files.contains(signatureFile) && !signatureFile.equals(deletedSignFile)) {
                if (view != null) {
                    view.showFileWasDeletedError(signatureFile);
                }
            }
        }
    }

    /**
     * Set during this client's own submission or after detecting a signing elsewhere, and cleared
     * when the submission finishes.
     */
    private boolean signSubmitting = false;

    /**
     * In sign stage 2, updates to the current file either refresh the sign UI or, when neither
     * submitting nor in status 20 or 40, move to the sign-file viewer as signed elsewhere.
     */
    @Override
    public void onSignatureFilesUpdated(List<SignatureFile> files) {
        if (AnnotationDataMgr.getInstance().getSignStage() == 2) {
            if (signatureFile != null && files.contains(signatureFile) && view != null) {
                if (signSubmitting
                        || signatureFile.getSignStatus() == 20
                        || signatureFile.getSignStatus() == 40) {
                    // Counts my elements that AnnotationDataMgr marks as locally signed. For
                    // example, three elements with two locally signed passes false to
                    // updateUIForSign, and three pass true.
                    int signedCount = 0;
                    int signeeElement = signatureFile.mySignee().getElementCount();
                    for (BinderSignatureElement element : signatureFile.mySignee().getElements()) {
                        if (AnnotationDataMgr.getInstance().isLocalSignStatus(element.getId())) {
                            signedCount += 1;
                        }
                    }
                    view.updateUIForSign(signeeElement <= signedCount);
                } else {
                    Log.w(TAG, "onSignatureFilesUpdated: Signed on another client.");

                    // Raised so later updates for the same file take the first branch instead of
                    // navigating again.
                    signSubmitting = true;
                    if (view != null) {
                        view.navigateToViewSignFileAfterAssignField(signatureFile, false);
                    }
                    return;
                }
            }
        }

        // Outside stages 1, 2 and 4 an update only refreshes the displayed file name.
        if (AnnotationDataMgr.getInstance().getSignStage() != 2
                && AnnotationDataMgr.getInstance().getSignStage() != 4
                && signatureFile != null && view != null
                && AnnotationDataMgr.getInstance().getSignStage() != 1) {
            view.setSignFileName(signatureFile);
        }
    }

    /**
     * Returns signees in signing order, or null without a current file.
     */
    @Override
    public List<BinderSignee> getAssigneeList() {
        if (signatureFile != null) {
            return signatureFile.getOrderedSigneesToSign();
        }
        return null;
    }

    /**
     * Assignment can finish only when there is at least one signee and every signee has at least
     * one element. For example, two signees with zero elements on one give false; an empty list is
     * also false.
     */
    @Override
    public boolean checkCanDoneAssignField() {
        if (signatureFile != null) {
            List<BinderSignee> orderedSignees = signatureFile.getOrderedSignees();
            if (orderedSignees != null && orderedSignees.size() > 0) {
                for (BinderSignee signee : orderedSignees) {
                    if (signee.getElementCount() <= 0) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the new signee order for the current file and confirms the assignment in the view on
     * success; errors show the server message.
     */
    @Override
    public void reorderSignees(List<BinderSignee> signees) {
        Log.i(TAG, "reorderSignees() called with: signees = {}", signees);

        binderInteractor.reorderSignees(signees, signatureFile, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "reorderSignees - onCompleted() called with: response = {}", response);
                if (view != null) {
                    view.doneAssignFieldsConfirmed();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "reorderSignees - onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                if (view != null) {
                    view.showError(errorMsg);
                }
            }
        });
    }

    /**
     * Dispatches ActionEvents by id; ids not listed fall through to the default and are ignored.
     */
    @Subscribe
    public void onSubscribeEvent(final ActionEvent event) {
        int actionId = event.getId();
        switch (actionId) {
            case 141:
                sharePageFromEvent(event);
                break;
            case 168:
                if (view != null) {
                    view.hideCommentsView();
                }
                break;
            case 169:
                // The event source must be a BinderPage here; any other type fails at the cast.
                BinderPage binderPage = (BinderPage) event.getSource();
                if (view != null) {
                    view.jumpToPage(binderPage);
                }
                break;
            case 124:
                copyFileToBinder(event);
                break;
            case 163:
                UserObject user = (UserObject) event.getSource();
                AnnotationDataMgr.getInstance().setAssignee(user);
                if (view != null) {
                    // With no signature file yet, a new one is created for the current page with
                    // this user as assignee; otherwise the user is added as a signee on the
                    // existing file.
                    if (signatureFile == null) { // create new sign file
                        createSignFile(view.getCurrentPage(), false, user);
                    } else {
                        // create new signee on signature file
                        view.showProgress();
                        PageProfileInteractor pageHelper = new PageProfileInteractorImpl();
                        pageHelper.init(signatureFile.getFirstPage(), null);
                        pageHelper.createSignee(user, new Interactor.Callback<BinderSignee>() {
                            @Override
                            public void onCompleted(BinderSignee response) {
                                Log.i(TAG, "createSignee - onCompleted() called with: response = {}", response);
                                if (view != null) {
                                    view.hideProgress();
                                    view.updateSigner();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.i(TAG, "createSignee - onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                                if (view != null) {
                                    view.hideProgress();
                                    view.showError(errorMsg);
                                }
                            }
                        });
                    }
                }
                break;
            case 182:
                String email = (String) event.getSource();
                AnnotationDataMgr.getInstance().setAssigneeEnail(email);
                if (view != null) {
                    if (signatureFile == null) { // create new sign file
                        createSignFile(view.getCurrentPage(), false, email);
                    } else {
                        // create new signee on signature file
                        view.showProgress();
                        PageProfileInteractor pageHelper = new PageProfileInteractorImpl();
                        pageHelper.init(signatureFile.getFirstPage(), null);
                        pageHelper.createSignee(email, new Interactor.Callback<BinderSignee>() {
                            @Override
                            public void onCompleted(BinderSignee response) {
                                // Unlike the user case, the assignee is updated again from the
                                // server response, since only an email was known before.
                                AnnotationDataMgr.getInstance().setAssignee(response.getActor());
                                Log.i(TAG, "createSignee - onCompleted() called with: response = {}", response);
                                if (view != null) {
                                    view.hideProgress();
                                    view.updateSigner();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.i(TAG, "createSignee - onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                                if (view != null) {
                                    view.hideProgress();
                                    view.showError(errorMsg);
                                }
                            }
                        });
                    }
                }
                break;
            case 1100: {
                // Receives the files picked through selectClipFile; each DecoratedFile's source is
                // unwrapped into the BinderFile list shown to the view.
                List selectedFiles = (List) event.getSource();
                int size = selectedFiles.size();
                if (size == 0) {
                    Log.w(TAG, "Unexpected file number({}) selected for clip!", size);
                } else if (view != null) {
                    List<BinderFile> clipFiles = new ArrayList<>();
                    for (DecoratedFile decoratedFile : (List<DecoratedFile>) selectedFiles) {
                        clipFiles.add((BinderFile) decoratedFile.getSource());
                    }
                    view.showFile(clipFiles);
                } else {
                    Log.w(TAG, "file selected for clip, but no view exists!");
                }
                break;
            }
            // Emails the public link chosen earlier: link type 2 sends publicViewResource, 1 sends
            // publicViewPages, 3 sends sharedFiles. Types 1 and 2 clear their source once the
            // request finishes.
            case 112: {
                int linkType = event.getArguments().getInt("email_public_link_type");
                List contacts = (List) event.getSource();
                event.getArguments().getString("email_public_link_url");
                List<String> emails = new ArrayList<>();
                if (contacts != null) {
                    for (ContactInfo info : (List<ContactInfo>) contacts) {
                        emails.add(info.getEmail());
                    }
                }
                if (linkType == 2) {
                    if (publicViewResource == null) {
                        // This return exits the whole handler, not just the switch, so nothing is
                        // sent when the resource has not been shared yet.
                        return;
                    }
                    BinderInteractor interactor = new BinderInteractorImpl();
                    interactor.init(null);
                    interactor.emailPublicViewUrl(publicViewResource, emails, null, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.d(TAG, "emailPublicViewUrl onCompleted");
                            publicViewResource = null;
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(TAG, "emailPublicViewUrl errorCode = {}, message = {}", errorCode, errorMsg);
                            publicViewResource = null;
                        }
                    });
                } else if (linkType == 1) {
                    if (publicViewPages == null) {
                        return;
                    }
                    BinderFileFolderInteractor interactor = new BinderFileFolderInteractorImpl();
                    interactor.init(binderObject, null, null);
                    interactor.emailPublicViewUrl(null, null, publicViewPages, emails, null, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.d(TAG, "emailPublicViewUrl onCompleted");
                            publicViewPages = null;
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(TAG, "emailPublicViewUrl errorCode = {}, message = {}", errorCode, errorMsg);
                            publicViewPages = null;
                        }
                    });
                }
                // Checked on its own after the type 1 and 2 branches. sharedFiles is not cleared,
                // so the same file can be emailed again.
                if (linkType == 3) {
                    BinderFileFolderInteractor interactor = new BinderFileFolderInteractorImpl();
                    interactor.init(binderObject, null, null);
                    interactor.emailPublicViewUrl(null, sharedFiles, null, emails, null, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.d(TAG, "emailPublicViewUrl onCompleted");
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(TAG, "emailPublicViewUrl errorCode = {}, message = {}", errorCode, errorMsg);
                        }
                    });
                }
                break;
            }
            default:
                break;

        }
    }

    /**
     * The page to share is carried in the event's tag, not its source, and is passed to the view
     * unchanged.
     */
    private void sharePageFromEvent(ActionEvent event) {
        EntityBase page = (EntityBase) event.getTag();
        if (view != null) {
            view.sharePage(page);
        }
    }
}
