/*
 * Camera reply that adds an ssid and passwd pair, each empty when omitted.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

class HandoverResponseEntity : CameraResponseEntity() {
    @SerializedName("ssid")
    var ssid: String = ""

    @SerializedName("passwd")
    var password: String = ""
}
