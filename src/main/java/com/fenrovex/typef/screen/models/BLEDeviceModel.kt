/*
 * Bundles a Bluetooth device with its name and address strings.
 */
package com.fenrovex.typef.screen.models

import android.bluetooth.BluetoothDevice

data class BLEDeviceModel(
        val name: String,
        val address: String,
        val bluetoothDevice: BluetoothDevice
)
