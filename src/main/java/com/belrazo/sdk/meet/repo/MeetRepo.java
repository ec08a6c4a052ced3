/*
 * Meets are fetched asynchronously, the whole list arriving in one ApiCallback call.
 */
package com.belrazo.sdk.meet.repo;

import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.meet.model.Meet;

import java.util.List;

/** The user's meets. */
public interface MeetRepo {
    void fetchMeets(ApiCallback<List<Meet>> callback);

    void cleanup();
}
