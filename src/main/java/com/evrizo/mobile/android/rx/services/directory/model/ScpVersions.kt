/*
 * The directory (SCP) server's versions answer: the directory data version and the API version.
 */
package com.evrizo.mobile.android.rx.services.directory.model

import com.google.gson.annotations.SerializedName

data class ScpVersions(
    @SerializedName("directory")
    val directory: Int? = null,
    @SerializedName("api")
    val api: String? = null
)
