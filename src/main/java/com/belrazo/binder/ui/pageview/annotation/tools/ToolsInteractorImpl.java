/*
 * Loads the panel's tool list from private shared preferences. initialize opens the store, load
 * splits the stored id string into entries, and cleanup drops the store reference, so load works
 * only between initialize and cleanup.
 */
package com.belrazo.binder.ui.pageview.annotation.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The active tools are stored in the "annotation_tools" preferences under "ids", as tool ids
 * joined by ';'.
 */
public class ToolsInteractorImpl implements ToolsInteractor {
    private SharedPreferences preferences;

    @Override
    public void initialize(Context context) {
        preferences = context.getSharedPreferences("annotation_tools", Context.MODE_PRIVATE);
    }

    @Override
    public List<ToolEntry> load() {
        List<ToolEntry> tools = new ArrayList<>();
        String ids = preferences.getString("ids", "");
        // An unset key gives the default "" and so an empty list; otherwise each piece becomes an
        // active entry, so "3;7" gives tools 3 and 7 in that order.
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(";")) {
                tools.add(new ToolEntry(Integer.parseInt(id), true));
            }
        }
        return tools;
    }

    @Override
    public void cleanup() {
        preferences = null;
    }
}
