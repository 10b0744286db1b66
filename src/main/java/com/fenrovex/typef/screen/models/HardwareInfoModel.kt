/*
 * Holds what is known about one camera as mutable fields with defaults, so an empty instance can
 * be built and filled in piece by piece. Two computed properties turn raw numbers into enum
 * levels: battery is checked against BatteryLevel ranges and statusWifi against WIFILevel codes.
 * isCanHandover combines device mode, USB mode and the battery-based disconnected check.
 */
package com.fenrovex.typef.screen.models

import com.fenrovex.typef.screen.config.models.DeviceConfigModel
import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import com.fenrovex.typef.screen.models.enums.BatteryLevel
import com.fenrovex.typef.screen.models.enums.CameraDeviceMode
import com.fenrovex.typef.screen.models.enums.USBDeviceMode
import com.fenrovex.typef.screen.models.enums.WIFILevel

/**
 * Equality and copy cover only the constructor fields; the level properties are recomputed on
 * every read and never stored.
 */
data class HardwareInfoModel(
        var name: String = "",
        var modelNumber: String = "",
        var bleName: String = "",
        var bleMacAddress: String = "",
        var wifiMacAddress: String = "",
        var serialNumber: String = "",
        var battery: Int = 0,
        var sdCardInfo: SDCardInfoModel = SDCardInfoModel(),
        var firmwareVersion: String = "",
        var rfVersion: String = "",
        var deviceMode: CameraDeviceMode = CameraDeviceMode.WIFI,
        var usbMode: USBDeviceMode = USBDeviceMode.NO_CONNECTION,
        var connectMethod: CameraDeviceConnectMethod = CameraDeviceConnectMethod.AP,

        var deviceConfig: DeviceConfigModel = DeviceConfigModel(
                ImageConfigModel(),
                VideoConfigModel()
        ),

        var statusWifi: Int = 0,
        var availableLocation: Boolean = true,
        var wifiSSID: String = ""
) {

    /**
     * Ranges are tested from FULL down to WARNING and the first match wins, so overlapping ranges
     * resolve to the higher level; a value outside every range yields DISCONNECTED.
     */
    val batteryLevel: BatteryLevel
        get() = when (battery) {
            in BatteryLevel.FULL.start..BatteryLevel.FULL.end -> BatteryLevel.FULL
            in BatteryLevel.SIGNIFICANT_FULL.start..BatteryLevel.SIGNIFICANT_FULL.end -> BatteryLevel.SIGNIFICANT_FULL
            in BatteryLevel.MEDIUM.start..BatteryLevel.MEDIUM.end -> BatteryLevel.MEDIUM
            in BatteryLevel.LOW.start..BatteryLevel.LOW.end -> BatteryLevel.LOW
            in BatteryLevel.WARNING.start..BatteryLevel.WARNING.end -> BatteryLevel.WARNING
            else -> BatteryLevel.DISCONNECTED
        }

    val wifiLevel: WIFILevel
        get() {
            // An unknown statusWifi code falls back to LOW instead of failing.
            return WIFILevel.values().find { it.level == statusWifi } ?: WIFILevel.LOW
        }

    /**
     * Disconnection is inferred only from the battery value, not from any link state.
     */
    fun isDisconnected(): Boolean {
        return batteryLevel == BatteryLevel.DISCONNECTED
    }

    fun isCanHandover(): Boolean {
        // Handover needs WIFI mode and a USB mode of NO_CONNECTION or CONNECTION; any other
        // USBDeviceMode blocks it, as does a battery outside every range.
        return (deviceMode == CameraDeviceMode.WIFI)
                && (usbMode == USBDeviceMode.NO_CONNECTION || usbMode == USBDeviceMode.CONNECTION)
                && !isDisconnected()
    }

}
