package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.isdk.protocol.JsonResponse;

import java.util.List;

/** The feeds that mention the user: the user's "mentionmes" list, each naming a binder and a feed. */
public class MentionsInteractorImpl extends AbsMentionsInteractor {
    @Override
    protected void handleMentionsResponse(JsonResponse resp, Interactor.Callback<List<BinderFeed>> callback) {
        ItemRequests.answer(resp, "mentionmes", mFeeds, callback);
    }

    @Override
    protected void handleMentionsUpdate(JsonResponse resp) {
        ItemRequests.feeds(resp, "mentionmes", mFeeds);
    }
}
