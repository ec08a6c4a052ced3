/*
 * Told when a parser has written a JSON document into the contacts store, or why it could not.
 */
package com.evrizo.mobile.android.contacts.json;

import org.json.JSONException;

public interface VcardParserCallbackAPI3 {

    void onComplete();

    void onError(JSONException exception);
}
