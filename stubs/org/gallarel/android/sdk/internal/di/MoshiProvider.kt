// Stands in for the missing chat SDK: the shared Moshi instance; the generated adapters are found by Moshi itself, other classes by reflection.
package org.gallarel.android.sdk.internal.di

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.gallarel.android.sdk.internal.network.parsing.ForceToBooleanJsonAdapter

object MoshiProvider {
    private val moshi: Moshi = Moshi.Builder()
            .add(ForceToBooleanJsonAdapter())
            .addLast(KotlinJsonAdapterFactory())
            .build()

    fun providesMoshi(): Moshi = moshi
}
