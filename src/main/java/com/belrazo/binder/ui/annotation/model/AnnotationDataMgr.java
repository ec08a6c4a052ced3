package com.belrazo.binder.ui.annotation.model;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.util.UserNameUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The state of the annotation and e-sign session shared by the page screens: the sign stage, the
 * user new sign fields go to, each field's signee, the fields signed on this device, and the
 * user's signature and initials images.
 */
public class AnnotationDataMgr {
    private static final AnnotationDataMgr INSTANCE = new AnnotationDataMgr();

    private int signStage;
    private UserObject assignee;
    private String assigneeEmail;
    private final Map<String, UserObject> signees = new HashMap<>();
    private final Set<String> localSigned = new HashSet<>();
    private String mySignaturePath;
    private String myInitialPath;

    private AnnotationDataMgr() {
    }

    public static AnnotationDataMgr getInstance() {
        return INSTANCE;
    }

    /** 0 when no sign flow runs, 1 while fields are assigned, higher while signing. */
    public int getSignStage() {
        return signStage;
    }

    public void setSignStage(int signStage) {
        this.signStage = signStage;
    }

    public UserObject getAssignee() {
        return assignee;
    }

    public void setAssignee(UserObject assignee) {
        this.assignee = assignee;
    }

    public void setAssigneeEnail(String email) {
        assigneeEmail = email;
    }

    public UserObject getSignee(String elementId) {
        return signees.get(elementId);
    }

    public void setSignee(String elementId, UserObject signee) {
        signees.put(elementId, signee);
    }

    public boolean isLocalSignStatus(String elementId) {
        return localSigned.contains(elementId);
    }

    public void setLocalSignStatus(String elementId, boolean signed) {
        if (signed) {
            localSigned.add(elementId);
        } else {
            localSigned.remove(elementId);
        }
    }

    public String getMySignaturePath() {
        return mySignaturePath;
    }

    public void setMySignaturePath(String path) {
        mySignaturePath = path;
    }

    public String getMyInitialPath() {
        return myInitialPath;
    }

    public void setMyInitialPath(String path) {
        myInitialPath = path;
    }

    /** The current user's initials, as drawn into an initials field. */
    public String getInitialsText() {
        UserObject me = MyProfileInteractorImpl.getInstance().getCurrentUser();
        return me == null ? "" : UserNameUtil.getInitials(me.getFirstName(), me.getLastName());
    }
}
