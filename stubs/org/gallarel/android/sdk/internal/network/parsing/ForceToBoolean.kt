// Stands in for the missing chat SDK: a qualifier for a Boolean that the server may send as a boolean, a number or a string, and its adapter.
package org.gallarel.android.sdk.internal.network.parsing

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ForceToBoolean

class ForceToBooleanJsonAdapter {
    @FromJson
    @ForceToBoolean
    fun fromJson(reader: JsonReader): Boolean {
        return when (reader.peek()) {
            JsonReader.Token.NUMBER -> reader.nextDouble() != 0.0
            JsonReader.Token.STRING -> reader.nextString().equals("true", ignoreCase = true)
            JsonReader.Token.BOOLEAN -> reader.nextBoolean()
            else -> {
                reader.skipValue()
                false
            }
        }
    }

    @ToJson
    fun toJson(@ForceToBoolean value: Boolean): Boolean = value
}
