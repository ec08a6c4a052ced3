/*
 * A subclass supplies the title and asks its model for items, passing listed() as the callback.
 * show() copies the answer into items and rebuilds the text rows, one label per item. items and
 * the adapter's rows keep the same order, so a tapped row's position indexes its entity directly.
 * openItem() is static and is used by other screens as well: it chooses the target fragment and
 * its wrapped argument by the item's type and opens it in the single-fragment host activity.
 */
package com.belrazo.binder.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.conversation.BinderFragment;
import com.belrazo.binder.ui.flow.todo.TodoFlowEditorFragment;
import com.belrazo.binder.ui.pageview.PagerFragment;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderTodoVO;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.sdk.R;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * A screen that lists the items its model gives (files, pages, to-dos, feeds) under a title; a row
 * opens its item: a file or a page in the page viewer, a to-do in its editor, a feed in its chat.
 */
public abstract class ItemListFragment extends MXFragment {
    /**
     * Entities in row order; the click listener reads from this list by position.
     */
    private final List<EntityBase> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_item_list, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getTitle());
        // The adapter gets its own empty list, so rows are filled only through clear and addAll in
        // show().
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = view.findViewById(R.id.list_items);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> openItem(requireContext(), items.get(position)));
    }

    protected abstract String getTitle();

    /** The user that the "entity" argument names. */
    protected UserObject currentUser() {
        // The arguments must hold a parcel under "entity"; the returned user carries only the
        // object id and the item id.
        UserObjectVO vo = Parcels.unwrap(requireArguments().getParcelable("entity"));
        UserObject user = new UserObject();
        user.setObjectId(vo.getObjectId());
        user.setId(vo.getItemId());
        return user;
    }

    /** Shows what the model answers. */
    protected <T extends EntityBase> Interactor.Callback<List<T>> listed() {
        return new Interactor.Callback<List<T>>() {
            @Override
            public void onCompleted(List<T> list) {
                show(list);
            }

            @Override
            public void onError(int errorCode, String message) {
                // A failed request is only logged, and the list keeps the rows it already showed.
                Log.w("ItemListFragment", "not listed: {} {}", errorCode, message);
            }
        };
    }

    /** Shows the items, one row each. */
    protected void show(List<? extends EntityBase> list) {
        // The items are replaced even when there is no view yet; rows are built only if the
        // adapter exists.
        items.clear();
        items.addAll(list);
        if (adapter == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        for (EntityBase item : items) {
            rows.add(labelOf(item));
        }
        adapter.clear();
        adapter.addAll(rows);
    }

    private static String labelOf(EntityBase item) {
        if (item instanceof BinderFile) {
            return ((BinderFile) item).getName();
        } else if (item instanceof BinderPage) {
            return ((BinderPage) item).getOriginalDocumentName();
        } else if (item instanceof BinderTodo) {
            return ((BinderTodo) item).getName();
        }
        // Anything that is not a file, a page or a to-do is cast to BinderFeed, so any other
        // entity type fails the cast.
        return ((BinderFeed) item).getText();
    }

    /** Opens the item where it is shown. */
    public static void openItem(Context context, EntityBase item) {
        Bundle args = new Bundle();
        // The page viewer is the default: it is used for files, pages and any type not matched
        // below.
        String fragment = PagerFragment.class.getName();
        if (item instanceof BinderTodo) {
            BinderTodoVO vo = new BinderTodoVO();
            vo.copyFrom(item);
            args.putParcelable("BinderTodoVO", Parcels.wrap(vo));
            fragment = TodoFlowEditorFragment.class.getName();
        } else if (item instanceof BinderFeed) {
            UserBinderVO vo = new UserBinderVO();
            // A feed opens its chat with the current user's id as object id and the feed's object
            // id as item id.
            vo.setObjectId(SdkFactory.getBinderSdk().getUserId());
            vo.setItemId(item.getObjectId());
            args.putParcelable("UserBinderVO", Parcels.wrap(vo));
            fragment = BinderFragment.class.getName();
        } else {
            BinderFileVO vo = new BinderFileVO();
            // A page passes its file as "vo" and its own id as "pageId".
            vo.copyFrom(item instanceof BinderPage ? ((BinderPage) item).getFile() : item);
            args.putParcelable("vo", Parcels.wrap(vo));
            if (item instanceof BinderPage) {
                args.putString("pageId", item.getId());
            }
        }
        // Every item opens in the activity that Navigator maps to ACTIVITY_STACK.
        UIDevice.showAdaptiveUI(context, Navigator.getActivity(Navigator.ACTIVITY_STACK), fragment, args);
    }
}
