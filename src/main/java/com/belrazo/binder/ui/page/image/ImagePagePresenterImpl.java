/*
 * Presents an image or whiteboard page: it loads the page background, keeps a map of the page's
 * elements by server id, and passes the view's create, update and delete requests to a
 * PageProfileInteractor. Calls must come in order: initialize builds and subscribes the
 * interactor, setContext supplies the Context the Wi-Fi check reads, and onViewCreate attaches the
 * view and subscribes to elements and position comments. Element events update the elements and
 * svgTags maps before the view hears of them. Signature elements take separate paths chosen by
 * AnnotationDataMgr's sign stage. Failures end in showError.
 */
package com.belrazo.binder.ui.page.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.page.sign.SignUtils;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * <p>
 * The default implementation of ImagePagePresenter.
 * </p>
 */
public class ImagePagePresenterImpl implements ImagePagePresenter, PageProfileInteractor.OnBinderPageCallback {
    /**
     * Log tag shared with the signature callbacks in this package; it is built from the interface
     * name, not this class.
     */
    static final String TAG = ImagePagePresenter.class.getSimpleName();
    /**
     * Set only by setContext and read only by isWifiConnected; cleanup clears it.
     */
    private Context context;

    /**
     * Package-visible so the signature callbacks can reach it. It is null before onViewCreate and
     * after onViewDestroy, which is why every asynchronous result checks it first.
     */
    ImagePageView view;
    /**
     * Elements of this page keyed by server id, filled by the element subscription and the element
     * events. Update, delete and getResourcePath resolve ids here, so an id must have arrived
     * through one of those before it can be acted on.
     */
    private Map<String, BinderPageElement> elements = new HashMap<>();

    /**
     * Last downloaded background or original image file, kept so onPageUpdated can redraw without
     * downloading again.
     */
    private String backgroundPath;
    /**
     * Created in initialize and package-visible for the signature callbacks; cleanup sets it to
     * null.
     */
    PageProfileInteractor interactor;

    /**
     * The svgTag of each element, used to skip element update events
     * whose svgTag did not change.
     */
    private Map<String, String> svgTags = new HashMap<>();

    /**
     * Never null after initialize, which substitutes an empty BinderPage for a null argument.
     */
    private BinderPage page;

    /**
     * Releases the interactor and drops the element map and context. After this, methods that read
     * interactor or elements can no longer be called.
     */
    @Override
    public void cleanup() {
        if (interactor != null) {
            interactor.cleanup();
            interactor = null;
        }
        elements = null;
        context = null;
    }

    /**
     * localId is the view's local id for the new element; on success the view gets idMap(localId,
     * serverId) to link its drawing to the server element. Signature types go to
     * createSignatureElement with a SignatureElementCallback that continues to assignment and
     * signing; other types go to createElement. On the plain path the caller's callback is told
     * only of errors.
     */
    @Override
    public void createElement(final String localId, final String svgTag, final int elementType,
                              final List<String> names, final List<String> paths,
                              final Interactor.Callback<Void> callback) {
        Log.d(TAG, "createElement() called with: id = [" + localId + "], svgTag = [" + svgTag + "], " +
                "elementType = [" + elementType + "], names = [" + names + "]," +
                " paths = [" + paths + "]");

        // 3000 is the code this class uses when there is no network; showError maps it to
        // showNetworkError and passes it on to the callback.
        if (!view.isNetworkAvailable()) {
            showError(3000, null, callback);
            return;
        }

        if (SignUtils.isSignElement(elementType)) {
            // Read before the request is sent; SignatureElementCallback keeps this value, so later
            // changes in AnnotationDataMgr don't change who the element is assigned to.
            final UserObject assignee = AnnotationDataMgr.getInstance().getAssignee();
            AnnotationDataMgr.getInstance().getAssignee();
            interactor.createSignatureElement(svgTag, elementType,
                    new SignatureElementCallback(this, localId, assignee, names, svgTag, paths, callback));
        } else {
            interactor.createElement(svgTag, elementType, names, paths, new Interactor.Callback<BinderPageElement>() {
                /**
                 * Will be called when the request has been successfully
                 * completed.
                 *
                 * @param element The created element object.
                 */
                @Override
                public void onCompleted(BinderPageElement element) {
                    Log.i(TAG, "createElement() - onCompleted called with: response = {}", element);
                    if (view != null) {
                        view.idMap(localId, element.getId());
                    }
                }

                /**
                 * Will be called if a non-recoverable error occurred while
                 * processing the request.
                 *
                 * @param errorCode    The error code.
                 * @param errorMessage The error message.
                 */
                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(TAG, "createElement() - onError called with: errorCode = {}, message = {}", errorCode, errorMessage);
                    showError(errorCode, errorMessage, callback);
                }
            });
        }
    }

    /**
     * Acts only on ids present in elements; an unknown id returns without ever calling callback.
     * In sign stage 1 a signature element is first unassigned and is deleted only after that
     * succeeds. In other stages it is deleted directly through deleteSignatureElement, which also
     * has the view recheck the signee.
     */
    @Override
    public void deleteElement(final String id, int elementType, final Interactor.Callback<Void> callback) {
        Log.i(TAG, "deleteElement() called with: id = {}, elementType = {}", id, elementType);
        if (!view.isNetworkAvailable()) {
            showError(3000, null, callback);
            return;
        }
        if (elements.containsKey(id)) {
            if (SignUtils.isSignElement(elementType)) {
                // unassign signature element
                if (AnnotationDataMgr.getInstance().getSignStage() == 1) {
                    interactor.unassignSignatureElement(elements.get(id), new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.i(TAG, "unassignSignatureElement - onCompleted() called with: response = {}", response);
                            deleteSignatureElement(elements.get(id), callback);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(TAG, "unassignSignatureElement - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
                            showError(errorCode, errorMessage, callback);
                        }
                    });
                } else {
                    deleteSignatureElement(elements.get(id), callback);
                }
            } else {
                interactor.deleteElement(elements.get(id), new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void response) {
                        Log.i(TAG, "deleteElement() - onCompleted called with: response = {}", response);
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                    }

                    /**
                     * <p>
                     * Will be called if a non-recoverable error occurred while
                     * processing the request.
                     * </p>
                     *
                     * @param errorCode    The error code.
                     * @param errorMessage The error message.
                     */
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Log.e(TAG, "deleteElement() - onError called with: errorCode = {}, message = {}", errorCode, errorMessage);
                        showError(errorCode, errorMessage, callback);
                    }
                });
            }
        }
    }

    /**
     * Chooses how to show the background by page type. Type 0 gets the whiteboard background with
     * no download. A GIF either loads its original image at once or shows a play button. Other
     * images download the background file. Needs initialize to have set page.
     */
    @Override
    public void downloadBackgroundPath() {
        if (page.getType() == 0) {
            if (view != null) {
                view.showWhiteBoardBackground();
            }
        } else {
            if (page.isGif()) {
                // A GIF downloads at once when on Wi-Fi, already cached, without an original
                // resource to measure, or no larger than 2 * 1024 * 1024 = 2,097,152 bytes. For
                // example, a 3,000,000-byte GIF off Wi-Fi shows the play button instead.
                // isWifiConnected needs setContext to have been called.
                if (isWifiConnected() || page.existOriginalImage() || page.getOriginalResource() == null ||
                        page.getOriginalResource().getContentLength() <= 1024 * 1024 * 2) {
                    if (view != null) {
                        view.showPlayButton(false);
                    }
                    downloadOriginalPath();
                } else if (view != null) {
                    view.showPlayButton(true);
                }
            } else {
                // Progress is hidden again on both completion and error below.
                view.showProgress();
                page.downloadBackgroundPath(new EntityBase.OnDownloadListener() {
                    @Override
                    public void onProgressUpdate(String partnerId, long completed, long total) {

                    }

                    @Override
                    public void onComplete(String partnerId, String resourcePath) {
                        backgroundPath = resourcePath;
                        if (view != null) {
                            // Rotation is reduced modulo 360 before the int cast, so 450 becomes
                            // 90. The last argument is false here and true when the original image
                            // is shown.
                            view.showBackground(resourcePath, page.getRotation() % 360, page.isGif(), false);
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onError(String partnerId, int errorCode, String reason) {
                        Log.e(TAG, "onError() called with: errorCode = [" + errorCode + "], errorMessage = [" + reason + "]");
                        if (view != null) {
                            view.hideProgress();
                        }
                    }
                });
            }
        }
    }

    /**
     * Downloads the full original image. On success it replaces backgroundPath, so later
     * onPageUpdated redraws use the original. Returns without doing anything when there is no
     * page.
     */
    @Override
    public void downloadOriginalPath() {
        if (page == null) {
            return;
        }

        if (view != null) {
            view.showProgress();
        }

        page.downloadOriginalImage(new EntityBase.OnDownloadListener() {
            @Override
            public void onProgressUpdate(String partnerId, long completed, long total) {

            }

            @Override
            public void onComplete(String partnerId, String resourcePath) {
                backgroundPath = resourcePath;
                if (view != null) {
                    view.showBackground(resourcePath, page.getRotation() % 360, page.isGif(), true);
                    view.hideProgress();
                }
            }

            @Override
            public void onError(String partnerId, int errorCode, String reason) {
                Log.e(TAG, "downloadOriginalImage onError() called with: errorCode = [" + errorCode + "], errorMessage = [" + reason + "]");
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
    }

    /**
     * Looks id up in elements and asks that element for partnerId's resource path, so the id must
     * already be in the map. Both outcomes are forwarded unchanged to callback, which must not be
     * null.
     */
    @Override
    public void getResourcePath(String id, String partnerId, final Interactor.Callback<String> callback) {
        Log.d(TAG, "fetchResourcePath() called with: id = [" + id + "], name = [" + partnerId + "]");

        BinderPageElement element = elements.get(id);
        element.fetchResourcePath(partnerId, new Interactor.Callback<String>() {
            @Override
            public void onCompleted(final String path) {
                callback.onCompleted(path);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "fetchResourcePath: onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Must be the first call. It stores the page, using an empty BinderPage when none is given,
     * then creates the interactor, registers this object as its page callback and subscribes. The
     * interactor is initialised with the argument exactly as passed.
     */
    @Override
    public void initialize(BinderPage binderPage) {
        this.page = binderPage;
        if (page == null) {
            page = new BinderPage();
        }
        interactor = new PageProfileInteractorImpl();
        interactor.init(binderPage, this);
        interactor.subscribe();
    }

    /**
     * Wi-Fi counts as connected only when the system returns a Wi-Fi NetworkInfo that reports
     * itself connected; a missing NetworkInfo counts as not connected.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null) {
            return wifiNetworkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Activity and plain comment events are received but not acted on.
     */
    @Override
    public void onPageActivitiesCreated(List<BinderFeed> feeds) {

    }

    @Override
    public void onPageActivitiesUpdated(List<BinderFeed> feeds) {

    }

    @Override
    public void onPageActivitiesDeleted(List<BinderFeed> feeds) {

    }

    @Override
    public void onPageCommentsCreated(List<BinderComment> comments) {

    }

    @Override
    public void onPageCommentsUpdated(List<BinderComment> comments) {

    }

    @Override
    public void onPageCommentsDeleted(List<BinderComment> comments) {

    }

    /**
     * Records each new element and its svgTag before telling the view, so a later update carrying
     * the same svgTag is skipped.
     */
    @Override
    public void onPageElementsCreated(List<BinderPageElement> elements) {
        Log.i(TAG, "onPageElementsCreated called with: elements = {}", elements);
        for (BinderPageElement element : elements) {
            this.elements.put(element.getId(), element);
            svgTags.put(element.getId(), element.getSvgTag());
        }
        if (view != null) {
            view.addElements(elements);
        }
    }

    /**
     * Forwards only elements that are unknown or whose svgTag differs from the stored one, and
     * stores the new tag. For example, with "A" stored, an update carrying "A" is dropped and one
     * carrying "B" is forwarded and stores "B". The view isn't called when nothing changed, and
     * the elements map isn't refreshed here.
     */
    @Override
    public void onPageElementsUpdated(List<BinderPageElement> elements) {
        Log.i(TAG, "onPageElementsUpdated called with: elements = {}", elements);
        List<BinderPageElement> updateList = new ArrayList<>();
        for (BinderPageElement element : elements) {
            if (!svgTags.containsKey(element.getId()) || !svgTags.get(element.getId()).equals(element.getSvgTag())) {
                updateList.add(element);
                svgTags.put(element.getId(), element.getSvgTag());
            } else {
                // svgTag unchanged, nothing to redraw
                Log.w(TAG, "onPageElementsUpdated: the element svg tag was not updated {}", element.getId());
            }
        }
        if (view != null && !updateList.isEmpty()) {
            view.updateElements(updateList);
        }
    }

    /**
     * Removes the elements from both maps, so later requests by those ids find nothing.
     */
    @Override
    public void onPageElementsDeleted(List<BinderPageElement> elements) {
        Log.i(TAG, "onPageElementsDeleted called with: elements = {}", elements);
        for (BinderPageElement element : elements) {
            this.elements.remove(element.getId());
            svgTags.remove(element.getId());
        }
        if (view != null) {
            view.deleteElements(elements);
        }
    }

    @Override
    public void onPageVectorUpdated() {

    }

    @Override
    public void onPageDeleted() {

    }

    /**
     * Redraws the last downloaded background only for non-whiteboard pages and only in sign stage
     * 0. backgroundPath may still be null if no download has finished.
     */
    @Override
    public void onPageUpdated() {
        if (view != null && page.getType() != 0) {
            if (AnnotationDataMgr.getInstance().getSignStage() == 0) {
                view.showBackground(backgroundPath, page.getRotation() % 360, page.isGif(), false);
            }
        }
    }

    /**
     * Any position comment change starts a fresh subscribePositionComments call, whose result is
     * passed to showPositionComments.
     */
    @Override
    public void onPositionCommentsCreated(List<BinderPositionComment> comments) {
        subscribePositionComments();
    }

    @Override
    public void onPositionCommentsUpdated(List<BinderPositionComment> comments) {
        subscribePositionComments();
    }

    @Override
    public void onPositionCommentsDeleted(List<BinderPositionComment> comments) {
        subscribePositionComments();
    }

    /**
     * Attaches the view and requests the page's current elements. They fill elements and svgTags
     * before showElements runs, and an empty list skips the view call. Position comments are
     * subscribed afterwards. Requires initialize to have created interactor.
     */
    @Override
    public void onViewCreate(final ImagePageView view) {
        this.view = view;
        interactor.subscribeElements(new Interactor.Callback<List<BinderPageElement>>() {
            @Override
            public void onCompleted(List<BinderPageElement> elements) {
                Log.i(TAG, "onCompleted called with: response = {}", elements);
                for (BinderPageElement element : elements) {
                    ImagePagePresenterImpl.this.elements.put(element.getId(), element);
                    ImagePagePresenterImpl.this.svgTags.put(element.getId(), element.getSvgTag());
                }
                // Reads the field rather than the parameter because onViewDestroy may have run
                // before this result arrives.
                if (ImagePagePresenterImpl.this.view != null) {
                    if (!elements.isEmpty()) {
                        ImagePagePresenterImpl.this.view.showElements(elements);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "subscribeElements - onError called with: errorCode = {}, message = {}", errorCode, errorMessage);
            }
        });
        subscribePositionComments();
    }

    /**
     * Detaches the view and empties elements but keeps svgTags, so tags stored earlier are still
     * compared after a new onViewCreate.
     */
    @Override
    public void onViewDestroy() {
        this.elements.clear();
        this.view = null;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Before sending, drops resource paths inside binder.data unless they lie in the SDK resource
     * temp folder, keeping names matched by index. Non-signature elements and stage 1 signature
     * elements send the filtered lists. Stages 2 and 4 send only the first unfiltered name and
     * path, through signElementOffline and signElement. Other stages send nothing and never call
     * callback.
     */
    @Override
    public void updateElement(String id, String svgTag, int elementType, List<String> names,
                              List<String> paths, final Interactor.Callback<Void> callback) {
        Log.i(TAG, "updateElement() called with: id = {}, svgTag = {}, elementType = {}, names = {}, paths = {}", id, svgTag, elementType, names, paths);
        if (!view.isNetworkAvailable()) {
            showError(3000, null, callback);
            return;
        }

        List<String> localFilePaths = new ArrayList<>();
        List<String> localFileNames = new ArrayList<>();

        if (paths != null && !paths.isEmpty() && names != null && !names.isEmpty()) {
            // names is read at each path's index, so it must be at least as long as paths. For
            // example, "/sdcard/a.png" is kept, while a path containing binder.data is kept only
            // when it is under the temp folder.
            for (ListIterator iter = paths.listIterator(); iter.hasNext(); ) {
                int index = iter.nextIndex();
                String path = (String) iter.next();
                // Skip paths inside binder.data unless they are in the resource temp folder.
                if (!path.contains("binder.data") || path.contains(SdkFactory.getBinderSdk().getResourceTempFolder())) {
                    localFilePaths.add(path);
                    localFileNames.add(names.get(index));
                }
            }
        }

        Log.i(TAG, "After remove unnecessary resources: updateElement called with: id = {}, svgTag = {}, names = {}, paths = {}" +
                "", id, svgTag, localFileNames, localFilePaths);

        if (SignUtils.isSignElement(elementType)) {
            if (AnnotationDataMgr.getInstance().getSignStage() == 1) {
                interactor.updateSignatureElement(elements.get(id), svgTag, localFileNames, localFilePaths,
                        new Interactor.Callback<Void>() {
                            @Override
                            public void onCompleted(Void response) {
                                Log.i(TAG, "updateSignatureElement() - onCompleted called with: response = {}", response);
                                if (callback != null) {
                                    callback.onCompleted(null);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                Log.e(TAG, "updateSignatureElement() - onError called with: errorCode = {}, message = {}", errorCode, errorMessage);
                                showError(errorCode, errorMessage, callback);
                            }
                        });
            } else if (AnnotationDataMgr.getInstance().getSignStage() == 2) {
                // Sign element offline
                final BinderSignatureElement element = elements.get(id).toSignatureElement();
                // Copies the locally kept signed status for this id into the signature element
                // before it is sent.
                element.setLocalSigned(AnnotationDataMgr.getInstance().isLocalSignStatus(id));
                // Only the first name and path are used, so paths needs an entry whenever names
                // has one. With a resource, the view reloads the element's resource after signing.
                // Without one, nulls are sent and no reload happens.
                if (names != null && names.size() > 0) {
                    interactor.signElementOffline(element, svgTag, names.get(0), paths.get(0), new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.i(TAG, "signElementOffline - onCompleted() called with: response = {}", response);
                            if (ImagePagePresenterImpl.this.view != null) {
                                ImagePagePresenterImpl.this.view.loadResourceForElement(element.getId());
                            }
                            if (callback != null) {
                                callback.onCompleted(null);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(TAG, "signElementOffline - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
                            showError(errorCode, errorMessage, callback);
                        }
                    });
                } else {
                    interactor.signElementOffline(element, svgTag, null, null, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.i(TAG, "signElementOffline - onCompleted() called with: response = {}", response);
                            if (callback != null) {
                                callback.onCompleted(null);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(TAG, "signElementOffline - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
                            showError(errorCode, errorMessage, callback);
                        }
                    });
                }
            } else if (AnnotationDataMgr.getInstance().getSignStage() == 4) {
                // Sign element
                final BinderSignatureElement element = elements.get(id).toSignatureElement();
                element.setLocalSigned(AnnotationDataMgr.getInstance().isLocalSignStatus(id));
                // Same as the offline branch above, but sent through signElement.
                if (names != null && names.size() > 0) {
                    interactor.signElement(element, svgTag, names.get(0), paths.get(0), new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.i(TAG, "signElement - onCompleted() called with: response = {}", response);
                            if (ImagePagePresenterImpl.this.view != null) {
                                ImagePagePresenterImpl.this.view.loadResourceForElement(element.getId());
                            }
                            if (callback != null) {
                                callback.onCompleted(null);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(TAG, "signElement - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
                            showError(errorCode, errorMessage, callback);
                        }
                    });
                } else {
                    interactor.signElement(element, svgTag, null, null, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.i(TAG, "signElement - onCompleted() called with: response = {}", response);
                            if (callback != null) {
                                callback.onCompleted(null);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(TAG, "signElement - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
                            showError(errorCode, errorMessage, callback);
                        }
                    });
                }
            }
        } else {
            // On success the caller gets onCompleted(null); the returned element isn't used here.
            interactor.updateElement(elements.get(id), svgTag, localFileNames, localFilePaths, new Interactor.Callback<BinderPageElement>() {
                @Override
                public void onCompleted(BinderPageElement response) {
                    Log.i(TAG, "updateElement() - onCompleted called with: response = {}", response);
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(TAG, "updateElement() - onError called with: errorCode = {}, message = {}", errorCode, errorMessage);
                    showError(errorCode, errorMessage, callback);
                }
            });
        }
    }

    /**
     * Each call registers a new subscription callback. Results go to showPositionComments while a
     * view is attached; errors are only logged.
     */
    private void subscribePositionComments() {
        interactor.subscribePositionComments(new Interactor.Callback<List<BinderPositionComment>>() {
            @Override
            public void onCompleted(List<BinderPositionComment> response) {
                Log.d(TAG, "onCompleted() called with: response = {}", response);
                if (ImagePagePresenterImpl.this.view != null) {
                    ImagePagePresenterImpl.this.view.showPositionComments(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "subscribeComments - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
            }
        });
    }

    /**
     * Wraps the single element in a list for deleteSignatureElements. On success the view rechecks
     * whether the element's signee still has elements before the caller is told.
     */
    private void deleteSignatureElement(final BinderPageElement element, final Interactor.Callback<Void> callback) {
        List<BinderPageElement> elements = new ArrayList<>(1);
        elements.add(element);
        interactor.deleteSignatureElements(elements, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "deleteSignatureElements() - onCompleted called with: response = {}", response);
                if (view != null) {
                    view.checkSigneeHasElement(element);
                }
                if (callback != null) {
                    callback.onCompleted(null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "deleteSignatureElements() - onError called with: errorCode = {}, message = {}", errorCode, errorMessage);
                showError(errorCode, errorMessage, callback);
            }
        });
    }

    /**
     * Show error message on app ui.
     *
     * @param errorCode    The error code.
     * @param errorMessage The error message.
     * @param callback     The callback when error.
     */
    final void showError(int errorCode, String errorMessage, Interactor.Callback<Void> callback) {
        // When no view is attached nothing happens and callback isn't notified either. Code 3000
        // selects the network error message; every other code gets the generic one.
        if (view != null) {
            if (errorCode == 3000) {
                view.showNetworkError();
            } else {
                view.showGenericError();
            }
            if (callback != null) {
                callback.onError(errorCode, errorMessage);
            }
        }
    }
}
