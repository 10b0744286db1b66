/*
 * The two connect methods that HardwareInfoModel records; AP is the default.
 */
package com.fenrovex.typef.screen.models

enum class CameraDeviceConnectMethod {
    AP, HANDOVER
}
