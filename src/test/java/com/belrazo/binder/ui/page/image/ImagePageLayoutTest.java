/*
 * Uploads a file into a new chat and opens the page viewer on it inside the stack activity. It
 * then creates an SVG polygon on the picture's page through a separate page-profile interactor,
 * standing for another client. The check is that the viewer's image page has parsed that element
 * into one polygon shape with the expected points. Each callback's value is read right after its
 * call, and the activity is set up before the element is created, so the element arrives while the
 * viewer is already showing.
 */
package com.belrazo.binder.ui.page.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;

import com.am.svg.SvgElement;
import com.am.svg.SvgPolygonElement;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.ui.base.MXStackActivity;
import com.belrazo.binder.ui.pageview.PagerFragment;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.R;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/** A picture's page in the page viewer, with an annotation that another client draws on it. */
@RunWith(RobolectricTestRunner.class)
public class ImagePageLayoutTest {

    /**
     * Serves as both the SDK callback and the interactor callback; an error throws, so a failed
     * call fails the test.
     */
    private static class Result<T> implements ApiCallback<T>, Interactor.Callback<T> {
        T value;

        @Override
        public void onCompleted(T result) {
            value = result;
        }

        @Override
        public void onError(int code, String message) {
            throw new AssertionError(message);
        }
    }

    @Test
    public void showsAnAnnotationParsedFromItsSvg() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ChatClient.initialize(app);
        ChatClient.setupDomain(null, "https://collab.test", "wss://collab.test", null);
        Result<ChatClientDelegate> linked = new Result<>();
        ChatClient.linkWithUniqueId("user-" + UUID.randomUUID(), "client-id", "client-secret", "org-evrizo", linked);
        Result<Chat> chat = new Result<>();
        linked.value.createChatRepo().createGroupChat("Sketches", chat);
        BinderObject binder = new BinderObject();
        binder.setObjectId(chat.value.getId());
        File local = File.createTempFile("board", ".png");
        try (FileOutputStream out = new FileOutputStream(local)) {
            // Three arbitrary bytes are enough for the upload here; the test checks no pixels.
            out.write(new byte[]{1, 2, 3});
        }
        FileImportInteractorImpl importer = new FileImportInteractorImpl();
        importer.init(binder);
        Result<BinderFile> uploaded = new Result<>();
        // The display name board.png is passed apart from the temp path, and the result must carry
        // at least one page, because page 0 is read below.
        importer.uploadResourceFile(null, local.getPath(), "board.png", false, null, uploaded);
        // the page that the upload gave the picture
        final BinderPage page = uploaded.value.getPages().get(0);

        // The viewer takes a value object, not the entity. The file is copied into a BinderFileVO,
        // wrapped with Parceler so it fits in a Bundle, and sent with the fragment class name so
        // that MXStackActivity hosts a PagerFragment.
        BinderFileVO vo = new BinderFileVO();
        vo.copyFrom(uploaded.value);
        Bundle args = new Bundle();
        args.putParcelable("vo", Parcels.wrap(vo));
        Intent intent = new Intent(app, MXStackActivity.class)
                .putExtra(UIDevice.EXTRA_FRAGMENT_CLASS, PagerFragment.class.getName())
                .putExtra(UIDevice.EXTRA_FRAGMENT_ARGS, args);
        MXStackActivity activity = Robolectric.buildActivity(MXStackActivity.class, intent).setup().get();
        ImagePageLayout pageView = activity.findViewById(R.id.iv_page);

        PageProfileInteractorImpl otherClient = new PageProfileInteractorImpl();
        otherClient.init(page, null);
        Result<BinderPageElement> created = new Result<>();
        // The element is given as SVG markup. Its points 0,0, 10,0 and 10,10 are what the asserts
        // expect back, so the third point must come back as (10, 10).
        otherClient.createElement("<polygon points=\"0,0 10,0 10,10\" style=\"stroke:#ff0000;stroke-width:2\"/>",
                0, null, null, created);

        // Shapes are looked up by the new element's id, so this also checks that the view tied the
        // parsed shape to that element.
        List<SvgElement> shapes = pageView.getElementShapes(created.value.getId());
        assertEquals(1, shapes.size());
        assertTrue(shapes.get(0) instanceof SvgPolygonElement);
        List<PointF> points = ((SvgPolygonElement) shapes.get(0)).getPoints();
        assertEquals(3, points.size());
        // A zero delta is used because the coordinates are whole numbers written in the markup.
        assertEquals(10f, points.get(2).x, 0f);
        assertEquals(10f, points.get(2).y, 0f);
    }
}
