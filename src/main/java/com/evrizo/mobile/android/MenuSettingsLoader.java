/*
 * Reads a JSON array of menu entries from an app asset, preferring a copy named for the device
 * language, and turns each object into a MenuItem kept sorted by its order value. loadMenuItems
 * reads through readMenuSettingsFile, parses the text and replaces the shared menuItems list.
 * isItemVisible loads that list on first use and then looks entries up by id. A label that names a
 * string resource is swapped for its localized text.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuSettingsLoader {
    private static MenuSettingsLoader instance;

    private MenuSettingsLoader() {
    }

    /**
     * Looks up a static int field by name through reflection. For a static field, getInt ignores
     * its object argument, so passing the Field itself works. Any failure, such as no field of
     * that name or a non-int type, gives -1.
     */
    private int getIntConstantByName(final String name, final Class<?> cl) {
        try {
            final Field field = cl.getDeclaredField(name);
            return field.getInt(field);
        } catch (Exception ignored) {
        }
        return -1;
    }

    public static MenuSettingsLoader getInstance() {
        if (instance == null) {
            instance = new MenuSettingsLoader();
        }
        return instance;
    }

    /**
     * Null until the first load. Each loadMenuItems call replaces it with a new list and returns
     * that same list, so changes the caller makes show up here.
     */
    private ArrayList<MenuItem> menuItems = null;

    private CharSequence readMenuSettingsFile(Context context) {
        BufferedReader reader = null;
        try {
            String languageCode = Locale.getDefault().getLanguage().toLowerCase();
            List<String> menuFiles = Arrays.asList(context.getResources().getAssets().list(""));
            // With a default locale whose language is sv, this opens menu_settings-sv if the
            // assets root lists it, and menu_settings otherwise.
            if(menuFiles.contains("menu_settings-" + languageCode)) {
                reader = new BufferedReader(new InputStreamReader(
                        context.getAssets().open("menu_settings-" + languageCode)));
            } else {
                reader = new BufferedReader(new InputStreamReader(
                        context.getAssets().open("menu_settings")));
            }
            StringBuilder stringBuilder = new StringBuilder();
            String mLine;
            // Lines are joined with no separator, so line breaks vanish; the JSON still parses as
            // long as no string value spans two lines.
            while ((mLine = reader.readLine()) != null) {
                stringBuilder.append(mLine);
            }
            return stringBuilder;
        } catch (IOException | NullPointerException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when listing, opening or reading the asset fails; callers treat the empty text
        // as no menu.
        return "";
    }

    public static class MenuItem {
        String id;
        String label;
        boolean visible;
        int order;
        boolean webView;
        String url;
        boolean external;
        private int index;

        /**
         * index is not set here and stays 0 until setIndex is called.
         */
        public MenuItem(String id, String label, boolean visible, int order, boolean webView, String url, boolean external) {
            this.id = id;
            this.label = label;
            this.visible = visible;
            this.order = order;
            this.webView = webView;
            this.url = url;
            this.external = external;
        }

        public int getIndex() {
            return index;
        }

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public int getOrder() {
            return order;
        }

        public String getUrl() {
            return url;
        }

        public boolean isExternal() {
            return external;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public boolean isItemVisible(String id, Context context) {
        // An empty list also counts as not loaded, so when the file yields no items, every call
        // reads the asset again.
        if(menuItems == null || menuItems.size() == 0) {
            // Load menu items
            loadMenuItems(context);
        }

        if(menuItems != null && menuItems.size() > 0) {
            for(MenuItem item: menuItems) {
                // The first entry with a matching id wins; a null id never matches and gives
                // false.
                if(item.getId().equals(id)) {
                    return item.isVisible();
                }
            }
        }

        return false;
    }

    public ArrayList<MenuItem> loadMenuItems(Context context) {
        // The list is replaced before the context check, so a null context leaves an empty list
        // and returns it.
        menuItems = new ArrayList<>();
        if(context != null) {
            String jsonSettings = readMenuSettingsFile(context).toString();
            // Parse menu settings
            if (!TextUtils.isEmpty(jsonSettings)) {
                try {
                    // Text that is not a JSON array throws here and leaves the list empty. The opt
                    // getters below never throw, so elements that are not objects are simply
                    // skipped.
                    JSONArray jsonArray = new JSONArray(jsonSettings);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            String id = jsonObject.optString("id", "");
                            String label = jsonObject.optString("label", "");
                            boolean webView = jsonObject.optBoolean("isWebView", false);
                            boolean visible = jsonObject.optBoolean("visible", false);
                            boolean external = jsonObject.optBoolean("external", false);
                            String url = jsonObject.optString("url", "");
                            // Missing fields get defaults: empty strings, false flags and order
                            // -1, which sorts ahead of any item with a non-negative order.
                            int order = jsonObject.optInt("order", -1);

                            // Get label from resources
                            int labelId = getIntConstantByName(label, R.string.class);
                            if(labelId != -1) {
                                label = context.getString(labelId);
                            }

                            MenuItem menuItem = new MenuItem(id, label, visible, order, webView, url, external);
                            menuItems.add(menuItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // ArrayList.sort is stable, so items with equal order keep their file order; orders 3,
            // -1, 1 come out as -1, 1, 3.
            menuItems.sort(new Comparator<MenuItem>() {
                @Override
                public int compare(MenuItem o1, MenuItem o2) {
                    return Integer.compare(o1.getOrder(), o2.getOrder());
                }
            });
        }

        return menuItems;
    }
}
