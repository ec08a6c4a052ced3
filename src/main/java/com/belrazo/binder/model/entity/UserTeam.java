package com.belrazo.binder.model.entity;

import java.util.List;

public class UserTeam extends EntityBase {
    public UserTeam() {
    }

    public UserTeam(String objectId, String id) {
        super(objectId, id);
    }

    public int getMemberCount() {
        return (int) lng("member_count");
    }

    public List<TeamMember> getMembers() {
        return refs(TeamMember.class, "members");
    }

    public String getName() {
        return str("name");
    }

    public String getTeamId() {
        return str("team_id");
    }

    public int getType() {
        return (int) lng("type");
    }
}
