// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.contentscanner.db

import io.realm.RealmConfiguration
import javax.inject.Inject
import org.gallarel.android.sdk.internal.session.contentscanner.data.ContentScannerStore
import org.gallarel.android.sdk.internal.util.time.Clock

internal class RealmContentScannerStore @Inject constructor(
        realmConfiguration: RealmConfiguration,
        clock: Clock
) : ContentScannerStore
