/*
 * Plays a voicemail by callback: asks the user to confirm, then asks the server to call the phone
 * back (POST to the voicemail's "callbackUrl") so the message is heard in that call. The extras
 * name the voicemail's contact ("contact.id", "displayname") and number ("number").
 */
package com.evrizo.mobile.android.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class VoiceMailCallbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String callbackUrl = getIntent().getStringExtra("callbackUrl");
        String name = getIntent().getStringExtra("displayname");
        // Falls back to the number when the display name is missing or empty; if both are missing,
        // the message shows an empty name.
        if (TextUtils.isEmpty(name)) {
            name = getIntent().getStringExtra("number");
        }
        // Without a callback URL there is nothing to request, so the screen closes without asking.
        if (TextUtils.isEmpty(callbackUrl)) {
            finish();
            return;
        }
        // Cancelling and dismissing the dialog both finish; OK keeps the activity open until the
        // request answers.
        new AlertDialog.Builder(this)
                .setTitle(R.string.voicemail_callback_title)
                .setMessage(getString(R.string.voicemail_callback_message, name == null ? "" : name))
                .setPositiveButton(R.string.button_ok, (dialog, which) -> requestCallback(callbackUrl))
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    private void requestCallback(String callbackUrl) {
        // The request runs off the main thread, where Android refuses network access.
        new Thread(() -> {
            boolean ok;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(callbackUrl).openConnection();
                try {
                    connection.setRequestMethod("POST");
                    // getResponseCode sends the empty POST; any 2xx counts as success, so 204/100
                    // is 2 while 302/100 is 3.
                    ok = connection.getResponseCode() / 100 == 2;
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Any failure, from a malformed URL to an I/O error, is reported as a failed
                // request.
                ok = false;
            }
            // An effectively final copy, because the lambda below can't capture ok.
            boolean done = ok;
            // The toast and finish run on the UI thread, and the activity closes whatever the
            // outcome.
            runOnUiThread(() -> {
                Toast.makeText(this, done ? R.string.voicemail_callback_requested : R.string.voicemail_callback_failed, Toast.LENGTH_SHORT).show();
                finish();
            });
        }).start();
    }
}
