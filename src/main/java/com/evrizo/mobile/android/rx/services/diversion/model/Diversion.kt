/*
 * Holds an optional user and the per-line rule lists. Gson reads it from JSON, toJson writes it
 * back, and parcelling nests each line's rules as a typed list.
 */
package com.evrizo.mobile.android.rx.services.diversion.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * The top-level data model for a users diversion rule set.
 *
 * Integrated with Gson serialization.
 * @param user of type UserDiversion
 * @param userDiversionLineRules of type List<UserDiversionLineRules>
 */
data class Diversion(
        @SerializedName("user")
        val user: UserDiversion?,
        @SerializedName("userDiversionLineRules")
        val userDiversionLineRules: List<UserDiversionLineRules>
) : Parcelable {
    /**
     * Order matches writeToParcel. The list must have been written as non-null, since a null typed
     * list would fail the non-null assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(UserDiversion::class.java.classLoader),
        parcel.createTypedArrayList(UserDiversionLineRules)!!
    )

    /**
     * Serializes this object to JSON; unless [includeExposed] is set, only fields
     * annotated with @Expose are written.
     */
    fun toJson(includeExposed: Boolean): String? {
        // Passing true builds a default Gson that writes every field, while false builds one that
        // skips fields lacking @Expose.
        val gson = if (includeExposed) {
            Gson()
        } else {
            GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
        }
        return gson.toJson(this)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
        // Each line rule is written through its own writeToParcel, so the read side rebuilds them
        // with the UserDiversionLineRules creator.
        parcel.writeTypedList(userDiversionLineRules)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Diversion> {
        override fun createFromParcel(parcel: Parcel): Diversion {
            return Diversion(parcel)
        }

        override fun newArray(size: Int): Array<Diversion?> {
            return arrayOfNulls(size)
        }
    }
}
