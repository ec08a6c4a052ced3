/*
 * Holds a waiting screen while a callback call is placed to the number passed in the launching
 * intent. onCreate works out a display name and contact id by querying the app's contacts
 * provider, then the device contacts, then a "contactDTO" extra, and starts a CallStateMonitor.
 * onStart registers a receiver for the "CALLBACK_SUCCESS" broadcast and dials once, guarded by
 * hasCalled, which survives recreation through the saved instance state. The screen closes itself
 * on pause, when the phone goes off hook or stops ringing, and 30 seconds after each resume.
 */
package com.evrizo.mobile.android.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evrizo.mobile.android.ContactAvatarLoader;
import com.evrizo.mobile.android.CallStateMonitor;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.call.FailedCallbackTryingDirectException;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import calls.CallDispatcher;

/**
 * This activity is used to hold the screen while Callback is dialing the numbers.
 */
public class CallbackCallActivity extends AppCompatActivity {

    /**
     * Created in onResume on the main looper; its only job is the delayed finish.
     */
    protected Handler handler = null;

    /**
     * Set whenever the app's own contacts provider returned no row, even if the device lookup
     * later finds the contact; while set, no avatar is loaded.
     */
    private boolean contactLookupFailed;

    /**
     * Taken from the intent, or read from the matched row's "cid" or "id" column when the intent
     * carries none.
     */
    private String contactId;

    private CallStateMonitor callStateMonitor;
    /**
     * Guards the one-time dial in onStart, so restarts and recreations (restored in
     * onCreate) do not dial again.
     */
    private boolean hasCalled;





    /**
     * Runs on the UI thread when the broadcast's "state" extra is true or absent; it changes
     * nothing on screen.
     */
    public void onCallSucceeded() {

    }

    /**
     * Only the two exception types below change the message; any other reason, including null,
     * leaves the text set in onCreate.
     */
    public void showCallFailure(Throwable reason) {

        TextView message = findViewById(R.id.calling_to_message);

        if (reason instanceof FailedCallbackTryingDirectException)
            {
            if (message != null)
                message.setText(R.string.calling_callback_failed);
            }
        else if (reason instanceof ActivityNotFoundException)
            if (message != null)
                message.setText(R.string.calling_calldirect_failed);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
            hasCalled = savedInstanceState.getBoolean("hasCalled");


        // Applied before setContentView, so the layout inflated below uses this theme.
        this.setTheme(R.style.MyActionbarTheme);
        ThemeUtils.setStatusBarColor(getWindow(),R.color.actionbar_color);

        if (getSupportActionBar() != null)
            {
            getSupportActionBar().hide();
            }

        setContentView(R.layout.calling);

        TextView topLabel = findViewById(R.id.TextView01);
        topLabel.setText(getString(R.string.call_setup_settings_callback));


        // The number is both a lookup key and the fallback display name when no contact is found.
        number = getIntent().getStringExtra("number");
        contactId = getIntent().getStringExtra("contact.id");// we prefer ID to caller/calle ID
        String contactName = number;

        Cursor cursor;

        if (contactId != null)
            {

            // When the intent supplies "contact.id", the lookup is by id, and the number is not
            // used to match.
            cursor = getContentResolver().query(com.evrizo.mobile.android.providers.ContactsProvider.rawContactsUri,
                    new String[]{"fname", "lname",},
                    "id = ?", new String[]{contactId}, null);

            }
        else
            {
            cursor = getContentResolver().query(com.evrizo.mobile.android.providers.ContactsProvider.rawContactsUri,
                    new String[]{"fname", "lname",},
                    "pnumber = ?", new String[]{number}, null);
            }


        // A missing or empty result from the app's provider is closed and the device contacts are
        // tried instead.
        if (cursor == null || cursor.getCount() <= 0)
            {

            if (cursor != null)
                cursor.close();
            cursor = null;

            // The device lookup by id runs without a permission check, but the lookup by number
            // runs only with contacts permission; otherwise cursor stays null.
            if (contactId != null)
                {
                // try and search in device
                cursor = com.evrizo.mobile.android.contacts.ContactsLookup.getInstance().findById(getApplicationContext(), contactId);
                }
            else if (PermissionsHandler.getInstance().hasContactsPermission())
                {

                cursor = com.evrizo.mobile.android.contacts.ContactsLookup.getInstance().findByNumber(getApplicationContext(), number, contactId);

                }

            // Set even if the device lookup above succeeds.
            contactLookupFailed = true;
            }

        if (cursor == null || cursor.getCount() <= 0)
            {
            // Last resort: names carried in the intent. The first name replaces the number and the
            // last name is appended, e.g. "Ana" and "Ruiz" give "Ana Ruiz"; with only a last name
            // the result is the number followed by that name.
            ContentValues info = getIntent().getParcelableExtra("contactDTO");

            if (info != null)
                {
                String name = info.getAsString("fname");
                if (!TextUtils.isEmpty(name))
                    contactName = name;

                String lastName = info.getAsString("lname");
                if (!TextUtils.isEmpty(lastName))
                    contactName += " " + lastName;

                }
            }
        else
            {

            // Only the first row is read when several contacts match.
            cursor.moveToFirst();

            contactName = CursorUtils.readString(cursor, "fname");  // read contact first name

            // Device cursors may lack an "lname" column, so it is checked before reading.
            if (cursor.getColumnIndex("lname") != -1) {                   // check if last name column exists
                String lastName = CursorUtils.readString(cursor, "lname");    // read contact last name
                if (!TextUtils.isEmpty(lastName)) {
                    contactName += " " + lastName;
                }
            }
            // After a lookup by number, the id is recovered from whichever id column the cursor
            // has, "cid" first.
            if (contactId == null)
                {
                if (cursor.getColumnIndex("cid") != -1)
                    contactId = CursorUtils.readString(cursor, "cid"); // read contact id
                else if (cursor.getColumnIndex("id") != -1)
                    contactId = CursorUtils.readString(cursor, "id"); // read contact id

                }


            }
        // Closes whichever cursor was used last, including one from the device lookup.
        if (cursor != null)
            cursor.close();


        callStateMonitor = new CallStateMonitor();
        // The listener is removed again in onDestroy.
        callStateMonitor.registerListener(callStateListener);

        TextView name = findViewById(R.id.calling_name);

        name.setText(contactName);

        TextView message = findViewById(R.id.calling_standby);
        message.setText(getString(R.string.calling_message));

        TextView toMessage = findViewById(R.id.calling_to_message);
        toMessage.setText(getString(R.string.calling_to_message));


        // set contact image

        ImageView contactImage = findViewById(R.id.Calling_contact);


        // The avatar is loaded only for contacts found in the app's own provider; otherwise the
        // layout's default image stays.
        if (!TextUtils.isEmpty(contactId) && !contactLookupFailed)
            ContactAvatarLoader.loadContactAvatar(contactId, contactImage, R.drawable.ic_avatar, null);

    }


    @Override
    protected void onDestroy() {

        callStateMonitor.unregisterListener();


        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the foreground always ends this screen rather than keeping it in the back stack.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same keys written in onSaveInstanceState, where "contact" holds contactId.
        number = savedInstanceState.getString("number");
        contactId = savedInstanceState.getString("contact");
        hasCalled = savedInstanceState.getBoolean("hasCalled");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume schedules a finish 30 000 ms (30 × 1000) later, so the screen closes 30
        // seconds after coming to the front if nothing else closes it first.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 30 * 1000);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString("number", number);
        outState.putString("contact", contactId);
        outState.putBoolean("hasCalled", hasCalled);

        super.onSaveInstanceState(outState);
    }

    private String number;

    @Override
    protected void onStart() {
        super.onStart();

        // Registered as not exported, so only broadcasts from within the app reach it; onStop
        // unregisters it.
        ContextCompat.registerReceiver(this, callResultReceiver, new IntentFilter("CALLBACK_SUCCESS"), ContextCompat.RECEIVER_NOT_EXPORTED);


        if (!hasCalled) {
            hasCalled = true;
            // Dialing comes after the receiver is registered, so a result broadcast sent during
            // the dial can be received.
            CallDispatcher.getInstance().dial(number);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        unregisterReceiver(callResultReceiver);
    }

    BroadcastReceiver callResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {

            // Handling moves to the UI thread because showCallFailure changes views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("CALLBACK_SUCCESS".equals(intent.getAction())) {

                        // A missing "state" extra defaults to true and counts as success; on
                        // failure the reason comes from the "reson" extra and may be null.
                        if (!intent.getBooleanExtra("state", true)) {
                            Throwable reason = (Throwable) intent.getSerializableExtra("reson");
                            showCallFailure(reason);
                        } else {
                            onCallSucceeded();
                        }
                    }
                }
            });


        }

    };

    /**
     * Finishes the screen when the phone goes off hook, or returns to idle straight after ringing.
     * lastState starts at 0, the value of CALL_STATE_IDLE, so a first idle report does not finish.
     */
    CallStateMonitor.PhoneCallStateListener callStateListener = new CallStateMonitor.PhoneCallStateListener() {
        private int lastState;

        @Override
        public void onCallStateChanged(int state) {

            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE: {
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        finish();
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: {
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    finish();
                    break;
                }
            }

            // Stored after the switch, so the idle case compares against the previous state.
            lastState = state;

        }
    };
}
