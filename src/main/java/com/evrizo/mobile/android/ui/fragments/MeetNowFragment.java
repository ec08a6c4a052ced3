/*
 * Shows a dialog where the user types a meeting title and picks participants in an autocomplete
 * token field. Tapping the toolbar's done item passes both, plus an optional chat id, to
 * BelrazoHelper.startMeetAndJoin, and the dialog closes only when that succeeds. The argument
 * bundle can preset "isStream", "participants", "title" and "chatObj". Whether the done item is
 * enabled is recomputed from the trimmed title and, when the collaboration or rooms feature is on,
 * from the participant count. All of these changes go through updateDoneButton.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.chat.settings.BelrazoHelper;
import participants.ParticipantTokenizer;
import participants.ParticipantsAdapter;
import participants.TokenMovementMethod;

import com.belrazo.sdk.chat.model.Chat;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.conference.DelayAutoCompleteTextView;
import com.evrizo.mobile.android.conference.Participant;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MeetNowFragment extends BaseDialogFragment {

    /**
     * Filled from the "chatObj" argument at the end of onCreateView. It stays null when that
     * argument is absent, so a null chat id reaches startMeetAndJoin.
     */
    private Chat chat;
    private EditText titleInput;
    ParticipantsAdapter participantsAdapter;
    DelayAutoCompleteTextView participantsInput;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * Read from the arguments before the adapter is built, because the adapter receives its
     * negation.
     */
    private boolean isStream = false;

    /**
     * Must run after toolbar is assigned. The click listener reads participantsInput, titleInput,
     * progressBar and chat only when tapped, so assigning them later in onCreateView is fine.
     */
    private void setupToolbar() {
        toolbar.setTitle(R.string.cyritec_menu_meet_now);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Disables the item and shows progress before the asynchronous start, so a second
                // tap cannot start another meeting while this one is pending.
                updateDoneButton(false);
                progressBar.setVisibility(View.VISIBLE);
                List<Participant> participants = participantsInput.getParticipants();
                String chatId = (chat != null) ? chat.getId() : null;
                BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).startMeetAndJoin(chatId, titleInput.getText().toString(), participants, (MainFragmentActivity) getActivity(), new BelrazoHelper.StartMeetCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess() {
                        // Only a successful start closes the dialog.
                        MeetNowFragment.this.dismiss();
                    }
                });
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetNowFragment.this.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resizes the dialog window when the keyboard opens, so the input fields stay reachable.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.cyritec_meet_now, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar();

        progressBar = view.findViewById(R.id.progress_bar);

        // Read here because the ParticipantsAdapter created below depends on it.
        if (getArguments() != null && getArguments().containsKey("isStream")) {
            isStream = getArguments().getBoolean("isStream");
        }

        participantsInput = view.findViewById(R.id.participants_edit_text);
        // External participants are accepted only when the rooms flag is true. The flag defaults
        // to false when it is not configured.
        boolean isAcceptExternals = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false);
        participantsInput.setAcceptExternals(isAcceptExternals);
        // The request is only started here. The view is built either way, whatever the user
        // answers.
        if (!PermissionsHandler.getInstance().hasContactsPermission()) {
            PermissionsHandler.getInstance().requestContactsPermissionInFragment(this);
        }

        participantsAdapter = new ParticipantsAdapter(getActivity(), !isStream);
        // Suggestions start after two typed characters. For example, "a" shows nothing and "an"
        // triggers a lookup.
        participantsInput.setThreshold(2);
        participantsInput.setAdapter(participantsAdapter);
        participantsInput.setLoadingIndicator(
                (ProgressBar) view.findViewById(R.id.pb_loading_indicator));
        participantsInput.setTokenizer(new ParticipantTokenizer());
        participantsInput.setMovementMethod(TokenMovementMethod.getInstance());


        titleInput = view.findViewById(R.id.editText);
        view.findViewById(R.id.text_input_layout).setVisibility(View.VISIBLE);

        // With collaboration or rooms enabled, at least one participant is required as well as a title
        final boolean collabLineEnabled = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false) || MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false);
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-reads the same flags on every edit instead of using collabLineEnabled, so a
                // config change takes effect at the next keystroke.
                final boolean isRoomsEnabled = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false) || MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false);

                // Without collaboration or rooms, any non-blank title enables done. With them, a
                // participant is also needed. For example, a title of "  " trims to length 0 and
                // disables the item, and "Sync" with no participants and rooms on also disables
                // it.
                if (titleInput.getText().toString().trim().length() > 0 && !isRoomsEnabled) {
                    updateDoneButton(true);
                } else if (isRoomsEnabled && titleInput.getText().toString().trim().length() > 0 && participantsInput.getParticipants().size() > 0) {
                    updateDoneButton(true);
                } else {
                    updateDoneButton(false);
                }
            }
        });
        // The title starts empty, so done starts disabled.
        updateDoneButton(false);

        if (collabLineEnabled) {
            // The title watcher covers title edits, and this listener covers adding or removing
            // participants. For example, with title "Sync", a count dropping from 1 to 0 disables
            // done.
            participantsInput.addParticipantCountListener(new DelayAutoCompleteTextView.ParticipantCountListener() {
                @Override
                public void onParticipantCountChanged(int size) {
                    if (titleInput.getText().toString().trim().length() > 0 && size > 0) {
                        updateDoneButton(true);
                    } else {
                        updateDoneButton(false);
                    }
                }
            });
        }

        Bundle args = getArguments();
        if (args != null && args.containsKey("participants")) {
            // Holds the current user's id, built as "username@domain" only when both settings are
            // non-empty.
            String myID = "";
            final String domain = MobileConfig.getInstance().getString(MobileConfig.Keys.UserDomain, "");
            final String username = MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, "");
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(domain)) {
                myID = username + "@" + domain;
            }
            // These participants are added before any preset title is applied further down, so
            // that the participant-count check there sees them.
            ArrayList<Participant> participants = args.getParcelableArrayList("participants");
            if (participants != null) {
                // Add every given participant except the current user
                for (Participant p : participants) {
                    if (!TextUtils.equals(p.getId(), myID)) {
                        // The display name is resolved before the token is added, so the field
                        // shows the resolved name.
                        p.setDisplayName(Participant.resolveDisplayName(p));
                        participantsInput.addParticipant(p);
                    }
                }
            }
        }

        // Same view id as participantsInput, looked up again as a plain EditText for the editor
        // action.
        final EditText participantsEditText = view.findViewById(R.id.participants_edit_text);
        participantsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard on the Done action. Returning false leaves the default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        if (args != null && args.containsKey("title")) {
            // setText fires afterTextChanged, but the explicit update below runs afterwards and
            // decides the final state: disabled only when collaboration or rooms is on and no
            // participant was preset.
            titleInput.setText(args.getString("title"));
            if (collabLineEnabled && participantsInput.getParticipants().size() < 1) {
                updateDoneButton(false);
            } else {
                updateDoneButton(true);
            }
        }

        if (args != null && args.containsKey("chatObj")) {
            // Assigned last; the toolbar listener reads chat only when the done item is tapped.
            chat = args.getParcelable("chatObj");
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog returns null when the fragment is not shown as a dialog, and there is then no
        // window to animate.
        if (getDialog() == null) {
            return;
        }

        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }


    /**
     * Does nothing if the menu or the done item is not present. A disabled item also has its icon
     * alpha set to 128, about half of the fully opaque 255.
     */
    public void updateDoneButton(boolean enabled) {
        Menu toolbarMenu = toolbar.getMenu();
        if (toolbarMenu != null) {
            MenuItem doneButton = toolbarMenu.findItem(R.id.rp_picker_done_item);
            if (doneButton != null) {
                doneButton.getIcon().setAlpha(enabled ? 255 : 128);
                doneButton.setEnabled(enabled);
            }
        }
    }

}
