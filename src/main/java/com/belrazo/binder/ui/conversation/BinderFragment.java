package com.belrazo.binder.ui.conversation;

import androidx.fragment.app.Fragment;

/**
 * The chat screen of a binder. A placeholder: the screen's views and messages are not in the
 * first commit; it keeps where the host asked it to go.
 */
public class BinderFragment extends Fragment {
    private String pageToOpen;
    private String todoToOpen;
    private String feedToShow;

    public void openPage(String pageId) {
        pageToOpen = pageId;
    }

    public void openTodo(String todoId) {
        todoToOpen = todoId;
    }

    public void scrollToFeed(String feedId) {
        feedToShow = feedId;
    }

    /** Closes an open to-do; false when none was open. */
    public boolean closeTodoDetail() {
        boolean open = todoToOpen != null;
        todoToOpen = null;
        return open;
    }
}
