/*
 * Pages through one file. onCreate rebuilds a BinderFile from the parceled "vo" argument, records
 * its pages in a local list, and initializes a PagerPresenter with a BinderObject for the same
 * object id. onViewCreated wires the buttons, registers itself as the presenter's view, and shows
 * the page named by the "pageId" argument. The field current indexes that list, and every page
 * action reads the page through currentPage(). The presenter answers through the PagerView
 * callbacks, many of which only show a toast or are empty here.
 */
package com.belrazo.binder.ui.pageview;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.page.image.ImagePageLayout;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * The page viewer of one file (the "vo" argument, a BinderFileVO), from its first page or the
 * "pageId" argument's: one page at a time with its
 * picture and annotations (ImagePageLayout), the annotation tools (ActionPanelLayout), previous
 * and next, the page previews, and share, rotate, bookmark, rename and delete through
 * PagerPresenterImpl.
 */
public class PagerFragment extends MXFragment implements PagerView {
    /**
     * Created in onCreate and kept until onDestroy, so it outlives the view between onDestroyView
     * and a new onViewCreated.
     */
    private PagerPresenter presenter;
    private BinderFile file;
    /**
     * Filled once in onCreate. Nothing here refreshes it afterwards, so show, jumpToPage and the
     * title all work from that list.
     */
    private final List<BinderPage> pages = new ArrayList<>();
    /**
     * Index into pages of the shown page. Only show() changes it, and only to an index inside the
     * list.
     */
    private int current;
    /**
     * Last state from setBookmarkActivated. The bookmark button sends the opposite of it.
     */
    private boolean bookmarked;
    private TextView titleView;
    private ImagePageLayout pageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments.
        BinderFileVO vo = Parcels.unwrap(requireArguments().getParcelable("vo"));
        file = new BinderFile();
        file.setObjectId(vo.getObjectId());
        file.setId(vo.getItemId());
        // Only the pages that getPages() returns at this point are recorded.
        for (BinderPage page : file.getPages()) {
            pages.add(page);
        }
        // The presenter gets a binder object that carries only the object id taken from the VO.
        BinderObject binder = new BinderObject();
        binder.setObjectId(vo.getObjectId());
        presenter = new PagerPresenterImpl();
        presenter.initialize(binder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_pager, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_title);
        pageView = view.findViewById(R.id.iv_page);
        // At either end the index goes out of range, for example -1 on the first page. show() then
        // only refreshes the title and keeps the page.
        view.findViewById(R.id.btn_prev).setOnClickListener(v -> show(current - 1));
        view.findViewById(R.id.btn_next).setOnClickListener(v -> show(current + 1));
        view.findViewById(R.id.btn_pages).setOnClickListener(v -> showPreviews());
        view.findViewById(R.id.btn_share).setOnClickListener(v -> presenter.sharePage(currentPage()));
        view.findViewById(R.id.btn_rotate).setOnClickListener(v -> presenter.rotatePage(currentPage()));
        // Sends the opposite of the last reported state, so each tap toggles the bookmark.
        view.findViewById(R.id.btn_bookmark).setOnClickListener(v -> presenter.setBookmark(currentPage(), !bookmarked));
        view.findViewById(R.id.btn_rename).setOnClickListener(v -> askFileName());
        view.findViewById(R.id.btn_delete).setOnClickListener(v -> presenter.deleteFile(file));
        // Must come before show(), because show() calls presenter.checkBookmarkFlag.
        presenter.onViewCreate(this);
        // A missing or null "pageId" makes pageOf return null. indexOf then gives -1, and Math.max
        // turns that into 0, the first page.
        show(Math.max(0, pages.indexOf(pageOf(requireArguments().getString("pageId")))));
    }

    @Override
    public void onDestroyView() {
        // Releases the page view before the presenter lets go of this view.
        pageView.release();
        presenter.onViewDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cleanup waits for onDestroy because the presenter was made in onCreate.
        presenter.cleanup();
        super.onDestroy();
    }

    /** The page with that id among the file's, or null. */
    private BinderPage pageOf(String pageId) {
        for (BinderPage page : pages) {
            // getId() is the receiver, so a null pageId never matches and the scan ends with null.
            if (page.getId().equals(pageId)) {
                return page;
            }
        }
        return null;
    }

    private BinderPage currentPage() {
        // With no pages, current stays 0 and get(0) would throw, so callers get null instead.
        return pages.isEmpty() ? null : pages.get(current);
    }

    private void show(int index) {
        // An out-of-range index keeps the current page but still updates the title.
        if (index < 0 || index >= pages.size()) {
            refreshTitle();
            return;
        }
        current = index;
        refreshTitle();
        final BinderPage page = pages.get(index);
        // Asks the presenter about the bookmark state of every page shown, before the page is
        // drawn.
        presenter.checkBookmarkFlag(page);
        pageView.showPage(page);
    }

    private void showPreviews() {
        // Builds a new VO from the file so the preview screen gets it through the same "vo"
        // argument this fragment reads.
        BinderFileVO vo = new BinderFileVO();
        vo.copyFrom(file);
        Bundle args = new Bundle();
        args.putParcelable("vo", Parcels.wrap(vo));
        UIDevice.showAdaptiveUI(requireContext(), Navigator.getActivity(Navigator.ACTIVITY_STACK),
                PageGroupFragment.class.getName(), args);
    }

    /** The file keeps its extension: the presenter adds it to the new name. */
    private void askFileName() {
        final EditText name = new EditText(requireContext());
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Rename)
                .setView(name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // A blank or whitespace-only name is dropped, and a valid one is passed on
                    // trimmed.
                    if (!name.getText().toString().trim().isEmpty()) {
                        presenter.renameFile(file, name.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void toast(String message) {
        // getContext() is null once the fragment is detached, so late presenter callbacks show
        // nothing instead of failing.
        if (getContext() != null && message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public EntityBase getCurrentPage() {
        return currentPage();
    }

    @Override
    public void jumpToPage(BinderPage page) {
        // Matching uses BinderPage.equals against the list from onCreate. A page outside it is
        // ignored.
        int index = pages.indexOf(page);
        if (index >= 0) {
            show(index);
        }
    }

    @Override
    public void refreshTitle() {
        // Clears the file's cache before getName() is read for the title.
        file.clearCache();
        // For example, the third of five pages gives 3 and 5. With no pages both numbers are 0.
        titleView.setText(getString(R.string.Page_of, file.getName(), pages.isEmpty() ? 0 : current + 1, pages.size()));
    }

    @Override
    public void closeView() {
        // getActivity() is null when the fragment is not attached, so closing then does nothing.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void setBookmarkActivated(boolean activated) {
        // Stores the state so the next tap on the bookmark button sends the opposite.
        bookmarked = activated;
        ((TextView) mRootView.findViewById(R.id.btn_bookmark)).setText(activated ? R.string.Remove_bookmark : R.string.Bookmark);
    }

    @Override
    public void sharePage(EntityBase page) {
        // Any EntityBase that is not a BinderPage is ignored.
        if (page instanceof BinderPage) {
            presenter.sharePage((BinderPage) page);
        }
    }

    @Override
    public void showRotatePageConfirm(final BinderPage page) {
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.Rotate_page_annotations)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> presenter.rotatePageConfirmed(page))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onPagePublicViewUrlRequestSuccess(BinderPage page, String viewUrl, String pictureUrl, String downloadUrl) {
        // A successful share request only shows the view URL as a toast.
        toast(viewUrl);
    }

    @Override
    public void onResourcePublicViewUrlRequestSuccess(BinderFile file, String viewUrl, String pictureUrl, String downloadUrl) {
        toast(viewUrl);
    }

    @Override
    public void onRequestDownloadUrlSuccess(String url, String fileName) {
        toast(url);
    }

    @Override
    public void onPagePublicViewUrlRequestFailed(int errorCode, String message) {
        showError(message);
    }

    @Override
    public void onResourcePublicViewUrlRequestFailed(int errorCode, String message) {
        showError(message);
    }

    @Override
    public void onRequestDownloadUrlFailed(int errorCode, String message) {
        showError(message);
    }

    /**
     * A successful copy shows nothing here.
     */
    @Override
    public void onBinderFileCopyRequestSuccess(UserBinder binder) {
    }

    @Override
    public void onBinderFileCopyRequestFailed(int errorCode, String message) {
        showError(message);
    }

    /**
     * A successful to-do request shows nothing here.
     */
    @Override
    public void onBinderTodoRequestSuccess() {
    }

    @Override
    public void onBinderTodoRequestFailed(int errorCode, String message) {
        showError(message);
    }

    @Override
    public void showGenericError() {
        // Routes the generic error through the same toast as every other error here.
        showError(getString(R.string.Something_went_wrong));
    }

    @Override
    public void showError(String message) {
        toast(message);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    /** The screens below need what this viewer doesn't have: comments, flows, web notes, e-sign. */
    @Override
    public void setCommentCount(long count) {
    }

    @Override
    public void hideCommentsView() {
    }

    @Override
    public void reloadBinderMembers(List<BinderMember> members) {
    }

    @Override
    public void reloadBots(List<Bot> bots) {
    }

    @Override
    public void showBinderMemberPrivileges() {
    }

    @Override
    public void updateViewsAfterRoleChange() {
        // Only rotate, rename and delete depend on write access. Share, bookmark and navigation
        // stay enabled.
        boolean canWrite = presenter.canWrite();
        for (int id : new int[]{R.id.btn_rotate, R.id.btn_rename, R.id.btn_delete}) {
            mRootView.findViewById(id).setEnabled(canWrite);
        }
    }

    @Override
    public void navigateToFlow(BinderFlow flow, Bundle bundle, boolean startCommentActivity) {
    }

    @Override
    public void navigateToFileSelector(Bundle bundle) {
    }

    @Override
    public void showFile(List<BinderFile> files) {
    }

    @Override
    public void openWebEditor(BinderPage page, String content) {
    }

    @Override
    public void onLockWebEditorSuccess(BinderPage page, String content) {
    }

    @Override
    public void onLockWebEditorFailed(int errorCode, String message) {
        showError(message);
    }

    @Override
    public void showValidatingPassword(BinderFile file) {
    }

    @Override
    public void showInvalidPassword(BinderFile file) {
        // A wrong password only shows a message. Nothing here asks for the password again.
        showError(getString(R.string.Invalid_password));
    }

    @Override
    public void openPdf(BinderFile file, String path, String password) {
    }

    @Override
    public void showFileWasDeletedError(SignatureFile file) {
        // A deleted sign file gets the generic error, not a message of its own.
        showGenericError();
    }

    @Override
    public void setSignFileName(SignatureFile file) {
    }

    @Override
    public void showPagesForSign(List<EntityBase> pages) {
    }

    @Override
    public void showSignOptionMenu() {
    }

    @Override
    public void toChooseSignee(SignatureFile file) {
    }

    @Override
    public void navigateToViewSignFileAfterAssignField(SignatureFile file, boolean isAnnotated) {
    }

    @Override
    public void updateSigner() {
    }

    @Override
    public void updateUIForSign(boolean signing) {
    }

    @Override
    public void doneAssignFieldsConfirmed() {
    }

    @Override
    public void doneSign() {
    }
}
