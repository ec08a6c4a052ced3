package com.belrazo.binder.ui.page.image;

import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * An image or whiteboard page with its annotation elements, as ImagePagePresenterImpl drives it.
 */
public interface ImagePageView extends MvpView {
    boolean isNetworkAvailable();

    void showWhiteBoardBackground();

    void showBackground(String path, int rotation, boolean isGif, boolean isOriginal);

    void showPlayButton(boolean show);

    void showElements(List<BinderPageElement> elements);

    void addElements(List<BinderPageElement> elements);

    void updateElements(List<BinderPageElement> elements);

    void deleteElements(List<BinderPageElement> elements);

    void showPositionComments(List<BinderPositionComment> comments);

    /** Joins the id that the view gave a new element to the id that the server gave it. */
    void idMap(String localId, String elementId);

    void loadResourceForElement(String elementId);

    void checkSigneeHasElement(BinderPageElement element);

    void showGenericError();

    void showNetworkError();
}
