/*
 * Resolves an organization's branding colors, tint filters, a selection badge and product wording.
 * It combines app resources, values stored on the device, tag values fetched through a
 * BrandingInteractor and, for navigation-bar colors, appearance values from the SDK client
 * delegate. initialize() must run first to fill the resource defaults and restore stored wording.
 * initializeWithISDK() then creates the interactor, so later getters read live tag values unless
 * offline branding is enabled. Each color getter re-reads its tag on every call, uses a default
 * when the tag is empty and its last value when parsing fails. Locale-keyed wording maps are
 * persisted after each refresh and substituted into {{...}} placeholders by getBrandingString().
 */
package com.belrazo.binder.ui.branding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.belrazo.binder.model.interactor.BrandingInteractor;
import com.belrazo.binder.model.interactor.BrandingInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.utils.ColorUtils;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.R;
import com.belrazo.sdk.appearance.AppearanceManager;
import com.belrazo.sdk.appearance.model.Appearance;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; all state lives in instance fields, and only instance creation is
 * synchronized.
 */
public class OrgBranding {

    private static final String TAG = "OrgBranding";

    /**
     * Key under which getBrandingColor() writes the resolved color as a signed decimal string; for
     * example, opaque blue 0xFF0000FF is stored as "-16776961".
     */
    public static final String PREF_KEY_BRANDING_COLOR = "PREF_KEY_BRANDING_COLOR";

    /**
     * Created lazily by getInstance(); the filter field initializers below read the application
     * context, so the first call needs ApplicationDelegate's context to be available.
     */
    private static volatile OrgBranding instance = null;
    private String appName;
    /**
     * Locale key read by the resolve*Wording() helpers; set by loadDefaultWording() and
     * replaceable through setLanguage().
     */
    private String language;

    // Default
    private String binderWordingDefault;
    /**
     * The *Default fields hold resource values filled by initialize() and loadDefaultWording();
     * until then the ints are 0 and the strings null.
     */
    private String bindersWordingDefault;
    private int brandingColorDefault;
    private int brandingFgColorDefault;
    private int meetColorDefault;
    private int meetFgColorDefault;
    private int favoriteColorDefault;
    private int navBgColorDefault;
    private int meetNavBgColorDefault;
    private int navFgColorDefault;
    private int meetNavFgColorDefault;
    private String meetWordingDefault;
    private String meetingWordingDefault;

    // Disabled
    private ColorFilter disabledColorFilter =
            new LightingColorFilter(0xFF000000, ContextCompat.getColor(ApplicationDelegate.getContext(), R.color.mx_disable_grey_08));

    // Default
    private ColorFilter defaultColorFilter = new LightingColorFilter(0xFF000000, getDefaultColor());
    /**
     * These default and disabled filters are built once, when the instance is constructed, so they
     * keep the resource colors of that moment even if getDefaultColor() later returns something
     * else.
     */
    private ColorFilter lightDefaultColorFilter = new LightingColorFilter(0xFF000000, getLightDefaultColor());

    // From ISDK API
    private int cachedBrandingColor;
    /**
     * Each cached* int remembers the color its matching ColorFilter (or selectedDrawable) was
     * built from, so that object is rebuilt only when the resolved color changes. The plain color
     * fields play the same role for the int getters, and the two sets never update each other.
     */
    private int cachedLightBrandingColor;
    /**
     * Last color returned by getBrandingColor(); a change to it also rewrites the stored
     * PREF_KEY_BRANDING_COLOR value.
     */
    private int brandingColor;
    private ColorFilter brandingColorFilter;
    private ColorFilter lightBrandingColorFilter;

    private int cachedFavoriteColor;
    private int favoriteColor;
    private ColorFilter favoriteColorFilter;

    private int cachedBrandingFgColor;
    private int brandingFgColor;
    private ColorFilter brandingFgColorFilter;

    private int cachedMeetColor;
    private int meetColor;
    private ColorFilter meetColorFilter;

    private int cachedMeetFgColor;
    private int meetFgColor;
    private ColorFilter meetFgColorFilter;

    private int cachedNavFgColor;
    private int navBgColor;
    private int meetNavBgColor;
    private int navFgColor;
    private int meetNavFgColor;
    private ColorFilter navFgColorFilter;

    // Error
    private int errorColor;

    /**
     * Locale-to-text maps for each product word, filled from stored JSON by initialize() and from
     * tag JSON by the load*Wording() methods.
     */
    private Map<String, String> binderWording = new HashMap<>();
    private Map<String, String> bindersWording = new HashMap<>();
    private int cachedSelectedColor;
    private Drawable selectedDrawable;
    private BrandingInteractor interactor;
    /**
     * Set from a feature flag in initialize(); when true, every tag lookup is skipped and only
     * defaults, stored wording and appearance colors apply.
     */
    private boolean offlineBrandingEnabled;
    private Map<String, String> meetWording = new HashMap<>();
    private Map<String, String> meetingWording = new HashMap<>();
    /**
     * Last raw tag JSON parsed into each wording map; an equal value is not parsed again unless
     * wordingDirty is set.
     */
    private String meetWordingTag;
    private String meetingWordingTag;
    private String binderWordingTag;
    private String bindersWordingTag;
    /**
     * Set by cleanup() to force the next wording load to reparse even an unchanged tag, and to
     * make getBrandingString() reload all four maps once.
     */
    private boolean wordingDirty;
    /**
     * Flag value for nav customization, used directly when offline or without an interactor, and
     * passed as the tag default otherwise.
     */
    private boolean navCustomizeEnabled;

    /**
     * Private so that instances come only from getInstance().
     */
    private OrgBranding() {
    }

    /**
     * Merges stored JSON of the form {"en":"Workspace"} into the map without clearing it, so
     * entries for other locales survive. A null map or missing or empty stored text leaves the map
     * unchanged. On a JSONException the error is logged, and any entries copied before it remain
     * in the map.
     */
    @SuppressWarnings("unchecked")
    private void loadWordingFromLocal(String key, Map<String, String> map) {
        if (map != null) {
            String json = ApplicationDelegate.getInstance().readOrgBrandingFromLocal(key);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject wordingObj = new JSONObject(json);
                    Iterator wordingObjKey = wordingObj.keys();
                    while (wordingObjKey.hasNext()) {
                        String locale = (String) wordingObjKey.next();
                        String text = wordingObj.getString(locale);
                        map.put(locale, text);
                    }
                } catch (JSONException je) {
                    Log.e(TAG, "readWording error for key {}", key, je);
                }
            }
        }
    }

    /**
     * Looks up the current language field, not a caller-supplied locale, and treats a missing or
     * empty entry alike, falling back to meetWordingDefault.
     */
    private String resolveMeetWording() {
        String meetWordingString = meetWording.containsKey(language) ? meetWording.get(language) : null;
        if (TextUtils.isEmpty(meetWordingString)) {
            meetWordingString = meetWordingDefault;
        }
        return meetWordingString;
    }

    private String resolveMeetingWording() {
        String meetingWordingString = meetingWording.containsKey(language) ? meetingWording.get(language) : null;
        if (TextUtils.isEmpty(meetingWordingString)) {
            meetingWordingString = meetingWordingDefault;
        }
        return meetingWordingString;
    }

    /**
     * Refreshes binderWording from the W_Binder tag, then writes the map back to local storage.
     * Offline or without an interactor the tag is null, so the map keeps what was loaded from
     * storage and is simply rewritten.
     */
    private void loadBinderWording() {
        String json = null;
        if (!offlineBrandingEnabled && interactor != null) {
            json = interactor.getTagValue("W_Binder", "");
        }
        Log.d(TAG, "loadBinderWording(), tag value: {}", json);
        // Reparses only when the tag has text and either differs from the last one parsed or
        // wordingDirty is set. The tag is recorded and the map cleared before parsing, so a
        // malformed value leaves an empty or partial map and is not retried until it changes or
        // the flag is set.
        if (!TextUtils.isEmpty(json) && (!TextUtils.equals(json, binderWordingTag) || wordingDirty)) {
            binderWordingTag = json;
            binderWording.clear();
            try {
                JSONObject wordingObj = new JSONObject(json);
                Iterator wordingObjKey = wordingObj.keys();
                if (wordingObjKey != null) {
                    while (wordingObjKey.hasNext()) {
                        String locale = (String) wordingObjKey.next();
                        // optString yields a non-string value in text form instead of failing.
                        String wording = wordingObj.optString(locale);
                        binderWording.put(locale, wording);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Persists on every call whenever the map has entries, even if nothing changed; an empty
        // map is never written, so wording stored earlier is kept.
        if (!binderWording.isEmpty()) {
            JSONObject jsonObject = new JSONObject(binderWording);
            ApplicationDelegate.getInstance().writeOrgBrandingToLocal("PREF_KEY_WORDING_BINDER", jsonObject.toString());
        }
    }

    /**
     * Same flow as loadBinderWording(), for the W_Binders tag, bindersWordingTag and the
     * PREF_KEY_WORDING_BINDERS store.
     */
    private void loadBindersWording() {
        String json = null;
        if (!offlineBrandingEnabled && interactor != null) {
            json = interactor.getTagValue("W_Binders", "");
        }
        Log.d(TAG, "loadBindersWording(), tag value: {}", json);
        if (!TextUtils.isEmpty(json) && (!TextUtils.equals(json, bindersWordingTag) || wordingDirty)) {
            bindersWordingTag = json;
            bindersWording.clear();
            try {
                JSONObject wordingObj = new JSONObject(json);
                Iterator wordingObjKey = wordingObj.keys();
                if (wordingObjKey != null) {
                    while (wordingObjKey.hasNext()) {
                        String locale = (String) wordingObjKey.next();
                        String wording = wordingObj.optString(locale);
                        bindersWording.put(locale, wording);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!bindersWording.isEmpty()) {
            JSONObject jsonObject = new JSONObject(bindersWording);
            ApplicationDelegate.getInstance().writeOrgBrandingToLocal("PREF_KEY_WORDING_BINDERS", jsonObject.toString());
        }
    }

    /**
     * Refreshes all four maps from their tags; used at ISDK setup and by getBrandingString() after
     * cleanup().
     */
    private void loadAllWording() {
        loadBinderWording();
        loadBindersWording();
        loadMeetWording();
        loadMeetingWording();
    }

    /**
     * Double-checked lazy creation: the outer test avoids locking once the instance exists, and
     * the inner test stops two threads that both saw null from each creating one.
     */
    public static OrgBranding getInstance() {
        if (instance == null) {
            synchronized (OrgBranding.class) {
                if (instance == null) {
                    instance = new OrgBranding();
                }
            }
        }

        return instance;
    }

    /**
     * Same flow as loadBinderWording(), for the W_Meet tag, meetWordingTag and the
     * PREF_KEY_WORDING_MEET store.
     */
    private void loadMeetWording() {
        String json = null;
        if (!offlineBrandingEnabled && interactor != null) {
            json = interactor.getTagValue("W_Meet", "");
        }
        Log.d(TAG, "loadMeetWording(), tag value: {}", json);
        if (!TextUtils.isEmpty(json) && (!TextUtils.equals(json, meetWordingTag) || wordingDirty)) {
            meetWordingTag = json;
            meetWording.clear();
            try {
                JSONObject wordingObj = new JSONObject(json);
                Iterator wordingObjKey = wordingObj.keys();
                if (wordingObjKey != null) {
                    while (wordingObjKey.hasNext()) {
                        String locale = (String) wordingObjKey.next();
                        String wording = wordingObj.optString(locale);
                        meetWording.put(locale, wording);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!meetWording.isEmpty()) {
            JSONObject jsonObject = new JSONObject(meetWording);
            ApplicationDelegate.getInstance().writeOrgBrandingToLocal("PREF_KEY_WORDING_MEET", jsonObject.toString());
        }
    }

    /**
     * Same flow as loadBinderWording(), for the W_Meeting tag, meetingWordingTag and the
     * PREF_KEY_WORDING_MEETING store.
     */
    private void loadMeetingWording() {
        String json = null;
        if (!offlineBrandingEnabled && interactor != null) {
            json = interactor.getTagValue("W_Meeting", "");
        }
        Log.d(TAG, "loadMeetingWording(), tag value: {}", json);
        if (!TextUtils.isEmpty(json) && (!TextUtils.equals(json, meetingWordingTag) || wordingDirty)) {
            meetingWordingTag = json;
            meetingWording.clear();
            try {
                JSONObject wordingObj = new JSONObject(json);
                Iterator wordingObjKey = wordingObj.keys();
                if (wordingObjKey != null) {
                    while (wordingObjKey.hasNext()) {
                        String locale = (String) wordingObjKey.next();
                        String wording = wordingObj.optString(locale);
                        meetingWording.put(locale, wording);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!meetingWording.isEmpty()) {
            JSONObject jsonObject = new JSONObject(meetingWording);
            ApplicationDelegate.getInstance().writeOrgBrandingToLocal("PREF_KEY_WORDING_MEETING", jsonObject.toString());
        }
    }

    /**
     * Called from initialize(), so wording saved by an earlier session is available before any tag
     * is read.
     */
    private void loadLocalWording() {
        loadWordingFromLocal("PREF_KEY_WORDING_BINDER", binderWording);
        loadWordingFromLocal("PREF_KEY_WORDING_BINDERS", bindersWording);
        loadWordingFromLocal("PREF_KEY_WORDING_MEET", meetWording);
        loadWordingFromLocal("PREF_KEY_WORDING_MEETING", meetingWording);
    }

    /**
     * Releases the interactor's resources but keeps the reference, so later getters still call it.
     * Clearing the maps and setting wordingDirty means the next load reparses even a tag equal to
     * the one last seen.
     */
    public void cleanup() {
        if (interactor != null) {
            interactor.cleanup();
        }

        binderWording.clear();
        bindersWording.clear();
        meetWording.clear();
        meetingWording.clear();

        wordingDirty = true;
    }

    /**
     * Refreshes from the tag, then looks up the given locale directly. An absent or empty entry
     * falls back to the localized R.string.Binder, not to the binderWordingDefault used by
     * getBrandingString().
     */
    public String getBinderWording(String locale) {
        loadBinderWording();
        String wording = binderWording.get(locale);
        if (TextUtils.isEmpty(wording)) {
            wording = ApplicationDelegate.getString(R.string.Binder);
        }

        return wording;
    }

    public String getBindersWording(String locale) {
        loadBindersWording();
        String wording = bindersWording.get(locale);
        if (TextUtils.isEmpty(wording)) {
            wording = ApplicationDelegate.getString(R.string.Binders);
        }

        return wording;
    }

    /**
     * A B_Branding_Color tag that parses wins. An empty or missing tag gives brandingColorDefault,
     * and an unparsable one keeps the previous brandingColor. For example, "#FF8800" yields
     * 0xFFFF8800.
     */
    public int getBrandingColor() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Branding_Color", "");
            Log.d(TAG, "getBrandingColor(), tag value: {}", value);
        }

        int color;
        if (TextUtils.isEmpty(value)) {
            color = brandingColorDefault;
        } else {
            color = parseColorOr(value, brandingColor);
        }

        // Writes to local storage only when the value changes, so repeated calls with the same tag
        // do no storage writes here.
        if (color != brandingColor) {
            brandingColor = color;
            ApplicationDelegate.getInstance().writeOrgBrandingToLocal(PREF_KEY_BRANDING_COLOR, String.valueOf(brandingColor));
        }

        return brandingColor;
    }

    /**
     * Resolves the same color as getBrandingColor() but tracks it in cachedBrandingColor, so the
     * filter is rebuilt only on change and nothing is stored.
     */
    public ColorFilter getBrandingColorFilter() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Branding_Color", "");
            Log.d(TAG, "getBrandingColorFilter(), tag value: {}", value);
        }

        int color;
        if (TextUtils.isEmpty(value)) {
            color = brandingColorDefault;
        } else {
            color = parseColorOr(value, cachedBrandingColor);
        }

        if (color != cachedBrandingColor) {
            cachedBrandingColor = color;
            // The multiplier 0xFF000000 has zero RGB, so each pixel's RGB becomes the added
            // color's RGB while its own alpha is kept; an icon is thus tinted flat in that color.
            brandingColorFilter = new LightingColorFilter(0xFF000000, cachedBrandingColor);
        }

        return brandingColorFilter;
    }

    /**
     * Like getBrandingColor(), but for the B_Branding_FgColor tag, with brandingFgColorDefault as
     * the fallback and no local write.
     */
    public int getBrandingForegroundColor() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Branding_FgColor", "");
            Log.d(TAG, "getBrandingForegroundColor(), tag value: {}", value);
        }

        int color;
        if (TextUtils.isEmpty(value)) {
            color = brandingFgColorDefault;
        } else {
            color = parseColorOr(value, brandingFgColor);
        }

        if (color != brandingFgColor) {
            brandingFgColor = color;
        }

        return brandingFgColor;
    }

    /**
     * Filter counterpart of getBrandingForegroundColor(), rebuilt only when cachedBrandingFgColor
     * changes.
     */
    public ColorFilter getBrandingForegroundColorFilter() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Branding_FgColor", "");
        }
        Log.d(TAG, "getBrandingForegroundColor(), tag value: {}", value);

        int color;
        if (TextUtils.isEmpty(value)) {
            color = brandingFgColorDefault;
        } else {
            color = parseColorOr(value, cachedBrandingFgColor);
        }

        if (color != cachedBrandingFgColor) {
            cachedBrandingFgColor = color;
            brandingFgColorFilter = new LightingColorFilter(0xFF000000, cachedBrandingFgColor);
        }

        return brandingFgColorFilter;
    }

    /**
     * value must not be null, and only strings containing "{{" are touched. Placeholders resolve
     * with the current language; e.g. "Open {{Binder}}" with language "en" and binderWording
     * {"en":"Workspace"} gives "Open Workspace". Tags are not re-read here, except once after
     * cleanup(), when wordingDirty forces loadAllWording().
     */
    public String getBrandingString(String value) {
        if (value.indexOf("{{") > -1) {
            if (wordingDirty) {
                loadAllWording();
                // Cleared after loading, so only the first call after cleanup() pays for the
                // reload.
                wordingDirty = false;
            }

            // Each placeholder falls back to its *WordingDefault when the map lacks the language,
            // and {{Belrazo}} becomes the application name read by loadDefaultWording().
            value = value.replace("{{Binder}}", resolveBinderWording())
                    .replace("{{Binders}}", resolveBindersWording())
                    .replace("{{Meet}}", resolveMeetWording())
                    .replace("{{Meeting}}", resolveMeetingWording())
                    .replace("{{Belrazo}}", appName);
        }

        return value;
    }

    /**
     * Read from resources on each call, unlike defaultColorFilter, which was built at
     * construction.
     */
    public int getDefaultColor() {
        return ContextCompat.getColor(ApplicationDelegate.getContext(), R.color.mxGrey60);
    }

    public ColorFilter getDefaultColorFilter() {
        return defaultColorFilter;
    }

    public int getDisabledColor() {
        return ContextCompat.getColor(ApplicationDelegate.getContext(), R.color.mx_disable_grey_08);
    }

    public ColorFilter getDisabledColorFilter() {
        return disabledColorFilter;
    }

    /**
     * Zero means no error color is set, in which case the mxColorDanger resource is returned.
     */
    public int getErrorColor() {
        return errorColor == 0 ? ApplicationDelegate.getColor(R.color.mxColorDanger) : errorColor;
    }

    /**
     * B_Favorite_Color tag, else favoriteColorDefault; an unparsable tag keeps the previous
     * favoriteColor.
     */
    public int getFavoriteColor() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Favorite_Color", "");
        }
        Log.d(TAG, "getFavoriteColor(), tag value: {}", value);

        int color;
        if (TextUtils.isEmpty(value)) {
            color = favoriteColorDefault;
        } else {
            color = parseColorOr(value, favoriteColor);
        }

        if (color != favoriteColor) {
            favoriteColor = color;
        }

        return favoriteColor;
    }

    /**
     * Filter counterpart of getFavoriteColor(), rebuilt only when cachedFavoriteColor changes.
     */
    public ColorFilter getFavoriteColorFilter() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Favorite_Color", "");
        }
        Log.d(TAG, "getFavoriteColorFilter(), tag value: {}", value);

        int color;
        if (TextUtils.isEmpty(value)) {
            color = favoriteColorDefault;
        } else {
            color = parseColorOr(value, cachedFavoriteColor);
        }

        if (color != cachedFavoriteColor) {
            cachedFavoriteColor = color;
            favoriteColorFilter = new LightingColorFilter(0xFF000000, cachedFavoriteColor);
        }

        return favoriteColorFilter;
    }

    /**
     * Unlike the other getters, an unparsable tag falls back to brandingColorDefault, and nothing
     * is cached; the chosen color goes through ColorUtils.lighter with factor 0.7 on every call.
     */
    public int getLightBrandingColor() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Branding_Color", "");
        }
        Log.d(TAG, "getLightBrandingColorFilter(), tag value: {}", value);

        int color;
        if (TextUtils.isEmpty(value)) {
            color = brandingColorDefault;
        } else {
            color = parseColorOr(value, brandingColorDefault);
        }

        return ColorUtils.lighter(color, 0.7f);
    }

    /**
     * Cached by base color in cachedLightBrandingColor, so the lightened value is computed only
     * when that base changes; an unparsable tag keeps the last base rather than the default.
     */
    public ColorFilter getLightBrandingColorFilter() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Branding_Color", "");
        }
        Log.d(TAG, "getLightBrandingColorFilter(), tag value: {}", value);

        int color;
        if (TextUtils.isEmpty(value)) {
            color = brandingColorDefault;
        } else {
            color = parseColorOr(value, cachedLightBrandingColor);
        }

        if (color != cachedLightBrandingColor) {
            cachedLightBrandingColor = color;
            lightBrandingColorFilter =
                    new LightingColorFilter(0xFF000000, ColorUtils.lighter(cachedLightBrandingColor, 0.7f));
        }

        return lightBrandingColorFilter;
    }

    public int getLightDefaultColor() {
        return ContextCompat.getColor(ApplicationDelegate.getContext(), R.color.mxGrey40);
    }

    public ColorFilter getLightDefaultColorFilter() {
        return lightDefaultColorFilter;
    }

    /**
     * An appearance meet nav background from the client delegate overrides the B_Meet_Color tag.
     * Without one, an empty tag gives meetColorDefault and an unparsable one keeps meetColor. The
     * tag is still read and logged when the override applies.
     */
    public int getMeetColor() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Meet_Color", "");
            Log.d(TAG, "getMeetColor(), tag value: {}", value);
        }

        int color;
        // readAppearanceColor runs once to test and once to read, so the delegate is queried twice
        // on this path.
        if (readAppearanceColor(NavSlot.MEET_NAV_BG) != -1) {
            color = readAppearanceColor(NavSlot.MEET_NAV_BG);
            Log.d(TAG, "getMeetColor(), customize value: {}", value);
        } else if (TextUtils.isEmpty(value)) {
            color = meetColorDefault;
        } else {
            color = parseColorOr(value, meetColor);
        }

        if (color != meetColor) {
            meetColor = color;
        }

        return meetColor;
    }

    /**
     * Same precedence as getMeetColor(), but the filter is rebuilt only when cachedMeetColor
     * changes.
     */
    public ColorFilter getMeetColorFilter() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Meet_Color", "");
            Log.d(TAG, "getMeetColorFilter(), tag value: {}", value);
        }

        int color;
        if (readAppearanceColor(NavSlot.MEET_NAV_BG) != -1) {
            color = readAppearanceColor(NavSlot.MEET_NAV_BG);
            Log.d(TAG, "getMeetColorFilter(), customize value: {}", value);
        } else if (TextUtils.isEmpty(value)) {
            color = meetColorDefault;
        } else {
            color = parseColorOr(value, cachedMeetColor);
        }

        if (color != cachedMeetColor) {
            cachedMeetColor = color;
            meetColorFilter = new LightingColorFilter(0xFF000000, cachedMeetColor);
        }

        return meetColorFilter;
    }

    /**
     * Same precedence as getMeetColor(), for the foreground: appearance meet nav foreground, then
     * the B_Meet_FgColor tag, then meetFgColorDefault.
     */
    public int getMeetForegroundColor() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Meet_FgColor", "");
            Log.d(TAG, "getMeetForegroundColor(), tag value: {}", value);
        }

        int color;
        if (readAppearanceColor(NavSlot.MEET_NAV_FG) != -1) {
            color = readAppearanceColor(NavSlot.MEET_NAV_FG);
            Log.d(TAG, "getMeetForegroundColor(), customize value: {}", value);
        } else if (TextUtils.isEmpty(value)) {
            color = meetFgColorDefault;
        } else {
            color = parseColorOr(value, meetFgColor);
        }

        if (color != meetFgColor) {
            meetFgColor = color;
        }

        return meetFgColor;
    }

    /**
     * Filter counterpart of getMeetForegroundColor(), rebuilt only when cachedMeetFgColor changes.
     */
    public ColorFilter getMeetForegroundColorFilter() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Meet_FgColor", "");
            Log.d(TAG, "getMeetForegroundColorFilter(), tag value: {}", value);
        }

        int color;
        if (readAppearanceColor(NavSlot.MEET_NAV_FG) != -1) {
            color = readAppearanceColor(NavSlot.MEET_NAV_FG);
            Log.d(TAG, "getMeetForegroundColorFilter(), customize value: {}", value);
        } else if (TextUtils.isEmpty(value)) {
            color = meetFgColorDefault;
        } else {
            color = parseColorOr(value, cachedMeetFgColor);
        }

        if (color != cachedMeetFgColor) {
            cachedMeetFgColor = color;
            meetFgColorFilter = new LightingColorFilter(0xFF000000, cachedMeetFgColor);
        }

        return meetFgColorFilter;
    }

    /**
     * Shares the B_Meet_Color tag and the appearance override with getMeetColor(), but falls back
     * to meetNavBgColorDefault and keeps its own last value.
     */
    public int getMeetNavBgColor() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Meet_Color", "");
            Log.d(TAG, "getMeetNavBgColor(), tag value: {}", value);
        }

        int color;
        if (readAppearanceColor(NavSlot.MEET_NAV_BG) != -1) {
            color = readAppearanceColor(NavSlot.MEET_NAV_BG);
            Log.d(TAG, "getMeetNavBgColor(), customize value: {}", value);
        } else if (TextUtils.isEmpty(value)) {
            color = meetNavBgColorDefault;
        } else {
            color = parseColorOr(value, meetNavBgColor);
        }

        if (color != meetNavBgColor) {
            meetNavBgColor = color;
        }

        return meetNavBgColor;
    }

    /**
     * Shares the B_Meet_FgColor tag and the appearance override with getMeetForegroundColor(), but
     * falls back to meetNavFgColorDefault and keeps its own last value.
     */
    public int getMeetNavFgColor() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Meet_FgColor", "");
            Log.d(TAG, "getMeetNavFgColor(), tag value: {}", value);
        }

        int color;
        if (readAppearanceColor(NavSlot.MEET_NAV_FG) != -1) {
            color = readAppearanceColor(NavSlot.MEET_NAV_FG);
            Log.d(TAG, "getMeetNavFgColor(), customize value: {}", value);
        } else if (TextUtils.isEmpty(value)) {
            color = meetNavFgColorDefault;
        } else {
            color = parseColorOr(value, meetNavFgColor);
        }

        if (color != meetNavFgColor) {
            meetNavFgColor = color;
        }

        return meetNavFgColor;
    }

    /**
     * Refreshes from the W_Meet tag, then looks up the given locale; an absent or empty entry
     * falls back to the localized R.string.Meet.
     */
    public String getMeetWording(String locale) {
        loadMeetWording();
        String wording = meetWording.get(locale);
        if (TextUtils.isEmpty(wording)) {
            wording = ApplicationDelegate.getString(R.string.Meet);
        }

        return wording;
    }

    /**
     * When customization is off, the result is navBgColorDefault outright. Otherwise the order is:
     * an appearance chat nav background; then, with no tag, the branding color; else the parsed
     * B_Mobile_NavBar_BgColor tag, or the previous navBgColor if it does not parse.
     */
    public int getNavBgColor() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Mobile_NavBar_BgColor", "");
        }
        Log.d(TAG, "getNavBgColor(), tag value: {}", value);

        int color;
        if (!isNavCustomizeEnabled()) {
            color = navBgColorDefault;
        } else if (readAppearanceColor(NavSlot.CHAT_NAV_BG) != -1) {
            color = readAppearanceColor(NavSlot.CHAT_NAV_BG);
            Log.d(TAG, "getBrandingColor(), customize value: {}", value);
        } else if (TextUtils.isEmpty(value)) {
            // Delegates to getBrandingColor(), which may also rewrite the stored branding color.
            color = getBrandingColor();
        } else {
            color = parseColorOr(value, navBgColor);
        }

        if (color != navBgColor) {
            navBgColor = color;
        }

        return navBgColor;
    }

    /**
     * When customization is off, the result is navFgColorDefault. Otherwise an appearance chat nav
     * foreground wins; with no tag the branding foreground color is used; else the
     * B_Mobile_NavBar_FgColor tag, or the previous navFgColor if it does not parse.
     */
    public int getNavFgColor() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Mobile_NavBar_FgColor", "");
        }
        Log.d(TAG, "getNavFgColor(), tag value: {}", value);

        int color;
        if (!isNavCustomizeEnabled()) {
            color = navFgColorDefault;
        } else if (readAppearanceColor(NavSlot.CHAT_NAV_FG) != -1) {
            color = readAppearanceColor(NavSlot.CHAT_NAV_FG);
            Log.d(TAG, "getBrandingColor(), customize value: {}", value);
        } else if (TextUtils.isEmpty(value)) {
            color = getBrandingForegroundColor();
        } else {
            color = parseColorOr(value, navFgColor);
        }

        if (color != navFgColor) {
            navFgColor = color;
        }

        return navFgColor;
    }

    /**
     * Returns null rather than a filter when customization is off, so callers must handle null.
     * Otherwise the color resolves as in getNavFgColor(), and navFgColorFilter is rebuilt only on
     * change.
     */
    public ColorFilter getNavFgColorFilter() {
        if (!isNavCustomizeEnabled()) {
            return null;
        }

        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Mobile_NavBar_FgColor", "");
        }
        Log.d(TAG, "getNavFgColor(), tag value: {}", value);

        int color;
        if (readAppearanceColor(NavSlot.CHAT_NAV_FG) != -1) {
            color = readAppearanceColor(NavSlot.CHAT_NAV_FG);
            Log.d(TAG, "getBrandingColor(), customize value: {}", value);
        } else if (TextUtils.isEmpty(value)) {
            color = getBrandingForegroundColor();
        } else {
            color = parseColorOr(value, cachedNavFgColor);
        }

        if (color != cachedNavFgColor) {
            cachedNavFgColor = color;
            navFgColorFilter = new LightingColorFilter(0xFF000000, cachedNavFgColor);
        }

        return navFgColorFilter;
    }

    /**
     * Builds a check-mark badge filled with the branding color; the bitmap is redrawn only when
     * the resolved color differs from cachedSelectedColor.
     */
    public Drawable getSelectedDrawable() {
        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Branding_Color", "");
        }
        Log.d(TAG, "getBrandingColor(), tag value: {}", value);

        int color;
        if (TextUtils.isEmpty(value)) {
            color = brandingColorDefault;
        } else {
            color = parseColorOr(value, cachedSelectedColor);
        }

        if (color != cachedSelectedColor) {
            cachedSelectedColor = color;
            // Drawing units are scaled by half the device density. At density 3.0 the 88-unit
            // canvas is 132 px square, centered at 66 px, with a 31.5 px radius and 4.5 px
            // strokes.
            float density = UIDevice.getDensity(ApplicationDelegate.getContext()) / 2;
            int size = (int) (88 * density);
            Bitmap mutable = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // Starts fully transparent, so only the drawn shapes show.
            mutable.eraseColor(0);
            Canvas canvas = new Canvas(mutable);
            float centerXY = 44 * density;

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * density);
            paint.setColor(0xFFFFFFFF);
            // The white stroke is centered on the circle's edge; the fill drawn next with the same
            // radius covers its inner half, leaving a white rim outside the colored disc.
            canvas.drawCircle((int) centerXY, (int) centerXY, 21 * density, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(cachedSelectedColor);
            canvas.drawCircle((int) centerXY, (int) centerXY, 21 * density, paint);

            // Check mark
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * density);
            paint.setColor(0xFFFFFFFF);
            // Two strokes form the check, from (34,42) down to (44,53) and up to (58,31) in
            // unscaled units.
            canvas.drawLine(34 * density, 42 * density, centerXY, 53 * density, paint);
            canvas.drawLine(centerXY, 53 * density, 58 * density, 31 * density, paint);
            selectedDrawable =
                    new BitmapDrawable(ApplicationDelegate.getContext().getResources(), mutable);
        }

        return selectedDrawable;
    }

    /**
     * Must run before the getters: it reads the feature flags, loads every default color from
     * resources, then sets the default wording and restores stored wording.
     */
    public void initialize() {
        offlineBrandingEnabled = Flaggr.getInstance().isEnabled(R.bool.enable_offline_branding);
        navCustomizeEnabled = Flaggr.getInstance().isEnabled(R.bool.enable_navbar_customize);
        brandingColorDefault = ApplicationDelegate.getColor(R.color.mxColorPrimary);
        brandingFgColorDefault = ApplicationDelegate.getColor(R.color.mxWhite);
        meetColorDefault = ApplicationDelegate.getColor(R.color.mxColorMeet);
        meetFgColorDefault = ApplicationDelegate.getColor(R.color.mxWhite);
        favoriteColorDefault = ApplicationDelegate.getColor(R.color.mxColorFavorite);
        navBgColorDefault = ApplicationDelegate.getColor(R.color.mxColorNavBg);
        navFgColorDefault = ApplicationDelegate.getColor(R.color.mxColorNavFg);
        meetNavBgColorDefault = ApplicationDelegate.getColor(R.color.mxColorMeetNavBg);
        meetNavFgColorDefault = ApplicationDelegate.getColor(R.color.mxColorMeetNavFg);
        loadDefaultWording();
        loadLocalWording();
    }

    /**
     * Creates the interactor that enables tag lookups and refreshes all wording from tags; call it
     * after initialize() so the defaults and stored maps are in place.
     */
    public void initializeWithISDK() {
        interactor = new BrandingInteractorImpl();

        loadAllWording();
    }

    /**
     * Any appearance nav color forces customization on. Otherwise, when online with an interactor,
     * the B_Mobile_Customize_NavBar tag decides, with the flag passed as its default "1" or "0",
     * and only exactly "1" counts. Offline or without an interactor, the flag alone decides.
     */
    public boolean isNavCustomizeEnabled() {
        if (readAppearanceColor(NavSlot.CHAT_NAV_BG) != -1 ||
                readAppearanceColor(NavSlot.CHAT_NAV_FG) != -1 ||
                readAppearanceColor(NavSlot.MEET_NAV_BG) != -1 ||
                readAppearanceColor(NavSlot.MEET_NAV_FG) != -1) {
            return true;
        }

        String value = null;
        if (!offlineBrandingEnabled && interactor != null) {
            value = interactor.getTagValue("B_Mobile_Customize_NavBar", navCustomizeEnabled ? "1" : "0");
            Log.d(TAG, "Customize tag value: {}", value);
            return "1".equals(value);
        }

        return navCustomizeEnabled;
    }

    /**
     * Fills appName, language and the placeholder defaults from ApplicationDelegate's original
     * strings; called by initialize().
     */
    public void loadDefaultWording() {
        appName = ApplicationDelegate.getApplicationName();
        language = ApplicationDelegate.getLanguage();

        binderWordingDefault = ApplicationDelegate.getOrigString(R.string._Binder_);
        bindersWordingDefault = ApplicationDelegate.getOrigString(R.string._Binders_);

        meetWordingDefault = ApplicationDelegate.getOrigString(R.string._Meet_);
        meetingWordingDefault = ApplicationDelegate.getOrigString(R.string._Meeting_);
    }

    /**
     * Switches the language used for placeholder lookup and reloads the defaults from the given
     * context's resources. The wording maps are not reloaded, since they already hold every
     * locale.
     */
    public void setLanguage(String language, Context context) {
        this.language = language;

        binderWordingDefault = context.getString(R.string._Binder_);
        bindersWordingDefault = context.getString(R.string._Binders_);

        meetWordingDefault = context.getString(R.string._Meet_);
        meetingWordingDefault = context.getString(R.string._Meeting_);
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; any value it rejects is
     * logged and replaced by defaultColor. For example, "#FF8800" gives 0xFFFF8800, while "#F80"
     * gives defaultColor.
     */
    private int parseColorOr(String unknownColor, int defaultColor) {
        try {
            return Color.parseColor(unknownColor);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "parseColor: unknownColor {}", unknownColor, e);
        }
        return defaultColor;
    }

    /**
     * Same lookup as resolveMeetWording(), for binderWording with binderWordingDefault as the
     * fallback.
     */
    private String resolveBinderWording() {
        String binderWordingString = binderWording.containsKey(language) ? binderWording.get(language) : null;
        if (TextUtils.isEmpty(binderWordingString)) {
            binderWordingString = binderWordingDefault;
        }
        return binderWordingString;
    }

    /**
     * Same lookup as resolveMeetWording(), for bindersWording with bindersWordingDefault as the
     * fallback.
     */
    private String resolveBindersWording() {
        String bindersWordingString = bindersWording.containsKey(language) ? bindersWording.get(language) : null;
        if (TextUtils.isEmpty(bindersWordingString)) {
            bindersWordingString = bindersWordingDefault;
        }
        return bindersWordingString;
    }

    // Returns -1 when no client delegate supplies an appearance color
    private int readAppearanceColor(NavSlot navSlot) {
        // Callers treat -1 as no override, whether it comes from the missing delegate or from the
        // appearance itself.
        int color = -1;
        ChatClientDelegate clientDelegate = ChatClient.getClientDelegate();
        if (clientDelegate != null) {
            AppearanceManager manager = clientDelegate.getAppearanceManager();
            Appearance chatAppearance = manager.getChatAppearance();
            Appearance meetAppearance = manager.getMeetAppearance();
            // Both appearances are fetched before the switch; chat slots read the chat appearance
            // and meet slots the meet appearance.
            switch (navSlot) {
                case MEET_NAV_BG:
                    color = meetAppearance.getNavBackgroundColor();
                    break;
                case MEET_NAV_FG:
                    color = meetAppearance.getNavForegroundColor();
                    break;
                case CHAT_NAV_BG:
                    color = chatAppearance.getNavBackgroundColor();
                    break;
                case CHAT_NAV_FG:
                    color = chatAppearance.getNavForegroundColor();
                    break;
            }
        }
        return color;
    }

    /**
     * Selects which appearance, and which of its nav colors, readAppearanceColor() returns.
     */
    private enum NavSlot {
        CHAT_NAV_BG,
        CHAT_NAV_FG,
        MEET_NAV_BG,
        MEET_NAV_FG;
    }
}
