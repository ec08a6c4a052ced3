/*
 * Dialog for starting a meeting right away: the user edits a title and a participant set, then a
 * toolbar menu tap hands both, plus an optional chat id, to MeetNowHelper. Arguments may prefill
 * participants, leaving out the user's own id, as well as the title and chat. The participants
 * button opens ParticipantPickerDialog with the current selection, and its answer comes back as a
 * fragment result under "participants_req_code", replacing the selection and redrawing the chips.
 * The done item is enabled only with the collaboration or rooms feature, a non-empty title and at
 * least one participant, and is checked again after each title edit and chip redraw.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.ProgressDialog;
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.chip.Chip;
import com.belrazo.sdk.chat.model.Chat;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import app.dialpad.MeetNowEventFragmentBinding;
import logging.Logger;
import meetings.MeetNowHelper;
import app.chat.settings.BelrazoHelper;
import pickers.ParticipantPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ParticipantsDialogFragment extends BaseDialogFragment {

    private boolean isStream;
    private Chat chat;
    /**
     * Upper bound on chips drawn; when more participants exist the last slot becomes a "+n"
     * counter.
     */
    private final int MAX_CHIPS = 10;

    /**
     * Keyed by display name, so participants sharing a name occupy one entry; the map's values are
     * what the meeting is started with.
     */
    private HashMap<String, EventParticipant> selectedParticipants = new HashMap<>();
    private boolean hasCollaborationFeature = false;
    private MeetNowEventFragmentBinding binding;

    /**
     * Flags are read once at construction; either collaboration or rooms is enough to allow the
     * done item.
     */
    public ParticipantsDialogFragment() {
        //some UI is not availble depending on whether it is colaboration or not
        hasCollaborationFeature = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false) ||
                MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false);
    }

    /**
     * True when the participant has no id but has a first or last name; used only for prefilled
     * participants, while picker results use EventParticipant.isGuest.
     */
    private boolean isUnnamedParticipant(EventParticipant participant) {
        return  TextUtils.isEmpty(participant.getId()) && (!TextUtils.isEmpty(participant.getFirstName()) || !TextUtils.isEmpty(participant.getLastName()));

    }

    /**
     * Reads binding, so it is only valid after onCreateView.
     */
    private boolean hasValidSelection() {
        return hasCollaborationFeature && binding.titleEdit.getText().length()> 0 && !selectedParticipants.isEmpty();
    }

    /**
     * Replaces the selection rather than merging; among entries sharing a display name the first
     * is kept. Chips are drawn from the list as received, not from the map.
     */
    private void onParticipantsResult(String requestKey, Bundle bundle) {
        if(requestKey.equals("participants_req_code")) {
            final ArrayList<EventParticipant> participants = bundle.getParcelableArrayList("listParam");
            if(participants!=null) {
               selectedParticipants.clear();
                for (EventParticipant participant : participants) {
                    if(!selectedParticipants.containsKey(participant.getDisplayName())) {
                        participant.setGuest(EventParticipant.isGuest(participant));
                        selectedParticipants.put(participant.getDisplayName(), participant);
                    }
                }

                if(participants.isEmpty()) {
                    selectedParticipants.clear();
                }
                populateChips(participants);
            }
        }
    }

    /**
     * The current selection travels under "listParam", the same key onParticipantsResult reads
     * from the picker's answer; with nothing selected no arguments are set.
     */
    private void openParticipantPicker() {
        final ParticipantPickerDialog dialog = new ParticipantPickerDialog();
        dialog.show(requireActivity().getSupportFragmentManager().beginTransaction(), "part");
        if (selectedParticipants != null && !selectedParticipants.isEmpty()) {
            Bundle args = new Bundle();
            args.putParcelableArrayList("listParam", new ArrayList<>(selectedParticipants.values()));
            dialog.setArguments(args);
        }
    }

    /**
     * Draws at most MAX_CHIPS chips, replacing earlier ones. count is incremented before the
     * check, so chips 1 to 9 carry a participant's name and tag and a tenth, if reached, shows how
     * many remain. Example: 15 participants give totalCount 10, nine named chips and a last chip
     * reading "+6" from 15 minus 9. Null or empty input shows the empty text and no chips.
     */
    private void populateChips(ArrayList<EventParticipant> participants) {
        Logger.debug("amk","participant !!!!populateParticipantsChips");
        int totalCount;
        if (participants != null && participants.size() > 0) {
            binding.emptyChipsText.setVisibility(View.GONE);
            totalCount = (participants.size() > MAX_CHIPS) ? MAX_CHIPS : participants.size();
        } else {
            binding.emptyChipsText.setVisibility(View.VISIBLE);
            totalCount = 0;
        }

        if (binding.chipsGroup.getChildCount() > 0) {
            binding.chipsGroup.removeAllViews();
        }
        int count = 0;
        while (count < totalCount) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Chip newChip = (Chip) inflater.inflate(R.layout.chips, null);
            newChip.setCloseIconVisible(false);
            newChip.setClickable(false);
            newChip.setCheckable(false);
            if (++count < MAX_CHIPS) {
                newChip.setTag(participants.get(count - 1));
                String chipText = participants.get(count - 1).getDisplayName();
                newChip.setText(chipText);
            } else {
                // last chip shows how many participants are not displayed
                int remText = participants.size() - (count - 1);
                newChip.setText("+" + remText);
            }

            Logger.debug("amk",newChip.getText() + "adding chip on to view");
            binding.chipsGroup.addView(newChip);
        }

        // The selection may have changed, so the done item is checked again.
        updateDoneMenuItem();
    }

    /**
     * Tied to the view lifecycle owner, so the listener goes away with the view; this is why it is
     * registered from onViewCreated.
     */
    private void registerResultListener(FragmentManager fragmentManager) {
        fragmentManager.setFragmentResultListener("participants_req_code",
                this.getViewLifecycleOwner(),
                (requestKey, result) ->  onParticipantsResult(requestKey, result));
    }

    /**
     * Half alpha, 128 of 255, dims the icon while disabled; nothing happens if the menu or item is
     * missing.
     */
    private void updateDoneMenuItem() {
        final Menu menu = binding.toolbar.getMenu();
        if (menu != null) {
            final MenuItem menuItem = menu.findItem(R.id.rp_picker_done_item);
            if (menuItem != null) {
                final boolean enabled = hasValidSelection();
                menuItem.getIcon().setAlpha(enabled ? 255 : 128);
                menuItem.setEnabled(enabled);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Adjust-resize lets the dialog window shrink when the keyboard opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        binding = (MeetNowEventFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.meet_now_event_fragment, container, false);
        if (getArguments() != null && getArguments().containsKey("isStream")) {
            isStream = getArguments().getBoolean("isStream");
        }
        binding.participantsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openParticipantPicker();
            }
        });

        if(!PermissionsHandler.getInstance().hasContactsPermission())
        {
            PermissionsHandler.getInstance().requestContactsPermissionInFragment(this);
        }

        binding.titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               updateDoneMenuItem();
            }
        });
        // Any menu item click starts the meeting. A progress dialog covers the request and is
        // dismissed on both outcomes, and only success closes this dialog. The host must be a
        // MainFragmentActivity for the cast; chat is read at click time, so a chat set from
        // arguments further down is included, and without one the chat id is null.
        binding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final ProgressDialog progressDialog = new ProgressDialog(ParticipantsDialogFragment.this.getActivity());
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
                ArrayList<EventParticipant> participantList = new ArrayList<>(selectedParticipants.values());
                String cid = chat != null ? chat.getId() : null;
                MeetNowHelper.getInstance().startMeetNow(cid, binding.titleEdit.getText().toString(),
                        participantList, (MainFragmentActivity) getActivity(), new BelrazoHelper.StartMeetCallback() {
                            @Override
                            public void onFailure() {
                                    progressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess() {
                                progressDialog.dismiss();
                                ParticipantsDialogFragment.this.dismiss();
                            }
                        });
                return false;
            }
        });
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("participants")) {
            // ownId is username@domain, or empty when either part is missing; a participant whose
            // id equals it is left out. TextUtils.equals treats null and empty as different, so
            // with an empty ownId only participants with an empty id are skipped.
            final String domain =  MobileConfig.getInstance().getString(MobileConfig.Keys.UserDomain, "");
            final String username = MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, "");
            final String ownId;
            if(TextUtils.isEmpty(username) || TextUtils.isEmpty(domain)) {
                ownId = "";
            }
            else {
                ownId = username + "@" + domain;
            }
            ArrayList<EventParticipant> tempLst = arguments.getParcelableArrayList("participants");
            if (tempLst != null) {
                for (EventParticipant participant : tempLst) {
                    if (!TextUtils.equals(participant.getId(), ownId)) {
                        participant.setGuest(isUnnamedParticipant(participant));
                        // A later participant with the same display name overwrites the earlier
                        // one here, whereas onParticipantsResult keeps the first.
                        selectedParticipants.put(participant.getDisplayName(), participant);
                    }
                }
            }
            populateChips(new ArrayList<>(selectedParticipants.values()));
        }
        if (arguments != null && arguments.containsKey("title")) {
            binding.titleEdit.setText(arguments.getString("title"));
        }
        if (arguments != null && arguments.containsKey("chatObj")) {
            chat = arguments.getParcelable("chatObj");
        }
        binding.titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Hides the keyboard on the Done action; returning false leaves the default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // Sets the done item's first state after the title may have been prefilled.
        updateDoneMenuItem();
        return binding.getRoot();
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
        // safety check
        if (getDialog() == null) {
            // No window exists without a dialog, so the fade animation is skipped.
            return;
        }
        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        registerResultListener(fragmentManager);
    }



}
