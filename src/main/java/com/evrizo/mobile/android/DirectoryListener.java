/*
 * Callback receiving an int state with an error string, and lists of DirectoryField.
 */
package com.evrizo.mobile.android;

import java.util.ArrayList;

public interface DirectoryListener {

    public void onStateChanged(int newState, String error);

    public void onDirectoryFields(ArrayList<DirectoryField> fields);

}
