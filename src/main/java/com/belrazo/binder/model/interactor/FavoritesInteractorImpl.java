package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.isdk.protocol.JsonResponse;

import java.util.List;

/** The user's favourite feeds: the user's "favorites" list, each naming a binder and a feed. */
public class FavoritesInteractorImpl extends AbsFavoritesInteractor {
    @Override
    protected void handleFavoritesResponse(JsonResponse resp, Interactor.Callback<List<BinderFeed>> callback) {
        ItemRequests.answer(resp, "favorites", mFeeds, callback);
    }

    @Override
    protected void handleFavoritesUpdate(JsonResponse resp) {
        ItemRequests.feeds(resp, "favorites", mFeeds);
    }
}
