package com.belrazo.binder.ui.flow.todo;

import android.text.TextUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.FlowReference;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.BinderFlowInteractor;
import com.belrazo.binder.model.interactor.BinderFlowInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.Subscribe;

public class TodoFlowEditorPresenterImpl extends MvpPresenterBase<TodoFlowEditorView, EntityBase>
        implements TodoProfileInteractor.OnTodoProfileCallback {
    private static final String TAG = "TodoFlowEditorPresenterImpl";
    /**
     * The entity passed to initialize. Its id is sent as item_id in the flow lookup, and its
     * concrete type decides which binder id getBinderId returns.
     */
    private EntityBase baseObject;
    /**
     * Either the entity itself or the to-do read from the flow. When it is null, onViewCreate
     * fills nothing, isEditable is false and save returns early.
     */
    private BinderTodo todo;
    /**
     * Assigned asynchronously by the fetchFlow callback in initialize. As built in fetchFlow, it
     * carries only a flow id and an object id, or it stays null when the response has no flow_id.
     */
    private BinderFlow flow;
    private TodoProfileInteractor todoProfileInteractor;
    private BinderFlowInteractor flowInteractor;
    /**
     * Written by copyOrMoveTo and read later in the copy-completed callback of processEvent. It
     * therefore has to be set before the target-binder event arrives.
     */
    private boolean isMove;
    protected BinderInteractor mBinderInteractor;
    /**
     * Holds only the object id from getBinderId. canWrite treats a null value as writable.
     */
    protected BinderObject mBinderObject;

    @Override
    public void cleanup() {
        super.cleanup();
        if (todoProfileInteractor != null) {
            todoProfileInteractor.cleanup();
            todoProfileInteractor = null;
        }
        if (mBinderInteractor != null) {
            mBinderInteractor.cleanup();
            mBinderInteractor = null;
        }
        // Pairs with the register call at the start of initialize, so processEvent stops receiving
        // bus events.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreate(TodoFlowEditorView view) {
        super.onViewCreate(view);
        if (todo == null) {
            Log.w(TAG, "onViewCreate: no base object");
        } else {
            String name = todo.getName();
            Log.i(TAG, "onViewCreate: name={}", name);
            // A null or empty name is passed as "", so the view never receives null. The note
            // below is handled the same way.
            if (StringUtils.isEmpty(name)) {
                this.mView.setTitle("");
            } else {
                this.mView.setTitle(name);
            }
            String note = todo.getNote();
            Log.i(TAG, "onViewCreate: note={}", note);
            if (StringUtils.isEmpty(note)) {
                this.mView.setDescription("");
            } else {
                this.mView.setDescription(note);
            }


            // Captured before the asynchronous lookup so that both callbacks can add the to-do's
            // own references to the count.
            List<BinderReference> attachments = todo.getReferences();
            if (flow != null) {
                long dueDate = flow.getDueDate();
                // A flow due date of 0 is treated as unset and falls back to the to-do's date. For
                // example, flow 0 and to-do 5000 show 5000, while flow 7000 shows 7000 whatever
                // the to-do holds.
                if (dueDate == 0)
                    dueDate = todo.getDueDate();
                Log.i(TAG, "onViewCreate: dueDate={}", dueDate);
                if (mView != null) {
                    mView.setDueDate(dueDate);
                }
            }
            boolean marked = todo.isMarked();
            Log.i(TAG, "onViewCreate: marked={}", marked);
            this.mView.setMarked(marked);
            selectAssignee(todo.getAssignee());
            long remindOn = todo.getReminderTime();
            Log.i(TAG, "onViewCreate: remindOn={}", remindOn);
            this.mView.setRemindOn(remindOn);
            // Counts flow references plus the to-do's references. For example, 2 flow references
            // and 3 to-do references give 5. On error only the to-do's references are counted, so
            // 3 would be shown.
            fetchFlow(new Interactor.Callback<BinderFlow>() {
                @Override
                public void onCompleted(BinderFlow response) {
                    List<FlowReference> fRefs = response != null ? response.getReferences() : null;
                    if (response != null && mView != null) {
                        long dueDate = response.getDueDate();
                        if (dueDate == 0)
                            dueDate = todo.getDueDate();
                        mView.setDueDate(dueDate);
                    }
                    int totalRefsCount = 0;
                    if (fRefs != null) {
                        totalRefsCount = fRefs.size();
                    }
                    if (attachments != null) {
                        totalRefsCount += attachments.size();
                    }
                    // The response may arrive after the view has been detached, so the view is
                    // checked before it is updated.
                    if (mView != null) {
                        mView.setTotalAttachmentCount(totalRefsCount);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    int totalRefsCount = 0;
                    if (attachments != null) {
                        totalRefsCount += attachments.size();
                    }
                    if (mView != null) {
                        mView.setTotalAttachmentCount(totalRefsCount);
                    }
                }
            });

            // Enables editing only when the to-do is not completed. Write permission here comes
            // from mBinderObject and may be recomputed later by the binder member callback.
            mView.updateViewsAfterRoleChange(isEditable(), canWrite());
        }

        // initialize always creates mBinderObject, so this branch runs whenever initialize got
        // non-null data. The interactor is initialized with its callbacks first and loaded at the
        // end of this block.
        if (mBinderObject != null) {
            mBinderInteractor.init(new BinderInteractor.OnBinderCallback() {
                @Override
                public void onBinderLoadSuccess(boolean b) {
                    // Member subscription starts only after a successful load. That subscription
                    // is what makes onBinderMembersUpdated fire and refresh the roles.
                    mBinderInteractor.subscribeMembers(null);
                }

                @Override
                public void onBinderLoadFailed(int i, String s) {

                }

                @Override
                public void onBinderLoadError(int i, String s) {

                }

                @Override
                public void onBinderThumbnailUpdated() {

                }

                @Override
                public void onBinderUpdated() {

                }

                @Override
                public void onBinderDeleted() {

                }

                @Override
                public void onBinderMembersUpdated(List<BinderMember> members) {
                    // Takes write permission from the binder interactor rather than from
                    // mBinderObject, so a role change seen in the member list updates the editable
                    // state.
                    updateViewsAfterRoleChange(mBinderInteractor.canWrite());
                }

                @Override
                public void onBinderMembersCreated(List<BinderMember> members) {

                }

                @Override
                public void onBinderMembersDeleted(List<BinderMember> members) {

                }

                @Override
                public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {

                }

                @Override
                public void onBinderMemberTyping(BinderMember member, long lastType) {

                }

                @Override
                public void onBinderUpToDate() {

                }

                @Override
                public void onBinderUpToDateFailed(int code, String reason) {

                }
            });
            // Loads the binder by the id derived from baseObject. Its results arrive through the
            // callbacks registered just above.
            mBinderInteractor.load(mBinderObject.getObjectId(), null);
        }
    }

    /**
     * True only when a to-do exists and is not completed. Every save, add and remove method
     * returns early when this is false.
     */
    private boolean isEditable() {
        if (todo != null && !todo.isCompleted()) {
            return true;
        }
        return false;
    }

    private String getBinderId() {
        // Only comments, pages, files and to-dos are recognised. Any other entity type, or a null
        // baseObject, yields the empty string.
        String binderId = "";
        if (baseObject != null) {
            if (baseObject instanceof BinderComment) {
                binderId = ((BinderComment) baseObject).getBinderId();
            } else if (baseObject instanceof BinderPage) {
                binderId = ((BinderPage) baseObject).getBinderId();
            } else if (baseObject instanceof BinderFile) {
                binderId = ((BinderFile) baseObject).getBinderId();
            } else if (baseObject instanceof BinderTodo) {
                binderId = ((BinderTodo) baseObject).getBinderId();
            }
        }

        return binderId;
    }

    /**
     * Returns the name of mBinderObject, or an empty string before initialize has created it.
     */
    protected String getBinderName() {
        if (mBinderObject != null) {
            return mBinderObject.getName();
        }
        return "";
    }

    protected boolean canWrite() {
        // A missing binder object counts as writable, so the view stays writable until the binder
        // says otherwise.
        return mBinderObject == null || mBinderObject.canWrite();
    }

    /**
     * Called from the member-update callback. It combines the current completed state with the
     * permission passed in.
     */
    protected void updateViewsAfterRoleChange(boolean canWrite) {
        if (mView != null) {
            mView.updateViewsAfterRoleChange(isEditable(), canWrite);
        }
    }

    /**
     * Initiate the todo item.
     *
     * @param data is the item the to-do belongs to
     */
    @Override
    public void initialize(EntityBase data) {
        // Registration happens before the null check, so the presenter receives bus events even
        // when data is null. cleanup unregisters it in every case.
        BusProvider.getInstance().register(this);
        if (data == null) {
            return;
        }

        Log.i(TAG, "initialize: data={}", data);
        baseObject = data;

        // The lookup is asynchronous. flow is assigned only when a successful response arrives,
        // and an error leaves it unchanged.
        fetchFlow(new Interactor.Callback<BinderFlow>() {
            @Override
            public void onCompleted(BinderFlow response) {
                flow = response;
                initFlowInteractor();
            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });

        // A BinderTodo entity is used directly as the to-do. Any other entity takes its to-do from
        // the flow field.
        if (baseObject instanceof BinderTodo)
            todo = (BinderTodo) baseObject;
        else
            todo = flow.getTodo();

        initTodoInteractor();
        initFlowInteractor();

        // The binder object carries only its id. The binder interactor is created here, but its
        // init and load happen in onViewCreate.
        mBinderObject = new BinderObject();
        mBinderObject.setObjectId(getBinderId());
        mBinderInteractor = new BinderInteractorImpl();
    }

    /**
     * Gets the {@link BinderTodo} object for the view.
     */
    public BinderTodo getTodo() {
        return todo;
    }

    /**
     * Adds attachments
     */
    public void addAttachments(List<EntityBase> addedAttachments) {
        // Sends the whole list in one createReferences call. Success is only logged, and failure
        // shows the error message to the user.
        Log.i(TAG, "addAttachments: addedAttachments={}", addedAttachments);
        if (!isEditable()) {
            Log.i(TAG, "saveTitle: the to-do is already completed!");
            return;
        }

        if (todoProfileInteractor != null) {
            todoProfileInteractor.createReferences(addedAttachments, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.i(TAG, "onCompleted called with: response = {}", response);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(
                            TAG,
                            "onError called with: errorCode = {}, message = {}",
                            errorCode,
                            errorMessage);
                    showError(errorMessage);
                }
            });
        }
    }

    /**
     * Removes the attachments.
     *
     * @param removedAttachments is the attachment list for removed.
     */
    public void removeAttachments(List<EntityBase> removedAttachments) {
        // Dispatches each entity by type: BinderReference entries go to the to-do interactor and
        // FlowReference entries go to the flow interactor. Any other type is skipped, and a null
        // or empty list does nothing.
        Log.i(TAG, "removeAttachments: removedAttachments={}", removedAttachments);
        if (!isEditable()) {
            Log.i(TAG, "removeAttachments: the to-do is already completed!");
            return;
        }

        if (removedAttachments != null && !removedAttachments.isEmpty()) {
            for (EntityBase entity : removedAttachments) {
                if (BinderReference.class.isInstance(entity)) {
                    if (todoProfileInteractor != null) {
                        // Each reference is deleted in its own request. A failure is only logged
                        // and does not stop the remaining deletions.
                        todoProfileInteractor.deleteReference(
                                (BinderReference) entity,
                                new Interactor.Callback<Void>() {
                                    @Override
                                    public void onCompleted(Void response) {
                                        Log.i(TAG, "removeAttachments: success");
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        Log.e(
                                                TAG,
                                                "removeAttachments: errorCode={}, message={}",
                                                errorCode,
                                                errorMessage);
                                    }
                                });
                    }
                } else if (entity instanceof FlowReference) {
                    if (flowInteractor != null) {
                        flowInteractor.deleteReference(
                                (FlowReference) entity,
                                new Interactor.Callback<Void>() {
                                    @Override
                                    public void onCompleted(Void response) {
                                        Log.i(TAG, "removeAttachments: success");
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        Log.e(
                                                TAG,
                                                "removeAttachments: errorCode={}, message={}",
                                                errorCode,
                                                errorMessage);
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Saves the todo content.
     *
     * @param newTitle       is the new title
     * @param newDescription is the new description
     */
    public void save(String newTitle, List<String> memberIds, String newDescription) {
        // Sends one update carrying only the fields that changed, with null standing for "leave as
        // is". memberIds travel only with a changed title.
        Log.i(TAG, "save: newTitle={}, newDescription={}", newTitle, newDescription);
        if (!isEditable()) {
            Log.i(TAG, "save: the to-do is already completed!");
            return;
        }

        if (todo == null) {
            Log.w(TAG, "save: no to-do object!");
            return;
        }

        // An empty or null title never counts as a change, so this method cannot clear the name.
        // For example, "" against "Report" sends null for the title.
        boolean isTitleChanged =
                StringUtils.isNotEmpty(newTitle) && !StringUtils.equals(newTitle, todo.getName());
        // StringUtils.equals treats null and "" as different. So clearing a note "a" sends "", and
        // "" against a null note also counts as a change.
        boolean isDescriptionChanged = !StringUtils.equals(newDescription, todo.getNote());
        if (todoProfileInteractor != null) {
            // The update is sent even when title, members and description are all null.
            todoProfileInteractor.update(
                    isTitleChanged ? newTitle : null,
                    isTitleChanged ? memberIds : null,
                    isDescriptionChanged ? newDescription : null,
                    -1L,
                    new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.i(TAG, "save: success");
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            showError(errorMessage);
                        }
                    });
        }
    }

    /**
     * Saves the new assignee.
     *
     * @param newAssignee is the new assignee
     */
    public void saveAssignee(UserObject newAssignee) {
        Log.i(TAG, "saveAssignee: newAssignee={}", newAssignee);
        if (!isEditable()) {
            Log.i(TAG, "saveAssignee: the to-do is already completed!");
            return;
        }

        // Clearing an existing assignee counts as a change, as does any new assignee that is not
        // equals to the current one. Null replacing null does not.
        boolean isAssigneeChanged =
                (newAssignee == null && todo.getAssignee() != null)
                        || ((newAssignee != null) && !newAssignee.equals(todo.getAssignee()));
        if (todoProfileInteractor != null && isAssigneeChanged) {
            todoProfileInteractor.assignTo(
                    newAssignee,
                    new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.i(TAG, "saveAssignee: success");
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(
                                    TAG,
                                    "saveAssignee: errorCode={}, message={}",
                                    errorCode,
                                    errorMessage);
                        }
                    });
        } else {
            Log.i(TAG, "saveAssignee: assignee is not changed!");
        }
    }

    /**
     * Saves the new due time.
     *
     * @param timeInMillis is new time
     */
    public void saveDueDate(long timeInMillis) {
        Log.i(TAG, "saveDueDate: timeInMillis={}, mFlow={}", timeInMillis, flow);
        if (!isEditable()) {
            Log.i(TAG, "saveDueDate: the to-do is already completed!");
            return;
        }

        // Compared against the flow's own due date, not the to-do fallback shown in onViewCreate.
        // Without a flow nothing is sent.
        boolean isDueChanged = flow != null && timeInMillis != flow.getDueDate();
        if (isDueChanged) {
            // A fresh interactor bound to the current flow is used here, instead of the
            // flowInteractor field created during initialize.
            final BinderFlowInteractor flowInteractor = new BinderFlowInteractorImpl();
            flowInteractor.init(flow, null, null, null, null);
            flowInteractor.setDueDate(
                    timeInMillis,
                    new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.i(TAG, "saveDueDate: success");
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(
                                    TAG,
                                    "saveDueDate: errorCode={}, message={}",
                                    errorCode,
                                    errorMessage);
                        }
                    });
        }
    }

    /**
     * Save the priority.
     *
     * @param highPriority is <code>true</code> when higher priority
     */
    public void savePriority(boolean highPriority) {
        Log.i(TAG, "savePriority: highPriority={}", highPriority);
        if (!isEditable()) {
            Log.i(TAG, "saveTitle: the to-do is already completed!");
            return;
        }

        // A request is sent only when the requested flag differs from the to-do's current marked
        // state.
        if (todoProfileInteractor != null && highPriority != todo.isMarked()) {
            todoProfileInteractor.markFlagged(
                    highPriority,
                    new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.i(TAG, "savePriority: success");
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(
                                    TAG,
                                    "savePriority: errorCode={}, message={}",
                                    errorCode,
                                    errorMessage);
                        }
                    });
        }
    }

    /**
     * Save the new remind on time.
     *
     * @param timeInMillis is time for the reminder
     */
    public void saveRemindOn(Long timeInMillis) {
        Log.i(TAG, "saveRemindOn: timeInMillis={}", timeInMillis);
        if (!isEditable()) {
            Log.i(TAG, "saveRemindOn: the to-do is already completed!");
            return;
        }

        // The boxed time is unboxed and compared with the to-do's current reminder time. An equal
        // value only logs a warning.
        if (todoProfileInteractor != null && timeInMillis.longValue() != todo.getReminderTime()) {
            todoProfileInteractor.setReminderMe(
                    timeInMillis,
                    new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void response) {
                            Log.i(TAG, "saveRemindOn: success");
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e(
                                    TAG,
                                    "saveRemindOn: errorCode={}, message={}",
                                    errorCode,
                                    errorMessage);
                        }
                    });
        } else {
            Log.w(TAG, "saveRemindOn: remind date is not changed!");
        }
    }

    /**
     * Shows the assignee's display name in the view. A team member shows its team name, and null
     * clears the name.
     */
    public void selectAssignee(UserObject assignee) {
        Log.i(TAG, "selectAssignee: member={}", assignee);
        if (assignee instanceof BinderMember) {
            // A BinderMember with an empty id leaves the displayed name untouched, unlike the null
            // case, which sets "".
            if (!TextUtils.isEmpty(assignee.getId())) {
                BinderMember binderMember = (BinderMember) assignee;
                if (binderMember.isTeam()) {
                    mView.setAssigneeName(binderMember.getTeamName());
                } else {
                    mView.setAssigneeName(assignee.getName());
                }
            }
        } else if (assignee != null) {
            mView.setAssigneeName(assignee.getName());
        } else {
            mView.setAssigneeName("");
        }
    }

    public void delete() {
        Log.i(TAG, "delete");
        // Progress is shown before the request, and the helper callback only hides it. The view is
        // closed in onTodoDeleted, which this presenter receives as the callback passed to the
        // interactor's init.
        if (todoProfileInteractor != null) {
            showProgress();
            todoProfileInteractor.deleteTodo(getCallbackWithHideProgressOnly(Void.class, TAG));
        }
    }

    public void copyOrMoveTo(boolean isMove) {
        Log.i(TAG, "copyOrMoveTo: isMove={}", isMove);
        // Stored first because the copy-completed callback in processEvent reads it to decide
        // whether to delete the original.
        this.isMove = isMove;

        //show the binder list.
        if (mView != null) {
            mView.selectTargetBinder(isMove);
        }
    }

    @Subscribe
    public void processEvent(ActionEvent event) {
        // 180: copy or move the to-do to the selected binder
        if (event.getId() == 180) {
            // Progress is shown before the interactor check. Each completion path below hides it
            // again.
            showProgress();
            // The event source is cast without a check. The handler relies on events with this id
            // carrying a UserBinder.
            UserBinder targetBinder = (UserBinder) event.getSource();
            Log.i(TAG, "ACTION_TODO_COPY_MOVE: targetBinder={}", targetBinder);

            if (todoProfileInteractor != null) {
                todoProfileInteractor.copyTodo(
                        targetBinder,
                        new Interactor.Callback<Void>() {
                            @Override
                            public void onCompleted(Void response) {
                                Log.i(TAG, "copyTodo: success");

                                // A move is a copy followed by deleting the original. If the
                                // delete fails, the copy in the target binder remains and the
                                // error is shown.
                                if (isMove) {
                                    //send delete request
                                    todoProfileInteractor.deleteTodo(
                                            new Interactor.Callback<Void>() {
                                                @Override
                                                public void onCompleted(Void response) {
                                                    Log.i(
                                                            TAG,
                                                            "onCompleted called with: response = {}",
                                                            response);
                                                    hideProgress();

                                                    if (mView != null) {
                                                        // The view is closed before the success message is
                                                        // shown, and both calls wait for the delete to
                                                        // succeed.
                                                        mView.closeView();
                                                        mView.showMoveSuccessMessage();
                                                    }
                                                }

                                                @Override
                                                public void onError(int errorCode, String message) {
                                                    Log.e(
                                                            TAG,
                                                            "onError called with: errorCode = {}, message = {}",
                                                            errorCode,
                                                            message);
                                                    hideProgress();
                                                    showError(message);
                                                }
                                            });
                                } else {

                                    // For a plain copy, progress ends as soon as the copy
                                    // succeeds, and the original is kept.
                                    hideProgress();
                                    if (mView != null) {
                                        mView.showCopySuccessMessage();
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                Log.e(
                                        TAG,
                                        "copyTodo: errorCode = {}, message = {}",
                                        errorCode,
                                        errorMessage);
                                hideProgress();
                                showError(errorMessage);
                            }
                        });
            }
        }
    }

    /**
     * Any existing interactor is cleaned up before a new one is bound to the current to-do. The
     * presenter passes itself as the callback that receives the to-do events below.
     */
    private void initTodoInteractor() {
        if (todoProfileInteractor != null) {
            todoProfileInteractor.cleanup();
        }

        if (todo != null) {
            todoProfileInteractor = createTodoInteractor();
            todoProfileInteractor.init(todo, this);
        }
    }

    TodoProfileInteractor createTodoInteractor() {
        return new TodoProfileInteractorImpl();
    }

    private void initFlowInteractor() {
        // The flow interactor is bound to flow once the lookup has answered with one, from
        // initialize or from the lookup's callback. It serves FlowReference deletions in
        // removeAttachments, which skips them while there is none.
        if (flow == null) {
            return;
        }
        flowInteractor = createFlowInteractor();
        flowInteractor.init(flow, null, null, null, null);
    }

    /**
     * A package-private factory method, so the flow interactor can be replaced in the same way.
     */
    BinderFlowInteractor createFlowInteractor() {
        return new BinderFlowInteractorImpl();
    }

    @Override
    public void onTodoReminderUpdated() {}

    @Override
    public void onTodoUpdated() {}

    /**
     * Closes the view when the to-do is reported deleted. This covers the delete started by
     * delete().
     */
    @Override
    public void onTodoDeleted() {
        if (mView != null) {
            mView.closeView();
        }
    }

    @Override
    public void onActivitiesCreated(List<BinderFeed> activities) {}

    @Override
    public void onActivitiesUpdated(List<BinderFeed> activities) {}

    @Override
    public void onActivitiesDeleted(List<BinderFeed> activities) {}

    @Override
    public void onAttachmentsCreated(List<BinderReference> attachments) {}

    @Override
    public void onAttachmentsUpdated(List<BinderReference> attachments) {}

    @Override
    public void onAttachmentsDeleted(List<BinderReference> attachments) {}

    @Override
    public void onCommentsCreated(List<BinderComment> comments) {}

    @Override
    public void onCommentsUpdated(List<BinderComment> comments) {}

    @Override
    public void onCommentsDeleted(List<BinderComment> comments) {}

    /**
     * Asks the binder SDK for the flow that contains baseObject and reports the result through the
     * callback. With no baseObject, the error callback runs at once with code 404, without sending
     * any request.
     */
    private void fetchFlow(final Interactor.Callback<BinderFlow> callback) {
        Log.i(TAG, "fetchFlow: mBaseObject={}", baseObject);
        if (baseObject == null) {
            Log.w(TAG, "fetchFlow: no entity!");
            if (callback != null) {
                callback.onError(404, "no item object");
            }
            return;
        }

        // Each request gets a random UUID as its id. The object id is the binder id, and item_id
        // is the entity's own id.
        JsonRequest request = new JsonRequest("GET_FLOW_FROM_ITEMOBJECT");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(getBinderId());
        request.addDataItem("item_id", baseObject.getId());
        SdkFactory.getBinderSdk()
                .sendRequest(
                        request,
                        new MxBinderSdk.OnResponseListener() {
                            @Override
                            public void onResponse(JsonResponse response, String callbackId) {
                                Log.i(TAG, "fetchFlow: response={}", response);
                                // On success a BinderFlow is built only when flow_id is non-empty,
                                // holding just that id and the binder id. Otherwise onCompleted
                                // receives null.
                                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                                    JsonResponseData datas = response.getDatas();
                                    BinderFlow flow = null;
                                    if (datas != null) {
                                        String flowId = datas.stringValueWithKey("flow_id");
                                        if (!StringUtils.isEmpty(flowId)) {
                                            flow = new BinderFlow();
                                            flow.setId(flowId);
                                            flow.setObjectId(getBinderId());
                                        }
                                    }

                                    if (callback != null) {
                                        callback.onCompleted(flow);
                                    }
                                } else {
                                    if (callback != null) {
                                        // A failed response passes its error code and description
                                        // through to the caller's onError unchanged.
                                        callback.onError(
                                                response.getErrorCode(),
                                                response.getErrorDescription());
                                    }
                                }
                            }
                        });
    }
}
