package com.belrazo.binder.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over mObjects whose subclasses create a row in newView() and fill it in
 * bindView().
 */
public abstract class EnhancedArrayAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mObjects = new ArrayList<>();

    public EnhancedArrayAdapter(Context context) {
        mContext = context;
    }

    public void addAll(Collection<? extends T> collection) {
        mObjects.addAll(collection);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    public void remove(T object) {
        mObjects.remove(object);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows of one list may differ in layout, so each row gets its own view.
        View view = newView(mContext, position, parent, getItemViewType(position));
        bindView(view, mContext, position);
        return view;
    }

    protected abstract View newView(Context context, int position, ViewGroup parent, int viewType);

    protected abstract void bindView(View view, Context context, int position);
}
