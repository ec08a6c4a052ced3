package com.belrazo.sdk.chat.impl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.todo.MyTodoFragment;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.sdk.chat.controller.MyTodosController;
import com.belrazo.sdk.chat.model.Todo;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.InteractorFactory;

import org.parceler.Parcels;

public class MyTodosControllerImpl implements MyTodosController {
    private ActionListener<Todo> openTodoActionListener;

    public MyTodosControllerImpl() {
        ActionListenerManager.getInstance().putObject(null, "MyTodosController", this);
    }

    @Override
    public void cleanup() {
        setOpenTodoActionListener(null);
        ActionListenerManager.getInstance().removeObject(null, "MyTodosController");
    }

    @Override
    public void setOpenTodoActionListener(ActionListener<Todo> listener) {
        this.openTodoActionListener = listener;
    }

    public ActionListener<Todo> getOpenTodoActionListener() {
        return openTodoActionListener;
    }

    /**
     * Builds a fresh MyTodoFragment on each call, whose "entity" argument is a Parceler-wrapped
     * UserObjectVO carrying the current user's item ID and object ID; a null current user would
     * throw first.
     */
    @Override
    public Fragment createMyTodosFragment() {
        EntityBase user = InteractorFactory.getInstance().makeMyProfileInteractor().getCurrentUser();
        EntityVO vo = new UserObjectVO();
        vo.setItemId(user.getId());
        vo.setObjectId(user.getObjectId());
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", Parcels.wrap(vo));
        Fragment fragment = new MyTodoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
