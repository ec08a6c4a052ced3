/*
 * Tells a listener when an argument Bundle is first set or later updated.
 */
package com.evrizo.mobile.android.ui.fragments

import android.os.Bundle

interface ArgumentsListener {
    fun onArgumentsSet(args: Bundle?)
    fun onArgumentsUpdated(args: Bundle?)
}
