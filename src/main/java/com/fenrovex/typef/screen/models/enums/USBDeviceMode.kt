/*
 * Lists USB states by display name; isUSBMode is true only for UAVC and MSDC.
 */
package com.fenrovex.typef.screen.models.enums

enum class USBDeviceMode(val nameMode: String) {
    UAVC("UAVC"),
    MSDC("MSDC"),
    NO_CONNECTION("No Connection"),
    CONNECTION("Connection");
    fun isUSBMode(): Boolean {
        return this.nameMode == UAVC.nameMode || this.nameMode == MSDC.nameMode
    }
}
