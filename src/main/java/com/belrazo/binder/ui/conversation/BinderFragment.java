/*
 * Holds the chat, a FilesPresenterImpl initialized with the chat's binder id, and a flat list of
 * the shown folders and files that mirrors the adapter rows. The presenter is attached in
 * onViewCreated, detached in onDestroyView and cleaned up in onDestroy. It reports back through
 * the FilesView callbacks, which edit items and call render() to rebuild the rows. currentFolder,
 * set by navigateTo and notifyFolderChanged, decides whether a ".." row leads the list, and that
 * row shifts every item index by one. Dialogs collect the user's choices and pass them to the
 * presenter.
 */
package com.belrazo.binder.ui.conversation;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.calendar.AttendeeListFragment;
import com.belrazo.binder.ui.common.ItemListFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.files.FilesPresenter;
import com.belrazo.binder.ui.files.FilesPresenterImpl;
import com.belrazo.binder.ui.files.FilesView;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.sdk.R;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

/**
 * A chat's screen. Placeholder for the full conversation screen: it shows the chat's title and
 * its files and folders, through FilesPresenterImpl. A folder opens in place, ".." goes back up,
 * a file opens the page viewer, and a long press shares, renames, deletes, copies or moves the
 * item. The add control offers the add-file entries of the chat's configuration. A meet's chat
 * also opens its attendee list. Showing the chat marks it read.
 */
public class BinderFragment extends MXFragment implements FilesView {
    private static final String TAG = "BinderFragment";

    private UserBinder userBinder;
    private FilesPresenter presenter;
    /**
     * Folders first, then files, as setListItems adds them; row positions map into this list after
     * the ".." offset.
     */
    private final List<EntityBase> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Null at the chat's top level; when set, a ".." row is added.
     */
    private BinderFolder currentFolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BinderObject binderObject = new BinderObject();
        // userBinder() is used instead of the field, because it unwraps the argument on first use.
        binderObject.setObjectId(userBinder().getBinderId());
        presenter = new FilesPresenterImpl();
        // The presenter is created and initialized once per fragment instance, before any view
        // exists.
        presenter.initialize(binderObject);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_binder, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title)).setText(BinderUtil.getDisplayTitle(userBinder()));
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = view.findViewById(R.id.list_files);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> onItemClick(position));
        list.setOnItemLongClickListener((parent, row, position, id) -> onItemLongClick(position));
        // The chat's controller is looked up by binder id under "ChatController"; when none is
        // found there is no config and no add control.
        ChatControllerImpl controller = (ChatControllerImpl) ActionListenerManager.getInstance()
                .getObject(userBinder().getBinderId(), "ChatController");
        ChatConfig config = controller == null ? null : controller.getChatConfig();
        // The add control needs a config with add-file enabled and at least one extra entry;
        // otherwise its visibility is left as it is.
        if (config != null && config.isAddFileEnabled() && !config.getExtraAddFileEntries().isEmpty()) {
            View add = view.findViewById(R.id.btn_add_file);
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(v -> offerAddFileEntries(v, config.getExtraAddFileEntries()));
        }
        if (userBinder().isMeet()) {
            View attendees = view.findViewById(R.id.btn_attendees);
            attendees.setVisibility(View.VISIBLE);
            // The attendee screen gets this fragment's own arguments, whose "UserBinderVO" parcel
            // AttendeeListFragment reads.
            attendees.setOnClickListener(v -> UIDevice.showAdaptiveUI(requireContext(),
                    Navigator.getActivity(Navigator.ACTIVITY_STACK), AttendeeListFragment.class.getName(), getArguments()));
        }
        // Attached after the list and adapter are set up, so view callbacks that follow can render
        // rows.
        presenter.onViewCreate(this);
    }

    /** A chat that shows is read: its unread posts are cleared for the user. */
    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, not only the first showing, with null passed to markAsRead.
        userBinder().markAsRead(null);
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before super clears mRootView.
        presenter.onViewDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.cleanup();
        super.onDestroy();
    }

    /** The chat, from the "UserBinderVO" argument; links may arrive before the screen is created. */
    private UserBinder userBinder() {
        // Cached after the first unwrap; requireArguments throws when the fragment has no
        // arguments.
        if (userBinder == null) {
            UserBinderVO vo = Parcels.unwrap(requireArguments().getParcelable("UserBinderVO"));
            userBinder = vo.toUserBinder();
        }
        return userBinder;
    }

    private void onItemClick(int position) {
        // With a folder open, row 0 is ".." and goes up one level.
        if (currentFolder != null && position == 0) {
            presenter.backToParentFolder();
            return;
        }
        // For example, inside a folder row 3 maps to items[2], while at the top level row 3 is
        // items[3].
        EntityBase item = items.get(currentFolder != null ? position - 1 : position);
        if (item instanceof BinderFolder) {
            presenter.openFolder((BinderFolder) item);
        } else {
            // Files go through the shared item opener, which shows them in the page viewer.
            ItemListFragment.openItem(requireContext(), item);
        }
    }

    private void offerAddFileEntries(final View button, final List<ChatConfig.AddFileEntry> entries) {
        // The labels keep the order of the entries, so the chosen index which picks the same
        // entry.
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(entries.get(i).getLabelStringRes());
        }
        // The chosen entry's own listener receives the add button as the clicked view.
        new AlertDialog.Builder(requireContext())
                .setItems(labels, (dialog, which) -> entries.get(which).getOnClickListener().onClick(button))
                .show();
    }

    /** Share, rename or delete the file or folder; copy or move a file to the top of a chat. */
    private boolean onItemLongClick(int position) {
        // The ".." row has no actions; returning false leaves the long press unhandled.
        if (currentFolder != null && position == 0) {
            return false;
        }
        final EntityBase item = items.get(currentFolder != null ? position - 1 : position);
        // Folders get three actions and files five; index 0 shares, 1 renames, 2 deletes, 3 copies
        // and 4 moves.
        String[] actions = item instanceof BinderFolder
                ? new String[]{getString(R.string.Share), getString(R.string.Rename), getString(R.string.Delete)}
                : new String[]{getString(R.string.Share), getString(R.string.Rename), getString(R.string.Delete),
                getString(R.string.Copy), getString(R.string.Move)};
        new AlertDialog.Builder(requireContext())
                .setItems(actions, (dialog, which) -> {
                    if (which == 0) {
                        if (item instanceof BinderFolder) {
                            presenter.shareFolder((BinderFolder) item);
                        } else {
                            presenter.shareFile((BinderFile) item);
                        }
                    } else if (which == 1) {
                        askName(item);
                    } else if (which > 2) {
                        // Indexes 3 and 4 exist only for files, so the cast holds; which 3 copies
                        // and 4 moves.
                        pickTargetChat((BinderFile) item, which == 3);
                    } else if (item instanceof BinderFolder) {
                        presenter.deleteFolder((BinderFolder) item);
                    } else {
                        // deleteFiles takes a list, so the single file is wrapped in a mutable
                        // copy.
                        presenter.deleteFiles(new ArrayList<>(Collections.singletonList((BinderFile) item)));
                    }
                })
                .show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /** The presenter copies or moves the staged file when the bus brings the chosen chat (125, 126). */
    private void pickTargetChat(final BinderFile file, final boolean copy) {
        // The chat is picked first; only after that is the file staged with the presenter and the
        // event posted.
        BinderUtil.pickChat(requireContext(), copy ? R.string.Copy : R.string.Move, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder chat) {
                List<BinderFile> files = new ArrayList<>(Collections.singletonList(file));
                if (copy) {
                    presenter.setCopiedFiles(files);
                } else {
                    presenter.setMovedFiles(files);
                }
                // A copy posts code 125 and a move code 126, with the chosen chat and an empty
                // bundle; the file is staged just before this post.
                BusProvider.getInstance().post(new ActionEvent(chat, copy ? 125 : 126, new Bundle()));
            }

            @Override
            public void onError(int errorCode, String message) {
                // A failed pick shows its message as a toast, like every error on this screen.
                showError(message);
            }
        });
    }

    /** A file keeps its extension: the presenter adds it to the new name. */
    private void askName(final EntityBase item) {
        final EditText name = new EditText(requireContext());
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Rename)
                .setView(name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The name is trimmed, and blank input closes the dialog without renaming
                    // anything.
                    String newName = name.getText().toString().trim();
                    if (newName.isEmpty()) {
                        return;
                    }
                    if (item instanceof BinderFolder) {
                        presenter.renameFolder((BinderFolder) item, newName);
                    } else {
                        presenter.renameFile((BinderFile) item, newName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Rebuilds every row from items and currentFolder; before onViewCreated there is no adapter,
     * so nothing is shown.
     */
    private void render() {
        if (adapter == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        if (currentFolder != null) {
            rows.add("..");
        }
        for (EntityBase item : items) {
            // Folders end in "/" to tell them apart from files; any other item is cast to
            // BinderFile.
            rows.add(item instanceof BinderFolder ? ((BinderFolder) item).getName() + "/" : ((BinderFile) item).getName());
        }
        adapter.clear();
        adapter.addAll(rows);
    }

    /** Opens the page viewer on the page, in its file. */
    public void openPage(String pageId) {
        BinderPage page = new BinderPage();
        // The page carries the chat's binder id as object id and the given page id.
        page.setObjectId(userBinder().getBinderId());
        page.setId(pageId);
        // When the fragment has no context, the application context is used instead.
        ItemListFragment.openItem(getContext() != null ? getContext() : ApplicationDelegate.getContext(), page);
    }

    /** Opens the to-do editor on one of the chat's to-dos. */
    public void openTodo(String todoId) {
        // Built like openPage, but the item opener sends a to-do to its editor.
        BinderTodo todo = new BinderTodo();
        todo.setObjectId(userBinder().getBinderId());
        todo.setId(todoId);
        ItemListFragment.openItem(getContext() != null ? getContext() : ApplicationDelegate.getContext(), todo);
    }

    public void scrollToFeed(String feedId) {
        Log.i(TAG, "scrollToFeed: feedId={}", feedId);
    }

    /** The to-do editor opens in a screen of its own, so none is open here. */
    public boolean closeTodoDetail() {
        return false;
    }

    @Override
    public void setListItems(List<BinderFolder> folders, List<BinderFile> files, boolean hasPendingSignatures,
                             boolean hasSignatureToSign, long latestSignatureUpdateTime) {
        // The full list replaces items, folders first, so folders lead the rows.
        items.clear();
        if (folders != null) {
            items.addAll(folders);
        }
        if (files != null) {
            items.addAll(files);
        }
        render();
    }

    @Override
    public void navigateTo(BinderFolder folder) {
        // Only the folder is stored; the rows, including the ".." row, change at the next
        // render().
        currentFolder = folder;
    }

    @Override
    public void beforeFolderOpened(BinderFolder folder) {
    }

    @Override
    public void notifyFolderChanged(BinderFolder previousFolder, BinderFolder folder) {
        currentFolder = folder;
    }

    @Override
    public void notifyFolderItemsAdded(List<BinderFolder> folders) {
        // New folders go in front of everything, which keeps folders ahead of files.
        items.addAll(0, folders);
        render();
    }

    @Override
    public void notifyFolderItemsUpdated(List<BinderFolder> folders) {
        // Updated folders are not merged in; the rows are rebuilt from items as they are held.
        render();
    }

    @Override
    public void notifyFolderItemsDeleted(List<BinderFolder> folders) {
        // removeAll matches by equals, so only entities equal to those held are removed.
        items.removeAll(folders);
        render();
    }

    @Override
    public void notifyFilesItemsAdded(List<BinderFile> files) {
        // New files are appended after all folders and files already shown.
        items.addAll(files);
        render();
    }

    @Override
    public void notifyFilesItemsUpdated(List<BinderFile> files) {
        render();
    }

    @Override
    public void notifyFilesItemsDeleted(List<BinderFile> files) {
        items.removeAll(files);
        render();
    }

    @Override
    public void notifyFilesOrderUpdated() {
        // A change of order reloads the whole folder instead of reordering the rows here.
        presenter.reloadCurrentFolder();
    }

    @Override
    public void notifyPagesItemsDeleted(List<BinderPage> pages) {
        // Pages have no rows on this screen, so only a re-render follows.
        render();
    }

    @Override
    public void onSignatureFilesDeleted(List<SignatureFile> files) {
        // Signature files are removed from items by equals, like any other item.
        items.removeAll(files);
        render();
    }

    @Override
    public void addPageButtonClicked() {
    }

    @Override
    public void cancelButtonPressed() {
    }

    @Override
    public void onFileCopySuccess(UserBinder binder) {
    }

    @Override
    public void onFileCopyFailed() {
        // A failed copy or a failed move both show the generic message.
        showGenericError();
    }

    @Override
    public void onFileMoveSuccess(UserBinder binder) {
    }

    @Override
    public void onFileMoveFailed() {
        showGenericError();
    }

    @Override
    public void onFileFolderRequestPublicViewUrlSuccess(BinderFolder folder, String viewUrl, String pictureUrl, String downloadUrl) {
        // Only the public view URL is shown, as a toast; the picture and download URLs are not
        // shown.
        showMessage(viewUrl);
    }

    @Override
    public void onFileFolderRequestPublicViewUrlSuccess(BinderFile file, String viewUrl, String pictureUrl, String downloadUrl) {
        showMessage(viewUrl);
    }

    @Override
    public void onFileFolderRequestPublicViewUrlSuccess(List<?> files, String viewUrl, String pictureUrl, String downloadUrl) {
        showMessage(viewUrl);
    }

    @Override
    public void onFileFolderRequestPublicViewUrlFailed(BinderFolder folder, int errorCode, String message) {
        showError(message);
    }

    @Override
    public void onFileFolderRequestPublicViewUrlFailed(BinderFile file, int errorCode, String message) {
        showError(message);
    }

    @Override
    public void onFileFolderRequestPublicViewUrlFailed(List<?> files, int errorCode, String message) {
        showError(message);
    }

    @Override
    public void onRequestDownloadUrlSuccess(String url, String name) {
        // The download URL is shown as text; the name is not used.
        showMessage(url);
    }

    @Override
    public void onRequestDownloadUrlFailed(int errorCode, String message) {
        showError(message);
    }

    @Override
    public void reloadBinderMembers(List<BinderMember> members) {
    }

    @Override
    public void reloadBots(List<Bot> bots) {
    }

    @Override
    public void showFileWasDeletedError() {
        showGenericError();
    }

    @Override
    public void showFooter(boolean show) {
    }

    @Override
    public void updateViewsAfterRoleChange() {
    }

    @Override
    public void showProgress() {
        // mRootView is null outside the view's lifetime, so progress calls do nothing then.
        if (mRootView != null) {
            mRootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (mRootView != null) {
            mRootView.findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }

    @Override
    public void showGenericError() {
        // Every failure that has no message of its own shows this string.
        showError(getString(R.string.Something_went_wrong));
    }

    @Override
    public void showError(String message) {
        showMessage(message);
    }

    private void showMessage(String message) {
        // Null messages are dropped, and so are calls made while the fragment is detached and has
        // no context.
        if (getContext() != null && message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
