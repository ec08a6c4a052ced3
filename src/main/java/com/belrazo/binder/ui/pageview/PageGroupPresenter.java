/*
 * Presenter contract for the page previews, initialized with the BinderFile whose pages it lists.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.ui.base.MvpPresenter;

public interface PageGroupPresenter extends MvpPresenter<PageGroupView, BinderFile> {
}
