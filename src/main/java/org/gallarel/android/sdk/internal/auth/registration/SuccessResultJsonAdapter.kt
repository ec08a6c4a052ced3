/*
 * Reads and writes SuccessResult as a JSON object with a single "success" key, passing the value
 * itself to a nullable Boolean adapter from Moshi. Any other keys are skipped, and a missing key
 * leaves success null.
 */
package org.gallarel.android.sdk.internal.auth.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

class SuccessResultJsonAdapter(moshi: Moshi) : JsonAdapter<SuccessResult>() {

    private val options: JsonReader.Options = JsonReader.Options.of("success")
    /**
     * The boxed Boolean class is used so that the value read or written can be null instead of
     * being forced to a primitive.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    override fun fromJson(reader: JsonReader): SuccessResult {
        var success: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is "success". A repeated key overwrites the earlier value, so the last
                // occurrence wins.
                0 -> success = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no "success" key still produces a result here, with success left as null.
        return SuccessResult(
                success = success
        )
    }

    override fun toJson(writer: JsonWriter, value_: SuccessResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SuccessResult)"
}
