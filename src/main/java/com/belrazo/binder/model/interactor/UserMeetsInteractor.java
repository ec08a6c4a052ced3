/*
 * Declares editing a meet's schedule and details. The callback receives the meet binder once the
 * update is done.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserBinder;

/** The user's meets. */
public interface UserMeetsInteractor extends Interactor {
    void updateMeet(UserBinder meet, String topic, long startTime, long endTime, String agenda,
                    boolean autoRecording, String timezone, Interactor.Callback<UserBinder> callback);

    void cleanup();
}
