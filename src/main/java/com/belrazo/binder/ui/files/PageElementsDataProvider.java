package com.belrazo.binder.ui.files;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;

import java.util.List;

/**
 * Gives a page's annotation elements to the views that draw page previews.
 */
public interface PageElementsDataProvider {
    List<BinderPageElement> getPageElements(BinderPage page);
}
