/*
 * Uploads a real 40 by 30 PNG into a new chat, opens it in the page viewer hosted by the stack
 * activity, and renames it through a dialog. The title must equal the Page_of string built from
 * the file name and page 1 of 1, and the page image view must hold a drawable. After the rename to
 * "final" and a drained main looper, the title must start with final.png, so the test expects the
 * old extension to be added to the new name.
 */
package com.belrazo.binder.ui.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MXStackActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.ImageIO;

/** The page viewer on a file uploaded into a chat. */
@RunWith(RobolectricTestRunner.class)
public class PagerFragmentTest {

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
    public void showsAnUploadedPictureAsAPageAndRenamesIt() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ChatClient.initialize(app);
        ChatClient.setupDomain(null, "https://collab.test", "wss://collab.test", null);
        Result<ChatClientDelegate> linked = new Result<>();
        ChatClient.linkWithUniqueId("user-" + UUID.randomUUID(), "client-id", "client-secret", "org-evrizo", linked);
        Result<Chat> chat = new Result<>();
        linked.value.createChatRepo().createGroupChat("Specs", chat);
        BinderObject binder = new BinderObject();
        binder.setObjectId(chat.value.getId());
        File local = File.createTempFile("spec", ".png");
        // ImageIO writes a decodable PNG, so the viewer has real pixels from which to build the
        // drawable checked below.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", local);
        FileImportInteractorImpl importer = new FileImportInteractorImpl();
        importer.init(binder);
        Result<BinderFile> uploaded = new Result<>();
        importer.uploadResourceFile(null, local.getPath(), "spec.png", false, null, uploaded);

        BinderFileVO vo = new BinderFileVO();
        vo.copyFrom(uploaded.value);
        Bundle args = new Bundle();
        args.putParcelable("vo", Parcels.wrap(vo));
        // The fragment class name and its arguments travel as extras, so MXStackActivity hosts a
        // PagerFragment built from the wrapped value object.
        Intent intent = new Intent(app, MXStackActivity.class)
                .putExtra(UIDevice.EXTRA_FRAGMENT_CLASS, PagerFragment.class.getName())
                .putExtra(UIDevice.EXTRA_FRAGMENT_ARGS, args);
        MXStackActivity activity = Robolectric.buildActivity(MXStackActivity.class, intent).setup().get();
        String title = ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
        // The expected title is formatted from the same resource with the name and 1 of 1, so the
        // check holds whatever the string's wording is.
        assertEquals(app.getString(R.string.Page_of, "spec.png", 1, 1), title);
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_page)).getDrawable());

        activity.findViewById(R.id.btn_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("final");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the rename work posted to the main thread before the title is read again; without
        // this the old title may still be showing.
        shadowOf(activity.getMainLooper()).idle();
        title = ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
        assertTrue(title, title.startsWith("final.png"));
    }
}
