/*
 * Camera reply with size and md5 fields filled by Gson.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

class TransferFileInfoEntity: CameraResponseEntity() {

    @SerializedName("size")
    var size = 0
        /**
         * Gson sets this by reflection; callers can only read it.
         */
        private set

    @SerializedName("md5")
    var md5Sum = ""
}
