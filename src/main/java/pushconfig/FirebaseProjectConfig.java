/*
 * Reads the google-services.json bundled in the app's assets once, and answers which Firebase
 * client belongs to a package and which project the clients share. A missing or unreadable file,
 * or no matching client, is reported through onFailure.
 */
package pushconfig;

import android.text.TextUtils;

import com.evrizo.mobile.android.CompletionListener;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.firebase.secondary.model.Client;
import com.evrizo.mobile.android.firebase.secondary.model.ProjectInfo;
import com.evrizo.mobile.android.firebase.secondary.model.PushSettings;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import logging.Logger;

/**
 * One shared instance parses the asset at most once, and both lookups read the same parsed
 * settings.
 */
public class FirebaseProjectConfig {
    private static final String FILE_NAME = "google-services.json";
    private static FirebaseProjectConfig instance;

    private PushSettings pushSettings;
    /**
     * Set before the read is tried, so a missing or broken file is not read again; pushSettings
     * then stays null and every lookup fails.
     */
    private boolean loaded;

    public static synchronized FirebaseProjectConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseProjectConfig();
        }
        return instance;
    }

    /**
     * Synchronized so that two first calls on different threads cannot both parse the file.
     */
    private synchronized PushSettings load() {
        if (!loaded) {
            loaded = true;
            // try-with-resources closes the reader, and with it the asset stream, even when
            // parsing throws.
            try (Reader reader = new InputStreamReader(EvrizoApplication.requireInstance().getAssets().open(FILE_NAME), StandardCharsets.UTF_8)) {
                pushSettings = new Gson().fromJson(reader, PushSettings.class);
            } catch (Exception e) {
                // Any exception, from a missing asset to malformed JSON, is only logged at debug
                // level.
                Logger.debug("FirebaseProjectConfig", "no " + FILE_NAME + " : " + e.getMessage());
            }
        }
        return pushSettings;
    }

    /**
     * Scans the clients in file order and answers with the first whose Android package name equals
     * packageName; clients without client info or Android info are skipped, and TextUtils.equals
     * treats two nulls as equal.
     */
    public void findClient(String packageName, CompletionListener<Client> listener) {
        PushSettings settings = load();
        if (settings != null && settings.getClients() != null) {
            for (Client client : settings.getClients()) {
                if (client.getClientInfo() != null && client.getClientInfo().getAndroidClientInfo() != null
                        && TextUtils.equals(client.getClientInfo().getAndroidClientInfo().getPackageName(), packageName)) {
                    listener.onSuccess(client);
                    return;
                }
            }
        }
        // Reached when nothing was loaded, the file lists no clients or no client matches.
        listener.onFailure();
    }

    /**
     * Both callbacks run at once on the calling thread, before this method returns.
     */
    public void loadProjectInfo(CompletionListener<ProjectInfo> listener) {
        PushSettings settings = load();
        if (settings != null && settings.getProjectInfo() != null) {
            listener.onSuccess(settings.getProjectInfo());
        } else {
            listener.onFailure();
        }
    }
}
