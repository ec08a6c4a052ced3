/*
 * Maps the sections of a vCard's JSON description ({"fn", "email":{"value"}, "organization":
 * {"name","title","department"}, "address":{...}, "ims":[...], "urls":[...]}) to rows of the
 * contacts store's data table (cid, type, data1..data6). Row types: 1 organization, 2 name,
 * 3 e-mail, 6 instant messaging, 7 address, 14 web address. Each builder returns null when its
 * section holds nothing, so no row is written for it.
 */
package vcard;

import android.content.ContentValues;
import android.text.TextUtils;

import org.json.JSONObject;

public final class VcardJsonMapper {
    public static final String imKey = "ims";
    public static final String addressKey = "address";
    public static final String urlKey = "urls";

    static final int TYPE_ORGANIZATION = 1;
    static final int TYPE_NAME = 2;
    static final int TYPE_EMAIL = 3;
    static final int TYPE_IM = 6;
    static final int TYPE_ADDRESS = 7;
    static final int TYPE_URL = 14;

    private VcardJsonMapper() {
    }

    /** The organization: data1 name, data2 title, data3 department. */
    public static ContentValues buildDescriptionValues(JSONObject description, String contactId) {
        JSONObject organization = description.optJSONObject("organization");
        if (organization == null) {
            return null;
        }
        return row(contactId, TYPE_ORGANIZATION, organization.optString("name"), organization.optString("title"),
                organization.optString("department"));
    }

    /** The e-mail address in data1. */
    public static ContentValues buildSecondaryValues(JSONObject description, String contactId) {
        JSONObject email = description.optJSONObject("email");
        return email == null ? null : row(contactId, TYPE_EMAIL, email.optString("value"));
    }

    /** One instant-messaging account: data1 address, data2 its kind. */
    public static ContentValues buildImAccountValues(JSONObject im, String contactId) {
        return row(contactId, TYPE_IM, im.optString("value"), im.optString("type"));
    }

    /** A postal address: data1 street, data2 locality, data3 region, data4 postal code, data5 country. */
    public static ContentValues buildAddressValues(JSONObject address, String contactId) {
        return row(contactId, TYPE_ADDRESS, address.optString("streetAddress"), address.optString("locality"),
                address.optString("region"), address.optString("postalCode"), address.optString("country"));
    }

    /** The formatted name in data1. */
    public static ContentValues buildNameValues(JSONObject description, String contactId) {
        return row(contactId, TYPE_NAME, description.optString("fn"));
    }

    /** One web address: data1 address, data2 its kind. */
    public static ContentValues buildUrlValues(JSONObject url, String contactId) {
        return row(contactId, TYPE_URL, url.optString("value"), url.optString("type"));
    }

    /** A row of the given type with data1, data2... set to the non-empty values; null when all are empty. */
    private static ContentValues row(String contactId, int type, String... data) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < data.length; i++) {
            if (!TextUtils.isEmpty(data[i])) {
                values.put("data" + (i + 1), data[i]);
            }
        }
        if (values.size() == 0) {
            return null;
        }
        values.put("cid", contactId);
        values.put("type", type);
        return values;
    }
}
