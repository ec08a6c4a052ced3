/*
 * The one vCard parser of the app: hands a contact's vCard JSON to the VcardHelper that builds the
 * contacts store's operations (VcardHelperAPI5).
 */
package vcard;

import com.evrizo.mobile.android.contacts.json.VcardHelperAPI5;

public final class VcardParser {
    private static VcardParser instance;
    private final VcardHelper helper = new VcardHelperAPI5();

    private VcardParser() {
    }

    public static synchronized VcardParser getInstance() {
        if (instance == null) {
            instance = new VcardParser();
        }
        return instance;
    }

    public void parse(String json, String contactId, VcardOperationsCallback callback) {
        helper.applyVcard(json, contactId, callback);
    }
}
