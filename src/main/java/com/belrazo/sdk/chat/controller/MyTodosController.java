/*
 * Lets a host show the to-do list as a fragment and take over opening a to-do through an
 * ActionListener.
 */
package com.belrazo.sdk.chat.controller;

import androidx.fragment.app.Fragment;
import com.belrazo.sdk.chat.model.Todo;
import com.belrazo.sdk.common.ActionListener;

public interface MyTodosController {
    void cleanup();
    void setOpenTodoActionListener(ActionListener<Todo> listener);
    Fragment createMyTodosFragment();
}
