/*
 * Declares an entity's favourite feeds: init binds the entity and a listener,
 * retrieveFavoriteFeeds and subscribe return feed lists, and unfavoriteFeed or removeAllFavorites
 * drop one feed or all of them.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.EntityBase;
import java.util.List;

public interface FavoritesInteractor extends Interactor {
    void cleanup();
    <T extends EntityBase> void init(T entity, OnFavoriteFeedCallback callback);
    void removeAllFavorites(Interactor.Callback<Void> cb);
    void retrieveFavoriteFeeds(Interactor.Callback<List<BinderFeed>> callback);
    void subscribe(Interactor.Callback<List<BinderFeed>> callback);
    void unfavoriteFeed(BinderFeed feed, Interactor.Callback<Void> callback);
    interface OnFavoriteFeedCallback {
    }
}
