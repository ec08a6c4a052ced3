package com.belrazo.binder.model.interactor;

import android.net.Uri;
import com.belrazo.binder.model.entity.BinderChecklist;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.ChecklistTask;
import com.belrazo.binder.model.entity.ChecklistTemplate;
import com.belrazo.binder.model.entity.FlowReference;
import com.belrazo.binder.model.entity.UserObject;
import java.util.List;

public interface BinderFlowInteractor extends Interactor {
    void assignTo(UserObject user, Interactor.Callback<Void> callback);
    void cleanup();
    /**
     * Unlike createChecklistTask, this call hands the new checklist back through the callback, so
     * a caller holds it for later task calls.
     */
    void createCheckList(String name, List<String> mentionedUserIds, Interactor.Callback<BinderChecklist> callback);
    void createChecklistTask(BinderChecklist checklist, String name, List<String> mentionedUserIds, Interactor.Callback<Void> callback);
    /**
     * Templates take their sub-task names as a plain array, and updateChecklistTemplate takes the
     * same shape.
     */
    void createChecklistTemplate(String name, String[] subTasks, Interactor.Callback<Void> callback);
    /**
     * Files and pages go in as two separate lists in one call, and the callback carries no result.
     */
    void createReferences(List<BinderFile> files, List<BinderPage> pages, final Interactor.Callback<Void> callback);
    void deleteChecklist(BinderChecklist checklist, Interactor.Callback<Void> callback);
    void deleteChecklistTask(BinderChecklist checklist, ChecklistTask checklistTask, Interactor.Callback<Void> callback);
    void deleteChecklistTemplate(ChecklistTemplate template, Interactor.Callback<Void> callback);
    void deleteReference(FlowReference reference, Interactor.Callback<Void> callback);
    void deleteTextMessage(BinderComment comment, Interactor.Callback<Void> callback);
    /**
     * The four listeners are taken only here; the interface has no setters for them.
     */
    void init(BinderFlow flow, OnBinderFlowCallback flowCallback, OnFlowActivityCallback activityCallback, OnFlowChecklistCallback checklistCallback, OnChecklistTaskCallback checklistTaskCallback);
    void makeTodo(boolean makeTodo, String name, List<String> mentionedUserIds, Interactor.Callback<Void> callback);
    void sendTextMessage(String text, String richText, List<String> mentionedUserIds, Interactor.Callback<Void> callback);
    void sendVoiceMessage(String filePath, long duration, Interactor.Callback<Void> callback);
    void setBookmarked(boolean isBookmarked, Interactor.Callback<Void> callback);
    void setCompleted(boolean isCompleted, Interactor.Callback<Void> callback);
    void setDueDate(long dueTime, Interactor.Callback<Void> callback);
    void setFlagged(boolean isFlagged, Interactor.Callback<Void> callback);
    void setReminderMe(long reminderTime, Interactor.Callback<Void> callback);
    void subscribe(Interactor.Callback<Void> callback);
    /**
     * Each subscribe method hands its callback a list of the matching entities.
     */
    void subscribeActivities(Interactor.Callback<List<BinderFeed>> callback);
    void subscribeChecklistTasks(BinderChecklist checklist, Interactor.Callback<List<ChecklistTask>> callback);
    void subscribeChecklistTemplates(Interactor.Callback<List<ChecklistTemplate>> callback);
    void subscribeChecklists(Interactor.Callback<List<BinderChecklist>> callback);
    void subscribeReferences(Interactor.Callback<List<FlowReference>> callback);
    /**
     * Name, description and the marked flag are passed together in one call, with mention ids
     * alongside.
     */
    void update(String name, List<String> mentionedUserIds, String description, boolean isMarked, Interactor.Callback<Void> callback);
    void updateChecklist(BinderChecklist checklist, String checklistName, List<String> mentionedUserIds, Interactor.Callback<Void> callback);
    void updateChecklistTask(ChecklistTask checklistTask, String checklistTaskName, List<String> mentionedUserIds, boolean isCompleted, Interactor.Callback<Void> callback);
    void updateChecklistTemplate(ChecklistTemplate checklistTemplate, String name, String[] subTasks, Interactor.Callback<Void> callback);
    void updateTextMessage(BinderComment comment, String text, String richText, List<String> mentionedUserIds, Interactor.Callback<Void> callback);
    void uploadClipFile(BinderFolder folder, String filePath, String name, Interactor.Callback<BinderReference> callback);
    void uploadResourceFile(BinderFolder folder, String filePath, String name, Interactor.Callback<BinderReference> callback);
    /**
     * This overload takes an Android Uri instead of a path string; both forms return a
     * BinderReference through the callback.
     */
    void uploadResourceFile(BinderFolder folder, Uri filePath, String name, Interactor.Callback<BinderReference> callback);
    interface OnBinderFlowCallback {
        void onBinderFlowDeleted();
        void onBinderFlowUpdated();
        void onFlowAttachmentsCreated(List<FlowReference> references);
        void onFlowAttachmentsDeleted(List<FlowReference> references);
        void onFlowAttachmentsUpdated(List<FlowReference> references);
        void onFlowTodoUpdated();
    }

    interface OnChecklistTaskCallback {
        void onChecklistTasksCreated(List<ChecklistTask> tasks);
        void onChecklistTasksDeleted(List<ChecklistTask> tasks);
        void onChecklistTasksUpdated(List<ChecklistTask> tasks);
    }

    interface OnFlowActivityCallback {
        void onActivitiesCreated(List<BinderFeed> activities);
        void onActivitiesDeleted(List<BinderFeed> activities);
        void onActivitiesUpdated(List<BinderFeed> activities);
    }

    interface OnFlowChecklistCallback {
        void onChecklistsCreated(List<BinderChecklist> checklists);
        void onChecklistsDeleted(List<BinderChecklist> checklists);
        void onChecklistsUpdated(List<BinderChecklist> checklists);
    }
}
