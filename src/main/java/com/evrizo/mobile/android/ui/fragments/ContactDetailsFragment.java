/*
 * Shows one contact's detail screen: a header with name, avatar and job title, a presence section
 * with note, activity and role, contact-card rows (call, chat, email, address, phone numbers,
 * directory fields), scheduled presence events, call history and a call-transfer button.
 * onCreateView paints a first version from parcelables in the arguments, then loadContactDetails
 * fetches a ContactWithVCard off the main thread, stores it in the shared contactInfo holder and
 * calls the bind methods again. Every edit (activity, role, note, contact status, favourites) goes
 * through PresenceService, ContactsManager or ContactsServerManager and ends in loadContactDetails, so
 * the screen always shows what the server returns. bindContactDetails must run before
 * bindPresenceView and bindFutureEvents, because it sets the access-right fields they read.
 * Listeners are added in onResume and removed in onPause.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrizo.mobile.android.CallTransferListener;
import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.ContactsManager;
import com.evrizo.mobile.android.ContactsManager.PresenceAccessRight;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.DirectoryField;
import com.evrizo.mobile.android.DirectoryFieldNames;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.IllegalRoleIdException;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.NetworkStateListener;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.Role;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.EvrizoChatsManager;
import com.evrizo.mobile.android.UserActivity;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.VcardSharer;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.permissions.CallLogPermissionRequester;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.rx.services.contacts.AvatarLoader;
import com.evrizo.mobile.android.rx.services.contacts.ContactApi;
import com.evrizo.mobile.android.rx.services.contacts.ContactsServerManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ActivityDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactWithVCard;
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.ThemeUtils;
import com.evrizo.mobile.android.ui.viewmodels.ContactEventsViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Optional;

import app.sync.AudioRouteHelper;
import app.chat.settings.BelrazoHelper;
import imaging.ImageDecoder2;
import logging.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import presence.PresenceCallback;
import presence.PresenceService;
import androidx.appcompat.content.res.AppCompatResources;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * The interfaces bring in callbacks from outside: network changes reload the details, a swipe
 * refreshes the call log and the contact, transfer-state changes rebind the transfer controls, and
 * argument changes ask for call-log permission.
 */
public class ContactDetailsFragment extends BaseFragment implements NetworkStateListener, SwipeRefreshLayout.OnRefreshListener, CallTransferListener, ArgumentsListener {

    private static final String TAG = "DetailsFragmentRx";
    /**
     * Row tags in the vcard layout. Phone-number and field rows are removed and rebuilt on every
     * bindVcard, because their count changes. Preferred-number, email, address and chat rows are
     * looked up by tag and reused, so each appears at most once.
     */
    private static final String DATA_TYPE_PHONENUMBER = "DATA_TYPE_PHONENUMBER";
    private static final String DATA_TYPE_PREFERRED_NUMBER = "DATA_TYPE_PREFERRED_NUMBER";
    private static final String DATA_TYPE_FIELD = "DATA_TYPE_FIELD";
    private static final String DATA_TYPE_EMAIL = "DATA_TYPE_EMAIL";

    private static final String DATA_TYPE_ADDRESS = "DATA_TYPE_ADDRESS";
    private static final String DATA_TYPE_CHAT = "DATA_TYPE_CHAT";
    /**
     * The reference never changes, but its contactDTO, vcardDTO and bitmap fields are replaced by
     * onCreateView, loadContactDetails and loadAvatar. All three start as null, so bindAvatar,
     * bindContactDetails and bindVcard may run only after contactDTO has been set.
     */
    private final CombinedContactInfo contactInfo = new CombinedContactInfo(null, null, null);
    /**
     * The four rights stay null until bindContactDetails fills them from the presence data.
     * bindFutureEvents treats a null presenceAccessRight as NONE. In bindPresenceView a null right
     * matches neither NONE nor WRITE, so that part is shown read-only.
     */
    private PresenceAccessRight presenceAccessRight = null;
    private PresenceAccessRight activityAccessRight = null;
    private PresenceAccessRight roleAccessRight = null;
    private PresenceAccessRight noteAccessRight = null;
    /**
     * Created lazily with the contact id seen the first time, then reused: each bindFutureEvents
     * call resets it and populates it again.
     */
    private FutureEventsController futureEventsController = null;
    /**
     * The last expiration string from the server, empty when there is none. It goes to
     * EndTimeDialogFragment as "expiry_time" so the dialog opens with the current end time.
     */
    private String activityExpiry = "";
    /**
     * The note as last bound. showNoteDialog compares the edited text against it, so an unchanged
     * note is not sent again.
     */
    private String noteText;
    /**
     * roleId and activityId hold the server's current values. The spinner listeners compare
     * against them, so picking the item that is already active sends no update.
     */
    private String roleId;
    private String activityId;
    private boolean activityAvailable = false;
    /**
     * Both flags turn true on the first touch of their spinner, and nothing in this class sets
     * them back to false. Until then the selection listeners ignore callbacks, so the setSelection
     * calls made while binding do not send presence updates.
     */
    private boolean activityEditable = false;
    private boolean roleEditable = false;

    private ImageView headerPhoto;
    /**
     * Set again by each bindTransfer call. The transfer-state listener and setTransferEnabled
     * change its enabled state and alpha.
     */
    private View transferLayout = null;
    /**
     * The display name, or fallbackDisplayName when that is empty, or "" when both are empty.
     * Dialog titles, call transfer, chat arguments and reloadContact use it.
     */
    private String contactName;
    private SwipeRefreshLayout swipeContainer;
    private ProgressBar activityProgress;
    private ProgressBar roleProgress;
    private Spinner activitySpinner;
    private Spinner roleSpinner;
    private EndTimeDialogFragment endTimeFragment;
    /**
     * Read again from CallTransferManager.canTransfer2 in onCreateView and at the start of every
     * loadContactDetails. onTransferStateChanged also writes it. Its value decides whether the
     * rows show transfer buttons.
     */
    private boolean callTransferActive = false;
    /**
     * isFavoriteContact, presenceEditable and contactStatus are set in bindContactDetails and read
     * by onPrepareOptionsMenu after invalidateOptionsMenu. They decide the action-bar icon and
     * which menu items are visible.
     */
    boolean isFavoriteContact = false;
    boolean presenceEditable = false;
    String contactStatus = null;
    String fallbackDisplayName;

    /**
     * Kept across view recreation, so onCreateView can return the already bound hierarchy instead
     * of inflating and binding it again.
     */
    private View rootView;
    /**
     * Built lazily in bindLogs. onPause releases it and sets it to null, so the next cursor
     * delivery builds a new one.
     */
    private CallHistoryRowBinder callLogAdapter;
    private CallLogPermissionRequester callLogPermissions;
    /**
     * Saved in onCreateOptionsMenu so that showProgress and hideProgress can switch the action-bar
     * item off and on.
     */
    private Menu optionsMenu;
    private ContactEventsViewModel viewModel;
    /**
     * Set on each bindContactDetails from EvrizoChatsManager. The chat row's click handler reads
     * it at click time.
     */
    private Boolean chatAvailable;

    /**
     * Scans the role adapter linearly and compares ids. Returns -1 when the id is empty, the
     * spinner has not been found yet, or no role matches. For example, with roles whose ids are a,
     * b and c, the id "b" gives 1.
     */
    private int findRolePosition(final String id) {

        if (!TextUtils.isEmpty(id) && roleSpinner != null) {
            for (int position = 0; position < roleSpinner.getAdapter().getCount(); ++position)
                if (((Role) roleSpinner.getAdapter().getItem(position)).getId().equals(id))
                    return position;
        }

        return -1;
    }

    /**
     * Returns null when bindPresenceView has not found the spinner yet or its adapter holds no
     * activities. Otherwise it returns the item shown as selected.
     */
    private UserActivity getSelectedActivity() {
        if (activitySpinner != null && activitySpinner.getCount() > 0) {
            return (UserActivity) activitySpinner.getSelectedItem();
        }
        return null;
    }

    /**
     * loadContactDetails results can arrive after the fragment has been detached. The isAdded
     * check keeps the reload off a fragment that is no longer attached.
     */
    private void refreshViewModelIfAdded() {
        if (isAdded()) {
            viewModel.reloadContacts();
        }
    }

    /**
     * Handles the result that EndTimeDialogFragment posts under the key registered in
     * registerScenarioListener. An empty selected_option does nothing. The activity id comes from
     * the bundle if it has one, else from the spinner's selected item, else it is null. The chosen
     * option becomes the expiry string. For example, "never" with activity_id "x" calls
     * updatePresence(contact, "x", availability, "never"), while "never" with no activity id sends
     * "".
     */
    private void onActivityScenarioResult(String requestKey, Bundle bundle) {
        if (requestKey.equals("custom_activity_scenario_req_key")) {
            String selectedOption = bundle.getString("selected_option", null);
            if (!TextUtils.isEmpty(selectedOption)) {
                String activityId;
                if (bundle.containsKey("activity_id"))
                    activityId = bundle.getString("activity_id");
                else if (getSelectedActivity() != null)
                    activityId = getSelectedActivity().getId();
                else
                    activityId = null;
                // Boxed on purpose: when the bundle has no "availability" key the value is null
                // rather than false, and that null is passed on to PresenceService.setActivity.
                Boolean availability = bundle.containsKey("availability") ? bundle.getBoolean("availability") : null;

                String expiryTime;
                switch (selectedOption) {
                    case "until_next":
                        expiryTime = activityId != null ? "nextworkingday" : "";
                        break;
                    case "set_end_time":
                        // A picked end time is used only when expiry_time_changed is true;
                        // otherwise the expiry is "". If the flag is true but the key is missing,
                        // null is sent.
                        expiryTime = bundle.getBoolean("expiry_time_changed", false) ? bundle.getString("expiry_time", null) : "";
                        break;
                    case "never":
                        expiryTime = activityId != null ? "never" : "";
                        break;
                    default:
                        expiryTime = "";
                        break;
                }

                // Uses the id from the bound ContactDTO. The role and note setters use
                // viewModel.getContactId() instead.
                updatePresence(contactInfo.contactDTO.getId(), activityId, availability, expiryTime);
            }
        }
    }

    /**
     * imageSize is the contact's image value, used both as the "is there an image" test and as the
     * requested size. For 0 or less the header falls back to the placeholder without any request.
     * A failed fetch also clears the bitmap, so a stale photo is never left on screen.
     */
    private void loadAvatar(int imageSize, String contactId) {
        if (imageSize > 0) {
            // The fetch runs on the IO scheduler and delivers on the main thread, because
            // bindAvatar changes the ImageView.
            AvatarLoader.getInstance(getActivity()).getAvatar(contactId, String.valueOf(imageSize))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onNext(Bitmap bitmap) {
                            contactInfo.bitmap = bitmap;
                            bindAvatar(headerPhoto);
                        }

                        @Override
                        public void onComplete() {
                            // do nothing
                        }

                        @Override
                        public void onError(Throwable e) {
                            contactInfo.bitmap = null;
                            bindAvatar(headerPhoto);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // do nothing
                        }
                    });
        } else {
            contactInfo.bitmap = null;
            bindAvatar(headerPhoto);
        }
    }

    public static ContactDetailsFragment newInstance() {
        return new ContactDetailsFragment();
    }

    /**
     * The spinners and progress bars are looked up before the visibility check, so updatePresence
     * and the find-position helpers have views even when the section ends up hidden. The section
     * hides when there is no presence data, the id contains "internal", the type is "PERSONAL", or
     * note, role and activity rights are all NONE. presenceAccessRight is not part of that test.
     */
    private void bindPresenceView(View parent, PresenceDTO
            presenceDTO) {
        activitySpinner = (Spinner) parent.findViewById(R.id.activity_spinner);
        roleSpinner = (Spinner) parent.findViewById(R.id.role_spinner);

        activityProgress = (ProgressBar) parent.findViewById(R.id.progress_bar_activity);
        roleProgress = (ProgressBar) parent.findViewById(R.id.progress_bar_role);

        if (presenceDTO == null || viewModel.getContactId().contains("internal") ||
                "PERSONAL".equals(contactInfo.contactDTO.getType()) ||
                (noteAccessRight == PresenceAccessRight.NONE && roleAccessRight == PresenceAccessRight.NONE && activityAccessRight == PresenceAccessRight.NONE)) {
            parent.setVisibility(View.GONE);
            return;
        }
        parent.setVisibility(View.VISIBLE);

        TextView note = (TextView) parent.findViewById(R.id.noteTextField);
        // Optional.of cannot get a null here because the early return above has already handled a
        // null presenceDTO. A missing note is shown as "".
        noteText = Optional.of(presenceDTO).map(PresenceDTO::getNote).orElse("");
        note.setText(noteText);
        // Only with WRITE access does the note get an edit icon and open showNoteDialog with the
        // current text. Other rights clear the compound drawables.
        if (noteAccessRight == PresenceAccessRight.WRITE) {
            note.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_content_edit, 0);
            note.setClickable(true);
            note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoteDialog(noteText);
                }
            });
        } else {
            note.setCompoundDrawables(null, null, null, null);
        }

        TextView activityTextView = (TextView) parent.findViewById(R.id.activity_textview);
        LinearLayout presenceIconText = (LinearLayout) parent.findViewById(R.id.presence_icon_text);
        ActivityDTO activityDTO = Optional.of(presenceDTO).map(PresenceDTO::getActivity).orElse(null);
        // With no activity the id is "". Any IllegalActivityIdException from the lookup is
        // swallowed, which leaves the activity name "".
        String activityId = Optional.ofNullable(activityDTO).map(ActivityDTO::getId).orElse("");
        this.activityId = activityId;

        String currentActivity = "";
        try {
            if (UserConfigManager.getInstance().getUserActivity(activityId) != null) {
                currentActivity = UserConfigManager.getInstance().getUserActivity(activityId).getName();
                currentActivity = currentActivity == null ? "" : currentActivity;

            }
        } catch (IllegalActivityIdException e) {
        }
        // An empty or "never" expiry leaves expiryTime empty, so no "ends" text appears. Any other
        // value is parsed and formatted again with the application context for display.
        String expiry = Optional.ofNullable(activityDTO).map(ActivityDTO::getExpiration).orElse("");
        activityExpiry = expiry;
        String expiryTime = "";
        if (!expiry.isEmpty() && !expiry.equals("never")) {
            expiryTime = CursorUtils.formatDate(CursorUtils.parseDate(expiry), EvrizoApplication.requireInstance());
        }
        int status;
        // Green or red follows the activity's availability, and a missing activity counts as
        // unavailable. The in-call check below overrides either with the line-state icon.
        if (Optional.ofNullable(activityDTO).map(ActivityDTO::isAvailable).orElse(false)) {
            activityAvailable = true;
            status = R.drawable.ic_presence_green;
        } else {
            activityAvailable = false;
            status = R.drawable.ic_presence_red;
        }
        if (contactInfo.contactDTO.getIncall())
            status = R.drawable.ic_line_state;
        final ImageView customActivityButton = (ImageView) parent.findViewById(R.id.custom_activity_button);
        // With WRITE access the activity shows as a spinner over the user's configured activities.
        // The adapter's override makes the closed spinner show the server's current activity with
        // this status icon, name and expiry. Any other right shows the same data as fixed text and
        // an icon.
        if (activityAccessRight == PresenceAccessRight.WRITE) {
            activityTextView.setVisibility(View.GONE);
            presenceIconText.setVisibility(View.GONE);
            parent.findViewById(R.id.activity_spinner_layout).setVisibility(View.VISIBLE);
            final ActivitySpinnerAdapter adapter = new ActivitySpinnerAdapter(getActivity(), R.layout.simple_spinner_item, UserConfigManager.getInstance().getUserActivities());
            adapter.setPresenceOverride(status, currentActivity, expiryTime, activityId);
            adapter.setDropDownViewResource(R.layout.spinner_activity_layout);
            activitySpinner.setAdapter(adapter);
            // The selection is set without animation, and only when the server activity is in the
            // list. A position of -1 leaves the adapter's default.
            int position = findActivityPosition(this.activityId);
            if (position > -1 && activitySpinner.getAdapter().getCount() > 0) {
                activitySpinner.setSelection(position, false);
            }
            // Acts only after a touch has set activityEditable, and only when the chosen id
            // differs from the server's. The icon override is cleared to 0 and the custom name to
            // null, so the closed view falls back to the activity's own name and availability
            // icon. The change is then sent with availability null and expiry "never".
            activitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ActivitySpinnerAdapter aspinnerAdapter = (ActivitySpinnerAdapter) activitySpinner.getAdapter();
                    UserActivity activity = adapter.getItem(position);

                    if (activityEditable && activity != null && !TextUtils.equals(ContactDetailsFragment.this.activityId, activity.getId())) {
                        aspinnerAdapter.setPresenceOverride(0, null, null, activity.getId());
                        activitySpinner.setSelection(position);
                        updatePresence(contactInfo.contactDTO.getId(), activity.getId(), null, "never");

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Returning false lets the spinner still handle the touch and open its dropdown. The
            // only job here is to mark that the user, not the binding code, is changing the
            // selection.
            activitySpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    activityEditable = true;
                    return false;
                }
            });

            // Opens EndTimeDialogFragment with the current expiry, the selected activity and its
            // availability. contacts_presence marks that it was opened from here. The choice comes
            // back through the fragment result listener to onActivityScenarioResult.
            customActivityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endTimeFragment = new EndTimeDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("expiry_time", activityExpiry);
                    UserActivity activity = getSelectedActivity();
                    if (activity != null)
                        args.putString("activity_id", activity.getId());
                    args.putBoolean("availability", activityAvailable);
                    args.putBoolean("contacts_presence", true);
                    endTimeFragment.setArguments(args);
                    endTimeFragment.show(requireActivity().getSupportFragmentManager().beginTransaction(), "endtimefragment");
                }
            });
        } else {
            activityTextView.setVisibility(View.VISIBLE);
            presenceIconText.setVisibility(View.VISIBLE);
            parent.findViewById(R.id.activity_spinner_layout).setVisibility(View.GONE);
            CircleImageView customPresenceImage = (CircleImageView) parent.findViewById(R.id.image1);
            customPresenceImage.setVisibility(View.VISIBLE);
            customPresenceImage.setImageResource(status);
            activityTextView.setText(currentActivity);
            if (!TextUtils.isEmpty(expiryTime)) {
                TextView expiryText = (TextView) parent.findViewById(R.id.activity_expiry_textview);
                // The localized "ends" label is followed by the formatted time in bold.
                // Html.FROM_HTML_MODE_LEGACY parses the markup.
                expiryText.setText(Html.fromHtml(getString(R.string.presence_activity_ends) + " <b>" + expiryTime + "</b>", Html.FROM_HTML_MODE_LEGACY));
                expiryText.setVisibility(View.VISIBLE);
            }
        }

        TextView role = (TextView) parent.findViewById(R.id.roleTextField);
        // The role is "" when the presence has none, so findRolePosition returns -1 and no
        // selection is forced.
        String presenceDTORole = Optional.of(presenceDTO).map(PresenceDTO::getRole).orElse("");
        roleId = presenceDTORole;
        // With WRITE access the role shows as a spinner over the configured roles. Any other right
        // shows the role name as text.
        if (roleAccessRight == PresenceAccessRight.WRITE) {
            role.setVisibility(View.GONE);
            roleSpinner.setVisibility(View.VISIBLE);
            final RoleSpinnerAdapter adapter = new RoleSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, UserConfigManager.getInstance().getRoles());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            roleSpinner.setAdapter(adapter);

            int position = findRolePosition(roleId);
            if (position > -1) {
                roleSpinner.setSelection(position);
            }
            roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Acts only after a touch has set roleEditable, and only when the chosen role
                    // differs from roleId. The progress bar shows until PresenceService calls
                    // back. Success and failure both reload the details on the main thread, and
                    // failure also shows a toast.
                    if (roleEditable) {
                        Role role = adapter.getItem(position);
                        if (role != null && !TextUtils.equals(roleId, role.getId())) {
                            roleProgress.setVisibility(View.VISIBLE);
                            PresenceService.getInstance().setRole(viewModel.getContactId(), role.getId(), new PresenceCallback() {
                                @Override
                                public void onFailure() {
                                    EvrizoApplication.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadContactDetails();
                                        }
                                    });
                                    roleProgress.setVisibility(View.GONE);
                                    EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_update_presence, Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onSuccess() {
                                    EvrizoApplication.runOnMainThread(() -> loadContactDetails());
                                    roleProgress.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            roleSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    roleEditable = true;
                    return false;
                }
            });
        } else {
            // The role id is looked up in the user configuration to get a display name. An unknown
            // id logs the IllegalRoleIdException and shows an empty name.
            String roleName = "";
            try {
                if (UserConfigManager.getInstance().getRole(presenceDTORole) != null) {
                    roleName = UserConfigManager.getInstance().getRole(presenceDTORole).getName();
                    roleName = roleName == null ? "" : roleName;

                }
            } catch (IllegalRoleIdException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
            }
            role.setText(roleName);
            role.setVisibility(View.VISIBLE);
            roleSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the audio route first. With a known name it asks ContactsManager to refresh that
     * contact, then reloads the details after a delay of 300 so the refresh has time to start.
     * Without a name it reloads at once.
     */
    private void reloadContact() {
        AudioRouteHelper.update(getActivity());
        if (!TextUtils.isEmpty(contactName)) {
            if (!TextUtils.isEmpty(contactName)) {
                ContactsManager.getInstance().refreshContact(contactName);
            } else {
                ContactsManager.getInstance().refreshContacts(true);
            }
            EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    loadContactDetails();
                }
            }, 300);
        } else {
            loadContactDetails();
        }
    }

    /**
     * The call log rows are refreshed only when the adapter exists, which is not the case between
     * onPause and the next cursor delivery.
     */
    private void refreshAll() {
        if (callLogAdapter != null)
            callLogAdapter.clearPlayback();
        reloadContact();
    }

    /**
     * Sends the new status through ContactsServerManager on the IO scheduler. On completion
     * loadContactDetails rebinds the menu state and hides the progress shown by the caller. On
     * error the failure is only logged and the progress is hidden; the status stays as it was.
     */
    private void updateContactStatus(ContactDTO.ContactStatus status) {
        ContactsServerManager.getInstance(getActivity())
                .updateContactStatus(viewModel.getContactId(), status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // do nothing
                    }

                    @Override
                    public void onComplete() {
                        loadContactDetails();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, Log.getStackTraceString(e));
                        hideProgress();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // do nothing
                    }
                });
    }

    @Override
    public void onArgumentsSet(Bundle arguments) {
        // The permission requester is created once, and only while an activity is attached. Its
        // request is then repeated every time arguments are set, so a newly opened contact asks
        // again if the permission is still missing.
        if (getActivity() != null && callLogPermissions == null)
            callLogPermissions = new CallLogPermissionRequester(getActivity().getActivityResultRegistry(), (AppCompatActivity) getActivity(), "call_log_items", 1);
        if (callLogPermissions != null)
            callLogPermissions.request();

    }

    @Override
    public void onArgumentsUpdated(Bundle arguments) {
        // Same as onArgumentsSet, for when a shown fragment receives new arguments.
        if (getActivity() != null && callLogPermissions == null)
            callLogPermissions = new CallLogPermissionRequester(getActivity().getActivityResultRegistry(), (AppCompatActivity) getActivity(), "call_log_items", 1);
        if (callLogPermissions != null)
            callLogPermissions.request();
    }

    @Override
    public void onConnected() {
        // Reloading also calls invalidateOptionsMenu through bindContactDetails.
        // onPrepareOptionsMenu then checks the online state again and enables or dims the
        // favourite items.
        loadContactDetails();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Without this call the framework would not call onCreateOptionsMenu or
        // onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contact_details_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the cached view is still attached to an old parent, endViewTransition lets it be
        // added to the new container. The early return skips the view model setup and argument
        // binding below, so the existing rows stay as they were bound. The cursor observer is
        // registered again for the new view lifecycle.
        if (rootView != null) {
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).endViewTransition(rootView);
            viewModel.getContactCursors().observe(getViewLifecycleOwner(), cursor -> {
                bindLogs(cursor);
            });
            return rootView;
        }
        rootView = inflater.inflate(R.layout.contact_details_fragment_v2, container, false);
        // The view model is scoped to this fragment. setArguments gives it the contact id that
        // every getContactId call below reads.
        viewModel = new ViewModelProvider(this).get(ContactEventsViewModel.class);
        viewModel.setArguments(getArguments());
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setSize(SwipeRefreshLayout.DEFAULT);
        headerPhoto = (ImageView) rootView.findViewById(R.id.detail_header_photo);
        callTransferActive = CallTransferManager.canTransfer2();
        // Argument data gives a first render before the network answers. bindVcard reads
        // contactInfo.contactDTO, so a "vcardDTO" argument needs "contactDTO" as well.
        // profilePicture bytes are decoded for an immediate avatar, and loadAvatar then asks for
        // the server image.
        if (getArguments() != null) {
            if (getArguments().containsKey("displayName")) {
                fallbackDisplayName = getArguments().getString("displayName");
            }
            if (getArguments().containsKey("contactDTO")) {
                contactInfo.contactDTO = getArguments().getParcelable("contactDTO");
                bindContactDetails(rootView);
            }
            if (getArguments().containsKey("vcardDTO")) {
                contactInfo.vcardDTO = getArguments().getParcelable("vcardDTO");
                bindVcard(rootView, callTransferActive);
                bindTransfer(rootView, callTransferActive);
            }
            if (getArguments().containsKey("profilePicture")) {
                byte[] byteArray = getArguments().getByteArray("profilePicture");
                contactInfo.bitmap = ImageDecoder2.decode(byteArray);
                bindAvatar(headerPhoto);
            }
            if (contactInfo.contactDTO != null)
                loadAvatar(contactInfo.contactDTO.getImage(), viewModel.getContactId());
        }
        // Runs whether or not arguments were given. Without a bound contact the rights are still
        // null, so the section stays hidden until loadContactDetails binds it again.
        bindFutureEvents(rootView);
        // Each cursor from the view model goes to bindLogs. The observer is tied to the view
        // lifecycle, so it stops when the view is destroyed.
        viewModel.getContactCursors().observe(getViewLifecycleOwner(), cursor -> {
            bindLogs(cursor);
        });
        return rootView;
    }

    @Override
    public void onDisconnected() {
        loadContactDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Does nothing when the contact is already FAVORITE. With FeatureContactStatus on, the
        // server status API is used. Otherwise ids containing "internal" go to the static internal
        // favourites call and all others to the instance list, followed by a reload. The progress
        // shown afterwards is hidden by the reload's completion, by the status call's error path,
        // or in onStop.
        if (item.getItemId() == R.id.menu_add_contact) {
            if (!TextUtils.equals(contactStatus, ContactDTO.ContactStatus.FAVORITE.name())) {
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureContactStatus, false)) {
                    updateContactStatus(ContactDTO.ContactStatus.FAVORITE);
                } else {
                    if (viewModel.getContactId().contains("internal")) {
                        ContactsManager.addInternalToFavorites(viewModel.getContactId());
                        loadContactDetails();
                    } else {
                        ContactsManager.getInstance().addToFavorites(viewModel.getContactId());
                        loadContactDetails();
                    }
                }
                showProgress();
            }

            return true;
        } else if (item.getItemId() == R.id.menu_remove_contact) {
            confirmRemoveFromFavorites();
            return true;
        } else if (item.getItemId() == R.id.delete) {
            confirmDeleteContact(getContext());
        } else if (item.getItemId() == R.id.menu_block_contact) {
            confirmBlockContact();
            return true;
        } else if (item.getItemId() == R.id.menu_vip_contact) {
            // VIP goes only through the status API and is skipped when the contact is already VIP.
            if (!TextUtils.equals(contactStatus, ContactDTO.ContactStatus.VIP.name())) {
                updateContactStatus(ContactDTO.ContactStatus.VIP);
                showProgress();
            }

            return true;

        } else if (item.getItemId() == R.id.share) {
            // Sharing is done by id through VcardSharer, so it does not depend on what is
            // currently bound.
            VcardSharer.getInstance(getActivity()).shareContactById(viewModel.getContactId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog text depends on the current status: FAVORITE or VIP warn that the contact is also
     * removed from favourites, and CONTACT gets the plain block text. Any other status, including
     * null or BLOCKED, leaves the message empty, and then no dialog appears and nothing changes.
     * The listener paired with R.string.button_ok shows progress and sends BLOCKED; cancel hides
     * the progress.
     */
    private void confirmBlockContact() {
        String title = getString(R.string.block_contact, contactName);
        String message = "";
        if (TextUtils.equals(contactStatus, ContactDTO.ContactStatus.FAVORITE.name()) || TextUtils.equals(contactStatus, ContactDTO.ContactStatus.VIP.name())) {
            message = getString(R.string.block_and_unfavorite_contact_confirmation_message);
        } else if (TextUtils.equals(contactStatus, ContactDTO.ContactStatus.CONTACT.name())) {
            message = getString(R.string.block_contact_confirmation_message);
        }
        if (!TextUtils.isEmpty(message)) {
            new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showProgress();
                    updateContactStatus(ContactDTO.ContactStatus.BLOCKED);
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    hideProgress();
                }
            }).setTitle(title).create().show();
        }
    }

    /**
     * After confirmation the contact's raw row is deleted from ContactsProvider. Its history rows
     * are kept, but their contactId and displayName are blanked so they no longer point at it.
     * Observers of both URIs are notified, ContactsManager drops its local copy, and the parent
     * fragment manager is called before the dialog closes. These provider calls run on the main
     * thread inside the click handler.
     */
    private void confirmDeleteContact(Context context) {
        String message;
        message = getString(R.string.delete_contact_confirmation_message);
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ContentResolver cr = EvrizoApplication.requireInstance().getContentResolver();
                cr.delete(ContactsProvider.rawContactsUri, "id = ?", new String[]{viewModel.getContactId()});
                cr.notifyChange(ContactsProvider.rawContactsUri, null);
                ContentValues history = new ContentValues();
                history.put("contactId", "");
                history.put("displayName", "");
                cr.update(ContactsProvider.historyUri, history, "contactId = ?", new String[]{viewModel.getContactId()});
                cr.notifyChange(ContactsProvider.historyUri, null);
                ContactsManager.removeLocalContact(viewModel.getContactId());

                getParentFragmentManager().popBackStack();
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hideProgress();
            }
        }).setTitle(R.string.delete_contact).create().show();
    }

    private void confirmRemoveFromFavorites() {
        // FAVORITE and VIP ask for confirmation first, and the title names VIP when that is the
        // current status. Confirming moves the contact back to CONTACT through the status API, or
        // removes it from the local favourites when the feature flag is off.
        if (TextUtils.equals(contactStatus, ContactDTO.ContactStatus.FAVORITE.name()) || TextUtils.equals(contactStatus, ContactDTO.ContactStatus.VIP.name())) {
            String message = getString(R.string.un_favorite_contact_confirmation_message);
            String title = getString(R.string.remove_from_favorites);
            if (TextUtils.equals(contactStatus, ContactDTO.ContactStatus.VIP.name()))
                title = getString(R.string.remove_from_vip);
            new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showProgress();

                    if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureContactStatus, false)) {
                        updateContactStatus(ContactDTO.ContactStatus.CONTACT);
                    } else {
                        ContactsManager.getInstance().removeFromFavorites(viewModel.getContactId(), viewModel.getContactId().contains("internal"));
                        loadContactDetails();
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    hideProgress();
                }
            }).setTitle(title).create().show();
        } else if (TextUtils.equals(contactStatus, ContactDTO.ContactStatus.BLOCKED.name())) {
            if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureContactStatus, false)) {
                updateContactStatus(ContactDTO.ContactStatus.CONTACT);
            } else {
                ContactsManager.getInstance().removeFromFavorites(viewModel.getContactId(), viewModel.getContactId().contains("internal"));
                loadContactDetails();
            }
        }

    }

    @Override
    public void onPause() {
        // Hides the activity-level progress so it does not stay visible on the next screen.
        if (getActivity() != null)
            ((MainFragmentActivity) getActivity()).setProgressVisible(false);

        // Mirrors the three registrations in onResume. The same callTransferListener instance is
        // passed, so removal matches the earlier add.
        EvrizoApplication.requireInstance().removeNetworkStatusListener(this);
        CallTransferManager.removeCallListener(this);
        CallTransferManager.removeTransferStateListener(callTransferListener);
        // The call log binder is released here and rebuilt by bindLogs on the next cursor.
        if (callLogAdapter != null) {
            callLogAdapter.release();
            callLogAdapter = null;
        }
        // The audio route is reset and the RTC audio manager stopped only when no call is active,
        // so an ongoing call keeps its audio.
        if (!EvrizoCallsManager.getInstance().hasActiveCall()) {
            EvrizoApplication.requireInstance().getEngineManager().getCallEngine().getAudioController().resetAudioRoute();
            EvrizoApplication.requireInstance().getEngineManager().getCallEngine().getAudioController().stopRtcAudioManager();
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Delete is offered only for ids containing "internal" whose type allows editing.
        menu.findItem(R.id.delete).setVisible(viewModel.getContactId().contains("internal") && presenceEditable);
        // The action-bar icon follows contactStatus. An empty status falls back to the in-list
        // flag, where a filled star means favourite. A non-empty status not listed here leaves the
        // current icon. Types that cannot be edited hide the whole menu.
        if (presenceEditable) {
            if (TextUtils.isEmpty(contactStatus)) {
                if (isFavoriteContact) {
                    menu.findItem(R.id.actionbar_menu).setIcon(R.drawable.ic_navbar_star);
                } else {
                    menu.findItem(R.id.actionbar_menu).setIcon(R.drawable.ic_navbar_star_hollow);
                }
            } else if (TextUtils.equals(contactStatus, ContactDTO.ContactStatus.BLOCKED.name())) {
                menu.findItem(R.id.actionbar_menu).setIcon(R.drawable.ic_navbar_block);
            } else if (TextUtils.equals(contactStatus, ContactDTO.ContactStatus.VIP.name())) {
                menu.findItem(R.id.actionbar_menu).setIcon(R.drawable.ic_navbar_heart);
            } else if (TextUtils.equals(contactStatus, ContactDTO.ContactStatus.CONTACT.name())) {
                menu.findItem(R.id.actionbar_menu).setIcon(R.drawable.ic_navbar_star_hollow);
            } else if (TextUtils.equals(contactStatus, ContactDTO.ContactStatus.FAVORITE.name())) {
                menu.findItem(R.id.actionbar_menu).setIcon(R.drawable.ic_navbar_star);
            }
        } else {
            menu.findItem(R.id.actionbar_menu).setVisible(false);
        }
        // Offline, the favourite items are disabled and their icons drawn at alpha 128 of 255,
        // about half opacity. Online restores full opacity, so going back and forth always leaves
        // a consistent state.
        if (!CursorUtils.isOnline(getActivity())) {
            menu.findItem(R.id.menu_add_contact).setEnabled(false);
            menu.findItem(R.id.menu_remove_contact).setEnabled(false);
            menu.findItem(R.id.menu_add_contact).getIcon().setAlpha(128);
            menu.findItem(R.id.menu_remove_contact).getIcon().setAlpha(128);
        } else {
            menu.findItem(R.id.menu_add_contact).setEnabled(true);
            menu.findItem(R.id.menu_remove_contact).setEnabled(true);
            menu.findItem(R.id.menu_add_contact).getIcon().setAlpha(255);
            menu.findItem(R.id.menu_remove_contact).getIcon().setAlpha(255);
        }
        // Block and VIP exist only when the contact-status feature is on. Without it, favourites
        // use the older list calls.
        if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureContactStatus, false)) {
            menu.findItem(R.id.menu_block_contact).setVisible(false);
            menu.findItem(R.id.menu_vip_contact).setVisible(false);
        } else {
            menu.findItem(R.id.menu_block_contact).setVisible(true);
            menu.findItem(R.id.menu_vip_contact).setVisible(true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        // The refresh indicator is switched off after a fixed delay of 2000, whether or not the
        // reload has finished by then.
        refreshAll();
        EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title uses the bound contact's display name without the fallback. Before any contact
        // is bound, the title stays as it was.
        if (contactInfo.contactDTO != null && getActivity() != null) {
            ((MainFragmentActivity) getActivity()).setActionBarTitle(contactInfo.contactDTO.getDisplayName());
        }
        EvrizoApplication.requireInstance().addNetworkStatusListener(this);
        CallTransferManager.addCallListener(this);
        CallTransferManager.addTransferStateListener(callTransferListener);
        loadContactDetails();
    }

    @Override
    public void onStop() {
        // Clears any progress still shown from a status change so it does not outlive the screen.
        hideProgress();
        super.onStop();
    }

    @Override
    public void onTransferStateChanged(boolean newState) {
        // Reloads only when the transfer ability really changed, which avoids a network fetch for
        // repeated callbacks with the same state.
        if (callTransferActive != newState) {
            callTransferActive = newState;
            loadContactDetails();
        }

    }

    /**
     * Dims and disables the transfer button while a transfer runs and restores it afterwards. It
     * is held in a field so that onResume and onPause pass the same instance.
     */
    private final CallTransferManager.TransferStateListener callTransferListener = new CallTransferManager.TransferStateListener() {
        @Override
        public void onTransferActive() {
            setTransferEnabled(false);
        }

        @Override
        public void onTransferInactive() {
            setTransferEnabled(true);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered on the activity's fragment manager, where
        // EndTimeDialogFragment is shown. Binding it to the view lifecycle removes it when the
        // view is destroyed.
        registerScenarioListener(requireActivity().getSupportFragmentManager());
    }

    private void registerScenarioListener(FragmentManager fragmentManager) {
        fragmentManager.setFragmentResultListener("custom_activity_scenario_req_key", getViewLifecycleOwner(), (key, bundle) -> onActivityScenarioResult(key, bundle));
    }

    /**
     * Disabled is shown at 0.7 alpha and enabled at full alpha. The touch listener in bindTransfer
     * uses the same 0.7 as its pressed look.
     */
    private void setTransferEnabled(boolean enabled) {
        if (transferLayout == null)
            return;
        transferLayout.setEnabled(enabled);
        if (enabled)
            transferLayout.setAlpha(1f);
        else
            transferLayout.setAlpha(0.7f);
    }

    private void startCallTransfer(String phoneNumber) {
        // With an active VoIP call, a blind-transfer dialog is shown instead of the general
        // transfer flow.
        if (VoipCallsController.getInstance().getActiveCall() != null) {
            CallTransferManager.showVoipBlindTransferDialog(getContext(), phoneNumber, contactName);
            return;
        }
        CallTransferManager.startTransfer((AppCompatActivity) getActivity(), phoneNumber, contactName, new CallTransferManager.TransferListener() {
            @Override
            public void onTransferSuccess(CallTransferManager.Transport transport, MobileConfig.TransferTypes transferType, String sessionId) {
                // Only a blind transfer over HTTP shows a "done" toast. Other successful transfers
                // give no feedback here, and a failure shows an alert that carries the session id.
                if ((transferType == MobileConfig.TransferTypes.BLIND_TRANSFER) && transport == CallTransferManager.Transport.HTTP) {
                    EvrizoAlertsManager.getInstance().showToast(R.string.transfer_done, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTransferFailed(CallTransferManager.Transport transport, int transferType, String sessionId) {
                EvrizoAlertsManager.getInstance().showAlert("transferfailed", sessionId, true);
            }
        });
    }

    /**
     * The central reload that every edit, network change and transfer change ends in. It reads the
     * transfer ability again, fetches contact and card together on IO, and binds on the main
     * thread.
     */
    private void loadContactDetails() {
        final String contactId = viewModel.getContactId();
        callTransferActive = CallTransferManager.canTransfer2();

        ContactApi.getContactWithVCard(getActivity(), contactId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ContactWithVCard>() {
                    @Override
                    public void onNext(ContactWithVCard data) {
                        // Decided before contactDTO is overwritten, so the old image value can
                        // still be compared. For example, an old value of 96 and a new one of 128
                        // reloads the avatar, while equal values keep the current bitmap. Having
                        // no bitmap yet always reloads.
                        boolean loadAvatar = false;
                        if (contactInfo.bitmap == null || (contactInfo.contactDTO != null && data.contactDTO != null &&
                                data.contactDTO.getImage() != contactInfo.contactDTO.getImage()))
                            loadAvatar = true;
                        // The data is stored even when the fragment is not visible, so later binds
                        // and onResume use the newest contact.
                        contactInfo.contactDTO = data.contactDTO;
                        contactInfo.vcardDTO = data.vcardDTO;
                        // Views are bound only while visible and while a view exists. The view
                        // model refresh and the avatar load are also skipped while not visible.
                        if (isVisible()) {
                            if (getView() != null) {
                                bindContactDetails(getView());
                                bindVcard(getView(), callTransferActive);
                                bindFutureEvents(getView());
                                bindTransfer(getView(), callTransferActive);
                            }
                            refreshViewModelIfAdded();
                            if (loadAvatar && contactInfo.contactDTO != null)
                                loadAvatar(contactInfo.contactDTO.getImage(), contactId);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Progress is hidden on completion and on error alike, so a failed fetch
                        // cannot leave the screen in the busy state.
                        if (isVisible())
                            hideProgress();
                        Logger.debug("complete", "f");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isVisible())
                            hideProgress();
                        Logger.debug("error", e.toString());

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // do nothing
                    }
                });
    }

    /**
     * contactInfo.contactDTO must be non-null. INHERITED and "local" contacts cannot be edited,
     * which hides the action-bar menu. Rights missing in the presence data default to "NONE"
     * before PresenceAccessRight.getEnum maps them. They are set before bindPresenceView runs,
     * because it reads them.
     */
    private void bindContactDetails(View v) {
        View headerParent = v.findViewById(R.id.header);
        View presenceParent = v.findViewById(R.id.presence);
        isFavoriteContact = contactInfo.contactDTO.getInlist();
        String type = contactInfo.contactDTO.getType();
        presenceEditable = !TextUtils.equals(type, "INHERITED") && !"local".equals(type);
        PresenceDTO presenceDTO = Optional.ofNullable(contactInfo.contactDTO).map(ContactDTO::getPresence).orElse(null);
        String note = Optional.ofNullable(presenceDTO).map(PresenceDTO::getNoteAccess).orElse("NONE");
        String role = Optional.ofNullable(presenceDTO).map(PresenceDTO::getRoleAccess).orElse("NONE");
        String activity = Optional.ofNullable(presenceDTO).map(PresenceDTO::getActivityAccess).orElse("NONE");
        String personal = Optional.ofNullable(presenceDTO).map(PresenceDTO::getPresenceAccess).orElse("NONE");
        presenceAccessRight = PresenceAccessRight.getEnum(personal);
        activityAccessRight = PresenceAccessRight.getEnum(activity);
        noteAccessRight = PresenceAccessRight.getEnum(note);
        roleAccessRight = PresenceAccessRight.getEnum(role);
        EvrizoChatsManager evrizoChatsManager = EvrizoChatsManager.INSTANCE;
        chatAvailable = evrizoChatsManager.isContactChatEnabled(contactInfo.contactDTO);
        bindPresenceView(presenceParent, presenceDTO);

        // invalidateOptionsMenu makes onPrepareOptionsMenu run again with the new status, list
        // flag and editability.
        contactStatus = contactInfo.contactDTO.getContactStatus();
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
        contactName = contactInfo.contactDTO.getDisplayName();
        if (TextUtils.isEmpty(contactName)) {
            contactName = !TextUtils.isEmpty(fallbackDisplayName) ? fallbackDisplayName : "";
        }


        TextView e = (TextView) headerParent.findViewById(R.id.detail_header_name);
        e.setText(contactName);


        // The chat row is created on the first bind and then found again by its tag, so it keeps
        // its first position while phone and field rows are appended after it on each bind.
        if (evrizoChatsManager.isContactChatEnabled(contactInfo.contactDTO)) {
            LinearLayout vcardLayout = (LinearLayout) v.findViewById(R.id.vcard);
            View phoneParent = vcardLayout.findViewWithTag(DATA_TYPE_CHAT);
            if (phoneParent == null) {
                phoneParent = LayoutInflater.from(v.getContext()).inflate(R.layout.detail_row, null);
                phoneParent.setTag(DATA_TYPE_CHAT);
                vcardLayout.addView(phoneParent);

            }

            phoneParent.findViewById(R.id.divider1).setVisibility(View.INVISIBLE);
            TextView phoneLabel = (TextView) phoneParent.findViewById(R.id.text1);
            phoneLabel.setText(getResources().getString(R.string.detail_start_chat_title));
            phoneParent.findViewById(R.id.text2).setVisibility(View.GONE);

            ImageView messageButton = (ImageView) phoneParent.findViewById(R.id.second_action_button);
            messageButton.setImageResource(R.drawable.ic_content_chat_normal);
            phoneParent.findViewById(R.id.second_action_button).setClickable(false);

            final String contactId = contactInfo.contactDTO.getId();


            phoneParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle arguments = new Bundle();
                    arguments.putString("id", contactId);
                    arguments.putString("displayname", contactName);
                    // chatAvailable is checked at click time. The built-in chat has priority, then
                    // a linked BelrazoHelper collaboration, then the legacy chat launched through
                    // the activity with "id" and "displayname" arguments. When none applies, the
                    // click does nothing.
                    if (getActivity() != null && chatAvailable) {
                        EvrizoChatsManager evrizoChatsManager = EvrizoChatsManager.INSTANCE;
                        if (evrizoChatsManager.isChatFeatureEnabled()) {
                            MainFragmentActivity activity = (MainFragmentActivity) getActivity();
                            activity.openChatWithId(contactId, contactInfo.contactDTO);
                        } else if (evrizoChatsManager.isCollaborationEnabled() && BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).isLinked()) {
                            BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).startChatWithContact(contactId, (MainFragmentActivity) getActivity(), contactInfo.contactDTO);
                        } else if (evrizoChatsManager.isChatTypeVisible(EvrizoChatsManager.ChatType.LEGACY_CHAT)) {
                            CollaborationFragment.ChatLauncher chatLauncher = (CollaborationFragment.ChatLauncher) getActivity();
                            chatLauncher.launchChat(arguments);
                        }
                    }
                }
            });
        }
    }

    private void bindFutureEvents(View v) {

        if (presenceAccessRight == null)
            presenceAccessRight = PresenceAccessRight.NONE;

        LinearLayout futureEventsLayout = (LinearLayout) v.findViewById(R.id.future_events_layout);
        final String contactId = viewModel.getContactId();
        if ((contactId != null && contactId.trim().endsWith("@fnr")) || presenceAccessRight == PresenceAccessRight.NONE) {
            v.findViewById(R.id.future).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.future).setVisibility(View.VISIBLE);
            v.findViewById(R.id.futuretitle).setVisibility(View.VISIBLE);
            // The title is tagged with R.id.TAG_STICKY in the same way as the call-log title in
            // bindLogs.
            v.findViewById(R.id.futuretitle).setTag(R.id.TAG_STICKY, "sticky");
            TextView futureTitle = (TextView) v.findViewById(R.id.future_title);
            futureTitle.setText(getString(R.string.schedule_presence_title) + " - " + getString(R.string.today));

            if (futureEventsController == null)
                futureEventsController = new FutureEventsController(contactId);
            futureEventsController.reset();
            futureEventsController.populate(v.getContext(), futureEventsLayout);

            v.findViewById(R.id.future_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getActivity() != null) {
                        MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getActivity();

                        // The presence details screen receives all four rights as they are when
                        // clicked, so it can allow the same edits as this screen.
                        mainFragmentActivity.openPresenceDetails(contactId, presenceAccessRight, activityAccessRight, roleAccessRight, noteAccessRight);
                    }
                }
            });
        }
    }

    /**
     * Called for every cursor the view model delivers. The binder is built on the first cursor
     * after creation or after onPause, and only when the host is an AppCompatActivity. Without
     * one, cursors are ignored. swapCursor then replaces the shown rows.
     */
    private void bindLogs(Cursor cursor) {
        if (getView() != null)
            getView().findViewById(R.id.logtitle).setTag(R.id.TAG_STICKY, "sticky");

        if (callLogAdapter == null) {
            LinearLayout logListContainer = (LinearLayout) getView().findViewById(R.id.logs);
            AppCompatActivity appCompatActivity = null;
            if (getActivity() != null && getActivity() instanceof AppCompatActivity)
                appCompatActivity = (AppCompatActivity) getActivity();
            if (appCompatActivity != null)
                callLogAdapter = new CallHistoryRowBinder(logListContainer, appCompatActivity, this);
        }

        if (callLogAdapter != null)
            callLogAdapter.bindCursor(cursor);
    }

    /**
     * Same linear scan as findRolePosition, over the activity adapter. For example, activities
     * with ids p and q and an id of "q" give 1. An empty id or no match gives -1.
     */
    private int findActivityPosition(final String id) {
        if (!TextUtils.isEmpty(id) && activitySpinner != null) {
            for (int position = 0; position < activitySpinner.getAdapter().getCount(); ++position)
                if (((UserActivity) activitySpinner.getAdapter().getItem(position)).getId().equals(id))
                    return position;
        }

        return -1;
    }


    /**
     * Shows the activity progress until PresenceService calls back. Success and failure both
     * reload the contact on the main thread, so the spinner returns to the server's value after a
     * failure. A failure also shows a toast.
     */
    private void updatePresence(final String contactId, String activityId, Boolean availability, String expiryTime) {
        activityProgress.setVisibility(View.VISIBLE);
        PresenceService.getInstance().setActivity(contactId, activityId, availability, expiryTime, new PresenceCallback() {
            @Override
            public void onFailure() {
                EvrizoApplication.runOnMainThread(() -> reloadOnFailure());
                activityProgress.setVisibility(View.GONE);
                EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_update_presence, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess() {
                EvrizoApplication.runOnMainThread(() -> reloadOnSuccess());
                activityProgress.setVisibility(View.GONE);
            }

            private void reloadOnFailure() {
                loadContactDetails();
            }

            private void reloadOnSuccess() {
                loadContactDetails();
            }
        });
    }

    /**
     * Needs contactInfo.contactDTO, because the header is tagged with the contact id. The fade-in
     * runs only while the header has no drawable, so only the first image fades in and later
     * updates swap directly. Without a bitmap, the placeholder is set only while a context is
     * available.
     */
    private void bindAvatar(ImageView header) {
        if (header != null) {
            header.setTag(contactInfo.contactDTO.getId());
            if (header.getDrawable() == null)
                header.setAnimation(AnimationUtils.loadAnimation(EvrizoApplication.requireInstance(), R.anim.fadein));
            if (contactInfo.bitmap != null)
                header.setImageBitmap(contactInfo.bitmap);

            else
                if (getContext() != null)
                    header.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_avatar));
        }

    }

    /**
     * Hidden, with any transfer-in-progress flag reset, when transfer is not possible or there is
     * no preferred number. Otherwise it is shown, and its enabled state follows whether a transfer
     * is already running.
     */
    private void bindTransfer(View v, boolean transferAvailable) {
        String phoneNumber = contactInfo.contactDTO != null ? contactInfo.contactDTO.getPreferredNumber() : null;

        transferLayout = v.findViewById(R.id.transferLayout);
        if (!transferAvailable || TextUtils.isEmpty(phoneNumber)) {
            CallTransferManager.resetTransferInProgress(false);
            transferLayout.setVisibility(View.GONE);
        } else {
            transferLayout.setVisibility(View.VISIBLE);
            transferLayout.setClickable(true);
            transferLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Gives press feedback by dimming to 0.7 on down and restoring on up or
                    // cancel. Returning false lets the click listener still fire.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            transferLayout.setAlpha(0.7f);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            transferLayout.setAlpha(1.0f);
                            break;
                    }
                    return false;
                }
            });
            transferLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read again at click time, so a rebind with a new preferred
                    // number takes effect without a new listener.
                    startCallTransfer(contactInfo.contactDTO.getPreferredNumber());
                }
            });
            setTransferEnabled(!CallTransferManager.isTransferInProgress());
        }
    }

    private void bindVcard(View rootView, boolean transferAvailable) {
        LinearLayout vcardLayout = (LinearLayout) rootView.findViewById(R.id.vcard);

        // findViewWithTag returns one view at a time, so the loops repeat until every old phone
        // and field row is gone before they are rebuilt. Other tagged rows are kept and refreshed
        // in place.
        while (vcardLayout.findViewWithTag(DATA_TYPE_PHONENUMBER) != null)
            vcardLayout.removeView(vcardLayout.findViewWithTag(DATA_TYPE_PHONENUMBER));

        while (vcardLayout.findViewWithTag(DATA_TYPE_FIELD) != null)
            vcardLayout.removeView(vcardLayout.findViewWithTag(DATA_TYPE_FIELD));

        String phoneNumber = contactInfo.contactDTO.getPreferredNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            View phoneParent = vcardLayout.findViewWithTag(DATA_TYPE_PREFERRED_NUMBER);
            if (phoneParent == null) {
                phoneParent = LayoutInflater.from(rootView.getContext()).inflate(R.layout.detail_row, null);
                phoneParent.setTag(DATA_TYPE_PREFERRED_NUMBER);
                vcardLayout.addView(phoneParent);
            }

            // divider
            phoneParent.findViewById(R.id.divider1).setVisibility(View.INVISIBLE);

            TextView phoneLabel = (TextView) phoneParent.findViewById(R.id.text1);
            phoneLabel.setText(getResources().getString(R.string.detail_call_title));

            ImageView actionButton = (ImageView) phoneParent.findViewById(R.id.second_action_button);
            actionButton.setImageResource(R.drawable.ic_content_call);
            phoneParent.findViewById(R.id.second_action_button).setClickable(true);
            // A contact in a call keeps the call row but shows an in-call note. Otherwise the
            // secondary text is hidden.
            if (contactInfo.contactDTO.getIncall()) {
                TextView noCallText = (TextView) phoneParent.findViewById(R.id.text2);
                noCallText.setText(getResources().getString(R.string.detail_start_call_incall));
            } else {
                phoneParent.findViewById(R.id.text2).setVisibility(View.GONE);
            }

            phoneParent.findViewById(R.id.second_action_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EvrizoCallsManager.getInstance().call(phoneNumber, getActivity(), contactInfo.contactDTO.getId(), contactInfo.contactDTO);
                }
            });
            // With transfer available the row gets a transfer icon but is itself set to GONE;
            // without transfer it is visible with no transfer icon.
            if (transferAvailable) {
                phoneParent.findViewById(R.id.action_icon_three).setVisibility(View.VISIBLE);
                phoneParent.findViewById(R.id.action_icon_three).setClickable(true);
                phoneParent.findViewById(R.id.action_icon_three).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCallTransfer(phoneNumber);
                    }
                });
                phoneParent.findViewById(R.id.action_icon_three_divider).setVisibility(View.VISIBLE);
                phoneParent.setVisibility(View.GONE);
            } else {
                phoneParent.findViewById(R.id.action_icon_three).setVisibility(View.GONE);
                phoneParent.findViewById(R.id.action_icon_three_divider).setVisibility(View.GONE);
                phoneParent.setVisibility(View.VISIBLE);
            }

        }

        // The email row is reused by its tag. A tap opens a mailto intent only when an app can
        // handle it, since starting an intent that nothing handles would throw.
        if (contactInfo.vcardDTO != null && contactInfo.vcardDTO.getDescription().getEmail() != null) {
            View emailParent = vcardLayout.findViewWithTag(DATA_TYPE_EMAIL);
            if (emailParent == null) {
                emailParent = LayoutInflater.from(rootView.getContext()).inflate(R.layout.detail_row, null);
                emailParent.setTag(DATA_TYPE_EMAIL);
                vcardLayout.addView(emailParent);
            }

            // divider
            emailParent.findViewById(R.id.divider1).setVisibility(View.INVISIBLE);

            TextView emailLabel = (TextView) emailParent.findViewById(R.id.text1);
            emailLabel.setText(R.string.detail_email_title);

            TextView emailText = (TextView) emailParent.findViewById(R.id.text2);
            emailText.setText(contactInfo.vcardDTO.getDescription().getEmail().getValue());
            emailText.setTextIsSelectable(true);

            ImageView actionButton = (ImageView) emailParent.findViewById(R.id.second_action_button);
            actionButton.setImageResource(R.drawable.ic_content_email);
            emailParent.findViewById(R.id.second_action_button).setClickable(false);

            final String to = contactInfo.vcardDTO.getDescription().getEmail().getValue();
            emailParent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));

                    if (i.resolveActivity(EvrizoApplication.requireInstance().getPackageManager()) != null) {
                        startActivity(i);
                    }
                }
            });
        }

        //ADDRESS
        if (contactInfo.vcardDTO != null && contactInfo.vcardDTO.getDescription().getAddress() != null) {
            View addressParent = vcardLayout.findViewWithTag(DATA_TYPE_ADDRESS);
            if (addressParent == null) {
                addressParent = LayoutInflater.from(rootView.getContext()).inflate(R.layout.detail_row, null);
                addressParent.setTag(DATA_TYPE_ADDRESS);
                vcardLayout.addView(addressParent);
            }

            // divider
            addressParent.findViewById(R.id.divider1).setVisibility(View.INVISIBLE);

            TextView emailLabel = (TextView) addressParent.findViewById(R.id.text1);
            emailLabel.setText(R.string.add_local_contact_section_header_address);

            String streetAddress = contactInfo.vcardDTO.getDescription().getAddress().getStreetAddress();
            String locality = contactInfo.vcardDTO.getDescription().getAddress().getLocality();
            String postalcode = contactInfo.vcardDTO.getDescription().getAddress().getPostalCode();
            String country = contactInfo.vcardDTO.getDescription().getAddress().getCountry();
            // Each non-empty part is followed by a newline. For example, street "Main 1", empty
            // locality, postal code "123" and country "SE" give "Main 1\n123\nSE\n".
            String address = !TextUtils.isEmpty(streetAddress) ? streetAddress + "\n" : "";
            address += !TextUtils.isEmpty(locality) ? locality + "\n" : "";
            address += !TextUtils.isEmpty(postalcode) ? postalcode + "\n" : "";
            address += !TextUtils.isEmpty(country) ? country + "\n" : "";

            TextView addressText = (TextView) addressParent.findViewById(R.id.text2);
            addressText.setText(address);
        }


        // Builds "title, organization" when both exist, either one alone when only one does, and
        // "" otherwise. For example, title "CTO" and organization "Lab" give "CTO, Lab".
        String jobTitle = "";
        if (contactInfo.vcardDTO != null && contactInfo.vcardDTO.getDescription().getOrganization() != null) {
            String organization = contactInfo.vcardDTO.getDescription().getOrganization().getName();
            String title = contactInfo.vcardDTO.getDescription().getOrganization().getTitle();
            if (!TextUtils.isEmpty(title)) {
                jobTitle = title;
            }
            if (!TextUtils.isEmpty(organization)) {
                if (!TextUtils.isEmpty(title)) {
                    jobTitle += ", ";
                }
                jobTitle += organization;
            }
        }


        if (contactInfo.vcardDTO != null && contactInfo.vcardDTO.getDescription() != null) {
            if (contactInfo.vcardDTO.getDescription().getTels() != null) {
                // Each number gets a new row with a visible divider, an SMS button that opens an
                // smsto intent only when an app handles it, a call icon and, when transfer is
                // possible, a transfer icon. The number is copied into a final local so each
                // listener keeps its own value.
                for (VcardDTO.Description.Tel number : contactInfo.vcardDTO.getDescription().getTels()) {
                    View phoneParent = LayoutInflater.from(rootView.getContext()).inflate(R.layout.detail_row, null);
                    phoneParent.setTag(DATA_TYPE_PHONENUMBER);
                    vcardLayout.addView(phoneParent);
                    final String telNumber = number.getNumber();
                    final String contactId = contactInfo.contactDTO.getId();
                    // divider
                    phoneParent.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
                    phoneParent.findViewById(R.id.second_action_button).setVisibility(View.VISIBLE);
                    ImageView messageButton = (ImageView) phoneParent.findViewById(R.id.second_action_button);
                    messageButton.setImageResource(R.drawable.ic_content_sms);
                    phoneParent.findViewById(R.id.second_action_button).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                            "smsto", telNumber, null));
                                    if (intent.resolveActivity(EvrizoApplication.requireInstance()
                                            .getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                }
                            });
                    phoneParent.findViewById(R.id.second_action_button)
                            .setClickable(true);
                    TextView phoneLabel = (TextView) phoneParent.findViewById(R.id.text1);
                    phoneLabel.setText(R.string.detail_call_title);

                    TextView phoneText = (TextView) phoneParent.findViewById(R.id.text2);
                    phoneText.setText(number.getNumber());
                    phoneText.setTextIsSelectable(true);

                    ImageView actionButton = (ImageView) phoneParent.findViewById(R.id.action_icon);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setClickable(true);
                    actionButton.setImageResource(R.drawable.ic_content_call);

                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EvrizoCallsManager.getInstance().call(telNumber, getActivity(), contactId, contactInfo.contactDTO);
                        }
                    });

                    if (transferAvailable) {

                        phoneParent.findViewById(R.id.action_icon_three).setVisibility(View.VISIBLE);
                        phoneParent.findViewById(R.id.action_icon_three).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startCallTransfer(telNumber);
                            }
                        });
                        phoneParent.findViewById(R.id.action_icon_three).setClickable(true);
                        phoneParent.findViewById(R.id.action_icon_three_divider).setVisibility(View.VISIBLE);
                    } else {
                        phoneParent.findViewById(R.id.action_icon_three).setVisibility(View.GONE);
                        phoneParent.findViewById(R.id.action_icon_three_divider).setVisibility(View.GONE);
                    }
                }
            }


            // Every field gets a row, but the row is added only when its value is non-empty and
            // not the literal text "null". With FeatureDirectoryFields off, every label is the
            // generic field title. With it on, the label is the directory field's name, else the
            // DirectoryFieldNames label for its id, else the label for the raw field id.
            for (final VcardDTO.Description.Field field : contactInfo.vcardDTO.getDescription().getFields()) {
                View fieldParent = LayoutInflater.from(rootView.getContext()).inflate(R.layout.detail_row, null);
                fieldParent.setTag(DATA_TYPE_FIELD);

                if (!TextUtils.isEmpty(field.getValue()) && !"null".equals(field.getValue())) {
                    vcardLayout.addView(fieldParent);
                }
                // divider
                fieldParent.findViewById(R.id.divider1).setVisibility(View.INVISIBLE);

                if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureDirectoryFields, false))
                    ((TextView) fieldParent.findViewById(R.id.text1)).setText(getString(R.string.detail_field_title));
                else {
                    String id = field.getId();
                    UserConfigManager ucm = UserConfigManager.getInstance();
                    DirectoryField df = ucm.getDirectoryField(id);
                    if (df != null) {
                        String title = !TextUtils.isEmpty(df.getName()) ? df.getName() : DirectoryFieldNames.getInstance().getLabel(df.getId());
                        ((TextView) fieldParent.findViewById(R.id.text1)).setText(title);
                    } else
                        ((TextView) fieldParent.findViewById(R.id.text1)).setText(DirectoryFieldNames.getInstance().getLabel(id));
                }
                if (!TextUtils.isEmpty(field.getValue()) && !"null".equals(field.getValue())) {
                    ((TextView) fieldParent.findViewById(R.id.text2)).setText(field.getValue());
                    ((TextView) fieldParent.findViewById(R.id.text2)).setTextIsSelectable(true);
                }
            }
        }
        // Set on every bind, so an empty job title also clears the text of an earlier contact.
        View headerParent = rootView.findViewById(R.id.header);
        ((TextView) headerParent.findViewById(R.id.detail_header_info)).setText(jobTitle + "");
    }

    /**
     * Paired with showProgress: the activity's progress and the action-bar status item switch
     * together, so a second status change cannot start while one is pending.
     */
    private void hideProgress() {
        if (getActivity() != null)
            ((MainFragmentActivity) getActivity()).setProgressVisible(false);
        setMenuItemEnabled(true);
    }

    private void showProgress() {
        if (getActivity() != null)
            ((MainFragmentActivity) getActivity()).setProgressVisible(true);
        setMenuItemEnabled(false);
    }

    /**
     * Does nothing until onCreateOptionsMenu has saved the menu, or when the menu has no
     * action-bar item.
     */
    private void setMenuItemEnabled(boolean enabled) {
        if (optionsMenu != null) {
            MenuItem menuItem = optionsMenu.findItem(R.id.actionbar_menu);
            if (menuItem != null)
                menuItem.setEnabled(enabled);
        }
    }

    /**
     * Opens a note editor filled with the current text and the cursor at the end. A clear button
     * is shown only while the field has text. The listener paired with R.string.button_ok sends
     * the note only when it differs from noteText, then reloads on success or failure, and shows a
     * toast on failure. Cancel does nothing.
     */
    private void showNoteDialog(String text) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.presence_note_tile);
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.edittext_with_clear_button, null);
        final ImageView clearButton = (ImageView) v
                .findViewById(R.id.clearButtonImageView);
        final EditText taskNameEditText = (EditText) v
                .findViewById(R.id.NoteEditText);
        taskNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0)
                    clearButton.setVisibility(View.INVISIBLE);
                else
                    clearButton.setVisibility(View.VISIBLE);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                taskNameEditText.setText("");
            }
        });

        taskNameEditText
                .setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        taskNameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        if (text != null) {
            taskNameEditText.setText(text);
            taskNameEditText.setSelection(text.length());
        }

        alertDialogBuilder.setView(v);
        alertDialogBuilder
                .setPositiveButton(getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                String newNote = taskNameEditText.getText().toString();
                                if (noteText == null || !noteText.equals(newNote)) {
                                    PresenceService.getInstance().setNote(viewModel.getContactId(), newNote, new PresenceCallback() {
                                        @Override
                                        public void onFailure() {
                                            loadContactDetails();
                                            EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_update_presence, Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            loadContactDetails();
                                        }
                                    });
                                }
                            }
                        });

        alertDialogBuilder.setNegativeButton(getString(R.string.button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * Keeps its own LinkedList copy of the activities next to the ArrayAdapter's storage, and
     * getItem reads that copy. The override fields let the server's current activity show a custom
     * name, expiry and icon in the closed spinner.
     */
    public static class ActivitySpinnerAdapter extends ArrayAdapter<UserActivity> {
        LinkedList<UserActivity> activities;
        private int iconResource = 0;
        private String activityCustomName = null;
        private String expiryText = null;
        private String selectedActivityId = null;

        public ActivitySpinnerAdapter(Context context, int textViewResource, Collection<UserActivity> objects) {
            super(context, textViewResource);
            activities = new LinkedList<>(objects);
            addAll(activities);
        }

        @Override
        public UserActivity getItem(int position) {
            // An empty list gives null rather than an index error, which is why the selection
            // listener checks for null.
            if (activities == null || activities.isEmpty()) {
                return null;
            }
            return activities.get(position);
        }

        /**
         * An icon of 0 means "use the activity's availability colour". bindPresenceView passes the
         * server status icon, and the selection listener passes 0 and null to drop the override.
         */
        public void setPresenceOverride(int icon, String activityName, String expiry, String activityId) {
            iconResource = icon;
            activityCustomName = activityName;
            expiryText = expiry;
            selectedActivityId = activityId;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            UserActivity activity = super.getItem(position);
            // The "NO_ACTIVITY_SET" entry never sets the presence icon's visibility, so it always
            // gets a newly inflated view rather than a recycled one that might still show an icon.
            if (convertView == null || "NO_ACTIVITY_SET".equals(activity.getId())) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_activity_layout, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.text1);
            TextView expiry = (TextView) convertView.findViewById(R.id.text2);
            name.setText(activity.getName());
            if (!"NO_ACTIVITY_SET".equals(activity.getId())) {
                CircleImageView customPresenceImage = (CircleImageView) convertView.findViewById(R.id.image1);
                customPresenceImage.setVisibility(View.VISIBLE);
                if (activity.isAvailable()) {
                    customPresenceImage.setImageResource(R.drawable.ic_presence_green);
                } else {
                    customPresenceImage.setImageResource(R.drawable.ic_presence_red);
                }
                name.setCompoundDrawablePadding(8);
            }
            name.setTextColor(ThemeUtils.getThemeColor(getContext(), android.R.attr.textColorPrimary));
            // 10 dp is converted to pixels for the left, top and bottom padding, and the right
            // padding is kept. For example, at a density of 2.0 this gives 20 px.
            int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
            int top = horizontalPadding;
            int bottom = horizontalPadding;
            convertView.setPadding(horizontalPadding, top, convertView.getPaddingRight(), bottom);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_activity_layout, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.text1);
            TextView expiry = (TextView) convertView.findViewById(R.id.text2);
            // The time area starts hidden on every call, because recycled views may still show an
            // earlier expiry. It is shown again only for the overridden activity with a non-empty
            // expiry.
            convertView.findViewById(R.id.time_layout).setVisibility(View.GONE);
            UserActivity activity = super.getItem(position);
            if (selectedActivityId != null && TextUtils.equals(selectedActivityId, activity.getId()) && activityCustomName != null) {
                name.setText(activityCustomName);
                if (!TextUtils.isEmpty(expiryText)) {
                    expiry.setText(Html.fromHtml(getContext().getString(R.string.presence_activity_ends) + " <b>" + expiryText + "</b>", Html.FROM_HTML_MODE_LEGACY));
                    convertView.findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
                }
            } else {
                name.setText(activity.getName());
            }

            CircleImageView customPresenceImage = (CircleImageView) convertView.findViewById(R.id.image1);
            customPresenceImage.setVisibility(View.VISIBLE);

            // The selected activity uses the override icon when one is set, for example the
            // line-state icon while the contact is in a call, and otherwise green or red by
            // availability. Every other activity always shows its own name and availability
            // colour.
            if (selectedActivityId != null && TextUtils.equals(selectedActivityId, activity.getId())) {
                if (iconResource != 0) {
                    customPresenceImage.setImageResource(iconResource);
                } else {
                    if (activity.isAvailable()) {
                        customPresenceImage.setImageResource(R.drawable.ic_presence_green);
                    } else {
                        customPresenceImage.setImageResource(R.drawable.ic_presence_red);
                    }
                }
            } else {
                name.setText(activity.getName());
                if (activity.isAvailable()) {
                    customPresenceImage.setImageResource(R.drawable.ic_presence_green);
                } else {
                    customPresenceImage.setImageResource(R.drawable.ic_presence_red);
                }
            }
            name.setTextColor(ThemeUtils.getThemeColor(getContext(), android.R.attr.textColorPrimary));
            expiry.setTextColor(ThemeUtils.getThemeColor(getContext(), android.R.attr.textColorPrimary));
            return convertView;
        }
    }

    /**
     * Shows roles by name in the platform's simple spinner layouts. The dropdown rows get the same
     * 10 dp left, top and bottom padding as the activity adapter.
     */
    public static class RoleSpinnerAdapter extends ArrayAdapter<Role> {

        public RoleSpinnerAdapter(Context context, int textViewResource, Collection<Role> objects) {
            super(context, textViewResource);
            addAll(new LinkedList<Role>(objects));
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, null);
            }
            Role role = super.getItem(position);

            TextView name = (TextView) convertView.findViewById(android.R.id.text1);
            name.setText(role.getName());
            name.setTextColor(ThemeUtils.getThemeColor(getContext(), android.R.attr.textColorPrimary));
            int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
            int top = horizontalPadding;
            int bottom = horizontalPadding;
            convertView.setPadding(horizontalPadding, top, convertView.getPaddingRight(), bottom);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, null);
            }
            Role role = super.getItem(position);

            TextView name = (TextView) convertView.findViewById(android.R.id.text1);
            name.setText(role.getName());
            name.setTextColor(ThemeUtils.getThemeColor(getContext(), android.R.attr.textColorPrimary));
            return convertView;
        }
    }
}
