/*
 * Base class that loads the favorite feeds of one entity, either once or through a live
 * subscription, and leaves parsing of the replies to subclasses. A caller must first call init to
 * bind the entity and feed callback, then call retrieveFavoriteFeeds or subscribe. Both send a
 * RETRIEVE_LIST request for the "favorites" property of the entity's object id and pass the first
 * reply to handleFavoritesResponse. Under subscribe, later pushes go to handleFavoritesUpdate
 * instead. The feed and inner-binder maps are shared with subclasses, and cleanup empties them and
 * drops any live subscription listener.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public abstract class AbsFavoritesInteractor implements FavoritesInteractor {

    private static final String LOG_TAG = "AbsFavoritesInteractor";
    protected MxBinderSdk mBinderSdk = SdkFactory.getBinderSdk();
    protected EntityBase mEntity;
    /**
     * Filled by subclasses; in this class only cleanup touches it, by emptying it.
     */
    protected Map<String, BinderFeed> mFeeds = new HashMap<>();
    protected Map<String, String> mInnerBinderMap = new HashMap<>();
    protected OnFavoriteFeedCallback mOnFavoriteFeedCallback;
    /**
     * Request id of the live subscription, also used as its listener key; it is null or empty when
     * no subscription is active.
     */
    private String subscriptionId;

    /**
     * Unregisters the listener kept under the current subscription id and forgets the id, so a
     * second call does nothing.
     */
    private void clearSubscription() {
        if (!StringUtils.isEmpty(subscriptionId)) {
            mBinderSdk.unregisterSubscribeListener(subscriptionId);
            subscriptionId = null;
        }
    }

    @Override
    public void cleanup() {
        if(mFeeds != null) {
            mFeeds.clear();
        }
        if(mInnerBinderMap != null) {
            mInnerBinderMap.clear();
        }
        clearSubscription();
    }

    @Override
    public <T extends EntityBase> void init(T entity, OnFavoriteFeedCallback callback) {
        mEntity = entity;
        mOnFavoriteFeedCallback = callback;
    }

    @Override
    public void removeAllFavorites(final Interactor.Callback<Void> cb) {
    }

    @Override
    public void retrieveFavoriteFeeds(final Interactor.Callback<List<BinderFeed>> callback) {
        // Without init there is no object id to ask about, so this logs and returns without ever
        // calling the callback.
        if (mEntity == null) {
            Log.w(LOG_TAG, "retrieveFavoriteFeeds(), no entity!");
            return;
        }

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(mEntity.getObjectId());
        req.addDataItem("property", "favorites");
        Log.i(LOG_TAG, "retrieveFavoriteFeeds(), req={}", req);

        mBinderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String failureMsg) {
                // The failure message is not passed on, so subclasses must read success or error
                // from resp itself.
                handleFavoritesResponse(resp, callback);
            }
        });
    }

    @Override
    public void subscribe(final Interactor.Callback<List<BinderFeed>> callback) {
        if (mEntity == null) {
            Log.w(LOG_TAG, "subscribe(), no entity!");
            return;
        }

        // Dropping any earlier listener first means that calling subscribe twice leaves only one
        // listener, kept under the new id.
        clearSubscription();
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        // Register the subscription listener
        subscriptionId = UUID.randomUUID().toString();
        // The listener is keyed by the same id the request carries and is registered before the
        // request is sent. onExecute gets the initial list, while onResponse gets later pushed
        // changes.
        mBinderSdk.registerSubscribeListener(subscriptionId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse resp, String failureMsg) {
                handleFavoritesResponse(resp, callback);
            }

            @Override
            public void onResponse(JsonResponse resp, String failureMsg) {
                handleFavoritesUpdate(resp);
            }
        });

        req.setRequestId(subscriptionId);
        req.setObjectId(mEntity.getObjectId());
        // Marks this as a subscription; it goes out through sendLongRequest with no per-call
        // listener, unlike the one-shot retrieve.
        req.setSubscribe(true);
        req.addDataItem("property", "favorites");
        Log.i(LOG_TAG, "retrieveMentionFeeds(), req={}", req);
        mBinderSdk.sendLongRequest(req);
    }

    protected abstract void handleFavoritesResponse(JsonResponse resp,
                                                    Interactor.Callback<List<BinderFeed>> callback);

    protected abstract void handleFavoritesUpdate(JsonResponse resp);


    @Override
    public void unfavoriteFeed(BinderFeed feed, Interactor.Callback<Void> callback) {
        // Delegates to a new BinderFeedsInteractorImpl with the favorite flag set to false, so it
        // needs neither init nor subscribe.
        Log.i(LOG_TAG, "unfavoriteFeed()");
        (new BinderFeedsInteractorImpl()).setFavorite(feed, false, callback);
    }

}
