/*
 * Turns a JSON contact card into a batch of content provider operations for one contact id and
 * hands the batch to a callback instead of applying it. The list always starts with a delete of
 * the contact's existing card rows under vcardUri. It then holds one insert per card section for
 * which the mapper returns values, and always ends with an update stamping the contact's vcardSync
 * time. Parsing errors go to the callback's onError, and onOperations is still called afterwards.
 */
package com.evrizo.mobile.android.contacts.json;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;

import com.evrizo.mobile.android.providers.ContactsProvider;

import vcard.VcardOperationsCallback;
import vcard.VcardHelper;
import vcard.VcardJsonMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Helper to set applied/synced json properties to a contact id
 */
public class VcardHelperAPI5 implements VcardHelper {

  /**
   * Applies/sync a json object to android contact
   */
  @Override
  public void applyVcard(String aJson, String aContactId, Object aCallbackObject) {

    // The callback object must be a VcardOperationsCallback; any other type throws
    // ClassCastException before any operation is built.
    VcardOperationsCallback callback = (VcardOperationsCallback) aCallbackObject;
    // collect the changes as batch operations
    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

    // delete old items
    operations.add(ContentProviderOperation.newDelete(Uri.withAppendedPath(ContactsProvider.vcardUri, aContactId)).build());
    // Every insert below targets the same vcardUri path as the delete, so when the list is applied
    // in order the old rows for this contact are cleared before the new ones are added.
    try {

      // The top-level value is cast to JSONObject. getJSONObject throws JSONException when
      // "description" is absent or not an object, and that skips every insert below.
      JSONObject jsonDescription = ((JSONObject) (new JSONTokener(aJson)).nextValue()).getJSONObject("description");
      // add everything as usual
      ContentValues cv = VcardJsonMapper.buildDescriptionValues(jsonDescription, aContactId);
      // A null result from the mapper means the section yields no row, so no insert is added; the
      // same null check guards every insert below.
      if (cv != null) {
        operations.add(ContentProviderOperation.newInsert(Uri.withAppendedPath(ContactsProvider.vcardUri, aContactId)).withValues(cv).build());
      }
      cv = VcardJsonMapper.buildSecondaryValues(jsonDescription, aContactId);
      if (cv != null) {
        operations.add(ContentProviderOperation.newInsert(
            Uri.withAppendedPath(ContactsProvider.vcardUri, aContactId)).withValues(cv).build());
      }

      // IM, address and URL entries may each be a single object or an array of objects, and both
      // shapes go through the same mapper call; a value of any other type adds nothing.
      if (jsonDescription.has(VcardJsonMapper.imKey)) {
        Object imObject = jsonDescription.get(VcardJsonMapper.imKey);
        if (imObject instanceof JSONArray) {
          JSONArray imDescription = (JSONArray) imObject;
          // An array element that is not an object makes getJSONObject throw, which ends the whole
          // parse there, so later elements and sections are not added.
          for (int i = 0; i < imDescription.length(); i++) {
            cv = VcardJsonMapper.buildImAccountValues(imDescription.getJSONObject(i), aContactId);
            if (cv != null) {
              operations.add(ContentProviderOperation.newInsert(Uri.withAppendedPath(ContactsProvider.vcardUri, aContactId)).withValues(cv).build());
            }
          }
        } else if (imObject instanceof JSONObject) {
          cv = VcardJsonMapper.buildImAccountValues((JSONObject) imObject, aContactId);
          if (cv != null) {
            operations
                .add(ContentProviderOperation.newInsert(Uri.withAppendedPath(ContactsProvider.vcardUri, aContactId)).withValues(cv).build());
          }
        }
      }

      if (jsonDescription.has(VcardJsonMapper.addressKey)) {
        Object addressObject = jsonDescription.get(VcardJsonMapper.addressKey);
        if (addressObject instanceof JSONArray) {
          JSONArray addressDescription = (JSONArray) addressObject;
          for (int i = 0; i < addressDescription.length(); i++) {
            cv = VcardJsonMapper.buildAddressValues(addressDescription.getJSONObject(i), aContactId);
            if (cv != null) {
              operations
                  .add(ContentProviderOperation.newInsert(Uri.withAppendedPath(ContactsProvider.vcardUri, aContactId)).withValues(cv).build());
            }
          }
        } else if (addressObject instanceof JSONObject) {
          cv = VcardJsonMapper.buildAddressValues((JSONObject) addressObject, aContactId);
          if (cv != null) {
            operations
                .add(ContentProviderOperation.newInsert(Uri.withAppendedPath(ContactsProvider.vcardUri, aContactId)).withValues(cv).build());
          }
        }
      }

      cv = VcardJsonMapper.buildNameValues(jsonDescription, aContactId);
      if (cv != null) {
        operations.add(ContentProviderOperation.newInsert(Uri.withAppendedPath(ContactsProvider.vcardUri, aContactId)).withValues(cv).build());
      }

      if (jsonDescription.has(VcardJsonMapper.urlKey)) {
        Object urlObject = jsonDescription.get(VcardJsonMapper.urlKey);
        if (urlObject instanceof JSONArray) {
          JSONArray urlArray = (JSONArray) urlObject;
          for (int i = 0; i < urlArray.length(); i++) {
            JSONObject urlDescription = urlArray.getJSONObject(i);
            if (urlDescription == null) {
              continue;
            }
            cv = VcardJsonMapper.buildUrlValues(urlDescription, aContactId);
            if (cv != null) {
              operations
                  .add(ContentProviderOperation.newInsert(Uri.withAppendedPath(ContactsProvider.vcardUri, aContactId)).withValues(cv).build());
            }
          }
        } else if (urlObject instanceof JSONObject) {
          JSONObject urlDescription = (JSONObject) urlObject;
          if (urlDescription != null) {
            cv = VcardJsonMapper.buildUrlValues(urlDescription, aContactId);
            if (cv != null) {
              operations
                  .add(ContentProviderOperation.newInsert(Uri.withAppendedPath(ContactsProvider.vcardUri, aContactId)).withValues(cv).build());
            }
          }
        }
      }
    } catch (JSONException e) {
      // After an error the list still holds the delete and every insert added before the failure,
      // and the code below still appends the timestamp and passes the list on.
      callback.onError(e);// report error in caller
      e.printStackTrace();
    }

    // The value is milliseconds since the epoch, written to the contact row under contactsUri
    // rather than to the card rows.
    ContentValues cv = new ContentValues();
    cv.put("vcardSync", Long.valueOf(System.currentTimeMillis()));

    operations
        .add(ContentProviderOperation.newUpdate(Uri.withAppendedPath(ContactsProvider.contactsUri, aContactId)).withValues(cv).build());
    // The callback receives the operations unapplied; this method neither executes them nor
    // returns a result.
    callback.onOperations(operations);
  }

}
