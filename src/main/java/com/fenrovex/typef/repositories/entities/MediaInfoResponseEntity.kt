/*
 * Maps one media item's JSON details from a camera response; duration and orientation can only be
 * set inside the class, and string fields stay empty when absent.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

open class MediaInfoResponseEntity : CameraResponseEntity() {

    @SerializedName("duration")
    var duration = 0L
        private set

    @SerializedName("orientation")
    var orientation = 0
        private set

    @SerializedName("thumb_file")
    val thumbFile = ""

    @SerializedName("size")
    val size = ""

    @SerializedName("date")
    val date = ""

    @SerializedName("resolution")
    val resolution = ""

    @SerializedName("media_type")
    val mediaType: String = ""

}
