/*
 * Hosts a WebView that loads the URL passed in the fragment arguments under ARG_URL, after filling
 * in its ${...} placeholders from MobileConfig, the default locale and the app version. A chrome
 * client drives the host activity's progress indicator, and a view client sends PDF links to an
 * external viewer. Back and forward menu items, present while the view is resumed, mirror the
 * WebView's history, and the hardware back key walks that same history. The WebView outlives view
 * recreation until a new view is built or onDestroy runs.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.util.Locale;

public class WebViewFragment extends BaseFragment {
    /**
     * The key under which callers put the start URL in the arguments Bundle.
     */
    public static String ARG_URL = "url";

    private WebView webView = null;
    /**
     * Set after loadUrl is issued and reset in onDestroyView.
     */
    private boolean pageLoaded;

    private String url = null;
    private MenuHost menuHost;
    /**
     * Each token is matched literally, including the ${ and } characters, inside the argument URL.
     */
    private final String userIdToken = "${USER_ID}";
    private final String domainToken = "${DOMAIN}";
    private final String localeToken = "${LOCALE}";
    private final String versionToken = "${VERSION}";
    private final String ticketToken = "${TICKET}";
    private final String phoneNumberToken = "${PHONE_NUMBER}";
    private final String serverUrlToken = "${SERVER_URL}";

    /**
     * Empty default constructor required for fragment subclasses
     */
    public WebViewFragment() {
        super();
    }

    @Override
    public View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.webview_layout, container, false);

        // A WebView left over from an earlier view is destroyed before a new one is looked up in
        // the freshly inflated layout.
        if (webView != null) {
            webView.destroy();
        }

        if (this.getArguments() != null) {
            url = this.getArguments().getString(ARG_URL);
            // With no arguments or no URL, no WebView is looked up or configured, and no listeners
            // are attached.
            if (url != null) {
                webView = (WebView) rootView.findViewById(R.id.webview);

                webView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only the key-up of BACK is consumed, and only while there is page
                        // history. Otherwise it returns false, so the back press falls through to
                        // the host.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                        }
                        return false;
                    }
                });
                webView.setWebChromeClient(new ProgressChromeClient());
                webView.setWebViewClient(new PdfAwareWebViewClient());

                // The arguments still hold the raw template; only the field keeps the filled-in
                // URL.
                url = replacePlaceholders(url);

                webView.loadUrl(url);
                pageLoaded = true;

                final WebSettings webSettings = webView.getSettings();
                webSettings.setAllowFileAccess(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                // Offline, cached content is preferred over the network; otherwise the WebView's
                // default caching applies.
                if (!CursorUtils.isNetworkAvailable(getActivity())) {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }
        }

        return rootView;
    }

    /**
     * Invalidating makes the provider's b run again, which refreshes the enabled state and alpha
     * of the back and forward items.
     */
    private void updateMenuIfNavigable() {
        if (webView != null && (webView.canGoBack() || webView.canGoForward())) {
            menuHost.invalidateMenu();
        }
    }

    private String replacePlaceholders(String initialUrl) {
        String url = initialUrl;
        String domain = MobileConfig.getInstance().getString(MobileConfig.Keys.UserDomain, "");
        String ticket = MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, "");
        String userId = MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, "");
        String phoneNumber = MobileConfig.getInstance().getString(MobileConfig.Keys.DeviceNumber, "");
        String locale = Locale.getDefault().getLanguage().toLowerCase();
        String version = CursorUtils.getVersionName();
        String serverUrl = MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, "");

        // String.replace already covers every occurrence. Because the replacements run in
        // sequence, a value inserted earlier that contains a later token will also get that token
        // replaced.
        while (url.contains(domainToken)) {
            url = url.replace(domainToken, domain);
        }

        while (url.contains(ticketToken)) {
            url = url.replace(ticketToken, ticket);
        }

        while (url.contains(userIdToken)) {
            url = url.replace(userIdToken, userId);
        }

        while (url.contains(phoneNumberToken)) {
            url = url.replace(phoneNumberToken, phoneNumber);
        }

        while (url.contains(localeToken)) {
            url = url.replace(localeToken, locale);
        }

        while (url.contains(versionToken)) {
            url = url.replace(versionToken, version);
        }

        while (url.contains(serverUrlToken)) {
            url = url.replace(serverUrlToken, serverUrl);
        }

        return url;
    }

    @Override
    public void onDestroy() {
        // This is where the WebView's final teardown happens, since onDestroyView leaves it alive.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        pageLoaded = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after the fragment's own pause. onResume uses the reverse order, resuming the
        // WebView first.
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.menuHost = requireActivity();
        // Tied to the view lifecycle at RESUMED, so the back and forward items appear only while
        // the fragment is resumed.
        menuHost.addMenuProvider(new MenuProvider() {
            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                boolean canGoBack = webView != null && webView.canGoBack();
                MenuItem menuItem = menu.findItem(R.id.menu_back);

                Drawable back_icon = menuItem.getIcon();
                // A disabled arrow is drawn at 160 of 255 alpha, so it looks dimmed; an available
                // one is fully opaque.
                back_icon.setAlpha(canGoBack ? 255 : 160);
                menuItem.setEnabled(canGoBack);

                boolean canGoForward = webView != null && webView.canGoForward();
                MenuItem menuItem2 = menu.findItem(R.id.menu_forward);

                Drawable forward_icon = menuItem2.getIcon();
                forward_icon.setAlpha(canGoForward ? 255 : 160);
                menuItem2.setEnabled(canGoForward);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                final int id = menuItem.getItemId();

                if (id == R.id.menu_back) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        // Refreshes the items, so an arrow that has just become unavailable is
                        // disabled.
                        updateMenuIfNavigable();
                    }
                } else if (id == R.id.menu_forward) {
                    if (webView != null && webView.canGoForward()) {
                        webView.goForward();
                        updateMenuIfNavigable();
                    }
                }

                // Every item reaching this provider is reported as handled, whether or not
                // navigation took place.
                return true;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.web_fragment_menu, menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Needs the host activity to be a MainFragmentActivity, because of the cast used for the
     * progress indicator.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Progress runs from 0 to 100. Any value below 100 shows the indicator; 100 hides it
            // and refreshes the navigation items for the loaded page.
            if (progress == 100) {
                if (getActivity() != null) {
                    ((MainFragmentActivity) getActivity()).setProgressVisible(false);
                }
                updateMenuIfNavigable();
            } else {
                if (getActivity() != null) {
                    ((MainFragmentActivity) getActivity()).setProgressVisible(true);
                }
            }
        }
    }

    /**
     * Decides per link whether the WebView loads it itself or hands it to another app.
     */
    private class PdfAwareWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(
                WebView view,
                WebResourceRequest request) {
            final String urlString = request.getUrl().toString();
            // The match is case-sensitive and on the whole URL, so ".../doc.pdf" goes to the
            // chooser. ".../doc.PDF" or ".../doc.pdf?v=2" still loads inside the WebView.
            if (urlString.endsWith(".pdf")) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(request.getUrl(), "application/pdf");
                final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.open_document));
                startActivity(chooserIntent);
                // Returning true stops the WebView from loading the PDF link itself; returning
                // false below lets it load any other link in place.
                return true;
            }
            return false;
        }

    }

}
