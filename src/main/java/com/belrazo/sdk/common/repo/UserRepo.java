/*
 * Declares asynchronous fetches of the user and team lists, each answered through an ApiCallback,
 * plus cleanup.
 */
package com.belrazo.sdk.common.repo;

import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.Team;
import com.belrazo.sdk.common.model.User;
import java.util.List;

public interface UserRepo {
    void cleanup();
    void getUserList(ApiCallback<List<User>> apiCallback);
    void getTeamList(ApiCallback<List<Team>> apiCallback);
}
