/*
 * Pairs a team member with flags for which of its phone fields matched a search. Each flag starts
 * false and is set separately.
 */
package com.belrazo.binder.model.vo;

import com.belrazo.binder.model.entity.TeamMember;

/** A team member found by a contact search, with the phone numbers that matched. */
public class UserContactSearchItem {
    /**
     * Fixed at construction. Only the match flags change afterwards.
     */
    private final TeamMember member;
    private boolean phoneNumMatched;
    /**
     * The member's plain, extension and work numbers each get their own flag, so one item can
     * match on more than one of them.
     */
    private boolean extPhoneNumMatched;
    private boolean workPhoneNumMatched;

    public UserContactSearchItem(TeamMember member) {
        this.member = member;
    }

    public TeamMember getMember() {
        return member;
    }

    public void setIsPhoneNumMatched(boolean matched) {
        phoneNumMatched = matched;
    }

    public void setIsExtPhoneNumMatched(boolean matched) {
        extPhoneNumMatched = matched;
    }

    public void setIsWorkPhoneNumMatched(boolean matched) {
        workPhoneNumMatched = matched;
    }
}
