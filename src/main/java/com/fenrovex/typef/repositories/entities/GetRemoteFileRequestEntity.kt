/*
 * Gson body whose offset is written under the key offset; left at 0, the file is read from its
 * first byte.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

/**
 * Request of a file from the camera (msg_id 1285), read from the given byte offset.
 */
class GetRemoteFileRequestEntity : CameraRequestEntity() {

    @SerializedName("offset")
    var offset = 0
}
