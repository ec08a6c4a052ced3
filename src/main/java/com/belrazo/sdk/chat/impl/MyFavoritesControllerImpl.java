/*
 * Controller for the current user's favorites screen: keeps an open-feed listener and a
 * message-history listener, and builds the favorites fragment. The constructor stores the instance
 * in ActionListenerManager under "MyFavoritesController". cleanup nulls both listeners and then
 * removes that entry.
 */
package com.belrazo.sdk.chat.impl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.search.FavoritesFragment;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.sdk.chat.controller.MyFavoritesController;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

import org.parceler.Parcels;

public class MyFavoritesControllerImpl implements MyFavoritesController {
    private final static String TAG = MyFavoritesControllerImpl.class.getSimpleName();
    private ActionListener<FeedData> openFeedActionListener;
    private EventListener<Long> messageHistoryBeyondPermissionEventListener;

    public MyFavoritesControllerImpl() {
        ActionListenerManager.getInstance().putObject(null, "MyFavoritesController", this);
    }

    @Override
    public void cleanup() {
        setOpenFeedActionListener(null);
        setOnMessageHistoryBeyondPermissionEventListener(null);
        ActionListenerManager.getInstance().removeObject(null, "MyFavoritesController");
    }

    @Override
    public void setOpenFeedActionListener(ActionListener<FeedData> listener) {
        this.openFeedActionListener = listener;
    }

    /**
     * Public getter beyond the interface so code holding this concrete class can read the
     * listener; null until set and after cleanup.
     */
    public ActionListener<FeedData> getOpenFeedActionListener() {
        return openFeedActionListener;
    }

    @Override
    public void setOnMessageHistoryBeyondPermissionEventListener(EventListener<Long> eventListener) {
        this.messageHistoryBeyondPermissionEventListener = eventListener;
    }

    public EventListener<Long> getMessageHistoryBeyondPermissionEventListener() {
        return messageHistoryBeyondPermissionEventListener;
    }

    /**
     * Returns a fresh FavoritesFragment whose "entity" argument is a Parceler-wrapped UserObjectVO
     * carrying the current user's item ID and object ID. A null current user would throw before
     * the fragment is returned.
     */
    @Override
    public Fragment createMyFavoritesFragment() {
        Log.i(TAG, "Create Mentions Fragment...");
        Fragment fragment = new FavoritesFragment();
        EntityBase user = InteractorFactory.getInstance().makeMyProfileInteractor().getCurrentUser();
        Bundle args = new Bundle();
        EntityVO vo = new UserObjectVO();
        vo.setItemId(user.getId());
        vo.setObjectId(user.getObjectId());
        args.putParcelable("entity", Parcels.wrap(vo));
        fragment.setArguments(args);

        return fragment;
    }

}
