/*
 * Converts the JSON content of a sticker message to and from MessageStickerContent using Moshi.
 * fromJson matches each key against the options table and reads its value with a delegate adapter,
 * all of which are taken from the Moshi instance once at construction. It clears one bit of mask0
 * for each field it sees. When every field appeared, the primary constructor is called directly;
 * otherwise a reflective constructor, looked up once and cached in constructorRef, receives the
 * mask so that absent properties keep their defaults. toJson writes the same six keys back in a
 * fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.gallarel.android.sdk.api.session.crypto.model.EncryptedFileInfo
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MessageStickerContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageStickerContent>() {
    /**
     * The position of each key here is the index selectName returns, so this order and the when
     * branches in fromJson must change together; m.relates_to maps to relatesTo, m.new_content to
     * newContent, and file to encryptedFileInfo.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "body", "info", "url", "m.relates_to", "m.new_content", "file")

    /**
     * The non-null String adapter is used only for body; url goes through the nullable adapter, so
     * a JSON null there is accepted.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "body")

    private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> =
            moshi.adapter(ImageInfo::class.java, emptySet(), "info")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "url")

    private val nullableRelationDefaultContentAdapter: JsonAdapter<RelationDefaultContent?> =
            moshi.adapter(RelationDefaultContent::class.java, emptySet(), "relatesTo")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "newContent")

    private val nullableEncryptedFileInfoAdapter: JsonAdapter<EncryptedFileInfo?> =
            moshi.adapter(EncryptedFileInfo::class.java, emptySet(), "encryptedFileInfo")

    @Volatile
    private var constructorRef: Constructor<MessageStickerContent>? = null

    /**
     * The capacity 43 is exactly 21 + 21 + 1, the lengths of the three appended pieces.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("MessageStickerContent").append(')') }

    override fun fromJson(reader: JsonReader): MessageStickerContent {
        var body: String? = null
        var info: ImageInfo? = null
        var url: String? = null
        var relatesTo: RelationDefaultContent? = null
        var newContent: Map<String, Any>? = null
        var encryptedFileInfo: EncryptedFileInfo? = null
        // mask0 starts with every bit set, and reading option n clears bit n+1, so bits 1 to 6
        // record which of body, info, url, relatesTo, newContent and encryptedFileInfo appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    body = stringAdapter.fromJson(reader)
                    // An explicit JSON null for body aborts the parse, whereas an absent body key
                    // leaves bit 1 set and lets the constructor default apply.
                    if (body == null) {
                        throw Util.unexpectedNull("body", "body", reader)
                    }
                    mask0 = mask0 and 0x0000_0002.inv()
                }
                1 -> {
                    info = nullableImageInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0004.inv()
                }
                2 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0008.inv()
                }
                3 -> {
                    relatesTo = nullableRelationDefaultContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0010.inv()
                }
                4 -> {
                    newContent = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0020.inv()
                }
                5 -> {
                    encryptedFileInfo = nullableEncryptedFileInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0040.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All fields present: call the regular constructor, otherwise use the defaults constructor
        return if (mask0 == 0x0000_007e.inv().toInt()) {
            MessageStickerContent(body = body as String,
                    info = info,
                    url = url,
                    relatesTo = relatesTo,
                    newContent = newContent,
                    encryptedFileInfo = encryptedFileInfo)
        } else {
            // The Int parameter is the Kotlin default-arguments mask; the leading String parameter
            // has no key in options.
            val localConstructor: Constructor<MessageStickerContent> = this.constructorRef ?:
                    MessageStickerContent::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, ImageInfo::class.java, String::class.java, RelationDefaultContent::class.java,
                    Map::class.java, EncryptedFileInfo::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The leading null has bit 0 of mask0 still set, so that parameter takes its declared
            // default, as does every field whose bit stayed set.
            localConstructor.newInstance(null, body, info, url, relatesTo, newContent, encryptedFileInfo, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: MessageStickerContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are written in every case, in the same order as options; how a null
        // property value is emitted depends on the writer's settings.
        writer.beginObject()
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.name("info")
        nullableImageInfoAdapter.toJson(writer, value_.info)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("m.relates_to")
        nullableRelationDefaultContentAdapter.toJson(writer, value_.relatesTo)
        writer.name("m.new_content")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.newContent)
        writer.name("file")
        nullableEncryptedFileInfoAdapter.toJson(writer, value_.encryptedFileInfo)
        writer.endObject()
    }
}
