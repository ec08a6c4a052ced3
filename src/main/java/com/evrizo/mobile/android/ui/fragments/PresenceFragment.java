/*
 * Shows the personal menu as one RecyclerView whose rows come from viewModel.buildShortcutList: a
 * presence row, header titles, shortcut rows and an add-new row. Binding the presence row is what
 * creates and wires the ActivitySpinnerController, the profile header, the CallerIdViewHelper and
 * the diversion view, so those fields stay null until the adapter binds that row. Edit dialogs
 * return changes as fragment results, and those changes go to ShortcutsManager on the IO
 * scheduler. Once they complete, refreshShortcuts fetches the list again and refills the adapter
 * on the main thread. Network callbacks, registered from onResume to onStop, drive the refreshes
 * of shortcuts, caller ids and diversion.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.NetworkStateListener;
import com.evrizo.mobile.android.PersonalPresenceManager;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.UserActivity;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO;
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject;
import com.evrizo.mobile.android.rx.services.shortcuts.model.PresenceListViewType;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutAvailability;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutsDTO;
import com.evrizo.mobile.android.ui.FeatureGate;
import com.evrizo.mobile.android.ui.ThemeUtils;
import com.evrizo.mobile.android.ui.viewmodels.PresenceFragmentViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Optional;

import logging.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import shortcuts.ShortcutsManager;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment holding the personal menu view.
 *
 * Presents a personal menu with presence, shortcuts, caller id and call diversion.
 */
public class PresenceFragment extends BaseFragment implements NetworkStateListener, SwipeRefreshLayout.OnRefreshListener, ActivitySpinnerController.ActivityCallback {
    /**
     * Tag for the fragment. Used with logs.
     */
    private final String tag = "PresenceFragmentNew";
    /**
     * Recycler view adapter. This adapter has header and shortcut views.
     */
    private ShortcutAdapter adapter;
    /**
     * Root view of the fragment.
     */
    private View rootView;

    /**
     * View of recycler view. It contains Presence item, header or shortcut items.
     */
    private RecyclerView recyclerView;
    /**
     * View model for presence fragment.
     */
    private PresenceFragmentViewModel viewModel;
    /**
     * Swipe refresh layout.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Helper class for handling caller id view.
     */
    private CallerIdViewHelper callerIdHelper = null;
    /**
     * Controller class for handling presence code.
     */
    private ActivitySpinnerController activitySpinnerController;
    /**
     * Whether update is going on.
     */
    private boolean pendingUpdate = false;
    private MainFragmentActivity host;
    private boolean presenceOpen;
    /**
     * Enabled listener passed to the activity spinner controller.
     */
    private EnabledListener enabledListener = null;
    /**
     * List of user activities.
     */
    private ArrayList<UserActivity> userActivities = null;
    /**
     * View holding diversion layout.
     */
    private View diversionView = null;
    /**
     * Diversion data observed by refreshDiversion.
     */
    private LiveData<CallDiversionViewObject> diversionData = null;

    /**
     * Constructor
     */
    public PresenceFragment() {
        super();
    }

    @Override
    public void onConnected() {
        Logger.info(tag, "onConnected()");
        // Network is back, so shortcuts are fetched again and caller ids reloaded in one step.
        refresh();
    }

    @Override
    public void onDisconnected() {
        Logger.info(tag, "onDisconnected()");
        // The helper is null until the presence row has been bound, so a disconnect before that
        // only reaches refreshDiversion, which also returns early.
        if (callerIdHelper != null) {
            callerIdHelper.loadCallerIds();
        }
        // refreshDiversion checks connectivity itself, so when offline it only greys out the
        // diversion view and leaves the last numbers shown.
        refreshDiversion();
    }

    @Override
    public void onNetworkStateChanged() {
        // Any change of network state re-runs the connectivity check, so the diversion view is
        // enabled or disabled to match.
        refreshDiversion();
    }

    /** ActivitySpinnerController saved or deleted a diversion: the diversion row shows the new one. */
    @Override
    public void onDiversionUpdated() {
        refreshDiversion();
    }

    /** The activity list changed on the server: the presence row (row 0, which holds the activity views) is bound again. */
    public void reloadActivityView() {
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the user configuration on every configuration change, in addition to the normal
        // fragment handling.
        UserConfigManager.getInstance().refresh();
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // These items come from profile_menu, which opens on a long press of the profile header
        // registered in setupProfileHeader. The note dialog gets the current note under "value",
        // with "isNote" telling it to edit a note.
        if (item.getItemId() == R.id.profile_item_note) {
            EditProfileItemDialogFragment dialogFrag = new EditProfileItemDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("isNote", true);
            args.putString("label", getString(R.string.detail_note_tile));
            args.putString("value", viewModel.getPresenceMessage());
            dialogFrag.setArguments(args);
            dialogFrag.show(requireActivity().getSupportFragmentManager().beginTransaction(), "editProfileItemDialogFragment");
            return true;
        } else if (item.getItemId() == R.id.profile_item_role) {
            // The role dialog receives the view model's current role as a parcelable under the
            // "role" key.
            RoleDialogFragment roleViewFragment = new RoleDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("role", viewModel.getPresenceRole());
            roleViewFragment.setArguments(args);
            roleViewFragment.show(requireActivity().getSupportFragmentManager().beginTransaction(), "roleViewDialogFragment");
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, @Nullable ContextMenu.ContextMenuInfo menuInfo) {
        // Inflates with the root view's context so the menu uses the theme wrapper applied in
        // inflateView. Both feature flags default to true, so an item is hidden only when its flag
        // is explicitly false.
        MenuInflater inflater = new MenuInflater(rootView.getContext());
        inflater.inflate(R.menu.profile_menu, menu);
        if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeaturePresenceRole, true)) {
            // disable presence role if not enabled by the feature flag.
            menu.findItem(R.id.profile_item_role).setVisible(false);
        }
        if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeaturePresenceNote, true)) {
            // disable presence note if not enabled by the feature flag.
            menu.findItem(R.id.profile_item_note).setVisible(false);
        }
    }

    /**
     * Create the view.
     *
     * @param inflater           for inflating views.
     * @param container          view group.
     * @param savedInstanceState bundle holding instance state.
     * @return created view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater, container);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with the removal in onStop, so network callbacks only reach
        // the fragment while it is started.
        EvrizoApplication.requireInstance().addNetworkStatusListener(this);
        // Both helpers are null until the presence row is bound, so resuming before the first bind
        // skips them.
        if (activitySpinnerController != null) {
            activitySpinnerController.registerReceiver();
        }
        if (callerIdHelper != null) {
            callerIdHelper.loadCallerIds();
            callerIdHelper.refreshVisibility();
        }
    }

    @Override
    public void onRefresh() {
        if (getActivity() != null) {
            Intent updatePresenceIntent = new Intent(PersonalPresenceManager.updatePresenceIntent);
            updatePresenceIntent.setPackage(getActivity().getPackageName());
            // A presence update is requested only while the fragment is attached to an activity.
            PersonalPresenceManager.getInstance().requestUpdate(true, false);
        }
        // The shortcut and caller id reloads run whether or not the fragment is attached.
        refresh();
        // The refresh spinner is cleared after a fixed 2000 ms rather than when the fetches
        // finish. A fetch can therefore still be running after the spinner disappears.
        EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (activitySpinnerController != null) {
            // Pauses the spinner controller while the fragment is not visible; onResume resumes
            // it.
            activitySpinnerController.unregisterReceiver();
        }
        EvrizoApplication.requireInstance().removeNetworkStatusListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listeners are tied to getViewLifecycleOwner, so they are removed when the view is
        // destroyed and registered again when a new view is created. Each request key maps to one
        // handler, and every handler checks its key again.
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        registerCustomActivityListener(manager);
        registerCreateShortcutListener(manager);
        registerUpdateShortcutListener(manager);
        registerCallerIdListener(manager);
        registerDiversionListener(manager);
    }

    /**
     * Inflates the view.
     *
     * @param inflater  for inflating views.
     * @param container view group.
     * @return inflated view.
     */
    private View inflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Wrapping the activity in MyActionbarTheme makes every view inflated through the cloned
        // inflater resolve attributes from that theme.
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.MyActionbarTheme);
        final LayoutInflater themeAwareInflater = inflater.cloneInContext(contextThemeWrapper);
        rootView = themeAwareInflater.inflate(R.layout.presence_menu_new, container, false);
        // Scoped to this fragment, so the same view model instance survives when only the view is
        // recreated.
        viewModel = new ViewModelProvider(this).get(PresenceFragmentViewModel.class);
        recyclerView = rootView.findViewById(R.id.shortcuts_recyclerview);
        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);

        // The adapter keeps this list object, and updateShortcuts later refills it in place. Until
        // refreshShortcuts delivers fetched data, the rows built from a null shortcut list are
        // shown.
        adapter = new ShortcutAdapter(viewModel.buildShortcutList(null));

        recyclerView.setAdapter(adapter);
        // Must run after setAdapter, because updateEmptyState does nothing while the RecyclerView
        // has no adapter.
        updateEmptyState(rootView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return rootView;
    }

    /**
     * Sets up presence views and associates view model and {@link ActivitySpinnerController} to get data.
     *
     * @param v presence view to set up.
     */
    private void setupPresenceViews(@NonNull View v) {
        // Runs every time the adapter binds the presence row. The controller and the caller id
        // helper are created once and then reused, while attach, observe and bind run again on
        // each bind.
        if (activitySpinnerController == null) {
            activitySpinnerController = new ActivitySpinnerController(this, requireActivity().getSupportFragmentManager());
            // Made after onResume skipped it: registers now, as onResume would have; onStop unregisters.
            if (isResumed()) {
                activitySpinnerController.registerReceiver();
            }
        }
        activitySpinnerController.bindViews(this, v);
        // Cursor updates go to onCursorChanged, which uses the controller created just above.
        viewModel.getCursorData().removeObservers(this);
        viewModel.getCursorData().observe(this, this::onCursorChanged);
        // Passes the stored listener, so a listener given to setEnabledListener before this row
        // was bound still reaches the controller.
        activitySpinnerController.setEnabledListener(enabledListener);
        setupProfileHeader(v);
        View callerIdLayout = v.findViewById(R.id.caller_id_layout);
        // add the caller id.
        if (callerIdHelper == null) {
            callerIdHelper = new CallerIdViewHelper(requireActivity().getSupportFragmentManager());
        }
        // Binds the helper to the caller id layout inside the current presence row view.
        callerIdHelper.bind(this, callerIdLayout);
        setupDiversionView(v);
        // Visibility is refreshed only after the diversion view is set up, and onResume repeats
        // it.
        callerIdHelper.refreshVisibility();
    }

    /**
     * Sets up diversion view and refreshes it.
     *
     * @param rootView root view of diversion view.
     */
    private void setupDiversionView(@NonNull View rootView) {
        // Kept in a field so that refreshDiversion, setDiversionEnabled and updateDiversion can
        // reach it later. They do nothing while it is null.
        diversionView = rootView.findViewById(R.id.diversion_view);
        diversionView.setOnClickListener(this::onDiversionClick);
        refreshDiversion();
    }

    /**
     * When diversion is clicked this method is called.
     *
     * @param view clicked view.
     */
    private void onDiversionClick(View view) {
        // Both diversion flags default to false, so the dialog opens only when one of them is
        // explicitly on and FeatureGate is not restricting. While setDiversionEnabled(false) is in
        // effect the view is not clickable and this is never reached.
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureActivityDiversion, false) ||
                MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureUserDefinedDiversion, false)) {
            if (!FeatureGate.guard.isRestricted()) {
                FragmentManager fm = requireActivity().getSupportFragmentManager();
                DiversionFragment.Companion.newInstance()
                        .show(fm.beginTransaction(), "diversionfragment");
            }
        }
    }

    /**
     * When caller id result is retrieved this method is called with result. Update caller id results in caller id view.
     *
     * @param requestKey unique result key that distinguishes which screen returned this result key.
     * @param bundle     this is the bundle containing result.
     */
    private void onCallerIdResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        // The helper can still be null if a result arrives before the presence row was bound, and
        // in that case the result is dropped.
        if (requestKey.equals("caller_id_req_key")) {
            if (callerIdHelper != null) {
                callerIdHelper.applyCallerIdFromBundle(bundle);
            }
        }
    }

    /**
     * Creating new shortcut results in this method being called. Creates the shortcut held in the result bundle.
     *
     * @param requestKey unique result key that distinguishes which screen returned this result key.
     * @param bundle     this is the bundle containing result.
     */
    private void onCreateShortcutResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        if (requestKey.equals("create_shortcut_req_key")) {
            // The new shortcut is read from the "shortcut" key. It is created on the IO scheduler,
            // and CreateShortcutCallback runs on the main thread, where it triggers
            // refreshShortcuts when creation completes.
            ShortcutDTO shortcutDTO = bundle.getParcelable("shortcut");
            ShortcutsManager.getInstance(getActivity())
                    .createShortcut(shortcutDTO)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CreateShortcutCallback(this));
        }
    }

    /**
     * Passes the custom activity scenario result to the activity spinner controller.
     *
     * @param requestKey unique result key that distinguishes which screen returned this result key.
     * @param bundle     this is the bundle containing result.
     */
    private void onScenarioResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        if (requestKey.equals("custom_activity_scenario_req_key")) {
            // Dropped if the presence row has not yet created the controller.
            if (activitySpinnerController != null) {
                activitySpinnerController.applyBundle(bundle);
            }
        }
    }

    /**
     * New diversion response arrives in this method. When it arrives, diversion view is updated.
     *
     * @param requestKey unique result key that distinguishes which screen returned this result key.
     * @param bundle     this is the bundle containing result.
     */
    private void onDiversionResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        if (requestKey.equals("diversion_req_key")) {
            // The bundle content is not read; the diversion data is observed again from the view
            // model through refreshDiversion.
            refreshDiversion();
        }
    }

    /**
     * When shortcut is updated, it results in this method being called. Edit dialog holds new shortcut information which is updated by this method.
     *
     * @param requestKey unique result key that distinguishes which screen returned this result key.
     * @param bundle     this is the bundle containing result.
     */
    private void onUpdateShortcutResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        if (requestKey.equals("update_shortcut_req_key")) {
            // Same path as creation: the edited shortcut from "shortcut" is saved on IO, and
            // UpdateShortcutCallback refreshes the list on the main thread.
            ShortcutDTO dto = bundle.getParcelable("shortcut");
            ShortcutsManager.getInstance(getActivity())
                    .updateShortcut(dto)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UpdateShortcutCallback(this));
        }
    }

    /**
     * Sets up profile header. This initializes listeners and values. Note is done here too.
     *
     * @param rootView root view of profile header.
     */
    private void setupProfileHeader(@NonNull View rootView) {
        View profileView = rootView.findViewById(R.id.user_profile_layout);
        TextView headerDetailName = rootView.findViewById(R.id.detail_header_name);
        TextView headerDetailField = rootView.findViewById(R.id.detail_header_field1);
        ImageView photo = rootView.findViewById(R.id.detail_header_photo);
        // Falls back to an empty name when no display name is configured.
        String name = MobileConfig.getInstance().getString(MobileConfig.Keys.UserDisplayName, "");
        headerDetailName.setText(name);
        boolean presenceNoteEnabled = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeaturePresenceNote, true);
        // The note shows only when it is non-empty and the note feature is on (default true);
        // otherwise the field takes no space.
        if (!TextUtils.isEmpty(viewModel.getPresenceMessage()) && presenceNoteEnabled) {
            headerDetailField.setText(viewModel.getPresenceMessage());
            headerDetailField.setVisibility(View.VISIBLE);
        } else {
            headerDetailField.setVisibility(View.GONE);
        }
        loadProfileImage(photo);
        // A long press opens the profile_menu context menu from onCreateContextMenu, and a plain
        // click opens the profile dialog.
        registerForContextMenu(profileView);
        profileView.setOnClickListener(this::onProfileClick);
        // The lambda captures this row's header views, so each contact info emission updates the
        // views that were bound when it was registered.
        viewModel.getContactInfo().removeObservers(this);
        viewModel.getContactInfo().observe(this, combinedContactInfo -> onContactInfoChanged(headerDetailField, photo, combinedContactInfo));
    }

    /**
     * New contact information arrives and this method is called to update profile header.
     *
     * @param headerDetailField text view for profile text.
     * @param photo             profile image.
     * @param combinedContactInfo    contact info which includes presence message.
     */
    private void onContactInfoChanged(TextView headerDetailField, ImageView photo, CombinedContactInfo combinedContactInfo) {
        // Reads the presence message without null checks failing: a missing contactDTO, presence
        // or message all give an empty string.
        String presence = Optional.ofNullable(combinedContactInfo.contactDTO)
                .map(ContactDTO::getPresence)
                .map(PresenceDTO::getPresenceMessage)
                .orElse("");

        // The note is put back when it is non-empty and the field is either empty or shows
        // something other than the presence message. If that fails and the presence message is
        // empty, the field is cleared and hidden. Otherwise it stays as it is. For example, with
        // note "Lunch", field "Lunch" and presence "Busy", the field shows "Lunch" again. With
        // presence also "Lunch", neither branch runs.
        if (!TextUtils.isEmpty(viewModel.getPresenceMessage()) && !TextUtils.isEmpty(headerDetailField.getText()) &&
                !presence.contentEquals(headerDetailField.getText())
                || (!TextUtils.isEmpty(viewModel.getPresenceMessage()) && TextUtils.isEmpty(headerDetailField.getText()))) {
            headerDetailField.setText(viewModel.getPresenceMessage());
            headerDetailField.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(presence)) {
            headerDetailField.setText("");
            headerDetailField.setVisibility(View.GONE);
        }
        // Reloaded on every emission so a changed profile image replaces the old one.
        loadProfileImage(photo);
    }

    /**
     * When profile is clicked, this method is called to show profile view.
     *
     * @param view clicked profile view.
     */
    private void onProfileClick(View view) {
        if (!FeatureGate.guard.isRestricted()) {
            // Opens the profile dialog with no arguments, since showProfileDialog skips
            // setArguments for null.
            showProfileDialog(null);
        }
    }

    /**
     * Passes the new cursor to the activity spinner controller.
     *
     * @param cursor new cursor containing change data.
     */
    private void onCursorChanged(Cursor cursor) {
        // Only reached through the observer that setupPresenceViews registers after creating the
        // controller, so the controller exists here.
        activitySpinnerController.setCursor(cursor);
    }

    /**
     * Loads profile photo, or the default avatar if there is none.
     *
     * @param imageView profile image view.
     */
    private void loadProfileImage(@NonNull ImageView imageView) {
        // Uses the view model's bitmap when it has one, otherwise the default avatar drawable.
        if (viewModel.getContactBitmap() != null) {
            imageView.setImageBitmap(viewModel.getContactBitmap());
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.ic_avatar));
        }
    }

    /**
     * Registers listener for caller id result.
     *
     * @param manager support fragment manager.
     */
    private void registerCallerIdListener(FragmentManager manager) {
        // The key must match the one used when the caller id dialog sets its fragment result;
        // onCallerIdResult checks it again.
        manager.setFragmentResultListener("caller_id_req_key", getViewLifecycleOwner(), this::onCallerIdResult);
    }

    /**
     * Registers listener for create shortcut result.
     *
     * @param manager support fragment manager.
     */
    private void registerCreateShortcutListener(FragmentManager manager) {
        // Delivers results set under "create_shortcut_req_key" to onCreateShortcutResult while
        // this view is alive.
        manager.setFragmentResultListener("create_shortcut_req_key", getViewLifecycleOwner(), this::onCreateShortcutResult);
    }

    /**
     * Registers listener for custom activity result.
     *
     * @param manager support fragment manager.
     */
    private void registerCustomActivityListener(FragmentManager manager) {
        // Delivers custom activity scenario results to the spinner controller through
        // onScenarioResult.
        manager.setFragmentResultListener("custom_activity_scenario_req_key", getViewLifecycleOwner(), this::onScenarioResult);
    }

    /**
     * Registers listener for diversion result.
     *
     * @param manager support fragment manager.
     */
    private void registerDiversionListener(FragmentManager manager) {
        // Any result under "diversion_req_key" makes the diversion view reload.
        manager.setFragmentResultListener("diversion_req_key", getViewLifecycleOwner(), this::onDiversionResult);
    }

    /**
     * Registers listener for update shortcut result.
     *
     * @param manager support fragment manager.
     */
    private void registerUpdateShortcutListener(FragmentManager manager) {
        // Delivers edited shortcuts to onUpdateShortcutResult, which saves them.
        manager.setFragmentResultListener("update_shortcut_req_key", getViewLifecycleOwner(), this::onUpdateShortcutResult);
    }

    /**
     * Show profile dialog using profile bundle.
     *
     * @param args arguments to use for creating profile.
     */
    private void showProfileDialog(Bundle args) {
        ProfileViewFragment fragment = new ProfileViewFragment();
        // A null bundle leaves the dialog without arguments.
        if (args != null) {
            fragment.setArguments(args);
        }
        fragment.show(requireActivity().getSupportFragmentManager().beginTransaction(), "profileFragment");
    }

    /**
     * Refreshes shortcuts and updates UI.
     */
    void refreshShortcuts() {
        // Fetches on the IO scheduler and delivers on the main thread, so the adapter is changed
        // only on the UI thread. Create, update, delete and a manual refresh all end up here.
        ShortcutsManager.getInstance(EvrizoApplication.requireInstance())
                .fetchShortcuts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShortcutsDTO>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NotNull ShortcutsDTO shortcutsDTO) {
                        ArrayList<ShortcutDTO> shortcutDTOList = (ArrayList<ShortcutDTO>) shortcutsDTO.getShortcuts();
                        // Refills the adapter's existing list with the fetched shortcuts passed
                        // through buildShortcutList, then redraws every row, because the whole
                        // list may have changed.
                        adapter.updateShortcuts(viewModel.buildShortcutList(shortcutDTOList));
                        adapter.notifyDataSetChanged();
                        // The empty hint depends on the new item count, so it is recalculated
                        // after each refill.
                        updateEmptyState(rootView);
                        Logger.debug(tag, "onSuccess shortcuts : " + shortcutsDTO.getShortcuts().size());
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        Logger.debug(tag, "onFailure shortcuts");
                        // A failed fetch leaves the previous rows in the adapter and only shows an
                        // alert.
                        EvrizoAlertsManager.getInstance().showAlert(R.string.failed_to_fetch_shortcut, 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets the enabled listener and passes it to the spinner controller.
     *
     * @param enabledListener enabled listener to pass to spinner controller.
     */
    public void setEnabledListener(EnabledListener enabledListener) {
        // Kept in a field so that setupPresenceViews can pass it on if the controller does not
        // exist yet.
        this.enabledListener = enabledListener;
        if (activitySpinnerController != null) {
            activitySpinnerController.setEnabledListener(this.enabledListener);
        }
    }

    /**
     * Enables/Disables touch events to diversion view.
     *
     * @param enabled whether the diversion view is enabled.
     */
    public void setDiversionEnabled(boolean enabled) {
        // Does nothing before the presence row has set up the diversion view.
        if (diversionView != null) {
            if (enabled) {
                // Enabled means fully opaque and clickable, so onDiversionClick can fire.
                diversionView.setAlpha(1.0f);
                diversionView.setClickable(true);
            } else {
                // looks disabled.
                diversionView.setAlpha(0.5f);
                // A non-clickable view gets no click events, so onDiversionClick cannot open the
                // dialog while offline.
                diversionView.setClickable(false);
            }
        }
    }

    /**
     * Sets whether a presence update is pending.
     *
     * @param pending true means there is pending presence is being updated.
     */
    public void setPendingUpdate(boolean pending) {
        pendingUpdate = pending;
    }

    /** The activity whose right-hand side menu shows this fragment. */
    public void attachTo(MainFragmentActivity activity) {
        host = activity;
        // The main screen shows the chosen activity's availability on its right-hand handle.
        setEnabledListener(activity);
    }

    /** Whether the side menu that shows this fragment is open. */
    public void setPresenceOpen(boolean open) {
        presenceOpen = open;
    }

    /**
     * While the side menu is open: asks the server for the user's presence again, then reloads
     * shortcuts and caller ids.
     */
    public void refreshPresence() {
        if (host == null || !presenceOpen) {
            return;
        }
        PersonalPresenceManager.getInstance().requestUpdate(true, false);
        refresh();
    }

    /**
     * Reloads shortcuts and caller ids.
     */
    public void refresh() {
        // Shortcuts are always fetched again; caller ids only once the presence row has created
        // the helper.
        refreshShortcuts();
        if (callerIdHelper != null) {
            callerIdHelper.loadCallerIds();
        }
    }

    /**
     * Update diversion components with new diversion data.
     *
     * @param progressBar              progress while retrieving data.
     * @param primaryDiversionText     primary diversion number text view.
     * @param primaryDiversionMultiple primary badge shown in case of multiple lines.
     * @param secondaryDiversionText   secondary diversion number text view.
     * @param secondaryDiversionMultiple secondary badge shown in case of multiple lines.
     * @param callDiversionViewObject  object containing diversion data for primary and secondary diversion.
     */
    private void updateDiversion(ProgressBar progressBar, TextView primaryDiversionText, ImageView primaryDiversionMultiple, TextView secondaryDiversionText, ImageView secondaryDiversionMultiple, CallDiversionViewObject callDiversionViewObject) {
        // The spinner shown by refreshDiversion is hidden on every emission, even a null one. A
        // null object leaves the rest of the view unchanged.
        progressBar.setVisibility(View.GONE);
        if (callDiversionViewObject != null) {
            // Both numbers empty: only the primary row shows, with the no_diversion text. The
            // badge is INVISIBLE, so it keeps its space.
            if (TextUtils.isEmpty(callDiversionViewObject.getPhoneNumberPrimary()) && TextUtils.isEmpty(callDiversionViewObject.getPhoneNumberSecondary())) {
                diversionView.findViewById(R.id.primary_diversion_layout).setVisibility(View.VISIBLE);
                primaryDiversionText.setText(EvrizoApplication.requireInstance().getString(R.string.no_diversion));
                primaryDiversionMultiple.setVisibility(View.INVISIBLE);
                diversionView.findViewById(R.id.secondary_diversion_layout).setVisibility(View.GONE);
            } else if (TextUtils.equals(callDiversionViewObject.getPhoneNumberPrimary(), callDiversionViewObject.getPhoneNumberSecondary())) {
                diversionView.findViewById(R.id.primary_diversion_layout).setVisibility(View.VISIBLE);
                primaryDiversionText.setText(callDiversionViewObject.getPhoneNumberPrimary());
                primaryDiversionMultiple.setVisibility(View.INVISIBLE);
                diversionView.findViewById(R.id.secondary_diversion_layout).setVisibility(View.GONE);
            } else {
                // Different numbers: each row shows only if its number is non-empty, and
                // getMultipleLines controls both badges together. For example, a primary "123"
                // with an empty secondary shows only the primary row.
                if (!TextUtils.isEmpty(callDiversionViewObject.getPhoneNumberPrimary())) {
                    diversionView.findViewById(R.id.primary_diversion_layout).setVisibility(View.VISIBLE);
                    primaryDiversionText.setText(callDiversionViewObject.getPhoneNumberPrimary());
                    if (callDiversionViewObject.getMultipleLines()) {
                        primaryDiversionMultiple.setVisibility(View.VISIBLE);
                    } else {
                        primaryDiversionMultiple.setVisibility(View.INVISIBLE);
                    }
                } else {
                    diversionView.findViewById(R.id.primary_diversion_layout).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(callDiversionViewObject.getPhoneNumberSecondary())) {
                    diversionView.findViewById(R.id.secondary_diversion_layout).setVisibility(View.VISIBLE);
                    secondaryDiversionText.setText(callDiversionViewObject.getPhoneNumberSecondary());
                    if (callDiversionViewObject.getMultipleLines()) {
                        secondaryDiversionMultiple.setVisibility(View.VISIBLE);
                    } else {
                        secondaryDiversionMultiple.setVisibility(View.INVISIBLE);
                    }
                } else {
                    diversionView.findViewById(R.id.secondary_diversion_layout).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Refresh diversion view. Observes diversion data when connected, otherwise disables the view.
     */
    private void refreshDiversion() {
        // Null until the presence row has been bound; network callbacks that arrive earlier do
        // nothing.
        if (diversionView == null) {
            return;
        }
        TextView primaryDiversionText = diversionView.findViewById(R.id.primary_diversion_text);
        TextView secondaryDiversionText = diversionView.findViewById(R.id.secondary_diversion_text);
        ImageView primaryDiversionMultiple = diversionView.findViewById(R.id.primary_diversion_badge);
        ImageView secondaryDiversionMultiple = diversionView.findViewById(R.id.secondary_diversion_badge);
        ProgressBar progressBar = diversionView.findViewById(R.id.diversion_progress_bar);
        // Online, the progress bar shows and the view is enabled until updateDiversion receives
        // data from the observed view model. Offline, the view is only disabled and keeps the
        // texts it last showed.
        if (CursorUtils.isConnected(EvrizoApplication.requireInstance())) {
            progressBar.setVisibility(View.VISIBLE);
            setDiversionEnabled(true);
            if (diversionData != null) {
                diversionData.removeObservers(this);
            }
            diversionData = viewModel.fetchActiveDiversionNumber();
            diversionData.observe(this, callDiversionViewObject -> updateDiversion(progressBar,
                    primaryDiversionText, primaryDiversionMultiple, secondaryDiversionText, secondaryDiversionMultiple,
                    callDiversionViewObject));
        } else {
            setDiversionEnabled(false);
        }
    }

    /**
     * Check if activity is available from shortcuts.
     *
     * @param shortcutAvailability availability of shortcut.
     * @return true if available, false otherwise.
     */
    private boolean isAvailable(ShortcutAvailability shortcutAvailability) {
        // Only DoNotDisturb counts as unavailable. Any other value, including null, gives true and
        // a green avatar.
        return (shortcutAvailability != ShortcutAvailability.DoNotDisturb);
    }

    /**
     * Find activity name given the id.
     *
     * @param activityId activity to find.
     * @return activity name, or null if there is none.
     */
    private String findActivityName(String activityId) {
        // Loads the activities from UserConfigManager into a cache only while the cache is null or
        // empty. Once it holds any activity, later lookups reuse it.
        if (userActivities == null || userActivities.size() == 0) {
            userActivities = new ArrayList<>(UserConfigManager.getInstance().getActivities());
        }
        if (userActivities.size() > 0) {
            for (int i = 0; i < userActivities.size(); i++) {
                UserActivity userActivity = userActivities.get(i);
                // activityId must not be null, since equals is called on it; an id with no match
                // gives null.
                if (activityId.equals(userActivity.getId())) {
                    return userActivity.getName();
                }
            }
        }
        return null;
    }

    /**
     * Check if activity is valid. To be valid activity must be present in activity list.
     *
     * @param activityId activity id to check against list of available activities.
     * @return true if valid, otherwise false.
     */
    private boolean hasActivity(String activityId) {
        // Unlike findActivityName, this reads the activity list again on each call, so it reflects
        // the current configuration.
        ArrayList<UserActivity> userActivities = UserConfigManager.getInstance().getActivityList();
        for (int i = 0; i < userActivities.size(); i++) {
            if (activityId.equals(userActivities.get(i).getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Displays a dialog to confirm if the user wants to delete a shortcut.
     *
     * @param toDelete shortcut to delete.
     */
    private void showDeleteDialog(final ShortcutDTO toDelete) {
        String msg = getString(R.string.delete_shortcut);
        // A named shortcut gives delete_shortcut followed by the quoted name and "?". An unnamed
        // one gives delete_ok_button, the unnamed_shortcut text and "?".
        if (!TextUtils.isEmpty(toDelete.getName())) {
            msg += " \"" + toDelete.getName() + "\"?";
        } else {
            msg = getString(R.string.delete_ok_button) + " " + getString(R.string.unnamed_shortcut) + "?";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg)
                .setPositiveButton(R.string.delete_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The delete runs on the IO scheduler, and the list is fetched again only
                        // when it completes; a failure shows an alert. The dialog is dismissed
                        // right away, without waiting for the delete.
                        ShortcutsManager.getInstance(EvrizoApplication.requireInstance())
                                .deleteShortcut(toDelete.getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(@NotNull Disposable disposable) {

                                    }

                                    @Override
                                    public void onNext(@NotNull Object o) {

                                    }

                                    @Override
                                    public void onError(@NotNull Throwable e) {
                                        Logger.debug(tag, "onFailure delete shortcut");
                                        EvrizoAlertsManager.getInstance().showAlert(R.string.failed_to_delete_shortcut, 1);
                                    }

                                    @Override
                                    public void onComplete() {
                                        refreshShortcuts();
                                    }
                                });
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog; nothing is deleted.
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fades the selected background color of an item to transparent and then restores its selector background.
     *
     * @param targetView target view to animate.
     */
    private void animateBackground(View targetView) {
        // The row fades from the selected colour to transparent over 200 ms, with ArgbEvaluator
        // blending each colour channel.
        Integer colorFrom = ContextCompat.getColor(EvrizoApplication.requireInstance(), R.color.slide_menu_left_selected);
        Integer colorTo = ContextCompat.getColor(EvrizoApplication.requireInstance(), android.R.color.transparent);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                targetView.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // setBackgroundColor replaced the row's selector drawable, so the selector is
                // restored at the end to bring back normal press feedback.
                targetView.setBackgroundResource(R.drawable.slide_menu_item_selector);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        colorAnimation.setDuration(200);
        colorAnimation.start();
    }

    /**
     * Checks if list is empty. If shortcuts ie empty it show hint
     * 'pick state and click + button to add new shortcut'
     *
     * @param view root view holding the empty hint
     */
    private void updateEmptyState(View view) {
        // Nothing happens until an adapter is set. The hint shows only when the presence activity
        // feature is on (default true) and the adapter has at most one row; otherwise it is
        // hidden.
        if (recyclerView.getAdapter() != null) {
            if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeaturePresenceActivity, true)
                    && recyclerView.getAdapter().getItemCount() <= 1) {
                view.findViewById(R.id.shortcuts_empty).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.shortcuts_empty).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adapter for handling headers, shortcuts, add new shortcut row and presence item.
     */
    public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder> {
        /**
         * List containing shortcuts.
         */
        private final ArrayList<ShortcutDTO> shortcuts;

        /**
         * Keeps the list object it is given rather than a copy, and updateShortcuts later changes
         * that same list.
         */
        public ShortcutAdapter(ArrayList<ShortcutDTO> data) {
            shortcuts = data;
        }

        /**
         * Update shortcuts. Used when new shortcut data is retrieved.
         *
         * @param newShortcuts new shortcuts to pack to the adapter.
         */
        public void updateShortcuts(ArrayList<ShortcutDTO> newShortcuts) {
            // Replaces the contents in place. Callers must then notify the adapter, as
            // refreshShortcuts does, and newShortcuts must not be null because addAll would throw.
            if (shortcuts.size() > 0) {
                shortcuts.clear();
            }
            shortcuts.addAll(newShortcuts);
        }

        /**
         * Get shortcut at index.
         *
         * @param index index of shortcut to return.
         * @return shortcut, or null if the list is null.
         */
        ShortcutDTO getShortcut(int index) {
            // The null checks cover a null list passed to the constructor; a list that is present
            // but indexed out of range still throws.
            if (shortcuts == null) {
                return null;
            }
            return shortcuts.get(index);
        }

        /**
         * Get item count.
         *
         * @return size of shortcut list.
         */
        @Override
        public int getItemCount() {
            if (shortcuts == null) {
                return 0;
            } else return shortcuts.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Row types map to PresenceListViewType ordinals. onCreateViewHolder and
            // ShortcutViewHolder compare against the same ordinals, and any other type is drawn as
            // a Shortcut row.
            ShortcutDTO shortcutDTO = shortcuts.get(position);
            switch (shortcutDTO.getType()) {
                case HeaderTitle:
                    return PresenceListViewType.HeaderTitle.ordinal();
                case Shortcut:
                    return PresenceListViewType.Shortcut.ordinal();
                case AddNewShortcut:
                    return PresenceListViewType.AddNewShortcut.ordinal();
                case Presence:
                    return PresenceListViewType.Presence.ordinal();
                default:
                    return PresenceListViewType.Shortcut.ordinal();
            }
        }

        @Override
        public void onBindViewHolder(@NotNull ShortcutViewHolder holder, int position) {
            ShortcutDTO shortcut = getShortcut(position);
            if (shortcut != null) {
                // Binding the presence row sets up all presence, caller id and diversion views.
                // Header rows only set their title, and add-new rows have nothing to bind.
                if (shortcut.getType() == PresenceListViewType.Presence) {
                    setupPresenceViews(holder.itemView);
                } else if (shortcut.getType() == PresenceListViewType.HeaderTitle) {
                    holder.title.setText(shortcut.getName());
                } else if (shortcut.getType() == PresenceListViewType.Shortcut) {
                    String name = TextUtils.isEmpty(shortcut.getName()) ? getString(R.string.unnamed_shortcut) : shortcut.getName();
                    holder.title.setText(name);
                    Resources res = getResources();
                    // The icon is looked up by resource name; getIdentifier returns 0 for an
                    // unknown name, which selects the fallback icon.
                    int drawableId = res.getIdentifier(shortcut.getIconName(), "drawable", EvrizoApplication.requireInstance().getPackageName());
                    if (drawableId > 0) {
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.icon.setImageResource(drawableId);
                    } else {
                        holder.icon.setImageResource(R.drawable.ic_shortcut_unknown);
                    }
                    // The warning icon shows when UserConfigManager cannot find the shortcut's
                    // activity or rejects its id with IllegalActivityIdException.
                    String activityName = findActivityName(shortcuts.get(position).getActivityId());
                    try {
                        if (UserConfigManager.getInstance().findActivity(shortcuts.get(position).getActivityId()) != null) {
                            holder.warning.setVisibility(View.INVISIBLE);
                        } else {
                            holder.warning.setVisibility(View.VISIBLE);
                        }
                    } catch (IllegalActivityIdException e) {
                        holder.warning.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(activityName)) {
                        activityName = "";
                    }
                    String dt = "";
                    // NoEndTime adds no duration text. For example, a Minutes shortcut of 1500
                    // gives "~1d 1h", and with an empty activity name the subtitle becomes " ~1d
                    // 1h".
                    switch (shortcut.getDurationType()) {
                        case Minutes:
                            dt = formatDuration((int) shortcut.getDurationMinutes());
                            break;
                        case NoEndTime:
                            break;
                        case UntilNextWorkingDay:
                            dt = getResources().getString(R.string.until_next_workday);
                            break;
                    }
                    String subText = activityName + " " + dt;
                    holder.subtitle.setText(subText);
                    boolean available = isAvailable(shortcut.getAvailability());
                    holder.avatar.setVisibility(View.VISIBLE);
                    // Green when the shortcut's availability is anything other than DoNotDisturb,
                    // red otherwise.
                    if (available) {
                        holder.avatar.setImageResource(R.drawable.ic_presence_green);
                    } else {
                        holder.avatar.setImageResource(R.drawable.ic_presence_red);
                    }
                    holder.subtitle.setCompoundDrawablePadding(10);
                    // The shortcut is stored as the view tag, so the click and long-click handlers
                    // can pass it to the edit dialog or the delete dialog.
                    holder.itemView.setTag(shortcut);
                }
            }
        }

        @NotNull
        @Override
        public ShortcutViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View itemView = null;
            // Chooses the layout by view type; any type not matched below gets the shortcut row
            // layout.
            if (viewType == PresenceListViewType.Presence.ordinal()) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.right_menu_presence_layout, parent, false);
            } else if (viewType == PresenceListViewType.HeaderTitle.ordinal()) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.menu_title_header_layout, parent, false);
            } else if (viewType == PresenceListViewType.AddNewShortcut.ordinal()) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.add_new_shortcut_row, parent, false);

                ImageButton addButton = itemView.findViewById(R.id.add_new_shortcut_button);
                // Picks one of the two plus icons depending on whether menu_text_color is a dark
                // tone, so the icon follows the theme's text colour.
                addButton.setImageResource(ThemeUtils.isDarkTone(ContextCompat.getColor(getContext(), R.color.menu_text_color)) ?
                        R.drawable.ic_shortcut_plus_b : R.drawable.ic_shortcut_plus_w);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.presence_shortcut_row, parent, false);
            }
            // The view type is passed along so the holder looks up only the views that this layout
            // contains.
            return new ShortcutViewHolder(viewType, itemView);
        }

        public void requestDelete(ShortcutDTO shortcutDTO) {
            // Asks the user to confirm before the shortcut is deleted.
            showDeleteDialog(shortcutDTO);
        }

        /**
         * Formats minutes as an approximate duration in weeks, days, hours or minutes, e.g. "~2d 4h".
         *
         * @param minutes minutes
         * @return formatted duration, empty if there are no minutes
         */
        public String formatDuration(int minutes) {
            // Splits minutes into weeks, days, hours and minutes, and keeps the largest non-zero
            // unit plus the next one only if that is non-zero. For example, 125 gives "~2h 5m",
            // and 10140 gives "~1w" because the leftover hour is dropped. Zero or negative input
            // gives "".
            int mins = (minutes % 60);
            int hrs = ((minutes / 60) % 24);
            int dys = ((minutes / 60) / 24) % 7;
            int wks = (((minutes / 60) / 24) / 7);
            String result = "";
            if (wks > 0) {
                result += "~" + wks + "w";
                if (dys > 0) {
                    result += " " + dys + "d";
                }
            } else if (dys > 0) {
                result += "~" + dys + "d";
                if (hrs > 0) {
                    result += " " + hrs + "h";
                }
            } else if (hrs > 0) {
                result += "~" + hrs + "h";
                if (mins > 0) {
                    result += " " + mins + "m";
                }
            } else if (mins > 0) {
                result += "~" + mins + "m";
            }
            return result;
        }

        public class ShortcutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            /**
             * Filled only for Shortcut rows, and title also for HeaderTitle rows. They stay null
             * for other types, which onBindViewHolder never touches.
             */
            public ImageView icon, warning;
            public TextView title, subtitle;
            public CircleImageView avatar;

            public ShortcutViewHolder(int viewType, View itemView) {
                super(itemView);
                if (viewType == PresenceListViewType.Shortcut.ordinal()) {
                    icon = (ImageView) itemView.findViewById(R.id.shortcut_icon);
                    title = (TextView) itemView.findViewById(R.id.shortcut_title);
                    subtitle = (TextView) itemView.findViewById(R.id.shortcut_activity_name);
                    avatar = (CircleImageView) itemView.findViewById(R.id.image1);
                    warning = (ImageView) itemView.findViewById(R.id.shortcut_warning);
                } else if (viewType == PresenceListViewType.HeaderTitle.ordinal()) {
                    title = (TextView) itemView.findViewById(R.id.shortcuts_textview);
                }
                // Only shortcut and add-new rows react to clicks and long presses; presence and
                // header rows do not.
                if (viewType == PresenceListViewType.Shortcut.ordinal() || viewType == PresenceListViewType.AddNewShortcut.ordinal()) {
                    itemView.setOnClickListener(this);
                    itemView.setOnLongClickListener(this);
                }
            }

            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so the row is looked up by its
                // current place in the adapter.
                ShortcutDTO shortcut = getShortcut(getAbsoluteAdapterPosition());
                if (shortcut != null) {
                    // The add-new row opens an empty edit dialog unless FeatureGate is
                    // restricting.
                    if (shortcut.getType() == PresenceListViewType.AddNewShortcut) {
                        if (FeatureGate.guard.isRestricted()) {
                            return;
                        }
                        FragmentManager fm = requireActivity().getSupportFragmentManager();
                        new ShortcutEditDialogFragment()
                                .show(fm.beginTransaction(), "addeditfragment");
                    } else {
                        // A shortcut whose activity is no longer in the activity list is not
                        // applied. Instead a warning appears and the edit dialog opens with the
                        // tagged shortcut.
                        if (!hasActivity(shortcut.getActivityId())) {
                            EvrizoAlertsManager.getInstance().showMessage(getString(R.string.shortcut_warning_message));
                            ShortcutEditDialogFragment fragment = new ShortcutEditDialogFragment();
                            Bundle args = new Bundle();
                            args.putParcelable("shortcut", (Parcelable) itemView.getTag());
                            fragment.setArguments(args);
                            fragment.show(requireActivity().getSupportFragmentManager().beginTransaction(), "addeditfragment");
                            return;
                        }
                        String tempDurationMinutes = null;
                        boolean isMinutes = false, isNextWorkingDay = false, isNoEnd = false;

                        // Sets exactly one duration flag and the matching value: formatted
                        // minutes, "never" or "nextworkingday". Any other duration type leaves all
                        // flags false and the value null.
                        switch (shortcut.getDurationType()) {
                            case Minutes:
                                tempDurationMinutes = CursorUtils.formatMinutes((int) shortcut.getDurationMinutes());
                                isMinutes = true;
                                break;
                            case NoEndTime:
                                tempDurationMinutes = "never";
                                isNoEnd = true;
                                break;
                            case UntilNextWorkingDay:
                                tempDurationMinutes = "nextworkingday";
                                isNextWorkingDay = true;
                                break;
                        }
                        boolean available = isAvailable(shortcut.getAvailability());
                        // The default diversion is used when the diversion type is the first
                        // constant of its enum.
                        boolean useDefaultDiversion = shortcut.getDiversionType().ordinal() == 0;
                        // The dialog is shown first, and the diversion number is set on the
                        // controller afterwards. An empty string is passed for ClearDiversion,
                        // null for DoNotChangeDiversion, and the shortcut's number for
                        // SetDiversion.
                        activitySpinnerController.setPresence((AppCompatActivity) getActivity(), shortcut.getActivityId(), isMinutes, isNextWorkingDay, isNoEnd, tempDurationMinutes, available, useDefaultDiversion);
                        switch (shortcut.getDiversionType()) {
                            case ClearDiversion:
                                activitySpinnerController.setDiversionNumber("");
                                break;
                            case DoNotChangeDiversion:
                                activitySpinnerController.setDiversionNumber(null);
                                break;
                            case SetDiversion:
                                activitySpinnerController.setDiversionNumber(shortcut.getDiversionNumber());
                                break;
                        }
                    }
                }
            }

            @Override
            public boolean onLongClick(View view) {
                ShortcutDTO shortcut = getShortcut(getAbsoluteAdapterPosition());
                // The popup opens only for Shortcut rows. Returning true in every case consumes
                // the long press, so a long press on the add-new row does nothing.
                if (shortcut != null && shortcut.getType() == PresenceListViewType.Shortcut) {
                    PopupMenu popup = new PopupMenu(getActivity(), view);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.item_edit) {
                                ShortcutEditDialogFragment editFragment = new ShortcutEditDialogFragment();
                                Bundle args = new Bundle();
                                // Opens the edit dialog with the shortcut stored in the row's tag
                                // by onBindViewHolder.
                                args.putParcelable("shortcut", (Parcelable) itemView.getTag());
                                editFragment.setArguments(args);
                                editFragment.show(requireActivity().getSupportFragmentManager().beginTransaction(), "addeditfragment");
                                return true;
                            } else if (item.getItemId() == R.id.item_delete) {
                                ShortcutDTO shortcutDTO = (ShortcutDTO) itemView.getTag();
                                if (shortcutDTO != null) {
                                    requestDelete(shortcutDTO);
                                }
                                return true;
                            } else return false;
                        }
                    });
                    popup.inflate(R.menu.presence_shortcut_menu);
                    popup.show();
                    // The row keeps the selected colour while the popup is open, and dismissing
                    // the popup fades it back through animateBackground.
                    view.setBackgroundColor(ContextCompat.getColor(EvrizoApplication.requireInstance(), R.color.slide_menu_left_selected));

                    popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu menu) {
                            animateBackground(view);
                        }
                    });
                }
                return true;
            }
        }
    }
}
