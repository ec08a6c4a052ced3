/*
 * Supplies the active annotation tools to an ActionPanelView and keeps the view current.
 * initialize must run first, because it creates the ToolsInteractor that onViewCreate and
 * getActiveTools load from. It also registers for changes to the annotation_tools preferences.
 * When the ids preference changes, the list is rebuilt directly from the stored string and pushed
 * to the view if one is attached.
 */
package com.belrazo.binder.ui.pageview;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrazo.binder.ui.pageview.annotation.tools.ToolEntry;
import com.belrazo.binder.ui.pageview.annotation.tools.ToolsInteractor;
import com.belrazo.binder.ui.pageview.annotation.tools.ToolsInteractorImpl;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ActionPanelPresenterImpl implements ActionPanelPresenter, SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = ActionPanelPresenterImpl.class.getSimpleName();

    private Context context;
    private ToolsInteractor toolsInteractor;
    private ActionPanelView view;

    @Override
    public void initialize(Context context) {
        this.context = context;
        toolsInteractor = new ToolsInteractorImpl();
        toolsInteractor.initialize(context);

        SharedPreferences sp = context.getSharedPreferences("annotation_tools", Context.MODE_PRIVATE);
        if (sp != null) {
            sp.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void cleanup() {
        if (toolsInteractor != null) {
            toolsInteractor.cleanup();
            // cleanup must come after the last load; the preference listener is unregistered in
            // onViewDestroy, not here.
            toolsInteractor = null;
        }
    }

    @Override
    public void onViewCreate(ActionPanelView view) {
        this.view = view;

        List<ToolEntry> activeTools = toolsInteractor.load();
        this.view.setActiveTools(activeTools);
    }

    @Override
    public List<ToolEntry> getActiveTools() {
        return toolsInteractor.load();
    }

    @Override
    public void onViewDestroy() {
        view = null;

        SharedPreferences sp = context.getSharedPreferences("annotation_tools", Context.MODE_PRIVATE);
        if (sp != null) {
            sp.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, "onSharedPreferenceChanged(), key={}", key);
        if ("ids".equals(key)) {
            List<ToolEntry> activeTools = new ArrayList<>();
            String idstr = sharedPreferences.getString(key, "");
            if (StringUtils.isNotEmpty(idstr)) {
                // The value is a semicolon-separated list of tool ids: "3;7" gives entries 3 and
                // 7, both marked true, and an empty value sends an empty list. Every piece must
                // parse as an int, or Integer.valueOf throws NumberFormatException.
                String[] arrays = idstr.split(";");
                if (arrays != null && arrays.length > 0) {
                    for (String id : arrays) {
                        activeTools.add(new ToolEntry(Integer.valueOf(id), true));
                    }
                }
            }
            // The view is null after onViewDestroy, so later changes are read but not shown.
            if (view != null) {
                view.setActiveTools(activeTools);
            }
        }
    }
}
