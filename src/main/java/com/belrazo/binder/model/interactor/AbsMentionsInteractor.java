/*
 * Base class that reads the "mentionmes" list of one entity, either once or through a live
 * subscription, and leaves parsing to subclasses. init binds the entity and feed callback and must
 * come first, because every request uses the entity's object id. retrieveMentionFeeds and the
 * initial reply of a subscription go to handleMentionsResponse, while pushed changes go to
 * handleMentionsUpdate. removeMention sends its own request and reports straight to its callback.
 * The feed maps are shared with subclasses, and cleanup empties them and unregisters any live
 * subscription.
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

public abstract class AbsMentionsInteractor implements MentionsInteractor {

    private static final String LOG_TAG = "AbsMentionsInteractor";
    protected MxBinderSdk mBinderSdk = SdkFactory.getBinderSdk();
    protected EntityBase mEntity;
    protected Map<String, BinderFeed> mFeeds = new HashMap<>();
    protected Map<String, String> mInnerBinderMap = new HashMap<>();
    protected OnMentionFeedCallback mOnMentionMeFeedCallback;
    /**
     * Request id of the active subscription and the key of its listener; it is null or empty when
     * none is live.
     */
    private String subscriptionId;

    /**
     * Clearing the id after unregistering means repeated calls, such as cleanup followed by a new
     * subscribe, do nothing extra.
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
    public <T extends EntityBase> void init(T entity, OnMentionFeedCallback callback) {
        mEntity = entity;
        mOnMentionMeFeedCallback = callback;
    }

    @Override
    public void removeAllMentions(final Interactor.Callback<Void> cb) {
    }

    @Override
    public void removeMention(BinderFeed feed, final Interactor.Callback<Void> cb) {
        // A null feed fails fast with an exception instead of sending a request. mEntity is read
        // without a check, so init must have run first.
        if(feed == null) {
            throw new IllegalArgumentException("<feed> must not be null!");
        }
        JsonRequest req = new JsonRequest("USER_REMOVE_MENTIONME");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(mEntity.getObjectId());
        // The feed's object id is sent as "mention_board_id", while the request object is the
        // bound entity.
        req.addDataItem("mention_board_id", feed.getObjectId());
        Log.i(LOG_TAG, "removeMention(), req={}", req);
        mBinderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String failureMsg) {
                // Success completes with null because there is no result value; any other code
                // type is passed to onError with the server's code and text. A null cb is allowed
                // in both branches.
                if(resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (cb != null) {
                        cb.onCompleted(null);
                    }
                } else {
                    if (cb != null) {
                        cb.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void retrieveMentionFeeds(final Interactor.Callback<List<BinderFeed>> callback) {
        // Before init this logs and returns without calling the callback.
        if (mEntity == null) {
            Log.w(LOG_TAG, "retrieveMentionFeeds(), no entity!");
            return;
        }

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(mEntity.getObjectId());
        req.addDataItem("property", "mentionmes");
        Log.i(LOG_TAG, "retrieveMentionFeeds(), req={}", req);
        mBinderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String failureMsg) {
                handleMentionsResponse(resp, callback);
            }
        });
    }

    @Override
    public void subscribe(final Interactor.Callback<List<BinderFeed>> callback) {
        // The one-argument form always asks for the full initial list by passing true.
        subscribe(callback,true);
    }

    @Override
    public void subscribe(final Interactor.Callback<List<BinderFeed>> callback, boolean isIntiAll) {
        if (mEntity == null) {
            Log.w(LOG_TAG, "subscribe(), no entity!");
            return;
        }

        // Drops any earlier listener so only the newest subscription's replies reach the handlers.
        clearSubscription();
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        // Register the subscription listener
        subscriptionId = UUID.randomUUID().toString();
        // Registered under the same id the request carries, before sending: onExecute handles the
        // initial list and onResponse handles later changes.
        mBinderSdk.registerSubscribeListener(subscriptionId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse resp, String failureMsg) {
                handleMentionsResponse(resp, callback);
            }

            @Override
            public void onResponse(JsonResponse resp, String failureMsg) {
                handleMentionsUpdate(resp);
            }
        });

        req.setRequestId(subscriptionId);
        req.setObjectId(mEntity.getObjectId());
        req.setSubscribe(true);
        req.addDataItem("property", "mentionmes");
        // isIntiAll is sent as the "is_initall_mentiones" option; the one-argument subscribe
        // passes true.
        req.addOptionItem("is_initall_mentiones", isIntiAll);
        Log.i(LOG_TAG, "retrieveMentionFeeds(), req={}", req);
        mBinderSdk.sendLongRequest(req);
    }

    protected abstract void handleMentionsResponse(JsonResponse resp,
                                                   Interactor.Callback<List<BinderFeed>> callback);

    protected abstract void handleMentionsUpdate(JsonResponse resp);
}
