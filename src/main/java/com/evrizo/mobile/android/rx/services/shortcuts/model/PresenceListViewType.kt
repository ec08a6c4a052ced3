package com.evrizo.mobile.android.rx.services.shortcuts.model

/** View types of the presence list */
enum class PresenceListViewType { Presence, AddNewShortcut, Shortcut, HeaderTitle }
