/*
 * Shows the details of one phone number: a header with the matching local contact's name and
 * photo, a row for calling the number, and a list of that number's history entries (calls,
 * voicemails, recordings, faxes). onCreate creates a ContactLookupViewModel and passes it the
 * fragment arguments. Once contacts permission is held, either at onCreateView or later in
 * onRequestPermissionsResult, the fragment observes two cursors from the view model and calls
 * queryContacts. The phone-lookup cursor goes to showContactDetails, which may set lookupKey and
 * invalidate the options menu so the add-contact intents are rebuilt. The history cursor goes to
 * showCallLog, which tags each row with a CallLogRecord and an ItemViewHolder that the nested
 * click listeners read back.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.sync.AudioRouteHelper;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.AudioPlaybackManager;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.VoiceMailCallbackActivity;
import com.evrizo.mobile.android.ui.viewmodels.ContactLookupViewModel;

import java.util.concurrent.TimeUnit;

import logging.Logger;

public class ExternalNumberDetailsFragment extends BaseFragment {
    private ViewGroup externalNumberRoot;
    private ViewGroup logRoot;
    private TextView headerName;
    private ImageView headerPhoto;

    /**
     * Read from the "number" argument in onCreateView. It is the header's starting text, and it is
     * the menu extra used when no contact matched.
     */
    private String phoneNumber;
    /**
     * Stays null until showContactDetails finds a matching contact. It decides whether the menu
     * intents carry "lookup" or "number".
     */
    private String lookupKey;
    private String displayName;
    private ContactLookupViewModel viewModel;

    /**
     * Fills the contact section from the phone-lookup cursor. The header is set to the raw number
     * first, so it still shows something when the cursor is empty.
     */
    private void showContactDetails(Cursor cursor) {
        externalNumberRoot.removeAllViews();
        headerName.setText(phoneNumber);

        // Only the first matching contact is used. An empty cursor leaves the header as the
        // number, adds no call row and does not invalidate the menu.
        if (cursor.moveToFirst()) {
            lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
            if (!cursor.isNull(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))) {
                displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                headerName.setText(displayName);
                ((MainFragmentActivity) getActivity()).setActionBarTitle(displayName);
            }
            if (!cursor.isNull(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI))) {
                headerPhoto.setImageURI(Uri.parse(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER))) {
                final String number = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER));

                View nRow = LayoutInflater.from(getActivity()).inflate(R.layout.detail_row, externalNumberRoot, false);
                ((TextView) nRow.findViewById(R.id.text1)).setText(R.string.call);
                ((TextView) nRow.findViewById(R.id.text2)).setText(number);
                ((TextView) nRow.findViewById(R.id.text2)).setTextIsSelectable(true);
                ((ImageView) nRow.findViewById(R.id.second_action_button)).setImageResource(R.drawable.ic_content_call);
                // The button calls the number stored on the contact row, captured as a final local
                // variable, not phoneNumber.
                ImageView call = (ImageView) nRow.findViewById(R.id.second_action_button);
                call.setClickable(true);
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EvrizoCallsManager.getInstance().call(number, getActivity(), null, null);
                    }
                });
                externalNumberRoot.addView(nRow);
            }

            // Rebuilds the options menu so that onCreateOptionsMenu builds its intents again, now
            // carrying the lookupKey just set.
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Rebuilds the history list each time the observer fires. Old rows are removed first so a
     * repeated delivery does not add duplicates.
     */
    private void showCallLog(Cursor cursor) {
        logRoot.removeAllViews();

        // Log Section Title
        if (cursor.getCount() > 0) {
            // The title is added only when the cursor has at least one row.
            View logTitle = LayoutInflater.from(getActivity()).inflate(R.layout.title_header, null, false);
            ((TextView) logTitle.findViewById(R.id.TextView01)).setText(R.string.tab_title_log);
            logRoot.addView(logTitle);
        }

        // The cursor is moved back before its first row, so every delivery, including a repeated
        // one, visits every row.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            final ItemViewHolder holder = new ItemViewHolder();

            View nRow;
            // getItemTypeIndex returns 0 for any unrecognised or null itemType, so such rows use
            // the incoming layout.
            switch (getItemTypeIndex(cursor)) {
                case 0: // incoming
                    nRow = LayoutInflater.from(getActivity()).inflate(R.layout.details_comhist_list_item_incoming, logRoot, false);
                    // A row with a non-empty number can be tapped to redial it. Otherwise the
                    // action button is hidden with INVISIBLE, which keeps its space in the layout.
                    if (cursor.getString(cursor.getColumnIndex("number")) != null &&
                            cursor.getString(cursor.getColumnIndex("number")).length() != 0) {
                        nRow.setOnClickListener(new DialClickListener());
                    } else {
                        View btn = nRow.findViewById(R.id.second_action_button);
                        btn.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1: // outgoing
                    nRow = LayoutInflater.from(getActivity()).inflate(R.layout.details_comhist_list_item_outgoing, logRoot, false);
                    if (cursor.getString(cursor.getColumnIndex("number")) != null &&
                            cursor.getString(cursor.getColumnIndex("number")).length() != 0) {
                        nRow.setOnClickListener(new DialClickListener());
                    } else {
                        View btn = nRow.findViewById(R.id.second_action_button);
                        btn.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2: // missed
                    nRow = LayoutInflater.from(getActivity()).inflate(R.layout.details_comhist_list_item_missed, logRoot, false);
                    if (cursor.getString(cursor.getColumnIndex("number")) != null &&
                            cursor.getString(cursor.getColumnIndex("number")).length() != 0) {
                        nRow.setOnClickListener(new DialClickListener());
                    } else {
                        View btn = nRow.findViewById(R.id.second_action_button);
                        btn.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 3: // voicemail
                    nRow = LayoutInflater.from(getActivity()).inflate(R.layout.details_comhist_list_item_voicemail, logRoot, false);
                    nRow.setOnClickListener(new VoiceMailClickListener());
                    break;
                case 4: // recording
                    nRow = LayoutInflater.from(getActivity()).inflate(R.layout.details_comhist_list_item_recording, logRoot, false);
                    nRow.setOnClickListener(new RecordingClickListener());
                    // On recording rows the holder's action button is the play/pause icon that
                    // RecordingClickListener later passes to AudioPlaybackManager.
                    holder.actionButton = (ImageView) nRow.findViewById(R.id.second_action_button);
                    if (AudioPlaybackManager.getInstance().isPlaying()) {
                        String recordingId = cursor.getString(cursor.getColumnIndex("itemId"));
                        String currentId = AudioPlaybackManager.getInstance().getCurrentTitle();
                        // The pause icon is shown, and the view handed to the playback manager,
                        // only when the recording now playing has a title equal to this row's
                        // itemId. While a different recording plays, this row keeps the layout's
                        // default icon.
                        if (!TextUtils.isEmpty(currentId) && recordingId.equals(currentId)) {
                            holder.actionButton.setImageResource(R.drawable.ic_content_pause);
                            AudioPlaybackManager.getInstance().setImageView(holder.actionButton);
                        }
                    } else {
                        holder.actionButton.setImageResource(R.drawable.ic_content_play);
                    }
                    // The button is not clickable, so taps reach the row's RecordingClickListener
                    // instead.
                    holder.actionButton.setClickable(false);
                    break;
                case 5: // fax
                    nRow = LayoutInflater.from(getActivity()).inflate(R.layout.details_comhist_list_item_fax, externalNumberRoot, false);
                    nRow.setOnClickListener(new FaxClickListener());
                    break;
                default:
                    nRow = LayoutInflater.from(getActivity()).inflate(R.layout.details_comhist_list_item_outgoing, externalNumberRoot, false);
                    if (cursor.getString(cursor.getColumnIndex("number")) != null &&
                            cursor.getString(cursor.getColumnIndex("number")).length() != 0) {
                        nRow.setOnClickListener(new DialClickListener());
                    } else {
                        View btn = nRow.findViewById(R.id.second_action_button);
                        btn.setVisibility(View.INVISIBLE);
                    }
                    break;
            }

            CallHistoryFragment.CallLogRecord info = new CallHistoryFragment.CallLogRecord();

            //duration
            try {
                // data1 holds the duration in seconds, split into hours, minutes and seconds. For
                // example, 3725 gives durH=1, durM=62-60=2 and durS=3725-3600-120=5, which uses
                // the hour format. A value of 0 gives an empty string. A null or non-numeric value
                // makes Integer.valueOf throw, and the catch then leaves the text empty.
                long durH = TimeUnit.SECONDS.toHours(Integer.valueOf(cursor.getString(cursor.getColumnIndex("data1"))));
                long durM = TimeUnit.SECONDS.toMinutes(Integer.valueOf(cursor.getString(cursor.getColumnIndex("data1")))) - (durH * 60);
                long durS = Integer.valueOf(cursor.getString(cursor.getColumnIndex("data1"))) - (durH * 3600) - (durM * 60);
                String duration;
                if (durH > 0) {
                    duration = String.format(getString(R.string.call_duration_hour_min_sec), durH, durM, durS);
                } else if (durM > 0) {
                    duration = String.format(getString(R.string.call_duration_min_sec), durM, durS);
                } else if (durS > 0) {
                    duration = String.format(getString(R.string.call_duration_sec), durS);
                } else {
                    duration = "";
                }
                ((TextView) nRow.findViewById(R.id.details_comhist_list_item_duration)).setText(duration);
            } catch (Exception e) {
                ((TextView) nRow.findViewById(R.id.details_comhist_list_item_duration)).setText("");
            }

            //time
            ((TextView) nRow.findViewById(R.id.details_comhist_list_item_time)).setText(
                    CursorUtils.formatTime(cursor.getString(cursor.getColumnIndex("startTime")), getActivity()));

            // status (data6) is the callback URL that VoiceMailClickListener checks. type (data4)
            // is the recording URL and is set only when the column is non-null. number (itemId) is
            // the recording's playback title.
            info.status = cursor.getString(cursor.getColumnIndex("data6"));
            if (cursor.getString(cursor.getColumnIndex("data4")) != null) {
                info.type = cursor.getString(cursor.getColumnIndex("data4"));
            }
            info.number = cursor.getString(cursor.getColumnIndex("itemId"));

            //Name
            if (cursor.isNull(cursor.getColumnIndex("displayName"))) {
                // When the row has no display name, the number column is used as the name.
                info.displayName = cursor.getString(cursor.getColumnIndex("number"));
            } else {
                info.displayName = cursor.getString(cursor.getColumnIndex("displayName"));
            }
            //Number
            if (cursor.isNull(cursor.getColumnIndex("number"))) {
                ((TextView) nRow.findViewById(R.id.details_comhist_list_item_number)).setText(info.displayName);
            } else {
                ((TextView) nRow.findViewById(R.id.details_comhist_list_item_number))
                        .setText(cursor.getString(cursor.getColumnIndex("number")));
            }

            // The header is empty here only when phoneNumber was empty and no contact name was
            // found. In that case the first row's name fills it.
            if (headerName.getText().length() == 0) {
                headerName.setText(info.displayName);
            }

            // Every row with a name overwrites the action bar title, so the last such row decides
            // what stays shown.
            if (!TextUtils.isEmpty(info.displayName)) {
                ((MainFragmentActivity) getActivity()).setActionBarTitle(info.displayName);
            }

            // The record's duration field carries the row's number column. DialClickListener dials
            // it and VoiceMailClickListener sends it as the "number" extra.
            info.duration = cursor.getString(cursor.getColumnIndex("number"));

            // The click listeners read these two tags back from the clicked row.
            nRow.setTag(R.id.TAG_INFO, info);
            nRow.setTag(R.id.TAG_VIEW_HOLDER, holder);
            logRoot.addView(nRow);
        }
    }

    /**
     * Maps the itemType text to the row layouts 0 to 5 used by showCallLog. Any other value,
     * including null, keeps the starting value 0.
     */
    private int getItemTypeIndex(Cursor cursor) {
        int retval = 0;
        String type = cursor.getString(cursor.getColumnIndex("itemType"));
        if ("INCOMING_CALL".equals(type)) {
            retval = 0;
        } else if ("OUTGOING_CALL".equals(type)) {
            retval = 1;
        } else if ("MISSED_CALL".equals(type)) {
            retval = 2;
        } else if ("VOICEMAIL".equals(type)) {
            retval = 3;
        } else if ("RECORDING".equals(type)) {
            retval = 4;
        } else if ("FAX".equals(type)) {
            retval = 5;
        }
        return retval;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // A ViewModelProvider scoped to this fragment returns the same view model after
        // configuration changes. Its arguments are set here, before onCreateView calls
        // queryContacts.
        viewModel = new ViewModelProvider(this).get(ContactLookupViewModel.class);
        viewModel.setArguments(getArguments());
    }

    /**
     * Builds four intents that differ only in private_contact_type. Each carries "lookup" when a
     * contact matched, otherwise "number". The intents are never launched. onOptionsItemSelected
     * uses their extras as dialog arguments.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.external_number_menu, menu);
        Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
        intent.putExtra("private_contact_type", AddEditPrivateContact.PRIVATE_CONTACT_TYPE.NORMAL.name());
        if (lookupKey != null) {
            intent.putExtra("lookup", lookupKey);
        } else {
            intent.putExtra("number", phoneNumber);
        }
        menu.findItem(R.id.add).setIntent(intent);

        Intent intent2 = new Intent(getActivity(), MainFragmentActivity.class);
        intent2.putExtra("private_contact_type", AddEditPrivateContact.PRIVATE_CONTACT_TYPE.FAVORITE.name());
        if (lookupKey != null) {
            intent2.putExtra("lookup", lookupKey);
        } else {
            intent2.putExtra("number", phoneNumber);
        }
        menu.findItem(R.id.add_as_favorite).setIntent(intent2);

        Intent intent4 = new Intent(getActivity(), MainFragmentActivity.class);
        intent4.putExtra("private_contact_type", AddEditPrivateContact.PRIVATE_CONTACT_TYPE.VIP.name());
        if (lookupKey != null) {
            intent4.putExtra("lookup", lookupKey);
        } else {
            intent4.putExtra("number", phoneNumber);
        }
        menu.findItem(R.id.add_as_vip).setIntent(intent4);

        Intent intent6 = new Intent(getActivity(), MainFragmentActivity.class);
        intent6.putExtra("private_contact_type", AddEditPrivateContact.PRIVATE_CONTACT_TYPE.BLOCKED.name());
        if (lookupKey != null) {
            intent6.putExtra("lookup", lookupKey);
        } else {
            intent6.putExtra("number", phoneNumber);
        }
        menu.findItem(R.id.add_as_blocked).setIntent(intent6);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The camera icon in this layout is always hidden on this screen.
        View view = inflater.inflate(R.layout.external_number_details, container, false);
        externalNumberRoot = (ViewGroup) view.findViewById(R.id.external_number_root);
        logRoot = (ViewGroup) view.findViewById(R.id.log_root_layout);
        headerName = (TextView) view.findViewById(R.id.detail_header_name);
        headerPhoto = (ImageView) view.findViewById(R.id.detail_header_photo);
        View cameraButton = view.findViewById(R.id.camera_icon);
        cameraButton.setVisibility(View.GONE);

        Bundle args = getArguments();
        phoneNumber = args.getString("number");
        headerName.setTextIsSelectable(true);
        // With no number there is nothing to add as a contact, so the options menu is switched
        // off.
        if (TextUtils.isEmpty(phoneNumber)) {
            setHasOptionsMenu(false);
        }

        // Without contacts permission the request is made here, and observing is deferred to
        // onRequestPermissionsResult.
        if (!PermissionsHandler.getInstance().hasContactsPermission()) {
            PermissionsHandler.getInstance().requestContactsPermissionInFragment(this);
        } else {
            // Both observers use the view lifecycle owner, so they are removed when the view is
            // destroyed.
            viewModel.getPhoneLookup().observe(getViewLifecycleOwner(), cursor -> onLocalContactsLoaded(cursor));
            viewModel.getContactsResult().observe(getViewLifecycleOwner(), cursor -> onLogLoaded(cursor));
            viewModel.queryContacts();
        }

        return view;
    }

    private void onLocalContactsLoaded(Cursor cursor) {
        Logger.log("amk", "findLocalContacts");
        showContactDetails(cursor);
    }

    private void onLogLoaded(Cursor cursor) {
        Logger.log("amk", "loadLog");
        showCallLog(cursor);
    }

    private void onLocalContactsLoadedOnPermission(Cursor cursor) {
        Logger.log("amk", "findLocalContacts");
        showContactDetails(cursor);
    }

    private void onLogLoadedOnPermission(Cursor cursor) {
        Logger.log("amk", "loadLog");
        showCallLog(cursor);
    }

    /**
     * When the private-contact editor posts its result, popBackStack() is called on the activity's fragment
     * manager.
     */
    private void onEditContactResult(String requestKey, Bundle result) {
        if (requestKey.equals("edit_private_contact_code")) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void registerResultListener(FragmentManager fm) {
        // The listener is bound to the view lifecycle owner, so it is removed when the view is
        // destroyed. That is why it is registered from onViewCreated.
        fm.setFragmentResultListener("edit_private_contact_code", getViewLifecycleOwner(), (requestKey, result) -> {
            onEditContactResult(requestKey, result);
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The four add entries open an AddEditPrivateContact dialog whose arguments are the extras
        // of the intent attached in onCreateOptionsMenu. Other items go to super.
        if (item.getItemId() == R.id.add || item.getItemId() == R.id.add_as_blocked
                || item.getItemId() == R.id.add_as_favorite || item.getItemId() == R.id.add_as_vip) {
            AddEditPrivateContact addPrivateContactFragment = new AddEditPrivateContact();
            addPrivateContactFragment.setArguments(item.getIntent().getExtras());
            addPrivateContactFragment.show(requireActivity().getSupportFragmentManager().beginTransaction(), "addeditprivatecontactfragment");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The FeatureContactStatus flag defaults to false, so the blocked and VIP entries are
        // hidden unless the config turns it on.
        if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureContactStatus, false)) {
            menu.findItem(R.id.add_as_blocked).setVisible(false);
            menu.findItem(R.id.add_as_vip).setVisible(false);
        } else {
            menu.findItem(R.id.add_as_blocked).setVisible(true);
            menu.findItem(R.id.add_as_vip).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. It is assumed to be the contacts request made in
        // onCreateView.
        switch (requestCode) {
            case 1: {
                // Any denied result clears isGranted. An empty result array counts as not granted.
                boolean isGranted = grantResults.length > 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Logger.log("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isGranted = false;
                    }
                }

                // The contact lookup is observed only after a grant. When permission is denied,
                // the header simply shows the raw number.
                if (isGranted) {
                    viewModel.getPhoneLookup().observe(getViewLifecycleOwner(), cursor -> onLocalContactsLoadedOnPermission(cursor));
                } else {
                    headerName.setText(phoneNumber);
                }
                // The history list is observed and queried whether or not permission was granted.
                viewModel.getContactsResult().observe(getViewLifecycleOwner(), cursor -> onLogLoadedOnPermission(cursor));
                viewModel.queryContacts();
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerResultListener(requireActivity().getSupportFragmentManager());
    }

    /**
     * Unlike the other listeners, this one reads the record from the parent of the clicked view
     * rather than from the view itself.
     */
    public static class FaxClickListener implements View.OnClickListener {
        public FaxClickListener() {
        }

        @Override
        public void onClick(View v) {
            View parent = (View) v.getParent();
            CallHistoryFragment.CallLogRecord info = (CallHistoryFragment.CallLogRecord) parent.getTag(R.id.TAG_INFO);
        }
    }

    /**
     * Plays or stops a recording row's audio and then calls AudioRouteHelper.open with the
     * record's number.
     */
    public class RecordingClickListener implements View.OnClickListener {
        public RecordingClickListener() {
        }

        @Override
        public void onClick(View v) {
            CallHistoryFragment.CallLogRecord info = (CallHistoryFragment.CallLogRecord) v.getTag(R.id.TAG_INFO);

            if (!TextUtils.isEmpty(info.type)) {
                // The recording URL from data4 gets the MobileConfig Ticket value appended as its
                // t query parameter.
                Uri uri = Uri.parse(info.type + "?t=" +
                        MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, ""));
                if (v.getTag(R.id.TAG_VIEW_HOLDER) != null) {
                    ImageView iconAction = ((ItemViewHolder) v.getTag(R.id.TAG_VIEW_HOLDER)).actionButton;
                    if (iconAction != null) {
                        // If nothing is playing, playback starts. If this same URL is playing, it
                        // stops. If a different one is playing, this one starts in its place.
                        if (!AudioPlaybackManager.getInstance().isPlaying()) {
                            AudioPlaybackManager.getInstance().playWithUi(uri, info.number, iconAction, getActivity());
                        } else {
                            if (TextUtils.equals(uri.toString(), AudioPlaybackManager.getInstance().getAudioPath())) {
                                AudioPlaybackManager.getInstance().stop();
                            } else {
                                AudioPlaybackManager.getInstance().playWithUi(uri, info.number, iconAction, getActivity());
                            }
                        }
                    }
                }
            }
            // This call runs even when the record has no recording URL.
            AudioRouteHelper.open(getActivity(), info.number);
        }
    }

    public class VoiceMailClickListener implements View.OnClickListener {
        public VoiceMailClickListener() {
        }

        @Override
        public void onClick(View v) {
            CallHistoryFragment.CallLogRecord info = (CallHistoryFragment.CallLogRecord) v.getTag(R.id.TAG_INFO);

            // Only voicemail rows with a callback URL (data6) open VoiceMailCallbackActivity.
            // Other taps do nothing.
            if (!TextUtils.isEmpty(info.status)) {
                Intent callbackIntent = new Intent(getActivity(), VoiceMailCallbackActivity.class);
                callbackIntent.putExtra("contact.id", info.name);
                callbackIntent.putExtra("number", info.duration);
                callbackIntent.putExtra("callbackUrl", info.status);
                callbackIntent.putExtra("displayname", info.displayName);
                startActivity(callbackIntent);
            }
        }
    }

    private class DialClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CallHistoryFragment.CallLogRecord info = (CallHistoryFragment.CallLogRecord) v.getTag(R.id.TAG_INFO);
            // info.duration holds the row's number column, set in showCallLog, so this dials the
            // number shown on the row.
            EvrizoCallsManager.getInstance().call(info.duration, getActivity(), info.name, null);
        }
    }

    /**
     * Only recording rows set actionButton. On other rows it stays null, which
     * RecordingClickListener checks before using it.
     */
    private class ItemViewHolder {
        ImageView actionButton;
    }
}
