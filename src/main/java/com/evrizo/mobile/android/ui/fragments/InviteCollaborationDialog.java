/*
 * Lets the user add participants to an existing collaboration chat. onCreateView reads the chat
 * from the arguments, wires the toolbar and sets up the token field, whose participant count keeps
 * the done item enabled only while at least one participant is entered. A toolbar tap shows the
 * progress bar and hands the participants to ConferenceLookup, using the linked-organisation call
 * or the plain one depending on a feature flag. Either shared listener then hides the progress bar
 * and dismisses the dialog; only a success posts a refresh request to the parent fragment manager.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrazo.sdk.chat.model.Chat;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.conference.DelayAutoCompleteTextView;
import com.evrizo.mobile.android.permissions.PermissionsHandler;

import org.json.JSONObject;

import app.chat.settings.ChatSettingsFragment;
import app.chat.settings.ConferenceLookup;
import app.chat.settings.BelrazoHelper;
import participants.ParticipantTokenizer;
import participants.ParticipantsAdapter;
import participants.TokenMovementMethod;

public class InviteCollaborationDialog extends BaseDialogFragment {

    DelayAutoCompleteTextView participantsEditText;

    ParticipantsAdapter contactAdapter;

    private ProgressBar progressBar;
    private Toolbar toolbar;

    /**
     * Taken from the "chatObj" argument; sendInvitations dereferences it, so the dialog must be
     * opened with that argument.
     */
    private Chat chat;

    /**
     * Shared by both invitation calls; the response body is not inspected, so any success counts.
     */
    private final Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // An answer that comes after the dialog has closed finds no fragment manager; it is
            // dropped.
            if(!isAdded()) return;
            progressBar.setVisibility(View.GONE);

            Bundle bundle = new Bundle();
            // The bundle carries no data: a listener registered for this key on the parent
            // fragment manager only gets the signal to reload its participants.
            getParentFragmentManager().setFragmentResult("request_refresh_participants", bundle);
            dismiss();
        }
    };

    /**
     * Shared by both invitation calls; the dialog also closes on failure, so the user must reopen
     * it to retry.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Dropped too after the dialog has closed, as there is no activity to show it on.
            if(!isAdded()) return;
            progressBar.setVisibility(View.GONE);

            String message = ConferenceLookup.getInstance(EvrizoApplication.requireInstance()).getErrorMessage(error);
            // An error that yields no text is dropped without a message, but the dialog still
            // dismisses below.
            if(!TextUtils.isEmpty(message))
                ChatSettingsFragment.showMessage(message, getActivity());

            dismiss();
        }
    };

    /**
     * Runs for every toolbar menu item click, because the listener does not check the item; the
     * progress bar stays visible until one of the two listeners hides it.
     */
    private boolean sendInvitations(MenuItem menuItem) {
        progressBar.setVisibility(View.VISIBLE);

        // The flag defaults to false, so without configuration the plain addParticipants request
        // is sent.
        if(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureLinkedOrgCollaboration, false)) {
            ConferenceLookup.getInstance(EvrizoApplication.requireInstance())
                    .addLinkedOrgParticipants(chat.getId(),
                            participantsEditText.getParticipants(),
                            successListener,
                            errorListener);
        } else {
            ConferenceLookup.getInstance(EvrizoApplication.requireInstance())
                    .addParticipants(chat.getId(),
                            participantsEditText.getParticipants(),
                            successListener,
                            errorListener);
        }

        return false;
    }

    private void closeDialog(View view) {
        dismiss();
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.collaboration_add_participant);

        toolbar.setOnMenuItemClickListener(item -> sendInvitations(item));
        toolbar.setNavigationOnClickListener(view -> closeDialog(view));
    }

    private void setDoneButtonEnabled(boolean enabled) {
        Menu menu = toolbar.getMenu();
        if(menu == null) return;

        MenuItem done = menu.findItem(R.id.rp_picker_done_item);
        if(done != null) {
            // Alpha 255 draws the icon fully opaque and 128 at about half, so a disabled done item
            // also looks dimmed.
            done.getIcon().setAlpha(enabled ? 255 : 128);
            done.setEnabled(enabled);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // ADJUST_RESIZE shrinks the dialog window when the keyboard opens, so the participant
        // field and its suggestions stay visible.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = inflater.inflate(R.layout.activity_invite_to_collaboration, container, /*attachToParent:*/ false);
        progressBar = view.findViewById(R.id.progress_bar);
        toolbar = view.findViewById(R.id.toolbar);

        setupToolbar();

        BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).getGroupChats();

        if(getArguments() != null && getArguments().containsKey("chatObj")) {
            chat = getArguments().getParcelable("chatObj");
        }

        participantsEditText = view.findViewById(R.id.participants_edit_text);
        // External participants are accepted only when the rooms feature flag is on, and the flag
        // defaults to off.
        participantsEditText.setAcceptExternals(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false));

        if (!PermissionsHandler.getInstance().hasContactsPermission()) {
            PermissionsHandler.getInstance().requestContactsPermissionInFragment(this);
        }
        contactAdapter = new ParticipantsAdapter(getActivity(), false);
        // Suggestions are requested from the adapter only after two characters are typed.
        participantsEditText.setThreshold(2);
        participantsEditText.setAdapter(contactAdapter);
        participantsEditText.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pb_loading_indicator));
        participantsEditText.setTokenizer(new ParticipantTokenizer());
        participantsEditText.setMovementMethod(TokenMovementMethod.getInstance());
        // Starts disabled because the field is empty; the count listener below enables it as soon
        // as one participant is added.
        setDoneButtonEnabled(false);
        participantsEditText.addParticipantCountListener(new DelayAutoCompleteTextView.ParticipantCountListener() {
            @Override
            public void onParticipantCountChanged(int participantCount) {
                setDoneButtonEnabled(participantCount > 0);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is null when the fragment is shown embedded rather than as a dialog, so there
        // is no window to animate.
        if (getDialog() == null)
            return;

        if (getDialog().getWindow() != null)
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }


}
