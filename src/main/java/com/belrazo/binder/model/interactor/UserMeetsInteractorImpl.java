/*
 * Updates a meet by sending one UPDATE_ITEM to the meet's binder, carrying only the fields the
 * caller supplied. The callback gets back the same UserBinder object it was given.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserBinder;

import java.util.Map;

/** A meet is a binder; its schedule and agenda are values of the binder itself. */
public class UserMeetsInteractorImpl implements UserMeetsInteractor {
    @Override
    public void updateMeet(final UserBinder meet, String topic, long startTime, long endTime, String agenda,
                           boolean autoRecording, String timezone, final Interactor.Callback<UserBinder> callback) {
        // auto_recording is always sent, because a boolean cannot be left out.
        Map<String, Object> data = ItemRequests.data("auto_recording", autoRecording);
        // A null topic, agenda or timezone leaves that field unchanged on the server.
        if (topic != null) {
            data.put("name", topic);
        }
        if (agenda != null) {
            data.put("agenda", agenda);
        }
        // A time of zero or less is not sent. With startTime 0 and endTime 1700, only
        // scheduled_end_time is written.
        if (startTime > 0) {
            data.put("scheduled_start_time", startTime);
        }
        if (endTime > 0) {
            data.put("scheduled_end_time", endTime);
        }
        if (timezone != null) {
            data.put("timezone", timezone);
        }
        // An empty item id addresses the binder itself rather than one of its items.
        ItemRequests.send("UPDATE_ITEM", meet.getBinderId(), "", data, ItemRequests.done(new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (callback != null) {
                    // The callback gets the meet object that was passed in. It is not reloaded, so
                    // its fields may still hold the old values.
                    callback.onCompleted(meet);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onError(errorCode, message);
                }
            }
        }));
    }

    /**
     * Nothing to release, since this class keeps no subscription or listener.
     */
    @Override
    public void cleanup() {
    }
}
