/*
 * The directory fields that the user configuration names (id, name and title), and their labels.
 * The list is read from the user configuration on the server ({base}/userconfig, "directoryFields");
 * a field's value is changed by PUT {base}/userconfig/directoryFields/{id} with {"value": ...}.
 * Listeners are called on the main thread: onDirectoryFields on success, onStateChanged with the
 * HTTP status (or -1) and a message on failure.
 */
package com.evrizo.mobile.android;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A process-wide singleton whose cache holds the field list from the last successful GET; every
 * read and write of that cache locks on the instance, including the worker thread in request and
 * the synchronized read.
 */
public class DirectoryFieldNames {

    private static DirectoryFieldNames instance;
    /**
     * Keyed by field id, in the order the server listed them; empty until a GET succeeds, and
     * emptied again by each GET that reaches read.
     */
    private final Map<String, DirectoryField> fields = new LinkedHashMap<>();
    /**
     * Posts every asynchronous listener call onto the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Creates the one instance lazily; locking on the class means two threads never build two
     * caches.
     */
    public static synchronized DirectoryFieldNames getInstance() {
        if (instance == null) {
            instance = new DirectoryFieldNames();
        }
        return instance;
    }

    /** The field's title, else its name, else the id itself. */
    public synchronized String getLabel(String id) {
        // A cached field wins; only an id missing from the cache is looked up in
        // UserConfigManager, and a null from either source falls back to the id.
        DirectoryField field = fields.containsKey(id) ? fields.get(id) : UserConfigManager.getInstance().getDirectoryField(id);
        if (field == null) {
            return id;
        }
        // Empty counts like null: a field with title "" and name "Phone" gives "Phone", and one
        // with both empty gives the id.
        return !TextUtils.isEmpty(field.getTitle()) ? field.getTitle()
                : !TextUtils.isEmpty(field.getName()) ? field.getName() : id;
    }

    public String getFieldName(String id) {
        return getLabel(id);
    }

    /** The known fields, fetched first when none is known yet. */
    public void requestDirectoryFields(DirectoryListener listener) {
        ArrayList<DirectoryField> known;
        // Copies the values under the lock, so the listener works on a snapshot and is called
        // without holding the lock.
        synchronized (this) {
            known = new ArrayList<>(fields.values());
        }
        if (known.isEmpty()) {
            fetchFields(listener);
        } else {
            // This path calls the listener directly on the calling thread, not through the main
            // handler.
            listener.onDirectoryFields(known);
        }
    }

    public void fetchFields(DirectoryListener listener) {
        // Always goes to the server, unlike requestDirectoryFields.
        request("GET", null, null, listener);
    }

    public void updateField(String id, String value, DirectoryListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("value", value);
        request("PUT", id, body.toString(), listener);
    }

    private void request(String method, String id, String body, DirectoryListener listener) {
        Uri base = AppConfig.getBaseUri();
        // With no base URI nothing is sent, and the failure still arrives on the main thread as
        // status -1.
        if (base == null) {
            main.post(() -> listener.onStateChanged(-1, "no server"));
            return;
        }
        Uri.Builder uri = base.buildUpon().appendPath("userconfig");
        // Without an id this is the GET of the whole user configuration; appendPath
        // percent-encodes the id, so an id "a/b" stays one segment, "a%2Fb".
        if (id != null) {
            uri.appendPath("directoryFields").appendPath(id);
        }
        String url = uri.build().toString();
        // The network work runs on a new thread for each call, and each outcome reaches the
        // listener exactly once, through main.post.
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization", AppConfig.getAuthorizationHeader());
                // Only the PUT carries a body, written as UTF-8 JSON before the response code is
                // read.
                if (body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // Any 2xx passes: 204 / 100 is 2, while 304 / 100 is 3 and is reported with that
                // code.
                if (code / 100 != 2) {
                    main.post(() -> listener.onStateChanged(code, "HTTP " + code));
                    return;
                }
                ArrayList<DirectoryField> list = new ArrayList<>();
                // A GET replaces the cache from the response; a PUT reads no body and reports the
                // cached list as it stands.
                if (id == null) {
                    try (InputStream in = connection.getInputStream()) {
                        list = read(in);
                    }
                } else {
                    synchronized (this) {
                        list.addAll(fields.values());
                    }
                }
                // The lambda needs an effectively final variable, and list may be reassigned
                // above.
                ArrayList<DirectoryField> result = list;
                main.post(() -> listener.onDirectoryFields(result));
            } catch (Exception e) {
                // Malformed JSON and connection errors end here with status -1; String.valueOf
                // turns a null message into "null".
                main.post(() -> listener.onStateChanged(-1, String.valueOf(e.getMessage())));
            } finally {
                // Disconnect runs on every path, including the early return on a non-2xx code.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    /**
     * Locks like the other users of fields, so getLabel and requestDirectoryFields see the clear
     * and refill as one step.
     */
    private synchronized ArrayList<DirectoryField> read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        JsonElement config = JsonParser.parseString(bytes.toString("UTF-8"));
        // The cache is cleared before it is refilled, so a configuration without "directoryFields"
        // leaves it empty, and the next requestDirectoryFields fetches again.
        fields.clear();
        if (config.isJsonObject() && config.getAsJsonObject().has("directoryFields")) {
            for (JsonElement element : config.getAsJsonObject().getAsJsonArray("directoryFields")) {
                DirectoryField field = new Gson().fromJson(element, DirectoryField.class);
                // A repeated id overwrites the earlier field but keeps its earlier position, as
                // LinkedHashMap.put does for an existing key.
                fields.put(field.getId(), field);
            }
        }
        return new ArrayList<>(fields.values());
    }
}
