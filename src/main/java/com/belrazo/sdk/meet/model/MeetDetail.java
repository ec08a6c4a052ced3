/*
 * Edits a meet's agenda and topic asynchronously, each answer arriving as a Meet through its
 * callback.
 */
package com.belrazo.sdk.meet.model;

import com.belrazo.sdk.common.ApiCallback;

public interface MeetDetail {
    void cleanup();
    void updateMeetAgenda(String agenda, ApiCallback<Meet> apiCallback);
    void updateMeetTopic(String topic, ApiCallback<Meet> apiCallback);
}
