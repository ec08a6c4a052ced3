/*
 * The app server's side of collaboration: loads the user's collaboration credentials
 * (GET <base>/collaboration/credentials, saved through CollaborationConfig and handed to every
 * listener registered since the last load), looks up the web meet id of a conference or stream
 * (GET <base>/<id>/webmeet, answering {code, data: {meet_id}}), and creates streams and adds
 * participants through the collaboration SDK's chat repository.
 */
package app.chat.settings;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.repo.ChatRepo;
import com.belrazo.sdk.common.ApiCallback;
import com.evrizo.mobile.android.conference.Participant;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.CollaborationConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.belrazo.model.BelrazoCredentialsDTO;
import com.evrizo.mobile.android.rx.services.contacts.ContactIdHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import network.VolleyErrors;
import organisations.OrganisationInfo;

import org.json.JSONObject;

/**
 * Process-wide singleton. It holds the listeners waiting on a credential load and the linked
 * organisations from the last successful load, which addLinkedOrgParticipants uses to group
 * invitations.
 */
public class ConferenceLookup {
    /**
     * Set once by getInstance under the class lock, then kept for the life of the process.
     */
    private static ConferenceLookup instance;

    private final Context context;
    /**
     * Listeners waiting for the credential load in flight. deliver empties this list, so each
     * registration hears at most one result.
     */
    private final List<CollaborationConfig.CredentialsListener> listeners = new ArrayList<>();
    /**
     * True from the moment a credentials request is queued until deliver runs. While it is true,
     * further addListener calls only join the waiting list.
     */
    private boolean loading;
    /**
     * Null until the first successful load, and replaced by each later one. While it is null,
     * addLinkedOrgParticipants invites everyone under the user's own organisation.
     */
    private List<OrganisationInfo> linkedOrganisations;

    public interface ConferenceCallback {
        void onSuccess(String binderId);

        void onFailure(int statusCode, String responseBody);
    }

    private ConferenceLookup(Context context) {
        // The long-lived singleton keeps the application context, so it holds no reference to a
        // short-lived caller context such as an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context creates the instance, and contexts passed on later calls are
     * ignored.
     */
    public static synchronized ConferenceLookup getInstance(Context context) {
        if (instance == null) {
            instance = new ConferenceLookup(context);
        }
        return instance;
    }

    public static ConferenceLookup from(Context context) {
        return getInstance(context);
    }

    /**
     * The listener hears the next credential load once; a load starts unless one is running.
     */
    public synchronized void addListener(CollaborationConfig.CredentialsListener listener) {
        // The contains check stops a listener that is registered twice before one load from being
        // called twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // A running load still reaches this listener, because deliver copies the list only when
        // the response arrives.
        if (loading) {
            return;
        }
        Uri baseUri = AppConfig.getBaseUri();
        if (baseUri == null) {
            // Going through deliver fails every waiting listener at once with code 0, not only the
            // new one. loading stays false, so the next addListener tries again.
            deliver(null, 0, "no server configured");
            return;
        }
        loading = true;
        String url = baseUri.buildUpon().appendPath("collaboration").appendPath("credentials").build().toString();
        add(new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    BelrazoCredentialsDTO credentials = new Gson().fromJson(response.toString(), BelrazoCredentialsDTO.class);
                    // The list is stored before deliver, so a listener that immediately invites
                    // linked-organisation participants sees the new list.
                    linkedOrganisations = credentials.getLinkedOrganisations();
                    CollaborationConfig.getInstance().saveCredentials(credentials);
                    deliver(credentials, 0, null);
                },
                error -> deliver(null, VolleyErrors.getStatusCode(error), getErrorMessage(error))));
    }

    private void deliver(BelrazoCredentialsDTO credentials, int code, String message) {
        List<CollaborationConfig.CredentialsListener> toNotify;
        // The list is copied and cleared under the lock, and the listeners are called outside it.
        // A listener may therefore call addListener again and start a new load without being
        // called twice in this round.
        synchronized (this) {
            loading = false;
            toNotify = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (CollaborationConfig.CredentialsListener listener : toNotify) {
            if (credentials != null) {
                listener.onCredentialsLoaded(credentials);
            } else {
                listener.onFailure(code, message);
            }
        }
    }

    /**
     * The id is appended as one path segment, so for id abc the URL ends in abc/webmeet.
     * Uri.Builder encodes a slash inside the id instead of adding a segment.
     */
    public void requestMeetId(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Uri baseUri = AppConfig.getBaseUri();
        if (baseUri == null) {
            // Here the error listener is called before this method returns, unlike the queued
            // network path.
            errorListener.onErrorResponse(new VolleyError("no server configured"));
            return;
        }
        String url = baseUri.buildUpon().appendPath(id).appendPath("webmeet").build().toString();
        add(new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener));
    }

    /** The rooms list's name for requestMeetId. */
    public void fetch(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        requestMeetId(id, listener, errorListener);
    }

    /** The room details' name for requestMeetId. */
    public void fetchMeetId(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        requestMeetId(id, listener, errorListener);
    }

    public String getErrorMessage(VolleyError error) {
        return VolleyErrors.getErrorMessage(error);
    }

    /**
     * Creates a group chat named by the topic, marks it a stream when asked, and invites the
     * participants under the user's collaboration organisation.
     */
    public void createConference(boolean isStream, String topic, List<Participant> participants, final ConferenceCallback callback) {
        // A null repo fails the callback with code 0 and makes no network call.
        final ChatRepo chatRepo = BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).getChatRepo();
        if (chatRepo == null) {
            callback.onFailure(0, "not linked");
            return;
        }
        // The ids are copied before the asynchronous call, so later changes to the participants
        // list do not change who is invited.
        final List<String> ids = idsOf(participants);
        chatRepo.createGroupChat(topic, new ApiCallback<Chat>() {
            @Override
            public void onCompleted(final Chat chat) {
                // The tag goes into the chat's tag map after the chat is created, not as part of
                // creation.
                if (isStream) {
                    chat.getTags().put("MITEL_BINDER_TYPE", "MITEL_STREAM");
                }
                // Every participant goes under the user's own organisation id, which is the empty
                // string when none is configured.
                chat.getChatDetail().inviteMembers(ownOrgId(), ids, new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        // Success is reported only after the invite completes. A failure in either
                        // step arrives through onFailure with the SDK's code and message.
                        callback.onSuccess(chat.getId());
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onFailure(code, message);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    public void addParticipants(String chatId, List<Participant> participants, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The map has a single entry, so invite waits for exactly one inviteMembers call.
        Map<String, List<String>> byOrg = new LinkedHashMap<>();
        byOrg.put(ownOrgId(), idsOf(participants));
        invite(chatId, byOrg, listener, errorListener);
    }

    /**
     * Each participant is invited under the linked organisation of its domain, or under the
     * user's own organisation when its domain belongs to none.
     */
    public void addLinkedOrgParticipants(String chatId, List<Participant> participants, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, List<String>> byOrg = new LinkedHashMap<>();
        for (Participant participant : participants) {
            // Each participant starts at the user's own organisation. If several linked
            // organisations share the domain, the last match in the list wins.
            String orgId = ownOrgId();
            String domain = ContactIdHelper.getDomain(participant.getId());
            if (linkedOrganisations != null) {
                for (OrganisationInfo organisation : linkedOrganisations) {
                    if (domain != null && domain.equals(organisation.getDomain())) {
                        orgId = organisation.getOrgId();
                    }
                }
            }
            // Organisations keep first-seen order. For example, participants p1, p2 and p3 in
            // domains x, y and x, with only x linked to org 7, give {7: [p1, p3], own: [p2]}.
            byOrg.computeIfAbsent(orgId, k -> new ArrayList<>()).add(participant.getId());
        }
        invite(chatId, byOrg, listener, errorListener);
    }

    private void invite(String chatId, Map<String, List<String>> byOrg, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The chat must already be known locally. An unknown id fails at once with "unknown chat"
        // followed by the id.
        Chat chat = BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).findChatById(chatId);
        if (chat == null) {
            errorListener.onErrorResponse(new VolleyError("unknown chat " + chatId));
            return;
        }
        // One-element arrays serve as counters the anonymous callbacks can change, and left counts
        // the invite calls still outstanding. When the map is empty, no invite runs and neither
        // listener is called.
        final int[] left = {byOrg.size()};
        final boolean[] failed = {false};
        for (Map.Entry<String, List<String>> entry : byOrg.entrySet()) {
            chat.getChatDetail().inviteMembers(entry.getKey(), entry.getValue(), new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    // Success fires once, on the last completion, and only if nothing failed. With
                    // three organisations, the third completion reports an empty JSONObject.
                    if (--left[0] == 0 && !failed[0]) {
                        listener.onResponse(new JSONObject());
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // Only the first error reaches errorListener. Later errors are dropped, and
                    // later completions can no longer report success.
                    if (!failed[0]) {
                        failed[0] = true;
                        errorListener.onErrorResponse(new VolleyError(message));
                    }
                }
            });
        }
    }

    /**
     * Every request goes through the one request queue obtained from VolleyErrors.
     */
    private void add(Request<?> request) {
        VolleyErrors.getInstance(context).getRequestQueue().add(request);
    }

    private static List<String> idsOf(List<Participant> participants) {
        List<String> ids = new ArrayList<>();
        for (Participant participant : participants) {
            ids.add(participant.getId());
        }
        return ids;
    }

    private static String ownOrgId() {
        // Returns the empty string when no collaboration organisation id is configured.
        return MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationOrgId, "");
    }
}
