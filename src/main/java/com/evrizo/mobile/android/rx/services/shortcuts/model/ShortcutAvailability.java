/*
 * Whether a presence shortcut leaves the user reachable or sets do-not-disturb.
 */
package com.evrizo.mobile.android.rx.services.shortcuts.model;

public enum ShortcutAvailability {
    Available,
    DoNotDisturb
}
