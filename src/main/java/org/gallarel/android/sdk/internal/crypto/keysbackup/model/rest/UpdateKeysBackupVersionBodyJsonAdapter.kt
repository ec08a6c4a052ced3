/*
 * Parses and writes the request body that updates a key backup version, with keys algorithm,
 * auth_data and version. algorithm and auth_data are required and checked for null after the read
 * loop, while version is the only property with a default and the only one tracked in the mask.
 * Depending on whether version appeared, the body is built directly or through a cached reflective
 * defaults constructor. Serialization always emits all three keys in the same order.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

internal class UpdateKeysBackupVersionBodyJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateKeysBackupVersionBody>() {
    /**
     * Option indices follow this order: 0 algorithm, 1 auth_data, 2 version.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("algorithm", "auth_data", "version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "algorithm")

    /**
     * auth_data is kept as a generic string-keyed map, so its contents are not validated here.
     */
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "authData")

    /**
     * This is the same String lookup as stringAdapter. The difference is that a null result is
     * accepted here, which lets version be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "version")

    @Volatile
    private var constructorRef: Constructor<UpdateKeysBackupVersionBody>? = null

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("UpdateKeysBackupVersionBody").append(')')
    }

    override fun fromJson(reader: JsonReader): org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest.UpdateKeysBackupVersionBody {
        reader.beginObject()
        var algorithm: String? = null
        var authData: Map<String, Any>? = null
        var version: String? = null
        // A cleared bit marks a property that was read; set bits take the constructor's default value
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present-but-null algorithm throws at once; an absent one is caught by the
                    // checks after the loop.
                    algorithm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("algorithm", "algorithm",
                            reader)
                }
                1 -> {
                    authData = mapOfStringAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authData", "auth_data",
                            reader)
                }
                2 -> {
                    // An explicit JSON null still clears bit 2, so the constructor receives null
                    // rather than the default version.
                    version = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Required fields have no mask bits, so only version decides the path. For example,
        // {"algorithm":"a","auth_data":{},"version":"1"} gives mask0 -5 and uses the direct
        // constructor. Leaving out version keeps -1, so the default is used.
        if (mask0 == 0xfffffffb.toInt()) {
            if (algorithm == null) {
                throw Util.missingProperty("algorithm", "algorithm", reader)
            }
            if (authData == null) {
                throw Util.missingProperty("authData", "auth_data", reader)
            }
            return UpdateKeysBackupVersionBody(
                    algorithm = algorithm,
                    authData = authData,
                    version = version
            )
        }
        // Lookup happens before the required-field checks, so a body missing algorithm still
        // caches the constructor before throwing.
        val localConstructor: Constructor<UpdateKeysBackupVersionBody> = this.constructorRef
                ?: UpdateKeysBackupVersionBody::class.java.getDeclaredConstructor(String::class.java,
                        Map::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // The required checks are repeated on this path, because the mask alone never enforces
        // algorithm or auth_data.
        if (algorithm == null) {
            throw Util.missingProperty("algorithm", "algorithm", reader)
        }
        if (authData == null) {
            throw Util.missingProperty("authData", "auth_data", reader)
        }
        // Bit 2 set in mask0 makes the constructor ignore the null-initialized version argument
        // and apply its default.
        return localConstructor.newInstance(algorithm, authData, version, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest.UpdateKeysBackupVersionBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written unconditionally, including version when it is null.
        writer.beginObject()
        writer.name("algorithm")
        stringAdapter.toJson(writer, value_.algorithm)
        writer.name("auth_data")
        mapOfStringAnyAdapter.toJson(writer, value_.authData)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
