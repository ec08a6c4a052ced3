/*
 * Turns a contact's vCard JSON into content provider operations for the contacts store and hands
 * them to the callback object (a VcardOperationsCallback) without applying them.
 */
package vcard;

public interface VcardHelper {

    void applyVcard(String json, String contactId, Object callback);
}
