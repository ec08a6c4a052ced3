/*
 * Checks OrgBranding's colour lookup in two stages. After initialize, the branding and meet
 * colours equal the SDK's colour resources. After an org tag is written through the binder SDK and
 * initializeWithISDK runs, the branding colour follows that tag. Each run links a user to a newly
 * generated org id.
 */
package com.belrazo.binder.ui.branding;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.R;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** The organisation's branding colours: resource defaults, then the org's tags. */
@RunWith(RobolectricTestRunner.class)
public class OrgBrandingTest {

    /** The org's admin sets a branding tag on the server. */
    private static void setOrgTag(String orgId, String name, String value) {
        // The request creates a tags item on the org object with the given name and value; no
        // callback is passed, so nothing here waits on or checks its result.
        JsonRequest request = new JsonRequest("CREATE_ITEM");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(orgId);
        request.addDataItem("kind", "tags");
        request.addDataItem("name", name);
        request.addDataItem("value", value);
        SdkFactory.getBinderSdk().sendRequest(request, null);
    }

    @Test
    public void readsItsColours() {
        Application app = RuntimeEnvironment.getApplication();
        ChatClient.initialize(app);
        String orgId = "org-" + UUID.randomUUID();
        ChatClient.linkWithUniqueId("user-" + UUID.randomUUID(), "client-id", "client-secret", orgId,
                new ApiCallback<ChatClientDelegate>() {
                    @Override
                    public void onCompleted(ChatClientDelegate delegate) {
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // A failed link fails the test at once instead of leaving later calls to
                        // run unlinked.
                        throw new AssertionError(message);
                    }
                });

        OrgBranding branding = OrgBranding.getInstance();
        branding.initialize();
        // Before any tag exists, both colours must match the resource defaults.
        assertEquals(ContextCompat.getColor(app, R.color.mxColorPrimary), branding.getBrandingColor());
        assertEquals(ContextCompat.getColor(app, R.color.mxColorMeet), branding.getMeetColor());

        setOrgTag(orgId, "B_Branding_Color", "#FF8800");
        // The tag is written first, so this second initialisation reads the org's tags and picks
        // up the new colour.
        branding.initializeWithISDK();
        // "#FF8800" carries no alpha, so the expected int is the fully opaque 0xFFFF8800.
        assertEquals(0xFFFF8800, branding.getBrandingColor());
        // without a tag of its own, the meet colour stays the resource default
        assertEquals(ContextCompat.getColor(app, R.color.mxColorMeet), branding.getMeetColor());
        branding.cleanup();
    }
}
