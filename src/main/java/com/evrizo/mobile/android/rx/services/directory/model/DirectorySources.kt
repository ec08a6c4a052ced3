/*
 * The directory's sources answer: {"sources":[...]}.
 */
package com.evrizo.mobile.android.rx.services.directory.model

import com.google.gson.annotations.SerializedName

data class DirectorySources(
    @SerializedName("sources")
    val sources: List<Sources>? = null
)
