/*
 * Base shape of camera replies, which subclasses extend with typed views of param or extra keys.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

//Main entity to catch data server response with any parameters
open class CameraResponseEntity {
    @SerializedName("msg_id")
    var msgId: Int = 0

    /**
     * Starts at -1 so that a reply without rval never counts as a success.
     */
    @SerializedName("rval")
    var rval: Int = -1

    @SerializedName("type")
    var type: String = ""

    @SerializedName("param")
    var param: Any? = null

    val isSuccess: Boolean
        get() = rval == 0

    /**
     * Maps rval through HardwareEntityParamConstant on each read.
     */
    val error: HardwareEntityParamConstant.Error
        get() = HardwareEntityParamConstant.getError(rval)
}
