/*
 * Device info reply that adds firmware, serial, MAC, RF and model strings to the common response
 * fields.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

class DeviceInfoResponseEntity : CameraResponseEntity() {
    /**
     * Each field stays an empty string when its key is absent from the reply.
     */
    @SerializedName("firmware_version")
    val firmwareVersion: String = ""

    @SerializedName("serial_number")
    val serialNumber: String = ""

    @SerializedName("ble_mac")
    val bluetoothMacAddress: String = ""

    @SerializedName("wifi_mac")
    val wifiMacAddress: String = ""

    @SerializedName("rf_version")
    val rfVersion: String = ""

    @SerializedName("model_number")
    val modelNumber: String = ""
}
