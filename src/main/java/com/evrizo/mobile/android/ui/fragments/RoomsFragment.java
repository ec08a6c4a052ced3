/*
 * Shows the user's rooms, streams and chats as a filterable list, with swipe-to-refresh and entry
 * points for creating rooms, conferences and events. In onResume it restores the saved filter,
 * observes the view model's results and attaches to BelrazoHelper. If the chat service is not
 * linked yet it waits on chatListCallback; otherwise it reloads once the fragment transition has
 * had time to run. Chat events, dialog results and conference callbacks all end in
 * viewModel.refreshData(), and chatListObserver turns each new list into adapter data, empty-view
 * state, progress and menu state. onPause undoes the registrations and saves the filter into a
 * static field.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.common.model.User;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.NotificationHandler;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.rx.services.contacts.AvatarLoader;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.viewmodels.CyritecViewModel;

import app.chat.settings.ChatListener;
import app.chat.settings.BelrazoHelper;
import app.contacts2.ChatListAdapter;
import logging.Logger;
import app.cyritec.RoomHelper;
import app.rooms.RoomItem;
import tasks.TaskExecutor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves four roles: click listener for the empty view's create buttons, ChatListener for chat
 * create/update/delete events, CyritecListener for per-room actions raised by the adapter, and
 * refresh listener for the swipe container.
 */
public class RoomsFragment extends BaseFragment
        implements View.OnClickListener, ChatListener<Chat>, CyritecListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The current mode is held in the view model and mirrored in the toolbar title and the checked
     * filter menu item. FREE_SEARCH has no menu item or title here, so for it onResume keeps the
     * current title and onPrepareOptionsMenu checks no item.
     */
    public enum ADAPTER_FILTER {
        ALL,
        UNREAD,
        FAVOURITES,
        CHATS,
        STREAMS,
        FREE_SEARCH
    }

    private final String tag = "RoomsFragment";

    private View rootView;
    private ChatListAdapter chatAdapter;
    private CyritecViewModel viewModel;
    private View emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so the last chosen filter outlives this fragment instance for as long as the process
     * lives. It is written in onPause and pushed back into the view model in onResume, so a
     * recreated fragment starts on the previous filter rather than ALL.
     */
    private static ADAPTER_FILTER adapterFilter = ADAPTER_FILTER.ALL;

    /**
     * Lets ConferenceCreateCallback and ConferenceUpdateCallback refresh the list without access
     * to the private field.
     */
    static CyritecViewModel getViewModel(RoomsFragment fragment) {
        return fragment.viewModel;
    }

    /**
     * Receives every list the view model publishes after refreshData() or a filter change.
     * Progress and the empty view are touched only when no linking is in progress or linking has
     * finished, so an empty list during a pending link does not flash the empty view.
     */
    final Observer<List<RoomItem>> chatListObserver = new Observer<List<RoomItem>>() {
        @Override
        public void onChanged(List<RoomItem> items) {
            chatAdapter.setData(items);
            if (!BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).isLinking() ||
                    BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).isLinked()) {
                setProgressVisible(false);
                int eventsVisibility = chatAdapter.getItems().isEmpty() ? View.VISIBLE : View.GONE;
                emptyView.setVisibility(eventsVisibility);
            }
            // Always invalidated, because onPrepareOptionsMenu hides several items while the
            // adapter has zero items and must re-run when that count changes.
            invalidateOptionsMenu();
        }
    };

    /**
     * One-shot callback, registered in onResume only while the chat service is not linked. Both
     * outcomes hop to the main thread and then unregister it, so it fires at most once per
     * registration; onPause also removes it if linking never finishes.
     */
    private final BelrazoHelper.ChatReadyListener chatListCallback = new BelrazoHelper.ChatReadyListener() {
        @Override
        public void onSuccess() {
            EvrizoApplication.runOnMainThread(() -> handleSuccess());
        }

        @Override
        public void onFailure() {
            EvrizoApplication.runOnMainThread(() -> handleFailure());
        }

        // Registers for chat events only after a successful link, then shows progress until
        // chatListObserver receives the refreshed list and hides it.
        private void handleSuccess() {
            registerChatListener(RoomsFragment.this);
            setProgressVisible(true);
            viewModel.refreshData();
            BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).removeChatListener(this);
        }

        // Failure only hides progress and registers no chat listener, so the list stays as it is
        // until the next onResume tries again.
        private void handleFailure() {
            setProgressVisible(false);
            BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).removeChatListener(this);
        }
    };

    /**
     * Static so that the static showMessageDialog can store its dialog here and onPause can
     * dismiss it; only the most recently shown dialog is held.
     */
    private static AlertDialog alertDialog;

    private void registerChatListener(ChatListener<Chat> listener) {
        BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).addListener(listener);
    }

    /**
     * Guarded because it is reached from observers and menu handling, which can run while the
     * fragment has no activity.
     */
    private void invalidateOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Routes adapter actions to RoomHelper by what each callback does, not by its name:
     * onCyritecSelected leaves the chat, onCyritecAdded edits it, onCyritecRemoved deletes it and
     * onCyritecUpdated opens its settings. The three later ones cast the host to AppCompatActivity.
     */
    @Override
    public void onCyritecSelected(RoomItem room) {
        RoomHelper.ChatActionsHelper.leaveChat(requireActivity(),  room);
    }

    @Override
    public void onCyritecAdded(RoomItem room) {
        RoomHelper.ChatActionsHelper.editChat((AppCompatActivity) requireActivity(), room);
    }

    @Override
    public void onCyritecRemoved(RoomItem room) {
        RoomHelper.ChatActionsHelper.deleteChat((AppCompatActivity)requireActivity(),  room);
    }

    @Override
    public void onCyritecUpdated(RoomItem room) {
        RoomHelper.ChatActionsHelper.openChatSettings((AppCompatActivity) requireActivity(), room);
    }

    /**
     * Runs on a background thread from onRefresh. It clears the cached avatar of the peer in every
     * individual chat whose peer has a non-empty unique id, so avatars load fresh, and then
     * requests new list data. Group chats and peers without an id are skipped.
     */
    private void refreshContacts() {
        final List<Chat> chatList = BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).getIndividualChats();
        for (Chat chat : chatList) {
            User member = chat.isIndividualChat() ? chat.getIndividualPeerMember() : null;
            if (member != null && !TextUtils.isEmpty(member.getUniqueId())) {
                AvatarLoader.getInstance(getContext()).clear(member.getUniqueId());
            }
        }
        viewModel.refreshData();
    }

    /**
     * Called after a fixed delay from onRefresh, not when the refresh actually completes.
     */
    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Path used when already linked. The chat listener registered here is removed again in
     * onPause, so each resume adds it once.
     */
    private void reloadChats() {
        viewModel.refreshData();
        registerChatListener(this);
    }

    /**
     * Ignores results that lack "chatObj". With "delete" true it pops the back stack and then
     * posts DeleteChatTask; otherwise it shows the chat's topic as the title. A missing "delete"
     * counts as false.
     */
    private void onChatSettingsResult(String requestKey, Bundle result) {
        if (requestKey.equals("req_code_chat_settings")) {
            if (result.containsKey("chatObj")) {
                Chat chat = result.getParcelable("chatObj");
                boolean isDelete = result.getBoolean("delete", false);
                MainFragmentActivity activity = null;
                if (getActivity() != null && getActivity() instanceof MainFragmentActivity) {
                    activity = (MainFragmentActivity) getActivity();
                }

                if (isDelete) {
                    Logger.debug(tag, "deleting chat...");
                    if (activity != null) {
                        activity.popBackStack();
                    }
                    // The removal runs on the main thread 400 ms after the pop is requested, not
                    // inline with it.
                    EvrizoApplication.runOnMainThreadDelayed(new DeleteChatTask(this, chat), 400);
                } else {
                    if (activity != null && chat != null) {
                        setTitle(chat.getTopic());
                    }
                }
            }
        }
    }

    /**
     * Sends the Conference from the dialog result to the engine's conference service.
     * ConferenceCreateCallback either refreshes the list or shows a "could not create" alert. The
     * parcelable is passed on without a null check.
     */
    private void onCreateConferenceResult(String requestKey, Bundle result) {
        if (requestKey.equals("create_conference_request")) {
            Conference conference = result.getParcelable("Conference");

            EvrizoApplication.requireInstance().getEngineManager()
                    .getServices()
                    .getConferenceService()
                    .createConference(conference, new ConferenceCreateCallback(this));
        }
    }

    private void onCreateEventResult(String requestKey, Bundle result) {
        if (requestKey.equals("req_code_create_event")) {
            // update list
            viewModel.refreshData();
        }
    }

    /**
     * Same flow as creation but calls updateConference, so failure reports "could not update"
     * through ConferenceUpdateCallback.
     */
    private void onUpdateConferenceResult(String requestKey, Bundle result) {
        if (requestKey.equals("update_conference_request")) {
            Conference conference = result.getParcelable("Conference");

            EvrizoApplication.requireInstance().getEngineManager()
                    .getServices()
                    .getConferenceService()
                    .updateConference(conference, new ConferenceUpdateCallback(this));
        }
    }

    public interface ConferenceListener {
        void onConferenceCreated(Conference conference);

        void onConferenceError(String errorString);
    }

    /**
     * Opens the event dialog with an empty arguments bundle through the activity's fragment
     * manager, under the tag "create_event".
     */
    private void showCreateEventDialog() {
        CreateEventDialogFragment newFragment = new CreateEventDialogFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        newFragment.show(requireActivity().getSupportFragmentManager().beginTransaction(), "create_event");
    }

    /**
     * All four listen methods register on the activity's fragment manager, scoped to the view
     * lifecycle, so the listeners are dropped when the view is destroyed. Registering the same key
     * again replaces the earlier listener, so repeated onViewCreated calls do not stack listeners.
     */
    private void listenChatSettings(FragmentManager supportFragmentManager) {
        supportFragmentManager.setFragmentResultListener("req_code_chat_settings", getViewLifecycleOwner(),
                (requestKey, result) -> onChatSettingsResult(requestKey, result));
    }

    private void listenCreateConference(FragmentManager supportFragmentManager) {
        supportFragmentManager.setFragmentResultListener("create_conference_request", getViewLifecycleOwner(),
                (requestKey, result) -> onCreateConferenceResult(requestKey, result));
    }

    private void listenCreateEvent(FragmentManager supportFragmentManager) {
        supportFragmentManager.setFragmentResultListener("req_code_create_event", getViewLifecycleOwner(),
                (requestKey, result) -> onCreateEventResult(requestKey, result));
    }

    private void listenUpdateConference(FragmentManager supportFragmentManager) {
        supportFragmentManager.setFragmentResultListener("update_conference_request", getViewLifecycleOwner(),
                (requestKey, result) -> onUpdateConferenceResult(requestKey, result));
    }

    /**
     * Has an effect only when hosted by MainFragmentActivity. Showing progress also hides the
     * empty view, so the two are never visible together; hiding progress leaves the empty view to
     * chatListObserver. emptyView must already be set by onCreateView.
     */
    private void setProgressVisible(boolean flag) {
        if ((getActivity() instanceof MainFragmentActivity)) {
            ((MainFragmentActivity) getActivity()).showProgress(flag);
            if (flag) {
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Static, so it can be called without a fragment instance. The built dialog replaces the
     * static alertDialog reference, which is what onPause dismisses.
     */
    public static void showMessageDialog(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Casts unconditionally, so it throws ClassCastException if the host is not
     * MainFragmentActivity.
     */
    private void setTitle(String title) {
        ((MainFragmentActivity) requireActivity()).setToolbarTitle(title);
    }

    /**
     * Handles the empty view's buttons. With FeatureConference on, the Boolean tag of
     * no_conf_title decides the action. When it is false, the conference list opens and the create
     * dialog is shown on top; when true, only the list opens. The tag must be set to a non-null
     * Boolean before clicks arrive, because it is unboxed. With only FeatureConferenceEnhanced on,
     * the event dialog opens instead; with neither flag, onCreateView has already hidden the
     * button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_conf_layout:
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConference, false)) {
                    if (!((Boolean) emptyView.findViewById(R.id.no_conf_title).getTag())) {
                        // show conf list
                        ConferenceListFragment conferenceList = new ConferenceListFragment();
                        ((MainFragmentActivity) requireActivity()).addFragment(conferenceList, true);
                        CreateConferenceDialogFragment newFragment = new CreateConferenceDialogFragment();
                        Bundle bundle = new Bundle();
                        newFragment.setArguments(bundle);
                        newFragment.show(requireActivity().getSupportFragmentManager().beginTransaction(), "add_conf");
                    } else {
                        ConferenceListFragment conferenceList = new ConferenceListFragment();
                        ((MainFragmentActivity) requireActivity()).addFragment(conferenceList, true);
                    }
                } else if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false)) {
                    showCreateEventDialog();
                }
                break;

            // Same dialog and "isStream" = true argument as the menu_create_room option.
            case R.id.create_room_layout:
                InviteToCollaborationDialog newFragment = new InviteToCollaborationDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isStream", true);
                newFragment.setArguments(bundle);
                newFragment.show(requireActivity().getSupportFragmentManager().beginTransaction(), "add_room");
                break;
        }
    }

    /**
     * The adapter passes the row index in the item intent's "position" extra, which defaults to 0
     * when absent. Id 1 opens chat settings and 0 opens the room. Id 3 calls the contact's
     * preferred number, but only when both the contact and the number are present. Id 2 is
     * consumed with no action. Any other id goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                RoomHelper.ChatActionsHelper.openChatSettings((AppCompatActivity) requireActivity(), chatAdapter.getItems().get(item.getIntent().getIntExtra("position", 0)));
                return true;
            case 0:
                int position = item.getIntent().getIntExtra("position", 0);
                RoomHelper.ChatActionsHelper.openRoom((AppCompatActivity) requireActivity(), chatAdapter.getItems().get(position));
                return true;
            case 3: {
                ContactDTO contactDTO = item.getIntent().getParcelableExtra("contactDTO");
                if (contactDTO != null) {
                    String preferredNumber = contactDTO.getPreferredNumber();
                    if (preferredNumber != null) {
                        EvrizoCallsManager.getInstance()
                                .startCall(preferredNumber, getActivity(), contactDTO.getId(), contactDTO);
                    }
                }
                return true;
            }
            case 2:
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model survives configuration changes and is
        // what getViewModel hands to the conference callbacks.
        viewModel = new ViewModelProvider(this).get(CyritecViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        inflater.inflate(R.menu.rooms_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates and wires the view only on the first call. Later calls return the same rootView,
     * with its adapter, listeners and scroll state. If that view is still attached to an old
     * parent, its pending view transition is ended first. chatAdapter, emptyView and
     * swipeRefreshLayout are therefore set once and stay valid for the fragment's lifetime.
     */
    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).endViewTransition(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.rooms_list, container, false);

            final RecyclerView recyclerView = rootView.findViewById(R.id.rv_chat_list);
            recyclerView.setHasFixedSize(true);

            emptyView = rootView.findViewById(R.id.empty);
            // The empty view shows only while the list, conferences included, is empty.
            emptyView.findViewById(R.id.no_conf_title).setTag(Boolean.FALSE);
            emptyView.findViewById(R.id.create_room_layout).setOnClickListener(this);
            emptyView.findViewById(R.id.create_conf_layout).setOnClickListener(this);

            // The create-conference button is hidden when neither conference feature is enabled,
            // which matches the branches in onClick.
            if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConference, false) &&
                    !MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false)) {
                emptyView.findViewById(R.id.create_conf_layout).setVisibility(View.GONE);
            }

            chatAdapter = new ChatListAdapter(this);

            // use a linear layout manager
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(chatAdapter);

            // Change animations are disabled so that items updated through setData are redrawn in
            // place without a cross-fade.
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            setTitle(getString(R.string.stream_title));
            // Long-presses on rows open a context menu whose selections arrive in
            // onContextItemSelected.
            registerForContextMenu(recyclerView);

            swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        return rootView;
    }

    /**
     * Any chat create, update or delete reloads the whole list rather than patching the changed
     * chats.
     */
    @Override
    public void onCreated(List<Chat> chatList) {
        viewModel.refreshData();
    }

    @Override
    public void onDeleted(List<Chat> chatList) {
        viewModel.refreshData();
    }

    /**
     * With FeatureConferenceEnhanced on, create-conference opens the event dialog and the view
     * option opens EventListFragment. Otherwise they open ConferenceListFragment, with the
     * create dialog on top for create. Meet-now shows its dialog through the parent fragment
     * manager rather than the activity's.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConferenceEnhanced
                = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false);

        switch (item.getItemId()) {
            case R.id.menu_create_room:
                InviteToCollaborationDialog newFragment = new InviteToCollaborationDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isStream", true);
                newFragment.setArguments(bundle);
                newFragment.show(requireActivity().getSupportFragmentManager().beginTransaction(), "add_room");

                return true;
            case R.id.menu_create_conference:

                if (isConferenceEnhanced) {
                    showCreateEventDialog();
                } else {
                    ConferenceListFragment conferenceListFragment = new ConferenceListFragment();
                    ((MainFragmentActivity) requireActivity()).addFragment(conferenceListFragment, true);
                    CreateConferenceDialogFragment newFragment1 = new CreateConferenceDialogFragment();
                    Bundle bundle1 = new Bundle();
                    newFragment1.setArguments(bundle1);
                    newFragment1.show(requireActivity().getSupportFragmentManager().beginTransaction(), "add_conf");
                }

                return true;
            case R.id.menu_view_conferences:
                if (isConferenceEnhanced) {
                    EventListFragment conferenceListFragment = new EventListFragment();
                    ((MainFragmentActivity) requireActivity()).addFragment(conferenceListFragment, true);
                } else {
                    ConferenceListFragment conferenceListFragment = new ConferenceListFragment();
                    ((MainFragmentActivity) requireActivity()).addFragment(conferenceListFragment, true);
                }

                return true;
            case R.id.menu_meet_now:
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false)) {
                    ParticipantsDialogFragment newFragment2 = new ParticipantsDialogFragment();
                    Bundle bundle2 = new Bundle();
                    newFragment2.setArguments(bundle2);
                    newFragment2.show(getParentFragmentManager().beginTransaction(), "meet_now");
                } else {
                    MeetNowFragment participantsDialogFragment = new MeetNowFragment();
                    Bundle bundle3 = new Bundle();
                    participantsDialogFragment.setArguments(bundle3);
                    participantsDialogFragment.show(getParentFragmentManager().beginTransaction(), "meet_now");
                }

                break;
            // Each filter option updates the view model, which republishes results to
            // chatListObserver. It then sets the matching title and invalidates the menu so the
            // check mark and filter icon follow.
            case R.id.menu_filter_all:
                viewModel.setFilter(ADAPTER_FILTER.ALL);
                setTitle(getString(R.string.cyritec_filter_type_all));
                invalidateOptionsMenu();

                return true;

            case R.id.menu_filter_chat:
                viewModel.setFilter(ADAPTER_FILTER.CHATS);
                setTitle(getString(R.string.cyritec_filter_type_chat));
                invalidateOptionsMenu();

                return true;

            case R.id.menu_filter_stream:
                viewModel.setFilter(ADAPTER_FILTER.STREAMS);
                setTitle(getString(R.string.cyritec_filter_type_stream));
                invalidateOptionsMenu();

                return true;

            case R.id.menu_filter_unread:
                viewModel.setFilter(ADAPTER_FILTER.UNREAD);
                setTitle(getString(R.string.cyritec_filter_type_unread));
                invalidateOptionsMenu();

                return true;

            case R.id.menu_filter_favourites:
                viewModel.setFilter(ADAPTER_FILTER.FAVOURITES);
                setTitle(getString(R.string.cyritec_filter_type_favorite));
                invalidateOptionsMenu();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Mirrors onResume. It saves the filter for the next instance, and drops the link callback,
     * the chat listener and the repo listener so no events reach a paused fragment. It also hides
     * progress and dismisses the static dialog. The observer is removed by hand because the view
     * lifecycle owner stays alive past pause, and onResume adds it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        adapterFilter = viewModel.getFilter();

        BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).removeChatListener(chatListCallback);
        BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).removeListener(this);
        BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).detachRepoListener();
        setProgressVisible(false);

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (viewModel.getResults().hasObservers()) {
            viewModel.getResults().removeObserver(chatListObserver);
        }
    }

    /**
     * Order matters: the item-count rule runs first, then the feature flags overwrite the
     * create-room and conference items. For example, with an empty list and FeatureRooms on,
     * create-room ends up visible while the filter menu stays hidden. With items present but no
     * conference feature, the conference items end up hidden. Meet-now depends only on the flags.
     */
    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (chatAdapter.getItemCount() == 0) {
            // hide the Create Conference and Create Room menus and filter options
            menu.findItem(R.id.menu_create_conference).setVisible(false);
            menu.findItem(R.id.menu_view_conferences).setVisible(false);
            menu.findItem(R.id.menu_create_room).setVisible(false);
            menu.findItem(R.id.menu_view_filters).setVisible(false);
        } else {
            menu.findItem(R.id.menu_create_conference).setVisible(true);
            menu.findItem(R.id.menu_view_conferences).setVisible(true);
            menu.findItem(R.id.menu_create_room).setVisible(true);
            menu.findItem(R.id.menu_view_filters).setVisible(true);
        }


       if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false)
                || MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false)) {
            menu.findItem(R.id.menu_create_room).setVisible(true);
        } else {
            menu.findItem(R.id.menu_create_room).setVisible(false);
        }

        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConference, false) ||
                MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false)) {
            menu.findItem(R.id.menu_create_conference).setVisible(true);
            menu.findItem(R.id.menu_view_conferences).setVisible(true);
            menu.findItem(R.id.menu_meet_now).setVisible(true);
        } else {
            menu.findItem(R.id.menu_create_conference).setVisible(false);
            menu.findItem(R.id.menu_view_conferences).setVisible(false);
            menu.findItem(R.id.menu_meet_now).setVisible(false);
        }

        if (menu.findItem(R.id.menu_view_filters).hasSubMenu()) {
            // Makes group 0 of the filter submenu exclusive, so at most one filter shows as
            // checked.
            menu.findItem(R.id.menu_view_filters).getSubMenu().setGroupCheckable(0, true, true);
        }

        // Every check is cleared before the current filter's item is checked, so a stale check
        // never remains; FREE_SEARCH leaves none checked.
        menu.findItem(R.id.menu_filter_all).setChecked(false);
        menu.findItem(R.id.menu_filter_chat).setChecked(false);
        menu.findItem(R.id.menu_filter_stream).setChecked(false);
        menu.findItem(R.id.menu_filter_unread).setChecked(false);
        menu.findItem(R.id.menu_filter_favourites).setChecked(false);

        switch (viewModel.getFilter()) {
            case FAVOURITES:
                menu.findItem(R.id.menu_filter_favourites).setChecked(true);
                break;

            case STREAMS:
                menu.findItem(R.id.menu_filter_stream).setChecked(true);
                break;

            case UNREAD:
                menu.findItem(R.id.menu_filter_unread).setChecked(true);
                break;

            case CHATS:
                menu.findItem(R.id.menu_filter_chat).setChecked(true);
                break;

            case ALL:
                menu.findItem(R.id.menu_filter_all).setChecked(true);
                break;

            default:
                break;
        }

        // The outline icon marks the unfiltered state; any other filter, including FREE_SEARCH,
        // shows the filled icon.
        if (viewModel.getFilter() == ADAPTER_FILTER.ALL) {
            menu.findItem(R.id.menu_view_filters).setIcon(R.drawable.ic_navbar_filteroutline);
        } else {
            menu.findItem(R.id.menu_view_filters).setIcon(R.drawable.ic_navbar_filter);
        }

    }

    /**
     * The avatar clearing and reload run off the main thread. The spinner is stopped after a fixed
     * 1500 ms whether or not the reload has finished.
     */
    @Override
    public void onRefresh() {
        TaskExecutor.execute(() -> refreshContacts());

        EvrizoApplication.runOnMainThreadDelayed(() -> stopRefreshing(), 1500);
    }

    /**
     * Restores the filter saved in the static field before setting the title from it. It then
     * observes results, attaches the repo listener and shows progress while the adapter is empty.
     * Observing uses getViewLifecycleOwner, so this relies on the view having been created.
     */
    @Override
    public void onResume() {
        super.onResume();

        viewModel.setFilter(adapterFilter);

        switch (viewModel.getFilter()) {
            case FAVOURITES:
                setTitle(getString(R.string.cyritec_filter_type_favorite));
                break;

            case STREAMS:
                setTitle(getString(R.string.cyritec_filter_type_stream));
                break;

            case UNREAD:
                setTitle(getString(R.string.cyritec_filter_type_unread));
                break;

            case CHATS:
                setTitle(getString(R.string.cyritec_filter_type_chat));
                break;

            case ALL:
                setTitle(getString(R.string.cyritec_filter_type_all));
                break;

            default:
                break;
        }

        if (getActivity() != null) {
            NotificationHandler.INSTANCE.cancelNotificationType(12);
        }

        viewModel.getResults().observe(getViewLifecycleOwner(), chatListObserver);
        BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).attachRepoListener();

        if (chatAdapter.getItems().isEmpty()) {
            setProgressVisible(true);
        }

        // Not linked: chatListCallback finishes the setup once linking succeeds. Linked: the
        // reload waits for the fragment transition duration, then refreshes and registers for chat
        // events.
        if (!BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).isLinked()) {
            BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).addChatListener(chatListCallback);
        } else {
            EvrizoApplication.runOnMainThreadDelayed(() -> reloadChats(),
                    getResources().getInteger(R.integer.fragment_transition_duration));
        }
    }

    @Override
    public void onUpdated(List<Chat> chatList) {
        viewModel.refreshData();
    }

    /**
     * Result listeners are registered here rather than in onCreateView because they are bound to
     * getViewLifecycleOwner.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

        listenCreateConference(fragmentManager);
        listenUpdateConference(fragmentManager);
        listenChatSettings(fragmentManager);
        listenCreateEvent(fragmentManager);
    }
}
