/*
 * Converts ThumbnailInfo to and from the JSON keys w, h, size and mimetype. Width and height share
 * one Int adapter, size uses a Long adapter and mimetype a nullable string adapter, all fetched
 * once from the Moshi instance. fromJson tracks the three numeric keys in a bit mask to choose
 * between the plain constructor and the cached defaults constructor. toJson always writes all four
 * keys.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

internal class ThumbnailInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ThumbnailInfo>() {
    private val options =
            JsonReader.Options.of("w", "h", "size", "mimetype")

    /**
     * Non-nullable, like longAdapter below: a JSON null for w, h or size throws instead of
     * yielding 0.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "size")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "mimeType")

    @Volatile
    private var constructorRef: Constructor<ThumbnailInfo>? = null

    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("ThumbnailInfo").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ThumbnailInfo {
        var width: Int = 0
        var height: Int = 0
        var size: Long = 0L
        var mimeType: String? = null
        // Bits 0, 1 and 2 stand for w, h and size. mimetype clears no bit, so whether it is
        // present never affects which constructor runs.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "w", reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "h", reader)
                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                    mask0 = mask0 and 0x04.inv()
                }
                3 -> {
                    mimeType = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: w, h and size all present clear bits 0 to 2 and give 0xfffffff8. A missing size
        // leaves bit 2 set, giving 0xfffffffc and the reflective path.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ThumbnailInfo(
                    width = width,
                    height = height,
                    size = size,
                    mimeType = mimeType
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<ThumbnailInfo> = this.constructorRef ?: ThumbnailInfo::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Width, height and size stay 0 when absent, but their set mask bits make the
            // constructor use the declared defaults instead.
            localConstructor.newInstance(
                    width,
                    height,
                    size,
                    mimeType,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ThumbnailInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys go out in the fixed order w, h, size, mimetype, and the numeric values are always
        // written because they cannot be null.
        writer.name("w")
        intAdapter.toJson(writer, value.width)
        writer.name("h")
        intAdapter.toJson(writer, value.height)
        writer.name("size")
        longAdapter.toJson(writer, value.size)
        writer.name("mimetype")
        nullableStringAdapter.toJson(writer, value.mimeType)
        writer.endObject()
    }
}
