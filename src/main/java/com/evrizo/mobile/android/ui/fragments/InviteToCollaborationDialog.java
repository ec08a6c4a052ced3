/*
 * Presents a dialog where the user picks participants in an autocomplete field and types a
 * message, then submits them as a new stream conference or as a group chat. Arguments set the mode
 * (isStream), preselected participants and a title. The done item tracks whether the message is
 * non-empty, starting enabled only when a title was supplied. In stream mode the created binderId
 * goes back through the parent fragment manager as a fragment result, and the dialog closes after
 * the request succeeds or fails.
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.conference.DelayAutoCompleteTextView;
import com.evrizo.mobile.android.conference.Participant;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.chat.settings.ConferenceLookup;
import app.chat.settings.BelrazoHelper;
import participants.ParticipantTokenizer;
import participants.ParticipantsAdapter;
import participants.TokenMovementMethod;

/**
 * Invite to collaboration dialog
 */
public class InviteToCollaborationDialog extends ThemedDialogFragment {

    /**
     * Holds the chosen participants; onCreateView seeds it from the participants argument and
     * submitInvitation reads it back.
     */
    DelayAutoCompleteTextView participantsEditText;
    ParticipantsAdapter suggestionAdapter;
    private EditText messageInput;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * False unless the isStream argument is present and true; it selects conference creation over
     * group chat and is passed negated to the suggestion adapter.
     */
    private boolean streamMode;


    private void submitInvitation() {
        // Done is disabled and progress shown before the request starts, so the done item cannot
        // be tapped again while this request runs.
        setDoneEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        List<Participant> participants = participantsEditText.getParticipants();
        // The id list is used only by the group chat branch; the conference branch receives the
        // Participant objects themselves.
        List<String> ids = new ArrayList<>();
        for (Participant participant : participants) {
            ids.add(participant.getId());
        }

        if (streamMode) {
            ConferenceLookup conferenceLookup = ConferenceLookup.from(EvrizoApplication.requireInstance());
            conferenceLookup.createConference(true, messageInput.getText().toString(), participants, new ConferenceLookup.ConferenceCallback() {
                @Override
                public void onSuccess(String binderId) {
                    // An answer that comes after the dialog was closed finds no fragment manager;
                    // it is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                    Bundle result = new Bundle();
                    result.putString("binderId", binderId);
                    // Delivers the bundle with key binderId under request key
                    // create_stream_req_code to whatever result listener the parent fragment
                    // manager holds.
                    getParentFragmentManager().setFragmentResult("create_stream_req_code", result);
                    dismiss();
                }

                @Override
                public void onFailure(int statusCode, String responseBody) {
                    if (!isAdded()) {
                        return;
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                    // Status 0 closes the dialog, then shows the body in a message dialog. Any
                    // other status shows the body as a short toast only when it is non-empty, so
                    // an empty body closes the dialog silently.
                    if (statusCode == 0) {
                        dismiss();
                        RoomsFragment.showMessageDialog(responseBody, getActivity());
                    } else {
                        if (!TextUtils.isEmpty(responseBody)) {
                            EvrizoAlertsManager.getInstance().showMessage(responseBody, Toast.LENGTH_SHORT);
                        }
                        dismiss();
                    }
                }
            });
        } else {
            // Casts the host activity to MainFragmentActivity, so any other host type throws
            // ClassCastException here.
            BelrazoHelper.getInstance(getActivity().getApplication()).createGroupChat(messageInput.getText().toString(), ids, (MainFragmentActivity) getActivity());
        }

    }


    private void setupToolbar() {
        toolbar.setTitle(title);
        // Every menu item click submits, not only the done item; returning false leaves the click
        // unconsumed.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                InviteToCollaborationDialog.this.submitInvitation();
                return false;
            }
        });
        // The navigation icon closes the dialog without submitting anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteToCollaborationDialog.this.dismiss();
            }
        });
    }

    /**
     * Changes the icon alpha (255 full, 128 about half) together with the enabled flag; a missing
     * menu or done item makes the call a no-op.
     */
    public void setDoneEnabled(boolean enable) {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            MenuItem done = menu.findItem(R.id.rp_picker_done_item);
            if (done != null) {
                done.getIcon().setAlpha(enable ? 255 : 128);
                done.setEnabled(enable);
            }
        }
    }

    /**
     * Filled from the title argument in onCreateView, where its presence also turns done on at
     * startup.
     */
    private String title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Resize mode shrinks the dialog window when the soft keyboard opens, so the input fields
        // stay above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.activity_invite_to_collaboration, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar();

        if (getArguments() != null && getArguments().containsKey("isStream")) {
            streamMode = getArguments().getBoolean("isStream");
        }

        participantsEditText = (DelayAutoCompleteTextView) view.findViewById(com.evrizo.mobile.android.R.id.participants_edit_text);
        // External entries are accepted only when the FeatureRooms config flag is true, which
        // defaults to false if unset.
        participantsEditText.setAcceptExternals(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false));
        // The permission is only requested here; the rest of the setup continues without waiting
        // for the answer.
        if (!PermissionsHandler.getInstance().hasContactsPermission()) {
            PermissionsHandler.getInstance().requestContactsPermissionInFragment(this);
        }
        suggestionAdapter = new ParticipantsAdapter(getActivity(), !streamMode);
        participantsEditText.setThreshold(2);
        participantsEditText.setAdapter(suggestionAdapter);
        participantsEditText.setLoadingIndicator((ProgressBar) view.findViewById(com.evrizo.mobile.android.R.id.pb_loading_indicator));
        participantsEditText.setTokenizer(new ParticipantTokenizer());
        participantsEditText.setMovementMethod(TokenMovementMethod.create());
        messageInput = (android.widget.EditText) view.findViewById(com.evrizo.mobile.android.R.id.editText);
        View inputLayout = view.findViewById(com.evrizo.mobile.android.R.id.text_input_layout);
        inputLayout.setVisibility(View.VISIBLE);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Done follows the message length: typing "hi" (length 2) enables it, and clearing
                // back to empty disables it, even if a title had enabled it.
                if (s.length() > 0) {
                    setDoneEnabled(true);
                } else {
                    setDoneEnabled(false);
                }

            }
        });

        // Starts disabled because the message field starts empty; the title check below may turn
        // it back on.
        setDoneEnabled(false);
        Bundle args = getArguments();
        if (args != null && args.containsKey("participants")) {
            ArrayList<Participant> initialParticipants = args.getParcelableArrayList("participants");
            if (initialParticipants != null) {
                for (Participant participant : initialParticipants) {
                    // Each parcelled participant gets its label recomputed by Participant.labelOf
                    // before it is added to the field.
                    participant.setLabel(Participant.labelOf(participant));
                    participantsEditText.addParticipant(participant);
                }
            }
        }

        if (args != null && args.containsKey("title")) {
            title = args.getString("title");
            // The toolbar was set up before the title was read, so it takes the title here.
            toolbar.setTitle(title);
            // A supplied title enables done even with an empty message, until the message text
            // next changes.
            setDoneEnabled(true);
        }

        // Looks up the same participants field again, typed as EditText, to attach the keyboard
        // action handler.
        EditText textView = (EditText) view.findViewById(com.evrizo.mobile.android.R.id.participants_edit_text);
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // On the keyboard's Done action the soft keyboard is hidden; returning false lets
                // the field still run its default action handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) getActivity().getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                return false;
            }
        });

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
        // getDialog() is null when the fragment is shown embedded rather than as a dialog, leaving
        // no window to animate.
        if (getDialog() == null) {
            return;
        }

        // Applies the fade animation style to the dialog window each time the fragment starts.
        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }
}
