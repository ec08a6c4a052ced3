/*
 * Declares access to the user's agents and their folders: subscribe to agents, refresh and list an
 * agent's root folder or a subfolder, set or clear a passcode, and import an entry into a binder.
 * init sets the listener for agent change batches. Folder listings report through their own
 * success and failure callbacks, not Interactor.Callback.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.XeAgent;
import java.util.List;

public interface XeAgentInteractor extends Interactor {
    void init(UserObject user, OnXeAgentCallback callback);
    void cleanup();
    void subscribeAgents(Interactor.Callback<List<XeAgent>> agentsCallback);
    /**
     * The refresh methods take no callback, while the list methods report through one.
     */
    void refreshAgentRootFolder(XeAgent agent);
    void listAgentRootFolder(XeAgent agent, OnListAgentRootFolderCallback folderCallback);
    /**
     * Setting and clearing a passcode give no result or error back to the caller.
     */
    void setPasscode(XeAgent agent, String code);
    void clearPasscode(XeAgent agent);
    void refreshFolder(XeAgent agent, Entry entry);
    void listFolder(Entry entry, OnListFolderCallback folderCallback);
    String getAgentDownloadLink();
    /**
     * The target is given by its binder id, and the Void callback reports only completion or an
     * error.
     */
    void importEntryTo(XeAgent agent, Entry entry, String destBinderId, Interactor.Callback<Void> importCallback);
    interface OnListAgentRootFolderCallback {
        void onListAgentRootFolderRequestFailed(int errorCode, String message);
        void onListAgentRootFolderRequestSuccess(XeAgent agent);
    }

    interface OnListFolderCallback {
        void onListFolderRequestFailed(int errorCode, String message);
        /**
         * Success hands back the listed folder entry.
         */
        void onListFolderRequestSuccess(Entry entry);
    }

    interface OnXeAgentCallback {
        void onAgentsCreated(List<XeAgent> agents);

        void onAgentsUpdated(List<XeAgent> agents);

        void onAgentsDeleted(List<XeAgent> agents);
    }
}
