package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.BinderPage;

import java.util.List;

/**
 * The previews of one file's pages.
 */
public interface PageGroupView {
    void setListItems(List<BinderPage> pages);
}
