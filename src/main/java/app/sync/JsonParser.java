/*
 * Turns a history page from the server ({"general":{"hintCount","flushCache"}, "items":[...]}) into
 * rows for the history table: first a row marked "general" with the page's hint count and flush
 * flag, then one row per item with the item's values as text, restricted to the table's columns.
 */
package app.sync;

import android.content.ContentValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

final class JsonParser {

    private static final String[] ITEM_COLUMNS = {"itemId", "itemType", "contactId", "number", "displayName",
            "startTime", "isSeen", "isPlayed", "hidden", "data1", "data2", "data3", "data4", "data5", "data6"};

    private JsonParser() { }

    static ArrayList<ContentValues> parse(String response) throws JSONException {
        JSONObject page = new JSONObject(response);
        ArrayList<ContentValues> rows = new ArrayList<>();
        JSONObject general = page.optJSONObject("general");
        if (general != null) {
            ContentValues values = new ContentValues();
            values.put("general", true);
            if (general.has("hintCount")) {
                values.put("hintCount", general.getInt("hintCount"));
            }
            if (general.has("flushCache")) {
                values.put("flushCache", general.getString("flushCache"));
            }
            rows.add(values);
        }
        JSONArray items = page.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            ContentValues values = new ContentValues();
            for (String column : ITEM_COLUMNS) {
                if (item.has(column) && !item.isNull(column)) {
                    values.put(column, item.getString(column));
                }
            }
            rows.add(values);
        }
        return rows;
    }
}
