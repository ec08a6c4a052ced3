/*
 * One entry of the side menu: its screen id (see MainFragmentActivity.getOrCreateFragment), its
 * label, the page it opens when it is a web entry (inside the app, or in the browser when
 * external) and whether it is shown.
 */
package com.evrizo.mobile.android.ui;

public class SlideMenuItem {
    private final int itemId;
    private final String name;
    private final String webViewURL;
    private final boolean external;
    private boolean visible;

    public SlideMenuItem(int itemId, String name, String webViewURL, boolean external, boolean visible) {
        this.itemId = itemId;
        this.name = name;
        this.webViewURL = webViewURL;
        this.external = external;
        this.visible = visible;
    }

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getWebViewURL() {
        return webViewURL;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
