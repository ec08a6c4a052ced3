/*
 * Device activation: the user enters the user id and either the activation code that was sent to
 * them, or (when started with login_using_password) the password and the verification code; a
 * link asks the activation server to send a new code. An activated device opens the main screen
 * with the configuration link built from the ticket and server the activation returned.
 */
package com.evrizo.mobile.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationInfo;
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationResult;
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceType;
import com.evrizo.mobile.android.ui.viewmodels.GettingStartedViewModel;

import java.nio.charset.StandardCharsets;

/**
 * The mode flag set in onCreate decides which fields are shown and which view-model call activate
 * makes.
 */
public class GettingStartedActivity extends AppCompatActivity {

    private GettingStartedViewModel viewModel;
    private boolean usePassword;
    private EditText userIdText;
    private EditText activationCodeText;
    private EditText passwordText;
    private EditText verificationCodeText;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_started);
        viewModel = new ViewModelProvider(this).get(GettingStartedViewModel.class);
        // False when the extra is missing, so activation-code mode is the default.
        usePassword = getIntent().getBooleanExtra("login_using_password", false);

        userIdText = findViewById(R.id.user_id);
        activationCodeText = findViewById(R.id.activation_code);
        passwordText = findViewById(R.id.password);
        verificationCodeText = findViewById(R.id.verification_code);
        statusText = findViewById(R.id.activation_status);

        // Code mode shows only the activation code, and password mode shows the password and
        // verification code; activate reads only the fields of the mode shown.
        activationCodeText.setVisibility(usePassword ? View.GONE : View.VISIBLE);
        passwordText.setVisibility(usePassword ? View.VISIBLE : View.GONE);
        verificationCodeText.setVisibility(usePassword ? View.VISIBLE : View.GONE);
        findViewById(R.id.activate_button).setOnClickListener(v -> activate());
        findViewById(R.id.request_code_link).setOnClickListener(v -> requestCode());
    }

    /**
     * The "host" extra, when present, picks the activation server; otherwise the activation_host
     * string resource is used.
     */
    private String host() {
        String host = getIntent().getStringExtra("host");
        return host != null ? host : getString(R.string.activation_host);
    }

    /**
     * The device's Settings.Secure ANDROID_ID, sent as the instance id by both activate and
     * requestCode.
     */
    private String instanceId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void activate() {
        String uid = userIdText.getText().toString().trim();
        String deviceType = DeviceType.ANDROID.getType();
        // The user id and the codes are trimmed, but the password is sent as typed, so spaces
        // around it count.
        LiveData<DeviceActivationResult> result = usePassword
                ? viewModel.activateDeviceWithPassword(host(), uid, instanceId(), deviceType,
                        passwordText.getText().toString(), verificationCodeText.getText().toString().trim())
                : viewModel.activateDeviceWithActivationCode(host(), uid, instanceId(), deviceType,
                        activationCodeText.getText().toString().trim());
        statusText.setText(R.string.activation_in_progress);
        // Each tap starts a new request and observes its own LiveData with this activity as
        // lifecycle owner, so results arrive only while the screen is started.
        result.observe(this, this::onActivated);
    }

    private void requestCode() {
        String uid = userIdText.getText().toString().trim();
        // Only a non-null successful result shows that the code was sent; null or a failure shows
        // the failure text.
        viewModel.requestActivationCode(host(), uid, instanceId(), DeviceType.ANDROID.getType())
                .observe(this, result -> statusText.setText(result != null && result.isSuccess()
                        ? R.string.activation_code_sent : R.string.activation_failed));
    }

    private void onActivated(DeviceActivationResult result) {
        DeviceActivationInfo info = result != null ? result.getInfo() : null;
        // A missing result, info, ticket or server all end in the same failure text and leave the
        // user on this screen.
        if (info == null || TextUtils.isEmpty(info.getTicket()) || TextUtils.isEmpty(info.getServer())) {
            statusText.setText(R.string.activation_failed);
            return;
        }
        // For server S and ticket "a b" the link is S?ticket=a%20b, because Uri.encode
        // percent-encodes the ticket.
        String link = info.getServer() + "?ticket=" + Uri.encode(info.getTicket());
        // URL-safe Base64 without line breaks uses only letters, digits, '-', '_' and '=', so the
        // whole link can follow the scheme in one URI.
        String encoded = Base64.encodeToString(link.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("evrizo://" + encoded), this, MainFragmentActivity.class);
        // CLEAR_TOP brings an existing main screen forward with everything above it removed;
        // finish then drops this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
