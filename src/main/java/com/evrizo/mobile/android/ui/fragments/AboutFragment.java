package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.UserConfigManager;

public class AboutFragment extends BaseFragment {

    /**
     * Reused when the view is recreated, so the layout is inflated only once per fragment
     * instance.
     */
    private View cachedView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (cachedView != null) {
            // A cached view may still sit in its old parent while a removal transition runs;
            // ending that transition frees it to be attached again.
            if (cachedView.getParent() != null) {
                ((ViewGroup) cachedView.getParent()).endViewTransition(cachedView);
            }
            return cachedView;
        }

        cachedView = inflater.inflate(R.layout.about, container, /*attachToParent:*/ false);
        return cachedView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built from the about_version string, a colon, a space and the app version, e.g.
        // "Version: 1.2.3" when that string reads "Version".
        String appVersionText = new StringBuilder()
                .append(getResources().getString(R.string.about_version))
                .append(": ")
                .append(CursorUtils.getAppVersion())
                .toString();

        TextView textViewAbout = (TextView) getView().findViewById(R.id.about_version);
        textViewAbout.setText(appVersionText);

        TextView textViewcopyRight = (TextView) getView().findViewById(R.id.about_copyright);
        Linkify.addLinks(textViewcopyRight, Linkify.WEB_URLS);

        // The legal and privacy views are optional in the layout, and each block runs only if its
        // view exists.
        if (getView().findViewById(R.id.legal) != null) {


            // TextUtils.isEmpty covers both null and empty, so an unset URL hides the link instead
            // of showing an anchor with no target.
            if (!TextUtils.isEmpty(UserConfigManager.getInstance().getLegalUrl())) {
                getView().findViewById(R.id.legal).setVisibility(View.VISIBLE);

                // The URL goes into a single-quoted href and is rendered by Html.fromHtml;
                // LinkMovementMethod is what makes the resulting link span respond to taps.
                String legalInfo = "<a href='" + UserConfigManager.getInstance().getLegalUrl() + "'>" + getString(R.string.legal_information) + "</a>";
                ((TextView) getView().findViewById(R.id.legal)).setText(Html.fromHtml(legalInfo, Html.FROM_HTML_MODE_LEGACY));
                ((TextView) getView().findViewById(R.id.legal)).setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                getView().findViewById(R.id.legal).setVisibility(View.GONE);
            }
        }

        if (getView().findViewById(R.id.privacy) != null) {

            if (!TextUtils.isEmpty(UserConfigManager.getInstance().getPrivacyUrl())) {
                getView().findViewById(R.id.privacy).setVisibility(View.VISIBLE);

                String privacyInfo = "<a href='" + UserConfigManager.getInstance().getPrivacyUrl() + "'>" + getString(R.string.privacy_policy) + "</a>";
                ((TextView) getView().findViewById(R.id.privacy)).setText(Html.fromHtml(privacyInfo, Html.FROM_HTML_MODE_LEGACY));
                ((TextView) getView().findViewById(R.id.privacy)).setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                getView().findViewById(R.id.privacy).setVisibility(View.GONE);
            }
        }
    }
}
