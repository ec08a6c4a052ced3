/*
 * Declares what an image or whiteboard page's view can ask of its presenter: its background and
 * original picture, and creating, updating or deleting annotation elements given as an SVG tag
 * with lists of names and paths. Element changes and resource lookups answer through an Interactor
 * callback.
 */
package com.belrazo.binder.ui.page.image;

import android.content.Context;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MvpPresenter;

import java.util.List;

/**
 * The annotation actions of an image or whiteboard page.
 */
public interface ImagePagePresenter extends MvpPresenter<ImagePageView, BinderPage> {
    void setContext(Context context);

    void downloadBackgroundPath();

    void downloadOriginalPath();

    void createElement(String id, String svgTag, int elementType, List<String> names, List<String> paths,
                       Interactor.Callback<Void> callback);

    void updateElement(String id, String svgTag, int elementType, List<String> names, List<String> paths,
                       Interactor.Callback<Void> callback);

    void deleteElement(String id, int elementType, Interactor.Callback<Void> callback);

    void getResourcePath(String elementId, String name, Interactor.Callback<String> callback);
}
