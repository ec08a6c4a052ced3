/*
 * Callback that receives a collection of string items once they are available.
 */
package com.evrizo.mobile.android;

import java.util.Collection;

public interface ItemsCallback {
    void onItemsAvailable(Collection<String> items);
}
