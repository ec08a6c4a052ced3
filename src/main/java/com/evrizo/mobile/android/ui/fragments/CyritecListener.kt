/*
 * Callbacks for a RoomItem being added, updated, removed or selected; each may receive null.
 */
package com.evrizo.mobile.android.ui.fragments

import app.rooms.RoomItem

interface CyritecListener {
    fun onCyritecAdded(cyritecWrapper: RoomItem?)
    fun onCyritecUpdated(cyritecWrapper: RoomItem?)
    fun onCyritecRemoved(cyritecWrapper: RoomItem?)
    fun onCyritecSelected(cyritecWrapper: RoomItem?)
}
