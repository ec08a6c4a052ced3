/*
 * Adapts a core UserTeam to the public Team, forwarding getName to the entity fixed at
 * construction.
 */
package com.belrazo.sdk.common.impl;

import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.sdk.common.model.Team;

public class TeamImpl implements Team {
    private final UserTeam userTeam;

    public TeamImpl(UserTeam userTeam) {
        this.userTeam = userTeam;
    }

    @Override
    public String getName() {
        return userTeam.getName();
    }
}
