/*
 * Wraps a single flow inside a binder. Each command builds a JsonRequest carrying the flow's item
 * id and object id, sends it through the shared MxBinderSdk, and turns the response's code type
 * into one onCompleted or onError on the caller's callback. init must run first, because almost
 * every method reads the stored flow. The subscribe methods register a listener under a fresh id
 * and send a long request under that same id. The first delivery returns the list to the caller;
 * later pushes are sorted into added, updated and deleted items for the callbacks given to init.
 * Id-keyed maps keep one entity instance per server id, and cleanup ends every subscription.
 */
package com.belrazo.binder.model.interactor;

import android.net.Uri;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderChecklist;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.ChecklistTask;
import com.belrazo.binder.model.entity.ChecklistTemplate;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.FlowReference;
import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserObject;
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
 * The implementation of the BinderFlowInteractor.
 */
public class BinderFlowInteractorImpl implements BinderFlowInteractor {
    private static final String LOG_TAG = "BinderFlowInteractorImpl";

    /**
     * Obtained once per instance from SdkFactory. Every request, listener registration and
     * unregistration in this class goes through this one object.
     */
    private final MxBinderSdk binderSdk = SdkFactory.getBinderSdk();
    /**
     * Set by init and dereferenced by nearly every method, so calling them before init throws a
     * NullPointerException at the first flow.getId() or flow.getObjectId(). Only setCompleted and
     * update check for null, and they report error 500 instead.
     */
    private BinderFlow flow;
    /**
     * Id of the live flow-event subscription, used both as listener key and request id. Null or
     * empty means no subscription, which is the test unsubscribeFlow uses before it sends
     * anything.
     */
    private String flowSubscribeId;
    /**
     * Receives flow events from handleFlowEvent and attachment changes from
     * handleReferencesUpdate. It may be null; the pushes are then still parsed and the reference
     * cache still updated, but nobody is notified.
     */
    private OnBinderFlowCallback binderFlowCallback;
    /**
     * Identity cache for activity feeds, keyed by server id. The initial list and later ADD pushes
     * reuse an existing entry instead of creating a second object, and a DELETE push removes it.
     * cleanup leaves it untouched.
     */
    private Map<String, BinderFeed> feedsById = new HashMap<>();
    /**
     * Listener key of the activities subscription. It is cleared by unsubscribeActivities and
     * replaced each time subscribeActivities runs.
     */
    private String activitiesSubscribeId;
    /**
     * Target of the created, updated and deleted notifications built by handleActivitiesUpdate.
     * When null, activity pushes only update feedsById.
     */
    private OnFlowActivityCallback activityCallback;
    /**
     * Listener key of the checklists subscription. Only one exists at a time because
     * subscribeChecklists unsubscribes first.
     */
    private String checklistsSubscribeId;
    /**
     * Notified by handleChecklistsUpdate with non-empty lists only. It may be null.
     */
    private OnFlowChecklistCallback checklistCallback;
    /**
     * Cache of checklists by id, filled by handleChecklistsResponse and by ADD pushes and shrunk
     * by DELETE pushes. Checklists returned by createCheckList are not stored here.
     */
    private Map<String, BinderChecklist> checklistsById = new HashMap<>();
    /**
     * Listener key of the single checklist-task subscription. Subscribing for a different
     * checklist replaces it.
     */
    private String checklistTasksSubscribeId;
    /**
     * Notified by handleChecklistTasksUpdate with non-empty lists only.
     */
    private OnChecklistTaskCallback checklistTaskCallback;
    /**
     * Task cache shared by every checklist this instance has subscribed to. It is not cleared when
     * the subscription moves to another checklist, so ids from the earlier checklist stay cached.
     */
    private Map<String, ChecklistTask> checklistTasksById = new HashMap<>();
    /**
     * Listener key of the template subscription, which is scoped to the binder rather than the
     * flow.
     */
    private String templatesSubscribeId;
    /**
     * Template cache whose entries carry the flow's binder id as object id, unlike the other
     * caches, which use the flow's object id.
     */
    private Map<String, ChecklistTemplate> checklistTemplatesById = new HashMap<>();
    /**
     * Listener key of the references subscription.
     */
    private String referencesSubscribeId;
    /**
     * Cache of flow references by id. Unlike the initial list delivered to the caller, it also
     * holds references that reported no files.
     */
    private Map<String, FlowReference> referencesById = new HashMap<>();
    /**
     * Created in init with only the flow's binder id set. uploadFile hands it to
     * FileImportInteractor, uses its object id for the upload request, and copies that id into the
     * returned BinderReference.
     */
    private BinderObject binderObject;

    /**
     * Sets or clears the flow's assignee from the kind of user object passed in, then sends one
     * BOARD_REQUEST_ASSIGN_FLOW request.
     */
    @Override
    public void assignTo(UserObject user, final Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("BOARD_REQUEST_ASSIGN_FLOW");
        // Each one-shot request gets a fresh random UUID as its request id. The same pattern
        // repeats in every command below, so two calls never share an id.
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        if (user != null) {
            // A BinderMember whose isTeam() is true is assigned as a team. Only assignee_team_id
            // is sent, read from getTeam().getTeamId(), and no assignee_id is added.
            if (user instanceof BinderMember && ((BinderMember) user).isTeam()) {
                request.addDataItem("assignee_team_id", ((BinderMember) user).getTeam().getTeamId());
            } else {
                // Any other user is assigned as an individual. A TeamMember also carries its team
                // id, so in that case both assignee_id and assignee_team_id are sent; a plain
                // UserObject sends assignee_id alone.
                request.addDataItem("assignee_id", user.getId());
                if (user instanceof TeamMember) {
                    request.addDataItem("assignee_team_id", ((TeamMember) user).getTeamId());
                }
            }
        } else {
            // A null user sends no assignee fields at all. The is_null option is then the only
            // content beyond the item and object ids.
            request.addOptionItem("is_null", Boolean.TRUE);
        }
        Log.i(LOG_TAG, "assignTo(), req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                // Only SUCCESS counts as done; every other code type is passed to onError with the
                // server's error code and description. Every command method below uses this same
                // listener shape, and a null callback makes the reply go unobserved.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Releases all six subscriptions. Each helper does nothing when its id is already empty, so
     * calling cleanup twice, or before any subscribe, has no further effect. The id caches and the
     * callbacks stored by init are left as they are.
     */
    @Override
    public void cleanup() {
        unsubscribeFlow();
        unsubscribeActivities();
        unsubscribeReferences();
        unsubscribeChecklists();
        unsubscribeChecklistTasks();
        unsubscribeChecklistTemplates();
    }

    /**
     * Creates a checklist in the flow and, on success, returns a minimal BinderChecklist that
     * carries only its id and object id.
     */
    @Override
    public void createCheckList(String name, List<String> mentionedUserIds,
                                final Interactor.Callback<BinderChecklist> callback) {
        Log.i(LOG_TAG, "createCheckList: checklistName={}", name);
        // An empty or null name is rejected locally with the fixed code 404 before any request is
        // built. The other argument checks in this class use the same code for missing input.
        if (StringUtils.isEmpty(name)) {
            Log.w(LOG_TAG, "createCheckList: <checklistName> must not be empty!");
            if (callback != null) {
                callback.onError(404, "No checklist name");
            }
            return;
        }
        JsonRequest request = new JsonRequest("CREATE_FLOW_CHECKLIST");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        request.addDataItem("name", name);
        // Mentions are attached only when the list holds at least one id, so null and empty lists
        // both produce a request without that key. Every method here that takes mentionedUserIds
        // follows the same rule.
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            request.addDataItem("mentioned_user_ids", mentionedUserIds);
        }
        Log.i(LOG_TAG, "createCheckList: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    JsonResponseData datas = response.getDatas();
                    BinderChecklist checklist = null;
                    // The checklist is built from the returned item_id and the flow's object id.
                    // It is not put into checklistsById, so a later ADD push for the same id
                    // creates a separate instance. If the response carries no data, the callback
                    // receives null on success.
                    if (datas != null) {
                        String id = datas.stringValueWithKey("item_id");
                        checklist = new BinderChecklist();
                        ((EntityBase) checklist).setId(id);
                        checklist.setObjectId(flow.getObjectId());
                    }
                    if (callback != null) {
                        callback.onCompleted(checklist);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Adds a task to an existing checklist. The checklist is checked before the name, so a null
     * checklist is reported even when the name is also empty.
     */
    @Override
    public void createChecklistTask(BinderChecklist checklist, String name,
                                    List<String> mentionedUserIds, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "createChecklistTask: taskName={}", name);
        if (checklist == null) {
            Log.w(LOG_TAG, "createChecklistTask: <checklist> must not be null!");
            if (callback != null) {
                callback.onError(404, "No checklist");
            }
            return;
        }
        if (StringUtils.isEmpty(name)) {
            Log.w(LOG_TAG, "createChecklistTask: <taskName> must not be empty!");
            if (callback != null) {
                callback.onError(404, "No task name");
            }
            return;
        }
        JsonRequest request = new JsonRequest("CREATE_FLOW_CHECKLIST_TASK");
        request.setRequestId(UUID.randomUUID().toString());
        // The task is addressed through its parent: the item id is the checklist's id, while the
        // object id still comes from the flow.
        request.setItemId(checklist.getId());
        request.setObjectId(flow.getObjectId());
        request.addDataItem("name", name);
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            request.addDataItem("mentioned_user_ids", mentionedUserIds);
        }
        Log.i(LOG_TAG, "createChecklistTask: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Creates a template from the current flow. Templates are addressed at binder level: the
     * object id is the flow's binder id, and the flow's own id travels as flow_item_id data
     * instead of as the item id.
     */
    @Override
    public void createChecklistTemplate(String name, String[] subTasks, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "createChecklistTemplate: name={}, subTasks={}", name, subTasks);
        JsonRequest request = new JsonRequest("CREATE_CHECKLIST_TEMPLATE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(flow.getBinderId());
        // Neither argument is validated. An empty name or a null or empty subtask array simply
        // leaves that key out of the request.
        if (StringUtils.isNotEmpty(name)) {
            request.addDataItem("name", name);
        }
        request.addDataItem("flow_item_id", flow.getId());
        if (subTasks != null && subTasks.length > 0) {
            request.addDataItem("subtasks", subTasks);
        }
        Log.i(LOG_TAG, "createChecklistTemplate: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Links existing files and pages to the flow as references in one request, with the two id
     * lists sent under separate keys.
     */
    @Override
    public void createReferences(List<BinderFile> files, List<BinderPage> pages, final
    Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("FLOW_CREATE_REFERENCE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        // Null entries are skipped. Example: files with ids a and b plus one null entry, and pages
        // null, send files=[a, b] and no pages key. When both lists are null or empty, the request
        // goes out with neither key.
        if (files != null && !files.isEmpty()) {
            List<String> iids = new ArrayList<String>();
            for (BinderFile file : files) {
                if (file != null) {
                    iids.add(file.getId());
                }
            }
            request.addDataItem("files", iids);
        }
        if (pages != null && !pages.isEmpty()) {
            List<String> iids = new ArrayList<String>();
            for (BinderPage page : pages) {
                if (page != null) {
                    iids.add(page.getId());
                }
            }
            request.addDataItem("pages", iids);
        }
        Log.i(LOG_TAG, "createReferences: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Removes a checklist from the flow. Unlike task deletion, the item id here is the flow's id
     * and the checklist is named through checklist_id data.
     */
    @Override
    public void deleteChecklist(BinderChecklist checklist, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "deleteChecklist");
        if (checklist == null) {
            Log.w(LOG_TAG, "deleteChecklist: <checklist> must not be null!");
            if (callback != null) {
                callback.onError(404, "No checklist");
            }
            return;
        }
        JsonRequest request = new JsonRequest("DELETE_FLOW_CHECKLIST");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        request.addDataItem("checklist_id", checklist.getId());
        Log.i(LOG_TAG, "deleteChecklist: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Removes one task. The checklist is checked before the task, each with its own 404 message.
     * The request is keyed by the checklist id, and the task goes in task_id.
     */
    @Override
    public void deleteChecklistTask(BinderChecklist checklist, ChecklistTask checklistTask,
                                    final Interactor.Callback<Void> callback) {
        if (checklist == null) {
            Log.w(LOG_TAG, "deleteChecklistTask: <checklist> must not be null!");
            if (callback != null) {
                callback.onError(404, "No checklist");
            }
            return;
        }
        if (checklistTask == null) {
            Log.w(LOG_TAG, "deleteChecklistTask: <task> must not be null!");
            if (callback != null) {
                callback.onError(404, "No checklist task");
            }
            return;
        }
        JsonRequest request = new JsonRequest("DELETE_FLOW_CHECKLIST_TASK");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(checklist.getId());
        request.setObjectId(flow.getObjectId());
        request.addDataItem("task_id", checklistTask.getId());
        Log.i(LOG_TAG, "deleteChecklistTask: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * There is no null check: template.getId() is read directly, so a null template throws before
     * any request is sent. Like the other template calls, it uses the binder id as object id.
     */
    @Override
    public void deleteChecklistTemplate(ChecklistTemplate template, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "deleteChecklistTemplate: template={}", template);
        JsonRequest request = new JsonRequest("DELETE_CHECKLIST_TEMPLATE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(template.getId());
        request.setObjectId(flow.getBinderId());
        Log.i(LOG_TAG, "deleteChecklistTemplate: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Removes one reference from the flow. A null reference is rejected locally with code 404.
     */
    @Override
    public void deleteReference(FlowReference reference, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "deleteReference");
        if (reference == null) {
            Log.w(LOG_TAG, "deleteReference: <reference> must not be null!");
            if (callback != null) {
                callback.onError(404, "No deleted file list");
            }
            return;
        }
        JsonRequest request = new JsonRequest("FLOW_DELETE_REFERENCE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        // The id is wrapped in a one-element array under references, so one call always removes
        // exactly one reference.
        request.addDataItem("references", new String[]{reference.getId()});
        Log.i(LOG_TAG, "deleteReference: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Deletes a flow comment. The comment is addressed through the flow: the item id is the flow
     * id and the comment's id goes in comment_id, whereas updateTextMessage uses the comment's own
     * id as item id.
     */
    @Override
    public void deleteTextMessage(BinderComment comment, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "deleteTextMessage");
        if (comment == null) {
            Log.w(LOG_TAG, "deleteTextMessage: no comment object!");
            if (callback != null) {
                callback.onError(404, "No comment");
            }
            return;
        }
        JsonRequest request = new JsonRequest("DELETE_FLOW_COMMENT");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        request.addDataItem("comment_id", comment.getId());
        Log.i(LOG_TAG, "deleteTextMessage: req={}", request);
        // Sent through sendBytesRequest, as are the other comment calls, setBookmarked and
        // setDueDate; the remaining commands use sendRequest.
        binderSdk.sendBytesRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Must run before every other method. It stores the flow and the four callbacks, any of which
     * may be null, and builds binderObject from the flow's binder id, so a null flow throws here.
     * It neither subscribes nor sends anything.
     */
    @Override
    public void init(BinderFlow flow, OnBinderFlowCallback flowCallback,
                     OnFlowActivityCallback activityCallback, OnFlowChecklistCallback
                             checklistCallback, OnChecklistTaskCallback checklistTaskCallback) {
        this.flow = flow;
        this.binderObject = new BinderObject();
        this.binderObject.setObjectId(this.flow.getBinderId());
        this.binderFlowCallback = flowCallback;
        this.activityCallback = activityCallback;
        this.checklistCallback = checklistCallback;
        this.checklistTaskCallback = checklistTaskCallback;
    }

    @Override
    public void makeTodo(boolean makeTodo, String name, List<String> mentionedUserIds,
                         final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "makeTodo: isTodo={}, name={}", makeTodo, name);
        JsonRequest request = new JsonRequest("BASIC_FLOW_REQUEST_SET_TODO");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        request.addDataItem("is_todo", makeTodo);
        // The name is sent only when makeTodo is true and the name is non-empty. An empty or null
        // name throws IllegalArgumentException when makeTodo is true, synchronously and before
        // anything is sent. Example: (false, "x") sends is_todo=false without a name; (true, "")
        // throws.
        if (makeTodo && !StringUtils.isEmpty(name)) {
            request.addDataItem("name", name);
        } else if (makeTodo && StringUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name must be specified!");
        }
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            request.addDataItem("mentioned_user_ids", mentionedUserIds);
        }
        Log.i(LOG_TAG, "makeTodo: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Posts a comment with optional plain and rich bodies and mentions. There is no local check,
     * so a call with both bodies empty still sends a request that carries neither key.
     */
    @Override
    public void sendTextMessage(String text, String richText, List<String> mentionedUserIds, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "sendTextMessage: text={}, richText={}", text, richText);
        JsonRequest request = new JsonRequest("CREATE_FLOW_COMMENT");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        // The emptiness test runs on the untrimmed value and trimming happens afterwards. So "  hi
        // " is sent as "hi", while a text of three spaces passes the test and is sent as an empty
        // string. The same applies to richText below.
        if (!StringUtils.isEmpty(text)) {
            request.addDataItem("text", text.trim());
        }
        if (!StringUtils.isEmpty(richText)) {
            request.addDataItem("rich_text", richText.trim());
        }
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            request.addDataItem("mentioned_user_ids", mentionedUserIds);
        }
        Log.i(LOG_TAG, "sendTextMessage: req={}", request);
        binderSdk.sendBytesRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Uploads a recorded file as a flow comment. A null or empty path is rejected locally with
     * code 404 before the request is built.
     */
    @Override
    public void sendVoiceMessage(String filePath, long duration, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "sendVoiceMessage: filePath={}, duration={}", filePath, duration);
        if (StringUtils.isEmpty(filePath)) {
            Log.w(LOG_TAG, "sendVoiceMessage: <filePath> must not be null!");
            if (callback != null) {
                callback.onError(404, "No file path");
            }
            return;
        }
        JsonRequest request = new JsonRequest("UPLOAD_FLOW_COMMENT");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        if (StringUtils.isNotEmpty(filePath)) {
            request.addDataItem("path", filePath);
        }
        // Only a positive duration is included, so 0 or a negative value sends the path alone.
        if (duration > 0) {
            request.addDataItem("duration", duration);
        }
        Log.i(LOG_TAG, "sendVoiceMessage: req={}", request);
        binderSdk.sendBytesRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Always sends the requested value, even when it matches the current state. setFlagged, by
     * contrast, compares with the flow first.
     */
    @Override
    public void setBookmarked(boolean isBookmarked, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "setBookmarked: bookmarked={}", isBookmarked);
        JsonRequest request = new JsonRequest("FLOW_BOOKMARK");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        request.addDataItem("is_bookmarked", isBookmarked);
        Log.i(LOG_TAG, "setBookmarked: req={}", request);
        binderSdk.sendBytesRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void setCompleted(boolean isCompleted, final Interactor.Callback<Void> callback) {
        if (flow == null || !flow.hasTodoFlag()) {
            if (callback != null) {
                callback.onError(500, "Invalid flow");
            }
            return;
        }
        JsonRequest request = new JsonRequest("FLOW_REQUEST_SET_COMPLETE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        request.addDataItem("is_completed", isCompleted);
        Log.i(LOG_TAG, "setCompleted: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Forwards dueTime as given, with no range check or conversion. The request is otherwise the
     * same single-field update as setReminderMe.
     */
    @Override
    public void setDueDate(long dueTime, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "setDueDate: dueTime={}", dueTime);
        JsonRequest request = new JsonRequest("FLOW_SET_DUE_DATE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        request.addDataItem("due_time", dueTime);
        Log.i(LOG_TAG, "setDueDate: req={}", request);
        binderSdk.sendBytesRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Reuses the flow-info update request for the marked flag alone.
     */
    @Override
    public void setFlagged(boolean isFlagged, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "setFlagged: flagged={}", isFlagged);
        JsonRequest request = new JsonRequest("FLOW_REQUEST_UPDATE_FLOW_INFO");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        // is_marked is added only when the requested value differs from flow.isMarked(); when they
        // match, the request is still sent without it. Example: on a marked flow, true sends only
        // the item and object ids, while false sends is_marked=false.
        if (isFlagged != flow.isMarked()) {
            request.addDataItem("is_marked", isFlagged);
        }
        Log.i(LOG_TAG, "setFlagged: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Sets a reminder on the flow. reminderTime is passed through unchanged, with no local check.
     */
    @Override
    public void setReminderMe(long reminderTime, final Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("FLOW_REQUEST_SET_REMINDER");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        request.addDataItem("reminder_time", reminderTime);
        Log.i(LOG_TAG, "setReminderMe(), req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Opens the flow-event subscription. onExecute reports the outcome of the subscribe request to
     * the given callback, and every later push goes to handleFlowEvent, which notifies the flow
     * callback from init.
     */
    @Override
    public void subscribe(final Interactor.Callback<Void> callback) {
        // Dropping the previous subscription first keeps one flow listener at most; otherwise a
        // second call would leave the old listener registered under its own id.
        unsubscribeFlow();
        // The new id is both the listener key and, below, the request id. The listener is
        // registered before sendLongRequest, so it is in place by the time the first response can
        // arrive.
        flowSubscribeId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(flowSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }

            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                handleFlowEvent(response);
            }
        });
        JsonRequest request = new JsonRequest("SUBSCRIBE_BOARD_FLOW");
        request.setRequestId(flowSubscribeId);
        request.setSubscribe(true);
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        Log.i(LOG_TAG, "subscribe(), request={}", request);
        binderSdk.sendLongRequest(request);
    }

    /**
     * Same pattern as subscribe, using a RETRIEVE_LIST request for the activities property. The
     * first delivery becomes the callback's list through handleActivitiesResponse, and later
     * pushes become notifications on the activity callback.
     */
    @Override
    public void subscribeActivities(final Interactor.Callback<List<BinderFeed>> callback) {
        Log.i(LOG_TAG, "subscribeActivities");
        // unsubscribeActivities only unregisters the old listener locally; no request is sent to
        // end the earlier subscription.
        unsubscribeActivities();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        activitiesSubscribeId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(activitiesSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String subscriptId) {
                handleActivitiesResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                handleActivitiesUpdate(response);
            }
        });
        request.setRequestId(activitiesSubscribeId);
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        request.setSubscribe(true);
        request.addDataItem("property", "activities");
        Log.i(LOG_TAG, "subscribeActivities(), req={}", request);
        binderSdk.sendLongRequest(request);
    }

    /**
     * Subscribes to one checklist's tasks, addressed by the checklist's own item and object ids
     * rather than the flow's. A null checklist ends the call after a warning, without subscribing
     * and without an error callback.
     */
    @Override
    public void subscribeChecklistTasks(BinderChecklist checklist, final Interactor.Callback<List<ChecklistTask>> callback) {
        Log.i(LOG_TAG, "subscribeChecklistTasks");
        if (checklist == null) {
            Log.w(LOG_TAG, "subscribeChecklistTasks: <checklist> must not be null!");
            return;
        }
        // Only one task subscription exists at a time, so subscribing for a second checklist
        // replaces the first listener. The shared checklistTasksById keeps the earlier entries.
        unsubscribeChecklistTasks();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        checklistTasksSubscribeId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(checklistTasksSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String subscriptId) {
                handleChecklistTasksResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                handleChecklistTasksUpdate(response);
            }
        });
        request.setRequestId(checklistTasksSubscribeId);
        request.setItemId(checklist.getId());
        request.setObjectId(checklist.getObjectId());
        request.setSubscribe(true);
        request.addDataItem("property", "checklist_tasks");
        Log.i(LOG_TAG, "subscribeChecklistTasks(), req={}", request);
        binderSdk.sendLongRequest(request);
    }

    /**
     * Lists the binder's checklist templates. The request has no item id and uses the binder id as
     * object id. Later pushes go to handleChecklistTemplatesUpdate, which keeps
     * checklistTemplatesById in step.
     */
    @Override
    public void subscribeChecklistTemplates(final Interactor.Callback<List<ChecklistTemplate>> callback) {
        Log.i(LOG_TAG, "subscribeChecklistTemplates");
        unsubscribeChecklistTemplates();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        templatesSubscribeId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(templatesSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String subscriptId) {
                handleChecklistTemplatesResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                handleChecklistTemplatesUpdate(response);
            }
        });
        request.setRequestId(templatesSubscribeId);
        request.setObjectId(flow.getBinderId());
        request.setSubscribe(true);
        request.addDataItem("property", "checklist_templates");
        Log.i(LOG_TAG, "subscribeChecklistTemplates(), req={}", request);
        binderSdk.sendLongRequest(request);
    }

    /**
     * Subscribes to the flow's checklists. The initial list goes to the given callback, and later
     * pushes go to the checklist callback stored by init.
     */
    @Override
    public void subscribeChecklists(final Interactor.Callback<List<BinderChecklist>> callback) {
        Log.i(LOG_TAG, "subscribeChecklists");
        unsubscribeChecklists();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        checklistsSubscribeId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(checklistsSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String subscriptId) {
                handleChecklistsResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                handleChecklistsUpdate(response);
            }
        });
        request.setRequestId(checklistsSubscribeId);
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        request.setSubscribe(true);
        request.addDataItem("property", "checklists");
        Log.i(LOG_TAG, "subscribeChecklists(), req={}", request);
        binderSdk.sendLongRequest(request);
    }

    /**
     * Subscribes to the flow's references. The initial list is filtered by attached files in
     * handleReferencesResponse. Later pushes are reported as attachment changes through the flow
     * callback, since there is no separate reference callback.
     */
    @Override
    public void subscribeReferences(final Interactor.Callback<List<FlowReference>> callback) {
        Log.i(LOG_TAG, "subscribeReferences");
        unsubscribeReferences();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        referencesSubscribeId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(referencesSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String subscriptId) {
                handleReferencesResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                handleReferencesUpdate(response);
            }
        });
        request.setRequestId(referencesSubscribeId);
        request.setObjectId(flow.getObjectId());
        request.setItemId(flow.getId());
        request.setSubscribe(true);
        request.addDataItem("property", "references");
        Log.i(LOG_TAG, "subscribeReferences(), req={}", request);
        binderSdk.sendLongRequest(request);
    }

    @Override
    public void update(String name, List<String> mentionedUserIds, String description, boolean isMarked, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "update: name={}, description={}, marked={}", name, description, isMarked);
        if (flow == null || !flow.hasTodoFlag()) {
            if (callback != null) {
                callback.onError(500, "Invalid flow");
            }
            return;
        }
        JsonRequest request = new JsonRequest("FLOW_REQUEST_UPDATE_FLOW_INFO");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(flow.getId());
        request.setObjectId(flow.getObjectId());
        // Each field is sent only when it differs from the stored flow, compared with
        // StringUtils.equals, so null equals null. Example: a flow named "A" with no note, called
        // with name "A", description "memo" and the same marked state, sends only note="memo".
        // Mentions are still added whenever non-empty.
        if (!StringUtils.equals(name, flow.getName())) {
            request.addDataItem("name", name);
        }
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            request.addDataItem("mentioned_user_ids", mentionedUserIds);
        }
        if (!StringUtils.equals(description, flow.getNote())) {
            request.addDataItem("note", description);
        }
        if (isMarked != flow.isMarked()) {
            request.addDataItem("is_marked", isMarked);
        }
        Log.i(LOG_TAG, "makeTodo: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Renames a checklist. The arguments are checked in three steps: null checklist, empty name,
     * then unchanged name.
     */
    @Override
    public void updateChecklist(BinderChecklist checklist, String checklistName,
                                List<String> mentionedUserIds, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "updateChecklist: newChecklistName={}", checklistName);
        if (checklist == null) {
            Log.w(LOG_TAG, "updateChecklist: <checklist> must not be null!");
            if (callback != null) {
                callback.onError(404, "No checklist");
            }
            return;
        }
        if (StringUtils.isEmpty(checklistName)) {
            Log.w(LOG_TAG, "updateChecklist: <newChecklistName> must not be empty!");
            if (callback != null) {
                callback.onError(404, "No task name");
            }
            return;
        }
        // Renaming to the current name, such as "Steps" to "Steps", returns after a warning and
        // sends nothing.
        if (StringUtils.equals(checklistName, checklist.getName())) {
            Log.w(LOG_TAG, "updateChecklist: no changes, ignore it!");
            return;
        }
        JsonRequest request = new JsonRequest("UPDATE_FLOW_CHECKLIST");
        request.setRequestId(UUID.randomUUID().toString());
        // The checklist itself is the item, paired with the flow's object id, as in task creation.
        request.setItemId(checklist.getId());
        request.setObjectId(flow.getObjectId());
        request.addDataItem("name", checklistName);
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            request.addDataItem("mentioned_user_ids", mentionedUserIds);
        }
        Log.i(LOG_TAG, "updateChecklist: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Renames a task and sets its completion in one request. Only a null task is rejected locally.
     */
    @Override
    public void updateChecklistTask(ChecklistTask checklistTask, String checklistTaskName, List<String> mentionedUserIds, boolean isCompleted, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "updateChecklistTask: newTaskName={}", checklistTaskName);
        if (checklistTask == null) {
            Log.w(LOG_TAG, "updateChecklistTask: <checklistTask> must not be null!");
            if (callback != null) {
                callback.onError(404, "No checklist task");
            }
            return;
        }
        JsonRequest request = new JsonRequest("UPDATE_FLOW_CHECKLIST_TASK");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(checklistTask.getId());
        request.setObjectId(flow.getObjectId());
        // The name is sent only when non-empty, while is_completed is always sent. Example: (task,
        // null, null, true) sends only is_completed=true, so every call also sets completion.
        if (StringUtils.isNotEmpty(checklistTaskName)) {
            request.addDataItem("name", checklistTaskName);
        }
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            request.addDataItem("mentioned_user_ids", mentionedUserIds);
        }
        request.addDataItem("is_completed", isCompleted);
        Log.i(LOG_TAG, "updateChecklistTask: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Edits a binder-level template. There is no null check on the template, whose id and name are
     * read directly.
     */
    @Override
    public void updateChecklistTemplate(ChecklistTemplate checklistTemplate, String name, String[] subTasks, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "updateChecklistTemplate: template={}, name={}, subTasks={}", checklistTemplate, name, subTasks);
        JsonRequest request = new JsonRequest("UPDATE_CHECKLIST_TEMPLATE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(checklistTemplate.getId());
        request.setObjectId(flow.getBinderId());
        // The name is sent only when it differs from the template's current name. Subtasks are
        // sent only when the array is non-empty, so null or an empty array leaves them out of the
        // request.
        if (!StringUtils.equals(name, checklistTemplate.getName())) {
            request.addDataItem("name", name);
        }
        if (subTasks != null && subTasks.length > 0) {
            request.addDataItem("subtasks", subTasks);
        }
        Log.i(LOG_TAG, "updateChecklistTemplate: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Edits a comment addressed by its own id as item id, with the flow's object id. The text and
     * rich text follow the same trim rule as sendTextMessage, and a null comment fails locally
     * with code 404.
     */
    @Override
    public void updateTextMessage(BinderComment comment, String text,
                                  String richText, List<String> mentionedUserIds, final Interactor.Callback<Void> callback) {
        Log.i(LOG_TAG, "updateTextMessage: text={}, richText={}", text, richText);
        if (comment == null) {
            Log.w(LOG_TAG, "updateTextMessage: no comment object!");
            if (callback != null) {
                callback.onError(404, "No comment");
            }
            return;
        }
        JsonRequest request = new JsonRequest("UPDATE_FLOW_COMMENT");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(comment.getId());
        request.setObjectId(flow.getObjectId());
        if (!StringUtils.isEmpty(text)) {
            request.addDataItem("text", text.trim());
        }
        if (!StringUtils.isEmpty(richText)) {
            request.addDataItem("rich_text", richText.trim());
        }
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            request.addDataItem("mentioned_user_ids", mentionedUserIds);
        }
        // is_modified is always true, whatever fields were supplied.
        request.addDataItem("is_modified", Boolean.TRUE);
        Log.i(LOG_TAG, "updateTextMessage: req={}", request);
        binderSdk.sendBytesRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // success.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Path-based upload with attach_clip set to true. Validation and the request itself are
     * handled by uploadFile.
     */
    @Override
    public void uploadClipFile(BinderFolder folder, String filePath, String name, final Interactor.Callback<BinderReference> callback) {
        uploadFile(folder, null, filePath, name, false, true, callback);
    }

    /**
     * Path-based upload with attach_clip false and no file-descriptor option.
     */
    @Override
    public void uploadResourceFile(BinderFolder folder, String filePath, String name, final Interactor.Callback<BinderReference> callback) {
        uploadFile(folder, null, filePath, name, false, false, callback);
    }

    /**
     * Uri variant: the Uri is used on the file-descriptor branch of uploadFile, where its
     * toString() is what is sent as path.
     */
    @Override
    public void uploadResourceFile(BinderFolder folder, Uri filePath, String name, final Interactor.Callback<BinderReference> callback) {
        uploadFile(folder, filePath, null, name, true, false, callback);
    }

    /**
     * Turns the initial checklist_tasks list into entities, reusing cached instances by id,
     * caching new ones, and keeping the server's order. On SUCCESS, a missing data block or list
     * yields an empty list rather than an error. A null response is only logged.
     */
    private void handleChecklistTasksResponse(JsonResponse response, final Interactor.Callback<List<ChecklistTask>> callback) {
        if (response == null) {
            Log.w(LOG_TAG, "no response");
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<ChecklistTask> checklistTasks = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("checklist_tasks");
                if (dataList != null) {
                    for (JsonResponseData jrd : dataList) {
                        String iid = jrd.stringValueWithKey("id");
                        // Example: if id t1 was already cached by an earlier ADD push, that same
                        // object is returned here, so every holder of t1 works with one instance.
                        ChecklistTask pair = checklistTasksById.get(iid);
                        if (pair == null) {
                            pair = new ChecklistTask();
                            ((EntityBase) pair).setId(iid);
                            pair.setObjectId(flow.getObjectId());
                            checklistTasksById.put(iid, pair);
                        }
                        checklistTasks.add(pair);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(checklistTasks);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Applies template pushes to checklistTemplatesById. ADD caches a new instance or reuses an
     * existing one, UPDATE looks up a cached one, and DELETE removes it. UPDATE or DELETE for an
     * unknown id is skipped, and any other operation value is ignored.
     */
    private void handleChecklistTemplatesUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(LOG_TAG, "handleActivitiesUpdate(), no response content!");
            return;
        }
        JsonResponseData datas;
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<ChecklistTemplate> addedTemplates = new ArrayList<>();
            List<ChecklistTemplate> updatedTemplates = new ArrayList<>();
            List<ChecklistTemplate> deletedTemplates = new ArrayList<>();
            datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("checklist_templates");
                if (dataList != null) {
                    for (JsonResponseData jrd : dataList) {
                        String iid = jrd.stringValueWithKey("id");
                        String opt = jrd.stringValueWithKey("operation");
                        if ("ADD".equals(opt)) {
                            ChecklistTemplate pair = checklistTemplatesById.get(iid);
                            if (pair == null) {
                                pair = new ChecklistTemplate();
                                ((EntityBase) pair).setId(iid);
                                // Templates take the binder id as object id, matching the way they
                                // are requested and created.
                                pair.setObjectId(flow.getBinderId());
                                checklistTemplatesById.put(iid, pair);
                            }
                            addedTemplates.add(pair);
                        } else if ("UPDATE".equals(opt)) {
                            ChecklistTemplate pair = checklistTemplatesById.get(iid);
                            if (pair != null) {
                                updatedTemplates.add(pair);
                            }
                        } else if ("DELETE".equals(opt)) {
                            ChecklistTemplate pair = checklistTemplatesById.remove(iid);
                            if (pair != null) {
                                deletedTemplates.add(pair);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Same shape as the task handler, reading the checklists key. Results are cached in
     * checklistsById under the flow's object id and returned in server order.
     */
    private void handleChecklistsResponse(JsonResponse response, final Interactor.Callback<List<BinderChecklist>> callback) {
        if (response == null) {
            Log.w(LOG_TAG, "no response");
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderChecklist> checklists = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("checklists");
                if (dataList != null) {
                    for (JsonResponseData jrd : dataList) {
                        String iid = jrd.stringValueWithKey("id");
                        BinderChecklist pair = checklistsById.get(iid);
                        if (pair == null) {
                            pair = new BinderChecklist();
                            ((EntityBase) pair).setId(iid);
                            pair.setObjectId(flow.getObjectId());
                            checklistsById.put(iid, pair);
                        }
                        checklists.add(pair);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(checklists);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Builds or reuses a FlowReference for every id, but passes on only references whose
     * getFiles() returns a non-empty list; the others stay cached. A freshly created reference is
     * included only if getFiles() already reports files for it.
     */
    private void handleReferencesResponse(JsonResponse response, final Interactor.Callback<List<FlowReference>> callback) {
        if (response == null) {
            Log.w(LOG_TAG, "handleReferencesResponse(), no response content!");
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            final List<FlowReference> resources = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("references");
                if (dataList != null) {
                    for (JsonResponseData jrd : dataList) {
                        String iid = jrd.stringValueWithKey("id");
                        FlowReference reference = referencesById.get(iid);
                        if (reference == null) {
                            reference = new FlowReference();
                            ((EntityBase) reference).setId(iid);
                            reference.setObjectId(flow.getObjectId());
                            referencesById.put(iid, reference);
                        }
                        List<EntityBase> files = reference.getFiles();
                        if (files != null && !files.isEmpty()) {
                            resources.add(reference);
                        }
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(resources);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Sorts pushed references by operation. ADD for a known id reuses the cached instance, while
     * UPDATE and DELETE for unknown ids are skipped. No file filter applies here, unlike the
     * initial response.
     */
    private void handleReferencesUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(LOG_TAG, "handleReferencesUpdate(), no response content!");
            return;
        }
        JsonResponseData datas;
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            final List<FlowReference> addedResources = new ArrayList<>();
            final List<FlowReference> updatedResources = new ArrayList<>();
            final List<FlowReference> deletedResources = new ArrayList<>();
            datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("references");
                if (dataList != null) {
                    for (JsonResponseData jrd : dataList) {
                        String iid = jrd.stringValueWithKey("id");
                        String opt = jrd.stringValueWithKey("operation");
                        if ("ADD".equals(opt)) {
                            FlowReference reference = referencesById.get(iid);
                            if (reference == null) {
                                reference = new FlowReference();
                                ((EntityBase) reference).setId(iid);
                                reference.setObjectId(flow.getObjectId());
                                referencesById.put(iid, reference);
                            }
                            addedResources.add(reference);
                        } else if ("UPDATE".equals(opt)) {
                            FlowReference reference = referencesById.get(iid);
                            if (reference != null) {
                                updatedResources.add(reference);
                            }
                        } else if ("DELETE".equals(opt)) {
                            FlowReference reference = referencesById.remove(iid);
                            if (reference != null) {
                                deletedResources.add(reference);
                            }
                        }
                    }
                }
            }
            // The lists are reported in a fixed order, created, then updated, then deleted, and an
            // empty list produces no call. Example: a push with ADD r1 and DELETE r2, where r2 was
            // cached, calls onFlowAttachmentsCreated([r1]) and then
            // onFlowAttachmentsDeleted([r2]).
            if (binderFlowCallback != null) {
                if (!addedResources.isEmpty()) {
                    binderFlowCallback.onFlowAttachmentsCreated(addedResources);
                }
                if (!updatedResources.isEmpty()) {
                    binderFlowCallback.onFlowAttachmentsUpdated(updatedResources);
                }
                if (!deletedResources.isEmpty()) {
                    binderFlowCallback.onFlowAttachmentsDeleted(deletedResources);
                }
            }
        }

    }

    /**
     * Initial activity list: each id maps to one cached BinderFeed with the flow's object id, in
     * server order. Any non-SUCCESS code type goes to onError.
     */
    private void handleActivitiesResponse(JsonResponse response, final Interactor.Callback<List<BinderFeed>> callback) {
        if (response == null) {
            Log.w(LOG_TAG, "no response");
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderFeed> activities = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("activities");
                if (dataList != null) {
                    for (JsonResponseData jrd : dataList) {
                        String iid = jrd.stringValueWithKey("id");
                        BinderFeed pair = feedsById.get(iid);
                        if (pair == null) {
                            pair = new BinderFeed();
                            ((EntityBase) pair).setId(iid);
                            pair.setObjectId(flow.getObjectId());
                            feedsById.put(iid, pair);
                        }
                        activities.add(pair);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(activities);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Task pushes are handled like reference pushes. An ADD for a known id is reported as added
     * again using the cached object, and a DELETE both removes the entry and reports it.
     */
    private void handleChecklistTasksUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(LOG_TAG, "handleActivitiesUpdate(), no response content!");
            return;
        }
        JsonResponseData datas;
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            final List<ChecklistTask> addedTasks = new ArrayList<>();
            final List<ChecklistTask> updatedTasks = new ArrayList<>();
            final List<ChecklistTask> deletedTasks = new ArrayList<>();
            datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("checklist_tasks");
                if (dataList != null) {
                    for (JsonResponseData jrd : dataList) {
                        String iid = jrd.stringValueWithKey("id");
                        String opt = jrd.stringValueWithKey("operation");
                        if ("ADD".equals(opt)) {
                            ChecklistTask task = checklistTasksById.get(iid);
                            if (task == null) {
                                task = new ChecklistTask();
                                ((EntityBase) task).setId(iid);
                                task.setObjectId(flow.getObjectId());
                                checklistTasksById.put(iid, task);
                            }
                            addedTasks.add(task);
                        } else if ("UPDATE".equals(opt)) {
                            ChecklistTask task = checklistTasksById.get(iid);
                            if (task != null) {
                                updatedTasks.add(task);
                            }
                        } else if ("DELETE".equals(opt)) {
                            ChecklistTask task = checklistTasksById.remove(iid);
                            if (task != null) {
                                deletedTasks.add(task);
                            }
                        }
                    }
                }
            }
            // Non-empty lists go to the task callback in created, updated, deleted order, so
            // within one push an item that is added and then deleted is reported in both lists.
            if (checklistTaskCallback != null) {
                if (!addedTasks.isEmpty()) {
                    checklistTaskCallback.onChecklistTasksCreated(addedTasks);
                }
                if (!updatedTasks.isEmpty()) {
                    checklistTaskCallback.onChecklistTasksUpdated(updatedTasks);
                }
                if (!deletedTasks.isEmpty()) {
                    checklistTaskCallback.onChecklistTasksDeleted(deletedTasks);
                }
            }
        }
    }

    /**
     * Same operation handling as the other update handlers, applied to checklistsById and reported
     * to the checklist callback.
     */
    private void handleChecklistsUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(LOG_TAG, "handleActivitiesUpdate(), no response content!");
            return;
        }
        JsonResponseData datas;
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            final List<BinderChecklist> addedChecklists = new ArrayList<>();
            final List<BinderChecklist> updatedChecklists = new ArrayList<>();
            final List<BinderChecklist> deletedChecklists = new ArrayList<>();
            datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("checklists");
                if (dataList != null) {
                    for (JsonResponseData jrd : dataList) {
                        String iid = jrd.stringValueWithKey("id");
                        String opt = jrd.stringValueWithKey("operation");
                        if ("ADD".equals(opt)) {
                            BinderChecklist checklist = checklistsById.get(iid);
                            if (checklist == null) {
                                checklist = new BinderChecklist();
                                ((EntityBase) checklist).setId(iid);
                                checklist.setObjectId(flow.getObjectId());
                                checklistsById.put(iid, checklist);
                            }
                            addedChecklists.add(checklist);
                        } else if ("UPDATE".equals(opt)) {
                            BinderChecklist checklist = checklistsById.get(iid);
                            if (checklist != null) {
                                updatedChecklists.add(checklist);
                            }
                        } else if ("DELETE".equals(opt)) {
                            BinderChecklist checklist = checklistsById.remove(iid);
                            if (checklist != null) {
                                deletedChecklists.add(checklist);
                            }
                        }
                    }
                }
            }
            if (checklistCallback != null) {
                if (!addedChecklists.isEmpty()) {
                    checklistCallback.onChecklistsCreated(addedChecklists);
                }
                if (!updatedChecklists.isEmpty()) {
                    checklistCallback.onChecklistsUpdated(updatedChecklists);
                }
                if (!deletedChecklists.isEmpty()) {
                    checklistCallback.onChecklistsDeleted(deletedChecklists);
                }
            }
        }
    }

    /**
     * Activity pushes: ADD creates or reuses a feed, UPDATE reports only cached feeds, and DELETE
     * removes and reports a cached one. Notifications go to the activity callback in created,
     * updated, deleted order.
     */
    private void handleActivitiesUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(LOG_TAG, "handleActivitiesUpdate(), no response content!");
            return;
        }
        JsonResponseData datas;
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            final List<BinderFeed> addedActivities = new ArrayList<>();
            final List<BinderFeed> updatedActivities = new ArrayList<>();
            final List<BinderFeed> deletedActivities = new ArrayList<>();
            datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("activities");
                if (dataList != null) {
                    for (JsonResponseData jrd : dataList) {
                        String iid = jrd.stringValueWithKey("id");
                        String opt = jrd.stringValueWithKey("operation");
                        if ("ADD".equals(opt)) {
                            BinderFeed feed = feedsById.get(iid);
                            if (feed == null) {
                                feed = new BinderFeed();
                                feed.setId(iid);
                                feed.setObjectId(flow.getObjectId());
                                feedsById.put(iid, feed);
                            }
                            addedActivities.add(feed);
                        } else if ("UPDATE".equals(opt)) {
                            BinderFeed feed = feedsById.get(iid);
                            if (feed != null) {
                                updatedActivities.add(feed);
                            }
                        } else if ("DELETE".equals(opt)) {
                            BinderFeed feed = feedsById.remove(iid);
                            if (feed != null) {
                                deletedActivities.add(feed);
                            }
                        }
                    }
                }
            }
            if (activityCallback != null) {
                if (!addedActivities.isEmpty()) {
                    activityCallback.onActivitiesCreated(addedActivities);
                }
                if (!updatedActivities.isEmpty()) {
                    activityCallback.onActivitiesUpdated(updatedActivities);
                }
                if (!deletedActivities.isEmpty()) {
                    activityCallback.onActivitiesDeleted(deletedActivities);
                }
            }
        }
    }

    /**
     * Maps each pushed event name to a flow callback. FLOW_UPDATED and FLOW_SET_BOOKMARK_UPDATE
     * both become onBinderFlowUpdated, FLOW_DELETED becomes onBinderFlowDeleted, and
     * FLOW_TODO_UPDATED becomes onFlowTodoUpdated. Unknown names are ignored, and several events
     * in one push produce calls in list order.
     */
    private void handleFlowEvent(JsonResponse response) {
        JsonResponseData datas;
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            datas = response.getDatas();
            // The hasKey check skips pushes that carry no event block, so nothing is read from
            // them.
            if (datas != null && datas.hasKey("event")) {
                List<JsonResponseData> dataList = datas.datasWithKey("event");
                if (dataList != null) {
                    for (JsonResponseData jrd : dataList) {
                        String eventName = jrd.stringValueWithKey("name");
                        if (EVENT.FLOW_UPDATED.equals(eventName)) {
                            if (binderFlowCallback != null) {
                                binderFlowCallback.onBinderFlowUpdated();
                            }
                        } else if (EVENT.FLOW_DELETED.equals(eventName)) {
                            if (binderFlowCallback != null) {
                                binderFlowCallback.onBinderFlowDeleted();
                            }
                        } else if (EVENT.FLOW_SET_BOOKMARK_UPDATE.equals(eventName)) {
                            if (binderFlowCallback != null) {
                                binderFlowCallback.onBinderFlowUpdated();
                            }
                        } else if (EVENT.FLOW_TODO_UPDATED.equals(eventName)) {
                            if (binderFlowCallback != null) {
                                binderFlowCallback.onFlowTodoUpdated();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Initial template list for the binder: instances are reused or created with the binder id as
     * object id, cached, and returned in server order.
     */
    private void handleChecklistTemplatesResponse(JsonResponse response, final Interactor.Callback<List<ChecklistTemplate>> callback) {
        if (response == null) {
            Log.w(LOG_TAG, "no response");
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<ChecklistTemplate> templates = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("checklist_templates");
                if (dataList != null) {
                    for (JsonResponseData jrd : dataList) {
                        String iid = jrd.stringValueWithKey("id");
                        ChecklistTemplate template = checklistTemplatesById.get(iid);
                        if (template == null) {
                            template = new ChecklistTemplate();
                            ((EntityBase) template).setId(iid);
                            template.setObjectId(flow.getBinderId());
                            checklistTemplatesById.put(iid, template);
                        }
                        templates.add(template);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(templates);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Only SUCCESS and ERROR reach the callback; any other code type produces no call at all.
     */
    private void handleUploadResourceResponse(JsonResponse response, final Interactor.Callback<BinderReference> callback) {
        JsonResponse.ResponseCodeType codeType = response.getCodeType();
        JsonResponseData datas;
        if (codeType == JsonResponse.ResponseCodeType.SUCCESS) {
            BinderReference resource = null;
            datas = response.getDatas();
            if (datas != null) {
                String iid = datas.stringValueWithKey("item_id");
                Log.d(LOG_TAG, "handleUploadResourceResponse(), id={}", iid);
                // On success, an empty or missing item_id yields a null reference. Example:
                // item_id "r9" yields a BinderReference with id r9 and the binder id as object id.
                if (!StringUtils.isEmpty(iid)) {
                    resource = new BinderReference();
                    resource.setId(iid);
                    resource.setObjectId(binderObject.getObjectId());
                }
            }
            if (callback != null) {
                callback.onCompleted(resource);
            }
        } else if (codeType == JsonResponse.ResponseCodeType.ERROR) {
            if (callback != null) {
                callback.onError(response.getErrorCode(),
                        response.getErrorDescription());
            }
        }
    }

    /**
     * Only the flow subscription is ended on the server. The request carries the flow's object id
     * and is sent without a listener, and the local listener is removed straight away rather than
     * after a reply. Clearing the id makes a second call do nothing.
     */
    private void unsubscribeFlow() {
        if (StringUtils.isNotEmpty(flowSubscribeId)) {
            JsonRequest request = new JsonRequest("UNSUBSCRIBE_BOARD_FLOW");
            request.setObjectId(flow.getObjectId());
            request.setRequestId(UUID.randomUUID().toString());
            binderSdk.sendRequest(request, null);
            binderSdk.unregisterSubscribeListener(flowSubscribeId);
            flowSubscribeId = null;
        }
    }

    /**
     * The list subscriptions are ended only locally, by unregistering the listener; no request is
     * sent. The same holds for the helpers below.
     */
    private void unsubscribeActivities() {
        if (StringUtils.isNotEmpty(activitiesSubscribeId)) {
            binderSdk.unregisterSubscribeListener(activitiesSubscribeId);
            activitiesSubscribeId = null;
        }
    }

    private void unsubscribeChecklists() {
        if (StringUtils.isNotEmpty(checklistsSubscribeId)) {
            binderSdk.unregisterSubscribeListener(checklistsSubscribeId);
            checklistsSubscribeId = null;
        }
    }

    private void unsubscribeChecklistTasks() {
        if (StringUtils.isNotEmpty(checklistTasksSubscribeId)) {
            binderSdk.unregisterSubscribeListener(checklistTasksSubscribeId);
            checklistTasksSubscribeId = null;
        }
    }

    private void unsubscribeChecklistTemplates() {
        if (StringUtils.isNotEmpty(templatesSubscribeId)) {
            binderSdk.unregisterSubscribeListener(templatesSubscribeId);
            templatesSubscribeId = null;
        }
    }

    private void unsubscribeReferences() {
        if (!StringUtils.isEmpty(referencesSubscribeId)) {
            binderSdk.unregisterSubscribeListener(referencesSubscribeId);
            referencesSubscribeId = null;
        }
    }

    /**
     * Shared by the three upload entry points; isUseFD decides whether the Uri or the string path
     * is the source. It obtains upload ids from a new FileImportInteractor bound to binderObject,
     * then sends the upload with progress reporting enabled. The result goes to
     * handleUploadResourceResponse.
     */
    private void uploadFile(BinderFolder folder, Uri filePath, String path, String name, final boolean isUseFD, boolean attachClip, final Interactor.Callback<BinderReference> callback) {
        Log.i(LOG_TAG, "uploadResourceFile: path={}, fileName={}", path, name);
        // Rejects the call only when both sources are missing. Example: uploadClipFile with an
        // empty path reaches here with a null Uri and fails with code 404.
        if (filePath == null && StringUtils.isEmpty(path)) {
            Log.w(LOG_TAG, "uploadResourceFile: no file uri or path!");
            if (callback != null) {
                callback.onError(404, "no file uri or path");
            }
            return;
        }

        FileImportInteractor fileImportInteractor = new FileImportInteractorImpl();
        fileImportInteractor.init(binderObject);
        FileImportInteractor.UploadFileFeed uploadFeed = new FileImportInteractor.UploadFileFeed();
        // mFeedId and mFileId are read from uploadFeed right after this call. If either is empty,
        // the upload stops after a warning, without a request and without calling the callback.
        fileImportInteractor.generateUploadFileFeed(uploadFeed);
        Log.i(LOG_TAG, "uploadResourceFile(), uploadId={}, uploadFileId={}", uploadFeed.mFeedId, uploadFeed.mFileId);
        if (StringUtils.isEmpty(uploadFeed.mFeedId) || StringUtils.isEmpty(uploadFeed.mFileId)) {
            Log.w(LOG_TAG, "uploadResourceFile(), generate upload id failed.");
            return;
        }

        JsonRequest req = new JsonRequest("FLOW_UPLOAD_ATTACHMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(binderObject.getObjectId());
        req.setReportProgress(true);
        // With isUseFD true, the Uri's string form is sent as path; otherwise the plain path
        // string is sent.
        req.addDataItem("path", isUseFD ? filePath.toString() : path);
        // A null name is sent as an empty string, so the name key is always present.
        req.addDataItem("name", name == null ? "" : name);
        req.addDataItem("upload_id", uploadFeed.mFeedId);
        req.addDataItem("upload_file_id", uploadFeed.mFileId);
        // Both flags travel as options rather than data items, and each is always sent, true or
        // false.
        req.addOptionItem("attach_clip", attachClip);
        req.addOptionItem("use_file_descriptor", isUseFD);
        Log.i(LOG_TAG, "uploadResourceFile(), req={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptId) {
                handleUploadResourceResponse(response, callback);
            }
        });
    }

    /**
     * Event names compared against the name field of each pushed event in handleFlowEvent.
     */
    private static class EVENT {
        public static final String FLOW_UPDATED = "FLOW_UPDATED";
        public static final String FLOW_DELETED = "FLOW_DELETED";
        public static final String FLOW_SET_BOOKMARK_UPDATE = "FLOW_SET_BOOKMARK_UPDATE";
        public static final String FLOW_TODO_UPDATED = "FLOW_TODO_UPDATED";
    }
}
