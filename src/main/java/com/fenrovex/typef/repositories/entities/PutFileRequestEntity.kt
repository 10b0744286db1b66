/*
 * Camera request adding offset, size and md5 fields, which Gson writes under those JSON names.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

class PutFileRequestEntity: CameraRequestEntity() {

    @SerializedName("offset")
    var offset = 0

    @SerializedName("size")
    var size = 0L

    @SerializedName("md5")
    var md5Sum = ""
}
