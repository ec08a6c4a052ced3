/*
 * The chat server's profile of a chat user: display name and avatar, the app contact ids the user
 * stands for, and, in an error answer, the errors.
 */
package model

import com.google.gson.annotations.SerializedName

data class MatrixContactResponse(
    @SerializedName("displayname") val displayName: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("evrizoIds") val evrizoIds: List<String>? = null,
    @SerializedName("errors") val errors: List<Error>? = null
) {
    /** The app contact ids, as the chat notifications read them. */
    val addresses: List<String>? get() = evrizoIds

    fun getIds(): List<String>? = evrizoIds

    data class Error(
        @SerializedName("code") val code: String? = null,
        @SerializedName("value") val value: String? = null
    )
}
