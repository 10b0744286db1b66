/*
 * Outgoing camera message, serialized by Gson under the snake_case keys named in each annotation.
 * Under Gson's default settings, nullable fields left null are omitted from the JSON.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

open class CameraRequestEntity {
    @SerializedName("msg_id")
    var msgId: Int = 0

    @SerializedName("token")
    var token: Int = 0

    @SerializedName("type")
    var type: String? = null

    @SerializedName("param")
    var param: String? = null

    @SerializedName("card")
    var card: String? = null

    @SerializedName("rval")
    var rval: Int? = null

    @SerializedName("sent_size")
    var sentSize: Long? = null
}
