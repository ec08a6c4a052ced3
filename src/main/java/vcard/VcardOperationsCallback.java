/*
 * Told the operations that write a contact's vCard into the contacts store, or the JSON error that
 * stopped part of the parse (the operations built before the error still follow).
 */
package vcard;

import android.content.ContentProviderOperation;

import org.json.JSONException;

import java.util.ArrayList;

public interface VcardOperationsCallback {

    void onError(JSONException e);

    void onOperations(ArrayList<ContentProviderOperation> operations);
}
