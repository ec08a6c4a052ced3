/*
 * Converts the JSON content of a text message to and from MessageTextContent with Moshi. fromJson
 * walks the object once, sends each recognised key by its index in options to a delegate adapter,
 * and skips unknown keys. msgtype and body are mandatory: a null value or a missing key ends the
 * parse with an exception. The four optional fields each clear a bit in mask0, and the mask then
 * picks between the direct constructor and a cached reflective one that fills in defaults for
 * absent optional fields. toJson writes all six keys back.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MessageTextContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageTextContent>() {
    /**
     * The index order here drives the when branches in fromJson, so the two must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "msgtype", "body", "format", "formatted_body", "m.relates_to", "m.new_content")

    /**
     * One non-null String adapter serves both msgtype and body, and one nullable adapter serves
     * both format and formatted_body.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "msgType")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "format")

    private val nullableRelationDefaultContentAdapter: JsonAdapter<RelationDefaultContent?> =
            moshi.adapter(RelationDefaultContent::class.java, emptySet(), "relatesTo")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "newContent")

    @Volatile
    private var constructorRef: Constructor<MessageTextContent>? = null

    /**
     * The capacity 40 is 21 + 18 + 1, the lengths of the appended pieces.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("MessageTextContent").append(')') }

    override fun fromJson(reader: JsonReader): MessageTextContent {
        var msgType: String? = null
        var body: String? = null
        var format: String? = null
        var formattedBody: String? = null
        var relatesTo: RelationDefaultContent? = null
        var newContent: Map<String, Any>? = null
        // Only format, formattedBody, relatesTo and newContent clear bits (2 to 5); bits 0 and 1
        // are never touched, because msgType and body must be present anyway.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    msgType = stringAdapter.fromJson(reader)
                    // A msgtype that is present but null is rejected here; an absent one is caught
                    // later, when the constructor arguments are built.
                    if (msgType == null) {
                        throw Util.unexpectedNull("msgType", "msgtype", reader)
                    }
                }
                1 -> {
                    body = stringAdapter.fromJson(reader)
                    if (body == null) {
                        throw Util.unexpectedNull("body", "body", reader)
                    }
                }
                2 -> {
                    format = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0004.inv()
                }
                3 -> {
                    formattedBody = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0008.inv()
                }
                4 -> {
                    relatesTo = nullableRelationDefaultContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0010.inv()
                }
                5 -> {
                    newContent = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0020.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All optional fields present: call the regular constructor, otherwise use the defaults constructor
        return if (mask0 == 0x0000_003c.inv().toInt()) {
            // A required key missing from the object throws here, after the whole object has been
            // consumed.
            MessageTextContent(msgType = msgType ?: throw Util.missingProperty("msgType", "msgtype", reader),
                    body = body ?: throw Util.missingProperty("body", "body", reader),
                    format = format,
                    formattedBody = formattedBody,
                    relatesTo = relatesTo,
                    newContent = newContent)
        } else {
            // The constructor is looked up once and kept in constructorRef; the Int parameter
            // carries mask0, so each optional field whose bit is still set takes its declared
            // default instead of the null passed for it.
            val localConstructor: Constructor<MessageTextContent> = this.constructorRef ?:
                    MessageTextContent::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, RelationDefaultContent::class.java,
                    Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it}
            // The same missing-key checks as above run before reflection, so a missing msgtype or
            // body fails the same way on both paths.
            localConstructor.newInstance(msgType ?: throw Util.missingProperty("msgType", "msgtype", reader),
                    body ?: throw Util.missingProperty("body", "body", reader),
                    format,
                    formattedBody,
                    relatesTo,
                    newContent,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: MessageTextContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key, including msgtype, is written in options order; how null values for the
        // optional fields appear depends on the writer's settings.
        writer.beginObject()
        writer.name("msgtype")
        stringAdapter.toJson(writer, value_.msgType)
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.name("format")
        nullableStringAdapter.toJson(writer, value_.format)
        writer.name("formatted_body")
        nullableStringAdapter.toJson(writer, value_.formattedBody)
        writer.name("m.relates_to")
        nullableRelationDefaultContentAdapter.toJson(writer, value_.relatesTo)
        writer.name("m.new_content")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.newContent)
        writer.endObject()
    }
}
