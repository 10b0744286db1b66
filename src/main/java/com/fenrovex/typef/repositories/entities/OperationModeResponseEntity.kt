/*
 * Reads a camera's operation and USB mode from the inherited type and param fields. The companion
 * maps those strings to enums by comparing them with each enum's nameMode.
 */
package com.fenrovex.typef.repositories.entities

import com.fenrovex.typef.screen.models.enums.CameraDeviceMode
import com.fenrovex.typef.screen.models.enums.USBDeviceMode

class OperationModeResponseEntity : CameraResponseEntity() {

    val operation: String
        get() = this.type

    /**
     * When param is null this gives an empty string, which convertUSBModeToEnum then maps to
     * NO_CONNECTION.
     */
    val usbMode: String
        get() = if (param != null) {
            param.toString()
        } else {
            ""
        }

    companion object {
        fun convertOperationToEnum(operation: String): CameraDeviceMode {
            // Any string that matches none of the PHOTO, MOVIE or MULTI names, including an empty
            // one, yields WIFI.
            return when (operation) {
                CameraDeviceMode.PHOTO.nameMode -> CameraDeviceMode.PHOTO
                CameraDeviceMode.MOVIE.nameMode -> CameraDeviceMode.MOVIE
                CameraDeviceMode.MULTI.nameMode -> CameraDeviceMode.MULTI
                else -> CameraDeviceMode.WIFI
            }
        }

        fun convertUSBModeToEnum(usbMode: String): USBDeviceMode {
            return when (usbMode) {
                USBDeviceMode.UAVC.nameMode -> USBDeviceMode.UAVC
                USBDeviceMode.MSDC.nameMode -> USBDeviceMode.MSDC
                USBDeviceMode.CONNECTION.nameMode -> USBDeviceMode.CONNECTION
                USBDeviceMode.NO_CONNECTION.nameMode -> USBDeviceMode.NO_CONNECTION
                else -> USBDeviceMode.NO_CONNECTION
            }
        }
    }
}
