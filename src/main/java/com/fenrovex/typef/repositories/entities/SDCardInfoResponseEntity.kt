/*
 * Camera reply that Gson fills from photo_num, video_length, total and free; keys missing from the
 * JSON stay zero.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

open class SDCardInfoResponseEntity: CameraResponseEntity() {

    @SerializedName("photo_num")
    var photoNum = 0

    @SerializedName("video_length")
    var videoLength = 0

    @SerializedName("total")
    var total = 0

    @SerializedName("free")
    var free = 0
}
