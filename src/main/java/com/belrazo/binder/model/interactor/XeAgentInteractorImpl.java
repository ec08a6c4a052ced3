/*
 * Tracks one user's agents and sends agent requests: listing folders, setting a passcode and
 * uploading an entry into a binder. init must come first, because subscribeAgents and both
 * response handlers read the stored user's object id, and the OnXeAgentCallback given there
 * receives the created, updated and deleted batches. subscribeAgents registers a listener under a
 * fresh id and sends a subscribed list request with the same id. Its onExecute path fills the
 * agents map and answers the caller, and its onResponse path applies changes. The other requests
 * are one-shot and report through their own callbacks.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles interaction with xe agent related requests
 */
public class XeAgentInteractorImpl implements XeAgentInteractor
{
    private static final String logTag = "XeAgentInteractorImpl";
    /**
     * Set by init. Its object id becomes the object id of the list request and of every agent
     * built from responses.
     */
    private UserObject user;
    private XeAgentInteractor.OnXeAgentCallback agentCallback;
    private MxBinderSdk binderSdk;
    /**
     * Agent id to agent. subscribeAgents does not clear it, so entries stay unless a DELETE
     * removes them; a full list only adds or replaces entries.
     */
    private Map<String, XeAgent> agents = new HashMap<>();
    private String subscribeId;


    /**
     * Public and mutable; getAgentDownloadLink returns whatever this holds at call time.
     */
    public static String AGENT_DOWNLOAD_URL = "";

    public XeAgentInteractorImpl()
    {
        binderSdk = SdkFactory.getBinderSdk();
    }

    @Override
    public void init(UserObject user, OnXeAgentCallback callback)
    {
        this.user = user;
        this.agentCallback = callback;
    }

    @Override
    public void cleanup()
    {
        unsubscribe();
    }

    private void unsubscribe()
    {
        if (!StringUtils.isEmpty(subscribeId)) {
            binderSdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
    }

    @Override
    public void subscribeAgents(Interactor.Callback<List<XeAgent>> agentsCallback)
    {
        // Unregisters any earlier listener first, so only one subscription listener is active per
        // instance.
        unsubscribe();

        JsonRequest reqRetrieveList = new JsonRequest("RETRIEVE_LIST");
        subscribeId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener()
        {
            @Override
            public void onExecute(JsonResponse jsonResponse, String jsonData)
            {
                handleRetrieveAgentsResponse(jsonResponse, agentsCallback);
            }

            @Override
            public void onResponse(JsonResponse jsonResponse, String jsonData)
            {
                handleAgentsUpdate(jsonResponse);
            }
        });

        // The request id must equal subscribeId, because that is how responses to the long request
        // reach the listener registered above.
        reqRetrieveList.setRequestId(subscribeId);
        reqRetrieveList.setObjectId(user.getObjectId());
        reqRetrieveList.setSubscribe(true);
        reqRetrieveList.addDataItem("property", "agents");

        Log.i(logTag, "subscribeAgents(), req={}", reqRetrieveList);

        binderSdk.sendLongRequest(reqRetrieveList);
    }

    @Override
    public void refreshAgentRootFolder(XeAgent agent)
    {

    }

    @Override
    public void listAgentRootFolder(XeAgent agent, OnListAgentRootFolderCallback folderCallback)
    {
        if (agent == null) {
            Log.w(logTag, "<agent> cannot be null!");
            return;
        }

        // Addresses the agent itself: the item id is the agent id and the object id is the agent's
        // object id. On success the callback receives the same agent that was passed in, not data
        // from the response.
        JsonRequest reqListFolder = new JsonRequest("AGENT_REQUEST_LIST_FOLDER");
        reqListFolder.setRequestId(UUID.randomUUID().toString());
        reqListFolder.setItemId(agent.getId());
        reqListFolder.setObjectId(agent.getObjectId());

        Log.i(logTag, "listAgentRootFolder(), req={}", reqListFolder);

        binderSdk.sendRequest(reqListFolder, new MxBinderSdk.OnResponseListener()
        {
            @Override
            public void onResponse(com.belrazo.isdk.protocol.JsonResponse jsonResponse, String jsonData)
            {
                if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (folderCallback != null) {
                        folderCallback.onListAgentRootFolderRequestSuccess(agent);
                    }
                } else {
                    if (folderCallback != null) {
                        folderCallback.onListAgentRootFolderRequestFailed(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void setPasscode(XeAgent agent, String code)
    {
        if (StringUtils.isEmpty(code)) {
            Log.w(logTag, "<passcode> cannot be empty!");
            return;
        }

        if (agent == null) {
            Log.w(logTag, "<agent> cannot be null!");
            return;
        }

        JsonRequest reqSetPasscode = new JsonRequest("AGENT_REQUEST_SET_PASSCODE");
        reqSetPasscode.setRequestId(UUID.randomUUID().toString());
        reqSetPasscode.setItemId(agent.getId());
        reqSetPasscode.setObjectId(agent.getObjectId());
        reqSetPasscode.addDataItem("passcode", code);

        // the request carries the passcode, so only the agent id is logged
        Log.i(logTag, "setPasscode(), agentId={}", agent.getId());

        // The outcome is only written to the log; nothing is reported to the caller.
        binderSdk.sendRequest(reqSetPasscode, new MxBinderSdk.OnResponseListener()
        {
            @Override
            public void onResponse(com.belrazo.isdk.protocol.JsonResponse jsonResponse, String jsonData)
            {

                Log.i(logTag, "setPasscode(), response={}", jsonResponse);
            }
        });
    }


    @Override
    public void clearPasscode(XeAgent agent)
    {

    }

    @Override
    public void refreshFolder(XeAgent agent, Entry entry)
    {

    }

    @Override
    public void listFolder(Entry entry, OnListFolderCallback folderCallback)
    {
        if (entry == null) {
            Log.w(logTag, "<entry> cannot be null!");
            return;
        }

        // Same request type as listAgentRootFolder, but addressed by the entry's id and object id;
        // success hands back the passed-in entry.
        JsonRequest reqListFolder = new JsonRequest("AGENT_REQUEST_LIST_FOLDER");
        reqListFolder.setRequestId(UUID.randomUUID().toString());
        reqListFolder.setItemId(entry.getId());
        reqListFolder.setObjectId(entry.getObjectId());

        Log.i(logTag, "listFolder(), req={}", reqListFolder);

        binderSdk.sendRequest(reqListFolder, new MxBinderSdk.OnResponseListener()
        {
            @Override
            public void onResponse(com.belrazo.isdk.protocol.JsonResponse jsonResponse, String jsonData)
            {
                if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (folderCallback != null) {
                        folderCallback.onListFolderRequestSuccess(entry);
                    }
                } else {
                    if (folderCallback != null) {
                        folderCallback.onListFolderRequestFailed(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public String getAgentDownloadLink()
    {
        return AGENT_DOWNLOAD_URL;
    }

    @Override
    public void importEntryTo(XeAgent agent, Entry entry, String destBinderId, final Interactor.Callback<Void> importCallback)
    {
        // Invalid arguments are only logged; importCallback is not called in that case.
        if (agent == null || entry == null) {
            Log.w(logTag, "<agent> or <entry> cannot be null!");
            return;
        }

        if (StringUtils.isEmpty(destBinderId)) {
            Log.w(logTag, "<destBinderId> cannot be empty!");
            return;
        }

        // Addressed to the agent by its id and object id, with the destination binder id and the
        // entry id as data items. Success calls onCompleted(null), matching the Void result type.
        JsonRequest importEntry = new JsonRequest("AGENT_REQUEST_UPLOAD_RESOURCE");
        importEntry.setRequestId(UUID.randomUUID().toString());
        importEntry.setItemId(agent.getId());
        importEntry.setObjectId(agent.getObjectId());

        importEntry.addDataItem("board_id", destBinderId);
        importEntry.addDataItem("entry_id", entry.getId());

        Log.i(logTag, "importEntryTo(), req={}", importEntry);

        binderSdk.sendRequest(importEntry, new MxBinderSdk.OnResponseListener()
        {
            @Override
            public void onResponse(com.belrazo.isdk.protocol.JsonResponse jsonResponse, String jsonData)
            {

                if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (importCallback != null) {
                        importCallback.onCompleted(null);
                    }
                } else {
                    if (importCallback != null) {
                        importCallback.onError(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
                    }
                }

            }
        });
    }

    /**
     * A null response is only logged. On success, each listed id becomes a new XeAgent with the
     * user's object id, replacing any stored instance. The callback gets a new list copied from
     * the map, so later map changes do not alter it, and the list also holds agents stored before
     * this response. Failures pass the server error through.
     */
    private void handleRetrieveAgentsResponse(JsonResponse jsonResponse, Interactor.Callback<List<XeAgent>> callback)
    {
        if (jsonResponse == null) {
            Log.w(logTag, "no response content!");
            return;
        }

        if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData data = jsonResponse.getDatas();
            if (data != null) {
                List<JsonResponseData> agentsData = data.datasWithKey("agents");
                if (agentsData != null) {
                    for (JsonResponseData agentData : agentsData) {
                        String agentId = agentData.stringValueWithKey("id");
                        XeAgent agent = new XeAgent();
                        agent.setId(agentId);
                        agent.setObjectId(user.getObjectId());
                        agents.put(agentId, agent);
                    }
                }

            }

            if (callback != null) {
                callback.onCompleted(new ArrayList<>(agents.values()));
            }

        } else {
            if (callback != null) {
                callback.onError(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
            }
        }

    }

    /**
     * Applies ADD, UPDATE and DELETE entries to the map and reports them to the callback from
     * init, in the order created, updated, deleted, each only when non-empty. ADD reuses a stored
     * agent or makes one, while UPDATE and DELETE skip unknown ids. Example: agents [x:UPDATE,
     * y:ADD] with x unknown gives just onAgentsCreated([y]).
     */
    private void handleAgentsUpdate(JsonResponse jsonResponse)
    {

        if (jsonResponse == null) {
            Log.w(logTag, "no response content!");
            return;
        }

        if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<XeAgent> updatedAgentList = new ArrayList<>();
            List<XeAgent> addAgentList = new ArrayList<>();
            List<XeAgent> deleteAgentList = new ArrayList<>();
            JsonResponseData data = jsonResponse.getDatas();
            if (data != null) {
                List<JsonResponseData> agentsData = data.datasWithKey("agents");
                if (agentsData != null) {
                    for (JsonResponseData agentData : agentsData) {
                        String agentId = agentData.stringValueWithKey("id");
                        String op = agentData.stringValueWithKey("operation");
                        if ("ADD".equals(op)) {
                            XeAgent agent = agents.get(agentId);
                            if (agent == null) {
                                agent = new XeAgent();
                                agent.setId(agentId);
                                agent.setObjectId(user.getObjectId());
                                agents.put(agentId, agent);
                            }

                            addAgentList.add(agent);

                        } else if ("UPDATE".equals(op)) {
                            XeAgent agent = agents.get(agentId);
                            if (agent != null) {
                                updatedAgentList.add(agent);
                            }
                        } else if ("DELETE".equals(op)) {
                            XeAgent agent = agents.remove(agentId);
                            if (agent != null) {
                                deleteAgentList.add(agent);
                            }
                        }
                    }
                }


                // Without a callback from init, changes still reach the map but are not reported.
                // Non-success responses are ignored.
                if (agentCallback != null) {

                    if (!addAgentList.isEmpty()) {
                        agentCallback.onAgentsCreated(addAgentList);
                    }

                    if (!updatedAgentList.isEmpty()) {
                        agentCallback.onAgentsUpdated(updatedAgentList);
                    }

                    if (!deleteAgentList.isEmpty()) {
                        agentCallback.onAgentsDeleted(deleteAgentList);
                    }

                }
            }

        }

    }
}
