/*
 * Holds a device's name, serial, model, firmware, radio version and BLE and Wi-Fi MAC strings in
 * mutable fields, all empty when built with no arguments.
 */
package com.fenrovex.typef.repositories.entities

open class BasicDeviceInfoEntity(
    var name: String,
    var serialNumber: String,
    var modelNumber: String,
    var firmwareVersion: String,
    var bleMacAddress: String,
    var wifiMacAddress: String,
    var rfVersion: String,
) {
    constructor() : this("", "", "", "", "", "", "")

    /**
     * Blanks every field in place, so existing holders of this object see the reset.
     */
    open fun setNullObject() {
        name = ""
        serialNumber = ""
        modelNumber = ""
        firmwareVersion = ""
        bleMacAddress = ""
        wifiMacAddress = ""
        rfVersion = ""
    }
}
