/*
 * Controller for the mentions screen: holds two caller-set listeners and builds the fragment that
 * shows the current user's mentions. The constructor stores the instance in ActionListenerManager
 * under the key "MentionsController". cleanup clears both listeners before removing that entry.
 */
package com.belrazo.sdk.chat.impl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.search.MentionsFragment;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.sdk.chat.controller.MentionsController;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

import org.parceler.Parcels;

public class MentionsControllerImpl implements MentionsController {
    private final static String TAG = MentionsControllerImpl.class.getSimpleName();
    private ActionListener<FeedData> openFeedActionListener;
    private EventListener<Long> messageHistoryBeyondPermissionEventListener;

    public MentionsControllerImpl() {
        ActionListenerManager.getInstance().putObject(null, "MentionsController", this);
    }

    @Override
    public void cleanup() {
        setOpenFeedActionListener(null);
        setOnMessageHistoryBeyondPermissionEventListener(null);
        ActionListenerManager.getInstance().removeObject(null, "MentionsController");
    }

    @Override
    public void setOpenFeedActionListener(ActionListener<FeedData> listener) {
        this.openFeedActionListener = listener;
    }

    /**
     * Public getter beyond the interface, so code holding this concrete class can read the
     * caller's listener; it returns null after cleanup.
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
     * Creates a new MentionsFragment on every call. The current user's item ID and object ID go
     * into a Parceler-wrapped UserObjectVO under the "entity" argument key. The current user must
     * be available, since its fields are read without a null check.
     */
    @Override
    public Fragment createMentionsFragment() {
        Log.i(TAG, "Create Mentions Fragment...");
        Fragment fragment = new MentionsFragment();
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
