// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.query

import javax.inject.Inject
import org.gallarel.android.sdk.internal.util.Normalizer

internal class QueryStringValueProcessor @Inject constructor(normalizer: Normalizer)
