package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.EntityBase;
import java.util.List;

public interface MentionsInteractor extends Interactor {
    void cleanup();
    <T extends EntityBase> void init(T entity, OnMentionFeedCallback callback);
    void removeAllMentions(Interactor.Callback<Void> cb);
    void removeMention(BinderFeed feed, Interactor.Callback<Void> cb);
    void retrieveMentionFeeds(Interactor.Callback<List<BinderFeed>> callback);
    void subscribe(Interactor.Callback<List<BinderFeed>> callback);
    void subscribe(Interactor.Callback<List<BinderFeed>> callback, boolean isIntiAll);
    interface OnMentionFeedCallback {
    }
}
