/*
 * Shows one binder page: a background image or a white board, with the page's annotation shapes
 * drawn on top in the image's coordinates. showPage releases any earlier page, starts a fresh
 * presenter and asks it to download the background. The ImagePageView methods set the picture and
 * add, update, delete or re-key elements. Shapes sit in a map keyed by element id, and onDraw
 * walks that map in insertion order. release stops the presenter and clears the shapes.
 */
package com.belrazo.binder.ui.page.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.am.svg.SvgElement;
import com.am.svg.SvgGroupElement;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.sdk.R;
import com.belrazo.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.svg.parser.SvgParser;

/**
 * An image or whiteboard page of the page viewer: the page's picture with its annotation elements
 * drawn over it, each parsed from its svgTag into the SVG shape model. showPage starts an
 * ImagePagePresenterImpl on the page; release ends it.
 */
public class ImagePageLayout extends AppCompatImageView implements ImagePageView {
    private static final String TAG = "ImagePageLayout";

    private ImagePagePresenter presenter;
    /** The shapes of each element, by element id, in the order the elements came. */
    private final Map<String, List<SvgElement>> elements = new LinkedHashMap<>();

    public ImagePageLayout(Context context) {
        super(context);
    }

    public ImagePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPage(BinderPage page) {
        // Releasing first detaches the old presenter and clears the old shapes and tap handling
        // before the new page starts.
        release();
        setImageDrawable(null);
        presenter = new ImagePagePresenterImpl();
        presenter.initialize(page);
        presenter.setContext(getContext());
        presenter.onViewCreate(this);
        // The presenter has its page, context and view before the download starts, so a result has
        // a view to reach.
        presenter.downloadBackgroundPath();
    }

    public void release() {
        if (presenter != null) {
            presenter.onViewDestroy();
            presenter.cleanup();
            // Dropping the presenter makes a later play tap do nothing.
            presenter = null;
        }
        elements.clear();
        // Clears the tap-to-download listener that showPlayButton may have set.
        setOnClickListener(null);
        invalidate();
    }

    /** The shapes drawn for an element, or an empty list. */
    public List<SvgElement> getElementShapes(String elementId) {
        List<SvgElement> shapes = elements.get(elementId);
        // The list returned is the same one the map holds and onDraw draws.
        return shapes == null ? Collections.emptyList() : shapes;
    }

    private void put(BinderPageElement element) {
        try {
            // Replacing an id that is already present keeps its drawing position, since
            // LinkedHashMap keeps the first insertion order; an updated element stays on its old
            // layer.
            elements.put(element.getId(), SvgParser.parseString(element.getSvgTag()).getElements());
        } catch (Exception e) {
            Log.e(TAG, "put: element {} has no readable svg tag", element.getId(), e);
            // An unreadable tag removes the element, so an update that fails to parse erases the
            // shapes drawn before it.
            elements.remove(element.getId());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saved = canvas.save();
        // Without a drawable, as on a white board, shapes are drawn in plain view coordinates.
        if (getDrawable() != null) {
            canvas.translate(getPaddingLeft(), getPaddingTop());
            // With padding 16 and an image matrix scaling by 0.5, a shape point at (200, 100)
            // lands at (116, 66) in the view.
            canvas.concat(getImageMatrix());
        }
        for (List<SvgElement> shapes : elements.values()) {
            draw(canvas, shapes);
        }
        canvas.restoreToCount(saved);
    }

    private static void draw(Canvas canvas, List<SvgElement> shapes) {
        for (SvgElement shape : shapes) {
            // Groups are flattened: only leaf shapes draw, and the group element's own draw is
            // never called.
            if (shape instanceof SvgGroupElement) {
                draw(canvas, ((SvgGroupElement) shape).getChildrens());
            } else {
                shape.draw(canvas);
            }
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void showWhiteBoardBackground() {
        // Clearing the drawable also makes onDraw skip the image matrix.
        setImageDrawable(null);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void showBackground(String path, int rotation, boolean isGif, boolean isOriginal) {
        // decodeFile runs on the calling thread and yields null for an unreadable file, leaving no
        // picture; the rotation turns the whole view, shapes included.
        setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
        setRotation(rotation);
    }

    /** A large GIF is fetched only when the page is tapped. */
    @Override
    public void showPlayButton(boolean show) {
        if (show) {
            setOnClickListener(v -> {
                // The listener removes itself first, so a second tap cannot start another
                // download.
                setOnClickListener(null);
                if (presenter != null) {
                    presenter.downloadOriginalPath();
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    @Override
    public void showElements(List<BinderPageElement> elements) {
        // Replaces the whole set; addElements then parses each tag and redraws once.
        this.elements.clear();
        addElements(elements);
    }

    @Override
    public void addElements(List<BinderPageElement> elements) {
        for (BinderPageElement element : elements) {
            put(element);
        }
        invalidate();
    }

    @Override
    public void updateElements(List<BinderPageElement> elements) {
        // An update is a re-parse under the same id, replacing that element's shapes.
        addElements(elements);
    }

    @Override
    public void deleteElements(List<BinderPageElement> elements) {
        for (BinderPageElement element : elements) {
            // Ids that have no shapes are ignored.
            this.elements.remove(element.getId());
        }
        invalidate();
    }

    /** Position comments are listed by the comment screens, which this viewer lacks. */
    @Override
    public void showPositionComments(List<BinderPositionComment> comments) {
    }

    /** A shape kept under the view's own id goes on under the server's. */
    @Override
    public void idMap(String localId, String elementId) {
        // If shapes already exist under the server id they are kept, and the shapes under localId
        // are dropped.
        List<SvgElement> shapes = elements.remove(localId);
        if (shapes != null && !elements.containsKey(elementId)) {
            elements.put(elementId, shapes);
        }
    }

    /** Element resources (signature images) belong to the e-sign screens, which this viewer lacks. */
    @Override
    public void loadResourceForElement(String elementId) {
    }

    @Override
    public void checkSigneeHasElement(BinderPageElement element) {
    }

    @Override
    public void showGenericError() {
        showError(getContext().getString(R.string.Something_went_wrong));
    }

    @Override
    public void showNetworkError() {
        showError(getContext().getString(R.string.No_network_connection));
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showError(String message) {
        // A null message shows nothing.
        if (message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
