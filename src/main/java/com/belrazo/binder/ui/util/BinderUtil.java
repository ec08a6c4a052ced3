/*
 * Derives binder titles and offers a chat picker dialog. pickChat fetches the user's binders,
 * labels each one with getDisplayTitle, and reports either the tapped binder or the fetch error to
 * the caller's callback.
 */
package com.belrazo.binder.ui.util;

import android.app.AlertDialog;
import android.content.Context;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** How binders are shown. */
public final class BinderUtil {
    private BinderUtil() {
    }

    /** The binder's name; for an unnamed conversation, the other members' names. */
    public static String getDisplayTitle(UserBinder binder) {
        String name = binder.getName();
        // Any non-empty name wins; a binder that is not a conversation returns its name as is,
        // even when it is empty or null.
        if (!StringUtils.isEmpty(name) || !binder.isConversation()) {
            return name;
        }
        StringBuilder title = new StringBuilder();
        for (BinderMember member : binder.getInnerBinder().getMembers()) {
            if (!member.isMyself()) {
                if (title.length() > 0) {
                    title.append(", ");
                }
                title.append(member.getName());
            }
        }
        return title.toString();
    }

    /** Lets the user pick one of their chats (a copy's or a move's target). */
    public static void pickChat(final Context context, final int titleRes, final Interactor.Callback<UserBinder> picked) {
        new UserBindersInteractorImpl().retrieveBinders(true, new Interactor.Callback<Collection<UserBinder>>() {
            @Override
            public void onCompleted(Collection<UserBinder> binders) {
                // The collection is copied into a list so the dialog's item index maps back to the
                // binder at that same title index.
                final List<UserBinder> chats = new ArrayList<>(binders);
                String[] titles = new String[chats.size()];
                for (int i = 0; i < titles.length; i++) {
                    titles[i] = getDisplayTitle(chats.get(i));
                }
                new AlertDialog.Builder(context)
                        .setTitle(titleRes)
                        .setItems(titles, (dialog, which) -> picked.onCompleted(chats.get(which)))
                        .show();
            }

            @Override
            public void onError(int errorCode, String message) {
                picked.onError(errorCode, message);
            }
        });
    }
}
