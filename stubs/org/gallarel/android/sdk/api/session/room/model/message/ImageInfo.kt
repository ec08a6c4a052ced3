// Stands in for the missing chat SDK: the size, type and thumbnail of an image that a message carries.
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json

data class ImageInfo(
        @Json(name = "mimetype") val mimeType: String? = null,
        @Json(name = "w") val width: Int = 0,
        @Json(name = "h") val height: Int = 0,
        @Json(name = "size") val size: Long = 0,
        @Json(name = "thumbnail_info") val thumbnailInfo: ThumbnailInfo? = null,
        @Json(name = "thumbnail_url") val thumbnailUrl: String? = null
)
