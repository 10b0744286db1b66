package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

/**
 * Camera response whose "listing" array is parsed as string-to-string maps, one per entry.
 */
open class MediaResponseEntity : CameraResponseEntity() {

    @SerializedName("listing")
    val listing: List<Map<String, String>> = mutableListOf()

}
