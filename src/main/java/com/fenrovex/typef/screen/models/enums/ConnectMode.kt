/*
 * Names the three connection states: over Wi-Fi, over BLE, or none.
 */
package com.fenrovex.typef.screen.models.enums

enum class ConnectMode {
    WIFI,
    BLE,
    DISCONNECT
}
