/*
 * Converts ThreePidCredentials to and from a JSON object with the snake_case keys client_secret,
 * id_server and sid, all three handled by one nullable String adapter. While reading, a bit mask
 * records which keys appeared. When all three were seen, the constructor is called directly.
 * Otherwise a reflective constructor that takes the mask is used, so fields that were absent get
 * the class's declared defaults. That constructor is looked up once and cached in a volatile field
 * shared by later calls.
 */
package org.gallarel.android.sdk.internal.auth.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class ThreePidCredentialsJsonAdapter(moshi: Moshi) : JsonAdapter<ThreePidCredentials>() {

    private val options: JsonReader.Options = JsonReader.Options.of("client_secret", "id_server", "sid")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "clientSecret")

    /**
     * Volatile so that a constructor stored by one thread is seen by others. If two threads race,
     * the lookup is simply repeated and gives the same result.
     */
    @Volatile
    private var constructorRef: Constructor<ThreePidCredentials>? = null

    override fun fromJson(reader: JsonReader): ThreePidCredentials {
        var clientSecret: String? = null
        var idServer: String? = null
        var sid: String? = null
        // All bits start set. Each known key clears its own bit: client_secret bit 0, id_server
        // bit 1, sid bit 2. A bit that is still set therefore means the key was absent.
        var flags = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    clientSecret = nullableStringAdapter.fromJson(reader)
                    // A key present with a JSON null value still clears its bit, so an explicit
                    // null is kept rather than replaced by a default.
                    flags = flags and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    idServer = nullableStringAdapter.fromJson(reader)
                    flags = flags and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    sid = nullableStringAdapter.fromJson(reader)
                    flags = flags and 0xFFFFFFFB.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if all three keys are read, -1 with bits 0 to 2 cleared is 0xFFFFFFF8, so no
        // defaults are needed. If only sid is read, flags is 0xFFFFFFFB, with bits 0 and 1 still
        // set, and the reflective path runs.
        return if (flags == 0xFFFFFFF8.toInt()) {
            ThreePidCredentials(
                clientSecret = clientSecret,
                idServer = idServer,
                sid = sid
            )
        } else {
            val localConstructor: Constructor<ThreePidCredentials> = this.constructorRef ?:
                ThreePidCredentials::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The mask tells this constructor which of the three arguments to replace with
            // defaults. The trailing null fills the marker parameter.
            localConstructor.newInstance(
                clientSecret,
                idServer,
                sid,
                flags,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ThreePidCredentials?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_secret")
        nullableStringAdapter.toJson(writer, value_.clientSecret)
        writer.name("id_server")
        nullableStringAdapter.toJson(writer, value_.idServer)
        writer.name("sid")
        nullableStringAdapter.toJson(writer, value_.sid)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ThreePidCredentials)"
}
