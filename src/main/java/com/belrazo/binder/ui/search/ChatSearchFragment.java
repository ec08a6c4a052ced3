/*
 * Adds a search box to the inherited item list and searches inside the chat named by the fragment
 * arguments. A keyboard search action trims the typed text and passes it to the search interactor,
 * together with a chat object that carries only the chat id. A success merges the returned lists
 * into one and hands it to show, while a failure shows the message as a toast.
 */
package com.belrazo.binder.ui.search;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.interactor.BinderSearchInteractor;
import com.belrazo.binder.model.interactor.BinderSearchInteractorImpl;
import com.belrazo.binder.ui.common.ItemListFragment;
import com.belrazo.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search inside one chat (the "chatId" and "topic" arguments): a typed query lists the chat's
 * matching files, pages, to-dos and feeds.
 */
public class ChatSearchFragment extends ItemListFragment {
    private final BinderSearchInteractor interactor = new BinderSearchInteractorImpl();

    @Override
    protected String getTitle() {
        // The list title is the "topic" argument; requireArguments throws when the fragment has no
        // arguments.
        return requireArguments().getString("topic");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText query = view.findViewById(R.id.et_search);
        // The search field belongs to the inherited layout and is made visible only here.
        query.setVisibility(View.VISIBLE);
        query.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false, so the text field keeps its default handling for
            // them.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            search(query.getText().toString().trim());
            return true;
        });
    }

    private void search(String keyword) {
        BinderObject chat = new BinderObject();
        chat.setObjectId(requireArguments().getString("chatId"));
        interactor.search(keyword, chat, new BinderSearchInteractor.OnSearchCallback() {
            @Override
            public void onSearchRequestFailed(int errorCode, String message) {
                // The answer may arrive after the fragment has been detached, when getContext is
                // null and no toast can be made.
                if (getContext() != null) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSearchRequestSuccess(List<BinderFeed> feeds, List<BinderPage> pages, List<BinderFile> files,
                                               List<BinderTodo> todos, String keyword) {
                // Matches are shown grouped by kind: files first, then pages, to-dos and feeds.
                List<EntityBase> matches = new ArrayList<>(files);
                matches.addAll(pages);
                matches.addAll(todos);
                matches.addAll(feeds);
                show(matches);
            }
        });
    }
}
