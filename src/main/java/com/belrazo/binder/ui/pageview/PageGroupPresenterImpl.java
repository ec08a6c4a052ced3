/*
 * Keeps the file passed to initialize() and, when a view is created, hands that view a list of the
 * file's pages. initialize must come first, because onViewCreate reads the file. cleanup drops the
 * file and onViewDestroy drops the view.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the pages of the file given to initialize() in the view.
 */
public class PageGroupPresenterImpl implements PageGroupPresenter {
    private BinderFile binderFile;
    private PageGroupView view;

    @Override
    public void initialize(BinderFile file) {
        binderFile = file;
    }

    @Override
    public void onViewCreate(PageGroupView view) {
        this.view = view;
        // A new list is handed over, so the view holds its own list rather than the one getPages()
        // returns.
        List<BinderPage> pages = new ArrayList<>();
        for (BinderPage page : binderFile.getPages()) {
            pages.add(page);
        }
        view.setListItems(pages);
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void cleanup() {
        // After this, a later onViewCreate would fail on the null file until initialize is called
        // again.
        binderFile = null;
    }
}
