/*
 * Holds the invitee lists that the binder interactor takes when starting conversations, inviting
 * members, or checking for external members. Every list and the map start empty, not null.
 */
package com.belrazo.binder.model.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Whom to invite: e-mails, user ids, unique ids of the own org, unique ids by org, teams. */
public class InviteesVO {
    /**
     * The getters return these same objects, so adding to a returned list changes this instance.
     */
    private List<String> emails = new ArrayList<>();
    private List<String> userIds = new ArrayList<>();
    private List<String> uniqueIds = new ArrayList<>();
    /**
     * teamIds has no setter. Fill it through the list that getTeamIds returns.
     */
    private List<String> teamIds = new ArrayList<>();
    /**
     * Maps an org id to the unique ids of users in that org, unlike uniqueIds, which belong to the
     * user's own org.
     */
    private Map<String, List<String>> orgIds = new HashMap<>();

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public List<String> getUniqueIds() {
        return uniqueIds;
    }

    public void setUniqueIds(List<String> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }

    public List<String> getTeamIds() {
        return teamIds;
    }

    public Map<String, List<String>> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(Map<String, List<String>> orgIds) {
        this.orgIds = orgIds;
    }
}
