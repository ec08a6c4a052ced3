/*
 * The distribution-groups server: a group with its agents ({server}/groups/{domain}/{id}), and an
 * agent's log-in (PUT) or log-out (DELETE) on {server}/groups/{domain}/{id}/agents/{agentId}.
 * Answers come back on the main thread through the callbacks. The last group read is kept per id,
 * for callers that accept it instead of a new read.
 */
package groupapi;

import android.net.Uri;

import com.android.volley.Request;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ServerConfig;
import com.evrizo.mobile.android.groups.DistributionGroup;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import network.StringRequest;

public class AgentGroupApi {

    public interface AgentsCallback {
        void onGroupLoaded(DistributionGroup group);

        void onFailure();
    }

    public interface ToggleCallback {
        void onSuccess();

        void onFailure();
    }

    private static AgentGroupApi instance;
    private final Map<String, DistributionGroup> groups = new HashMap<>();

    public static synchronized AgentGroupApi getInstance() {
        if (instance == null) {
            instance = new AgentGroupApi();
        }
        return instance;
    }

    /** Reads the group; with useCache, a group read before is answered without a request. */
    public void fetchGroup(String groupId, String domain, boolean useCache, AgentsCallback callback) {
        DistributionGroup cached = groups.get(domain + "/" + groupId);
        if (useCache && cached != null) {
            callback.onGroupLoaded(cached);
            return;
        }
        send(Request.Method.GET, groupUri(groupId, domain).build(), body -> {
            DistributionGroup group = new Gson().fromJson(body, DistributionGroup.class);
            if (group == null) {
                callback.onFailure();
                return;
            }
            groups.put(domain + "/" + groupId, group);
            callback.onGroupLoaded(group);
        }, callback::onFailure);
    }

    public void loginAgent(String groupId, String domain, String agentId, ToggleCallback callback) {
        send(Request.Method.PUT, groupUri(groupId, domain).appendPath("agents").appendPath(agentId).build(),
                body -> callback.onSuccess(), callback::onFailure);
    }

    public void logoutAgent(String groupId, String domain, String agentId, ToggleCallback callback) {
        send(Request.Method.DELETE, groupUri(groupId, domain).appendPath("agents").appendPath(agentId).build(),
                body -> callback.onSuccess(), callback::onFailure);
    }

    private static Uri.Builder groupUri(String groupId, String domain) {
        return ServerConfig.getServerUri().buildUpon().appendPath("groups").appendPath(domain).appendPath(groupId);
    }

    private static void send(int method, Uri uri, com.android.volley.Response.Listener<String> onAnswer, Runnable onFailure) {
        StringRequest<String> request = new StringRequest<>(method, uri.toString(), onAnswer, error -> onFailure.run());
        EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(request);
    }
}
