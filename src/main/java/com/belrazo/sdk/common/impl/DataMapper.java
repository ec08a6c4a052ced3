package com.belrazo.sdk.common.impl;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserCategory;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.sdk.chat.impl.CategoryImpl;
import com.belrazo.sdk.chat.model.Category;
import com.belrazo.sdk.common.model.User;

import java.util.ArrayList;
import java.util.List;

/** Values of a chat that the public SDK derives from the store. */
public final class DataMapper {
    private DataMapper() {
    }

    /** The category the user put the chat in, if any. */
    public static Category getCategory(UserBinder userBinder) {
        MxBinderSdk sdk = SdkFactory.getBinderSdk();
        String category = sdk.getPropertyStringValue(userBinder.getObjectId(), userBinder.getId(), "category");
        if (category.isEmpty()) {
            return null;
        }
        UserCategory userCategory = new UserCategory();
        userCategory.setObjectId(userBinder.getObjectId());
        userCategory.setId(category);
        return new CategoryImpl(userCategory);
    }

    /** Who wrote the chat's last message, if anyone. */
    public static User getLastFeedMember(UserBinder userBinder) {
        String author = SdkFactory.getBinderSdk().getPropertyStringValue(userBinder.getBinderId(), "", "last_feed_actor");
        return author.isEmpty() ? null : new UserImpl(new UserObject(author, ""));
    }

    /** The members in the order they joined, the latest first. */
    public static List<User> getLatestUpdatedMembers(UserBinder userBinder) {
        List<User> users = new ArrayList<>();
        List<com.belrazo.binder.model.entity.BinderMember> members = userBinder.getInnerBinder().getMembers();
        for (int i = members.size() - 1; i >= 0; i--) {
            users.add(new UserImpl(members.get(i)));
        }
        return users;
    }
}
