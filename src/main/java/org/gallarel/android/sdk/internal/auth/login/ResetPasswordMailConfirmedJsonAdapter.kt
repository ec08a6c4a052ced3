/*
 * Converts ResetPasswordMailConfirmed to and from JSON with Moshi. It maps the keys new_password
 * and logout_devices to the Kotlin properties and reads all three fields as nullable. While
 * parsing, fromJson records in a bit mask which keys it has seen. When every key was present, it
 * calls the primary constructor directly. Otherwise it looks up the synthetic defaults constructor
 * by reflection once, caches it, and passes the mask so that absent properties take their declared
 * defaults. toJson writes all three keys through the same nullable adapters.
 */
package org.gallarel.android.sdk.internal.auth.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.internal.auth.registration.AuthParams

class ResetPasswordMailConfirmedJsonAdapter(moshi: Moshi) : JsonAdapter<ResetPasswordMailConfirmed>() {
    /**
     * Caches the defaults constructor. Volatile lets a value found by one thread be seen by
     * others, and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ResetPasswordMailConfirmed>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("auth", "new_password", "logout_devices")

    private val nullableAuthParamsAdapter: JsonAdapter<AuthParams?> =
            moshi.adapter(AuthParams::class.java, emptySet(), "auth")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "newPassword")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "logoutDevices")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ResetPasswordMailConfirmed").append(')')
    }

    override fun fromJson(reader: JsonReader): ResetPasswordMailConfirmed {
        var auth: AuthParams? = null
        var newPassword: String? = null
        var logoutDevices: Boolean? = null
        // Starts with every bit set. Bits 0, 1 and 2 are cleared as auth, new_password and
        // logout_devices are read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    auth = nullableAuthParamsAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    newPassword = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    logoutDevices = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing the low three bits of -1 gives -8, so this holds only when all three keys were
        // present. If only auth came, mask0 is -2 and the defaults path is used instead.
        if (mask0 == -8) {
            return ResetPasswordMailConfirmed(
                    auth = auth,
                    newPassword = newPassword,
                    logoutDevices = logoutDevices
            )
        }
        // Properties missing from the JSON fall back to the constructor's default values
        val localConstructor: Constructor<ResetPasswordMailConfirmed> = this.constructorRef
                ?: ResetPasswordMailConfirmed::class.java.getDeclaredConstructor(
                        AuthParams::class.java,
                        String::class.java,
                        Boolean::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter. Bits still set in mask0 tell the
        // constructor which arguments to replace with their defaults.
        return localConstructor.newInstance(auth, newPassword, logoutDevices, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: ResetPasswordMailConfirmed?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("auth")
        // Null properties go through the nullable adapters, so whether they appear as null depends
        // on the writer's serializeNulls setting.
        nullableAuthParamsAdapter.toJson(writer, value_.auth)
        writer.name("new_password")
        nullableStringAdapter.toJson(writer, value_.newPassword)
        writer.name("logout_devices")
        nullableBooleanAdapter.toJson(writer, value_.logoutDevices)
        writer.endObject()
    }
}
