// Stand-in for the native telephony engine (not in this project): signs in and out, holds the services.
package com.evrizo.engine.sdk;

import android.content.Context;
import android.net.Uri;

import com.evrizo.engine.logger.LogUtils;
import com.evrizo.engine.logger.LoggerListener;
import com.evrizo.engine.sdk.deviceactivation.DeviceActivationInfo;
import com.evrizo.engine.sdk.telecom.impl.SelfManagedTelecomConnectionServiceImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class Engine {
    /** The version of the engine's API. */
    public static final class Version {
        public String GetApiVersion() {
            return "1.0";
        }
    }

    private final Context context;
    private final Configuration configuration;
    private final NetworkService networkService;
    private final CallService callService;
    private final ConferenceService conferenceService;
    private final AudioController audioController;
    private final Set<EngineListener> listeners = new CopyOnWriteArraySet<>();
    private boolean started;
    private boolean loggedIn;
    private boolean autoSignIn;
    private boolean autoSuspendResumeLogging = true;
    private String callsNotificationChannelId;
    private String server;
    private Future<String> userDisplayName;
    private final ExecutorService reporter = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "engine-calls");
        thread.setDaemon(true);
        return thread;
    });

    Engine(Context context) {
        this.context = context;
        configuration = new Configuration(context);
        networkService = new NetworkService(context);
        callService = new CallService(this);
        conferenceService = new ConferenceService(this);
        audioController = new AudioController(context, callService);
    }

    Context getContext() {
        return context;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** After a log-in and until a log-out the engine signs in again by itself. */
    public boolean isAutoSignIn() {
        return autoSignIn;
    }

    /**
     * Signs in with the account given: reported by onSigningIn, then half a second later onSignedIn, or
     * onSigningInFailed(AuthenticationFailed) when a part of the account is missing. Meanwhile the user's
     * display name is read from the user configuration on the account's server.
     */
    public void login(final DeviceActivationInfo info) {
        configuration.setDeviceActivationInfo(info);
        if (info != null) {
            server = info.getServer();
            userDisplayName = reporter.submit(() -> displayNameFrom(info.getServer(), info.getTicket()));
        }
        autoSignIn = true;
        for (EngineListener listener : listeners) {
            listener.onSigningIn();
        }
        callService.handler.postDelayed(() -> {
            loggedIn = info != null && info.isComplete();
            LogUtils.d("Engine", "signing in as " + info + (loggedIn ? " succeeded" : " failed"));
            for (EngineListener listener : listeners) {
                if (loggedIn) {
                    listener.onSignedIn();
                } else {
                    listener.onSigningInFailed(EngineListener.SigningInFailureCode.AuthenticationFailed);
                }
            }
            autoSignIn = loggedIn;
        }, Call.STEP_MS);
    }

    /** Ends every call and signs out. */
    public void logout() {
        autoSignIn = false;
        for (EngineListener listener : listeners) {
            listener.onSigningOut(EngineListener.SigningOutReason.SignoutReasonUnknown);
        }
        for (Call call : callService.getCalls()) {
            call.hangup();
        }
        loggedIn = false;
        for (EngineListener listener : listeners) {
            listener.onSignedOut(EngineListener.SigningOutReason.SignoutReasonUnknown);
        }
    }

    /** Starts the engine and signs in again if it should be signed in and isn't. */
    public void forceResume() {
        start();
        if (autoSignIn && !loggedIn) {
            login(configuration.getDeviceActivationInfo());
        }
    }

    public void setPushToken(String token) {
        configuration.setPushToken(token);
    }

    /** Where the engine reaches its account's server, which also lists this account's calls. */
    public void setApiAccessStrategy(String server, String ticket, String domain, String user) {
        LogUtils.d("Engine", "API access for " + user + "@" + domain + " at " + server);
        this.server = server;
    }

    /**
     * The engine's calls are the telephone system's: each change of a call is reported to the account's
     * server (PUT {server}/calls/{callId}), in order, so that the server lists it as a live call.
     */
    void reportCall(Call call) {
        if (server == null || server.isEmpty()) {
            return;
        }
        final String url = server.replaceAll("/+$", "") + "/calls/" + Uri.encode(call.getUniqueId());
        final String body;
        try {
            body = new JSONObject().put("state", call.getCallState().name()).put("inbound", call.isIncoming())
                    .put("remoteParty", new JSONObject().put("calledNumber", call.getRemotePartyId())
                            .put("displayName", call.getRemotePartyDisplayName())).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reporter.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
                LogUtils.d("Engine", "call reported to the server: " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                LogUtils.d("Engine", "call not reported to the server: " + e);
            }
        });
    }

    /** GET {server}/userconfig with the ticket: the "name" of its user, or null when it has none. */
    private static String displayNameFrom(String server, String ticket) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.replaceAll("/+$", "") + "/userconfig").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + ticket);
        try (InputStream in = connection.getInputStream()) {
            JSONObject user = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("user");
            return user == null ? null : user.optString("name", null);
        } finally {
            connection.disconnect();
        }
    }

    /** The signed-in user's display name from the account's user configuration; null when it can't be had. */
    String getUserDisplayName() {
        try {
            return userDisplayName == null ? null : userDisplayName.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    public void registerEngineListener(EngineListener listener) {
        listeners.add(listener);
    }

    public void unregisterEngineListener(EngineListener listener) {
        listeners.remove(listener);
    }

    public void registerEngineLoggerListener(LoggerListener listener) {
        LogUtils.addListener(listener);
    }

    public void suspendLogging() {
        LogUtils.setSuspended(true);
    }

    public void resumeLogging() {
        LogUtils.setSuspended(false);
    }

    /** When on, engine logging runs only while there are calls. */
    public void setAutoSuspendResumeLogging(boolean auto) {
        autoSuspendResumeLogging = auto;
    }

    void onCallCountChanged(int calls) {
        if (autoSuspendResumeLogging) {
            LogUtils.setSuspended(calls == 0);
        }
    }

    public String getCallsNotificationChannelId() {
        return callsNotificationChannelId;
    }

    public void setCallsNotificationChannelId(String channelId) {
        this.callsNotificationChannelId = channelId;
    }

    public void useSelfManagedConnectionService(boolean use) {
        SelfManagedTelecomConnectionServiceImpl.setEnabled(context, use);
    }

    public boolean isUseSelfManagedConnectionService() {
        return SelfManagedTelecomConnectionServiceImpl.isEnabled(context);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }

    public CallService getCallService() {
        return callService;
    }

    public ConferenceService getConferenceService() {
        return conferenceService;
    }

    /** The engine is its own service locator. */
    public Engine getServices() {
        return this;
    }

    public AudioController getAudioController() {
        return audioController;
    }

    public Version getVersion() {
        return new Version();
    }
}
