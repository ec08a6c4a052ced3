/*
 * Keeps one IO coroutine scope per Matrix session, keyed by session id in a shared map; the getter
 * locks that map, so concurrent first calls create only one scope.
 */
package com.evrizo.mobile.android.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.gallarel.android.sdk.api.session.Session

private val scopes = HashMap<String, CoroutineScope>(1)

// One scope per session, created on first use.
val Session.coroutineScope: CoroutineScope
    get() {
        synchronized(scopes) {
            val key = sessionId
            var scope = scopes[key]
            if (scope == null) {
                scope = CoroutineScope(Dispatchers.IO)
                scopes[key] = scope
            }
            return scope
        }
    }
